/*
 * Action listener on the OK button; each click is passed to the dialog's OK handler, which
 * validates and saves the choice.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAssignTo$2 implements ActionListener {
  private final JDialogAssignTo dialog;

  JDialogAssignTo$2(JDialogAssignTo dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonOK_actionPerformed();
  }
}
