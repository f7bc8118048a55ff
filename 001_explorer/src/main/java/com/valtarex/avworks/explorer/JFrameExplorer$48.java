/*
 * Deletes the units selected in the unit table, choosing how by the list's view type and, for some
 * views, by the type of the node selected in the group tree. Units are deleted outright, removed
 * from the view, from a group or from a folder, and then the table is refreshed. A failed request
 * shows a localized message and clears the busy cursor instead.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;

class JFrameExplorer$48 implements Runnable
{
    private final JFrameExplorer explorer;

    JFrameExplorer$48(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    public void run()
    {
        try
        {
            // Stays null while the group selector pane is hidden; later checks test visibility or
            // null before reading the node type.
            GspTreeNodeInfo selInfo = null;
            if (explorer.groupSelectorPane.isVisible() == true)
            {
                selInfo = JFrameExplorer.getSelectedTreeNodeInfo(explorer);
            }
            // With no rows selected nothing is deleted and the refresh is skipped.
            if (explorer.unitTable.getSelectedRows().length == 0)
            {
                Trace.logInfo("JFrameExplorer:deleteFromUnitList", "unit list has focus, no rows selected");
                return;
            }

            // The selected units are collected once into an array, which every deletion call below
            // receives.
            UnitInfo units[] = (UnitInfo[])explorer.unitListModel.getSelectedUnits().toArray(new UnitInfo[0]);

            // Each case breaks when singleStep is 0; otherwise control falls through into the next
            // case's checks.
            switch (JFrameExplorer.getUnitListViewType(explorer))
            {
                case 1:
                    JFrameExplorer.deleteUnits(explorer, units);
                    if (AbstractTableModelUnitList.singleStep == 0)
                    {
                        break;
                    }
                case 2:
                    JFrameExplorer.deleteUnitsFromView(explorer, units);
                    if (AbstractTableModelUnitList.singleStep == 0)
                    {
                        break;
                    }
                case 3:
                    // Group removal runs when the pane is hidden or the selected node has type 8.
                    if ((explorer.groupSelectorPane.isVisible() == false) || (selInfo != null) && (selInfo.getType() == 8))
                    {
                        JFrameExplorer.deleteUnitsFromGroup(explorer, units);
                        if (AbstractTableModelUnitList.singleStep == 0)
                        {
                            break;
                        }
                    }
                    // Leaves unless the pane is visible and a node of type 10 or 11 is selected;
                    // for example, type 10 skips group removal above and reaches the folder
                    // deletion.
                    if ((explorer.groupSelectorPane.isVisible() == false) || (selInfo == null) || (selInfo.getType() != 10) && (selInfo.getType() != 11))
                    {
                        break;
                    }
                    JFrameExplorer.deleteUnitsFromFolder(explorer, units, selInfo);
                    if (AbstractTableModelUnitList.singleStep == 0)
                    {
                        break;
                    }
                case 4:
                    // Unlike case 3, both removals here need a selected node whatever the pane's
                    // visibility: type 13 for the group, 14 for the folder.
                    if ((selInfo != null) && (selInfo.getType() == 13))
                    {
                        JFrameExplorer.deleteUnitsFromGroup(explorer, units);
                        if (AbstractTableModelUnitList.singleStep == 0)
                        {
                            break;
                        }
                    }
                    if ((selInfo == null) || (selInfo.getType() != 14))
                    {
                        break;
                    }
                    JFrameExplorer.deleteUnitsFromFolder(explorer, units, selInfo);
                    if (AbstractTableModelUnitList.singleStep == 0)
                    {
                        break;
                    }
                default:
                    Trace.logInfo("JFrameExplorer:deleteFromUnitList", "unit list has focus, unrecognized view for delete");
            }
            // Reached by every break and by the default case, so the table is refreshed even when
            // no view type matched.
            JFrameExplorer.refreshUnitTable(explorer, explorer.unitTable);            
        }
        catch (ExceptionRequestFailed e)
        {
            String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Delete_was");
            Message.show(explorer, msg);
            JFrameExplorer.clearBusyCursor(explorer);
        }
    }
}
