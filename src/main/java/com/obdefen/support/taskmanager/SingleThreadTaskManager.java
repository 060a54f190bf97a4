package com.obdefen.support.taskmanager;

import android.util.Log;

import com.obdefen.support.taskmanager.interfaces.ITask;
import com.obdefen.support.taskmanager.interfaces.ITaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TaskManager collects all runable tasks in the app and delegates them
 * to different TaskThreads, which do the behind the scene work.
 *
 * Singlethread means all task within one tasktype are executed one-by-one,
 * executed on one thread - for WEB_CONTENT et.al. they are all run continously
 * in one thread, for the LOCAL tasks, all are run in one thread.
 *
 * The most recently queued task of a type is handed out first.
 */
class SingleThreadTaskManager implements ITaskManager, Runnable
{
    private static final String TAG = SingleThreadTaskManager.class.getSimpleName();

    /**
     * The instance is created on class load, which also starts the manager thread and the workers.
     */
    public static SingleThreadTaskManager getInstance()
    { return instance; }
    private static SingleThreadTaskManager instance = new SingleThreadTaskManager();

    private final ETaskType[] taskTypes = new ETaskType[] {ETaskType.LOCAL, ETaskType.WEB_CONTENT, ETaskType.WEB_SERVICE};
    private Map<ETaskType, TaskThread> threads = new HashMap<>();
    private Map<ETaskType, List<ITask>> tasks = new HashMap<>();
    private Thread managerThread = new Thread(this, "ManagerThread");
    private boolean isRunning = true;
    private final Object syncObject = new Object();

    /**
     * The manager thread starts before the workers exist; it tolerates this because it only
     * touches types that already have queued tasks.
     */
    private SingleThreadTaskManager()
    {
        managerThread.start();
        init(taskTypes);
    }

    /**
     * Creates and starts one worker thread per given task type.
     *
     * @param   taskTypes   the ETaskTypes, which the specific TaskManager (in the end all ITasks)
     *                      depend on.
     */
    public void init(ETaskType[] taskTypes)
    {
        for(ETaskType t : taskTypes)
        {
            // All workers share syncObject so that a finished worker can wake the manager loop.
            threads.put(t, new TaskThread(t, syncObject));
            threads.get(t).start();
        }
    }

    public void executeTask(ITask task)
    {
        // Queue mutation and the manager's scan share one lock, so a task is never removed while
        // it is being added.
        synchronized(syncObject)
        {
            ETaskType taskType = task.getTaskType();
            List<ITask> queue = tasks.get(taskType);
            if(queue == null)
            {
                queue = new ArrayList<>();
                tasks.put(taskType, queue);
            }
            queue.add(task);
            // Wakes the manager early instead of leaving it in its 20 ms timed wait.
            syncObject.notify();
        }
    }

    /**
     * The main loop of the TaskManager, to send the tasks to the appropriate threads.
     */
    public void run()
    {
        while(isRunning)
        {
            synchronized(syncObject)
            {
                boolean taskAdded = false;
                // Only types that have received a task appear here; a task type with no worker
                // thread would make threadState lookup fail with a null thread.
                for(ETaskType taskType : tasks.keySet())
                {
                    List<ITask> tasks = SingleThreadTaskManager.this.tasks.get(taskType);
                    TaskThread taskThread = threads.get(taskType);
                    if(!tasks.isEmpty())
                    {
                        if(taskThread.getThreadState() == ETaskThreadState.WAITING_FOR_TASK)
                        {
                            // Takes the last element, so the most recently queued task runs first
                            // (LIFO).
                            ITask currentTask = tasks.remove(tasks.size() - 1);
                            taskThread.setTask(currentTask);
                            taskAdded = true;
                        }
                    }
                }
                try
                {
                    // After a handout the manager only notifies and loops straight back; otherwise
                    // it polls every 20 ms so that it notices freed workers even when a notify is
                    // missed.
                    if(taskAdded)
                        syncObject.notify();
                    else
                        syncObject.wait(20);
                }
                catch(InterruptedException e)
                {
                    Log.e(TAG, "Interrupted", e);
                }
            }
        }
    }

}
