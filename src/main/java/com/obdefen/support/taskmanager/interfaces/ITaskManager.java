package com.obdefen.support.taskmanager.interfaces;

/**
 * Implementations decide the threading model that is used to run the submitted tasks.
 */
public interface ITaskManager
{
    /**
     * Accepts tasks and puts them in the appropriate queue
     * @param task
     */
    void executeTask(ITask task);
}
