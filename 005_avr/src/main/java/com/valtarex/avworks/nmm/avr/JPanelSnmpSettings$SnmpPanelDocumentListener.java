/*
 * Writes each edit of a text document into the appliance under this listener's ampKey. Every
 * insert, remove or attribute change reads the full document text and passes it to setAmpValue.
 * The result is stored through _access$1302, and _access$1400 is reported to setModified on the
 * object from _access$1500. A panel flag, read by _access$100 and written by _access$102, is
 * raised during the store; the property-change listeners return early while it is set.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.lib.debug.Trace;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

class JPanelSnmpSettings$SnmpPanelDocumentListener
  implements DocumentListener
{
  /**
   * Appliance value key written by this listener, given per field at construction.
   */
  String ampKey;
  private final JPanelSnmpSettings panel;

  JPanelSnmpSettings$SnmpPanelDocumentListener(JPanelSnmpSettings panel, String ampKey)
  {
    this.panel = panel;
    this.ampKey = ampKey;
  }

  void setValue(DocumentEvent e)
  {
    boolean z = AmpControllerAvr.skipChecks;
    boolean updating = JPanelSnmpSettings._access$100(this.panel);
    if (!z) {
      // skip events raised while a value is being stored
      if (updating)
        return;
      // Also skipped when _access$1100 returns 101, the same code that stops the property-change
      // listeners.
      if (JPanelSnmpSettings._access$1100(this.panel) == 101)
        return;
      updating = JPanelSnmpSettings._access$100(this.panel);
    }
    // When skipChecks is false this is always true, because a set flag has already returned. With
    // skipChecks set, the flag raised below stays set after the call.
    boolean resetUpdating = !z && !updating;
    try
    {
      Appliance appl = JPanelSnmpSettings._access$1200(this.panel).getAppliance();
      Document doc;
      // Reads from offset 0 to the document length, so the stored value is the whole field, not
      // just the changed span.
      String value = (doc = e.getDocument()).getText(0, doc.getLength());
      // Raised before setAmpValue so listeners checking _access$100 ignore events fired during the
      // store.
      JPanelSnmpSettings._access$102(this.panel, true);
      JPanelSnmpSettings._access$1302(this.panel, appl.setAmpValue(this.ampKey, value));
      JPanelSnmpSettings._access$1500(this.panel).setModified(JPanelSnmpSettings._access$1400(this.panel));
    }
    catch (BadLocationException ex)
    {
      // The logged text ends with ampKey. Returning skips setModified, but finally still clears
      // the flag when resetUpdating is true.
      Trace.logError(zkmToString(""), zkmToString("") + this.ampKey);
      return;
    }
    finally
    {
      if (resetUpdating)
        JPanelSnmpSettings._access$102(this.panel, false);
    }
  }

  /**
   * All three notification kinds take the same path through setValue.
   */
  public void changedUpdate(DocumentEvent e)
  {
    setValue(e);
  }

  public void insertUpdate(DocumentEvent e)
  {
    setValue(e);
  }

  public void removeUpdate(DocumentEvent e)
  {
    setValue(e);
  }

  // Decodes an XOR-masked string literal.
  private static String zkmToString(String str) {
    char[] chars = str.toCharArray();

    for (int i = 0; i < chars.length; ++i)
    {
      switch (i % 5)
      {
      case 0:
        chars[i] = (char)(chars[i] ^ '!');
        break;
      case 1:
        chars[i] = (char)(chars[i] ^ 'X');
        break;
      case 2:
        chars[i] = (char)(chars[i] ^ 0x16);
        break;
      case 3:
        chars[i] = (char)(chars[i] ^ '/');
        break;
      default:
        chars[i] = (char)(chars[i] ^ '8');
      }
    }

    return new String(chars);
  }
}
