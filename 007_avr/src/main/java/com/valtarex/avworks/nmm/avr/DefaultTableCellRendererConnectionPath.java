package com.valtarex.avworks.nmm.avr;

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

/**
 * This class extends from DefaultTableCellRenderer and paints 
 * the Connection Path column into the table,
 * and also paints underline to mimick a link, when
 * it is the mouseOverRow, mouseOverColumn
 */
public class DefaultTableCellRendererConnectionPath extends DefaultTableCellRenderer {

    static ResourceManager resourceManager = ResourceManager.getManager(xorString(""));

    /* The row, column and point the mouse is currently over. */
    private Point mouseOverPoint = new Point(-1,-1);
    private int mouseOverRow=-1;
    private int mouseOverColumn=-1;
    
    // needed for painting underline for connection path column - the lastRow and
    // lastColumn whose tablecellrenderercomponent was prepared before this 
    // paint method was called
    private int lastRow = 0;
    private int lastColumn = 0;
    
    private static boolean mouseOverCellText = false; 
    
    // fixed icon. 
    private ImageIcon icon = null;
    
    /**
     * Create a DefaultTableCellRendererConnectionPath
     */
    public DefaultTableCellRendererConnectionPath( ) {
        setForeground(Color.blue);         
        setFont(getFont().deriveFont(Font.PLAIN));
        
        // get the fixed Icon
        icon = AVWorksBranding.getImage(xorString(""), null);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
            Object value, // a String, a ServersSettingsConnectionPathInfo or any other object
            boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (value instanceof String) {
            String connectionPath = (String) value;
            setText(connectionPath);
            setIcon(icon);
        } else if (value instanceof ServersSettingsConnectionPathInfo) {
            ServersSettingsConnectionPathInfo connectionPathInfo = (ServersSettingsConnectionPathInfo) value;
            String connectionPath = "";
            setText(connectionPathInfo.toString());
            setIcon(icon);
        } else {
            setText(value.toString());
            setIcon(icon);
        }

        lastRow = row;
        lastColumn = column;
        return this;
    }
    
    /** 
     * paint the component with an underline factored for the width of the label
     *  */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        FontMetrics fm = getFontMetrics(getFont());
        Rectangle d = getBounds();
        String text = getText();
        int left = getIcon().getIconWidth()+5;
        int bottom = fm.getHeight() + 2;
        int right = left + fm.stringWidth(getText()); 
        int top = d.y;
        Rectangle l = new Rectangle(0,top,right,bottom - top + d.y );
        
        // lastRow, lastColumn, mouseOverRow, mouseOverColumn, mouseOverPoint
        if (getText().length() <= 0) { 
            return;
        }
        
        if (lastRow != mouseOverRow) {
            return;
        }
        if (lastColumn != mouseOverColumn) {
            return;
        }
        if (!l.contains(mouseOverPoint)) {
            return;
        }
        // this is the correct row, col and cursor is over text of the cell.
        
        // underline the text
        g.drawLine(left, l.height - 3, right, l.height - 3);
                                
        setToolTipText(AVWorksBranding.getString(xorString(""), resourceManager.getString(xorString(""))));
        
        // remember that the mouse is over the cell text
        mouseOverCellText = true;
    }
    
    /**
     * Set the row, column the mouse is over
     * @param row
     * @param col
     */
    public void setMouseOverRowCol(int row, int col) {
        this.mouseOverRow    = row; 
        this.mouseOverColumn = col; 
    }

    /**
     * Set the row, column and point the mouse is over
     * @param row
     * @param col
     * @param point
     */
    public void setMouseOverRowCol(int row, int col, Point point) {
        this.mouseOverRow    = row; 
        this.mouseOverColumn = col; 
        this.mouseOverPoint = point;
    }
    
    public static boolean isMouseOverCellText() {
        return mouseOverCellText;
    }
    
    public static void setMouseOverCellText(boolean isTrue) {
        mouseOverCellText = isTrue;
    }
    
    private static String xorString(String input){
    	char[] in = input.toCharArray();
    	int[] key = {0x3a,0x2f,0x32,0x6,0x7c};
    	int len = in.length;
    	for (int i = 0 ; i < len ; i++){
        	in[i] = (char) (in[i]^key[i%5]);
    	}
    		return new String(in);
    }
}
