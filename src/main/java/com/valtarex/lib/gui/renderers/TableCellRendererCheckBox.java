package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This class implements a custom table cell renderer. The object being
 * rendered as a table cell value is of a pre-defined type, which has
 * a text value and a boolean indicating if the check box should be selected.
 * A custom renderer is implemented for such an object.
 */
public class TableCellRendererCheckBox extends JCheckBox
                                       implements TableCellRenderer {
    /**
     * Empty one pixel border used when the cell lacks focus, keeping the text position steady as
     * focus moves.
     */
    protected static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public TableCellRendererCheckBox() {
        setOpaque(true);
        setBorder(NO_FOCUS_BORDER);
        setBorderPaintedFlat(true);
	setHorizontalAlignment(SwingConstants.LEFT);
	setVerticalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object object, 
                                                   boolean isSelected, boolean hasFocus, 
                                                   int rownum, int column) {
	// The single shared component is reset on each call so values from the cell painted before do
	// not leak; table must not be null.
	setComponentOrientation(table.getComponentOrientation());
	setIcon(null);

	// Focus border is shown whenever the cell has focus, whatever the row selection setting.
	setBorder((hasFocus) ?
		  UIManager.getBorder("Table.focusCellHighlightBorder") : 
		  NO_FOCUS_BORDER);
		  
        setEnabled(table.isEnabled());

        // Set the text and select/unselect appropriately
        if (object != null && object instanceof CheckableItem) {
            // A value that is not a CheckableItem leaves the checked state from the previous cell
            // in place.
            setSelected(((CheckableItem)object).isSelected());
        } else {
            Trace.logInfo("TableCellRendererCheckBox:getTableCellRendererComponent",
              "Value object passed is either null or not of type: CheckableItem.");
        }
        
        setFont(table.getFont());
        setText(object == null ? "" : object.toString());
        // Always the table colors, so a selected row is not highlighted in this column.
        setBackground(table.getBackground());
        setForeground(table.getForeground());
        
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
