package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.renderers.NameValue;

/**
 * <p>Rip Keeps track of rip information from appliance</p>
 */
class JPanelSettingsVersionsRips$Rip
{
    /**
     * One row of the port RIP table. index is the stable table index used as an OID suffix, and id
     * is "<ripId> : <connected>".
     */
    Integer index;
    String id;
    NameValue type;
    /**
     * Set only when the vendor column is read; null otherwise.
     */
    NameValue vendor;
    NameValue status;
    String bootVers;
    String appVers;
    String hwVersion;
    /**
     * Null unless the MIB reports it, which makes showSelectedItemInfo fall back to the type
     * lookup.
     */
    String availableVers;
    /**
     * Value object of this row's control column; writing it starts an upgrade.
     */
    InterfaceValueObject upgradeControl;
    NameValue upgradeStatus;
    String upgradeFailureReason;
    /**
     * State at the last status display. The next display compares against it to decide whether to
     * rewrite the status line.
     */
    boolean upgradeWasInProgress;
    boolean wasOffline;
    /**
     * Defaults to true and changes only when the MIB reports the column.
     */
    boolean upgradable;

    /**
     * The associated RIPs panel.
     */
    private final JPanelSettingsVersionsRips panel;

    /**
     * <p>Creates a Rip entry.</p>
     * @param panel JPanelSettingsVersionsRips - the associated RIPs panel
     * @param index Integer - the rip index in the port RIP table
     * @param id String - appliance rip ID
     * @param type NameValue - the rip type
     * @param status NameValue - the rip's online status
     * @param bootVers String - the boot version
     * @param appVers String - the app version
     * @param hwVersion String - the hardware version
     * @param upgradeControl InterfaceValueObject - value object for upgrade control
     * @param upgradeStatus NameValue - status of the rip upgrade such as success/fail
     * @param upgradeFailureReason String - text of the reason for failure
     * @param availableVers String - the firmware version available
     */
    JPanelSettingsVersionsRips$Rip(
        JPanelSettingsVersionsRips panel,
        Integer index,
        String id,
        NameValue type,
        NameValue status,
        String bootVers,
        String appVers,
        String hwVersion,
        InterfaceValueObject upgradeControl,
        NameValue upgradeStatus,
        String upgradeFailureReason,
        String availableVers)
    {
        this.panel = panel;
        this.index = index;
        this.id = id;
        this.type = type;
        this.status = status;
        this.bootVers = bootVers;
        this.appVers = appVers;
        this.hwVersion = hwVersion;
        this.upgradeControl = upgradeControl;
        this.upgradeStatus = upgradeStatus;
        this.upgradeFailureReason = upgradeFailureReason;
        upgradeWasInProgress = false;
        wasOffline = false;
        upgradable = true;
        this.availableVers = availableVers;
    } /* constructor Rip() */

    public void setVendor(
        NameValue nv)
    {
        vendor = nv;
    } /* setVendor() */

    public Integer getIndex()
    {
        return index;
    } /* getIndex() */

    public String getId()
    {
        return id;
    } /* getId() */

    public NameValue getType()
    {
        return type;
    } /* getType() */

    public NameValue getVendor()
    {
        return vendor;
    } /* getVendor() */

    /**
     * The setters are called on the poll thread; the getters are read on the event thread.
     */
    public void setStatus(
        NameValue status)
    {
        this.status = status;
    } /* setStatus() */

    public NameValue getStatus()
    {
        return status;
    } /* getStatus() */

    public void setBootVers(
        String bootVers)
    {
        this.bootVers = bootVers;
    } /* setBootVers() */

    public String getBootVers()
    {
        return bootVers;
    } /* getBootVers() */

    public void setAppVers(
        String appVers)
    {
        this.appVers = appVers;
    } /* setAppVers() */

    public String getAppVers()
    {
        return appVers;
    } /* getAppVers() */

    public String getHwVersion()
    {
        return hwVersion;
    } /* getHwVersion() */

    public InterfaceValueObject getUpgradeControl()
    {
        return upgradeControl;
    } /* getUpgradeControl() */

    public void setUpgradeStatus(
        NameValue nvStatus)
    {
        upgradeStatus = nvStatus;
    } /* setUpgradeStatus() */

    public NameValue getUpgradeStatus()
    {
        return upgradeStatus;
    } /* getUpgradeStatus() */

    public void setUpgradeFailureReason(
        String reason)
    {
        upgradeFailureReason = reason;
    } /* setUpgradeFailureReason() */

    public String getUpgradeFailureReason()
    {
        return upgradeFailureReason;
    } /* getUpgradeFailureReason() */

    public void setAvailableVers(
        String availableVers)
    {
        this.availableVers = availableVers;
    } /* setAvailableVers() */

    public String getAvailableVers()
    {
        return availableVers;
    } /* getAvailableVers() */

    public void setUpgradeWasInProgress(
        boolean upgradeWasInProgress)
    {
        this.upgradeWasInProgress = upgradeWasInProgress;
    } /* setUpgradeWasInProgress() */

    public boolean wasUpgradeInProgress()
    {
        return upgradeWasInProgress;
    } /* wasUpgradeInProgress() */

    public void setWasOffline(
        boolean wasOffline)
    {
        this.wasOffline = wasOffline;
    } /* setWasOffline() */

    public boolean wasOffline()
    {
        return wasOffline;
    } /* wasOffline() */

    public void setUpgradable(
        boolean upgradable)
    {
        this.upgradable = upgradable;
    } /* setUpgradable() */

    public boolean isUpgradable()
    {
        return upgradable;
    } /* isUpgradable() */

    /**
     * Log form only; nothing parses it.
     */
    public String toString()
    {
        return
            "Rip[" + index + "] "
            + id + ";"
            + JPanelSettingsVersionsRips.nvToString(type) + ";"
            + JPanelSettingsVersionsRips.nvToString(vendor) + ";"
            + JPanelSettingsVersionsRips.nvToString(status) + ";"
            + "boot=" + bootVers + ";"
            + "app=" + appVers + ";"
            + "hware=" + hwVersion + ";"
            + "ctrl=" + upgradeControl + ";"
            + JPanelSettingsVersionsRips.nvToString(upgradeStatus) + ";"
            + "failure=\"" + upgradeFailureReason + "\""
            + ";"
            + (upgradeWasInProgress ? "" : "No ") + "UpgradeInProgress"
            + ";"
            + "Previously " + (wasOffline ? "Offline" : "Online")
            + ";"
            + (upgradable ? "" : "Not ") + "Upgradeable";
    } /* toString() */
} /* class Rip */
