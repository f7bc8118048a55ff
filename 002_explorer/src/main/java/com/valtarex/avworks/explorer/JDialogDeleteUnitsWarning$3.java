/*
 * Passes each key press on the dialog itself to this_keyPressed, which closes the dialog only on
 * an Escape with no modifier held; jbInit adds it.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JDialogDeleteUnitsWarning_this_keyAdapter extends KeyAdapter
{
   private final JDialogDeleteUnitsWarning adaptee;

   JDialogDeleteUnitsWarning_this_keyAdapter(JDialogDeleteUnitsWarning adaptee)
   {
      this.adaptee = adaptee;
   }

   public void keyPressed(KeyEvent e)
   {
      adaptee.this_keyPressed(e);
   }
}
