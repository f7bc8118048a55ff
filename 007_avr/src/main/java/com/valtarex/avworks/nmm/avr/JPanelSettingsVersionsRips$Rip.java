/*
 * Holds the state of one rip for the versions panel: its identity, type, vendor, status, version
 * strings, the value object used to start an upgrade, and upgrade flags. Vendor is not a
 * constructor argument and stays null until setVendor is called. JPanelSettingsVersionsRips$5
 * takes getUpgradeControl to send an upgrade, and JPanelSettingsVersionsRips$6 sets the
 * in-progress flag afterwards. toString joins the fields into one line and picks text for each
 * boolean flag.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.lib.gui.renderers.NameValue;

class JPanelSettingsVersionsRips$Rip
{

    /**
     * Argument order matters: the three NameValues are type, status and upgrade status, and the
     * later strings are boot, application and hardware versions, then failure reason and available
     * version; swapping two of the same type still compiles.
     */
    JPanelSettingsVersionsRips$Rip(JPanelSettingsVersionsRips panelsettingsversionsrips, Integer integer, String s, NameValue namevalue, NameValue namevalue1, String s1, String s2, String s3, 
            InterfaceValueObject interfacevalueobject, NameValue namevalue2, String s4, String s5)
    {
        rips = panelsettingsversionsrips;
        // Starting state: no upgrade seen in progress, not offline, upgradable; the setters are
        // the only methods here that change these flags.
        upgradeWasInProgress = false;
        wasOffline = false;
        upgradable = true;
        index = integer;
        id = s;
        type = namevalue;
        status = namevalue1;
        bootVers = s1;
        appVers = s2;
        hwVersion = s3;
        upgradeControl = interfacevalueobject;
        upgradeStatus = namevalue2;
        upgradeFailureReason = s4;
        availableVers = s5;
    }

    /**
     * getVendor returns null until this is called; toString passes the vendor to nameOf either
     * way.
     */
    public void setVendor(NameValue namevalue)
    {
        vendor = namevalue;
    }

    public Integer getIndex()
    {
        return index;
    }

    public String getId()
    {
        return id;
    }

    public NameValue getType()
    {
        return type;
    }

    public NameValue getVendor()
    {
        return vendor;
    }

    public void setStatus(NameValue namevalue)
    {
        status = namevalue;
    }

    public NameValue getStatus()
    {
        return status;
    }

    public void setBootVers(String s)
    {
        bootVers = s;
    }

    public String getBootVers()
    {
        return bootVers;
    }

    public void setAppVers(String s)
    {
        appVers = s;
    }

    public String getAppVers()
    {
        return appVers;
    }

    /**
     * Index, id, type, hardware version and upgrade control have no setters in this class.
     */
    public String getHwVersion()
    {
        return hwVersion;
    }

    /**
     * Returns the field itself, not a copy: JPanelSettingsVersionsRips$5 calls setValue on it
     * before sending, so that value stays in this rip.
     */
    public InterfaceValueObject getUpgradeControl()
    {
        return upgradeControl;
    }

    public void setUpgradeStatus(NameValue namevalue)
    {
        upgradeStatus = namevalue;
    }

    public NameValue getUpgradeStatus()
    {
        return upgradeStatus;
    }

    public void setUpgradeFailureReason(String s)
    {
        upgradeFailureReason = s;
    }

    public String getUpgradeFailureReason()
    {
        return upgradeFailureReason;
    }

    public void setAvailableVers(String s)
    {
        availableVers = s;
    }

    public String getAvailableVers()
    {
        return availableVers;
    }

    /**
     * Set to true by JPanelSettingsVersionsRips$6 after an upgrade request is sent; nothing in
     * this class sets it back.
     */
    public void setUpgradeWasInProgress(boolean flag)
    {
        upgradeWasInProgress = flag;
    }

    public boolean wasUpgradeInProgress()
    {
        return upgradeWasInProgress;
    }

    public void setWasOffline(boolean flag)
    {
        wasOffline = flag;
    }

    public boolean wasOffline()
    {
        return wasOffline;
    }

    public void setUpgradable(boolean flag)
    {
        upgradable = flag;
    }

    public boolean isUpgradable()
    {
        return upgradable;
    }

    public String toString()
    {
        // With the guard at zero each boolean flag picks one of two texts; with it nonzero the
        // three flag texts keep the values assigned just before each check.
        int guard = AmpControllerAvr.guardFlag;
        // NameValue fields go through nameOf, so a null vendor is handed to nameOf rather than
        // dereferenced here; upgradeControl is appended with its own toString, and a null
        // reference becomes the text null.
        StringBuffer buffer = new StringBuffer().append(unscramble("")).append(index).append(unscramble(""))
                .append(id).append("").append(JPanelSettingsVersionsRips.nameOf(type)).append("")
                .append(JPanelSettingsVersionsRips.nameOf(vendor)).append("")
                .append(JPanelSettingsVersionsRips.nameOf(status)).append(unscramble("")).append(bootVers)
                .append(unscramble("")).append(appVers).append(unscramble("")).append(hwVersion)
                .append(unscramble("")).append(upgradeControl).append("").append(JPanelSettingsVersionsRips.nameOf(upgradeStatus))
                .append(unscramble("")).append(upgradeFailureReason).append("");
        String s = "";
        if (guard == 0)
        {
            buffer = buffer.append(s);
            s = upgradeWasInProgress ? "" : unscramble("");
        }
        StringBuffer buffer1 = buffer.append(s).append(unscramble(""));
        String s1 = unscramble("");
        if (guard == 0)
        {
            buffer1 = buffer1.append(s1);
            s1 = wasOffline ? unscramble("") : unscramble("");
        }
        StringBuffer buffer2 = buffer1.append(s1);
        String s2 = "";
        if (guard == 0)
        {
            buffer2 = buffer2.append(s2);
            s2 = upgradable ? "" : unscramble("");
        }
        return buffer2.append(s2).append(unscramble("")).toString();
    }

    // Reverses the XOR scrambling applied to string constants.
    private static String unscramble(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            char c = cs[i];
            int key;
            switch (i % 5)
            {
            case 0:
                key = 125;
                break;
            case 1:
                key = 31;
                break;
            case 2:
                key = 85;
                break;
            case 3:
                key = 51;
                break;
            default:
                key = 58;
                break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    /**
     * These fields are package-visible, so other classes in this package can read or change them
     * without the accessors.
     */
    Integer index;
    String id;
    NameValue type;
    NameValue vendor;
    NameValue status;
    String bootVers;
    String appVers;
    String hwVersion;
    String availableVers;
    InterfaceValueObject upgradeControl;
    NameValue upgradeStatus;
    String upgradeFailureReason;
    boolean upgradeWasInProgress;
    boolean wasOffline;
    boolean upgradable;
    private final JPanelSettingsVersionsRips rips;
}
