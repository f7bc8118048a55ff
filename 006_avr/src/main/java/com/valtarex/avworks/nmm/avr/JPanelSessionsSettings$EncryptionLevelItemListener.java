package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * Listens for selections on the keyboard/mouse encryption level check boxes.
 *
 */
class JPanelSessionsSettings$EncryptionLevelItemListener implements ItemListener {

    private final JPanelSessionsSettings settings;
    
    JPanelSessionsSettings$EncryptionLevelItemListener(JPanelSessionsSettings settings) {
        this.settings = settings;
    }
    /** @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
    public void itemStateChanged(ItemEvent e) {
   
        // A valid selection marks the page as modified and returns.
        if (JPanelSessionsSettings.accessCheckKBMEncryptionSelection(settings) == true) {
           settings.setIsModified(true);
           if (AmpControllerAvr.controlFlag == 0) {
               return;
           }
        }
        // can't unselect the last encryption level so reselect it
        ((JCheckBox)e.getItem()).setSelected(true);
    }
}
