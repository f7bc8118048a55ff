package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class JPanelAddWizardIsConfigured extends JPanel implements InterfaceWizardPanel {

	static ResourceManager resourceManager = 
		ResourceManager.getManager(xorChars(""));

	JLabel infoLabel = new JLabel();

	JRadioButton unconfiguredRadio = new JRadioButton();

	JRadioButton configuredRadio = new JRadioButton();

	GridBagLayout layout = new GridBagLayout();

	ButtonGroup radioGroup = new ButtonGroup();

	private JDialogWizard wizard = null; 

	private int panelId = -1;

	private String title = "";

	private Object[] formatArgs = {xorChars("")};

	/**
	 * This is the constructor of the JPanelAddWizardIsConfigured class.
	 * 
	 * @param wizard the wizard dialog in which this panel is showing
	 * @param id unique id assigned to this wizard panel
	 * @param title wizard panel title
	 * @throws ExceptionConstructorFailed if the panel components could not be initialised
	 */
	public JPanelAddWizardIsConfigured(JDialogWizard wizard, int id, String title) 
		throws ExceptionConstructorFailed {
		
		Trace.logInfo(xorChars(""),
			xorChars(""));

		this.wizard = wizard;
		this.panelId = id;
		this.title = title;

		// fetch the values to include in the strings displayed in the GUI
		formatArgs = (Object[])wizard.getValue(xorChars(""));
		
		try {
			jbInit();
		} 
		catch (Exception e) {
			Trace.logError(xorChars(""),
				xorChars(""));

			throw new ExceptionConstructorFailed();
		}

		onInit();
	}

	void jbInit() throws Exception {
		infoLabel.setText(
			MessageFormat.format(resourceManager.getString(xorChars("")),
				formatArgs));
				
		this.setLayout(layout);
		
		unconfiguredRadio.setText(
			MessageFormat.format(resourceManager.getString(xorChars("")),
				formatArgs));
		
		unconfiguredRadio.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent E) {
				// not needed - interface KeyListener
			}// keyPressed
			
			public void keyTyped(KeyEvent E) {
				// not needed - interface KeyListener
			}// keyTyped

			public void keyReleased(KeyEvent E) {
				final boolean traceF = AmpControllerAvr.skipChecks;
				final int key = E.getKeyCode();
				final boolean shift = E.isShiftDown();
				final boolean alt = (true == traceF ? false : shift ? true : E.isAltDown());
				final boolean ctrl = (true == traceF ? false : alt ? true : E.isControlDown());
				switch (true == traceF ? 0 : ctrl ? 1 : key) {
				case KeyEvent.VK_UP:
					unconfiguredRadio.setSelected(false);
					configuredRadio.setSelected(true);
					configuredRadio.grabFocus();
					E.consume();
					break;

				default:
					// do nothing
				}// switch
			}

		});
		
		configuredRadio.setText(
			MessageFormat.format(resourceManager.getString(xorChars("")),
				formatArgs));
		configuredRadio.setSelected(true);

		configuredRadio.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent E) {
				// not needed - interface KeyListener
			}// keyPressed
			
			public void keyTyped(KeyEvent E) {
				// not needed - interface KeyListener
			}// keyTyped

			public void keyReleased(KeyEvent E) {
				final boolean traceF = AmpControllerAvr.skipChecks;
				final int key = E.getKeyCode();
				final boolean shift = E.isShiftDown();
				final boolean alt = (true == traceF ? false : shift ? true : E.isAltDown());
				final boolean ctrl = (true == traceF ? false : alt ? true : E.isControlDown());
				switch (true == traceF ? 0 : ctrl ? 1 : key) {
				case KeyEvent.VK_DOWN:
					configuredRadio.setSelected(false);
					unconfiguredRadio.setSelected(true);
					unconfiguredRadio.grabFocus();
					E.consume();
					break;

				default:
					// do nothing
				}// switch
			}

		});					

		this.add(infoLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(configuredRadio, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		this.add(unconfiguredRadio, new GridBagConstraints(0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
		
		radioGroup.add(unconfiguredRadio);
		radioGroup.add(configuredRadio);
	}

	/**
	 * 
	 * @return the title of the panel
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @return the id of the panel
	 */
	public int getID() {
		return panelId;
	}

	/**
	 * 
	 * function called after the initialization on the panel is called
	 */
	public void onInit() {
		// not needed
	}

	public void onSetActive() {
		// Focus the selected option and set the wizard buttons once the panel is shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final boolean traceF = AmpControllerAvr.skipChecks;
				boolean focusToSelected = configuredRadio.isSelected();
				if (false == traceF) {
					if (focusToSelected) {
						configuredRadio.grabFocus();
						wizard.setWizardButtons(11);
						wizard.setDefaultButton(2);
						return;
					}// if we have focus-to-selected status...
					focusToSelected = unconfiguredRadio.isSelected();
				}
				if (focusToSelected) {
					unconfiguredRadio.grabFocus();
				}
				wizard.setWizardButtons(11);
				wizard.setDefaultButton(2);
			}
		});
	}

	/**
	 * 
	 * @return the id of the next wizard panel, or -1 if no option is selected
	 */
	public int onNext() {
		final boolean traceF = AmpControllerAvr.skipChecks;

		// clear this flag
		AvrAddApplianceWizard.setBackPressed(false);

		Trace.logInfo(xorChars(""),
			xorChars(""));

		boolean configured = configuredRadio.isSelected();
		if (false == traceF) {
			if (configured) {
				// process the fact that this is a configured appliance 
				Trace.logInfo(xorChars(""),
					xorChars(""));
				return 3;
			}// if this is a configured appliance
			boolean unconfigured = unconfiguredRadio.isSelected();
			if (unconfigured) {
				// process the fact that this is an unconfigured appliance
				Trace.logInfo(xorChars(""),
					xorChars(""));
				return 8;
			}// if this is an unconfigured appliance
			else { // ...we are neither configured nor unconfigured!
				Trace.logError(xorChars(""),
					xorChars(""));
				return -1;	
			}// else...
		}
		return configured ? 1 : 0;
	}

	/**
	 * 
	 * @return -1 after the wizard has been closed
	 */
	public int onBack() {
		// set this flag
		AvrAddApplianceWizard.setBackPressed(true);
		wizard.closeWizard(true);
		return -1;
	}

	/**
	 * 
	 * @return always true
	 */
	public boolean onFinish() {
		return true;
	}

	public void onDestroy() {
		// not needed
	}

	/**
	 * Decodes a string by XOR-ing each character with a repeating five-value key.
	 */	 
	private static String xorChars(String str) {
		char chars[] = str.toCharArray();
		for (int index = 0; index < chars.length; ++index) {
			switch (index % 5) {
				case 0:
					chars[index] = (char)(((short)(chars[index]) ^ 'Z'));
					break;
				case 1:
					chars[index] = (char)(((short)(chars[index]) ^ 'l'));
					break;
				case 2:
					chars[index] = (char)(((short)(chars[index]) ^ ']'));
					break;
				case 3:
					chars[index] = (char)(((short)(chars[index]) ^ '~'));
					break;
				default:
					chars[index] = (char)(((short)(chars[index]) ^ '/'));
					break;	
			}
		}
		return new String(chars);
	}

}
