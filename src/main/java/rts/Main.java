/*
 * Runs a Processing sketch that animates periodic tasks and drives a scheduler chosen in the
 * parameter window. Each frame, draw() caps the frame time at the earliest task event and asks the
 * scheduler to switch tasks. Each task then draws itself and reports a missed deadline, which
 * stops every task. startCountdown, called from a button or a click, builds the scheduler and arms
 * a countdown; the tasks start when it runs out. draw and chooseTaskSet share the object's lock,
 * so a task set is never replaced in the middle of a frame.
 */
package rts;

import processing.core.PApplet;
import processing.core.PFont;

public class Main extends PApplet {
	static final int NO_SCHEDULER = 0;
	static final int RATE_MONOTONIC = 1;
	static final int EARLIEST_DEADLINE_FIRST = 2;
	static final int ROUND_ROBIN = 3;
	private static final int LINE_HEIGHT = 48;
	private int numTasks;
	private Task[] tasks;
	private int runningTaskID = -1;
	private int startTime;
	private boolean started;
	/**
	 * Each set lists tasks as {cycle, length} pairs in seconds. For example, {7, 2} needs 2 s of
	 * work every 7 s.
	 */
	private static int[][][] exampleTaskSets = new int[][][] {
		{{7, 2}, {5, 1}, {20, 1}, {20, 1}},
		{{5, 2}, {4, 1}, {20, 1}, {20, 1}},
		{{7, 3}, {5, 2}, {11, 1}}
	};
	private PFont font50;
	private PFont fontStatusLine;
	private Scheduler scheduler;
	private boolean waiting;
	private int currentSchedulerType = NO_SCHEDULER;
	private int previousTime;

	@Override
	public synchronized void draw() {
		// Time is taken no later than the earliest deadline or completion of the running task, so
		// the scheduler and the tasks see that event at its exact millisecond even when the frame
		// comes late.
		int millis = millis();
		for (Task t : tasks) {
			millis = Math.min(millis, t.nextEventTimeMillis());
		}
		previousTime = millis;
		if (started) {
			scheduler.schedule(millis, tasks);
		}
		background(0);
		// ground
		fill(255, 128, 128);
		rect(0, height - Task.BOTTOM_HEIGHT, width, 5);
		boolean gameOver = false;
		for (Task t : tasks) {
			// display is evaluated before the OR, so every task is still drawn after one has
			// reported a miss.
			gameOver = t.display(millis) || gameOver;
		}
		if (gameOver) {
			textFont(font50, 80);
			textAlign(CENTER);
			fill(0, 0, 0, 128);
			rect(0, height / 2 - 2, width, -80);
			fill(255, 255, 128, 220);
			text("Deadline missed!", width / 2 - 2, height / 2 - 2);
			for (Task t : tasks) {
				t.stop(millis);
			}
			started = false;
		} else if (!started && !waiting) {
			if (startTime < 0) {
				startTime = millis + Task.ALERT_TIME_MILLIS;
			} else if (startTime <= millis) {
				started = true;
				// Tasks start at the planned startTime rather than the frame time, so each first
				// deadline falls exactly one cycle after the countdown ends.
				for (Task  t : tasks) {
					t.start(startTime);
				}
			} else {
				// For example, 2001 ms left gives (2001 + 999) / 1000 = 3.
				int secondsToStart = (startTime - millis + 999) / 1000; // ceil
				fill(255, 255, 0, 225);
				textFont(font50, 400);
				textAlign(CENTER);
				text("" + secondsToStart, width / 2, height / 2 + 200);
			}
		}
		fill(0, 0, 0, 128);
		rect(0, 0, width, LINE_HEIGHT * 3);
		fill(255);
		float sumOfRates= 0;
		// Each task gets a 100-pixel column, matching the x position Task.display uses (id * 100 +
		// 50) and the mouse mapping in NoScheduler.
		for (int i = 0; i < numTasks; i++) {
			textFont(fontStatusLine, LINE_HEIGHT);
			textAlign(CENTER);
			text("" + tasks[i].getCycle(), i * 100 + 50, LINE_HEIGHT);
			text("" + tasks[i].getLength(), i * 100 + 50, LINE_HEIGHT * 2);
			textFont(fontStatusLine, LINE_HEIGHT * 2 / 3);
			textAlign(CENTER);
			float r = tasks[i].getRate();
			sumOfRates += r;
			text(String.format("%5.3f", r), i * 100 + 50, LINE_HEIGHT * 17 / 6);
		}
		textFont(fontStatusLine, LINE_HEIGHT);
		textAlign(LEFT);
		text("T", 500, LINE_HEIGHT);
		text("C", 500, LINE_HEIGHT * 2);

		textFont(fontStatusLine, LINE_HEIGHT * 2 / 3);
		textAlign(CENTER);
		// The summed rate is the total processor utilization; above 1.000, no scheduler can meet
		// every deadline.
		text(String.format("%5.3f", sumOfRates), 550, LINE_HEIGHT * 17 / 6);
	}

