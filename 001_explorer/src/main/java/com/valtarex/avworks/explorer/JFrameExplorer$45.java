/*
 * Sets the status label to the unit table's row count followed by a localized suffix, so 12 rows
 * show "12" then that text.
 */
package com.valtarex.avworks.explorer;

class JFrameExplorer$45 implements Runnable
{
    private final JFrameExplorer explorer;

    JFrameExplorer$45(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void run()
    {
        explorer.statusLabel.setText(explorer.unitTable.getRowCount() + JFrameExplorer.resourceManager.getString("JFrameExplorer_Object_s_")); //$NON-NLS-1$
    }
}
