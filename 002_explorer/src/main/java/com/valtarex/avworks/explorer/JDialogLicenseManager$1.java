/*
 * Closes the license manager dialog on Escape by calling the same jButtonClose_actionPerformed
 * handler the Close button uses; other keys are ignored and modifiers are not checked.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogLicenseManager_this_keyAdapter extends KeyAdapter
{
   private final JDialogLicenseManager adaptee;

   JDialogLicenseManager_this_keyAdapter(JDialogLicenseManager adaptee)
   {
      this.adaptee = adaptee;
   }

   public void keyPressed(KeyEvent e)
   {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
         adaptee.jButtonClose_actionPerformed();
      }
   }
}
