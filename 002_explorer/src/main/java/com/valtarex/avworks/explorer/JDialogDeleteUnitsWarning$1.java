/*
 * Forwards No-button clicks to JDialogDeleteUnitsWarning.jButtonNo_actionPerformed, which sets
 * canceled and disposes the dialog; jbInit registers one on noButton.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogDeleteUnitsWarning_noButton_actionAdapter implements ActionListener
{
   private final JDialogDeleteUnitsWarning adaptee;

   JDialogDeleteUnitsWarning_noButton_actionAdapter(JDialogDeleteUnitsWarning adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.jButtonNo_actionPerformed(e);
   }
}
