/*
 * Forwards an OK button click to the owning rename dialog, which validates the entered name and
 * performs the rename.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogRename$OkActionListener implements ActionListener
{
	private final JDialogRename dialog;

	JDialogRename$OkActionListener( JDialogRename dialog )
    {
		this.dialog = dialog;
	}
  public void actionPerformed( ActionEvent e )
  {
    dialog.jButtonOK_actionPerformed();
  }
}
