/*
 * Runs one task at a time on a worker thread named after its task type, handing control back to a
 * manager through a shared lock object. The manager reads getThreadState and calls setTask under
 * the thread's own monitor, which stores the task, marks it WAITING_FOR_EXECUTION and wakes the
 * loop. The loop runs the task outside that monitor, clears it, returns to WAITING_FOR_TASK and
 * then notifies the shared lock so the manager can hand out the next task.
 */
package com.obdefen.support.taskmanager;

import android.util.Log;

import com.obdefen.support.taskmanager.interfaces.ITask;

/**
 * A thread dedicated to resolving a specific task
 */
class TaskThread extends Thread
{
    private static final String TAG = TaskThread.class.getSimpleName();
    private final ETaskType mTaskType;
    private ETaskThreadState mState = ETaskThreadState.WAITING_FOR_TASK;
    private ITask mTask;
    private boolean running = true;
    private final Object mSyncObject;

    TaskThread(ETaskType type, Object sync)
    {
        super(type.name());
        this.mTaskType = type;
        this.mSyncObject = sync;
    }

    public ETaskType getTaskType()
    {
        return mTaskType;
    }

    public void setTask(ITask task)
    {
        synchronized(this)
        {
            mTask = task;
            mState = ETaskThreadState.WAITING_FOR_EXECUTION;
            notify();
        }
    }

    ETaskThreadState getThreadState()
    {
        return mState;
    }

    public void run()
    {
        while(running)
        {
            // Wait for a task
            synchronized(this)
            {
                // The null check sits inside the same monitor as setTask, so a task set before
                // this thread reaches wait() is not lost and runs on this pass.
                if(mTask == null)
                {
                    try
                    {
                        wait();
                    }
                    catch(InterruptedException e)
                    {
                        Log.e(TAG, "Interrupted", e);
                    }
                }
            }
            // Execute task
            if(mTask != null)
            {
                mState = ETaskThreadState.EXECUTING_TASK;
                mTask.run();
                mTask = null;
                mState = ETaskThreadState.WAITING_FOR_TASK;
                // Notify manager, that thread is free
                synchronized(mSyncObject)
                {
                    mSyncObject.notify();
                }
            }
        }
    }

}
