/*
 * A wizard page with a message, a status line and a progress bar, shown while the appliance is
 * polled for resync. When the wizard activates it, onSetActive queues the page task on the Swing
 * event thread; that task starts the worker thread, which does the reads and chooses the next
 * page. The worker reaches the private wizard and the progress updates through the static helpers
 * wizardOf and updateProgress. The worker moves the wizard on with showPage, so this page's own
 * navigation hooks do not advance it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelResyncWizardPollingAppliance extends JPanel implements
		InterfaceWizardPanel {
	private JDialogWizard wizard = null;
	private int pageIndex = -1;
	private String title = "";

	// Resources
	static ResourceManager resources = ResourceManager
			.getManager(decodeString(""));

	// Controls
	JWrappingLabel messageLabel = new JWrappingLabel();
	JWrappingLabel statusLabel = new JWrappingLabel();
	JProgressBar progressBar = new JProgressBar();

	GridBagLayout layout = new GridBagLayout();

	/**
	 * If the layout fails, the error is logged and ExceptionConstructorFailed is thrown, so onInit
	 * and pack run only after every control has been added.
	 */
	public JPanelResyncWizardPollingAppliance(JDialogWizard wizard,
			int pageIndex, String title) throws ExceptionConstructorFailed {
		this.wizard = wizard;
		this.pageIndex = pageIndex;
		this.title = title;
		try {
			jbInit();
		} catch (Exception e) {
			Trace.logError(decodeString(""),
					decodeString(""));
			throw new ExceptionConstructorFailed();
		}
		onInit();
		// Packs the dialog after this page's controls exist, so the wizard is sized to include
		// them.
		this.wizard.pack();
	}

	void jbInit() throws Exception {
		// The message is formatted with the branded appliance name as its only argument.
		String applianceName = AVWorksBranding.getApplianceName(true);
		Object[] options = { applianceName };
		messageLabel.setText(MessageFormat.format(resources
				.getString(decodeString("")), options));
		
		this.setLayout(layout);
		statusLabel.setText(resources.getString(decodeString("")));
		
		// A single column: the message is in row 0, the status in row 1 with a 12-pixel gap above,
		// and the progress bar in row 2.
		this.add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
		this.add(statusLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 0), 0, 0));
		// The bar keeps its own size plus 150 pixels of internal width, does not stretch, and
		// takes the vertical weight, so extra height falls below it.
		this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.NONE,
                new Insets(12, 0, 0, 0), 150, 0));
	}

	public String getTitle() {
		return title;
	}

	public int getID() {
		return pageIndex;
	}

	public void onInit() {

	}

	/**
	 * Runs each time the page becomes active, so each activation starts a new poll.
	 */
	public void onSetActive() {
		SwingUtilities.invokeLater(new JPanelResyncWizardPollingAppliance$1(this));
	}

	/**
	 * Safe to call from the worker thread because the update is queued on the event thread; queued
	 * values are applied in the order they were queued.
	 */
	private void setProgress(final int value) {
		SwingUtilities.invokeLater(new JPanelResyncWizardPollingAppliance$2(this, value));
	}

	/**
	 * Next and Back are not meant to be used on this page: each logs an error and returns -1.
	 */
	public int onNext() {
		Trace.logError(decodeString(""), decodeString(""));
		return -1;
	}

	public int onBack() {
		Trace.logError(decodeString(""), decodeString(""));
		return -1;
	}

	public boolean onFinish() {
		return true;
	}

	public void onDestroy() {
	}

	// Gives the helper runnables access to the private wizard
	static JDialogWizard wizardOf(JPanelResyncWizardPollingAppliance panel) {
		return panel.wizard;
	}

	// Gives the helper runnables access to the private progress update
	static void updateProgress(JPanelResyncWizardPollingAppliance panel, int value) {
		panel.setProgress(value);
	}

	// Decodes an obfuscated string constant
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char c = chars[index];
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 5;
				break;
			default:
				key = 31;
				break;
			}
			chars[index] = (char) (c ^ key);
		}
		return new String(chars);
	}
}
