// Stand-in for the server API: tasks run on the server's clock, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final List<Runnable> tasks = new ArrayList<>();
	private long ticks;

	// The task runs once `delay` ticks have passed, then every `period` ticks.
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period){
		long[] next = {ticks + delay};
		tasks.add(() -> {
			if(ticks >= next[0]){
				next[0] += period;
				task.run();
			}
		});
		return tasks.size();
	}

	// Advances the clock one tick.
	public void tick(){
		ticks++;
		tasks.forEach(Runnable::run);
	}
}
