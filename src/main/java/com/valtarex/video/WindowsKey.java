package com.valtarex.video;

/**
 * The m_nWindowsKey field is the virtual windows key code that should be sent.
 * The m_nModifiers field contains the keyboard modifiers that should be also be sent along.
 */
public class WindowsKey
{
    public int m_nWindowsKey;
    public int m_nModifiers;
    
    public WindowsKey ()
    {
        m_nWindowsKey=0;
        m_nModifiers=0;   
    }
}
