/*
 * Swing action that switches the explorer's view style. It compares the value of _access$3200 with
 * the selection of _access$6600. When they differ, it logs, stores the new selection through
 * _access$3202, then calls _access$6700 and _access$6800 in that order. A failed request is logged
 * and reported in a dialog built from the resources bundle; ExceptionNoValue is only logged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JFrameExplorer$AbstractActionViewSelectorButton extends AbstractAction
{

    private final JFrameExplorer explorer;

    public JFrameExplorer$AbstractActionViewSelectorButton(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        try
        {
            int desiredStyle = JFrameExplorer._access$3200(explorer);
            if(!AbstractTableModelUnitList.bypass)
            {
                // Choosing the style already in use returns before any store or refresh, so
                // repeated clicks on the same choice do no work.
                if(desiredStyle == JFrameExplorer._access$6600(explorer).getSelection())
                    return;
                Trace.logInfo(decode(""), decode(""));
                JFrameExplorer._access$3202(explorer, JFrameExplorer._access$6600(explorer).getSelection());
            }
            // An exception from _access$6700 skips _access$6800, after the new style has already
            // been stored.
            JFrameExplorer._access$6700(explorer);
            JFrameExplorer._access$6800(explorer);
        }
        catch(ExceptionRequestFailed erf)
        {
            Trace.logError(decode(""), decode(""));
            String msg = JFrameExplorer.resources.getString(decode(""));
            Message.show(explorer, msg);
        }
        catch(ExceptionNoValue certainlyweshouldallowexceptionstocontinuedebugging)
        {
            // Logged only, with no dialog for the user.
            Trace.logError(decode(""), decode(""));
        }
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s)
    {
        // Each char is XORed with one of five constants picked by its index mod 5, so the output
        // has the input's length.
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 51;
                break;
            case 1:
                key = 81;
                break;
            case 2:
                key = 124;
                break;
            case 3:
                key = 72;
                break;
            default:
                key = 65;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
