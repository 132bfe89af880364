/*
 * Shuts down a TaskRunner.ThreadHolder's worker. It clears the thread's running flag and target,
 * interrupts the thread, and detaches both the thread and the pending task from the holder. When
 * there is no thread, or the thread is not running, nothing changes.
 */
package app.storage;

public final class ThreadReleaser implements Runnable {
    public final TaskRunner.ThreadHolder owner;

    public ThreadReleaser(TaskRunner.ThreadHolder owner) {
        this.owner = owner;
    }

    // Stops the holder's worker thread if it is still running.
    @Override
    public final void run() {
        TaskRunner.ThreadHolder holder = this.owner;
        TaskRunner.ThreadHolder.WorkerThread thread = holder.thread;
        if (thread != null && thread.running) {
            if (thread != null) {
                thread.running = false;
                thread.target = null;
                thread.interrupt();
                holder.thread = null;
            }
            holder.task = null;
        }
    }
}
