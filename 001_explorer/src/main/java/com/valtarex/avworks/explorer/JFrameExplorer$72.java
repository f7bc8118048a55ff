/*
 * Runnable that calls JFrameExplorer._access$3800 on the explorer passed to its constructor.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$72
    implements Runnable
{

    private final JFrameExplorer explorer;

    JFrameExplorer$72(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void run()
    {
        JFrameExplorer._access$3800(explorer);
    }
}
