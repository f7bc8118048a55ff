/*
 * Runnable that calls JFrameExplorer._access$5800 on the explorer passed to its constructor.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$70
    implements Runnable
{

    private final JFrameExplorer explorer;

    JFrameExplorer$70(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void run()
    {
        JFrameExplorer._access$5800(explorer);
    }
}
