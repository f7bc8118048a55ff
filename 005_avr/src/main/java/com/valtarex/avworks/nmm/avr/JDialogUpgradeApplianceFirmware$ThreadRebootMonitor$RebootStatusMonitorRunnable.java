/*
 * Runs on the Swing event thread once per polling round of the reboot monitor thread, turning the
 * status that thread last stored into a change of the dialog's status card. It acts only when the
 * status differs from the one handled before, so repeated polls with the same value leave the
 * screen alone. Statuses 1, 4, 5 and any unlisted value set the monitor's cancelled and
 * updateReady flags and clear rebootRequested, which the monitor thread acts on after it wakes.
 * Every run ends by notifying the monitor, which waits on this object.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Updates the dialog on the Swing thread according to the reboot status
 * last read by the monitor thread.
 */
class JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable implements Runnable
{
	/**
	 * Shared with the monitor thread, whose status and flag fields this runnable reads and writes.
	 */
	private final JDialogUpgradeApplianceFirmware$ThreadRebootMonitor monitor;
	/**
	 * Carries across runs: status 6 sets it after showing the version message, and status 1 then
	 * picks a different card and resets it.
	 */
	boolean messageShown;
	
	JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor monitor)
	{
		this.monitor = monitor;
		// initially, nothing is displayed to the user as the status is unknown
		messageShown = false;
	}
	
	public void run()
	{
		// Copy taken before the switch, so case 1 sees whether the message was shown in an earlier
		// run.
		boolean origMessage = messageShown;
		try
		{
			// get the last known status so that the updates to the screen
			// only happen when there is something to display to the user
			int status = monitor.rebootStatus;
			// lastStatus starts at -1 in the monitor, so the first status read other than -1 is
			// handled; a sequence such as 2, 2, 3 updates the card only at the first 2 and at the
			// 3.
			if (status != monitor.lastStatus)
			{
				monitor.lastStatus = monitor.rebootStatus;
				
				switch (monitor.rebootStatus)
				{
					// The monitor substitutes -5 while it has not yet seen status 2 or 3, or had a
					// failed status request.
					case -5:
						Trace.logInfo(decodeString(""), // $NON-NLS-1$
							decodeString("")); // $NON-NLS-1$
						
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						break;
						
					// Resets every panel and the cached versions, then stops monitoring so the
					// monitor thread can reconnect.
					case 1:
						Trace.logInfo(decodeString(""), // $NON-NLS-1$
							decodeString("")); // $NON-NLS-1$
						
						// reset the state of every panel
						Vector pathList = JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).amp.getPanelList();
						for (int i = 0; i < pathList.size(); i++)
						{
							InterfaceAmpPanel panel = ((PanelTreePathPair) pathList.elementAt(i)).getPanel();
							Trace.logInfo(decodeString(""),
								decodeString("") + panel.getPanelTitle()); // $NON-NLS-1$
							panel.setIsModified(false);
							// Marking panels unmodified keeps stale edits from before the reboot
							// from being treated as pending changes.
							panel.setPanelState(101);
						}
						// clear the cached MIB versions
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).amp.clearMibMajorVersion();
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).amp.clearMibMinorVersion();
						
						// The card shown depends on whether status 6 showed the version message in
						// an earlier run.
						if (origMessage == true)
						{
							JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
									decodeString("")); // $NON-NLS-1$
							
							// prevent this message from showing again
							messageShown = false;
						}
						else
						{
							JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
									decodeString("")); // $NON-NLS-1$
						}
						
						// Once woken, the monitor thread sees updateReady, opens a session, resets
						// the amp and re-enables the dialog, or closes the dialog if the session
						// fails.
						monitor.cancelled = true;
						monitor.updateReady = true;
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).rebootRequested = false;
						break;
						
					// Statuses 2 and 3 only switch the card; monitoring continues.
					case 2:
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						break;
						
					case 3:
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						break;
						
					// Ends monitoring like status 1, but without resetting the panels.
					case 4:
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						
						monitor.cancelled = true;
						monitor.updateReady = true;
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).rebootRequested = false;
						break;
						
					// Ends monitoring like status 4.
					case 5:
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						
						monitor.cancelled = true;
						monitor.updateReady = true;
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).rebootRequested = false;
						break;
						
					case 6:
						// show the firmware version and mark that a reboot was requested
						Trace.logInfo(decodeString(""), // $NON-NLS-1$
							decodeString("")); // $NON-NLS-1$
						
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						
						// get the version of firmware
						String firmwareVersionMsg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resourceManager.getString(decodeString("")), //$NON-NLS-1$
							JDialogUpgradeApplianceFirmware.getFirmwareVersion());
						Message.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).amp.getMainFrame(), firmwareVersionMsg);
						
						// Monitoring continues after this status; only rebootRequested and
						// messageShown change.
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).rebootRequested = true;
						messageShown = true;
						break;
						
					default:
						// Any other status is treated as an error and ends monitoring.
						Trace.logError(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).getTraceContext(), decodeString(""));
						
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusLayout.show(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).statusPanel, 
								decodeString("")); // $NON-NLS-1$
						
						monitor.cancelled = true;
						monitor.updateReady = true;
						JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).rebootRequested = false;
						break;
				}
			}
		}
		catch (Exception e)
		{
			// stop monitoring on any failure
			monitor.cancelled = true;
			monitor.updateReady = true;
			JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).rebootRequested = false;
			
			// Monitoring stops on failure either way, but the exception is shown only while the
			// dialog is still on screen.
			if (JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).isShowing())
			{
				String summary = JDialogUpgradeApplianceFirmware.resourceManager.getString(decodeString("")); //$NON-NLS-1$
				JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).amp.showException(null, JDialogUpgradeApplianceFirmware$ThreadRebootMonitor.getFirmware(monitor).getTraceContext(),
						summary, e);
			}
		}
		
		// notify the thread that queued this runnable on the Swing
		// event queue that the update has completed
		synchronized (this)
		{
			// Runs even after a failure, since the monitor thread waits without a timeout. Because
			// the monitor calls wait inside its own synchronized block on this object, this block
			// cannot run until that wait releases the lock, so the notify is not lost.
			notify();
		}
	}
	
	// decodes a string stored in encoded form
	private static String decodeString(String s)
	{
		// Each character is XORed with one of five keys picked by its index modulo 5; index 7
		// gives 7 % 5 = 2 and key 82. Applying the method twice returns the input.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 70;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
	
}
