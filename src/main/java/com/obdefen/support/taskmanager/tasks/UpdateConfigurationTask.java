/*
 * Runs ConfigurationLoader.updateConfiguration as a local task with the given context, file,
 * update value and base name. When the task finishes, it calls the supplied Runnable from
 * onFinish, which it asks to run on the UI thread. The result is always null, and onError does
 * nothing.
 */
package com.obdefen.support.taskmanager.tasks;

import android.content.Context;

import com.obdefen.support.taskmanager.ETaskType;
import com.brarera.iqos.helpers.configuration.ConfigurationLoader;

import java.io.File;

public class UpdateConfigurationTask extends AbstractTask<Object>{

	private final Context mContext;
	private final File mConfigFile;
	private final long mConfigUpdateTSOdata;
	private final Runnable mOnFinishListener;
	private final String mConfigBaseName;

	public UpdateConfigurationTask(Context context, File configFile,
			long configUpdateTSOdata, String configBaseName, Runnable onFinishListener) {
		mContext = context;
		mConfigFile = configFile;
		mConfigUpdateTSOdata = configUpdateTSOdata;
		mOnFinishListener = onFinishListener;
		mConfigBaseName = configBaseName;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish(Object result) {
		// The listener is required here, because a null Runnable would throw when onFinish runs.
		mOnFinishListener.run();
	}

	@Override
	protected boolean shouldFinishOnUi() {
		return true;
	}

	@Override
	public void onError(Object error) {
	}

	@Override
	public Object execute() {
		ConfigurationLoader.getInstance().updateConfiguration(mContext, mConfigFile, mConfigUpdateTSOdata, mConfigBaseName);
		return null;
	}

	@Override
	public ETaskType getTaskType() {
		return ETaskType.LOCAL;
	}

	@Override
	public Context getContext() {
		return mContext;
	}
}
