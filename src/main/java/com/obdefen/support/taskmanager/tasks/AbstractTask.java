package com.obdefen.support.taskmanager.tasks;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdefen.support.taskmanager.interfaces.ITask;

/**
 * The base class for a task, which is supposed to do the background-work
 * not executable on the ui-thread.
 *
 */
public abstract class AbstractTask<T> implements ITask<T>
{
    private static final String TAG = AbstractTask.class.getSimpleName();

    /**
     * @return true, if onFinish should run on the ui-thread, otherwise false. Only return false, if
     * onFinish method is written accordingly or no ui-related work is done in there.
     */
    protected abstract boolean shouldFinishOnUi();

    /**
     * Exceptions from execute become onError with the message, or the class name when the message
     * is null; Errors are logged and rethrown.
     */
    public void run()
    {
        onStart();

        try
        {
            final T executionResult = execute();

            // onFinish is posted to the main thread only when needed; if run() is already on the
            // main thread it is called directly.
            if(shouldFinishOnUi() && !Looper.getMainLooper().equals(Looper.myLooper()))
            {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> onFinish(executionResult));
            }
            else
            {
                onFinish(executionResult);
            }
        }
        catch(Exception e)
        {
            Log.e(TAG, "Task exception", e);
            String msg = e.getMessage();
            if(msg == null)
                msg = e.getClass().getSimpleName();
            onError(msg);
        }
        catch(Error e)
        {
            Log.e(TAG, "Task error", e);
            throw e;
        }
    }
}
