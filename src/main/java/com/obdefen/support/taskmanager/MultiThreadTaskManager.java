/*
 * Runs every submitted task at once on a newly started thread of its own, with no queue and no
 * limit.
 */
package com.obdefen.support.taskmanager;

import com.obdefen.support.taskmanager.interfaces.ITask;
import com.obdefen.support.taskmanager.interfaces.ITaskManager;

class MultiThreadTaskManager implements ITaskManager
{
    public void executeTask(ITask task)
    {
        new Thread(task).start();
    }

}
