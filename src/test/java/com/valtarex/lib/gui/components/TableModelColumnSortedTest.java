package com.valtarex.lib.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellIconName;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class TableModelColumnSortedTest {

    private DefaultTableModel model() {
        return new DefaultTableModel(new Object[][] {
            { "delta", Integer.valueOf(10) }, { "Alpha", Integer.valueOf(9) }, { "charlie", Integer.valueOf(100) } },
            new Object[] { "Name", "Port" });
    }

    /** A sortable table left-aligns its text columns; icon-name, check-box and number columns keep their renderers. */
    @Test
    public void sortableTableKeepsTheRenderersOfIconNameCheckBoxAndNumberColumns() {
        final Class[] aClasses = { TableCellIconName.class, Boolean.class, Integer.class, String.class };
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Icon", "On", "Port", "Name" }, 0) {
            public Class getColumnClass(int nColumn) { return aClasses[nColumn]; } };
        JTableValtarex table = new JTableValtarex(model, JTableValtarex.SORTABLE);

        assertTrue(table.getDefaultRenderer(TableCellIconName.class) instanceof DefaultTableCellRendererIconName);
        assertTrue(table.getDefaultRenderer(Boolean.class) instanceof JCheckBox);
        assertEquals(SwingConstants.RIGHT, ((JLabel) table.getDefaultRenderer(Integer.class)).getHorizontalAlignment());
        assertEquals(SwingConstants.LEFT, ((JLabel) table.getDefaultRenderer(String.class)).getHorizontalAlignment());
    }

    @Test
    public void sortsRowsAndMapsViewRowsToModelRows() {
        DefaultTableModel peer = model();
        JTableValtarex table = new JTableValtarex(JTableValtarex.SORTABLE);
        new TableModelColumnSorted(peer, table);

        table.sortTableData(0);                       // text ignoring case, ascending
        assertEquals("Alpha", table.getValueAt(0, 0));
        assertEquals("delta", table.getValueAt(2, 0));
        assertEquals(1, table.mapIndex(0));

        table.sortTableData(0);                       // same column again: descending
        assertEquals(true, table.getNextSortDirection());
        assertEquals("delta", table.getValueAt(0, 0));
        assertEquals(0, table.mapIndex(0));

        table.sortTableData(1);                       // numbers compare as numbers
        assertEquals(Integer.valueOf(9), table.getValueAt(0, 1));
        assertEquals(Integer.valueOf(100), table.getValueAt(2, 1));
        assertEquals(1, table.getLastClickedColumnNum());
    }

    @Test
    public void peerChangesAreSortedAgain() {
        DefaultTableModel peer = model();
        JTableValtarex table = new JTableValtarex(JTableValtarex.SORTABLE);
        TableModelColumnSorted sorted = new TableModelColumnSorted(peer, table);
        sorted.sortByColumn(0, true);

        peer.addRow(new Object[] { "bravo", Integer.valueOf(1) });
        assertEquals(4, table.getRowCount());
        assertEquals("bravo", table.getValueAt(1, 0));
        assertEquals(3, sorted.getSortedRowIndexAt(1));

        peer.setValueAt("zulu", 1, 0);                // "Alpha" row renamed
        assertEquals("zulu", table.getValueAt(3, 0));
        assertEquals(1, table.mapIndex(3));
    }

    @Test
    public void sortFollowsRowsThePeerGainedOrLostWithoutAnEvent() {
        final java.util.List<String> rows = new java.util.ArrayList<String>();
        javax.swing.table.AbstractTableModel peer = new javax.swing.table.AbstractTableModel() {
            public int getRowCount() { return rows.size(); }
            public int getColumnCount() { return 1; }
            public Object getValueAt(int r, int c) { return rows.get(r); } };
        JTableValtarex table = new JTableValtarex(JTableValtarex.SORTABLE);
        TableModelColumnSorted sorted = new TableModelColumnSorted(peer, table);

        rows.add("user"); rows.add("Admin"); rows.add("operator");   // a list refilled in place
        sorted.sortByColumn(0, true);
        assertEquals(3, table.getRowCount());
        assertEquals("Admin", table.getValueAt(0, 0));

        rows.remove("operator");
        sorted.sortByColumn(0, true);
        assertEquals(2, table.getRowCount());
        assertEquals("user", table.getValueAt(1, 0));
    }
}
