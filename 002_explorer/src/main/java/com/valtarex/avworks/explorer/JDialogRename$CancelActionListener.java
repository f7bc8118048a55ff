/*
 * Forwards a Cancel button click to the owning rename dialog, which closes itself without renaming
 * anything.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogRename$CancelActionListener implements ActionListener
{
	private final JDialogRename dialog;

	JDialogRename$CancelActionListener( JDialogRename dialog )
    {
		this.dialog = dialog;
	}
  public void actionPerformed( ActionEvent e )
  {
    dialog.jButtonCancel_actionPerformed();
  }
}
