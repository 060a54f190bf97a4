/*
 * Base gallery page fragment. onCreate reads the page's gallery source from its arguments.
 * onResume re-applies immersive mode when the video configuration asks for it, and for pages
 * without a video URL it starts an image load into the gallery image view.
 */
package com.brarera.iqos.main.fragments.gallery;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obdefen.support.taskmanager.TaskManager;
import com.obdefen.support.taskmanager.tasks.LoadImageTask;
import com.brarera.iqos.R;
import com.brarera.iqos.main.adapters.galleryadapter.IGallerySource;
import com.brarera.iqos.main.fragments.ConfigurableFragment;

public class GalleryBaseFragment extends ConfigurableFragment {

  IGallerySource iGallerySource;

  protected VideoConfiguration videoConfiguration = new VideoConfiguration();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requires a serializable IGallerySource under "gallery_source". A missing bundle throws here,
    // while a missing key leaves the field null and fails in onResume.
    iGallerySource = (IGallerySource) getArguments().getSerializable("gallery_source");
  }

  protected void hideSystemUI() {
    // Sets the flags on the fragment's root view, so nothing happens before that view exists.
    View decorView = getView();
    if (decorView != null) {
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (videoConfiguration.isSystemUIHidden()) {
      hideSystemUI();
    }
    if (iGallerySource.getVideoURL() == null) {
      LoadImageTask task = new LoadImageTask((ImageView) getView().findViewById(R.id.image_gallery), iGallerySource.getImageSource());
      TaskManager.getInstance().executeTask(task);
    }
  }
}
