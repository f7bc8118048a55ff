package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;

import javax.swing.event.TableModelEvent;

/**
 * Table whose selection queries report nothing selected whenever the model is empty, and which
 * logs every model change before handing it to JTable.
 */
class JFrameExplorer$1 extends JTableValtarex
{
    private final JFrameExplorer explorer;


    JFrameExplorer$1(final JFrameExplorer explorer)
    {
        this.explorer = explorer;
    }

    /**
     * With zero model rows a stale selection index could otherwise point past the end of the
     * model, so -1 is returned instead.
     */
    public int getSelectedRow()
    {
        if (getModel().getRowCount() == 0)
            return -1;
        return super.getSelectedRow();
    }

    /**
     * Returns an empty array, never null, for an empty model so callers can test length directly.
     */
    public int[] getSelectedRows()
    {
        if (getModel().getRowCount() == 0)
            return new int[0];
        return super.getSelectedRows();
    }

    public int getSelectedRowCount()
    {
        if (getModel().getRowCount() == 0)
            return 0;
        return super.getSelectedRowCount();
    }
    
   /*
     * Invoked when this table's <code>TableModel</code> generates a
     * <code>TableModelEvent</code>.
     * The <code>TableModelEvent</code> should be constructed in the
     * coordinate system of the model; the appropriate mapping to the
     * view coordinate system is performed by this <code>JTable</code>
     * when it receives the event.
     * <p>
     * Application code will not use these methods explicitly, they
     * are used internally by JTable.
     * <p>
     * This <code>tableChanged</code> logs additional information about update events.
     *
     * @param event  the event received
     * @see javax.swing.event.TableModelEvent
     */
    public void tableChanged(TableModelEvent event)
    {
        // Any event type other than insert, update or delete is logged as UNKNOWN.
        String tmeType = "UNKNOWN ";
        if (event.getType() == TableModelEvent.INSERT)
        {
        	tmeType = "INSERT ";
        }
        else if (event.getType() == TableModelEvent.UPDATE)
        {
        	tmeType = "UPDATE ";
        }
        else if (event.getType() == TableModelEvent.DELETE)
        {
        	tmeType = "DELETE ";
        }
        String tmeFirstRow = "HEADER";
        // A HEADER_ROW first row means the structure changed, so no row range is logged; otherwise
        // it reads like "3..7".
        if (event.getFirstRow() != TableModelEvent.HEADER_ROW)
        {
        	tmeFirstRow = String.valueOf(event.getFirstRow()) + ".." + String.valueOf(event.getLastRow());
        }
        String tmeColumn = "ALL";
        if (event.getColumn() != TableModelEvent.ALL_COLUMNS)
        {
        	tmeColumn = String.valueOf(event.getColumn());
        }
        Trace.logInfo("JTableValtarex.tableChanged()", new StringBuffer().append(tmeType).append(" rows ").append(tmeFirstRow).append(", cols ").append(tmeColumn).toString());
        // Logging comes first and the event is always passed on, so the table view still updates.
        super.tableChanged(event);
    }
}
