/*
 * Mouse adapter that keeps a reference to the explorer frame but handles no mouse events.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.MouseAdapter;

class JFrameExplorer$38 extends MouseAdapter {

    private final JFrameExplorer frame;

    JFrameExplorer$38(JFrameExplorer explorer) {
        super();
        this.frame = explorer;
    }
}
