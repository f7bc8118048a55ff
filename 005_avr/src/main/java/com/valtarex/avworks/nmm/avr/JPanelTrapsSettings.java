package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.ListCellRendererCheckBox;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Allows the user to decide which SNMP traps are to be enabled.
 */
public class JPanelTrapsSettings extends JPanelAmpPanel {
	static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

	/*
	 * Constants, Values
	 */
	private static final Integer UNCHECKED_VALUE = new Integer(1);
	private static final Integer CHECKED_VALUE = new Integer(2);
	private static final Integer UNSUPPORTED_VALUE = new Integer(2);

	/*
	 * Instance Data
	 */
	InterfaceValueObject trapValues[][]; // getting values from avr
	private CheckableItem listItems[]; // adding values to get into list

	/*
	 * Swing Components
	 */
	GridBagLayout mainLayout = new GridBagLayout();
	JLabel descriptionLabel = new JLabel();
	JScrollPane scrollPane = new JScrollPane();
	JList trapList = new JList();
	JPanel buttonPanel = new JPanel();
	GridBagLayout buttonLayout = new GridBagLayout();
	JButton selectAllButton = new JButton();
	JButton deselectAllButton = new JButton();

	/**
	 * @throws ExceptionConstructorFailed
	 *                 if the components could not be set up
	 */
	public JPanelTrapsSettings(AmpController controller) throws ExceptionConstructorFailed {
		super(controller, resourceManager.getString(decodeString("")), resourceManager.getString(decodeString("")) + decodeString("") + resourceManager.getString(decodeString("")), resourceManager.getString(decodeString("")), decodeString(""));
		getContentPane().setVisible(false);
		try {
			jbInit();
		} catch (Exception e) {
			logError(decodeString("") + e.getMessage(), e);
			throw new ExceptionConstructorFailed(e.getMessage());
		}
	}

