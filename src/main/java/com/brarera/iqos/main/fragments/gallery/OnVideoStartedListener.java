/*
 * Single no-argument callback signalling that video playback has started.
 */
package com.brarera.iqos.main.fragments.gallery;

public interface OnVideoStartedListener {
  void onVideoStarted();
}
