package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

/**
 * <p>Rip type keeps track of rip type information from appliance.  It is used
 * to map a RIP upgrade type to the firmware version available for it.</p>
 */
class JPanelSettingsVersionsRips$RipType
{
    /**
     * Stored in ripUpgradeTypes under the type's Integer value.
     */
    NameValue type;
    String availableVers;

    /**
     * The associated RIPs panel.
     */
    private final JPanelSettingsVersionsRips panel;

    /**
     * <p>Creates a RipType entry.</p>
     * @param panel JPanelSettingsVersionsRips --- the associated RIPs panel
     * @param type NameValue --- the rip type
     * @param availableVers String --- the firmware version available
     */
    JPanelSettingsVersionsRips$RipType(
        JPanelSettingsVersionsRips panel,
        NameValue type,
        String availableVers)
    {
        this.panel = panel;
        this.type = type;
        this.availableVers = availableVers;
    } /* constructor RipType() */

    /**
     * Returns the type NameValue, not a number.
     */
    public NameValue getIndex()
    {
        return type;
    } /* getIndex() */

    public void setAvailableVers(
        String availableVers)
    {
        this.availableVers = availableVers;
    } /* setAvailableVers() */

    /**
     * Shown as the firmware available for RIPs of this type.
     */
    public String getAvailableVers()
    {
        return availableVers;
    } /* getAvailableVers() */

    public String toString()
    {
        return "RipType:"
                + JPanelSettingsVersionsRips.nvToString(type)
                + ";Vers=" + availableVers;
    } /* toString() */

} /* class RipType */
