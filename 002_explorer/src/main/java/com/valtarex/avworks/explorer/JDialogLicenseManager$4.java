/*
 * Forwards Close-button clicks to jButtonClose_actionPerformed, dropping the event because that
 * handler takes no arguments; the Escape key adapter calls the same handler.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager_jButtonClose_actionAdapter implements ActionListener
{
   private final JDialogLicenseManager adaptee;

   JDialogLicenseManager_jButtonClose_actionAdapter(JDialogLicenseManager adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.jButtonClose_actionPerformed();
   }
}
