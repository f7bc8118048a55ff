/*
 * Closes the rename dialog when Escape is pressed by calling the same handler as the Cancel
 * button. Every other key is ignored.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogRename$EscapeKeyListener extends KeyAdapter
{
	private final JDialogRename dialog;
	JDialogRename$EscapeKeyListener( JDialogRename dialog )
    {
		this.dialog = dialog;
	}
  public void keyPressed( KeyEvent e )
  {
    if ( e.getKeyCode() == KeyEvent.VK_ESCAPE )
    {
      // pretend like we pressed cancel
      dialog.jButtonCancel_actionPerformed();
    }
  }
}
