/*
 * Background worker that adds discovered appliances one at a time through the NMM that NmmDb
 * returns for each appliance, and records a display name and status text for each. Each
 * performTask call handles the next appliance and posts a progress update; once the list is
 * exhausted it calls stopThread. cleanup deletes any IDs queued in indexesToRemove and broadcasts
 * a database-modified event if anything remains added. It then marks unreached appliances and
 * calls the panel's gotoNextPage. The panel reads the outcome through wasError and getErrorStatus.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ThreadContinuous;

import java.util.Vector;

import javax.swing.SwingUtilities;

class JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances extends ThreadContinuous
{

	JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances(JPanelDiscoverWizardAddingAppliances p, Vector app)
	{
		super(10L);
		addedAppliances = new Vector();
		nextIndex = 0;
		total = 0;
		processed = 0;
		indexesToRemove = new Vector();
		statusRows = null;
		hadError = false;
		panel = p;
		appliances = app;
		// One two-column row (name, status) per input appliance, indexed the same way as the
		// appliance vector.
		statusRows = new String[appliances.size()][2];
		total = 0;
		processed = 0;
		// Leaves total equal to appliances.size(). An empty vector gives 0, but updateProgress
		// then never runs, because performTask only calls it after processing an element.
		int i = 0;
		do
		{
			if(i >= appliances.size())
				break;
			total++;
			ApplianceInfo info = (ApplianceInfo)app.elementAt(i);
			i++;
		} while(true);
	}

	// Adds the next appliance per call and stops the thread once all are processed.
	protected void performTask()
	{
		Trace.logInfo(decodeString(""), decodeString(""));
		String error = "";
		if(nextIndex < appliances.size())
		{
			ApplianceInfo info = null;
			try
			{
				info = (ApplianceInfo)appliances.elementAt(nextIndex);
				InterfaceAVWorksNMM nmm = NmmDb.getNmm(info.getNmmID());
				// While the panel's stopRequested flag is set, the appliance is not added and gets
				// the stop status text instead.
				if(panel.stopRequested)
				{
					Trace.logInfo(decodeString(""), decodeString(""));
					error = JPanelDiscoverWizardAddingAppliances.resources.getString(decodeString(""));
				} else
				{
					nmm.addAppliance(info);
				}
			}
			catch(Exception ex)
			{
				Trace.logError(decodeString(""), (new StringBuffer()).append(decodeString("")).append(ex.getMessage()).toString());
				error = JPanelDiscoverWizardAddingAppliances.resources.getString(decodeString(""));
			}
			// An empty error means success and the row gets the success text; any non-empty status
			// sets hadError, which picks the branch gotoNextPage takes.
			if(error.length() != 0)
				hadError = true;
			else
				error = JPanelDiscoverWizardAddingAppliances.resources.getString(decodeString(""));
			// The address is shown when the appliance has no name.
			String name = info.getName();
			if(name.length() == 0)
				name = info.getAddress();
			statusRows[nextIndex][0] = name;
			statusRows[nextIndex][1] = error;
			// Every processed appliance is appended whatever its status; cleanup uses this list to
			// decide whether to fire the database event.
			addedAppliances.addElement(info);
			processed++;
			nextIndex++;
			updateProgress();
			return;
		}
		Trace.logInfo(decodeString(""), decodeString(""));
		stopThread();
	}

	protected void updateProgress()
	{
		// Truncating integer percentage, for example 2 processed of 3 gives 200 / 3 = 66.
		int percent = processed * 100 / total;
		SwingUtilities.invokeLater(new JPanelDiscoverWizardAddingAppliances$5(this, percent));
	}

	protected void cleanup()
	{
		Trace.logInfo(decodeString(""), decodeString(""));
		// Each Integer here is an appliance ID. It is copied into ids, and its first matching
		// entry is removed from addedAppliances. All IDs are then deleted from AppliancesDb in one
		// call.
		int num = indexesToRemove.size();
		if(num > 0)
		{
			Trace.logInfo(decodeString(""), decodeString(""));
			int ids[] = new int[indexesToRemove.size()];
			int i = 0;
			do
			{
				if(i >= indexesToRemove.size())
					break;
				Integer applianceID = (Integer)indexesToRemove.elementAt(i);
				ids[i] = applianceID.intValue();
				Trace.logInfo(decodeString(""), (new StringBuffer()).append(decodeString("")).append(applianceID.toString()).toString());
				int k = 0;
				do
				{
					if(k >= addedAppliances.size())
						break;
					ApplianceInfo info = (ApplianceInfo)addedAppliances.elementAt(k);
					if(info.getID() == applianceID.intValue())
					{
						addedAppliances.removeElementAt(k);
						break;
					}
					k++;
				} while(true);
				i++;
			} while(true);
			Trace.logInfo(decodeString(""), decodeString(""));
			AppliancesDb.delete(ids);
		}
		// The event fires only if at least one appliance is still in addedAppliances after the
		// removals.
		num = addedAppliances.size();
		if(num > 0)
			AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
		// Appliances never reached are recorded with the aborted status
		if(nextIndex < appliances.size())
		{
			// Any unreached appliance counts as an error, so the panel shows the status table.
			hadError = true;
			for(int i = nextIndex; i < appliances.size(); i++)
			{
				ApplianceInfo info = (ApplianceInfo)appliances.elementAt(i);
				String name = info.getName();
				if(name.length() == 0)
					name = info.getAddress();
				statusRows[i][0] = name;
				statusRows[i][1] = JPanelDiscoverWizardAddingAppliances.resources.getString(decodeString(""));
			}

		}
		// Hands control back to the panel, which reads wasError and getErrorStatus and then clears
		// its worker reference.
		panel.gotoNextPage();
	}

	public boolean wasError()
	{
		return hadError;
	}

	String[][] getErrorStatus()
	{
		return statusRows;
	}

	// Decodes an encrypted string literal.
	private static String decodeString(String s)
	{
		// Each character is XORed with one of five values picked by i % 5; the pattern repeats
		// every five characters, and empty input gives an empty string.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for(int i = 0; i < length; i++)
		{
			int keyValue;
			switch(i % 5)
			{
			case 0:
				keyValue = 115;
				break;
			case 1:
				keyValue = 66;
				break;
			case 2:
				keyValue = 103;
				break;
			case 3:
				keyValue = 67;
				break;
			default:
				keyValue = 47;
				break;
			}
			chars[i] = (char)(chars[i] ^ keyValue);
		}
		return new String(chars);
	}

	Vector appliances;
	Vector addedAppliances;
	int nextIndex;
	int total;
	int processed;
	Vector indexesToRemove;
	String statusRows[][];
	boolean hadError;
	final JPanelDiscoverWizardAddingAppliances panel;
}
