/*
 * Shows the explorer's options as a property sheet. run calls JFrameExplorer._access$4100 and
 * builds a JDialogPropertySheet with a localized title. It always adds the general options page,
 * and adds the telnet page only when NmmDb reports a decoded property name as supported. The sheet
 * is then passed to _access$4800. Exceptions are logged with Trace, and _access$3800 runs in
 * finally.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

/*
* Inner class to handle the Explorer's options
*/
class JFrameExplorer$57 implements Runnable
{
 private final JFrameExplorer explorer;

 JFrameExplorer$57(JFrameExplorer  explorer)
 {
    this.explorer = explorer;
 }

 public void run()
 {
    try
    {
       JFrameExplorer._access$4100(explorer);

       // show the options property sheet
       JDialogPropertySheet dPropSheet = new JDialogPropertySheet(explorer, JFrameExplorer.resources.getString(decodeString("")));

       JPanelOptionsGeneral optionsGeneral = new JPanelOptionsGeneral(dPropSheet, explorer);
       // The general page is always added first, so it comes before the optional telnet page.
       dPropSheet.addPage(optionsGeneral);

       // add the telnet page only if the database supports the property
       if (NmmDb.isPropertySupported(decodeString("")))
       {
          // The telnet page is built from the sheet alone, unlike the general page, which also
          // receives the explorer.
          JPanelOptionsTelnet optionsTelnet = new JPanelOptionsTelnet(dPropSheet);
          dPropSheet.addPage(optionsTelnet);
       }

       // show options property sheet
       JFrameExplorer._access$4800(explorer, dPropSheet);
    }
    catch(Exception e)
    {
       Trace.logError(
          decodeString(""),
          decodeString(""),
          e);
    }
    finally
    {
       // This runs after the sheet is handled and also after a logged failure.
       JFrameExplorer._access$3800(explorer);
    }
 }

 // XOR-decodes an embedded string
 private static String decodeString(String s)
 {
    char[] chars = s.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++)
    {
       int key;
       switch (i % 5)
       {
          case 0:
             key = 31;
             break;
          case 1:
             key = 92;
             break;
          case 2:
             key = 93;
             break;
          case 3:
             key = 73;
             break;
          default:
             key = 49;
             break;
       }
       chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
 }
}
