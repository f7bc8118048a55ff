package com.valtarex.video;

import java.awt.Component;
import java.awt.Frame;

/**
 * Package-private, so only types in com.valtarex.video can implement or refer to this view window.
 */
interface InterfaceViewWindow
{

    int getBitmapWidth();

    int getBitmapHeight();

    int getPixelArrayWidth();

    JPanelAppliance getPanelAppliance();

    // called when a new session window is opened
    void initWindow(ApplianceSession applianceSession, int pixelArrayHeight,
            int sessionWindowWidth, short localMouseX, short localMouseY,
            short remoteMouseX, short remoteMouseY, int connectionType);

    void initToolbar(ApplianceSession applianceSession);

    // align remote mouse to local cursor
    void mouseAlign();

    // repaint image
    void repaintAppliance();

    // terminate the window
    void terminate();

    // bring the view window to the top of all other windows
    void bringWindowToTop();

    // return state of window
    boolean isVisible();

    // return component for painting
    Component getViewComponent();

    void enableScalingControls(boolean enable);

    void activateSingleCursorMode(boolean enable);

    /**
     * Overload without the infostrip flag. The three-argument form below is the one that lets the
     * window decide infostrip visibility itself.
     */
    void resizeVideoWindow(int bitmapWidth, int bitmapHeight);

    // resize video windows to internal dimensions
    // will determine on its own if infostrip is visible or not
    void resizeVideoWindow(int bitmapWidth, int bitmapHeight,
            boolean useDefaultInfostripState);

    Frame getFrameWindow();

    void fullScreenToggle();

    // returns false if menu is not created and true if it can be activated
    boolean activateMenu();

    boolean isSingleCursorActive();

    void setConnectionType(int connectionType);

    /**
     * The session has transitioned into or out of remote locked out state.
     */
    void notifyLockedModeChanged();

    /**
     * This session is transitioning to/from reserve mode.
     */
    void notifyReserveModeChanged();

    /**
     * The manual video adjust dialog has closed.
     */
    void notifyManualVideoAdjustDialogClosed();

    /**
     * The VM availability of the target device changed.
     */
    void notifyVmAvailableChanged();

    /**
     * Notifies the frame that auto-scale/window resize has occurred.
     */
    void notifyAutoScaleOccured();

    /**
     * The power control state of the target device changed.
     */
    void notifyPowerControlChanged();

}
