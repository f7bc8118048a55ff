/*
 * Action listener on the category combo box; each selection change makes the dialog reload the
 * tree or list for that category.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogAssignTo$5 implements ActionListener {
  private final JDialogAssignTo dialog;

  JDialogAssignTo$5(JDialogAssignTo dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    dialog.jComboBoxCategory_actionPerformed();
  }
}
