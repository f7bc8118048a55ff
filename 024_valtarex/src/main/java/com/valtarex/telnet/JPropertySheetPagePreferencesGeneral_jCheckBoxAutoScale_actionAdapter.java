/*
 * Passes each action event it receives, unchanged, to the stored page's
 * jCheckBoxAutoScale_actionPerformed method, so the page holds all the handling logic.
 */
package com.valtarex.telnet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPropertySheetPagePreferencesGeneral_jCheckBoxAutoScale_actionAdapter implements ActionListener {
  JPropertySheetPagePreferencesGeneral adaptee;
  /**
   * The page is kept as given; a null page makes actionPerformed throw.
   */
  JPropertySheetPagePreferencesGeneral_jCheckBoxAutoScale_actionAdapter(JPropertySheetPagePreferencesGeneral adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jCheckBoxAutoScale_actionPerformed(e);
  }
}
