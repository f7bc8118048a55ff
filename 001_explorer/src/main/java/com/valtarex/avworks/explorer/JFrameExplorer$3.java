package com.valtarex.avworks.explorer;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action that opens the unit popup menu at the selected cell of the unit table.
 */
class JFrameExplorer$3 implements ActionListener
{
    private final JFrameExplorer explorer;

    JFrameExplorer$3(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Open a popup menu for the unit which has focus
        int selectedRow = explorer.unitTable.getSelectedRow();
        // With no selected row there is no cell to anchor the popup, so nothing opens.
        if (selectedRow != -1)
        {
            int selectedCol = explorer.unitTable.getSelectedColumn();
            if (selectedCol == -1)
            {
                // If no column is selected, the first column is used as the anchor.
                selectedCol = 0;
            }
            Rectangle rect = explorer.unitTable.getCellRect(selectedRow, selectedCol, false);
            // The popup is centred on the chosen cell, in table coordinates.
            JFrameExplorer.showUnitPopupMenu(explorer, selectedRow, (int)rect.getCenterX(), (int)rect.getCenterY());
        }
    }
}
