/*
 * Routes Remove button clicks to the dialog's remove handler, which clears the canceled flag,
 * marks Remove as chosen and closes the dialog.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener
{

	RemoveActionListener(JDialogDeleteRemoveUnitsWarning adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonRemove_actionPerformed(e);
	}
	
	private JDialogDeleteRemoveUnitsWarning adaptee;
}
