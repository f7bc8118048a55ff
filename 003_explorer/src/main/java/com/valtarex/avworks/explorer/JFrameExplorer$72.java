/*
 * Task that performs the NMM action bound to a task button. It logs the launch, looks up the NMM
 * implementation by the action's NMM ID, and calls performAction with the button's server IDs,
 * unit type and action ID. ExceptionNoValue and ExceptionRequestFailed are only logged. Any other
 * exception is logged and also shown to the user in a message.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.Message;

import java.text.MessageFormat;

class JFrameExplorer$72 implements Runnable {

	public void run() {

		// Newlines in the action text become spaces so the log entry stays on one line.
		Trace
				.logInfo(
						"AbstractActionTaskButton:actionPerformed",
						"about to launch "
								+ m_abstractActionTaskButton.m_aiNmmAction.getText().replace(
										'\n',
										' '));
		// Declared outside the try so the catch blocks can name the NMM class in their log
		// messages.
		InterfaceAVWorksNMM nmm = null;
		try {
			nmm = NmmDb.getNmm(m_abstractActionTaskButton.m_aiNmmAction.getNmmID());
			nmm.performAction(
					m_abstractActionTaskButton.m_anServerIDs,
					m_abstractActionTaskButton.m_szUnitType,
					m_abstractActionTaskButton.m_aiNmmAction.getActionID());
		}
		catch (ExceptionNoValue liere) {
			// Treated as no NMM class being found for the action, and logged without telling the
			// user.
			Trace.logError("AbstractActionTaskButton:actionPerformed", "The NMM class was not "
					+ "found for the action", liere);
		}
		catch (ExceptionRequestFailed erfe) {
			// Logged without the exception object and without a user message.
			Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method "
					+ "failed for NMM class=" + nmm.getClass().getName() + " " + "Action ID="
					+ m_abstractActionTaskButton.m_aiNmmAction.getActionID());
		}
		catch (Exception e) {
			// Logged with its exception, then the user sees the IDS_Could_Not_Execute_Function
			// text filled with the action's one-line text.
			Trace.logError("AbstractActionTaskButton:actionPerformed", "The performAction method "
					+ "failed for NMM class=" + nmm.getClass().getName() + " " + "Action ID="
					+ m_abstractActionTaskButton.m_aiNmmAction.getActionID(), e);

			// Tell the user that the function could not be executed
			final String szMessage = MessageFormat.format(
					JFrameExplorer.res.getString("IDS_Could_Not_Execute_Function"),
					m_abstractActionTaskButton.m_aiNmmAction.getText().replace('\n', ' '));
			Message.show(m_abstractActionTaskButton.this$0, szMessage);
		}
	}

	/**
	 * Creates the task that performs the button's NMM action.
	 */
	JFrameExplorer$72(final JFrameExplorer.AbstractActionTaskButton target) {

		m_abstractActionTaskButton = target;
	}

	/**
	 * Button that supplies the action, server IDs and unit type.
	 */
	private final JFrameExplorer.AbstractActionTaskButton m_abstractActionTaskButton;
}
