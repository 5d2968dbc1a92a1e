/*
 * Lets the player schedule by hand: hovering the mouse over a task's 100-pixel column switches to
 * that task unless it has finished.
 */
package rts;

public class NoScheduler extends Scheduler {
	private Main parent;
	private int scheduledTask = -1;

	public NoScheduler(Main main) {
		parent = main;
	}

	@Override
	public void schedule(int millis, Task[] tasks) {
		int taskID = parent.mouseX / 100;
		if (taskID >= 0 && taskID < tasks.length && taskID != scheduledTask && ! tasks[taskID].isCompleted(millis)) {
			switchTo(tasks[taskID], millis);
		}
	}

}
