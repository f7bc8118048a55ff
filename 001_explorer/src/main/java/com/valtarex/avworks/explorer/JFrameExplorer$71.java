/*
 * Runnable that calls JFrameExplorer._access$4100 on the explorer passed to its constructor.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$71
    implements Runnable
{

    private final JFrameExplorer explorer;

    JFrameExplorer$71(JFrameExplorer frame)
    {
        explorer = frame;
    }

    public void run()
    {
        JFrameExplorer._access$4100(explorer);
    }
}
