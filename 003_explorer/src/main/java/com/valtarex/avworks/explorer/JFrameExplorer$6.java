/*
 * Window listener that passes the closing event to the frame's close handler and does nothing when
 * the window is activated.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JFrameExplorer$6 extends WindowAdapter {

    private final JFrameExplorer frame;

    JFrameExplorer$6(JFrameExplorer explorer) {
        super();
        this.frame = explorer;
    }


    public void windowClosing(WindowEvent windowevent) {
        frame.this_windowClosing(windowevent);
    }

    public void windowActivated(WindowEvent windowevent) {
    }
}
