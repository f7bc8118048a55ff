package com.valtarex.avworks.explorer;

/**
 * Refresh the view: the tree when it has focus, otherwise the list.
 */
class JFrameExplorer$47 implements Runnable
{
    private final JFrameExplorer explorer;

    JFrameExplorer$47(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void run()
    {
        if (JFrameExplorer.getFocusedComponent(explorer) == explorer.groupTree)
        {
            JFrameExplorer.refreshTreeView(explorer);
            // With singleStep at 0 only the tree is refreshed; otherwise the list is refreshed as
            // well.
            if (AbstractTableModelUnitList.singleStep == 0)
            {
                return;
            }
        }
        JFrameExplorer.refreshUnitListView(explorer);
    }
}
