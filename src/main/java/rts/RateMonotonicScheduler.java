package rts;

import java.util.Arrays;
import java.util.Comparator;

public class RateMonotonicScheduler extends Scheduler{
	/* The shorter the cycle, the higher the priority; equal cycles keep array order */
	@Override
	public void schedule(int millis, Task[] tasks) {
		Task[] byCycle = tasks.clone();
		Arrays.sort(byCycle, Comparator.comparingInt(Task::getCycle));
		// The first uncompleted task preempts every later one.
		for (Task t : byCycle) {
			if (!t.isCompleted(millis)) {
				switchTo(t, millis);
				break;
			}
		}
	}

}
