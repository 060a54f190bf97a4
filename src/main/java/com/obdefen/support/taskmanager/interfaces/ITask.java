package com.obdefen.support.taskmanager.interfaces;

import android.content.Context;

import com.obdefen.support.taskmanager.ETaskType;

import java.io.IOException;

/**
 * A unit of background work: run() is expected to call onStart, execute, then onFinish on success
 * or onError on failure.
 */
public interface ITask<T> extends Runnable {

    /**
     * Runs before the task is executed
     */
    void onStart();
    /**
     * Executes the task
     */
    T execute() throws IOException;
    /**
     * Runs on appropriate thread
     * @param result
     */
    void onFinish(T result);
    /**
     * Runs on exception
     * @param exception
     */
    void onError(Object exception);

    /**
     * @return the task type
     */
    ETaskType getTaskType();

    void run();

    /**
     * @return the context of the task
     */
    Context getContext();

}
