/*
 * Key listener for the popup: Escape hides the JPopupMenuKeyListener, removes this listener from
 * the explorer and puts the explorer's hintText back into hintLabel.
 */
package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class JFrameExplorer$74 extends KeyAdapter
{

    private final JFrameExplorer$JPopupMenuKeyListener pml;
    private final JFrameExplorer explorer;

    JFrameExplorer$74(JFrameExplorer frame, JFrameExplorer$JPopupMenuKeyListener listener)
    {
        explorer = frame;
        pml = listener;
    }

    public void keyTyped(KeyEvent event)
    {
        boolean allowToContinueDebug = AbstractTableModelUnitList.bypass;
        if(!allowToContinueDebug)
        {
            // Only the Escape key closes the popup and restores the hint text
            if(event.getKeyChar() != 27)
                return;
            pml.setVisible(false);
            // After removing itself, this listener handles no further keys typed on the explorer.
            explorer.removeKeyListener(this);
            explorer.hintLabel.setText(explorer.hintText);
        }
        // Reached only after the Escape branch when bypass is false, so every other key returns
        // unconsumed and stays visible to other listeners.
        event.consume();
    }
}
