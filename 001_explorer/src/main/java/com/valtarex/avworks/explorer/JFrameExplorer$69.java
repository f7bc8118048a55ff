/*
 * Sets the explorer's statusLabel to the text given at construction, so the text is fixed when the
 * Runnable is built, not when it runs.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$69
    implements Runnable
{

    private final JFrameExplorer explorer;
    private final String statusText;

    JFrameExplorer$69(JFrameExplorer frame, String text)
    {
        explorer = frame;
        statusText = text;
    }

    public void run()
    {
        explorer.statusLabel.setText(statusText);
    }
}
