/*
 * Keeps the Modify and Delete buttons in step with the existing-switches table selection. With no
 * row selected both are off, with one row both are on, and with several rows only Delete is on,
 * because Modify works on a single switch.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JPanelSettingsCascadeSwitches$ExistingSwitchesSelectionListener
	implements ListSelectionListener
{
    private final JPanelSettingsCascadeSwitches owner;

    JPanelSettingsCascadeSwitches$ExistingSwitchesSelectionListener(JPanelSettingsCascadeSwitches panel)
    {
        owner = panel;
    }

    public void valueChanged(ListSelectionEvent event)
    {
		boolean skipcheck = AmpControllerAvr.skipChecks;
		int selectedRowCount;
		
		if (skipcheck || (selectedRowCount = owner.existingTable.getSelectedRowCount()) == 0) {
			owner.modifyButton.setEnabled(false);
			owner.deleteButton.setEnabled(false);
		} else if (skipcheck || selectedRowCount == 1) {
			owner.modifyButton.setEnabled(true);
			owner.deleteButton.setEnabled(true);
		} else if (skipcheck || selectedRowCount > 1) {
			owner.modifyButton.setEnabled(false);
			owner.deleteButton.setEnabled(true);
		}
    }
}
