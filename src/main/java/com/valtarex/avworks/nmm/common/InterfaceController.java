package com.valtarex.avworks.nmm.common;

import java.awt.Component;

/**
 * Contract for a controller that owns a single view component and can create, initialize, return
 * and show or hide it.
 */
public interface InterfaceController
{
    /**
     * Creates the view component of the controller and its associated view.
     * 
     * @return Component
     */
    public Component createView();
    
    /**
     * Initializes the view component of the controller and its associated view.
     */
    public void initializeView();
    
    /**
     * Gets the view component of the controller and its associated view.
     * 
     * @return Component
     */
    public Component getView();
    
    /**
     * Performs the necessary operations to show or hide the controllers view.
     * 
     * @param visible whether the view is to be shown
     */
    public void setVisible(boolean visible);
}
