/*
 * Loads a bitmap and passes it to setOverlay. The generic constructor accepts only a view that is
 * both an ImageView and IOverlayable, so the cast in onFinish holds.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obdefen.support.configurable.interfaces.IOverlayable;

public class LoadOverlayTask extends LoadBitmapTask {

	public <T extends ImageView & IOverlayable> LoadOverlayTask(T imageView, String source) {
		super(imageView, source);
	}

	@Override
	public void onFinish(Bitmap result) {
		((IOverlayable)mImageView).setOverlay(result);
	}

}
