/*
 * Describes one application window by identifier, display name, an int type code (see the TYPE_
 * constants) and an AWT window, and can bring that window to the user. Only the name can change
 * after construction.
 */
package com.valtarex.avworks.services;

import java.awt.Frame;
import java.awt.Window;

public class AVWorksWindow 
{
    public static final int TYPE_FRAME = 1;
    public static final int TYPE_DIALOG = 2;
    public static final int TYPE_WINDOW = 3;
    public static final int TYPE_VIDEO_SESSION = 4;
    public static final int TYPE_TELNET_SESSION = 5;
    public static final int TYPE_SERIAL_SESSION = 7;
    public static final int TYPE_SCAN_MODE_SESSION = 8;
    
    private String m_szWindowIdentifier;
    private String m_szWindowName;
    private int m_nWindowType;
    private Window m_window;
    
    /**
     * The window may be null, in which case showWindow does nothing.
     */
    public AVWorksWindow(String szWindowIdentifier, String szWindowName, int nWindowType, Window window)
    {
        m_szWindowIdentifier = szWindowIdentifier;
        m_szWindowName = szWindowName;
        m_nWindowType = nWindowType;
        m_window = window;        
    }
    
    public Window getWindow()
    {
        return m_window;
    }
    
    public int getWindowType()
    {
        return m_nWindowType;
    }
    
    public String getWindowID()
    {
        return m_szWindowIdentifier;
    }
    
    public String getWindowName()
    {
        return m_szWindowName;
    }
    
    public void setWindowName(String szWindowName)
    {
        m_szWindowName = szWindowName;
    }
    
    public void showWindow()
    {
        if (m_window == null)
        {
            return;
        }

        if (m_window instanceof Frame) 
        {
            Frame frame = (Frame) m_window;
            // A minimized frame is restored to normal first, so that raising it actually makes it
            // visible.
            if (frame.getState() == Frame.ICONIFIED) 
            {
                frame.setState(Frame.NORMAL);
            }
            frame.toFront();
            frame.requestFocus();  
        } 
        else
        {
            // Windows that are not frames have no iconified state checked here, so they are only
            // raised and given focus.
            m_window.toFront();
            m_window.requestFocus();
        }        
    } 
}
