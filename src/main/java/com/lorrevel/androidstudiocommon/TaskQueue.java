/*
 * Runs tasks in order on one daemon worker. enqueue appends to a LinkedList and notifies, takeTask
 * waits on that list and removes its head, and processTasks runs tasks until stop clears running.
 * The list is the monitor for the queue's waits and changes. enqueue restarts a worker that has
 * terminated, reusing the name last passed to start.
 */
package com.lorrevel.androidstudiocommon;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Runs queued tasks one at a time, in order, on a daemon worker thread.
 * Exceptions thrown by a task are logged and the queue moves on to the next task.
 */
public class TaskQueue {
    private LinkedList<Runnable> tasks;
    private boolean running;
    private Runnable currentTask;
    private String queueName;
    private final String tag = "TaskQueue";
    private Runnable runner;
    /**
     * volatile so the identity checks in takeTask and processTasks see a replacement worker; an
     * older thread that is no longer worker leaves its loop.
     */
    private volatile Thread worker;

    private class TaskRunner implements Runnable {
        public void run() {
            processTasks ();
        }
    }

    public TaskQueue() {
        super();
        tasks = new LinkedList<> ();
        runner = new TaskRunner();
    }

    private Runnable takeTask () {
        synchronized (tasks) {
            // Waits once, not in a loop: after stop, a wake-up or a spurious return the list may
            // still be empty, and the NoSuchElementException below turns that into null, so
            // processTasks loops again.
            if ( tasks.isEmpty () ) {
                try {
                    tasks.wait ();
                } catch (InterruptedException e) {
                    android.util.Log.e ( tag, "Task interrupted", e );
                    // An interrupt ends the queue rather than being retried.
                    stop ();
                }
            }
            // A thread replaced by a later start must not take tasks meant for the new worker.
            if ( Thread.currentThread () != worker ) {
                return null;
            }
            try {
                return tasks.removeFirst ();
            } catch (NoSuchElementException e) {
                return null;
            }
        }
    }

    private void processTasks () {
        // Ends when stop clears running or when start has installed a different worker.
        while(running && Thread.currentThread () == worker){
            currentTask = takeTask ();
            try {
                if ( currentTask != null ) {
                    android.util.Log.d ( tag, "STARTING: " + currentTask.getClass().getSimpleName().toString() );
                    currentTask.run ();
                    android.util.Log.d ( tag, "FINISHED: " + currentTask.getClass().getSimpleName().toString() );
                    currentTask = null;
                }
                Thread.yield ();
            } catch (Throwable t) {
                android.util.Log.e ( tag, "Task threw an exception", t);
            }
        }
    }

    /**
     * Stops the worker thread once the current task has finished.
     * Note this will stop in between tasks so cleanup must be managed by the caller if
     * needed.
     */
    public void stop() {
        synchronized (tasks) {
            running = false;
            tasks.notifyAll ();
        }
    }

    public void enqueue(Runnable task) {
        synchronized (tasks) {
            tasks.addLast ( task );
            // A queue never started keeps the task until start is called, because worker is still
            // null.
            if ( worker != null && worker.getState() == Thread.State.TERMINATED) {
                start ( queueName );
            }
            // notify wakes a single thread waiting on the list.
            tasks.notify ();
        }
    }

    /**
     * taskName is compared with getCanonicalName, so it must be the fully qualified class name;
     * anonymous classes have none and never match a non-null name.
     */
    public boolean containsTaskOfType(String taskName) {
        synchronized(tasks) {
            if ( currentTask == null ) {
                return false;
            } else if ( Objects.equals ( currentTask.getClass().getCanonicalName(), taskName ) ) {
                return true;
            }

            for ( Runnable task : tasks) {
                if ( Objects.equals ( task.getClass().getCanonicalName(), taskName ) ) {
                    return true;
                }
            }

            return false;
        }
    }

    public void clear() {
        synchronized ( tasks ) {
            tasks.clear ();
        }
    }

    /**
     * Starts the TaskQueue.
     */
    public void start( String name ) {
        // Does nothing while running is true, so a second start does not create another worker;
        // running is set before worker.start so the loop condition already holds.
        if(!running) {
            queueName = name;
            worker = new Thread ( runner );
            worker.setDaemon ( true );
            running = true;
            if ( name != null ) {
                worker.setName ( name );
            }
            worker.start ();
        }
    }
}
