/*
 * Runnable that resets the wizard buttons (code 11, default button 2) and rebuilds the panel's
 * DefaultListModel from the AidpDiscoverInfo array stored in the wizard. Each entry becomes an
 * IconNameValue with an empty icon name, the device's MAC address string as display text, and the
 * info object as value, and the first entry is then selected. When AmpControllerAvr.skipChecks is
 * true, only the first device is added and the method returns before anything is selected.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.renderers.IconNameValue;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;

import javax.swing.DefaultListModel;

class JPanelAddWizardNewFound$1 implements Runnable {
	JPanelAddWizardNewFound$1(JPanelAddWizardNewFound panel) {
		this.panel = panel;
	}

	public void run() {
		// The flag is read once, before the loop, so a change made during the loop has no effect
		// on this run.
		boolean skip = AmpControllerAvr.skipChecks;
		// configure the wizard dialog
		JPanelAddWizardNewFound._access$000(panel).setWizardButtons(11);
		JPanelAddWizardNewFound._access$000(panel).setDefaultButton(2
				);
		DefaultListModel list = (DefaultListModel) panel.j.getModel();
		list.removeAllElements();
		AidpDiscoverInfo[] discovered = (AidpDiscoverInfo[])JPanelAddWizardNewFound._access$000(panel).getValue(decodeString(""));
		Trace.logInfo(decodeString(""), decodeString("") +
		                                                      discovered.length);
		for (int i = 0; i < discovered.length; i++) {
			String mac = discovered[i].getMacAddress().getString();
			IconNameValue nv = new IconNameValue("", mac, discovered[i]);
			list.addElement(nv);
			Trace.logInfo(decodeString(""), decodeString("") +
			                                                             mac);
			if (skip)
				return;
		} // endfor
		panel.j.setSelectedIndex(0);
	}

	private final JPanelAddWizardNewFound panel;

	/**
	 * XOR-decodes an encoded string constant.
	 */
	private static String decodeString(String s) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, so applying
		// the method twice returns the original string.
		char[] c = s.toCharArray();
		final int l = c.length;
		for (int i = 0; i < l; i++) {
			switch (i % 5) {
			case 0:
				c[i] ^= 0x24;
				break;
			case 1:
				c[i] ^= 0x53;
				break;
			case 2:
				c[i] ^= 0x2F;
				break;
			case 3:
				c[i] ^= 0x66;
				break;
			default:
				c[i] ^= 0x2E;
				break;
			}
		}
		return new String(c);
	}

}
