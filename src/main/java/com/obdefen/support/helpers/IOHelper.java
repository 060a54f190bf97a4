/*
 * Copies one stream into another through buffers, reporting progress to an optional listener and
 * always closing both streams afterwards, and closes single resources while logging any failure.
 */
package com.obdefen.support.helpers;

import android.util.Log;

import com.obdefen.support.webservices.IProgressListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOHelper {
	private static final String TAG = IOHelper.class.getSimpleName();

	private IOHelper() {}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		// Uses no listener, so the size of 0 is never reported.
		copyStreamWithProgressNotification(is, os, 0, null);
	}
	public static void copyStreamWithProgressNotification(InputStream is, OutputStream os, long size, IProgressListener progressListener) throws IOException {
		try {
			BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(os);
			if(null != progressListener){
				// The total size is reported before any bytes move.
				progressListener.onTaskSizeKnown(size);
			}
			int l;
			long total = 0;
			byte buffer[] = new byte[4096];
			int progressCounter = 0;
			Log.i("onProgressUpdate", "size "+size);

			while((l = bufferedInputStream.read(buffer)) > 0){
				progressCounter++;
				bufferedOutputStream.write(buffer, 0, l);
				if(progressListener != null){
					total += l;
					// Reports only on every tenth read, about every 40 KB with this buffer size;
					// bytes after the last tenth read are not reported, and onFinish marks the
					// end.
					if(progressCounter%10 == 0) {
						progressListener.onProgressUpdate(total);
					}
				}
			}
			bufferedOutputStream.flush();

			if (progressListener != null) {
				progressListener.onFinish();
			}
		} finally {
			// Closes the caller's streams even after an error, so neither can be reused.
			if(null != os) {
				os.close();
			}
			if (null != is){
				is.close();
			}
		}
	}
	public static void closeQuietly(Closeable c) {
		try {
			if(c != null) {
				c.close();
			}
		} catch (IOException ioe) {
			Log.e(TAG, "Can't close " + c.getClass().getSimpleName(), ioe);
		}
	}

}
