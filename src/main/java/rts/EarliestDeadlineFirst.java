/*
 * Picks, on each call, the uncompleted task with the soonest next deadline, using Task.compareTo,
 * and switches to it. It does nothing once every task is finished.
 */
package rts;

import java.util.Collections;
import java.util.Vector;

public class EarliestDeadlineFirst extends Scheduler{
	public EarliestDeadlineFirst() {
	}

	@Override
	public void schedule(int millis, Task[] tasks) {
		Vector<Task> uncompleted = new Vector<Task>();
		for (Task t : tasks) {
			if (!t.isCompleted(millis)) {
				uncompleted.add(t);
			}
		}
		if (!uncompleted.isEmpty()) {
			Collections.sort(uncompleted); // sort by next deadline in task class
			switchTo(uncompleted.firstElement(), millis);
		}
	}

}
