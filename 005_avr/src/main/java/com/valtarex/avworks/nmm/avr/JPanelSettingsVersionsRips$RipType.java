/*
 * Pairs a rip type, kept in the field named index, with the version string available for it. The
 * constructor stores both, and only the version can be changed afterwards. toString prints the
 * type through _access$3100, followed by the version.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

/**
 * RipType - rip type and its available version.
 */
class JPanelSettingsVersionsRips$RipType {
	NameValue index;
	String availableVers;
	
	private final JPanelSettingsVersionsRips panel; 
	
	JPanelSettingsVersionsRips$RipType(JPanelSettingsVersionsRips panel, NameValue typeNV, String curVersString) {
		this.panel = panel;
		index = typeNV;
		this.availableVers = curVersString;
	}
	public NameValue getIndex() {
		return index;
	}
	public void setAvailableVers(String availableVers) {
		this.availableVers = availableVers;
	}
	public String getAvailableVers() {
		return availableVers;
	}
	public String toString() {
		return new StringBuffer()
		.append(decodeString(""))
		.append(JPanelSettingsVersionsRips._access$3100(index)).append(decodeString("")).append(availableVers)
		.toString();
	}

	/**
	 * Each character is XORed with one of five key characters, picked by its index modulo 5.
	 */
	private static String decodeString(String strString){String strReturnedString = null;int emLen = strString.length();char emX = (char)0;char[] chars = strString.toCharArray();for (int idex = 0; idex < emLen; idex++){emX = chars[idex];switch (idex % 5){case 0:emX = (char) (emX ^ '\017');break;case 1:emX = (char) (emX ^ '^');break;case 2:emX = (char) (emX ^ '}');break;case 3:emX = (char) (emX ^ 'M');break;default:emX = (char) (emX ^ '\'');break;}chars[idex] = emX;}strReturnedString = new String(chars);return strReturnedString;}

}
