/*
 * Forwards Delete-button clicks, with their ActionEvent, to
 * JDialogLicenseManager.jButtonDelete_actionPerformed on the single dialog reference it holds.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager_jButtonDelete_actionAdapter implements ActionListener
{
   private final JDialogLicenseManager adaptee;

   JDialogLicenseManager_jButtonDelete_actionAdapter(JDialogLicenseManager adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.jButtonDelete_actionPerformed(e);
   }
}
