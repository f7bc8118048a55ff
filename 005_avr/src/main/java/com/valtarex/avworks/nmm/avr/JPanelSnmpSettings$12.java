/*
 * Forwards the action to _access$700 with _access$1000(), a fixed key, the panel's secondEntryList
 * and the list from _access$900, which is the same list the $11 handler caps at four entries.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$12
  implements ActionListener
{
  private final JPanelSnmpSettings panel;

  JPanelSnmpSettings$12(JPanelSnmpSettings panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    JPanelSnmpSettings._access$700(this.panel, JPanelSnmpSettings._access$1000(), zkmToString(""), this.panel.secondEntryList, JPanelSnmpSettings._access$900(this.panel));
  }

  // Decodes an XOR-masked string literal.
  private static String zkmToString(String str)
  {
    char[] chars = str.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      // Each char is XORed with the key at position i % 5; for example, index 5 wraps back to 0x4.
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ 0x4);
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 0x1F);
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ '{');
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 0x7);
        break;
      default:
        chars[i] = (char)(chars[i] ^ '7');
      }
    }

    return new String(chars);
  }
}
