/*
 * Holds the values that one row of the dialog's upgrade table displays. Plain getters and setters
 * let the dialog read these values and update the version, mismatch count, status and failure
 * reason. Selection is not stored here but delegated to the checkable type item, so the table's
 * check box and isSelected always agree. A new instance starts with no upgrade in progress.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.renderers.CheckableItem;
import com.valtarex.lib.gui.renderers.NameValue;

/**
 * Inner class that represents a RIP for which firmware can be upgraded.
 * The information kept here is displayed by the table in this dialog.
 * <hr>
 * @see JDialogToolsUpgradeRipFirmware
 */
class JDialogToolsUpgradeRipFirmware$RipType
{
    /**
     * These fields are package-private, so other code in the package can read or write them
     * directly as well as through the accessors.
     */
    Integer index;
    CheckableItem type;
    String availableVers;
    Integer versMismatches;
    InterfaceValueObject upgradeControl;
    NameValue upgradeStatus;
    String upgradeFailureReason;
    boolean upgradeInProgress;

    /**
     * Stores each argument as given, with no null checks; upgradeInProgress is the only field not
     * taken from an argument and always starts false.
     */
    JDialogToolsUpgradeRipFirmware$RipType (
        final JDialogToolsUpgradeRipFirmware firmware,
        final Integer index,
        final CheckableItem type,
        final String availableVers,
        final Integer versMismatches,
        final InterfaceValueObject upgradeControl,
        final NameValue upgradeStatus,
        final String upgradeFailureReason
        )
    {
        this.firmware = firmware;
        this.index = index;
        this.type = type;
        this.availableVers = availableVers;
        this.versMismatches = versMismatches;
        this.upgradeControl = upgradeControl;
        this.upgradeStatus = upgradeStatus;
        this.upgradeFailureReason = upgradeFailureReason;
        upgradeInProgress  = false;
    }


    private final JDialogToolsUpgradeRipFirmware firmware;

    public Integer getIndex ()
    {
        return index;
    }

    /**
     * Selection lives in the CheckableItem, so with a null type this method and isSelected throw
     * NullPointerException.
     */
    public void setSelected (final boolean aFlag)
    {
        type.setSelected (aFlag);
    }

    public boolean isSelected ()
    {
        return type.isSelected ();
    }

    public CheckableItem getType ()
    {
        return type;
    }

    public void setAvailableVers (final String availableVers)
    {
        this.availableVers = availableVers;
    }

    public String getAvailableVers ()
    {
        return availableVers;
    }

    public void setVersMismatches (final Integer versMismatches)
    {
        this.versMismatches = versMismatches;
    }

    public Integer getVersMismatches ()
    {
        return versMismatches;
    }

    public InterfaceValueObject getUpgradeControl ()
    {
        return upgradeControl;
    }

    public void setUpgradeStatus (final NameValue status)
    {
        upgradeStatus = status;
    }

    public NameValue getUpgradeStatus ()
    {
        return upgradeStatus;
    }

    public void setUpgradeFailureReason (final String upgradeFailureReason)
    {
        this.upgradeFailureReason = upgradeFailureReason;
    }

    public String getUpgradeFailureReason ()
    {
        return upgradeFailureReason;
    }

    /**
     * This flag is independent of upgradeStatus, and nothing here keeps the two consistent.
     */
    public void setUpgradeInProgress (final boolean upgradeInProgress)
    {
        this.upgradeInProgress = upgradeInProgress;
    }

    public boolean isUpgradeInProgress ()
    {
        return upgradeInProgress;
    }
}
