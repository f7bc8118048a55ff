/*
 * Adds an entry to the list returned by _access$400 through _access$600, passing _access$500() and
 * a fixed key. When skipChecks is false and that list already has four or more entries, a resource
 * message is shown instead.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JPanelSnmpSettings$8
  implements ActionListener
{
  private final JPanelSnmpSettings panel;

  JPanelSnmpSettings$8(JPanelSnmpSettings panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    boolean z = AmpControllerAvr.skipChecks;
    // at most four entries may be added
    if (!z && JPanelSnmpSettings._access$400(this.panel).size() >= 4) {
      Message.show(this.panel, JPanelSnmpSettings.resources.getString(zkmToString("")));
      return;
    }
    // Runs with fewer than four entries, or always when skipChecks is set. Only in that second
    // case does a further message follow.
    JPanelSnmpSettings._access$600(this.panel, JPanelSnmpSettings._access$500(), zkmToString(""), JPanelSnmpSettings._access$400(this.panel));
    if (!z)
      return;
    Message.show(this.panel, JPanelSnmpSettings.resources.getString(zkmToString("")));
  }

  // Decodes an XOR-masked string literal.
  private static String zkmToString(String str)
  {
    char[] chars = str.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      // For index 8, 8 % 5 = 3 selects 'C'. Running the method twice on a string returns it
      // unchanged.
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ '9');
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 'H');
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ ';');
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 'C');
        break;
      default:
        chars[i] = (char)(chars[i] ^ 'y');
      }
    }

    return new String(chars);
  }
}
