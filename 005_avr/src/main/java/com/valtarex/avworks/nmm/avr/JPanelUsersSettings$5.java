/*
 * Marks the owner panel modified on item selection changes. Unless AmpControllerAvr.skipChecks is
 * set, it calls toggle on SELECTED (1) and inhibit on DESELECTED (2). With skipChecks set, only
 * SELECTED events reach inhibit.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JPanelUsersSettings$5
    implements ItemListener
{
    private final JPanelUsersSettings owner;

    JPanelUsersSettings$5(JPanelUsersSettings settings)
    {
        owner = settings;
    }

    public void itemStateChanged(ItemEvent evt)
    {
        boolean skipChecks = AmpControllerAvr.skipChecks;
        int stateChange = evt.getStateChange();

        if (!skipChecks && stateChange == 1) {
            owner.setIsModified(true);
            JPanelUsersSettings.toggle(owner);

            return;
        }

        if (stateChange == (skipChecks ? 1 : 2)) {
            owner.setIsModified(true);
            JPanelUsersSettings.inhibit(owner);
        }
    }
}
