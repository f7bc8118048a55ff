/*
 * Routes a button's action events to a JDialogMacroGroup: each event is passed unchanged to the
 * dialog's jButtonCancel_actionPerformed method.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// ***************************************************
// ********* Action Listeners - Cancel Button ********
// ***************************************************
class JDialogMacroGroup_jButtonCancel_actionAdapter implements ActionListener
{
	/**
	 * Set once by the constructor; if it is null, actionPerformed throws.
	 */
	JDialogMacroGroup dlg;
	JDialogMacroGroup_jButtonCancel_actionAdapter(JDialogMacroGroup adaptee)
	{
		this.dlg = adaptee;
	}
	public void actionPerformed(ActionEvent e)
	{
		dlg.jButtonCancel_actionPerformed(e);
	}
}
