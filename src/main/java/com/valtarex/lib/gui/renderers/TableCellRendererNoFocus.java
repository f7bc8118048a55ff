package com.valtarex.lib.gui.renderers;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class implements a custom table cell renderer which is used to display contents of
 * table cells. It is identical to the default table cell renderer, but always renders
 * cells as neither selected nor focused, so there is no change in background color
 * on the entire row or cell.
 */
public class TableCellRendererNoFocus extends DefaultTableCellRenderer {
   
    /**
     * Class constructor
     */
    public TableCellRendererNoFocus() {
        // No extra setup; the renderer behaves as the default apart from ignoring selection and
        // focus.
        super();
    }
    
    /**
     * Returns the default table cell renderer, ignoring selection and focus.
     */
    public Component getTableCellRendererComponent(JTable table, 
                                                    Object value,
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, 
                                                    int column) {
        
        // Passing false for selection and focus means no row or cell is ever drawn highlighted,
        // whatever the table's selection state.
        return super.getTableCellRendererComponent(table, 
                                                    value,
                                                    false, 
                                                    false, 
                                                    row, 
                                                    column);
        
    }
    
    /**
     * Overridden as a no-op.
     */
    public void validate() {}

    /**
     * Overridden as a no-op.
     */
    public void revalidate() {}

    /**
     * Overridden as a no-op.
     */
    public void repaint(long tm, int x, int y, int width, int height) {}

    /**
     * Overridden as a no-op.
     */
    public void repaint(Rectangle r) {}
}
