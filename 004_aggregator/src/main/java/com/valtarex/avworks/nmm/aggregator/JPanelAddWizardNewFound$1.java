/*
 * Fills the wizard panel's appliance list from a device discovery result. run sets the wizard
 * buttons, clears the list model, reads an AidpDiscoverInfo array stored in the wizard, adds one
 * entry per device labelled by its MAC address text, then selects the first row.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

import javax.swing.DefaultListModel;

class JPanelAddWizardNewFound$1 implements Runnable {
	private final JPanelAddWizardNewFound panel;

	JPanelAddWizardNewFound$1(JPanelAddWizardNewFound panel) {
		this.panel = panel;
	}

	public void run() {
		boolean aborted = JPanelAddWizardLocateNew.aborted;
		JPanelAddWizardNewFound.accessWizard(this.panel).setWizardButtons(11);
		JPanelAddWizardNewFound.accessWizard(this.panel).setDefaultButton(2);
		DefaultListModel model = (DefaultListModel) this.panel.applianceList.getModel();
		// Clearing first means a repeated run shows only the latest discovery results instead of
		// appending to older ones.
		model.removeAllElements();
		AidpDiscoverInfo[] infos = (AidpDiscoverInfo[]) JPanelAddWizardNewFound
				.accessWizard(this.panel).getValue(unscramble(""));
		Trace.logInfo(unscramble(""),
				unscramble("") + infos.length);
		int i = 0;

		while (i < infos.length) {
			String macAddress = infos[i].getMacAddress().getString();
			// Each entry keeps the whole AidpDiscoverInfo object next to its MAC text, so a
			// selected row still carries its device data.
			model.addElement(new IconNameValue("", macAddress, infos[i]));
			Trace.logInfo(unscramble(""),
					unscramble("") + macAddress);
			i++;
			if (aborted) {
				return;
			}

			if (aborted) {
				break;
			}
		}

		// If the model is empty, JList ignores this out-of-range index and nothing is selected.
		this.panel.applianceList.setSelectedIndex(0);
	}

	/**
	 * Each char is XORed with one of five keys chosen by its position modulo 5, so applying this
	 * twice returns the input, and an empty input returns an empty string.
	 */
	private static String unscramble(String value) {
		char[] chars = value.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 0x19;
				break;
			case 1:
				key = 0x46;
				break;
			case 2:
				key = 0xd;
				break;
			case 3:
				key = 0x2d;
				break;
			default:
				key = 0x12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}
}
