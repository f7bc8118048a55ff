/*
 * Runnable that carries out a task button's action: it looks up the NMM object by the action's NMM
 * id and calls performAction with the button's server ids, unit type and action id. Each failure
 * is logged, and only the general exception case also shows a message to the user.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.Message;

import java.text.MessageFormat;

class JFrameExplorer$73 implements Runnable {

    private final JFrameExplorer.AbstractActionTaskButton button;

    JFrameExplorer$73(JFrameExplorer.AbstractActionTaskButton taskButton) {
        super();
        this.button = taskButton;
    }

    public void run() {
        // Newlines in the action text become spaces, so the log entry stays on one line.
        Trace.logInfo("AbstractActionTaskButton:actionPerformed", "about to launch " + button.m_aiNmmAction.getText().replace('\n', ' '));

        InterfaceAVWorksNMM inavworksnmm = null;
        try {
            inavworksnmm = NmmDb.getNmm(button.m_aiNmmAction.getNmmID());
            inavworksnmm.performAction(button.m_anServerIDs, button.m_szUnitType, button.m_aiNmmAction.getActionID());
        } catch (ExceptionNoValue exceptionnovalue) {
            Trace.logError("AbstractActionTaskButton:actionPerformed", "The NMM class was not found for the action", exceptionnovalue);
        } catch (ExceptionRequestFailed exceptionrequestfailed) {
            Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + inavworksnmm.getClass().getName() + " " + "Action ID=" + button.m_aiNmmAction.getActionID());
        } catch (Exception exception) {
            Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method failed for NMM class=" + inavworksnmm.getClass().getName() + " " + "Action ID=" + button.m_aiNmmAction.getActionID(), exception);
            // MessageFormat fills the resource pattern's first placeholder with the action text,
            // flattened to one line, and the result is shown over the button's frame.
            String s = JFrameExplorer.res.getString("JFrameExplorer_Could_Not_Execute_Function");
            String s1 = button.m_aiNmmAction.getText().replace('\n', ' ');
            String s2 = MessageFormat.format(s, s1);
            Message.show(button.frame, s2);
        }
    }
}
