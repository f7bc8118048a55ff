/*
 * Runs the browser-path file chooser, which the panel's browse handler schedules with
 * SwingUtilities.invokeLater after setting a wait cursor on the property sheet. When the user
 * approves a file, its absolute path fills the panel's path field, Apply is enabled and the panel
 * is marked changed so its save methods write the path. Errors are logged and shown, and the
 * cursor is reset after either path.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;

class JPanelOptionsGeneral$10
   implements Runnable
{
   JPanelOptionsGeneral$10(JPanelOptionsGeneral panel, JDialogPropertySheet sheet)
   {
      this.panel = panel;
      parent = sheet;
   }

   public void run()
   {
      try
      {
         JFileChooser jfilechooser = new JFileChooser();
         jfilechooser.setPreferredSize(jfilechooser.getLayout().preferredLayoutSize(jfilechooser));

         // Stays -1 when the sheet is hidden, so no chooser opens and nothing is applied.
         int ret = -1;
         if (parent.isVisible())
         {
            ret = jfilechooser.showOpenDialog(parent);
         }

         parent.setCursor(Cursor.getPredefinedCursor(0));

         // 0 is JFileChooser.APPROVE_OPTION; a cancel or error result leaves the field untouched.
         if (ret == 0)
         {
            File file = jfilechooser.getSelectedFile();
            panel.browserPathField.setText(file.getAbsolutePath());
            panel.propertySheet.setApplyButtonEnabled(true);
            // Goes through the static bridge because setDialogHasChanged is private; without it
            // onOk and onApply would skip saving.
            JPanelOptionsGeneral._access$600(panel, true);
         }
      }
      catch(Exception exception)
      {
         Trace.logError(unscramble(""),
            unscramble("") + exception.getMessage());
         String errMsg = JPanelOptionsGeneral.resourceManager.getString(unscramble(""));
         Message.show(parent, errMsg);
      }
      parent.setCursor(Cursor.getPredefinedCursor(0));
   }

   private final JPanelOptionsGeneral panel;
   private final JDialogPropertySheet parent;

   /**
    * XORs each character with one of five constants chosen by its index mod 5, so applying it
    * twice returns the input and the length never changes.
    */
   private static String unscramble(String s)
   {
       char[] chars = s.toCharArray();
       int bytes = chars.length;
       for (int x = 0; x < bytes; x++)
       {
           int keyInt = (x % 5);
           chars[x] = (char)(chars[x] ^ (keyInt == 0 ? 0x32 : (keyInt == 1 ? 0x55 : (keyInt == 2 ? 0x38 : (keyInt == 3 ? 0x67 : 0x18)))))
;
       }
       return new String(chars);
   }
}
