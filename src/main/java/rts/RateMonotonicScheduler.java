package rts;

public class RateMonotonicScheduler extends Scheduler{
	/* The tasks are assumed to be sorted in order of increasing cycle */
	@Override
	public void schedule(int millis, Task[] tasks) {
		// Array order is priority: the first uncompleted task preempts every later one.
		for (Task t : tasks) {
			if (!t.isCompleted(millis)) {
				switchTo(t, millis);
				break;
			}
		}
	}

}
