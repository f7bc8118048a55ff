/*
 * Builds the dialog's JFileChooser on this named thread, starting in initialDirectory, and keeps
 * the browse button disabled under the AWT wait cursor (3) until it is assigned; then the default
 * cursor (0) returns.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;

import javax.swing.JFileChooser;

class JDialogFileSelection$2
        extends Thread {
    private final JDialogFileSelection dialog;

    JDialogFileSelection$2(JDialogFileSelection dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    public void run() {
        this.dialog.browseButton.setEnabled(false);
        this.dialog.setCursor(Cursor.getPredefinedCursor(3));
        this.dialog.fileChooser = new JFileChooser(this.dialog.initialDirectory);
        this.dialog.browseButton.setEnabled(true);
        this.dialog.setCursor(Cursor.getPredefinedCursor(0));
    }
}
