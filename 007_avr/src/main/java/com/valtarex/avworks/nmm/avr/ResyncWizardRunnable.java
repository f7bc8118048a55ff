/*
 * Runnable that opens AvrResyncWizard with the owner from _access$600 and the appliance info from
 * _access$700's object. Any exception, including one thrown while fetching the appliance info, is
 * caught. The user then sees a message dialog over the main frame, with its text looked up in
 * JPanelSettingsServers.messages.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

class ResyncWizardRunnable implements Runnable {
   private final JPanelSettingsServers servers;

   ResyncWizardRunnable(JPanelSettingsServers servers) {
      this.servers = servers;
   }

   public void run() {
      try {
         AvrResyncWizard.showWizard(JPanelSettingsServers._access$600(this.servers), JPanelSettingsServers._access$700(this.servers).getApplianceInfo());
      } catch (Exception ex) {
         String message = JPanelSettingsServers.messages.getString(unscramble(""));
         Message.show(JPanelSettingsServers._access$800(this.servers).getMainFrame(), message);
      }
   }

   // Decodes an XOR-obfuscated string literal.
   private static String unscramble(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++) {
         char c = chars[i];
         int key;
         switch (i % 5) {
         case 0:
            key = 126;
            break;
         case 1:
            key = 98;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 29;
            break;
         default:
            key = 45;
            break;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars);
   }
}
