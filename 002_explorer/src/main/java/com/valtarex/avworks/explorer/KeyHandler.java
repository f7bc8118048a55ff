/*
 * Passes each key press on the dialog to its this_keyPressed method, where only an unmodified
 * Escape closes it.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter
{
	KeyHandler(JDialogDeleteRemoveUnitsWarning adaptee)
	{
		this.adaptee = adaptee;
	}

	public void keyPressed(KeyEvent e)
	{
		adaptee.this_keyPressed(e);
	}
	
	private JDialogDeleteRemoveUnitsWarning adaptee;
}
