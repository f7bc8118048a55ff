package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//******************************************************
//********* Action Listeners - OK Button ***************
//******************************************************
class JDialogMacroGroup_jButtonOK_actionAdapter implements ActionListener
{
	JDialogMacroGroup dlg;

	/**
	 * Keeps the dialog so the OK click is handled by the dialog's own handler rather than here.
	 */
	JDialogMacroGroup_jButtonOK_actionAdapter(JDialogMacroGroup adaptee)
	{
		this.dlg = adaptee;
	}
	// forward the OK button event to the dialog
	public void actionPerformed(ActionEvent e)
	{
		dlg.jButtonOK_actionPerformed(e);
	}
}
