/*
 * Drives the whole program through Sketch, which draws Main off screen on a clock the test
 * advances, presses Parameters-window buttons by label and checks the last frame's texts and which
 * task columns drew as running or waiting. Each test builds a fresh Sketch, and close disposes
 * every window afterwards.
 */
package rts;

import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

/** One test for each job of the program, at 16 ms a frame. */
public class JobsTest {
	private static final String MISSED = "Deadline missed!";
	private Sketch s;

	@After
	public void close() {
		// Sketch.button searches every displayable ParameterFrame, so a window left over from an
		// earlier test could answer a press first.
		Sketch.closeWindows();
	}

	/** Runs each example set for a minute with the scheduler and checks which of them miss. */
	private void assertMisses(String scheduler, boolean... misses) {
		// misses is read in this order, so callers pass three flags.
		String[] sets = {"簡単", "難", "超難"};
		for (int i = 0; i < sets.length; i++) {
			Sketch.press(sets[i]);
			// Pressing a set stops any run, so the scheduler is pressed after it to start a new
			// one.
			Sketch.press(scheduler);
			// 63000 ms covers the roughly 3 s countdown seen in the click test plus the minute.
			assertEquals(sets[i], misses[i], s.run(63000));
		}
	}

	@Test
	public void startOpensSketchAndParametersWithSetZeroAndRunsNothing() throws Exception {
		Main.main(new String[0]);
		Main main = null;
		// Polls up to 100 times at 100 ms for a window whose first component is Main and that has
		// drawn two frames; if none appears, main stays null and dispose fails the test.
		for (int i = 0; i < 100 && (main == null || main.frameCount < 2); i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && ((JFrame) f).getContentPane().getComponent(0) instanceof Main) {
					main = (Main) ((JFrame) f).getContentPane().getComponent(0);
				}
			}
		}
		main.dispose();
		assertEquals(600, main.width);
		assertEquals(500, main.height);
		assertTrue(Sketch.button("簡単").isShowing());
		assertTrue(Sketch.button("簡単").isSelected());

		s = new Sketch();
		assertFalse(s.run(10000));
		// Each task writes two numbers and the second over the first cut to three places, e.g. 2/7
		// gives 0.285; the last text sums them, 0.585.
		assertEquals(asList("7", "2", "0.285", "5", "1", "0.200", "20", "1", "0.050", "20", "1", "0.050", "T", "C", "0.585"), s.texts);
		assertTrue(s.running.isEmpty());
	}

	@Test
	public void choosingATaskSetShowsItAndStopsTheRun() {
		s = new Sketch();
		Sketch.press("Earliest deadline first");
		s.run(4000);
		assertFalse(s.running.isEmpty());
		Sketch.press("超難");
		s.run(100);
		assertEquals(asList("7", "3", "0.428", "5", "2", "0.400", "11", "1", "0.090", "T", "C", "0.918"), s.texts);
		assertTrue(s.running.isEmpty());
	}

	@Test
	public void humanRunsTheTaskUnderTheMouse() {
		s = new Sketch();
		s.mouseX = 150;
		Sketch.press("人間");
		// 150/100 puts the mouse over column 1; past the countdown that task runs.
		s.run(3100);
		assertEquals(singleton(1), s.running);
		s.mouseX = 50;
		s.run(100);
		assertEquals(singleton(0), s.running);
		s.mouseX = 550;
		s.run(100);
		// Column 5 has no task, so task 0 keeps running.
		assertEquals(singleton(0), s.running);
		assertTrue(s.run(10000));
	}

	@Test
	public void roundRobinTakesTurnsEvery100Millis() {
		s = new Sketch();
		Sketch.press("Round robin");
		s.run(3100);
		Set<Integer> ran = new HashSet<Integer>();
		int switches = 0;
		// 1000 / 16 = 62 frames, about one second, which at 100 ms turns allows about ten
		// switches.
		for (int i = 0; i < 1000 / 16; i++) {
			Set<Integer> before = s.running;
			s.run(16);
			ran.addAll(s.running);
			switches += before.equals(s.running) ? 0 : 1;
		}
		assertEquals(4, ran.size());
		assertTrue(switches <= 10);
		// A running task with work left gives way only to another task, never to a finished one.
		for (int i = 0; i < 10000 / 16; i++) {
			Set<Integer> before = s.running;
			s.run(16);
			// Fails when a frame goes from a running task to none while every task that was
			// running is now waiting.
			assertFalse(s.running.isEmpty() && !before.isEmpty() && s.waiting.containsAll(before));
		}
		assertMisses("Round robin", false, true, true);
	}

	@Test
	public void rateMonotonicRunsTheShortestCycleFirst() {
		s = new Sketch();
		Sketch.press("Rate monotonic");
		s.run(3100);
		// Of cycles 7, 5, 20 and 20, task 1's 5 is the shortest.
		assertEquals(singleton(1), s.running);
		assertMisses("Rate monotonic", false, false, true);
	}

	@Test
	public void earliestDeadlineFirstRunsTheNearestDeadline() {
		s = new Sketch();
		Sketch.press("Earliest deadline first");
		s.run(3100);
		// All tasks start together, so the nearest deadline is task 1's 5 s.
		assertEquals(singleton(1), s.running);
		assertMisses("Earliest deadline first", false, false, false);
	}

	@Test
	public void aMissStopsEveryTaskUntilTheNextStart() {
		s = new Sketch();
		Sketch.press("難");
		Sketch.press("Round robin");
		// Advances one frame at a time so the loop stops on the first frame that shows the miss.
		for (int i = 0; i < 1000 && !s.run(16); i++) {
		}
		assertTrue(s.texts.contains(MISSED));
		assertFalse(s.running.isEmpty());
		s.run(16);
		assertTrue(s.running.isEmpty());
		s.run(5000);
		assertTrue(s.texts.contains(MISSED));
		Sketch.press("人間");
		s.run(16);
		assertFalse(s.texts.contains(MISSED));
	}

	@Test
	public void aClickRestartsWithTheLastSchedulerOnlyWhenNoRunIsInProgress() {
		s = new Sketch();
		s.mouseX = 250;
		s.mouseClicked();
		s.run(16);
		assertEquals("3", s.texts.get(0));
		s.run(1000);
		// The countdown falls by one each second before any task runs.
		assertEquals("2", s.texts.get(0));
		s.run(1000);
		assertEquals("1", s.texts.get(0));
		s.run(1100);
		assertEquals(singleton(2), s.running);
		s.mouseClicked();
		s.run(16);
		// A click during a run is ignored: the countdown does not return and task 2 keeps running.
		assertEquals("7", s.texts.get(0));
		assertEquals(singleton(2), s.running);

		Sketch.press("超難");
		Sketch.press("Rate monotonic");
		assertTrue(s.run(20000));
		s.mouseClicked();
		s.run(3100);
		assertEquals(singleton(1), s.running);
	}
}
