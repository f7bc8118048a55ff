/*
 * Forwards each action event it receives to the panel's m_jButtonModifyName_actionPerformed, so
 * the panel holds the button's logic.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModifyNameButtonListener implements ActionListener {
   private final JPanelSettingsServers servers;

   ModifyNameButtonListener(JPanelSettingsServers servers) {
      this.servers = servers;
   }

   public void actionPerformed(ActionEvent e) {
      this.servers.m_jButtonModifyName_actionPerformed(e);
   }
}
