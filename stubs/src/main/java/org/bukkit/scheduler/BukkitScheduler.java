/* Stand-in for the Bukkit API: runs tasks on the server's ticks. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    /** Each task with the tick it runs next and its period. */
    private final List<Object[]> tasks = new ArrayList<Object[]>();
    private long currentTick;

    /** Runs the task first after delay ticks, then every period ticks. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Object[] {task, currentTick + Math.max(delay, 1), Math.max(period, 1)});
    }

    /** Moves time on by one tick and runs the tasks that are due. */
    public void tick() {
        currentTick++;
        for (Object[] task : new ArrayList<Object[]>(tasks)) {
            if ((Long) task[1] <= currentTick) {
                task[1] = currentTick + (Long) task[2];
                ((Runnable) task[0]).run();
            }
        }
    }
}
