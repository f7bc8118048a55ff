/*
 * Gives keyboard focus to the object captured at construction by calling grabFocus; run throws
 * ClassCastException if that object is not a JComponent.
 */
package com.valtarex.avworks.explorer;

import javax.swing.JComponent;

class JFrameExplorer$73
    implements Runnable
{

    private final JFrameExplorer explorer;
    private final Object experimental;

    JFrameExplorer$73(JFrameExplorer frame, Object component)
    {
        explorer = frame;
        experimental = component;
    }

    public void run()
    {
        ((JComponent)experimental).grabFocus();
    }
}
