package rts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;

import processing.core.PGraphicsJava2D;

/**
 * Main drawn off screen on a clock the test sets. It records what each frame writes and which
 * columns it draws green (running) or blue (waiting).
 */
class Sketch extends Main {
	int now;
	List<String> texts = new ArrayList<String>();
	Set<Integer> running = new HashSet<Integer>();
	Set<Integer> waiting = new HashSet<Integer>();

	Sketch() {
		PGraphicsJava2D pg = new PGraphicsJava2D();
		pg.setParent(this);
		pg.setPrimary(false);
		pg.setSize(600, 500);
		g = pg;
		width = 600;
		height = 500;
		pg.beginDraw();
		setup();
	}

	@Override
	public int millis() {
		return now;
	}

	@Override
	public void text(String s, float x, float y) {
		texts.add(s);
		super.text(s, x, y);
	}

	@Override
	public void ellipse(float x, float y, float w, float h) {
		(g.fillColor == color(0, 255, 0) ? running : waiting).add((int) x / 100);
		super.ellipse(x, y, w, h);
	}

	/** Draws 16 ms frames for ms; true when any of them showed a miss. */
	boolean run(int ms) {
		boolean missed = false;
		for (int end = now + ms; now < end; now += 16) {
			texts.clear();
			running = new HashSet<Integer>();
			waiting = new HashSet<Integer>();
			draw();
			missed |= texts.contains("Deadline missed!");
		}
		return missed;
	}

	/** Presses the Parameters window's button or radio button with this label. */
	static void press(String label) {
		button(label).doClick();
	}

	static AbstractButton button(String label) {
		for (Frame f : Frame.getFrames()) {
			AbstractButton b = f instanceof ParameterFrame && f.isDisplayable() ? button(f, label) : null;
			if (b != null) {
				return b;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static AbstractButton button(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			AbstractButton b = child instanceof Container ? button((Container) child, label) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	static void closeWindows() {
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}
}
