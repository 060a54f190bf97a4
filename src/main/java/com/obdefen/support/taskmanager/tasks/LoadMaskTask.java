/*
 * Loads a bitmap through LoadBitmapTask and gives it to a ConfigurableMaskedImageView as its mask.
 * The constructor accepts only that view type, which keeps the cast in onFinish valid.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.Bitmap;

import com.obdefen.support.configurable.views.ConfigurableMaskedImageView;

public class LoadMaskTask extends LoadBitmapTask {

	public LoadMaskTask(ConfigurableMaskedImageView imageView, String source) {
		super(imageView, source);
	}
	
	@Override
	public void onFinish(Bitmap result) {
		((ConfigurableMaskedImageView)mImageView).setMask(result);
	}

}
