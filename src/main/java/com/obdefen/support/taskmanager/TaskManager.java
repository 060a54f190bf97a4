package com.obdefen.support.taskmanager;

import com.obdefen.support.taskmanager.interfaces.ITaskManager;

/**
 * Provides the task manager, which runs each task on its own thread.
 */
public final class TaskManager
{
    /**
     * Not instantiable; use getInstance.
     */
    private TaskManager()
    {
    }

    /**
     * Returns a new multi-thread manager on every call, so each task gets its own thread and the
     * single-thread manager is not used here.
     */
    public static ITaskManager getInstance()
    {
        return new MultiThreadTaskManager();
    }
}
