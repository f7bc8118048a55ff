/*
 * Background task for a task button. It logs the action text with newlines turned into spaces. It
 * then looks up the NMM for the item's id and calls performAction with the button's unit id array,
 * its argument string and the item, all read through the button's static _access methods.
 * ExceptionNoValue and ExceptionRequestFailed are only logged. Any other exception is logged with
 * its stack trace and shown to the user as a resource pattern formatted with the action text.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

class JFrameExplorer$AbstractActionTaskButton$1 implements Runnable
{

    private final JFrameExplorer$AbstractActionTaskButton button;

    JFrameExplorer$AbstractActionTaskButton$1(JFrameExplorer$AbstractActionTaskButton owner)
    {
        button = owner;
    }

    public void run()
    {
        Trace.logInfo(decode(""), decode("") + JFrameExplorer$AbstractActionTaskButton._access$6200(button).getText().replace('\n', ' '));
        // Declared before the try so that the catch blocks can put the handler's class name into
        // their log lines.
        InterfaceAVWorksNMM nmm = null;
        try
        {
            nmm = NmmDb.getNmm(JFrameExplorer$AbstractActionTaskButton._access$6200(button).getNmmID());
            nmm.performAction(JFrameExplorer$AbstractActionTaskButton._access$6300(button), JFrameExplorer$AbstractActionTaskButton._access$6400(button), JFrameExplorer$AbstractActionTaskButton._access$6200(button));
        }
        catch(ExceptionNoValue e)
        {
            // Only logged; no dialog is shown for this case.
            Trace.logError(decode(""), decode(""), e);
        }
        catch(ExceptionRequestFailed erf)
        {
            // A failed request is logged with the handler class and action id but without the
            // exception, and the user sees nothing.
            Trace.logError(decode(""), decode("") + nmm.getClass().getName() + " " + decode("") + JFrameExplorer$AbstractActionTaskButton._access$6200(button).getActionID());
        }
        catch(Exception e)
        {
            Trace.logError(decode(""), decode("") + nmm.getClass().getName() + " " + decode("") + JFrameExplorer$AbstractActionTaskButton._access$6200(button).getActionID(), e);
            // MessageFormat.format puts the action text in as argument 0; for example, the text
            // "Start\nUnit" is first turned into "Start Unit".
            String pattern = JFrameExplorer.resources.getString(decode(""));
            String actionText = JFrameExplorer$AbstractActionTaskButton._access$6200(button).getText().replace('\n', ' ');
            String msg = MessageFormat.format(pattern, actionText);
            // The dialog is parented on the explorer the button was built with.
            Message.show(JFrameExplorer$AbstractActionTaskButton._access$6500(button), msg);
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
                key = 117;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 28;
                break;
            default:
                key = 82;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
