/*
 * Sets the dialog's confirmPasswordChanged flag on every insert, remove or attribute change to the
 * confirm-password document that showModifyUser registers it on; nothing here clears it.
 */
package com.valtarex.avworks.nmm.avr;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class JDialogAddUser$7 implements DocumentListener {
	private final JDialogAddUser dialog;

	JDialogAddUser$7(JDialogAddUser jdialogadduser) {
		dialog = jdialogadduser;
	}

	public void changedUpdate(DocumentEvent e) {
		dialog.confirmPasswordChanged = true;
	}

	public void insertUpdate(DocumentEvent e) {
		dialog.confirmPasswordChanged = true;
	}

	public void removeUpdate(DocumentEvent e) {
		dialog.confirmPasswordChanged = true;
	}
}
