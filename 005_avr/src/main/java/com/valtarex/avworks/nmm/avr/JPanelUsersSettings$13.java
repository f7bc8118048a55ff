/*
 * Packs the owner's users-table column widths with a margin argument of 2, then sets the owner's
 * packed flag. While the flag is set, later runs return at once, unless
 * AmpControllerAvr.skipChecks is set.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.components.JTableValtarex;

class JPanelUsersSettings$13
    implements Runnable
{
    private final JPanelUsersSettings owner;

    JPanelUsersSettings$13(JPanelUsersSettings settings)
    {
        owner = settings;
    }

    public void run()
    {
        if (!AmpControllerAvr.skipChecks && JPanelUsersSettings.isColumnsPacked(owner))
        {
            return;
        } else
        {
            JTableValtarex jtableavocent = owner.usersTable;
            JPanelUsersSettings$TableColumnPacker tablecolumnpacker = new JPanelUsersSettings$TableColumnPacker(jtableavocent);
            tablecolumnpacker.packAllColumns(2);
            JPanelUsersSettings.setColumnsPacked(owner, true);
            return;
        }
    }
}
