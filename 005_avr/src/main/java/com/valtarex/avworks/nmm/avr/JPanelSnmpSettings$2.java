/*
 * Mirrors property changes into the panel's valueField on the same rules as $1, except that the
 * 101 check reads _access$200 instead of _access$000.
 */
package com.valtarex.avworks.nmm.avr;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class JPanelSnmpSettings$2
  implements PropertyChangeListener
{
  private final JPanelSnmpSettings panel;

  JPanelSnmpSettings$2(JPanelSnmpSettings panel)
  {
    this.panel = panel;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    boolean z = AmpControllerAvr.skipChecks;
    // With skipChecks set, the 101 and store-flag guards are skipped, and the text is set whenever
    // this value is nonzero.
    int state = JPanelSnmpSettings._access$200(this.panel);
    if (!z) {
      if (state == 101)
        return;
      // 1 here means a store is in progress, and the next check then returns without touching the
      // field.
      state = JPanelSnmpSettings._access$100(this.panel) ? 1 : 0;
    }
    if (!z) {
      if (state != 0)
        return;
      state = evt.getPropertyName().equalsIgnoreCase(zkmToString("")) ? 1 : 0;
    }
    if (state != 0)
      this.panel.valueField.setText(evt.getNewValue().toString());
  }

  // Decodes an XOR-masked string literal.
  private static String zkmToString(String str) {
    char[] chars = str.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      // For index 6, 6 % 5 = 1 selects 'A'; indexes 0 to 4 use the five keys in order.
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ '.');
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 'A');
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ 'P');
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ 'K');
        break;
      default:
        chars[i] = (char)(chars[i] ^ '4');
      }
    }

    return new String(chars);
  }
}
