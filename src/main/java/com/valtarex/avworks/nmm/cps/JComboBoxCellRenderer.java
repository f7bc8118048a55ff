/*
 * Table renderer that shows each cell as a combo box holding a sorted item list, with the cell's
 * value selected.
 */
package com.valtarex.avworks.nmm.cps;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class JComboBoxCellRenderer extends JComboBox implements TableCellRenderer
{
    public JComboBoxCellRenderer()
    {
        super();
    }

    public JComboBoxCellRenderer(String[] items)
    {
        // Arrays.sort reorders the caller's array in place.
        Arrays.sort(items);
        for (int i = 0; i < items.length; i ++)
        {
            addItem(items[i]);
        }
    }

    /**
     * A value not in the list leaves the selection unchanged, because this combo box is not
     * editable.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        // Select the current value
        setSelectedItem(value);
        return this;
    }

    public void addItems(String[] items)
    {
        // Clearing first makes each call replace the list instead of appending to it.
        removeAllItems();
        Arrays.sort(items);
        for (int i = 0; i < items.length; i ++)
        {
            addItem(items[i]);
        }
    }
}