	/**
	 * A click restarts the run with the current scheduler only when no run is active: while
	 * waiting, during a countdown, or after a miss.
	 */
	public void mouseClicked() {
		if (waiting || !started) {
			startCountdown();
		}
	}

	private void startCountdown() {
		startCountdown(currentSchedulerType);
	}

	/**
	 * Resets every task, builds a fresh scheduler (so it remembers no running task) and arms an
	 * ALERT_TIME_MILLIS countdown. An unknown type keeps the old scheduler but still records the
	 * new type.
	 */
	void startCountdown(final int schedulerType) {
		waiting = false;
		started = false;
		startTime = millis() + Task.ALERT_TIME_MILLIS;
		for (Task t : tasks) {
			t.reset();
		}
		switch (schedulerType) {
		case NO_SCHEDULER:
			scheduler = new NoScheduler(this);
			break;
		case ROUND_ROBIN:
			scheduler = new RoundRobin(this);
			break;
		case EARLIEST_DEADLINE_FIRST:
			scheduler = new EarliestDeadlineFirst();
			break;
		case RATE_MONOTONIC:
			scheduler = new RateMonotonicScheduler();
			break;
		}
		currentSchedulerType = schedulerType;
	}

	public void setup() {
		size(600, 500);
		font50 = createFont("MS Gothic", 50);
		font50 = createFont("Garamond Bold", 50);
		fontStatusLine = createFont("MS Gothic", LINE_HEIGHT);
		textFont(font50, 400);
		ParameterFrame pf = new ParameterFrame(this);
		pf.setVisible(true);

		// The sketch starts with set 0 in the waiting state, so nothing runs until a scheduler
		// button or a click starts the countdown.
		int setNumber = 0;
		reset();
		numTasks = exampleTaskSets[setNumber].length;
		tasks = new Task[numTasks];
		for (int i = 0; i < numTasks; i++) {
			tasks[i] = new Task(this, i, exampleTaskSets[setNumber][i][0], exampleTaskSets[setNumber][i][1]);
		}
	}

	private void reset() {
		startTime = -1;
		started = false;
		waiting = true;
	}

	public synchronized void chooseTaskSet(int setNumber) {
		numTasks = exampleTaskSets[setNumber].length;
		tasks = new Task[numTasks];
		for (int i = 0; i < numTasks; i++) {
			tasks[i] = new Task(this, i, exampleTaskSets[setNumber][i][0], exampleTaskSets[setNumber][i][1]);
		}
		reset();
	}

	public static void main(String[] args){
		PApplet.main(new String[]{"rts.Main"});
	}

	/**
	 * Task.display calls this when the running task finishes, so the scheduler forgets that task
	 * and the next switchTo does not suspend it.
	 */
	public void yield(Task task) {
		scheduler.yield(task);
	}
}
