package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
   * Listens for selections made on the table. If the selected row has "Yes" in the Status column,
   * "Delete" is enabled, otherwise it is disabled.
   */

class LicensedOptionsTableSelectionListener implements ListSelectionListener 
{
	/**
	 * Enables or disables the panel's Delete button straight from the selected row.
	 */
	private final JPanelLicensedOptions panel;

	LicensedOptionsTableSelectionListener(JPanelLicensedOptions panel) {
		this.panel = panel;
	}
	
	public void valueChanged(ListSelectionEvent lse) 
	{
		// Get the row and column
		int row = panel.optionsTable.getSelectedRow();
		
		// Set the remaining buttons
		if (row == -1) {
			// With no row selected, Delete is disabled.
			panel.deleteButton.setEnabled(false);
		} else {
		    panel.optionsTable.getSelectedColumn();	                                                    
	        // The status column value comes back through the model as the enum string, or as an
	        // empty string, so it can be compared as text.
	        String  colValue = (String)panel.optionsTable.getValueAt(
		        row, panel.statusColumn);
		    // Delete is enabled if the current value is enabled.
		    if(colValue.equalsIgnoreCase(JPanelLicensedOptions.resources.getString("JPanelLicensedOptions_Yes"))) {
				// Delete is enabled only when the status text equals the localized Yes, ignoring
				// case.
				panel.deleteButton.setEnabled(true);
		    } else { 
				panel.deleteButton.setEnabled(false);
			} 
		}
	}
}
