/*
 * Models one periodic task whose cycle and work length are given in seconds and tracked in
 * milliseconds, and draws it. schedule and suspend start and pause the use of
 * remainingLengthMillis, measured from startTime. display, called every frame, charges elapsed
 * running time and yields to the scheduler on completion. It also opens a new period once the
 * deadline has passed with the work done, and reports a missed deadline. compareTo orders tasks by
 * next deadline, and nextEventTimeMillis feeds the frame clock.
 */
package rts;

import processing.core.PApplet;

public class Task implements Comparable<Task>{
	static final int ALERT_TIME_MILLIS = 3000;
	static final int BOTTOM_HEIGHT = 100;
	int id;
	private Main parent;
	private int cycle;
	private int length;
	private int ratePerMille;
	private int remainingLengthMillis;
	private int nextDeadlineMillis;
	private int remainingToDeadlineMillis;
	private boolean running = false;
	private int startTime;
	private boolean started;

	public Task(Main parent, int id, int cycle, int length) {
		this.parent = parent;
		this.id = id;
		this.cycle = cycle;
		this.length = length;
		// Integer per-mille rate: length 2 and cycle 7 give 2000 / 7 = 285, shown as 0.285.
		this.ratePerMille = length * 1000 /cycle;
		reset();
	}

	public void reset() {
		remainingLengthMillis = length * 1000;
		remainingToDeadlineMillis = cycle * 1000;
		started = false;
		running = false;
	}

	public void start(int startTimeMillis) {
		started = true;
		running = false;
		nextDeadlineMillis = cycle * 1000 + startTimeMillis;
	}

	public void stop(int millis) {
		if (running)
			suspend(millis);
		started = false;
		running = false;
	}

	// returns true when the deadline has been missed
	public boolean display(final int millis) {
		// Charges the time run since the last frame or schedule; moving startTime to now
		// afterwards ensures each millisecond is charged only once.
		int exactRemainingTaskMillis = Math.max(0, remainingLengthMillis - (running ? (millis - startTime) : 0));
		remainingLengthMillis = exactRemainingTaskMillis;
		startTime = millis;
		if (running && exactRemainingTaskMillis <= 0) {
			running = false;
			parent.yield(this);
		}
		// A new period begins only when the deadline has passed and the work is done. Work still
		// unfinished past the deadline makes remainingToDeadlineMillis negative, which is returned
		// as a miss.
		if (started && nextDeadlineMillis <= millis && exactRemainingTaskMillis <= 0) {
			nextDeadlineMillis = cycle * 1000 + millis;
			remainingLengthMillis = length * 1000;
			if (running) startTime = millis;
		}
		if (started) {
			remainingToDeadlineMillis = nextDeadlineMillis - millis;
		}
		parent.noStroke();
		parent.fill(running ? parent.color(0, 255, 0) : parent.color(0, 0, 255));
		if (exactRemainingTaskMillis > 0) {
			float radius = (float)exactRemainingTaskMillis * 30 / 1000 + 20;
			parent.ellipseMode(PApplet.CENTER);
			parent.ellipse(id * 100 + 50, parent.height - radius / 2, radius, radius);
		}
		parent.fill(0, 64, 64);
		// The area above the ground represents 20 seconds.
		float pixelsPerSec = (float)(parent.height - BOTTOM_HEIGHT) / 20;
		if (remainingToDeadlineMillis< ALERT_TIME_MILLIS && exactRemainingTaskMillis > 0) {
			parent.fill((millis / 100 % 2) == 0 ? parent.color(255, 0, 0) : parent.color(255, 255, 0));
		} else {
			if (exactRemainingTaskMillis > 0) parent.fill(0, 255, 255);
			else parent.fill(0, 255, 255, 128);
		}
		// Draws one bar per cycle, starting at the next deadline and moving upward. Only the first
		// bar gets the alert or cyan color; later bars are white.
		for (float y = parent.height - BOTTOM_HEIGHT - remainingToDeadlineMillis * pixelsPerSec / 1000; y >= 0; y -= cycle * pixelsPerSec) {
			parent.rect(id * 100 + 5, y, 90, 5);
			parent.fill(255, 255, 255);
		}
		if (remainingToDeadlineMillis < 0) {
			return true;
		}
		return false;
	}

	public void suspend(final int millis) {
		if (running)  {
			running = false;
			remainingLengthMillis = Math.max(0, remainingLengthMillis - (millis - startTime));
		}
	}

	public void schedule(final int millis) {
		running = true;
		startTime = millis;
	}

	public boolean isCompleted(final int millis) {
		// A task counts as complete when its time run since startTime covers the remaining work;
		// for example, 500 ms left after 600 ms of running counts as done.
		if (remainingLengthMillis <= (running ? millis - startTime : 0)) {
			return true;
		}
		return false;
	}

	@Override
	public int compareTo(Task o) {
		return nextDeadlineMillis - o.nextDeadlineMillis;
	}

	public int getCycle() {
		return cycle;
	}

	public int getLength() {
		return length;
	}

	public float getRate() {
		return ratePerMille / 1000f;
	}


	public int nextEventTimeMillis() {
		// Integer.MAX_VALUE means no event, either because the task has not started or because its
		// deadline is already missed. Otherwise the result is the next deadline, or the completion
		// time if the task is running and finishes earlier.
		return (started ?
				(remainingToDeadlineMillis <= 0 ? Integer.MAX_VALUE :
					Math.min(nextDeadlineMillis,
							running ? (remainingLengthMillis + startTime) :
								Integer.MAX_VALUE)) :
			Integer.MAX_VALUE);

	}
}
