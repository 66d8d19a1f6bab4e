// Stand-in of org.bukkit.scheduler.BukkitScheduler (Spigot 1.19.4 API): sync tasks run on the main thread, async ones on workers; standin.Scheduler does the work.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitScheduler {

    /** Schedules a task delay ticks ahead; period is -1 for a single run. */
    protected abstract BukkitTask schedule(Plugin plugin, Runnable task, boolean async, long delay, long period);

    public abstract void cancelTasks(Plugin plugin);

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }
}
