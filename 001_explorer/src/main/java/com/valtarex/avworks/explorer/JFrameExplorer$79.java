/*
 * Runs one ActionItem against one unit. It looks up the handler for the item's NMM id in NmmDb and
 * calls performAction with the unit's id, the value _access$10200 returns for that unit, and the
 * item. A failed request is only logged. Any other exception is logged with its stack trace, and a
 * resource-bundle message is shown over the explorer.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JFrameExplorer$79
    implements Runnable
{

    private final ActionItem item;
    private final UnitInfo unit;
    private final JFrameExplorer explorer;

    JFrameExplorer$79(JFrameExplorer frame, ActionItem actionItem, UnitInfo unitInfo)
    {
        explorer = frame;
        item = actionItem;
        unit = unitInfo;
    }

    public void run()
    {
        try
        {
            // All three arguments are read when run executes, so the unit and item captured at
            // construction decide which action runs.
            NmmDb.getNmm(item.getNmmID()).performAction(unit.getID(), JFrameExplorer._access$10200(explorer, unit), item);
        }
        catch(ExceptionRequestFailed e)
        {
            // ExceptionRequestFailed is logged with the NMM id, unit id and item text but without
            // the exception, and no dialog is shown.
            Trace.logError(decode(""), decode("") + item.getNmmID() + " " + decode("") + unit.getID() + " " + decode("") + item.getText());
        }
        catch(Exception e)
        {
            // Every other exception, including runtime ones from getNmm or performAction, takes
            // this branch and is logged together with its stack trace.
            Trace.logError(decode(""), decode("") + item.getNmmID() + " " + decode("") + unit.getID() + " " + decode("") + item.getText(), e);
            String msg = JFrameExplorer.resources.getString(decode(""));
            Message.show(explorer, msg);
        }
    }

    // Reverses the XOR masking applied to the string literals of this class.
    private static String decode(String s)
    {
        // Each char is XORed with one of five constants chosen by its index mod 5, so the output
        // has the input's length.
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 39;
                break;
            case 1:
                key = 84;
                break;
            case 2:
                key = 80;
                break;
            case 3:
                key = 98;
                break;
            default:
                key = 100;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
