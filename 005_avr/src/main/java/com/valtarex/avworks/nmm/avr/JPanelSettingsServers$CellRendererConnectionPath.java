/*
 * Table cell renderer for the connection-path column that draws the path in blue with an icon and,
 * while the pointer rests on the text, underlines it and sets a tooltip. The mouse listeners push
 * the pointer's row, column and point in through setMouseOverRowCol, and
 * getTableCellRendererComponent records which cell is about to be painted. paintComponent compares
 * the two and, on a hit, sets the mouseOverCellText flag that the listeners read and clear. One
 * instance paints every cell, so all of this state is shared across cells.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;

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
 * Specialized renderer which displays a connection path for its cell value.  The cell value
 * is either a String or a ConnectionPathInfo object, from which the connection path text is retrieved.
 */
public class JPanelSettingsServers$CellRendererConnectionPath extends DefaultTableCellRenderer
{
    /**
     * Last pointer point in table coordinates, set only by the three-argument setter; the
     * two-argument setter leaves it as it was.
     */
    private Point mouseOverPoint = new Point(-1, -1);
    private int mouseOverRow = -1;
    private int mouseOverColumn = -1;
    /**
     * Cell being painted, recorded by getTableCellRendererComponent just before the table paints
     * this component for that cell.
     */
    private int renderRow = 0;
    private int renderColumn = 0;
    /**
     * Set only by paintComponent on a hit; the mouse listeners read it and clear it through the
     * setter.
     */
    private boolean mouseOverCellText = false;
    private ImageIcon icon = null;
    private final JPanelSettingsServers servers;
    
    public JPanelSettingsServers$CellRendererConnectionPath(JPanelSettingsServers panel)
    {
        super();
        servers = panel;
        setForeground(Color.blue);
        setFont(getFont().deriveFont(Font.PLAIN));
        // One icon is loaded here and shown beside every cell's text.
        icon = AVWorksBranding.getImage( zkmToString(""),  null);
    }
    
    public Component getTableCellRendererComponent(JTable table, Object value, 
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The String branch returns early but does the same setIcon and cell recording as the
        // common path below.
        if( value instanceof String )
        {
            setText((String)value);
            setIcon(icon);
            renderRow = row;
            renderColumn = column;
            return this;
        }
        else if( value instanceof JPanelSettingsServers$ConnectionPathInfo )
        {
            String connectionName = "";
            connectionName = ((JPanelSettingsServers$ConnectionPathInfo)value).toString();
            setText(connectionName);
        }
        else
            setText(value.toString());
        
        setIcon(icon);
        
        renderRow = row;
        renderColumn = column;
        return this;
    } //End of getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
    
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        FontMetrics fontMetric = getFontMetrics(getFont());
        Rectangle clip = getBounds();
        
        int clipStartX = 0;
        int clipStartY = clip.y;
        int clipEndX = getIcon().getIconWidth() + 5 + 
                        fontMetric.stringWidth(getText());
        // The hit area runs from x 0 to icon width + 5 + text width and starts at the cell's y,
        // with a height of font height + 2 because the clip.y terms cancel; e.g. a 16-pixel icon,
        // 60-pixel text and font height 14 give an 81 by 16 area.
        int clipEndY = ((fontMetric.getHeight() + 2) - clip.y) + clip.y;
        
        Rectangle clipArea = new Rectangle(clipStartX, clipStartY, 
                clipEndX, clipEndY);
        
        // On any miss the method returns after normal painting without touching the hover flag, so
        // a cleared flag stays false.
        if( getText().length() <= 0 || renderRow != mouseOverRow || 
                renderColumn != mouseOverColumn || !clipArea.contains(mouseOverPoint) )
        {
            return;
        }
        
        // The underline sits 3 pixels above the hit area's height and runs from just past the icon
        // gap to the end of the text; with the numbers above it goes from x 21 to 81 at y 13.
        g.drawLine(getIcon().getIconWidth() + 5, clipArea.height - 3, clipEndX, clipArea.height - 3);
        setToolTipText(AVWorksBranding.getString(zkmToString(""), 
            JPanelSettingsServers.stringResources.getString(zkmToString("")))); 
        
        mouseOverCellText = true;
    } //End of paintComponent(Graphics)
    
    /**
     * Callers pass -1, -1 to clear the hovered cell, which no painted cell can match.
     */
    public void setMouseOverRowCol(int row, int column)
    {
        this.mouseOverRow = row;
        this.mouseOverColumn = column;
    } //End of setMouseOverRowCol(int, int)
    
    public void setMouseOverRowCol(int row, int column, Point p)
    {
        this.mouseOverRow = row;
        this.mouseOverColumn = column;
        this.mouseOverPoint = p;
    } //End of setMouseOverRowCol(int, int, Point)
    
    public boolean isMouseOverCellText()
    {
        return mouseOverCellText;
    } //End of isMouseOverCellText()
    
    public void setMouseOverCellText(boolean mouseOverCellText)
    {
        this.mouseOverCellText = mouseOverCellText;
    } //End of setMouseOverCellText(boolean)


	/**
	 * Position-keyed XOR transform, with the key chosen by index mod 5.
	 */
	private static String zkmToString(String stringToConvert)
    {
        int keyChar;
        char stringChars[] = stringToConvert.toCharArray();
        int numChars = stringChars.length;
        
        for(int i=0;i<numChars;i++)
        {
            keyChar = i%5;
            
            switch(keyChar)
            {
                case 0:
                    stringChars[i] ^= 0x4e;
                break;
                        
                case 1:
                    stringChars[i] ^= 0x63;
                break;
                        
                case 2:
                    stringChars[i] ^= 0x31;
                break;
                    
                case 3:
                    stringChars[i] ^= 0x13;
                break;
                    
                default:
                    stringChars[i] ^= 0x74;
                break;
            }
        }
        
        return new String(stringChars);
    } //End of zkmToString(String)
}
