/*
 * Serializable holder of five video playback flags, each with a getter and a setter; double-tap
 * use starts off and the other four start on.
 */
package com.brarera.iqos.main.fragments.gallery;

import java.io.Serializable;

public class VideoConfiguration implements Serializable {

  /**
   * Because the class is Serializable, these defaults apply only to new instances, and a
   * deserialized instance keeps its stored values.
   */
  private boolean isDoubleTapUsed = false;
  private boolean isNativeControl = true;
  /**
   * Read by GalleryBaseFragment.onResume, which re-applies immersive fullscreen mode on every
   * resume while this is true.
   */
  private boolean isSystemUIHidden = true;
  private boolean isDefaultPlayPauseImages = true;
  private boolean isAutoRunVideo = true;

  public boolean isDefaultPlayPauseImages() {
    return isDefaultPlayPauseImages;
  }

  public void setDefaultPlayPauseImages(boolean defaultPlayPauseImages) {
    isDefaultPlayPauseImages = defaultPlayPauseImages;
  }

  public boolean isDoubleTapUsed() {
    return isDoubleTapUsed;
  }

  public void setDoubleTapUsed(boolean doubleTapUsed) {
    isDoubleTapUsed = doubleTapUsed;
  }

  public boolean isNativeControl() {
    return isNativeControl;
  }

  public void setNativeControl(boolean nativeControl) {
    isNativeControl = nativeControl;
  }

  public boolean isSystemUIHidden() {
    return isSystemUIHidden;
  }

  public void setSystemUIHidden(boolean systemUIHidden) {
    isSystemUIHidden = systemUIHidden;
  }

  public boolean isAutoRunVideo() {
    return isAutoRunVideo;
  }

  public void setAutoRunVideo(boolean autoRunVideo) {
    isAutoRunVideo = autoRunVideo;
  }
}
