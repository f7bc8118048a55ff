/*
 * Runs on the Swing event thread each time the polling thread hands it over through invokeLater,
 * and turns the reboot status held in the monitor into changes to the firmware dialog. When the
 * status has changed, it switches the dialog's status card, may reset every panel and clear
 * version data, and sets the monitor's stopped and sessionRequested flags, which that thread reads
 * once it wakes. Every run ends by notifying waiters on this object, which releases the polling
 * thread blocked in wait().
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * <p/>
 * Performs the tasks necessary to reflect the current reboot state of the
 * appliance in the GUI.
 */

class RebootStatusMonitorRunnable implements Runnable
{
	/** Is a message showing? */
	boolean messageShown;

	/** The parent thread that monitors the reboot */
	private final ThreadRebootMonitor monitor;

	/**
	 * Create an object which is run when the reboot state changes.
	 *
	 * @param monitor The monitor that detects the reboot state of the appliance
	 */
	RebootStatusMonitorRunnable(final ThreadRebootMonitor monitor)
	{
		// The monitor holds the status fields and flags shared with the polling thread; the dialog
		// is reached only through accessFirmwareDialog.
		this.monitor = monitor;

		// One instance is reused for every poll, so this flag lasts across runs: case 6 sets it,
		// and case 1 reads and clears it to choose a status card.
		this.messageShown = false;
	}

	public void run()
	{
		try
		{
			//only react when the status has changed since the last run
			if(monitor.rebootStatus != monitor.lastRebootStatus)
			{
				// The status is recorded before the switch, so each change is handled once even if
				// its case throws. Because lastRebootStatus starts at -1, the first run reacts to
				// any other status.
				monitor.lastRebootStatus = monitor.rebootStatus;

				switch(monitor.rebootStatus)
				{
					// The polling thread sets -5 while it has seen neither status 2 nor status 3.
					case -5:

						Trace.logInfo(decodeString(""),
									  decodeString(""));
						ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																							decodeString(""));
						break;

					case 1:

						Trace.logInfo(decodeString(""),
									  decodeString(""));

						// The list is a raw Vector, so each element is cast to PanelTreePathPair
						// to reach its panel.
						Vector panels = ThreadRebootMonitor.accessFirmwareDialog(monitor).controller.getPanelList();

						for(int i = 0; i < panels.size(); i++)
						{
							final InterfaceAmpPanel targetPanel = ((PanelTreePathPair) panels.elementAt(i)).getPanel();

							Trace.logInfo(decodeString(""),
										  new StringBuffer().append(decodeString("")).append(targetPanel.getPanelTitle()).toString());

							//reset the modified state of the panel
							targetPanel.setIsModified(false);

							//reset the panel state
							targetPanel.setPanelState(101);
						}

						ThreadRebootMonitor.accessFirmwareDialog(monitor).controller.clearMibMajorVersion();

						ThreadRebootMonitor.accessFirmwareDialog(monitor).controller.clearMibMinorVersion();

						// True only if case 6 ran earlier, which selects a different status card.
						if(messageShown)
						{
							//update the status panel
							ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																								decodeString(""));

							messageShown = false;
						}
						else
						{
							//update the status panel
							ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																								decodeString(""));
						}

						ThreadRebootMonitor.accessFirmwareDialog(monitor).enableDialog(true);

						// Once this run notifies, the polling thread sees sessionRequested and
						// tries openAsmpSession, then leaves its loop because stopped is set.
						monitor.stopped = true;

						monitor.sessionRequested = true;

						ThreadRebootMonitor.accessFirmwareDialog(monitor).rebooting = false;

						break;

					// The polling thread also counts these statuses as the reboot having started;
					// here only the card changes and polling goes on.
					case 2:
					case 3:

						ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																							decodeString(""));
						break;

					// Ends monitoring like case 1, but leaves the panels and version data
					// unchanged.
					case 4:
					case 5:

						ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																							decodeString(""));

						ThreadRebootMonitor.accessFirmwareDialog(monitor).enableDialog(true);

						monitor.stopped = true;

						monitor.sessionRequested = true;

						ThreadRebootMonitor.accessFirmwareDialog(monitor).rebooting = false;

						monitor.sessionRequested = true;

						break;

					case 6:

						Trace.logInfo(decodeString(""),
									  decodeString(""));
						ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																							decodeString(""));

						String msg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString(decodeString("")), JDialogUpgradeApplianceFirmware.accessMessageArgument());

						Message.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).controller.getMainFrame(), msg);

						// Stays true until a later terminal case or the exception path sets it
						// back to false.
						ThreadRebootMonitor.accessFirmwareDialog(monitor).rebooting = true;

						messageShown = true;

						break;

					default:

						// Any status not listed is logged as an error and ends monitoring as a
						// terminal state does.
						Trace.logError(ThreadRebootMonitor.accessFirmwareDialog(monitor).getTraceContext(), decodeString(""));
						ThreadRebootMonitor.accessFirmwareDialog(monitor).statusLayout.show(ThreadRebootMonitor.accessFirmwareDialog(monitor).statusPanel,
																							decodeString(""));

						ThreadRebootMonitor.accessFirmwareDialog(monitor).enableDialog(true);

						monitor.stopped = true;

						monitor.sessionRequested = true;

						ThreadRebootMonitor.accessFirmwareDialog(monitor).rebooting = false;
				}
			}

		}
		catch(final Exception exception)
		{
			// A failure while updating the GUI ends monitoring the same way a terminal status
			// does.
			ThreadRebootMonitor.accessFirmwareDialog(monitor).enableDialog(true);

			monitor.stopped = true;

			monitor.sessionRequested = true;

			ThreadRebootMonitor.accessFirmwareDialog(monitor).rebooting = false;

			// The error is shown only while the dialog is on screen.
			if(ThreadRebootMonitor.accessFirmwareDialog(monitor).isShowing())
			{
				String message = JDialogUpgradeApplianceFirmware.resources.getString(decodeString(""));

				ThreadRebootMonitor.accessFirmwareDialog(monitor).controller.showException(null, ThreadRebootMonitor.accessFirmwareDialog(monitor).getTraceContext(), message, exception);
			}
		}

		// This must run on every path, the exception path included, because the polling thread
		// calls wait() on this object after each invokeLater and stays blocked until notified.
		synchronized(this)
		{
			this.notify();
		}
	}

	/**
	 * Decodes a string by xor with a repeating five value key
	 */
	private static String decodeString(final String encoded)
	{
		// toCharArray gives a new array, so the input string is left unchanged.
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for(int i = 0; i < length; i++)
		{
			int key;

			// The key depends on the index mod 5; for example, index 7 gives 2 and uses the case-2
			// key. Since XOR undoes itself, applying the same key twice returns the input.
			switch(i % 5)
			{
				case 0:
					key = 119;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 75;
					break;
				default:
					key = 89;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}
}
