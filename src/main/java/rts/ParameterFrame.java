/*
 * Builds a Swing control window for the Main sketch. Radio buttons choose one of three example
 * task sets, and a row of buttons starts a countdown with a given scheduler. Each radio button
 * carries its set index as its action command; actionPerformed parses it and passes it to
 * chooseTaskSet. Each scheduler button's listener calls startCountdown with the type captured when
 * the button was made. These calls run on the Swing event thread, not the sketch's drawing thread.
 */
package rts;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ParameterFrame extends JFrame implements ActionListener {
	private JTextField accelField;
	private Main parent;
	private JTextField lambdaField;
	private JTextField muField;

	public void actionPerformed(ActionEvent e) {
		// The command string is the index set in createTaskSetRadioButton, here 0, 1 or 2.
		parent.chooseTaskSet(Integer.parseInt(e.getActionCommand()));
	}
	public ParameterFrame(Main parent) {
		super("Parameters");
		this.parent = parent;
		// Task sets go in the NORTH region and scheduler buttons in CENTER.
		setLayout(new BorderLayout());

		JPanel taskSetsPanel = new JPanel();
		taskSetsPanel.setLayout(new FlowLayout());
		ButtonGroup group = new ButtonGroup();
		createTaskSetRadioButton(group, taskSetsPanel, "簡単", 0);
		createTaskSetRadioButton(group, taskSetsPanel, "難", 1);
		createTaskSetRadioButton(group, taskSetsPanel, "超難", 2);
		getContentPane().add(taskSetsPanel, BorderLayout.NORTH);

		JPanel schedulersPanel = new JPanel();
		schedulersPanel.setLayout(new FlowLayout());
		createButton("人間", Main.NO_SCHEDULER, schedulersPanel);
		createButton("Round robin", Main.ROUND_ROBIN, schedulersPanel);
		createButton("Rate monotonic", Main.RATE_MONOTONIC, schedulersPanel);
		createButton("Earliest deadline first", Main.EARLIEST_DEADLINE_FIRST, schedulersPanel);
		getContentPane().add(schedulersPanel, BorderLayout.CENTER);

		setSize(300, 150);
		validate();
	}

	private void createTaskSetRadioButton(ButtonGroup group,
			Container containerToAdd, String taskSetName, final int taskSetNumber) {
		JRadioButton taskSetButton = new JRadioButton(taskSetName);
		taskSetButton.setActionCommand("" + taskSetNumber);
		// Set 0 starts selected, matching the set Main.setup loads. The ButtonGroup keeps only one
		// set selected at a time.
		taskSetButton.setSelected(taskSetNumber == 0);

		group.add(taskSetButton);
		taskSetButton.addActionListener(this);
		containerToAdd.add(taskSetButton);
	}

	private void createButton(String buttonLabel, final int schedulerType, Container containerToAdd) {
		JButton startButton = new JButton(buttonLabel);
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// schedulerType is captured as a final value, so each button always starts its own
				// scheduler type.
				parent.startCountdown(schedulerType);
			}
		});
		containerToAdd.add(startButton);
	}

	/**
	 * Adds a row of "-", label, numeric field and "+" to the content pane and returns the field so
	 * callers can read its value.
	 */
	private JTextField addLabeledField(String label, ActionListener updateListener, double initialValue) {
		JPanel panel = new JPanel();
		final JTextField field = new JTextField(String.format("%5.3f", initialValue), 5);
		panel.add(createButton(field, "-", -0.1, updateListener));
		panel.add(new JLabel(label));
		panel.add(field);
		panel.add(createButton(field, "+", 0.1, updateListener));
		getContentPane().add(panel);
		return field;
	}

	private JButton createButton(final JTextField field, String buttonLabel, final double increment,
			final ActionListener updateListener) {
		JButton button = new JButton(buttonLabel);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text must parse as a number; for example, 1.000 plus 0.1 shows 1.100.
				// updateListener is notified after the field changes.
				float v = Float.parseFloat(field.getText());
				v += increment;
				field.setText(String.format("%5.3f", v));
				updateListener.actionPerformed(e);
			}
		});
		return button;
	}
}
