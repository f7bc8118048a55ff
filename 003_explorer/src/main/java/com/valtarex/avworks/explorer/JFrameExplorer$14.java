package com.valtarex.avworks.explorer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// Forwards resize events of the unit selector pane to the frame
class JFrameExplorer$14 extends ComponentAdapter {

    private final JFrameExplorer frame;

    JFrameExplorer$14(JFrameExplorer explorer) {
        super();
        this.frame = explorer;
    }

    /**
     * Called on every size change of the pane. All layout handling stays in the frame's own
     * method.
     */
    public void componentResized(ComponentEvent componentevent) {
        frame.jPanelUnitSelectorPane_componentResized(componentevent);
    }
}
