/*
 * Forwards Add-button clicks, with their ActionEvent, to
 * JDialogLicenseManager.jButtonAdd_actionPerformed on the dialog it was built for.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JDialogLicenseManager_jButtonAdd_actionAdapter implements ActionListener
{
   private final JDialogLicenseManager adaptee;

   JDialogLicenseManager_jButtonAdd_actionAdapter(JDialogLicenseManager adaptee)
   {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e)
   {
      adaptee.jButtonAdd_actionPerformed(e);
   }
}
