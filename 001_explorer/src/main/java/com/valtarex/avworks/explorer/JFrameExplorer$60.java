/*
 * Builds and shows a tabbed property sheet for the one unit selected in the explorer's unit table.
 * run() first sets the progress indicator, then reads the selected row from the unit list model.
 * It adds general, network and information pages, adds a connections page only for units that are
 * not appliances, and adds a telnet page only when the unit supports a given property, then shows
 * the dialog. Failures are logged, and all but an empty selection also show a message box. The
 * finally block always resets the frame's property-sheet flag and clears the indicator.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;

/**
 * Shows the property sheet of the selected unit
 */

class JFrameExplorer$60 implements Runnable
{
	private final JFrameExplorer frame;

	JFrameExplorer$60(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	@Override
	public void run()
	{
		// set in progress indicator
		JFrameExplorer.showOperationInProgress(frame);

		try
		{
			// get the selected unit, only a single selection is allowed
			final int[] selectedGuiObjectObjects = frame.unitTable.getSelectedRows();

			// With more than one row selected the method logs an error and returns; that return
			// still runs the finally block, so the flag and the indicator are reset.
			if (selectedGuiObjectObjects.length > 1)
			{
				 Trace.logError(
			     decodeText(""),
			     decodeText(""));
				 return;
			}
			// With no row selected the array is empty, so index 0 throws
			// ArrayIndexOutOfBoundsException. The first catch handles it by logging only, with no
			// message box.
			UnitInfo unitInfo = frame.unitListModel.getRow(selectedGuiObjectObjects[0]);

			 Trace.logInfo(
			 decodeText(""),
			 decodeText(""));

			// get the properties sheet dialog
			JDialogPropertySheet dialog;
			dialog = new JDialogPropertySheet(frame, JFrameExplorer.resources.getString(
			 decodeText("")));

			// create the general tab
			String fileSystem1 = JFrameExplorer.getStorageVolumeFreeSpace(frame, 0, true);
			// The free space of volumes 0, 1 and 2 is gathered in that order into a three-element
			// array that is passed to the general tab.
			String fileSystem2 = JFrameExplorer.getStorageVolumeFreeSpace(frame, 1, true);
			String fileSystem3 = JFrameExplorer.getStorageVolumeFreeSpace(frame, 2, true);
			String[] fileSystems = {fileSystem1, fileSystem2, fileSystem3};

			 Trace.logInfo(
			 decodeText(""),
			 decodeText(""));

			JPanelPropertiesGeneralTab jPanelPropertiesGeneralTab =
				new JPanelPropertiesGeneralTab(dialog, unitInfo, fileSystems);
			dialog.addPage(jPanelPropertiesGeneralTab);

			// create the network tab
			 Trace.logInfo(
			 decodeText(""),
			 decodeText(""));

			JPanelPropertiesNetworkTab propertiesNetworkTab;
			propertiesNetworkTab = new JPanelPropertiesNetworkTab(dialog, unitInfo);
			dialog.addPage(propertiesNetworkTab);

			// create the information tab
			 Trace.logInfo(
			 decodeText(""),
			 decodeText(""));

			JPanelPropertiesInformationTab propertiesInformationTab;
			propertiesInformationTab = new JPanelPropertiesInformationTab(dialog, unitInfo);
			dialog.addPage(propertiesInformationTab);

			// The connections page is added only when isAppliance() is false; the same boolean is
			// then reused for the property check below.
			boolean appliance = unitInfo.isAppliance();
			if (appliance == false)
			{
				 Trace.logInfo(
				 decodeText(""),
				 decodeText(""));

				JPanelPropertiesConnectionsTab propertiesConnectionsTab;
				propertiesConnectionsTab = new JPanelPropertiesConnectionsTab(dialog, unitInfo);
				dialog.addPage(propertiesConnectionsTab);
			}

			 Trace.logInfo(
			 decodeText(""),
			 decodeText(""));

			// The reused flag now holds whether the unit supports the named property, and only
			// then is the telnet page added.
			appliance = unitInfo.isPropertySupported(decodeText(""));
			if (appliance == true)
			{
				JPanelPropertiesTelnetTab propertiesTelnetTab;
				propertiesTelnetTab = new JPanelPropertiesTelnetTab(dialog, unitInfo);
				dialog.addPage(propertiesTelnetTab);
			}

			// show the property sheet
			JFrameExplorer.showDialog(frame, dialog);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			 Trace.logError(
			 decodeText(""),
			 decodeText(""));
		}
		catch (Exception e)
		{
			 Trace.logError(
			 decodeText(""),
			 decodeText(""));

			String message = JFrameExplorer.resources.getString(
			 decodeText(""));

			Message.show(frame, message);
		}
		finally
		{
			// Runs on every exit path, including the early return and both catch blocks.
			JFrameExplorer.setShowingPropertySheet(frame, false);
			JFrameExplorer.clearOperationInProgress(frame);
		}
	}

	// reverses the string obfuscation
	private static String decodeText(String encoded)
	{
		// Each character is XORed with one of five fixed keys, chosen by its index mod 5, so
		// indexes 0 and 5 share a key. Running the function twice returns the input, and an empty
		// input gives an empty string.
		char[] buffer = encoded.toCharArray();

		for (int i = 0, length = buffer.length; i < length; i++)
		{
		  switch (i % 5)
		  {
			  case 0 : buffer[i] = (char) (buffer[i] ^ 119); break;
			  case 1 : buffer[i] = (char) (buffer[i] ^ 37); break;
			  case 2 : buffer[i] = (char) (buffer[i] ^ 21); break;
			  case 3 : buffer[i] = (char) (buffer[i] ^ 71); break;
			  default : buffer[i] = (char) (buffer[i] ^ 81); break;
		  }
		}

		return new String(buffer);
	}
}
