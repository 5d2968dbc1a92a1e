package rts;

import java.util.ArrayList;

public class RoundRobin extends Scheduler {
	private ArrayList<Task> queue = new ArrayList<Task>();
	private int lastScheduledTime;

	public RoundRobin(Main main) {
	}

	@Override
	public void schedule(int millis, Task[] tasks) {
		for (Task t: tasks) {
			// The running task was taken off the queue, so it rejoins at the back.
			if (!t.isCompleted(millis) && ! queue.contains(t)) {
				queue.add(t);
			}
		}
		// A task that finished its work waits for its next period off the queue.
		queue.removeIf(t -> t.isCompleted(millis));
		// Switch at most once per 100 ms slice.
		if (millis - lastScheduledTime > 100 && ! queue.isEmpty()) {
			Task t = queue.remove(0);
			switchTo(t, millis);
			lastScheduledTime = millis;
		}
	}

}
