/*
 * Decodes a bitmap from an already open input stream and stores it in ImageCache under the
 * source's name, without touching any view. The stream is closed after decoding whether decoding
 * succeeds or throws. Because nothing visual changes, onFinish is not asked to run on the UI
 * thread.
 */
package com.obdefen.support.taskmanager.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdefen.support.helpers.IOHelper;
import com.obdefen.support.helpers.ImageCache;
import com.obdefen.support.taskmanager.ETaskType;
import com.obdefen.support.taskmanager.interfaces.IBitmapSource;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.brarera.iqos.helpers.configuration.ConfigurationBitmapSource;

import java.io.IOException;
import java.io.InputStream;

public class PreLoadImage extends AbstractTask<Bitmap> {

	private final IBitmapSource mSource;
	private InputStream mStream;


	public PreLoadImage(InputStream imageStream, String source){
		// A string source is wrapped in ConfigurationBitmapSource, and the wrapper's getName
		// supplies the cache key.
		mSource = new ConfigurationBitmapSource(source);
		mStream = imageStream;
	}

	public PreLoadImage(InputStream imageStream, IBitmapSource source){
		mSource = source;
		mStream = imageStream;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish(Bitmap result) {
		ImageCache.getInstance().putBitmap(mSource.getName(), result);
	}

	@Override
	public void onError(Object error) {
	}

	@Override
	public Bitmap execute() throws IOException {
		Bitmap result;

		try{
			result = BitmapFactoryInstrumentation.decodeStream(mStream);
		}finally{
			// closeQuietly sits in finally, so the stream is released even when decodeStream
			// throws.
			IOHelper.closeQuietly(mStream);
		}

		return result;
	}

	@Override
	protected boolean shouldFinishOnUi() {
		return false;
	}

	@Override
	public ETaskType getTaskType() {
		return ETaskType.LOCAL;
	}

	/**
	 * No context is returned because decoding and caching here never use one.
	 */
	@Override
	public Context getContext() {
		return null;
	}

}
