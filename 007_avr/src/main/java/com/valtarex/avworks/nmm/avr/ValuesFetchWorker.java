/*
 * Background job that reads three values for one server through AvrSnmpHelper.getValues, using the
 * panel's connection and the entry's MIB index. It then hands the result to popModifyNameDialog.
 * construct returns the third value only when the fetched ripId and channel still match the entry.
 * Otherwise it returns null, and any exception also yields null. finished clears the panel's busy
 * state and passes that result, which may be null, to the panel.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.SwingWorker;

import java.util.ArrayList;

class ValuesFetchWorker extends SwingWorker {
   private final JPanelSettingsServers servers;
   private final JPanelSettingsServers$ConnectionPathInfo info;

   ValuesFetchWorker(JPanelSettingsServers servers, JPanelSettingsServers$ConnectionPathInfo info) {
      this.servers = servers;
      this.info = info;
   }

   public Object construct() {
      try {
         ArrayList names = new ArrayList();
         names.add(unscramble(""));
         names.add(unscramble(""));
         names.add(unscramble(""));
         // The names are passed in the order the results are read: values[0] is the ripId,
         // values[1] the channel, and values[2] the returned value.
         InterfaceValueObject[] values = AvrSnmpHelper.getValues(JPanelSettingsServers._access$400(this.servers).getAsmpConnection(), names.toArray(), Integer.toString(this.info.getServerMibIndex()));
         String ripId = values[0].getString();
         int channel = values[1].getInteger();
         int result = ripId.compareTo(this.info.getRipId());
         // With guardFlag zero, the ripIds must compare equal and the channel must equal the
         // stored switch channel. For example, a fetched channel 3 against a stored 4 returns
         // null.
         if (AmpControllerAvr.guardFlag == 0) {
            if (result != 0) {
               return null;
            }

            result = channel;
         }

         if (result == this.info.getSwitchChannel()) {
            return values[2];
         }
      } catch (Exception ex) {
      }

      return null;
   }

   public void finished() {
      // Busy is cleared before the dialog call, so the panel doesn't stay busy while the dialog is
      // up. get() supplies construct's result.
      JPanelSettingsServers._access$500(this.servers).setBusy(false);
      this.servers.popModifyNameDialog(this.get());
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
            key = 85;
            break;
         case 1:
            key = 12;
            break;
         case 2:
            key = 85;
            break;
         case 3:
            key = 42;
            break;
         default:
            key = 121;
            break;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars);
   }
}
