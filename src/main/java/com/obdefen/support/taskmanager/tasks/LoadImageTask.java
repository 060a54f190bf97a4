/*
 * Loads a drawable through LoadBackgroundTask and sets it as an ImageView's image. If a positive
 * fade duration was set beforehand, the image fades in from transparent through a
 * TransitionDrawable.
 */
package com.obdefen.support.taskmanager.tasks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.obdefen.support.taskmanager.interfaces.IBitmapSource;

public class LoadImageTask extends LoadBackgroundTask {

	/**
	 * The duration passed to startTransition. At zero, the default, or below, the image is set
	 * with no fade.
	 */
	private int fadeTransition;

	public LoadImageTask(ImageView view, String source) {
		super(view, source);
	}
	
	public LoadImageTask(ImageView view, IBitmapSource source) {
		super(view, source);
	}

	@Override
	public void onFinish(Drawable result) {
		super.onFinish(result);
	}
	
	@Override
	protected void applyImage(Drawable result) {
		ImageView i = (ImageView)mView;
		if(fadeTransition<=0){
			i.setImageDrawable(result);	
		}else{
			// Layer 0 is transparent and layer 1 is the loaded image, so with 300 the image fades
			// in over 300 ms.
			TransitionDrawable td = new TransitionDrawable(new Drawable[]{new ColorDrawable(Color.TRANSPARENT), result});
			i.setImageDrawable(td);
			td.startTransition(fadeTransition);
		}
	}
	
	@Override
	protected boolean shouldFinishOnUi() {
		return true;
	}

	/**
	 * Takes effect only if it is called before applyImage runs.
	 */
	public void setFadeTransition(int transition) {
		fadeTransition = transition;
	}
}
