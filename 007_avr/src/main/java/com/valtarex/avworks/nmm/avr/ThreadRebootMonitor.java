package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

/**
 * This thread monitors the reboot state of the appliance so we know when it is
 * safe to reconnect
 */
class ThreadRebootMonitor extends Thread
{
	/** The last state detected */
	int lastRebootStatus = -1;

	/** The current state */
	int rebootStatus;

	/** used to signal a request to stop this thread */
	boolean stopped = false;

	/** whether a session needs to be requested before exiting */
	boolean sessionRequested = false;

	/** A reference to the firmware upgrade dialog */
	private final JDialogUpgradeApplianceFirmware firmwareDialog;

	/**
	 * Constructs a new thread to monitor the firmware upgrade
	 *
	 * @param firmwareDialog The firmware upgrade dialog
	 */
	ThreadRebootMonitor(final JDialogUpgradeApplianceFirmware firmwareDialog)
	{
		super(decodeString(""));

		this.firmwareDialog = firmwareDialog;
	}

	/**
	 * An action to perform after startup
	 */
	public void run()
	{
		//used to track when the reboot actually starts
		boolean rebootStarted = false;

		try
		{
			//used to invoke the gui specific behavior
			RebootStatusMonitorRunnable rebootStatusMonitor = new RebootStatusMonitorRunnable(ThreadRebootMonitor.this);

			//repeat until we're told to exit
			while(!ThreadRebootMonitor.this.stopped)
			{
				try
				{
					//get the current reboot status
					ThreadRebootMonitor.this.rebootStatus = ThreadRebootMonitor.this.firmwareDialog.getRebootStatus();

					//detect whether the reboot has started yet
					if(!rebootStarted)
					{
						if(ThreadRebootMonitor.this.rebootStatus == 2)
						{
							rebootStarted = true;

							Trace.logInfo(decodeString(""),
										  decodeString(""));
						}
						else if(ThreadRebootMonitor.this.rebootStatus == 3)
						{
							rebootStarted = true;

							Trace.logInfo(decodeString(""),
										  decodeString(""));
						}
					}

					//the reboot has not started yet
					if(!rebootStarted)
					{
						ThreadRebootMonitor.this.rebootStatus = -5;
						Trace.logInfo(decodeString(""),
									  decodeString(""));
					}
				}
				catch(final ExceptionRequestFailed requestFailed)
				{
					Trace.logError(decodeString(""),
								   new StringBuffer().append(decodeString("")).append(requestFailed.getMessage()).toString(), requestFailed);

					//a failed request counts as the reboot having started
					rebootStarted = true;

					Trace.logInfo(decodeString(""),
								  decodeString(""));
				}

				//display any necessary gui state behavior
				synchronized(rebootStatusMonitor)
				{
					SwingUtilities.invokeLater(rebootStatusMonitor);

					rebootStatusMonitor.wait();
				}

				//check whether a new connection should be made once the appliance returns to the normal state
				if(ThreadRebootMonitor.this.sessionRequested)
				{
					if(!ThreadRebootMonitor.this.firmwareDialog.openAsmpSession())
					{
						Trace.logError(decodeString(""),
									   decodeString(""));
						ThreadRebootMonitor.this.stopped = true;

						if(ThreadRebootMonitor.this.firmwareDialog.isShowing())
						{
							String msg = MessageFormat.format(JDialogUpgradeApplianceFirmware.resources.getString(decodeString("")),
									AVWorksBranding.getApplianceName(true));

							Message.show(ThreadRebootMonitor.this.firmwareDialog, msg);
						}

						ThreadRebootMonitor.this.firmwareDialog.closeDialog();

						ThreadRebootMonitor.this.firmwareDialog.controller.closeAmp();
					}
				}

				//if we need to clean up
				if(ThreadRebootMonitor.this.stopped)
				{
					break;
				}

				//suspend 1 second, then continue in the loop
				Thread.sleep(1000);
			}
		}
		catch(final Exception exception)
		{
			if(ThreadRebootMonitor.this.firmwareDialog.isShowing())
			{
				ThreadRebootMonitor.this.firmwareDialog.controller.showException(null,
																				 ThreadRebootMonitor.this.firmwareDialog.getTraceContext(),
																				 JDialogUpgradeApplianceFirmware.resources.getString(decodeString("")),
																				 exception);
			}

			ThreadRebootMonitor.this.stopped = true;

			//close the dialog
			ThreadRebootMonitor.this.firmwareDialog.closeDialog();

			//close the connection
			ThreadRebootMonitor.this.firmwareDialog.controller.closeAmp();
		}
	}

	/**
	 * Gives the status runnable access to the firmware upgrade dialog
	 *
	 * @param monitor The monitor holding the dialog
	 * @return The firmware upgrade dialog
	 */
	static JDialogUpgradeApplianceFirmware accessFirmwareDialog(final ThreadRebootMonitor monitor)
	{
		return monitor.firmwareDialog;
	}

	/**
	 * Decodes a string by xor with a repeating five value key
	 */
	private static String decodeString(final String encoded)
	{
		char[] chars = encoded.toCharArray();
		int length = chars.length;

		for(int i = 0; i < length; i++)
		{
			int key;

			switch(i % 5)
			{
				case 0:
					key = 87;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 85;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}
}
