package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * RebootMonitor monitors the Appliance's reboot status and reports certain
 * events to the user.
 */
class JDialogUpgradeApplianceFirmware$ThreadRebootMonitor extends Thread
{
	private final JDialogUpgradeApplianceFirmware firmware;
	
	// stores the last known status of the Appliance
	int lastStatus = -1;
	
	// stores the current reboot status of the Appliance
	int rebootStatus;
	
	boolean cancelled = false;
	
	boolean updateReady = false;
	
	JDialogUpgradeApplianceFirmware$ThreadRebootMonitor(JDialogUpgradeApplianceFirmware firmware)
	{
		super(decodeString("")); // $NON-NLS-1$
		this.firmware = firmware;
	}
	
	public void run()
	{
		boolean waitForReboot = false;
		try
		{
			JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable statusUpdateRunnable = new JDialogUpgradeApplianceFirmware$ThreadRebootMonitor$RebootStatusMonitorRunnable(this);
			
			// Keep checking the status until told to cancel
			while (!cancelled)
			{
				
				try
				{
					rebootStatus = firmware.getRebootStatus();

					// until a shutdown status has been seen, the Appliance
					// is reported as still running
					if (waitForReboot == false && (rebootStatus == 2 || rebootStatus == 3))
					{
						waitForReboot = true;
						Trace.logInfo(decodeString(""), // $NON-NLS-1$
							decodeString("")); // $NON-NLS-1$
					}
					
					if (waitForReboot == false)
					{
						rebootStatus = -5;
						Trace.logInfo(decodeString(""), // $NON-NLS-1$
							decodeString("")); // $NON-NLS-1$
					}
				}
				catch (ExceptionRequestFailed e)
				{
					// the status is not available; from now on the
					// statuses are reported as they are read
					waitForReboot = true;
					Trace.logError(decodeString(""), // $NON-NLS-1$
					decodeString("") + e.getMessage(), e); //$NON-NLS-1$
					
					Trace.logInfo(decodeString(""), // $NON-NLS-1$
						decodeString("")); // $NON-NLS-1$
				}
				
				// let the Swing thread update the dialog and wait until it is done
				synchronized (statusUpdateRunnable)
				{
					SwingUtilities.invokeLater(statusUpdateRunnable);
					statusUpdateRunnable.wait();
				}
				
				if (updateReady)
				{
					if (firmware.openAsmpSession())
					{
						// need to reset the amp since we have rebooted
						firmware.amp.resetAmp();
						
						// do any mib specific setup operations
						firmware.mibSpecificSetup();
						
						Trace.logInfo(decodeString(""), // $NON-NLS-1$
							decodeString("")); // $NON-NLS-1$
						
						firmware.enableDialog(true);
					}
					else
					{
						// update failure, but we need to close this dialog
						Trace.logError(decodeString(""), decodeString(""));
						cancelled = true;
						if (firmware.isShowing())
						{
							String msg = MessageFormat.format(
								JDialogUpgradeApplianceFirmware.resourceManager.getString(decodeString("")), //$NON-NLS-1$
								new Object[] {AVWorksBranding.getApplianceName(true)});
							
							Message.show(firmware, msg);
						}
						firmware.closeDialog();
						firmware.amp.closeAmp();
					}
				}
				
				if (cancelled)
					break;
				
				sleep(1000);
			}
		}
		catch (Exception e)
		{
			// update failure, but we need to close this dialog
			cancelled = true;
			
			if (firmware.isShowing())
			{
				String exceptionText = JDialogUpgradeApplianceFirmware.resourceManager.getString(decodeString("")); //$NON-NLS-1$
				firmware.amp.showException(null, firmware.getTraceContext(),
					exceptionText, e);
			}
			
			firmware.closeDialog();
			firmware.amp.closeAmp();
		}
	}
	
	static JDialogUpgradeApplianceFirmware getFirmware(JDialogUpgradeApplianceFirmware$ThreadRebootMonitor monitor)
	{
		return monitor.firmware;
	}
	
	// decodes a string stored in encoded form
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 31;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 113;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
