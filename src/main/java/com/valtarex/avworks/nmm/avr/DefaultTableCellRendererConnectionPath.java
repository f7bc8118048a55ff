/*
 * Renders connection-path cells as blue plain text beside an application icon. When the mouse is
 * over the text itself, it underlines the text and sets a tooltip. getTableCellRendererComponent
 * records which row and column is being painted. paintComponent compares that cell with the hover
 * row, column and point pushed in through setMouseOverRowCol. Detecting a hover sets a static flag
 * shared by all instances, which only setMouseOverCellText clears; callers read it through
 * isMouseOverCellText.
 */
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

public class DefaultTableCellRendererConnectionPath extends DefaultTableCellRenderer
{
    public static final String CNAME = "DefaultTableCellRendererConnectionPath";
    
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Starts at (-1,-1), which lies outside any text rectangle because those start at x=0, so
     * nothing is underlined until a point is supplied.
     */
    private Point m_Point = new Point(-1, -1);
    private int m_nMouseOverRow = -1;
    private int m_nMouseOverCol = -1;
    private int m_nRow = 0;
    private int m_nCol = 0;
    /**
     * Static, so every instance of the renderer shares one hover state.
     */
    private static boolean m_bIsMouseOverCellText = false;
    private ImageIcon m_iiConnect = null;

	public DefaultTableCellRendererConnectionPath() 
	{
        setForeground(Color.blue);
	    setFont(getFont().deriveFont(Font.PLAIN));
	    m_iiConnect = AVWorksBranding.getImage("videoApplicationIcon",null);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
	                                               boolean hasFocus, int row, int column) 
	{

	    // Strings and path-info objects both end up as their toString() text; the middle branch
	    // only casts explicitly.
	    if (value instanceof String)
	    	setText((String)value);
	    else if (value instanceof ServersSettingsConnectionPathInfo)
	    {
	        String szPathInfo = "";
	        szPathInfo = ((ServersSettingsConnectionPathInfo)(value)).toString();
	    	setText(szPathInfo);
	    }
	    else
	    	setText(value.toString());
	    
        // The icon is set on every call, and paintComponent depends on it being non-null to
        // measure the text offset.
        setIcon(m_iiConnect);
	    
	    // One renderer instance paints every cell, so the row and column are stored here for the
	    // paintComponent call that follows.
	    m_nRow = row;
	    m_nCol = column;
	        
	    return this;
	}

	
	public void paintComponent(Graphics g) 
	{
	    super.paintComponent(g);

	    FontMetrics fMetric = this.getFontMetrics(this.getFont());
	    Rectangle rBounds = this.getBounds();
	    
	    String szText = this.getText();
	    
	    // The text's x start is taken as the icon width plus 5 pixels, and its end as that start
	    // plus the measured text width.
	    int nStartX = this.getIcon().getIconWidth() + 5;
	    int nUpperY = rBounds.y;
	    // Since nUpperY equals rBounds.y, the rectangle height below works out to font height + 2;
	    // for example, a 14-pixel font gives 16.
	    int nLowerY = fMetric.getHeight() + 2;
	    int nEndX = nStartX + fMetric.stringWidth(getText());

	    // create a rectangle of just the length of the cell text 
	    // - don't consider the blank part of the cell
	    Rectangle rTextBounds = new Rectangle( 0, nUpperY, nEndX, 
	            nLowerY - nUpperY + rBounds.y);
	        
	    // check if cursor is on cell
	    if ((getText().length() > 0) && (m_nRow == m_nMouseOverRow) && 
	            (m_nCol == m_nMouseOverCol) && rTextBounds.contains(m_Point) )
	    {
	        // The underline is drawn 3 pixels above the rectangle's bottom; with height 16 it sits
	        // at y=13 and spans from the text start to the text end.
	        g.drawLine(nStartX, rTextBounds.height -3, nEndX, rTextBounds.height -3);
	        setToolTipText(AVWorksBranding.getString("ConnectVideoTip",res.getString("DefaultTableCellRendererConnectionPath_Connect_Video_Tooltip")));
	        
	        // The flag is never reset in paint; it stays true until setMouseOverCellText(false) is
	        // called.
	        this.m_bIsMouseOverCellText = true;
	    }
	}
	
	public void setMouseOverRowCol(int row, int col)
	{
	    // This overload leaves the stored point unchanged, so the previous point is still used for
	    // the hit test.
	    m_nMouseOverRow = row;
	    m_nMouseOverCol = col;
	}
	
	public void setMouseOverRowCol(int row, int col, Point p)
    {
        m_nMouseOverRow = row;
        m_nMouseOverCol = col;
        m_Point = p;
    }
	   
	public static boolean isMouseOverCellText()
	{
	    return m_bIsMouseOverCellText;
	}
    
	public static void setMouseOverCellText(boolean bIsMouseOverCellText)
	{
	    m_bIsMouseOverCellText = bIsMouseOverCellText;
	}
}
