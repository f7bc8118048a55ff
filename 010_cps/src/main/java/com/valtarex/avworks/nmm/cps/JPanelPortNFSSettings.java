/*
 * Edits the per-port NFS settings of an appliance in a Swing panel: a port combo picks which
 * port's settings are shown, an NFS section edits them, and a copy section copies them to one
 * other port or to all others. initialize loads the port table and NFS settings off the appliance,
 * fills both combos on the event thread and starts a polling thread that refreshes the status text
 * of the displayed port. Edits go from the fields into the displayed settings object through
 * updatePort whenever the selection leaves a port, a copy runs or values are applied, and
 * applyValues then sends every dirty entry to the appliance. The copy combo always holds every
 * port except the displayed one, so the port selection listener removes and re-inserts entries as
 * the selection moves. A flag read from the appliance gates whether any NFS control can be used at
 * all.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSizeConstrained;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The inherited state, errorCode and ampController fields and the setIsModified, logInfo and
 * validation helpers come from the base panel; the state values 101, 103 and 104 are compared and
 * set here as they stand.
 */
public class JPanelPortNFSSettings extends JPanelAmpPanel {

	static ResourceManager resources =
		ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/**
	 * Text of the last entry in the copy combo, used both to pick copy-to-all and to tell that
	 * entry apart from port entries.
	 */
	public final static String allItemLabel =
		resources.getString("JPanelPortNFSSettings_All");

	GridBagLayout panelLayout = new GridBagLayout();
	GridBagLayout portPanelLayout = new GridBagLayout();
	GridBagLayout nfsPanelLayout = new GridBagLayout();
	GridBagLayout copyPanelLayout = new GridBagLayout();

	JPanel portPanel = new JPanelSizeConstrained();
	JLabel serverLabel = new JLabel();
	JComboBox portCombo = new JComboBox();
	JPanel nfsPanel = new JPanelSizeConstrained();
	JCheckBox enableCheckBox = new JCheckBox();
	JLabel filenameLabel = new JLabel();
	JTextFieldValtarex filenameField = new JTextFieldValtarex();
	JToggleButton macroButton = new JToggleButton();
	JPopupMenu macroPopup = new JPopupMenu();
	JLabel thresholdLabel = new JLabel();
	JLabel bufferLabel = new JLabel();
	JTextFieldValtarex bufferField = new JTextFieldValtarex();
	JLabel timeoutLabel = new JLabel();
	JTextFieldValtarex timeoutField = new JTextFieldValtarex();
	JLabel statusLabel = new JLabel();
	JWrappingLabel statusText = new JWrappingLabel();
	JPanel copyPanel = new JPanel();
	JLabel copyToLabel = new JLabel();
	JComboBox copyToCombo = new JComboBox();
	JButton copyButton = new JButton();

	// while the mouse is pressed on the macro button, closing the popup only marks it
	// as closing; the button is then deselected when the mouse is released
	private boolean mouseDown = false;
	/**
	 * Set by the popup listener when the popup hides while the mouse is down, so that
	 * mouseReleased performs the deferred deselection of the macro button.
	 */
	private boolean macroMenuClosing = false;

	// keep track of menu item actual values
	private Map macroValues = new Hashtable();
	private String macroLabel = resources.getString("JPanelPortNFSSettings_Filename_Macros");

	/**
	 * Created and started in initialize; the activation callbacks only touch it when state is 103.
	 */
	private ThreadPollData pollThread;
	/**
	 * True after a status read succeeded, so a failing read shows an error dialog only once until
	 * a read succeeds again.
	 */
	private boolean statusUpdated = false;

	/**
	 * Compared with the integer value of the NFS control object; only CONTROL_ENABLED is tested,
	 * so any other value leaves the controls disabled.
	 */
	private final static Integer CONTROL_DISABLED = new Integer(1);
	private final static Integer CONTROL_ENABLED = new Integer(2);

	private ApplianceCps appliance;
	private Port [] ports;
	/**
	 * Settings object currently shown in the fields; updatePort writes into it, and the selection
	 * listener compares against it by identity.
	 */
	private CpsPortNfsSettings selectedSettings;
	/**
	 * Index of the displayed port in portCombo, reused as the insert position in copyToCombo
	 * because that combo lists the same ports in the same order minus the displayed one.
	 */
	private int selectedIndex = -1;
	private boolean pending = false;

	private static Object [] messageArgs = new Object [] {
		AVWorksBranding.getApplianceName(true)
	};

	/** indicates whether the NFS Control is enabled on the appliance */
	private boolean nfsControlEnabled = false;

