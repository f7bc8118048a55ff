package com.valtarex.lib.gui.renderers;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class implements a custom table cell renderer which is used to display contents of
 * table cells. It is identical to the default table cell renderer, but shows the
 * focus border only when row selection is allowed.
 */
public class TableCellRendererValtarex extends DefaultTableCellRenderer {
   
    /**
     * Class constructor
     */
    public TableCellRendererValtarex() {
        // Nothing beyond the default renderer setup is done here.
        super();
    }
    
    /**
     * Returns the default table cell renderer. 
     * <p> If the focus is on the table cell and row selection is allowed then a
     * focus border is displayed.
     */
    public Component getTableCellRendererComponent(JTable table, 
                                                    Object value,
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, 
                                                    int column) {
        
        // Get the default/generic table cell object 
        super.getTableCellRendererComponent(table, 
                                            value, 
                                            isSelected, 
                                            hasFocus, 
                                            row, 
                                            column);
       
        // The superclass has already applied its own border, so with a null table that border
        // stays.
        if (table != null) {
            // The focus outline is drawn only when rows can be selected; otherwise the focused
            // cell looks like every other cell.
            setBorder((hasFocus && table.getRowSelectionAllowed()) ? 
               UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
        }
        
                
        return this;
        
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
