/*
 * Forwards Cancel button clicks to the warning dialog's cancel handler, which closes the dialog
 * and leaves its canceled flag set.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
	CancelActionListener(JDialogDeleteRemoveUnitsWarning adaptee)
	{
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		adaptee.jButtonCancel_actionPerformed(e);
	}
	 
	private JDialogDeleteRemoveUnitsWarning adaptee;
}
