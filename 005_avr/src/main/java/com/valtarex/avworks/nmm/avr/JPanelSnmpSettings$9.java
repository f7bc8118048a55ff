/*
 * Forwards the action to _access$700 with _access$500(), a fixed key, the panel's firstEntryList
 * and the list from _access$400, which is the list the $8 handler limits to four entries.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$9
  implements ActionListener
{
  private final JPanelSnmpSettings panel;

  JPanelSnmpSettings$9(JPanelSnmpSettings panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    JPanelSnmpSettings._access$700(this.panel, JPanelSnmpSettings._access$500(), zkmToString(""), this.panel.firstEntryList, JPanelSnmpSettings._access$400(this.panel));
  }

  // Decodes an XOR-masked string literal.
  private static String zkmToString(String str)
  {
    char[] chars = str.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      // The key is picked by i % 5, so index 9 uses 0x15 and index 10 starts over with '?'.
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ '?');
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 'R');
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ ' ');
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 'Q');
        break;
      default:
        chars[i] = (char)(chars[i] ^ 0x15);
      }
    }

    return new String(chars);
  }
}
