/*
 * Key listener for the assignment dialog that treats a press of the Escape key exactly like a
 * click on Cancel.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogAssignTo$1 extends KeyAdapter {
  private final JDialogAssignTo dialog;

  JDialogAssignTo$1(JDialogAssignTo dialog)
  {
    this.dialog = dialog;
  }

  public void keyPressed(KeyEvent e)
  {
    if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
    dialog.jButtonCancel_actionPerformed();
  }
}
