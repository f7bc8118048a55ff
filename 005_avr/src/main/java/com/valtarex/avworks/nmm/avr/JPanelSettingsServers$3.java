/*
 * Motion listener that passes the pointer's cell and position to the connection-path renderer,
 * repaints, and sets a hand cursor on the panel's content pane over path text in column 0 and the
 * default cursor elsewhere.
 */
package com.valtarex.avworks.nmm.avr;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class JPanelSettingsServers$3 extends MouseMotionAdapter {
    private final JPanelSettingsServers settingsPanel;

    JPanelSettingsServers$3(JPanelSettingsServers panel) {
        super();
        settingsPanel = panel;
    } //End of JPanelSettingsServers$3(JPanelSettingsServers)


    public void mouseMoved(MouseEvent e) 
    {                
        Point p = e.getPoint();
        int column = settingsPanel.serverTable.columnAtPoint(p);
        int row = settingsPanel.serverTable.rowAtPoint(p);
        
        if( column != 0 )
        {
            settingsPanel.getContentPane().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Outside column 0 the -1 row and column clear the renderer's hovered cell, so the
            // repaint removes any underline.
            settingsPanel.connectionPathRenderer.setMouseOverRowCol(-1, -1);
            settingsPanel.connectionPathRenderer.setMouseOverCellText(false);
            settingsPanel.serverTable.repaint();  
        }
        else
        {
            settingsPanel.connectionPathRenderer.setMouseOverRowCol(row, column, p);
            settingsPanel.serverTable.repaint();
            // repaint only schedules a paint, so this flag reflects the previous paint; clearing
            // it afterwards lets the pending paint set it again only if the new point is still
            // over the text, and a later click reads that result.
            if( settingsPanel.connectionPathRenderer.isMouseOverCellText() )
            {
                settingsPanel.getContentPane().setCursor( Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
                settingsPanel.connectionPathRenderer.setMouseOverCellText(false);
            }
            else
            {                   
                settingsPanel.connectionPathRenderer.setMouseOverCellText(false);
                settingsPanel.getContentPane().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    } 
} //End of JPanelSettingsServers$3
