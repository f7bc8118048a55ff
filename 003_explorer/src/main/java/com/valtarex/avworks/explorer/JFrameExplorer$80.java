/*
 * Key listener that hides the popup menu when Escape is typed.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JFrameExplorer$80 extends KeyAdapter {

    private final JFrameExplorer.JPopupMenuKeyListener jpm;
    private final JFrameExplorer frame;

    JFrameExplorer$80(JFrameExplorer explorer, JFrameExplorer.JPopupMenuKeyListener popupMenu) {
        super();
        this.frame = explorer;
        jpm = popupMenu;
    }

    public void keyTyped(KeyEvent keyevent) {
        if (keyevent.getKeyChar() == KeyEvent.VK_ESCAPE) {
            jpm.setVisible(false);
            // The listener removes itself from the frame so it acts only once, then the status
            // label gets back its last saved text and the event is consumed.
            frame.removeKeyListener(this);
            frame.jLabelStatus.setText(frame.m_szLastStatusValue);
            keyevent.consume();
        }
    }
}