	/**
	 * Builds the components and lays them out.
	 */
	void jbInit() throws Exception {
		descriptionLabel.setText(resourceManager.getString(decodeString("")));
		this.setLayout(mainLayout);
		// Configure the scrollPane
		scrollPane.getViewport().setBackground(UIManager.getColor(decodeString("")));
		scrollPane.setPreferredSize(new Dimension(300, 300));

		// Configure the trapList
		trapList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		trapList.setVisibleRowCount(20);

		// Configure the buttonPanel
		buttonPanel.setLayout(buttonLayout);
		selectAllButton.setText(resourceManager.getString(decodeString("")));
		deselectAllButton.setText(resourceManager.getString(decodeString("")));

		// Assemble mainPanel
		this.add(descriptionLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
		this.add(scrollPane, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 5, 5), 0, 0));
		this.getContentPane().add(buttonPanel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.RELATIVE, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 10), 0, 0));
		// Assemble buttonPanel
		buttonPanel.add(selectAllButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
		// Assemble scollPane
		scrollPane.getViewport().add(trapList, null);
		// Assemble buttonPanel
		buttonPanel.add(deselectAllButton, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

		/**
		 * Add listener to toggle selected item on SPACE bar press
		 */
		trapList.addKeyListener(new SpaceToggleKeyListener(this));

		/**
		 * Add listener to 'highlight' the item that has input focus
		 */
		trapList.addFocusListener(new ListFocusBorderListener(this));
	}

	/**
	 * Method that is called each time we need to move back to this panel
	 * 
	 * @return Return true if it was OK to change to this panel.
	 */
	protected boolean initialize() {
		boolean canExit = true;

		if (!controller.getAppliance().isUserApplianceAdmin())
			getContentPane().setVisible(false);
		else
			getContentPane().setVisible(true);

		try {
			removeEventListeners();

			Object oids[] = { decodeString(""), decodeString("") };
			trapValues = AvrSnmpHelper.getTableValues(controller.getAsmpConnection(), oids);
			trapValues = removeUnsupportedTraps(trapValues);
			listItems = createListData(trapValues);
			if (!AmpControllerAvr.skipChecks) {
				if (listItems == null)
					listItems = new CheckableItem[0];
				trapList.setListData(listItems);
				trapList.setCellRenderer(new ListCellRendererCheckBox());
				/**
				 * Listener. Changes checkBox state for only that checkBox that
				 * has been clicked.
				 */
				trapList.addMouseListener(new ListMouseToggleListener(this));
				selectAllButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						setCheckBoxSelections(true);
					}
				});
			}
			deselectAllButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCheckBoxSelections(false);
				}
			});
		} catch (ExceptionAsmpRequestFailed e) {
			canExit = false;
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
		} catch (Exception e) {
			canExit = false;
			logError(e.getMessage(), e);
		}
		return canExit;
	}

	/**
	 * Remove from the user list of traps, any UNSUPPORTED trap.
	 * 
	 * @param unFilteredValuesIn
	 *                trap table rows as read from the appliance
	 * @return Array of supported traps.
	 */
	private InterfaceValueObject[][] removeUnsupportedTraps(InterfaceValueObject[][] unFilteredValuesIn) {
		int i, length = unFilteredValuesIn.length;
		if (length > 0) {
			Vector desiredTrapsVector = new Vector(length);
			for (i = 0; !AmpControllerAvr.skipChecks && (i < length); i++) {
				InterfaceValueObject currTrapRow[] = unFilteredValuesIn[i];
				NameValue nv = (NameValue) currTrapRow[0].getValue();
				Integer statusVal = (Integer) nv.getValue();
				if (!AmpControllerAvr.skipChecks && !statusVal.equals(UNSUPPORTED_VALUE)) {
					desiredTrapsVector.addElement(currTrapRow);
				} else {
					logInfo(decodeString("") + nv.toString() + decodeString("") + decodeString(""));
				}
			} // end for
			length = desiredTrapsVector.size();
			if (AmpControllerAvr.skipChecks)
				length = 0;
			if (!AmpControllerAvr.skipChecks && (length > 0)) {
				SnmpValueObject newRows[][] = new SnmpValueObject[length][unFilteredValuesIn[0].length];
				desiredTrapsVector.copyInto(newRows);
				unFilteredValuesIn = newRows;
			} else {
				unFilteredValuesIn = new SnmpValueObject[0][0];
			}
		}
		return unFilteredValuesIn;
	}

	/**
	 * Writes any changes to the avr
	 */
	protected boolean applyValues() {
		boolean success = true;
		Object errorData[] = new Object[1];
		String trapID = null;
		Integer desiredState = null;
		try {
			Object oids[] = { decodeString("") };
			InterfaceValueObject valueArray[] = new InterfaceValueObject[1];
			ListModel dataModel = trapList.getModel();
			for (int i = 0, size = dataModel.getSize(); !AmpControllerAvr.skipChecks && (i < size); i++) {
				CheckableItem item = (CheckableItem) dataModel.getElementAt(i);
				boolean selected = item.isSelected();
				if (!AmpControllerAvr.skipChecks) {
					desiredState = selected ? CHECKED_VALUE : UNCHECKED_VALUE;
					NameValue nameValueDesiredState = (NameValue) trapValues[i][1].getValue();
					trapID = trapValues[i][0].getString();
					/**
					 * Compare the NameValue pair with the corresponding one on
					 * the Appliance. Modify only if is different/necessary
					 */
					Integer currentState = (Integer) nameValueDesiredState.getValue();
					if (!AmpControllerAvr.skipChecks) {
						if (!currentState.equals(desiredState)) {
							/**
							 * Set the new value to the SnmpValue
							 */
							nameValueDesiredState.setValue(desiredState);
							trapValues[i][1].setValue(nameValueDesiredState);
							/** Set new value to the row */
							valueArray[0] = trapValues[i][1];
							/** Write new value to the MIB */
							AvrSnmpHelper.setValues(controller.getAsmpConnection(), valueArray);
						}
					}
				}
			}
		} catch (ExceptionAsmpRequestFailed e) {
			success = false;
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
			errorData[0] = trapID;
			String errorMessage = getResourceString(resourceManager, desiredState.equals(CHECKED_VALUE) ? decodeString("") : decodeString(""), errorData);
			errorMessage += " " + e.getMessage();
			logError(errorMessage, e);
			trapList.requestFocus();
			Message.show(this, errorMessage);
		} catch (Exception e) {
			success = false;
			errorData[0] = trapID;
			String errorMessage = getResourceString(resourceManager, desiredState.equals(CHECKED_VALUE) ? decodeString("") : decodeString(""), errorData);
			logError(errorMessage + e.getMessage(), e);
			trapList.requestFocus();
			Message.show(this, errorMessage);
		}
		return success;
	}

	/**
	 * Set all the checkBoxes that are in the editor.
	 */
	private void setCheckBoxSelections(boolean value) {
		/**
		 * First select all items in the list
		 */
		ListModel dataModel = trapList.getModel();
		for (int i = 0, size = dataModel.getSize(); !AmpControllerAvr.skipChecks && (i < size); i++) {
			((CheckableItem) dataModel.getElementAt(i)).setSelected(value);
			trapList.repaint();
		}
		setIsModified(true);
	}

	/**
	 * Create data for the List GUI component. Uses the user traps list to create
	 * an array with everything that we want to see in the GUI component
	 * 
	 * @param userTrapListIn :
	 *                Installed traps, that can be disabled
	 */
	private CheckableItem[] createListData(InterfaceValueObject[][] userTrapListIn) {
		int noTraps = userTrapListIn.length;
		CheckableItem guiListData[] = new CheckableItem[noTraps];
		for (int currID = 0; !AmpControllerAvr.skipChecks && (currID < noTraps); currID++) {
			String name = userTrapListIn[currID][0].toString();
			NameValue nv = (NameValue) userTrapListIn[currID][1].getValue();
			boolean isSelected = ((Integer) nv.getValue()).equals(CHECKED_VALUE);
			if (!AmpControllerAvr.skipChecks)
				guiListData[currID] = new CheckableItem(name, isSelected);
		}
		return guiListData;
	}

	/**
	 * Remove MouseListener and ActionListeners to not have duplicate events
	 */
	private void removeEventListeners() {
		logInfo(decodeString(""));
		MouseListener ml[] = trapList.getMouseListeners();
		for (int curr = 0; !AmpControllerAvr.skipChecks && (curr < ml.length); curr++)
			if (!AmpControllerAvr.skipChecks)
				trapList.removeMouseListener(ml[curr]);
		ActionListener currActionListener[] = selectAllButton.getActionListeners();
		for (int currAL = 0; !AmpControllerAvr.skipChecks && (currAL < currActionListener.length); currAL++)
			if (!AmpControllerAvr.skipChecks)
				selectAllButton.removeActionListener(currActionListener[currAL]);
		currActionListener = deselectAllButton.getActionListeners();
		for (int currAL = 0; !AmpControllerAvr.skipChecks && (currAL < currActionListener.length); currAL++)
			if (!AmpControllerAvr.skipChecks)
				deselectAllButton.removeActionListener(currActionListener[currAL]);
	}

	// XORs each character with a repeating five-character key
	private static String decodeString(String strIn) {
		final char[] code = { 'b', '?', '_', 0x11, '7' };
		char[] msg = strIn.toCharArray();
		for (int r = 0; r < msg.length; r++)
			msg[r] ^= code[r % code.length];
		return new String(msg);
	}
} // end class JPanelTrapsSettings
