/*
 * Checks Task and Scheduler directly: two tasks started at 0, with times passed in ms. The tests
 * show that work is charged only between schedule and suspend, how nextEventTimeMillis steps from
 * completion to deadline to miss, and that switchTo suspends the old task and leaves an already
 * chosen one alone until yield.
 */
package rts;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of Task and Scheduler that the jobs rest on; each task here has cycle 5 s and length 1 s. */
public class RulesTest {
	private Sketch s;
	private Task a;
	private Task b;

	@Before
	public void open() {
		s = new Sketch();
		a = new Task(s, 0, 5, 1);
		b = new Task(s, 1, 5, 1);
		a.start(0);
		b.start(0);
	}

	@After
	public void close() {
		Sketch.closeWindows();
	}

	@Test
	public void workIsChargedOnlyWhileRunning() {
		a.schedule(0);
		a.suspend(400);
		assertFalse(a.isCompleted(3000));
		a.schedule(1000);
		assertFalse(a.isCompleted(1599));
		// It ran 400 ms before suspending, so 600 ms remain from 1000, ending at 1600.
		assertTrue(a.isCompleted(1600));
	}

	@Test
	public void aTaskCompletesThenStartsANewPeriodAtItsDeadlineOrMissesIt() {
		Sketch.press("Rate monotonic"); // Main's scheduler takes the task's yield
		a.schedule(0);
		assertEquals(1000, a.nextEventTimeMillis());
		assertFalse(a.display(1000));
		// Once done, the next event is the period's deadline.
		assertEquals(5000, a.nextEventTimeMillis());
		assertFalse(a.display(5000));
		// The new period is never scheduled, so it has no work done.
		assertFalse(a.isCompleted(5000));
		assertEquals(10000, a.nextEventTimeMillis());
		assertFalse(a.display(10000));
		assertEquals(Integer.MAX_VALUE, a.nextEventTimeMillis());
		// The miss at 10000 shows one 16 ms frame later.
		assertTrue(a.display(10016));
	}

	@Test
	public void switchToSuspendsTheOldTask() {
		Scheduler scheduler = new RateMonotonicScheduler();
		scheduler.switchTo(a, 0);
		scheduler.switchTo(b, 300);
		// a was suspended at 300, so its next event is its 5000 deadline, not completion.
		assertEquals(5000, a.nextEventTimeMillis());
		assertEquals(1300, b.nextEventTimeMillis());
	}

	@Test
	public void yieldLetsTheSameTaskBeSwitchedToAgain() {
		Scheduler scheduler = new RateMonotonicScheduler();
		scheduler.switchTo(a, 0);
		a.suspend(1000);
		scheduler.switchTo(a, 2000);
		assertEquals(5000, a.nextEventTimeMillis());
		scheduler.yield(a);
		scheduler.switchTo(a, 2000);
		// a's second of work was already charged, so it completes at the switch time.
		assertEquals(2000, a.nextEventTimeMillis());
	}
}
