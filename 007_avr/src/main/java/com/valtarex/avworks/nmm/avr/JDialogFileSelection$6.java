/*
 * Forwards each ActionEvent it receives, unchanged, to the owning dialog's
 * m_jbActionButton_actionPerformed method; it keeps no state beyond that dialog.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogFileSelection$6
        implements ActionListener {
    private final JDialogFileSelection dialog;

    JDialogFileSelection$6(JDialogFileSelection dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.dialog.m_jbActionButton_actionPerformed(event);
    }
}
