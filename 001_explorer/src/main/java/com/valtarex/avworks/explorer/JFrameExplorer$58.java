/*
 * Shows the new appliance wizard. run calls JFrameExplorer._access$4100, then runs
 * NewApplianceWizard.showWizard with the value of _access$4600(). _access$4902(explorer, false) is
 * called after the wizard and again in finally. On an exception, a localized message is shown to
 * the user; nothing is logged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.dialogs.Message;

/** Installs/discover new appliances. */
class JFrameExplorer$58 implements Runnable
{
 private final JFrameExplorer explorer;

 JFrameExplorer$58(JFrameExplorer  explorer)
 {
    this.explorer = explorer;
 }

 public void run()
 {
    try
    {
       JFrameExplorer._access$4100(explorer);

       // show new appliance wizard
       NewApplianceWizard.showWizard(JFrameExplorer._access$4600());
       // When the wizard returns normally, _access$4902 receives false here and then once more in
       // finally.
       JFrameExplorer._access$4902(explorer, false);
    }
    catch(Exception e)
    {
       // The message text comes from the resource bundle, and the exception itself is not
       // reported.
       String message = JFrameExplorer.resources.getString(decodeString(""));
       Message.show(explorer, message);
    }
    finally
    {
       // _access$3800 runs before the final _access$4902 call on every path.
       JFrameExplorer._access$3800(explorer);
       JFrameExplorer._access$4902(explorer, false);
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
             key = 12;
             break;
          case 1:
             key = 52;
             break;
          case 2:
             key = 20;
             break;
          case 3:
             key = 113;
             break;
          default:
             key = 123;
             break;
       }
       chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
 }
}