	/**
	 * Keeps copyToCombo in step with the displayed port. Example with ports 1 to 4 and port 1
	 * shown, so the copy combo is [2, 3, 4, All]: choosing 3 first delivers DESELECTED for 1,
	 * which stores the fields and inserts 1 at index 0, giving [1, 2, 3, 4, All]; SELECTED for 3
	 * then removes 3, giving [1, 2, 4, All], and displays it.
	 */
	private ItemListener portSelectionListener = new ItemListener() {

		/** false after a failed update of the displayed port; selections are then ignored */
		private boolean lastUpdateSucceeded = true;

		public void itemStateChanged(ItemEvent event) {
			try {
				logInfo((event.getStateChange() == ItemEvent.SELECTED ? "SELECTED " : "DESELECTED ") + event.getItem() + "; current item is " + selectedSettings);
				CpsPortNfsSettings portStgs = (CpsPortNfsSettings) event.getItem();
				int stateChange = event.getStateChange();
				if(stateChange == ItemEvent.SELECTED
						&& selectedSettings != portStgs ) {
					// if the last update failed, just return
					if(!lastUpdateSucceeded) {
						// After a failed store the displayed port stays unchanged, so the newly
						// chosen item must not be displayed; the reverting runnable below resets
						// the combo.
						return;
					}
					// the new item has been selected
					// remove the item from the all option; we want the new one to be available for modification
					copyToCombo.removeItem(portStgs);
					// Taken after removal so it matches the chosen port's position in portCombo.
					selectedIndex = portCombo.getSelectedIndex();
					displayPort(portStgs);
				} else if(stateChange == ItemEvent.DESELECTED
						&& selectedSettings == portStgs) {
					// the previously displayed item has been deselected
					lastUpdateSucceeded = updatePort();
					if(lastUpdateSucceeded) {
						// successful update; re-insert the port into the list of
						// available items for copying
						copyToCombo.insertItemAt(portStgs, selectedIndex);
						// Cleared so the SELECTED event that follows sees no displayed item and
						// displays the new one.
						selectedSettings = null;
						selectedIndex = -1;
					} else {
						// failed update; the selection of the deselected item has to change
						// to the currently selected one
						SwingUtilities.invokeLater(new Runnable() {
							// Captured when the runnable is created, while selectedSettings still
							// holds the port whose store failed.
							private CpsPortNfsSettings previousSelection = selectedSettings;
							public void run() {
								logInfo("update was not successful: reverting selection");
								// restore the previously displayed port
								((JComboBox)event.getItemSelectable()).setSelectedItem(previousSelection);
							}
						});
					}
				}
			} catch (RuntimeException e) {
				Trace.logError("CPS AMP", e.getMessage(), e);
				throw e;
			}
		}
	};

