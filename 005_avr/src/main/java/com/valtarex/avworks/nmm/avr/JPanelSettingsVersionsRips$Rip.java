/*
 * Holds the state of one rip shown by the versions panel. The constructor takes most fields and
 * starts with no in-progress upgrade, not offline, and upgradable; vendor stays null until
 * setVendor is called. The upgrade thread reads getUpgradeControl, and the event-thread runnable
 * sets the in-progress flag. toString builds a text dump, passing type, vendor and statuses
 * through _access$3100.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.renderers.NameValue;

// one rip with its version and upgrade state.
class JPanelSettingsVersionsRips$Rip {
	Integer index;
	String id;
	NameValue type; 
	NameValue vendor;
	NameValue status;
	
	/**
	 * myVers is read and written as the boot version and curVers as the application version,
	 * through the BootVers and AppVers accessors.
	 */
	String myVers;
	String curVers;
	
	String hwVersion;
	
	// object set to start the upgrade
	InterfaceValueObject upgradeControl;
	NameValue upgradeStatus;
	String upgradeFailureReason;
	
	// true if an upgrade was in progress 
	boolean upgradeWasInProgress;
	// true if the rip was offline
	boolean offline;	
	
	// false if the rip can't be upgraded
	boolean upgradeEnabled;	
	
	private final JPanelSettingsVersionsRips panel;
	
	/**
	 * Vendor is not a parameter. newVers is the last constructor argument and is stored after the
	 * flags.
	 */
	JPanelSettingsVersionsRips$Rip(JPanelSettingsVersionsRips panel, Integer index, String id, NameValue type, NameValue status,
									String myVers, String curVers, String hwVersion, InterfaceValueObject upgradeControl,
									NameValue upgradeStatus, String upgradeFailureReason, String newVers) {
		this.panel = panel;
		this.index = index;
		this.id = id;
		this.type = type;
		this.status = status;
		this.myVers = myVers;
		this.curVers = curVers;
		this.hwVersion = hwVersion;
		this.upgradeControl = upgradeControl;
		this.upgradeStatus = upgradeStatus;
		this.upgradeFailureReason = upgradeFailureReason; 
		upgradeWasInProgress = false;
		offline = false;
		upgradeEnabled = true;
		this.newVers = newVers;
	}
	
	public void setVendor(NameValue vendor) {
		this.vendor = vendor;
	}
	public Integer getIndex() {
		return index;
	}
	public String getId() {
		return id;
	}
	public NameValue getType() {
		return type;
	}
	public NameValue getVendor() {
		return vendor;
	}
	public void setStatus(NameValue status) {
		this.status = status;
	}
	public NameValue getStatus() {
		return status;
	}
	public void setBootVers(String myVers) {
		this.myVers = myVers;
	}
	public String getBootVers() {
		return myVers;
	}
	public void setAppVers(String curVers) {
		this.curVers = curVers;
	}
	public String getAppVers() {
		return curVers;
	}
	public String getHwVersion() {
		return hwVersion;
	}
	/**
	 * The upgrade thread overwrites this object's value and sends it, so the change is visible to
	 * anyone holding the rip.
	 */
	public InterfaceValueObject getUpgradeControl() {
		return upgradeControl;
	}
	public void setUpgradeStatus(NameValue upgradeStatus) {
		this.upgradeStatus = upgradeStatus;
	}
	public NameValue getUpgradeStatus() {
		return upgradeStatus;
	}
	public void setUpgradeFailureReason(String upgradeFailureReason) {
		this.upgradeFailureReason = upgradeFailureReason;
	}
	public String getUpgradeFailureReason() {
		return upgradeFailureReason;
	}
	
	// version available for this rip
	String newVers;
	
	public void setAvailableVers(String newVers) {
		this.newVers = newVers;
	}
	
	public String getAvailableVers() {
		return newVers;
	}
	
	/**
	 * Set to true on the event thread once an upgrade request has been sent.
	 */
	public void setUpgradeWasInProgress(boolean upgradeWasInProgress) {
		this.upgradeWasInProgress = upgradeWasInProgress;
	}
	
	public boolean wasUpgradeInProgress() {
		return upgradeWasInProgress;
	}
	
	public void setWasOffline(boolean offline) {
		this.offline = offline;
	}
	
	public boolean wasOffline() {
		return offline;
	}
	
	public void setUpgradable(boolean upgradeEnabled) {
		this.upgradeEnabled = upgradeEnabled;
	}

	public boolean isUpgradable() {
		return upgradeEnabled;
	}
	
	/**
	 * Null fields appear as "null", as StringBuffer does. In each flag section where skipChecks is
	 * false, the starting text is appended, then replaced by a choice based on the flag, then
	 * appended again. Where skipChecks is true, only the starting text is appended once.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		boolean bpd = AmpControllerAvr.skipChecks;
		
		sb.append(decodeString("")).append(index).append(decodeString(""));
		sb.append(id).append("");
		sb.append(JPanelSettingsVersionsRips._access$3100(type)).append("");
		sb.append(JPanelSettingsVersionsRips._access$3100(vendor)).append("");
		sb.append(JPanelSettingsVersionsRips._access$3100(status)).append(decodeString(""));
		sb.append(myVers).append(decodeString(""));
		sb.append(curVers).append(decodeString(""));
		sb.append(hwVersion).append(decodeString(""));
		sb.append(upgradeControl).append("");
		sb.append(JPanelSettingsVersionsRips._access$3100(upgradeStatus)).append(decodeString(""));
		sb.append(upgradeFailureReason).append("");
		String inProgressText = "";
		if (!bpd) {
			sb.append(inProgressText);
			inProgressText = upgradeWasInProgress ? "" : decodeString("");
		}
		sb.append(inProgressText).append(decodeString(""));
		String offlineText = decodeString("");
		if (!bpd) {
			sb.append(offlineText);
			offlineText = offline ? decodeString("") : decodeString("");
		}
		sb.append(offlineText);
		String upgradableText = "";
		if (!bpd) {
			sb.append(upgradableText);
			upgradableText = upgradeEnabled ? "" : decodeString("");
		}
		sb.append(upgradableText).append(decodeString(""));

		return sb.toString();
	}
		
	
	/**
	 * XORs each character with a key character chosen by index modulo 5; applying it twice returns
	 * the input.
	 */
	private static String decodeString(String strString){String strReturnedString = null;int emLen = strString.length();char emX = (char)0;char[] chars = strString.toCharArray();for (int idex = 0; idex < emLen; idex++){emX = chars[idex];switch (idex % 5){case 0:emX = (char) (emX ^ 'o');break;case 1:emX = (char) (emX ^ 'Y');break;case 2:emX = (char) (emX ^ '?');break;case 3:emX = (char) (emX ^ ']');break;default:emX = (char) (emX ^ '"');break;}chars[idex] = emX;}strReturnedString = new String(chars);return strReturnedString;}
}
