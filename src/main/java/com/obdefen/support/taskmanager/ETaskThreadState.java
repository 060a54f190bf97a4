/*
 * Lists the lifecycle states a task worker thread reports to its manager.
 */
package com.obdefen.support.taskmanager;

public enum ETaskThreadState
{
    WAITING_FOR_TASK,
    EXECUTING_TASK,
    WAITING_FOR_EXECUTION,
    FINISHED_TASK,
    FINISHING_THREAD,
}
