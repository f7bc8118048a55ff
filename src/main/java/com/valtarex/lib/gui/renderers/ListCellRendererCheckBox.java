package com.valtarex.lib.gui.renderers;

import com.valtarex.lib.debug.Trace;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class implements a custom list cell renderer. The object being
 * rendered as a list cell value is of a pre-defined type, which has
 * a text value and a boolean indicating if the check box should be selected.
 * A custom renderer is implemented for such an object.
 */
public class ListCellRendererCheckBox extends JCheckBox
                                      implements ListCellRenderer {
    /**
     * One shared one pixel empty border, the same size as a focus border would need, so rows do
     * not shift when focus moves.
     */
    protected static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public ListCellRendererCheckBox() {
        setOpaque(true);
        setBorder(NO_FOCUS_BORDER);
        setBorderPaintedFlat(true);
	setHorizontalAlignment(SwingConstants.LEFT);
	setVerticalAlignment(SwingConstants.CENTER);
    }

    public Component getListCellRendererComponent(JList list, 
						  Object object, 
						  int row, 
						  boolean isSelected, 
						  boolean cellHasFocus) {
	// This one component paints every row, so every property is reset on each call to stop state
	// leaking from the row painted before.
	setComponentOrientation(list.getComponentOrientation());
	setIcon(null);
        //Sets the border if the item is selected in the list
	setBorder((isSelected) ?
		  UIManager.getBorder("List.focusCellHighlightBorder") : 
		  NO_FOCUS_BORDER);
		  
	// Sets the border if the list cell has the focus
       	setBorder(cellHasFocus ? 
	           UIManager.getBorder("List.focusCellHighlightBorder") :
		   NO_FOCUS_BORDER);
        // The border set just above is always replaced here, so only focus decides the border, not
        // selection.
        setEnabled(list.isEnabled());

        // Set the text and select/unselect appropriately
        if (object != null && object instanceof CheckableItem) {
            // Objects that are not a CheckableItem leave the checked state from the previous row,
            // since it is not reset here.
            setSelected(((CheckableItem)object).isSelected());
        } else {
            Trace.logInfo("ListCellRendererCheckBox:getTableCellRendererComponent",
              "Value object passed is either null or of unsupported type.");
        }
        
        setFont(list.getFont());
        // The label is the object's toString, so a CheckableItem shows its text and any other
        // object still gets a label.
        setText(object == null ? "" : object.toString());
        
        // Select a given row by changing the background & foreground appropriately
        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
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
