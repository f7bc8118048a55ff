/*
 * Forwards Yes-button clicks to jButtonYes_actionPerformed, the only handler that clears canceled
 * before disposing; jbInit registers it on yesButton, which is also the default button.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogDeleteUnitsWarning_yesButton_actionAdapter implements ActionListener
{
   private final JDialogDeleteUnitsWarning adaptee;

   JDialogDeleteUnitsWarning_yesButton_actionAdapter(JDialogDeleteUnitsWarning adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.jButtonYes_actionPerformed(e);
   }
}
