package com.obdefen.support.taskmanager;

/**
 * Specifies the typical tasks, which are run in the taskmanager.
 *
 * A TaskType can be bound to a specific thread to handle these tasks
 * sequentially.
 */
public enum ETaskType
{
    WEB_CONTENT ,
    LOCAL,
    WEB_SERVICE
}
