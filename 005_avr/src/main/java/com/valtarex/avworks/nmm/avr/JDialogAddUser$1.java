/*
 * Enables the dialog's access-rights button when the access-level combo reports an item whose text
 * matches a localized resource string, ignoring case, and disables the button for any other item.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class JDialogAddUser$1 implements ItemListener {
	private final JDialogAddUser dialog;

	JDialogAddUser$1(JDialogAddUser jdialogadduser) {
		dialog = jdialogadduser;
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getItem().toString().equalsIgnoreCase(JDialogAddUser.resources.getString(decodeString(""))))
			dialog.accessRightsButton.setEnabled(true);
		else
			dialog.accessRightsButton.setEnabled(false);
	}

	/**
	 * XORs each character with a key that repeats every five positions, so running the result
	 * through again restores the input.
	 */
	private static String decodeString(String input) {
		char[] buffer = input.toCharArray();
		char key;
		for (int i = 0, n = buffer.length; i < n; i++) {
			switch (i % 5) {
				case 0:
					key = 'e';
					break;
				case 1:
					key = 't';
					break;
				case 2:
					key = '*';
					break;
				case 3:
					key = ';';
					break;
				default:
					key = 'E';
			}
			buffer[i] ^= key;
		}
		return new String(buffer);
	}
}
