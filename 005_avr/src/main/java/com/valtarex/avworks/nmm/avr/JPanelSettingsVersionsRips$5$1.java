/*
 * Runs on the Swing event thread after the upgrade thread queues it with
 * SwingUtilities.invokeLater. It shows a resource-bundle message through the panel, disables
 * upgradeControls, calls _access$1900 with false and marks the rip as upgrading. It reaches the
 * panel through the owning thread's _access$1700.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.JPanelAmpPanel;

class JPanelSettingsVersionsRips$5$1 implements Runnable {
	
	private final JPanelSettingsVersionsRips$Rip rip;
	
	private final JPanelSettingsVersionsRips$5 owner;
	
	JPanelSettingsVersionsRips$5$1(JPanelSettingsVersionsRips$5 owner, JPanelSettingsVersionsRips$Rip rip) {
		this.owner = owner;
		this.rip = rip;
	}
	
	public void run() {
		String message1 = JPanelAmpPanel.getResourceString(JPanelSettingsVersionsRips.resourceBundle, decodeString(""), JPanelSettingsVersionsRips._access$1600());
		String message2 = ""; 
			
		// show the message, disable the controls, and flag the rip as upgrading
		JPanelSettingsVersionsRips._access$1800(JPanelSettingsVersionsRips$5._access$1700(owner), message1, message2);
		JPanelSettingsVersionsRips$5._access$1700(owner).upgradeControls.setEnabled(false);
		JPanelSettingsVersionsRips._access$1900(JPanelSettingsVersionsRips$5._access$1700(owner), false);
		rip.setUpgradeWasInProgress(true);
	}
	
	/**
	 * XORs each character with one of five fixed characters chosen by its position modulo 5, so
	 * position 7 uses the third one. The result keeps the input length.
	 */
	private static String decodeString(String strString){String strReturnedString = null;int emLen = strString.length();char emX = (char)0;char[] chars = strString.toCharArray();for (int idex = 0; idex < emLen; idex++){emX = chars[idex];switch (idex % 5){case 0:emX = (char) (emX ^ '\b');break;case 1:emX = (char) (emX ^ '(');break;case 2:emX = (char) (emX ^ '+');break;case 3:emX = (char) (emX ^ '#');break;default:emX = (char) (emX ^ '-');break;}chars[idex] = emX;}strReturnedString = new String(chars);return strReturnedString;}
}
