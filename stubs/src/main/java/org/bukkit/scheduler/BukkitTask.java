// Stand-in of org.bukkit.scheduler.BukkitTask (Spigot 1.19.4 API): a scheduled task, which can be cancelled.
package org.bukkit.scheduler;

public class BukkitTask {
    private volatile boolean cancelled;

    /** Stops any further run of the task. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
