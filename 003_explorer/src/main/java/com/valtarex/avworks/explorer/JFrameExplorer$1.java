/*
 * Table that reports no selection whenever its model has no rows, so the three selection getters
 * return -1, an empty array or 0 instead of deferring to the superclass.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.components.JTableValtarex;

class JFrameExplorer$1 extends JTableValtarex {

    private final JFrameExplorer frame;

    JFrameExplorer$1(JFrameExplorer explorer) {
        super();
        this.frame = explorer;
    }


    public int getSelectedRow() {
        if (getModel().getRowCount() == 0)
            return -1;
        return super.getSelectedRow();
    }

    public int[] getSelectedRows() {
        if (getModel().getRowCount() == 0)
            return new int[0];
        return super.getSelectedRows();
    }

    public int getSelectedRowCount() {
        if (getModel().getRowCount() == 0)
            return 0;
        return super.getSelectedRowCount();
    }
}
