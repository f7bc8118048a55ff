/*
 * Builds and shows the migrate wizard as a Runnable. The pages are, in order, a welcome page,
 * appliance selection, name copying, progress and a completion page. run calls
 * JFrameExplorer._access$4100 before building anything and calls _access$3800 in its finally
 * block, so that second call follows both a finished wizard and a failure. Every title, text and
 * the image path come from JFrameExplorer.resources or the resource class through keys passed
 * through decodeString. Any exception is logged with Trace and not rethrown.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import javax.swing.ImageIcon;

/*
 * Inner class to handle the migrate wizard inside a thread
 */
class JFrameExplorer$52 implements Runnable
{
   /**
    * Frame passed to the _access helpers; it is set once in the constructor and never reassigned.
    */
   private final JFrameExplorer explorer;

   JFrameExplorer$52(JFrameExplorer  explorer)
   {
      this.explorer = explorer;
   }

   public void run()
   {
      try
      {
         JFrameExplorer._access$4100(explorer);
         // The wizard is constructed with whatever JFrameExplorer._access$4600() returns, not with
         // the explorer field.
         JDialogWizard migrateWizard = new JDialogWizard(JFrameExplorer._access$4600());

         // Welcome page
         ImageIcon wizardImage = new ImageIcon((JFrameExplorer.resourceClass == null
               ? (JFrameExplorer.resourceClass = JFrameExplorer.class$(decodeString("")))
               : JFrameExplorer.resourceClass).getResource(decodeString("")));
         // The first integer argument of each page rises in the order the pages are added: 1 for
         // welcome, then 2, 3 and 4 for the panels and 5 for completion. Keep that sequence in
         // step if a page is inserted. The same wizardImage is reused on the completion page.
         migrateWizard.addWelcomePage(1, 2, JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), wizardImage);
         migrateWizard.setWizardButtons(10);
         migrateWizard.setDefaultButton(2);

         // Select appliances page
         JPanelMigrateWizardSelectAppliances panelMigrateWizardSelectAppliances = new JPanelMigrateWizardSelectAppliances(migrateWizard, 2, JFrameExplorer.resources.getString(decodeString("")));
         migrateWizard.addInteriorPage(JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), null, panelMigrateWizardSelectAppliances);

         // Copy names page
         JPanelMigrateWizardCopyNames panelMigrateWizardCopyNames = new JPanelMigrateWizardCopyNames(migrateWizard, 3, JFrameExplorer.resources.getString(decodeString("")));
         migrateWizard.addInteriorPage(JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), null, panelMigrateWizardCopyNames);

         // Progress page
         JPanelMigrateWizardProgress panelMigrateWizardProgress = new JPanelMigrateWizardProgress(migrateWizard, 4, JFrameExplorer.resources.getString(decodeString("")));
         migrateWizard.addInteriorPage(JFrameExplorer.resources.getString(decodeString("")), JFrameExplorer.resources.getString(decodeString("")), null, panelMigrateWizardProgress);

         // Four values are stored on the wizard under decoded keys: three localized strings and
         // Integer 4.
         migrateWizard.putValue(decodeString(""), JFrameExplorer.resources.getString(decodeString("")));
         migrateWizard.putValue(decodeString(""), JFrameExplorer.resources.getString(decodeString("")));
         migrateWizard.putValue(decodeString(""), JFrameExplorer.resources.getString(decodeString("")));
         migrateWizard.putValue(decodeString(""), new Integer(4));

         // Completion page
         migrateWizard.addCompletionPage(5, JFrameExplorer.resources.getString(decodeString("")), wizardImage);

         // Paint it
         migrateWizard.setResizable(true);
         // pack sizes the dialog while resizing is still allowed, and resizing is turned off
         // afterwards so that packed size stays fixed.
         migrateWizard.pack();
         migrateWizard.setResizable(false);
         migrateWizard.setVisible(true);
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
         // This runs after a normal return and after a logged exception alike.
         JFrameExplorer._access$3800(explorer);
      }
   }

   // XOR-decodes an embedded string
   private static String decodeString(String s)
   {
      // Returns a new string of the same length in which each character is XORed with a key picked
      // by its index modulo 5. For example, index 7 gives 7 % 5 = 2 and uses the case-2 key.
      // Because XOR undoes itself, decoding the result again gives back the input.
      char[] chars = s.toCharArray();
      int length = chars.length;
      for (int i = 0; i < length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 119;
               break;
            case 1:
               key = 43;
               break;
            case 2:
               key = 25;
               break;
            case 3:
               key = 81;
               break;
            default:
               key = 59;
               break;
         }
         // Every key is below 128, so only the low seven bits of a character can flip, and the
         // cast back to char loses nothing.
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