	private ItemListener enableListener = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			// The panel is enabled only if the appliance flag also allows it; see enablePanel.
			enablePanel(event.getStateChange() == ItemEvent.SELECTED);
			setIsModified(true);
		}
	};

	/**
	 * Any change to the filename text, including text set by the macro menu, marks the panel
	 * modified.
	 */
	private DocumentListener filenameListener = new DocumentListener() {

		public void changedUpdate(DocumentEvent e) {
			setIsModified(true);
		}

		public void insertUpdate(DocumentEvent e) {
			setIsModified(true);
		}

		public void removeUpdate(DocumentEvent e) {
			setIsModified(true);
		}
	};

	private MouseListener macroMouseListener =
		new MouseInputAdapter() {

		// Recorded so the popup and focus listeners can tell a mouse press on the button apart
		// from keyboard or programmatic activity.
		public void mousePressed(MouseEvent e) {
			mouseDown = true;
		}

		public void mouseReleased(MouseEvent e) {
			mouseDown = false;
			// Completes a deselection the popup listener deferred because the popup closed while
			// this press was in progress.
			if(macroMenuClosing) {
				macroButton.setSelected(false);
				macroMenuClosing = false;
			}
		}
	};

	private ItemListener macroItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent event) {
			if(event.getStateChange() == ItemEvent.SELECTED) {
				// The label gets one marker character while the popup is open and another while it
				// is closed; the popup opens below the button, in portPanel coordinates.
				macroButton.setText(macroLabel + '\u25B2');
				macroPopup.show(portPanel, macroButton.getX(), macroButton.getY() + macroButton.getHeight());
			} else {
				macroButton.setText(macroLabel + '\u25BC');
			}
		}
	};

	private FocusListener macroFocusListener = new FocusAdapter() {
		public void focusGained(FocusEvent event) {
			// Focus reached by keyboard or programmatic transfer is handed straight back to the
			// component that lost it, so the button takes focus only from a mouse press.
			if(!mouseDown) {
				event.getOppositeComponent().requestFocusInWindow();
			}
		}
	};

	/**
	 * Shared by the buffer and timeout fields. VK_BACK_SPACE and VK_0 to VK_9 have the same values
	 * as the backspace and digit characters, so comparing the typed char with them lets only those
	 * through; every other typed key is consumed and does not mark the panel modified.
	 */
	private KeyListener keyFilter = new KeyAdapter() {
		public void keyTyped(KeyEvent event) {
			// allow back space and numeric values only
			char c = event.getKeyChar();
			if(!(c == KeyEvent.VK_BACK_SPACE ||
					c >= KeyEvent.VK_0 && c <= KeyEvent.VK_9)) {
				event.consume();
				return;
			}
			setIsModified(true);
		}
	};

	private ActionListener copyListener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			// if there were errors during the update, return
			if(updatePort()) {
				Object destination = copyToCombo.getSelectedItem();
				// A String entry can only be the all label; every other entry is a port settings
				// object.
				if(destination.equals(allItemLabel)) {
					copyToAll();
				} else {
					copyToPort((CpsPortNfsSettings)destination);
				}
			}
		}
	};

	/**
	 * The constructor.
	 * @param controller The AMP controller object managing this panel object.
	 * @throws ExceptionConstructorFailed Thrown if an error occurs that prevents
	 * the panel from being set up.
	 */
	public JPanelPortNFSSettings(AmpController controller)
			throws ExceptionConstructorFailed {

		super(controller,
				resources.getString("JPanelPortNFSSettings_NFS"),
				resources.getString("JPanelPortNFSSettings_Ports")
						+ " - " + resources.getString("JPanelPortNFSSettings_NFS"),
				resources.getString("JPanelPortNFSSettings_Specify_NFS"),
				"IDH_SETTINGS_TAB_PORT_NFS");

        // The controller's appliance is cast to the CPS type, which loads and modifies the port
        // NFS settings used below.
        appliance = (ApplianceCps)ampController.getAppliance();

        // Keeps the names shown in the port combo in step with port name changes reported by the
        // controller; events are ignored while state is 101.
        ampController.addPropertyChangeListener(new PropertyChangeListener() {

			private String portNameKey =
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName";

			public void propertyChange(PropertyChangeEvent event) {
				String name = event.getPropertyName();
				if(state != 101 && name.startsWith(portNameKey)) {
					// The property name ends in ".<n>" with a 1-based port number; the combo entry
					// for port n is renamed, e.g. "...PortName.3" renames port 3.
					int portId = Integer.parseInt(name.substring(portNameKey.length() + 1));
					for (int i = 0; i < portCombo.getItemCount(); i++) {
						CpsPortNfsSettings portStgs = (CpsPortNfsSettings) portCombo.getItemAt(i);
						if(portStgs.getPortId() == portId) {
							portStgs.setName(event.getNewValue().toString());
						}
					}
				}
			}
		});

        // Tracks the NFS control flag of the appliance; the enabling is re-evaluated on the event
        // thread with the current checkbox value.
        appliance.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                String name = event.getPropertyName();
                if(state != 101 && name.equals("equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0")) {
                    nfsControlEnabled = ((Boolean)event.getNewValue()).booleanValue();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            enablePanel(enableCheckBox.isSelected());
                        }
                    });
                }
            }
        });
		try {
			// Every control starts disabled, since nfsControlEnabled is false until initialize
			// reads it.
			enablePanel(false);
			initializeMacroPopup();
			jbInit();
		} catch (Exception e) {
			logError("Constructor failed with exception: " + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Each item inserts its macro text into the filename field through
	 * m_jpmMacroValues_actionPerformed; the listener below decides when the toggle button is
	 * deselected after the popup closes.
	 */
	private void initializeMacroPopup() {
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Day", "%d"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_MDY", "%D"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_YMD", "%F"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Julian_Day", "%j"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Month", "%m"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Year_2", "%y"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Year_4", "%Y"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Port", "%#"));
		macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Percent", "%%"));

		macroPopup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
				// When the popup hides during a mouse press on the button, deselecting is left to
				// mouseReleased; otherwise the button is deselected at once, which also switches
				// the marker back.
				if(mouseDown) {
					macroMenuClosing = true;
				} else {
					macroButton.setSelected(false);
				}
			}

			public void popupMenuCanceled(PopupMenuEvent event) {
			}
		});
	}

	/**
	 * The resolved text is both the item label and the macroValues key; two resources with the
	 * same text would share one key, and the later put wins.
	 */
	private javax.swing.JMenuItem makeMenuAction(String label, String data) {
		String key = resources.getString(label);
		macroValues.put(key, data);
		JMenuItem menuItem = new JMenuItem(key);
		menuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				m_jpmMacroValues_actionPerformed(event);
			}
		});
		return menuItem;
	}

	/**
	 * Builds the static layout: the port combo on top, then the NFS section and the copy section,
	 * all inside portPanel, which fills this panel.
	 */
	void jbInit() throws Exception {

		setLayout(panelLayout);
		portPanel.setLayout(portPanelLayout);
		nfsPanel.setLayout(nfsPanelLayout);
		nfsPanel.setBorder(new TitledBorder(resources.getString("JPanelPortNFSSettings_NFS_Settings")));
		copyPanel.setLayout(copyPanelLayout);
		copyPanel.setBorder(new TitledBorder(resources.getString("JPanelPortNFSSettings_Copy_Settings")));
		serverLabel.setText(resources.getString("JPanelPortNFSSettings_Server_"));
		enableCheckBox.setText(resources.getString("JPanelPortNFSSettings_Enable_NFS"));
		filenameLabel.setText(resources.getString("JPanelPortNFSSettings_Filename_"));
		macroButton.setText(macroLabel + '\u25BC');
		thresholdLabel.setText(resources.getString("JPanelPortNFSSettings_Threshhold_"));
		bufferLabel.setText(resources.getString("JPanelPortNFSSettings_Buffer"));
		timeoutLabel.setText(resources.getString("JPanelPortNFSSettings_Timeout"));
		statusLabel.setText(resources.getString("JPanelPortNFSSettings_Status_"));
		copyToLabel.setText(resources.getString("JPanelPortNFSSettings_CopyTo_"));
		copyButton.setText(resources.getString("JPanelPortNFSSettings_Copy"));

		filenameField.setColumns(16);
		bufferField.setColumns(6);
		timeoutField.setColumns(6);
		statusText.setRows(8);
		statusText.setColumns(16);

		nfsPanel.add(enableCheckBox,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
		nfsPanel.add(filenameLabel,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
		nfsPanel.add(filenameField,
			new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 6, 5, 5), 0, 0));
		nfsPanel.add(macroButton,
			new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 6, 5, 5), 0, 0));
		nfsPanel.add(thresholdLabel,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
		nfsPanel.add(bufferField,
			new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 6, 5, 0), 0, 0));
		nfsPanel.add(bufferLabel,
			new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		nfsPanel.add(timeoutField,
			new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 6, 5, 0), 0, 0));
		nfsPanel.add(timeoutLabel,
			new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		nfsPanel.add(statusLabel,
			new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 35, 5, 5), 0, 0));
		nfsPanel.add(statusText,
			new GridBagConstraints(1, 4, 4, 2, 0.0, 1.0, GridBagConstraints.WEST,
					GridBagConstraints.BOTH, new Insets(10, 6, 5, 5), 0, 0));

		copyPanel.add(copyToLabel,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 11, 5), 0, 0));
		copyPanel.add(copyToCombo,
			new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 11, 0), 0, 0));
		copyPanel.add(copyButton,
			new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(5, 5, 11, 5), 0, 0));

		portPanel.add(serverLabel,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(5, 5, 11, 5), 0, 0));
		portPanel.add(portCombo,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 11, 5), 0, 0));
		portPanel.add(nfsPanel,
			new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 11, 5), 0, 0));
		portPanel.add(copyPanel,
			new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 11, 5), 0, 0));

		add(portPanel,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Set after all components are added, so the preferred size it copies includes them.
		nfsPanel.setMinimumSize(nfsPanel.getPreferredSize());
}

	/**
	 * Called when the current panel changes. If the panel is active and the
	 * input fields pass the validateInputFields method, the polling thread
	 * is paused.
	 * @return false if the panel is being changed successfully; true if the panel
	 * change should be rejected.
	 */
	public boolean onKillActive() {
		logInfo("onKillActive() was called.");
		// Only a panel in state 103 can refuse to be left; in any other state the change is always
		// allowed.
		if (state != 103) {
			return false;
		}
		try {
			// Invalid fields keep the panel current, returning true, and the poll thread runs on;
			// a thrown exception is shown and also keeps the panel.
			if (validateInputFields()) {
				Trace.logInfo("AVR AMP panel", "Suspending polling thread");
				pollThread.suspendThread();
				return false;
			}
		} catch (Exception e) {
			ampController.showException(null, getTraceContext(), "", e);
		}
		return true;
	}

	/**
	 * Called when the panel becomes the current one. If the panel is active,
	 * the polling thread is resumed.
	 * @return always true.
	 */
	public boolean onSetActive() {
		super.onSetActive();
		if (state == 103) {
			Trace.logInfo("AVR AMP panel", "Resuming polling thread");
			// Resuming clears the suspended flag; the interrupt ends any sleep or wait the thread
			// is in, as Thread.interrupt does, so that a task can run without waiting out the
			// remaining time.
			pollThread.resumeThread();
			pollThread.interrupt();
		}
		return true;
	}

	/**
	 * Called when this panel is destroyed; an active panel stops its polling
	 * thread.
	 */
	public void onDestroy() {
		logInfo("onDestroy() was called.");
		// The poll thread exists only once initialize has succeeded, so it is stopped only in
		// state 103; the panel is marked 104 in every case.
		if (state == 103) {
			Trace.logInfo("AVR AMP panel", "Stopping polling thread");
			pollThread.stopThread();
		}
		state = 104;
	}

	/**
	 * Runs in a fixed order: listeners are removed so that refilling the combos fires no handlers,
	 * the control flag and port data are read from the appliance, the combos are refilled on the
	 * event thread, and only then are the listeners added again. Returns false if any request
	 * fails, recording the error code for ASMP failures.
	 */
	protected boolean initialize() {
        final CpsPortNfsSettings[] settings;
		try {
			removeEventListeners();
            Object [] oids = new Object [] {
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0"
            };
            // Only the value equal to CONTROL_ENABLED enables the controls; any other value
            // disables them.
            nfsControlEnabled = CpsSnmpHelper.getValues(ampController.getAsmpConnection(), oids)[0]
                                        .getInteger().equals(CONTROL_ENABLED);
            ports = appliance.loadPortTable();
            CpsPortNfsSettings [] tempports = appliance.loadPortNfsSettings(ports);
            // Only products of this family drop the CLI port from the list; for every other
            // product all loaded settings are shown.
            if(Products.isCCMx50Family(ampController.getApplianceInfo().getProductID())) {
                // the CLI port is excluded from the NFS settings
                int cliPort = appliance.getCLIPortNumber();
                // Counts loaded entries whose port id equals the CLI port, e.g. eight entries with
                // CLI port 3 give one, so seven entries remain.
                int cliCount = 0;
                if(cliPort != tempports.length + 1) {
                    for(int i = 0; i < tempports.length; i++) {
                        if(tempports[i].getPortId() == cliPort) {
                            cliCount++;
                        }
                    }
                }
                settings = new CpsPortNfsSettings[tempports.length - cliCount];
                // When the CLI port number equals the loaded count plus one, no loaded entry can
                // match it and the table is copied whole. Otherwise every entry but the CLI port
                // is copied into an array sized to hold just those entries.
                if(cliPort != tempports.length + 1) {
                    for(int i = 0, j = 0; i < tempports.length; i++) {
                        if(tempports[i].getPortId() != cliPort) {
                            settings[j++] = tempports[i];
                        }
                    }
                } else {
                    // the CLI port lies beyond the loaded ports
                    System.arraycopy(tempports, 0, settings, 0, tempports.length);
                }
            } else {
                settings = new CpsPortNfsSettings[tempports.length];
                System.arraycopy(tempports, 0, settings, 0, tempports.length);
            }

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Both combos are refilled from scratch; the first port is displayed, so it
					// goes into portCombo only and is kept out of copyToCombo, which matches the
					// rule that the copy combo never holds the displayed port.
					portCombo.removeAllItems();
					copyToCombo.removeAllItems();
					for (int i = 0; i < settings.length; i++) {
						portCombo.addItem(settings[i]);
						if(i != 0) {
							// don't add the first item to the copy combo
							copyToCombo.addItem(settings[i]);
						}
					}
					// The "all" entry is added only when there are at least two targets, and
					// always last; the copy-to-all loop depends on it being the final item.
					if(copyToCombo.getItemCount() > 1) {
						copyToCombo.addItem(allItemLabel);
						copyToCombo.setSelectedItem(allItemLabel);
					}

					// selectedIndex is set after displayPort, and the listeners are added only
					// after both, so filling and displaying fire no selection handling.
					displayPort(settings[0]);
					selectedIndex = 0;
					addEventListeners();
				}
			});
			// This runs before the queued runnable, so it uses the checkbox value from before the
			// refill; displayPort calls enablePanel again with the loaded value.
			enablePanel(enableCheckBox.isSelected());

			Trace.logInfo("AVR AMP panel", "initialize: Creating and starting data polling thread.");
			pollThread = new ThreadPollData();
			pollThread.start();
			return true;
		} catch (ExceptionAsmpRequestFailed e) {
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
		} catch (Exception e) {
			logError("Unable to initialize port nfs settings panel.", e);
		}
		return false;
	}

	/**
	 * Stores the displayed fields first, then sends every port entry marked dirty to the appliance
	 * and clears its mark. A failed validation returns false before anything is sent; a failed
	 * request stops at that port, so ports processed earlier stay sent.
	 */
	protected boolean applyValues() {
		try {
			if(updatePort()) {
				for (int i = 0; i < portCombo.getItemCount(); i++) {
					CpsPortNfsSettings stgs = (CpsPortNfsSettings) portCombo.getItemAt(i);
					if(stgs.isDirty()) {
						appliance.modifyPortNfsSettings(stgs);
						stgs.setDirty(false);
					}
				}
			} else {
				return false;
			}
		    // A pause of 500 milliseconds before reading the status again after the changes were
		    // sent.
		    Thread.currentThread().sleep(500);

		    // finally, update the status text
			updateStatus();
		} catch (ExceptionSnmpRequestFailed e) {
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
			Message.show(this, resources.getString("JPanelPortNFSSettings_Port_Apply_Failed")
					+ " " + e.getMessage());
			return false;
		} catch (ExceptionAsmpRequestFailed e) {
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
			Message.show(this, resources.getString("JPanelPortNFSSettings_Port_Apply_Failed")
					+ " " + e.getMessage());
			return false;
		} catch (Exception e) {
			Message.show(this, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Must mirror removeEventListeners exactly, since initialize removes and re-adds the same
	 * listener objects; adding one twice would make its handler run twice per event.
	 */
	private void addEventListeners() {
		portCombo.addItemListener(portSelectionListener);
		enableCheckBox.addItemListener(enableListener);
		filenameField.getDocument().addDocumentListener(filenameListener);
		macroButton.addMouseListener(macroMouseListener);
		macroButton.addItemListener(macroItemListener);
		macroButton.addFocusListener(macroFocusListener);
		bufferField.addKeyListener(keyFilter);
		timeoutField.addKeyListener(keyFilter);
		copyButton.addActionListener(copyListener);
	}

	private void removeEventListeners() {
		portCombo.removeItemListener(portSelectionListener);
		enableCheckBox.removeItemListener(enableListener);
		filenameField.getDocument().removeDocumentListener(filenameListener);
		macroButton.removeMouseListener(macroMouseListener);
		macroButton.removeItemListener(macroItemListener);
		macroButton.removeFocusListener(macroFocusListener);
		bufferField.removeKeyListener(keyFilter);
		timeoutField.removeKeyListener(keyFilter);
		copyButton.removeActionListener(copyListener);
	}

	/**
	 * Writes the four fields into the displayed settings object only when validation passes; with
	 * NFS disabled no check runs and the fields are stored as they are. Empty numeric fields are
	 * stored as 0.
	 */
	private boolean updatePort() {
		boolean valid = validateInputFields();
		if(valid) {
			selectedSettings.setEnabled(enableCheckBox.isSelected());
			selectedSettings.setFilename(filenameField.getText().trim());
			selectedSettings.setBufferSize(parseIntegerField(bufferField));
			selectedSettings.setTimeout(parseIntegerField(timeoutField));
		}
		return valid;
	}

	/**
	 * Validates the input fields when NFS is enabled for the displayed port.
	 * @return true if the input validation passes; false otherwise.
	 */
	private boolean validateInputFields() {
		if(enableCheckBox.isSelected()) {
			try {
				String value = filenameField.getText().trim();
				// The filename is checked against length bounds 0 and 256, then for uniqueness
				// among the other ports, then the buffer against 0 to 3584 and the timeout against
				// 0 to 65536, using the base panel's validators.
				validateString(value, filenameLabel.getText(), 0, 256, false);
				if(!isFilenameUnique(value)) {
					filenameField.requestFocusInWindow();
					throw new ExceptionInvalidArgument(resources.getString("JPanelPortNFSSettings_Unique_Filename_Err"));
				}
				validateInt(bufferField, bufferLabel, 0, 3584);
				validateInt(timeoutField, timeoutLabel, 0, 65536);
			} catch (ExceptionInvalidArgument e) {
				// On any validation error focus goes to the filename field, even when a numeric
				// field failed, and a message box names the error.
				filenameField.requestFocusInWindow();
				Message.show(this, resources.getString("JPanelPortNFSSettings_Port_Update_Failed")
						+ " " + e.getMessage());
				return false;
			}
		}
		return true;
	}

	private boolean isFilenameUnique(String filename) {
		// An empty filename is accepted even when other ports also have an empty name.
		if(filename.length() == 0) {
			// never check empty filenames; they are permitted
			return true;
		}
		// A name with the port macro passes without comparison, e.g. "log%#" is accepted for
		// several ports, since each port's expansion differs.
		if(filename.indexOf("%#") >= 0) {
			// if the filename contains a %# macro, we don't need to check (it would be unique...)
			return true;
		}
		// Only port entries of the copy combo are compared; the "all" label is skipped. The
		// displayed port is never in this list, so it is not compared with itself.
		for (int i = 0; i < copyToCombo.getItemCount(); i++) {
			Object item = copyToCombo.getItemAt(i);
			if(item instanceof CpsPortNfsSettings
					&& filename.equals(((CpsPortNfsSettings) item).getFilename())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows a settings object in the fields and makes it the object updatePort writes to. The copy
	 * target resets to the last entry, which is the all label when there are at least two targets.
	 * The status is read on a new thread because updateStatus makes a network request and hands
	 * its result back to the event thread itself.
	 */
	private void displayPort(CpsPortNfsSettings settings) {
		selectedSettings = settings;
		enableCheckBox.setSelected(selectedSettings.isEnabled());
		filenameField.setText(selectedSettings.getFilename());
		bufferField.setText(String.valueOf(selectedSettings.getBufferSize()));
		timeoutField.setText(String.valueOf(selectedSettings.getTimeout()));
		copyToCombo.setSelectedIndex(copyToCombo.getItemCount() - 1);
		enablePanel(enableCheckBox.isSelected());
		(new Thread(new Runnable() {
			public void run() {
				updateStatus();
			}
		}, "Port "+selectedSettings.getPortId() + " Status Update")).start();
	}

	/**
	 * Two levels of enabling: the checkbox and the copy controls depend only on the appliance
	 * flag, while the fields need both the flag and a checked box, e.g. a checked box with the
	 * flag off still disables the filename field.
	 */
	private void enablePanel(boolean enabled) {
		enableCheckBox.setEnabled(nfsControlEnabled);
		copyToLabel.setEnabled(nfsControlEnabled);
		copyToCombo.setEnabled(nfsControlEnabled);
		copyButton.setEnabled(nfsControlEnabled);

		enabled = nfsControlEnabled && enabled;
		filenameLabel.setEnabled(enabled);
		filenameField.setEnabled(enabled);
		macroButton.setEnabled(enabled);
		thresholdLabel.setEnabled(enabled);
		bufferLabel.setEnabled(enabled);
		bufferField.setEnabled(enabled);
		timeoutLabel.setEnabled(enabled);
		timeoutField.setEnabled(enabled);
		statusLabel.setEnabled(enabled);
		statusText.setEnabled(enabled);
	}

	/**
	 * The action command of a menu item defaults to its text, which is the key into macroValues.
	 * Selected text is replaced; otherwise the macro goes in at the caret, e.g. caret at the end
	 * of "log_" with the port item gives "log_%#".
	 */
	private void m_jpmMacroValues_actionPerformed(ActionEvent event) {
		String label = event.getActionCommand();
		String data = (String) macroValues.get(label);
		if(data != null) {
			Document doc = filenameField.getDocument();
			try {
				String selectedText = filenameField.getSelectedText();
				if(selectedText != null) {
					int selectionStart = filenameField.getSelectionStart();
					int length = filenameField.getSelectionEnd() - selectionStart;
					doc.remove(selectionStart, length);
					// The caret is moved to where the removed text began so the insert lands
					// there.
					filenameField.setCaretPosition(selectionStart);
				}
				doc.insertString(filenameField.getCaretPosition(), data, null);
			} catch (BadLocationException e) {
				Trace.logError("JPanelTelnetWidget.jComboBoxMacros_itemStateChanged", e.getMessage(), e);
			}
		}
		// Focus returns to the field whether or not a macro was inserted.
		filenameField.requestFocusInWindow();
	}

	/**
	 * Asks for confirmation with a message naming both port ids; declining changes nothing.
	 */
	private void copyToPort(final CpsPortNfsSettings portStgs) {

		String message = MessageFormat.format(resources.getString("JPanelPortNFSSettings_Copy_NFS_To_Port"),
                new Object [] {new Integer(selectedSettings.getPortId()), new Integer(portStgs.getPortId())});
		String title = resources.getString("JPanelPortNFSSettings_Confirm_Copy");
		int option = JOptionPaneFixedSize.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);

		if(option == JOptionPane.YES_OPTION) {
			doCopyPort(portStgs);
		}
	}

	/**
	 * Copies only after confirmation, to every entry except the last one, which is the all label
	 * this method is reached through.
	 */
	private void copyToAll() {
		String message = MessageFormat.format(resources.getString("JPanelPortNFSSettings_Copy_NFS_To_All"),
                new Object [] {new Integer(selectedSettings.getPortId())});
		String title = resources.getString("JPanelPortNFSSettings_Confirm_Copy");
		int option = JOptionPaneFixedSize.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);

		if(option == JOptionPane.YES_OPTION) {
			for (int i = 0; i < copyToCombo.getItemCount() - 1; i++) {
				doCopyPort((CpsPortNfsSettings) copyToCombo.getItemAt(i));
			}
		}
	}

	private void doCopyPort(CpsPortNfsSettings portStgs) {
		// The target entry takes its values from the displayed settings; it is sent to the
		// appliance only when values are applied.
		portStgs.setValue(selectedSettings);
		setIsModified(true);
	}

	/**
	 * Performs the required parsing of the port field and returns the result.
	 * @param field The text field for which the value should be returned.
	 * @return The integer value of the given field contents; 0 if it is empty.
	 * @throws NumberFormatException Thrown if the contents of the <code>field</code>
	 * cannot be converted to a valid integer.
	 */
	private int parseIntegerField(JTextField field) {
		// Surrounding spaces are ignored; "" gives 0, while text that is not a number throws
		// NumberFormatException.
		String value = field.getText().trim();
		return value.length() == 0
				? 0
				: Integer.parseInt(value);
	}

	public String getTraceContext() {
		return "JPanelPortNFSSettings";
	}

	/**
	 * Updates the status of the NFS settings.
	 */
	private void updateStatus() {
		try {
			Object [] oids = new Object [] {
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableStatus",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTablePrimaryFail",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableSecondaryFail",
			};
			InterfaceValueObject [] values = CpsSnmpHelper.getValues(ampController.getAsmpConnection(),
			        oids, String.valueOf(selectedSettings.getPortId()));
			String name = null;
			String status = null;
			logInfo(StringUtilities.arrayToString(values));
			// Values are read in the order of the oids: status name, then primary failure, then
			// secondary failure. A primary value of 9999 leaves the failure text empty and the
			// secondary value unread; otherwise the secondary text is added only if its value is
			// not 9999.
			int primaryFail = values[1].getInteger().intValue();
			StringBuffer buffer = new StringBuffer();
			if(primaryFail == 9999) {
				buffer.append("");
			} else {
				buffer.append(values[1].getString());
				int secondaryFail = values[2].getInteger().intValue();
				if(secondaryFail != 9999) {
					buffer.append("\n\n").append(values[2].getString());
				}
			}
			name = values[0].getString();
			status = buffer.toString();
			final String currentName = name;
			final String currentStatus = status;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// The status name and the failure text are separated by a blank line, e.g.
					// name plus primary text when only the secondary value is 9999.
					statusText.setText(currentName + "\n\n" + currentStatus);
				}
			});
			statusUpdated = true;
		} catch (ExceptionAsmpRequestFailed e) {
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
		} catch (Exception e) {
			// An error dialog appears only on the first failure after a success; later failures
			// stay silent, and because the flag starts false, failures before any success are
			// never shown.
			if(statusUpdated) {
				statusUpdated = false;
				Trace.logError(getTraceContext(), e.getMessage(), e);
				String msg = resources.getString("JPanelPortNFSSettings_Unable_to_update_nfs_status") + " " + e.getMessage();
				ampController.showException(null, null, null, new ExceptionRequestFailed(msg, e));
			}
		}
	}

	// thread to update the status of the nfs settings
	private class ThreadPollData
		extends ThreadContinuous	{

		/**
		 * Set and cleared from the panel's activation callbacks on the event thread and read by
		 * this thread in performTask.
		 */
		private boolean suspended = false;

		ThreadPollData() {
			super("CCM Port NFS Poll", 1000 * 15);
			}

		protected void performTask()	{
			// Skips the request while suspended or while no port is displayed, which is briefly
			// the case during a selection change.
			if (!suspended && selectedSettings != null) {
				updateStatus();
			}
		}

		public void suspendThread() {
			Trace.logInfo("AVR AMP panel", "ThreadPollData: thread suspended.");
			suspended = true;
		}

		public void resumeThread() {
			Trace.logInfo("AVR AMP panel", "ThreadPollData: thread resumed.");
			suspended = false;
		}
	}
}
