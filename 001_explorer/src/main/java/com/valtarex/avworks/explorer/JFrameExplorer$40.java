package com.valtarex.avworks.explorer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// listens for user pressing the delete key and then deletes items in the view
class JFrameExplorer$40 extends KeyAdapter
{
    private final JFrameExplorer explorer;

    JFrameExplorer$40(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void keyPressed(KeyEvent e)
    {
        // Only a plain Delete with no modifier deletes, so modified Delete combinations do nothing
        // here.
        if (!e.isControlDown() && !e.isAltDown() && !e.isShiftDown())
        {
            if (e.getKeyCode() == KeyEvent.VK_DELETE)
            {
                JFrameExplorer.deleteSelection(explorer);
            }
        }
    }
}
