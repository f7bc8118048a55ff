/*
 * Key listener that calls the frame's delete action when key code 127 is pressed.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JFrameExplorer$40 extends KeyAdapter {

    private final JFrameExplorer frame;

    JFrameExplorer$40(JFrameExplorer explorer) {
        super();
        this.frame = explorer;
    }

    public void keyPressed(KeyEvent keyevent) {
        // Holding Ctrl, Alt or Shift makes the key press do nothing.
        if (!keyevent.isControlDown() && !keyevent.isAltDown() && !keyevent.isShiftDown()) {
            if (keyevent.getKeyCode() == 127)
                frame.doActionDelete();
        }
    }
}
