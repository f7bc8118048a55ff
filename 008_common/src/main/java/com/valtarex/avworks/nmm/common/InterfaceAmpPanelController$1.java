/*
 * Runnable that sets the controller component's cursor: the wait cursor when built with busy true
 * and AmpController.testMode is false, otherwise the default cursor.
 */
package com.valtarex.avworks.nmm.common;

import java.awt.Cursor;

class InterfaceAmpPanelController$1 implements Runnable {
    private final boolean busy;
    private final InterfaceAmpPanelController controller;

    InterfaceAmpPanelController$1(InterfaceAmpPanelController controller, boolean busy) {
        this.controller = controller;
        this.busy = busy;
    }

    public void run() {
        boolean testMode = AmpController.testMode;
        if (!testMode) {
            if (this.busy) {
                // Returning here skips the reset below, so the wait cursor stays until a later run
                // with busy false.
                this.controller.component.setCursor(Cursor.getPredefinedCursor(3));
                if (!testMode) {
                    return;
                }
            }
        }
        this.controller.component.setCursor(Cursor.getPredefinedCursor(0));
    }
}
