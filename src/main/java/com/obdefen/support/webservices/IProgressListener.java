/*
 * Callbacks for a task's total size, progress and completion.
 */
package com.obdefen.support.webservices;

public interface IProgressListener {
	void onProgressUpdate(long progress);
	void onTaskSizeKnown(long taskSize);
	void onFinish();
}
