/*
 * Marks the sessions panel modified on any change from the widgets it is attached to, with one
 * exception: clearing plaintextBox while the SSH status label does not show the Enabled text. That
 * change is refused: an error message is shown and the box is selected again.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.debug.Trace;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemLevelItemListener
implements ItemListener {
    private final JPanelSessionsSettings panel;

    ItemLevelItemListener(JPanelSessionsSettings settings) {
        this.panel = settings;
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        // plaintext sessions cannot be turned off while SSH is not enabled; revert the box
        if (evt.getSource() == this.panel.plaintextBox && !this.panel.plaintextBox.isSelected() && !this.panel.sshStatusValue.getText().equals(JPanelSessionsSettings.resourceManager.getString("JPanelSessionsSettings_Enabled"))) {
            Trace.logInfo("CPS AMP Session Settings Panel", "User has deselected None Encryption and SSH is not enabled");
            this.panel.showNoneSSHErrorMessage();
            // Listeners come off first so that reselecting the box fires no handler; a new
            // listener then replaces them.
            this.panel.removeItemListener(this.panel.plaintextBox);
            this.panel.plaintextBox.setSelected(true);
            this.panel.plaintextBox.addItemListener(new ItemLevelItemListener(this.panel));
            return;
        }
        this.panel.setIsModified(true);
    }
}
