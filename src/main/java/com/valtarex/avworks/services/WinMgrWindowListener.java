package com.valtarex.avworks.services;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Title:WinMgrWindowListener
 * <p>
 * Description:
 * <p>
 * Blackbird Window Manager's Window Listener Object
 * <p>
 */

class WinMgrWindowListener extends WindowAdapter
{
    public void windowClosed(WindowEvent event)
    {
        Window window = (Window) event.getSource();
        AVWorksWindowManager.unRegisterWindow(window);
    }
}
