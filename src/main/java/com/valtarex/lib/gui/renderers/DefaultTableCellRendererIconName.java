package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class implements a custom table cell renderer. The object being
 * rendered as a table cell value is of a pre-defined type, which has
 * an icon path and a text value. A custom renderer is implemented for
 * such an object.
 */
public class DefaultTableCellRendererIconName extends DefaultTableCellRenderer {

    public DefaultTableCellRendererIconName() {
        super();
    }
    
    /**
     * Reads table.getRowSelectionAllowed below without a null check, so table must not be null.
     */
    public Component getTableCellRendererComponent(JTable table, 
                                                    Object value,
                                                    boolean isSelected, 
                                                    boolean hasFocus, 
                                                    int row, 
                                                    int column) {
        
        // Get the default/generic table cell object & then set the
        // icon & text values
        super.getTableCellRendererComponent(table, 
                                            value, 
                                            isSelected, 
                                            hasFocus, 
                                            row, 
                                            column);
        // Clear existing text & icon
        setText("");
        // The renderer is one shared component reused for every cell, so text and icon must be
        // cleared or a cell that is not a TableCellIconName would show the previous cell's values.
        setIcon(null);

        // Set the text and icon
        if (value != null) {
            // Values of any other type keep the empty text set above rather than the text the
            // superclass produced from toString.
            if (value instanceof TableCellIconName) {
                TableCellIconName cellVal = (TableCellIconName)value;
    			setText(cellVal.getName());
    			try {
    			    // getResource returns null for a path it cannot find, and ImageIcon then
    			    // throws, so a missing or empty icon path lands in the catch and the cell
    			    // shows text only.
    			    setIcon(new ImageIcon(getClass().getResource(cellVal.getIcon())));
    			} catch (Exception e) {
    			    Trace.logInfo("DefaultTableCellRendererIconName:getTableCellRendererComponent",
    			                  "Failed to load image icon");
    			    // Clear whatever stale data is present in the icon field
    			    setIcon(null); 
    			}
    		} 
        }
        
        // Don't set any focus rectangle if row selection is not allowed
        setBorder((hasFocus && table.getRowSelectionAllowed()) ? 
                  UIManager.getBorder("Table.focusCellHighlightBorder") : noFocusBorder);
        
        return this;
        
    }
}
