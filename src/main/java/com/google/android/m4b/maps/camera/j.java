package com.google.android.m4b.maps.camera;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.m4b.maps.model.RuntimeRemoteException;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Dispatches notifications on camera state changes to registered listeners
 * and keeps track of the current camera state.
 */
public class j {
  private static final String a = j.class.getSimpleName();
  // Camera listeners.
  private final Collection<com.google.android.m4b.maps.ab.p> k;
  /**
   * Notified when a new move reason interrupts a move or touch already in progress.
   */
  private com.google.android.m4b.maps.ab.n h;
  private com.google.android.m4b.maps.ab.m g;
  private com.google.android.m4b.maps.ab.p j_2;
  /**
   * Notified when a touch starts while the camera is already moving.
   */
  private com.google.android.m4b.maps.ab.o i;

  private final Executor b;
  private final com.google.android.m4b.maps.ah.o c;

  // Keeps track of whether a touch gesture is in progress.
  private boolean e;

  // Keeps track of whether the camera is moving.
  private boolean d;

  // The latest camera state enum value received.
  // -1 indicates, that the state is unknown
  // (either we have not received any changes notifications or listeners are not notified yet).
  private int f_3;

  // Keeps track of the count of the number of changes in the camera state.
  private int l;

  public j(Executor executor, com.google.android.m4b.maps.ah.o threadChecker) {
    this.b = executor;
    this.c = threadChecker;
    d = false;
    e = false;
    // A value of -1 guarantees that the first start notifies listeners for any reason.
    f_3 = -1;
    l = 0;
    k = new CopyOnWriteArrayList<com.google.android.m4b.maps.ab.p>();
  }

  /**
   * The camera counts as busy while it is animating or while a touch gesture is held.
   */
  private final boolean d() {
    return d || e;
  }

  /**
   * Manages the state when camera move is started and notifies the listeners.
   *
   * @param reason the reason for the camera change.
   */
  public final void a(final int reason) {
    c.a();
    boolean moveInterrupted;
    boolean notifyListeners;
    synchronized (this) {
      // Incremented under the same lock that c() uses to take its snapshot. A pending finish check
      // can then tell that a newer move has started.
      ++l;
    }
    // Repeating the current reason neither renotifies listeners nor counts as an interruption.
    if (f_3 != reason) {
      notifyListeners = true;
      moveInterrupted = d();
    } else {
      notifyListeners = false;
      moveInterrupted = false;
    }
    // Reason -4 never notifies listeners, but it still marks the camera as moving.
    if (reason == -4) {
      notifyListeners = false;
    }
    f_3 = reason;
    this.d = true;
    // Reason 1 also marks a touch in progress. Only a() clears it.
    if (reason == 1) {
      e = true;
    }
    if (h != null && moveInterrupted) {
      try {
        h.a();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }

    if (notifyListeners) {
      try {
        int clientReason = 1;
        switch (reason) {
          case 1: clientReason = 1; break;
          case 2: clientReason = 2; break;
          case 3: clientReason = 3; break;
          // Any reason other than 1, 2 or 3 throws here when notification is enabled. Reason -4
          // avoids this only because notification was turned off above.
          default: throw new IllegalStateException("Unknown camera state");
        }

        // The collection is copy-on-write, so listeners may be added or removed during this loop
        // without a ConcurrentModificationException.
        for (com.google.android.m4b.maps.ab.p listener : k) {
          listener.a(clientReason);
        }

        if (j_2 != null) {
          j_2.a(clientReason);
        }
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }
  }

  /**
   * Called when the touch gesture ends.
   */
  public final void a() {
    c.a();
    if (!e) {
      if (com.google.android.m4b.maps.ah.f.a(a, Log.WARN)) {
        Log.w(a, "onTouchEnd() called when no touch is in progress!");
      }
      return;
    }
    e = false;
    // Finishing the touch alone does not end the move if an animation is still running. f() checks
    // both flags.
    f();
  }

  /**
   * Schedules notifying the touch listener if the camera is moving.
   */
  public final void b() {
    c.b();
    // This method only schedules the work. The listener check runs on the executor.
    b.execute(new Runnable() {
      @Override
      public final void run() {
        e();
      }
    });
  }

  private final void e() {
    c.a();
    // Moves started with reason -4 never trigger the touch listener.
    if (!d || f_3 == -4) {
      return;
    }
    if (i != null) {
      try {
        i.a();
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      }
    }
  }

  /**
   * Schedules a check of whether the camera move has finished. The check does
   * nothing if the camera state has changed again in the meantime.
   */
  public final void c() {
    c.b();
    final int snapshot;
    synchronized (this) {
      // The counter is captured now, so a later start makes this check stale.
      snapshot = l;
    }
    b.execute(new Runnable() {
      @Override
      public final void run() {
        b(snapshot);
      }
    });
  }

  private final void b(int snapshot) {
    c.a();
    synchronized (this) {
      // A newer start happened after the check was scheduled, so this finish belongs to a
      // superseded move.
      if (snapshot < l) {
        return;
      }
    }
    if (!d) {
      if (com.google.android.m4b.maps.ah.f.a(a, Log.DEBUG)) {
        Log.d(a, "onCameraChangeFinished called when camera is not in motion.");
      }
      return;
    }
    this.d = false;
    f();
  }

  private final void f() {
    if (!d()) {
      // Resetting to -1 makes the next start notify listeners even if it repeats the same reason.
      f_3 = -1;
      if (g != null) {
        try {
          g.a();
        } catch (RemoteException e) {
          throw new RuntimeRemoteException(e);
        }
      }
    }
  }

  public final void a(com.google.android.m4b.maps.ab.p stateListener) {
    c.a();
    this.j_2 = stateListener;
  }

  /**
   * Sets the listener to notify when a touch starts while the camera is moving.
   */
  public final void a(com.google.android.m4b.maps.ab.o listener) {
    c.a();
    i = listener;
  }

  /**
   * Sets the listener to notify when the camera state changes while the camera
   * is still moving.
   */
  public final void a(com.google.android.m4b.maps.ab.n listener) {
    c.a();
    h = listener;
  }

  /**
   * Sets the listener to notify when the camera transition has completed, either due to
   * animation or gestures.
   */
  public final void a(com.google.android.m4b.maps.ab.m listener) {
    c.a();
    g = listener;
  }
}
