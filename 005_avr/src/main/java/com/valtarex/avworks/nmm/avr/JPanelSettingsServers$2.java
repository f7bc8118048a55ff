/*
 * Mouse listener on the server table that turns a plain left press on the path text of column 0
 * into a video launch for that row on a new thread. Whether the press hit the text comes from the
 * renderer's hover flag, which painting sets and the motion listener clears. Leaving the table
 * resets the hover state, the cursor and the underline.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class JPanelSettingsServers$2 extends MouseAdapter
{
	private final JPanelSettingsServers settingsPanel; 

	JPanelSettingsServers$2(JPanelSettingsServers panel) {
        super();
        settingsPanel = panel;
    } 

    public void mousePressed(MouseEvent e) 
    {
        // Modifiers must equal the left-button mask exactly, so a left press with Shift or Ctrl
        // held, or any other button, is logged with its modifier value and ignored.
        if( e.getModifiers() != InputEvent.BUTTON1_MASK )
        {
            Trace.logInfo(zkmToString(""), 
                            zkmToString("") + e.getModifiers());
            return;
        }
            
        Point eventPoint = e.getPoint();
        int column =  settingsPanel.serverTable.columnAtPoint(eventPoint);
        int row =  settingsPanel.serverTable.rowAtPoint(eventPoint);
        
        if( column != 0 )
            return;
        
        // Only react when the mouse is over the path text of the cell.
        if( !settingsPanel.connectionPathRenderer.isMouseOverCellText() )
            return;
        
        // rowAtPoint gives a view row, so it is mapped through the sorted model before indexing
        // tableModel; otherwise a sorted table would hand back the wrong server.
        int sortedRow =  settingsPanel.sortedModel.getSortedRowIndexAt(row);
        JPanelSettingsServers$ConnectionPathInfo info = 
                JPanelSettingsServers$TableModelServers._access$000(settingsPanel.tableModel, sortedRow);
        
        Thread t = new Thread(new JPanelSettingsServers$2$1(this, info));
        t.start();
        
    } //End of mousePressed(MouseEvent)
    
    public void mouseExited(MouseEvent e)
    {
        settingsPanel.getContentPane().setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Row and column -1 match no painted cell, so the next paint draws no underline and does
        // not set the hover flag.
        settingsPanel.connectionPathRenderer.setMouseOverRowCol(-1, -1);
        settingsPanel.connectionPathRenderer.setMouseOverCellText(false);
        settingsPanel.serverTable.repaint();  
    } //End of mouseExited(MouseEvent)

    static JPanelSettingsServers _access$100(JPanelSettingsServers$2 listener)
    {
        return listener.settingsPanel;
    }
    
	
	/**
	 * Each character is XORed with one of five fixed keys picked by its index mod 5, e.g. index 7
	 * uses the case 2 key; XOR undoes itself, so the same call reverses its own output.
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
                    stringChars[i] ^= 0x2c;
                break;
                        
                case 1:
                    stringChars[i] ^= 0x31;
                break;
                        
                case 2:
                    stringChars[i] ^= 0x27;
                break;
                    
                case 3:
                    stringChars[i] ^= 0x41;
                break;
                    
                default:
                    stringChars[i] ^= 0x69;
                break;
            }
        }
        
        return new String(stringChars);
    } //End of zkmToString(String)
}
