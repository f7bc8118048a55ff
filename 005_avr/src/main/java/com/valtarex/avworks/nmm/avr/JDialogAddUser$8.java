/*
 * Sets the dialog's passwordChanged flag on every insert, remove or attribute change to the
 * password document that showAddUser registers it on; nothing here clears the flag.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JDialogAddUser$8 implements DocumentListener {
	private final JDialogAddUser dialog;

	JDialogAddUser$8(JDialogAddUser jdialogadduser) {
		dialog = jdialogadduser;
	}

	public void changedUpdate(DocumentEvent e) {
		dialog.passwordChanged = true;
	}

	public void insertUpdate(DocumentEvent e) {
		dialog.passwordChanged = true;
	}

	public void removeUpdate(DocumentEvent e) {
		dialog.passwordChanged = true;
	}
}
