/*
 * Copies the full text of an edited Swing document into the panel's appliance as the value of one
 * named amp property, then passes the resulting modified state to the panel's controller. The
 * panel's updating-fields flag is shared with it: the flag is set while a value is pushed so that
 * programmatic field changes do not echo back, and cleared afterwards.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.lib.debug.Trace;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class JPanelSnmpSettings$SnmpPanelDocumentListener
implements DocumentListener
{
    /**
     * Appliance property key that every change in this document is written to.
     */
    String propertyName;

    private final JPanelSnmpSettings panel;
    
    JPanelSnmpSettings$SnmpPanelDocumentListener(JPanelSnmpSettings panel, String propertyName) {
        this.panel = panel;
        this.propertyName = propertyName;
    }

    void setValue(DocumentEvent evt) {
        // ignore updates to fields whose value is being modified programmatically
        if (!panel.isUpdatingFields() && panel.getPanelState() != 101) {
            boolean unlockFields = false;
            if (!panel.isUpdatingFields()) {
                unlockFields = true;
            }

            try {
                Appliance appliance = panel.getPanelController().getAppliance();
                Document doc = evt.getDocument();
                // Reads the whole document, so each insert or remove sends the complete current
                // text rather than only the changed part.
                String devicePropertyValue = doc.getText(0, doc.getLength());
                // prevent recursive updates
                panel.setUpdatingFields(true);
                // The result of setAmpValue becomes the panel's modified flag, which is then
                // copied to the controller.
                panel.setPanelModified(appliance.setAmpValue(propertyName, devicePropertyValue));
                panel.getPanelController().setModified(panel.isPanelModified());
            } catch (BadLocationException e) {
                // A failed read is only logged, and the property keeps its previous value.
                Trace.logError("AVR AMP panel", "Failed to update property for: " + propertyName);
            } finally {
                // reenable updates
                if (unlockFields) {
                    panel.setUpdatingFields(false);
                }
            }
        }
    }

    /**
     * All three document event kinds share one handler.
     */
    public void changedUpdate(DocumentEvent evt) {
        setValue(evt);
    }

    public void insertUpdate(DocumentEvent evt) {
        setValue(evt);
    }

    public void removeUpdate(DocumentEvent evt) {
        setValue(evt);
    }
}
