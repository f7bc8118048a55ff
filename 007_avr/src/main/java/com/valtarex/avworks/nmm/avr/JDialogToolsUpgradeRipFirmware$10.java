/*
 * Replaces the dialog's rip-type rows with a new array while keeping the user's check marks. It
 * records the index of each checked row, installs the new rows, and re-checks rows whose index
 * matches. It then recomputes the mismatch state. When no mismatch remains, it may show a pending
 * message and uncheck the rows, disables the buttons, and finally tells the table model that its
 * data changed.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.dialogs.Message;

import java.util.Vector;

class JDialogToolsUpgradeRipFirmware$10 implements Runnable
{
	private final JDialogToolsUpgradeRipFirmware dialog;
	private final JDialogToolsUpgradeRipFirmware.RipType[] types;
	
	JDialogToolsUpgradeRipFirmware$10(JDialogToolsUpgradeRipFirmware dialog, JDialogToolsUpgradeRipFirmware.RipType[] types)
	{
		this.dialog = dialog;
		this.types = types;
	}
	
	public void run()
	{
		// Remember which rows were selected before the rip types are replaced
		Vector vector = new Vector(JDialogToolsUpgradeRipFirmware.getRipTypes(dialog).length);
		// The walk stops early once AmpControllerAvr.guardFlag is nonzero.
		int i = 0;
		do
		{
			if(i >= JDialogToolsUpgradeRipFirmware.getRipTypes(dialog).length)
			{
				break;
			}
			if(JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i].isSelected())
			{
				vector.addElement(JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i].getIndex());
			}
			i++;
		} while(AmpControllerAvr.guardFlag == 0);
		JDialogToolsUpgradeRipFirmware.setRipTypes(dialog, types);
		// Rows are matched by getIndex, not by array position. For example, a row with index 4
		// stays checked even if it moves from slot 0 to slot 2 in the new array.
		for(i = 0; i < JDialogToolsUpgradeRipFirmware.getRipTypes(dialog).length; i++)
		{
			if(vector.contains(JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i].getIndex()))
			{
				JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i].setSelected(true);
			}
			if(AmpControllerAvr.guardFlag != 0)
			{
				break;
			}
		}
		// Mismatch state is recomputed from the newly installed rows, so the check below sees
		// values after the replacement.
		JDialogToolsUpgradeRipFirmware.updateAnyMismatch(dialog, JDialogToolsUpgradeRipFirmware.isAnyMismatch(dialog));
		if(!JDialogToolsUpgradeRipFirmware.isAnyMismatch(dialog))
		{
			if(JDialogToolsUpgradeRipFirmware.hasPendingMessage(dialog))
			{
				// The flag is cleared before the message is shown, so a later run of this refresh
				// does not show the message a second time.
				JDialogToolsUpgradeRipFirmware.setPendingMessage(dialog, false);
				String s = JDialogToolsUpgradeRipFirmware.getHelpBundle().getString(decode(""));
				Message.show(dialog, s);
				for(i = 0; i < JDialogToolsUpgradeRipFirmware.getRipTypes(dialog).length; i++)
				{
					JDialogToolsUpgradeRipFirmware.getRipTypes(dialog)[i].setSelected(false);
					if(AmpControllerAvr.guardFlag != 0)
					{
						return;
					}
				}
			}

			// This runs whenever no mismatch remains, whether or not a message was pending.
			JDialogToolsUpgradeRipFirmware.setButtonsEnabled(dialog, false);
		}
		// This comes last so the table repaints with the new rows and selection; the early return
		// inside the uncheck loop skips it.
		JDialogToolsUpgradeRipFirmware.getTableModel(dialog).fireTableDataChanged();
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		// Each character is XORed with one of five fixed keys chosen by its position modulo 5. For
		// example, index 7 gives 7 % 5 = 2 and takes the third key.
		char chars[] = s.toCharArray();
		int length = chars.length;
		for(int i = 0; i < length; i++)
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 78;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 120;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars);
	}


}
