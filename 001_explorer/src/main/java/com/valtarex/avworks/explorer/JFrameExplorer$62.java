/*
 * Lets the user rename the one unit selected in the unit table through a rename dialog. If the
 * dialog reports a rename, the new name is stored on the unit and a modified event is broadcast
 * for it. Errors, including an empty selection, are only logged.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;

/**
 * Renames the selected unit
 */

class JFrameExplorer$62 implements Runnable
{
	private final JFrameExplorer frame;

	JFrameExplorer$62(JFrameExplorer frame)
	{
		this.frame = frame;
	}

	@Override
	public void run()
	{
		// get the selected unit, only a single selection is allowed
		try
		{
			final int[] selectedGuiObjectObjects = frame.unitTable.getSelectedRows();

			// With more than one row selected the method logs and returns without showing a
			// dialog.
			if (selectedGuiObjectObjects.length > 1)
			{
				 Trace.logInfo(
				 decodeText(""),
				 decodeText(""));

				return;
			}

			// An empty selection makes index 0 throw, and the catch below turns that into a log
			// entry.
			UnitInfo unitInfo = frame.unitListModel.getRow(selectedGuiObjectObjects[0]);

			// get the new name
			JDialogRename jDialogRename =
			 new JDialogRename(frame,
			 JDialogRename.RENAME_UNIT,
			 unitInfo.getName(),
			 unitInfo,
			 "",
			 "");
			jDialogRename.setLocationRelativeTo(frame);
			jDialogRename.setVisible(true);

			// The dialog's renamed flag and newName field are read after it has been shown; the
			// unit is changed and the event fired only when renamed is true.
			if (jDialogRename.renamed == true)
			{
				// update the new name
				unitInfo.setName(jDialogRename.newName);
				AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitInfo);
			}
		}
		catch (Exception e)
		{
			 Trace.logError(
			 decodeText(""),
			 decodeText(""));
		}
	}

	// reverses the string obfuscation
	private static String decodeText(String encoded)
	{
		// Same XOR scheme as the other runnables but with different keys: each character is XORed
		// with the key for its index mod 5.
		char[] buffer = encoded.toCharArray();

		for (int i = 0, length = buffer.length; i < length; i++)
		{
		  switch (i % 5)
		  {
			  case 0 : buffer[i] = (char) (buffer[i] ^ 119); break;
			  case 1 : buffer[i] = (char) (buffer[i] ^ 95); break;
			  case 2 : buffer[i] = (char) (buffer[i] ^ 55); break;
			  case 3 : buffer[i] = (char) (buffer[i] ^ 58); break;
			  default : buffer[i] = (char) (buffer[i] ^ 26); break;
		  }
		}

		return new String(buffer);
	}
}
