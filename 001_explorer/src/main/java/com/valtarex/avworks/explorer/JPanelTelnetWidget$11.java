/*
 * Runs on the Swing event thread to let the user pick an external telnet program. It opens a file
 * chooser over the property sheet, and an approved choice writes the file's absolute path into the
 * widget's path field. It logs any failure and shows a message. It always returns the property
 * sheet's cursor to the default, clearing the wait cursor the widget set before queuing this task.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

import java.awt.Cursor;
import java.io.File;

import javax.swing.JFileChooser;

class JPanelTelnetWidget$11
    implements Runnable
{
    /**
     * Parent for the chooser and the error message, and the component whose cursor is reset.
     */
    private final JDialogPropertySheet sheet;
    /**
     * Widget whose path field receives the chosen file.
     */
    private final JPanelTelnetWidget widget;

    JPanelTelnetWidget$11(JPanelTelnetWidget widget, JDialogPropertySheet sheet)
    {
        this.widget = widget;
        this.sheet = sheet;
    }

    public void run()
    {
        try
        {
            JFileChooser chooser = new JFileChooser();

            /* Size the dialog to its layout. */
            chooser.setPreferredSize(chooser.getLayout()
                                            .preferredLayoutSize(chooser));

            // If the sheet was hidden after the task was queued, no chooser opens, and the final
            // cursor reset still runs.
            if (sheet.isVisible())
            {
                int result = chooser.showOpenDialog(sheet);

                // Restores the cursor as soon as the chooser closes, whether the user approved or
                // cancelled.
                sheet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                if (result == JFileChooser.APPROVE_OPTION)
                {
                    File file = chooser.getSelectedFile();
                    // Setting the text fires the widget's document listener, so its change
                    // listener hears of the new path.
                    widget.pathField.setText(file.getAbsolutePath());
                }
            }
        }
        catch (Exception ex)
        {
            Trace.logError(decodeString(""),
                     ex.getMessage(), ex);
            // The user sees a localized message, while the exception text goes only to the log.
            String message = JPanelTelnetWidget.resources.getString(decodeString(""));
            Message.show(sheet, message);
        }

        // Reached after success, after a caught exception and when the sheet is hidden, so the
        // wait cursor never stays on.
        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /* Restores a masked string literal. */
    private static String decodeString(String s)
    {
        // XORs each character with a key chosen by its index mod 5, cycling 75, 5, 21, 117, 2; for
        // example index 7 gives 7 % 5 = 2, so key 21.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 2;
                    break;
            }
            // XOR is its own inverse, so applying the same key cycle twice returns the input
            // unchanged.
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
