/*
 * Forwards a Help button click to the owning rename dialog, which opens its help page in a browser
 * window.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogRename$HelpActionListener implements ActionListener
{
	private final JDialogRename dialog;

	JDialogRename$HelpActionListener( JDialogRename dialog )
    {
		this.dialog = dialog;
	}
  public void actionPerformed( ActionEvent e )
  {
    dialog.jButtonHelp_actionPerformed();
  }
}
