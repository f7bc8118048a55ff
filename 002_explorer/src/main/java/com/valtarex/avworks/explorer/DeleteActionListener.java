/*
 * Routes Delete button clicks to the dialog's delete handler, which clears the canceled flag and
 * closes the dialog without choosing Remove.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener
{
	DeleteActionListener(JDialogDeleteRemoveUnitsWarning adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonDelete_actionPerformed(e);
	}
	
	private JDialogDeleteRemoveUnitsWarning adaptee;
}
