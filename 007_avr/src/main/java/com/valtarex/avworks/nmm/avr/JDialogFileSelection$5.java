/*
 * Forwards each ActionEvent it receives, unchanged, to the owning dialog's
 * m_jbHelpButton_actionPerformed method; it keeps no state beyond that dialog.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$5
        implements ActionListener {
    private final JDialogFileSelection dialog;

    JDialogFileSelection$5(JDialogFileSelection dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.dialog.m_jbHelpButton_actionPerformed(event);
    }
}
