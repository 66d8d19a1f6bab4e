// Stand-in of the server's task clock behind BukkitScheduler: ticks, sync tasks on the main thread, async ones on a worker pool.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

class Scheduler extends BukkitScheduler {
    private final StandInServer server;
    private final Object lock = new Object();
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler worker");
        thread.setDaemon(true);
        return thread;
    });
    private long tick;
    private long nextId = 1;
    private int runningAsync;

    private static class Task extends BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final boolean async;
        final long period;
        final long id;
        long due;

        Task(Plugin plugin, Runnable runnable, boolean async, long due, long period, long id) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.async = async;
            this.due = due;
            this.period = period;
            this.id = id;
        }
    }

    Scheduler(StandInServer server) {
        this.server = server;
    }

    @Override
    protected BukkitTask schedule(Plugin plugin, Runnable runnable, boolean async, long delay, long period) {
        synchronized (lock) {
            Task task = new Task(plugin, runnable, async, tick + Math.max(0, delay), period, nextId++);
            tasks.add(task);
            lock.notifyAll();
            return task;
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        synchronized (lock) {
            for (Task task : tasks) if (task.plugin == plugin) task.cancel();
        }
    }

    /**
     * On the calling (main) thread: runs the sync tasks due now and hands the async ones due now to the
     * workers, until none is due and no async task runs.
     */
    void settle() {
        while (true) {
            List<Task> due = new ArrayList<>();
            synchronized (lock) {
                tasks.removeIf(BukkitTask::isCancelled);
                for (Task task : tasks) if (task.due <= tick) due.add(task);
                if (due.isEmpty()) {
                    if (runningAsync == 0) return;
                    // Bukkit's main thread never waits for async tasks, but this one blocks here
                    // until every running async task is done, so their effects, and any sync tasks
                    // they schedule, land within the same call.
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    continue;
                }
                due.sort(Comparator.comparingLong((Task task) -> task.due).thenComparingLong(task -> task.id));
                for (Task task : due) {
                    if (task.period < 0) tasks.remove(task);
                    else task.due = tick + task.period;
                    if (task.async) runningAsync++;
                }
            }
            for (Task task : due) {
                if (task.async) workers.execute(() -> {
                    try {
                        run(task);
                    } finally {
                        synchronized (lock) {
                            runningAsync--;
                            lock.notifyAll();
                        }
                    }
                });
                else run(task);
            }
        }
    }

    private void run(Task task) {
        if (task.isCancelled()) return;
        try {
            task.runnable.run();
        } catch (Throwable e) {
            server.print("Task #" + task.id + " for " + task.plugin.getDescription().getFullName() + " generated an exception: " + e);
            e.printStackTrace();
        }
    }

    /** Moves the clock ahead, running each task that falls due on the way, in order. */
    void advance(long ticks) {
        long target;
        synchronized (lock) {
            target = tick + Math.max(0, ticks);
        }
        while (true) {
            settle();
            synchronized (lock) {
                long next = tasks.stream().filter(task -> !task.isCancelled()).mapToLong(task -> task.due).min().orElse(Long.MAX_VALUE);
                if (next > target) {
                    tick = target;
                    break;
                }
                // The clock jumps straight to the next due tick instead of passing each tick as a
                // real server does, so no wall-clock time goes by between ticks.
                tick = Math.max(tick, next);
            }
        }
        settle();
    }

    /** Cancels every task and lets running async ones finish (5 seconds at most). */
    void shutdown() {
        synchronized (lock) {
            tasks.forEach(BukkitTask::cancel);
            tasks.clear();
        }
        workers.shutdown();
        try {
            workers.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
