package com.valtarex.avworks.services;

/**
 * Interface for all Preference Panels.
 */
public interface InterfaceAmpPanel
{
    /**
     * Reports whether the panel holds unsaved edits. Its value follows whatever setIsModified last
     * stored, so a panel that never calls setIsModified reports whatever its own default is.
     * Callers use this to decide if onApply or onOK has anything to commit and to prompt before a
     * panel is closed or switched.
     */
    public boolean isModified();

    /**
     * Returns the label used to appear in the UI of the panel.
     * @return String Returns the label used to appear in the UI of the panel.
     */
    public String getPanelTitle();

    /**
     * Returns the small description used to describe the panel.
     * @return String Returns the panel description.
     */
    public String getPanelDescription();

    /**
     * Called after the FNPanel component is created, but before any components
     * are placed on the screen.
     */
    public boolean onInit();

    /**
     * Called before the viewer displays a panel.
     */
    public boolean onSetActive();

    /**
     * Called before the viewer switches panels.
     */
    public boolean onKillActive();

    /**
     * Called when the user clicks Ok button, meaning that global changes will
     * be applied and the UI will be destroyed.
     */
    public boolean onOK();


    /**
     * Called when the user clicks Apply button, meaning that global changes will
     * be applied, but the UI will be remain intact.
     */
    public boolean onApply();

    /**
     * Called when the user clicks Cancel button, meaning that any global
     * changes should be cancelled.
     */
    public void onCancel();

    /**
     * Returns the help id that is to be associated with the panel.
     */
    public String getHelpID();

    /**
     * Called when the panel will be destroyed.
     */
    public void onDestroy();
    /**
     * Does the panels modification set the appliance type as modified.
     * @return true if the panels modification set the appliance as modified.
     */
    public boolean doesModifyAppliance();
    /**
     * Gets the text used in the panels menu button.
     * @return The text used in the panels menu button.
     */
    public String getPanelKey();
    /**
     * Gets the text used in the panels tab.
     * @return The text used in the panels tab.
     */
    public String getPanelLabel();
    /**
     * Sets the modified state of the panel.
     * @param isModified true if the panel is modified, false otherwise.
     */
    public void setIsModified(final boolean isModified);
    /**
     * Change the operations the panel allows.
     * @param state The operations the panel relavent to the panel.
     */
    public void setPanelState(final int state);
}
