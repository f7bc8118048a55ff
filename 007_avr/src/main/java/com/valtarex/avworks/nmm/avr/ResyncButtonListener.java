/*
 * Forwards each action event it receives to the panel's m_jButtonResync_actionPerformed, so the
 * panel holds the button's logic.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResyncButtonListener implements ActionListener {
   private final JPanelSettingsServers servers;

   ResyncButtonListener(JPanelSettingsServers servers) {
      this.servers = servers;
   }

   public void actionPerformed(ActionEvent e) {
      this.servers.m_jButtonResync_actionPerformed(e);
   }
}
