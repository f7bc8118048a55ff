/*
 * Action listener on the Help button; each click calls the dialog's help handler, which opens the
 * help page in a browser.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAssignTo$4 implements ActionListener {
  private final JDialogAssignTo dialog;

  JDialogAssignTo$4(JDialogAssignTo dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jButtonHelp_actionPerformed();
  }
}
