/*
 * Base for schedulers: subclasses pick a task and call switchTo, which suspends the previously
 * chosen task before scheduling the new one.
 */
package rts;

public abstract class Scheduler {

	abstract public void schedule(int millis, Task[] tasks);

	private Task scheduled;
	protected void switchTo(Task t, int millis) {
		if (scheduled == t) {
			return;
		}
		if (scheduled != null) {
			scheduled.suspend(millis);
		}
		t.schedule(millis);
		scheduled = t;
	}

	public void yield(Task task) {
		if (scheduled == task) {
			scheduled = null;
		}
	}
}
