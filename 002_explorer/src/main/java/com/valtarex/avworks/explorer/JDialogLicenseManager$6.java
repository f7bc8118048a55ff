/*
 * Forwards each selection change of the licensed products list to
 * jListLicensedProducts_valueChanged, passing the ListSelectionEvent unchanged, so the handler
 * also sees events whose getValueIsAdjusting flag is still true.
 */
package com.valtarex.avworks.explorer;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class JDialogLicenseManager_jListLicensedProducts_listSelectionAdapter implements ListSelectionListener
{
   private final JDialogLicenseManager adaptee;

   JDialogLicenseManager_jListLicensedProducts_listSelectionAdapter(JDialogLicenseManager adaptee)
   {
      this.adaptee = adaptee;
   }

   public void valueChanged(ListSelectionEvent e)
   {
      adaptee.jListLicensedProducts_valueChanged(e);
   }
}
