/*
 * Runnable that takes one clicked connection path entry off the event thread and passes it,
 * together with the listener's panel, to JPanelSettingsServers._access$200.
 */
package com.valtarex.avworks.nmm.avr;

class ConnectionPathTask implements Runnable {
   private final ConnectionPathClickListener handler;
   private final JPanelSettingsServers$ConnectionPathInfo info;

   ConnectionPathTask(ConnectionPathClickListener handler, JPanelSettingsServers$ConnectionPathInfo info) {
      this.handler = handler;
      this.info = info;
   }

   public void run() {
      JPanelSettingsServers._access$200(ConnectionPathClickListener._access$100(this.handler), this.info);
   }
}
