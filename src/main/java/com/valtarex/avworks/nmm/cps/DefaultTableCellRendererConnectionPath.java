/*
 * Renders a table cell as blue plain text after a fixed icon, and underlines the text and sets a
 * tooltip while the mouse is over it. A caller reports the hovered cell and point through
 * setMouseOverRowCol. getTableCellRendererComponent records which cell is being stamped, and
 * paintComponent compares the two. The static flag is set when the hover hits the text and is
 * cleared only through setMouseOverCellText.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DefaultTableCellRendererConnectionPath extends DefaultTableCellRenderer
{
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Minus one means no hovered cell, so no real row or column matches until a caller sets them.
     */
    private Point mouseOverPoint = new Point(-1, -1);
    private int mouseOverRow = -1;
    private int mouseOverColumn = -1;
    private int renderedRow = 0;
    private int renderedColumn = 0;
    /**
     * Static, so one flag is shared by every instance of this renderer.
     */
    private static boolean mouseOverCellText = false;
    private ImageIcon connectionIcon = null;

    public DefaultTableCellRendererConnectionPath()
    {
    	setForeground(Color.blue);
    	setFont(getFont().deriveFont(Font.PLAIN));
    	this.connectionIcon = AVWorksBranding.getImage("scvApplicationIcon", null);
    }

    /**
      * Overrides method in base class to set the text and icon for the given cell.
      */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	    boolean hasFocus, int row, int column)
    {
        // Calls toString on the value, so a null cell value throws here.
        setText(value.toString());
        setIcon(this.connectionIcon);
        // One component stamps every cell, so the row and column painted last are kept for
        // paintComponent to compare with the hovered cell.
        renderedRow = row;
        renderedColumn = column;
    	return this;
    }

    /**
      * Overrides method in base class to add the underline for the cell underscore
      */
    public void paintComponent(Graphics graphics)
    {
        super.paintComponent(graphics);
        FontMetrics metrics = getFontMetrics(getFont());
        Rectangle bounds = getBounds();
        getText();
        // Text is taken to start after the icon plus a 5-pixel gap, which requires an icon to be
        // set. With a 16-pixel icon and 40-pixel text, the underline runs from x 21 to x 61.
        int lowerBound = getIcon().getIconWidth() + 5;
        int upperBound = lowerBound + metrics.stringWidth(getText());
        int leftBound = bounds.y;
        int rightBound = metrics.getHeight() + 2;
        // Because leftBound equals bounds.y, the height works out to the font height plus 2. For
        // example, 15 becomes 17, and the underline is drawn at y 14. The area starts at x 0, so
        // hovering over the icon also counts.
        Rectangle textRect = new Rectangle(0, leftBound, upperBound, rightBound - leftBound + bounds.y);

        if (getText().length() > 0 && renderedRow == mouseOverRow && renderedColumn == mouseOverColumn &&
            textRect.contains(mouseOverPoint))
        {
            graphics.drawLine(lowerBound, textRect.height - 3, upperBound, textRect.height - 3);
        	// Tooltip text comes from the branding lookup, with the resource string passed as its
        	// second argument.
        	this.setToolTipText(AVWorksBranding.getString("ConnectSerialTip", resourceManager.getString("DefaultTableCellRendererConnectionPath_Connect_Serial_Tooltip")));
            mouseOverCellText = true;
        }
    }

    public void setMouseOverRowCol(int row, int col)
    {
        mouseOverRow = row;
        mouseOverColumn = col;
    }

    /**
     * Unlike the two-argument form, this also replaces the point tested against the text area.
     */
    public void setMouseOverRowCol(int row, int col, Point currentMouseOverPoint)
    {
        mouseOverRow = row;
        mouseOverColumn = col;
        mouseOverPoint = currentMouseOverPoint;
    }

    public static boolean isMouseOverCellText()
    {
        return mouseOverCellText;
    }

    public static void setMouseOverCellText(boolean hovering)
    {
        mouseOverCellText = hovering;
    }
}
