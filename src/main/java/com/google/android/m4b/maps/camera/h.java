package com.google.android.m4b.maps.camera;

import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Prevents data fetching from happening too often. Monitors the duration since
 * the last time fetching occurred and invokes a callback when the time since
 * the previous fetching exceeds the given period.
 */
public final class h extends com.google.android.m4b.maps.aj.a {
  /** Callback invoked when the fetching is due. */
  public interface a {
    /** Invoked when it's time to fetch the data. */
    public void a();
  }

  private a b;
  private long d = 0;
  private o c;
  private SharedPreferences a;

  /**
   * @param mapState checked before fetching; no fetch is due while it reports true.
   * @param prefs Shared preferences to save the last fetch time.
   * @param callback Call back to be invoked when fetching is due.
   */
  public h(o mapState, SharedPreferences prefs, a callback) {
    this.c = mapState;
    this.a = prefs;
    this.b = callback;
  }

  /**
   * @param fetchPeriodMs If this time has elapsed since the previous fetch,
   *     the callback provided during construction will be invoked.
   */
  public final void a(long fetchPeriodMs) {
    // No fetch is due while the map state check reports true, so the stored time is not even read.
    if (c.a(false)) {
      return;
    }
    long currentTime = System.currentTimeMillis();
    // When no fetch has ever been saved, the default is the current time. The difference is then 0
    // and the callback does not fire until a time has been saved.
    long previousFetchMs = a.getLong("LAST_FETCH_PERSISTENT_TAG", currentTime);
    // The comparison is strict, so a period of exactly fetchPeriodMs is not yet due. For example,
    // with a 1000 ms period, 1000 ms elapsed does not fire and 1001 ms does.
    if (currentTime - previousFetchMs > fetchPeriodMs) {
      b.a();
    }
  }

  /**
   * Saves the current time as the last fetch time, at most once an hour.
   */
  @Override
  public final void a(com.google.android.m4b.maps.aj.j event) {
    long currentTime = System.currentTimeMillis();
    // d starts at 0, so the first event always writes. Later events within an hour of the last
    // write are dropped to limit disk writes.
    if (currentTime - d > TimeUnit.HOURS.toMillis(1)) {
      // commit() writes synchronously on the calling thread.
      a.edit()
          .putLong("LAST_FETCH_PERSISTENT_TAG", currentTime)
          .commit();
      // Only the in-memory time of the last write is throttled. The stored value can lag the real
      // last fetch by up to an hour.
      d = currentTime;
    }
  }
}
