package com.valtarex.avworks.explorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that ignores the event and calls JFrameExplorer._access$1500 on the explorer
 * given at construction.
 */
class JFrameExplorer$78 implements ActionListener
{

    private final JFrameExplorer explorer;

    JFrameExplorer$78(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        JFrameExplorer._access$1500(explorer);
    }
}
