/*
 * Holds one macro's name, hotkey text, three modifier flags, menu flag, keystrokes and optional
 * group list. getModifiers and getHotKey turn these into an AWT modifier mask and key code, and
 * macroToString joins them into one comma-separated string.
 */
package com.valtarex.telnet;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

/**
 * This class holds the options for a single macro
 *
 */

public class Macro
{  
	String   m_szMacroName = "";
    String   m_szMacroHotkey = "";
    /**
     * Index 0 is Ctrl, 1 is Shift and 2 is Alt, the order getModifiers reads.
     */
    boolean  [] m_baModifiers = new boolean[3];
    boolean  m_bIncludeInMenu = true;
	String   m_szKeystrokes = "";
	String   [] m_szaMacroGroup = null;
		
    /**
     * The masks are distinct bits, so adding them acts as a bitwise OR; Ctrl and Alt set gives
     * CTRL_MASK + ALT_MASK.
     */
    int getModifiers()
    {
		int m_nModifiers = 0;
		if( m_baModifiers[0] )
		{
			m_nModifiers += InputEvent.CTRL_MASK; 
		}
		if( m_baModifiers[1] )
		{
			m_nModifiers += InputEvent.SHIFT_MASK; 
		}
		if( m_baModifiers[2] )
		{
			m_nModifiers += InputEvent.ALT_MASK; 
		}
		return m_nModifiers;
	}

    /**
     * A single character is returned as itself, and exactly "F1" to "F12" map to function-key
     * codes. Empty text, "f1" (the match is case-sensitive) or "F13" all give 0.
     */
    int getHotKey()
    {
		char cHotKey = 0;
		if( m_szMacroHotkey.length() > 0 )
		{
			if( m_szMacroHotkey.length() == 1 )
			{
				cHotKey = m_szMacroHotkey.charAt( 0 );
			}
			if( m_szMacroHotkey.length() > 1 )
			{
				if( m_szMacroHotkey.compareTo( "F1" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F1;
				}
				if( m_szMacroHotkey.compareTo( "F2" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F2;
				}
				if( m_szMacroHotkey.compareTo( "F3" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F3;
				}
				if( m_szMacroHotkey.compareTo( "F4" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F4;
				}
				if( m_szMacroHotkey.compareTo( "F5" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F5;
				}
				if( m_szMacroHotkey.compareTo( "F6" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F6;
				}
				if( m_szMacroHotkey.compareTo( "F7" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F7;
				}
				if( m_szMacroHotkey.compareTo( "F8" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F8;
				}
				if( m_szMacroHotkey.compareTo( "F9" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F9;
				}
				if( m_szMacroHotkey.compareTo( "F10" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F10;
				}
				if( m_szMacroHotkey.compareTo( "F11" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F11;
				}
				if( m_szMacroHotkey.compareTo( "F12" ) == 0 )
				{
					cHotKey = KeyEvent.VK_F12;
				}
			}
		}
		return cHotKey;
    }

    /**
     * Fields come out in declaration order, each followed by a comma, and group entries are
     * appended with no separator. With no group, "Login","F2",true,false,false,true,"abc" yields
     * "Login,F2,true,false,false,true,abc,".
     */
    String macroToString()
    {
    	StringBuffer sb = new StringBuffer();
		sb.append( m_szMacroName +"," );
		sb.append( m_szMacroHotkey +"," );
		sb.append( m_baModifiers[ 0 ] +"," );
		sb.append( m_baModifiers[ 1 ] +"," );
		sb.append( m_baModifiers[ 2 ] +"," );
		sb.append( m_bIncludeInMenu +"," );
		sb.append( m_szKeystrokes +"," );
		if( m_szaMacroGroup != null )
		{
	   		for( int nIndex = 0; nIndex < m_szaMacroGroup.length; nIndex++ )
	   		{
		   		sb.append( m_szaMacroGroup[ nIndex ] );
			}
		}
    	return sb.toString();
    }

} // Macro
