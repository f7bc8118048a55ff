/*
 * Identifies a key so it can be used as a hash table key. A positive key code identifies the key
 * together with its location; otherwise the character alone identifies it. The constructor
 * normalizes the location and character first, and hashCode, equals and toString all choose
 * between the two modes by the same test.
 */
package com.valtarex.video;

import java.awt.event.KeyEvent;

public class KeyIdentifier 
{

    
    public KeyIdentifier( int nKeyCode, int nKeyChar, int nKeyLocation)
    {
        m_nKeyCode = nKeyCode;

        // an unknown key location (0) is treated as the standard location
        if (nKeyLocation == KeyEvent.KEY_LOCATION_UNKNOWN) {
            m_nKeyLocation = KeyEvent.KEY_LOCATION_STANDARD;
        } else {
            m_nKeyLocation = nKeyLocation;
        }

        // an undefined character (0xFFFF) is treated as no character
        if (nKeyChar == KeyEvent.CHAR_UNDEFINED) {
            m_nKeyChar = 0;
        } else {
            m_nKeyChar = nKeyChar;
        }
    }

    /**
     * Hashes only the fields that equals compares in each mode, e.g. code 65 at location 1 hashes
     * the string "65-1".
     */
    public int hashCode()
    {
        if (m_nKeyCode>0) {
            return new String(""+m_nKeyCode+"-"+m_nKeyLocation).hashCode();
        }
        return new Integer(m_nKeyChar).hashCode();
    }

    public boolean equals( Object cOther)
    {
        if ( cOther instanceof KeyIdentifier )
        {
            KeyIdentifier cKeyIdentifer = ( KeyIdentifier) cOther;
            // The mode is chosen from this key's code alone.
            if (m_nKeyCode>0) {
                return m_nKeyCode == cKeyIdentifer.m_nKeyCode && m_nKeyLocation == cKeyIdentifer.m_nKeyLocation;
            } 
            return m_nKeyChar == cKeyIdentifer.m_nKeyChar;
        }
        else
            return false;
    }

    public String toString()
    {
        if (m_nKeyCode>0) {
            return ""+m_nKeyCode+"-"+m_nKeyLocation;
        }
        // Keys without a code print the value and its character, e.g. 97 prints as "97(a)".
        return ""+m_nKeyChar+"("+(char)m_nKeyChar+")";
    }

    public int getKeyCode()
    {
        return m_nKeyCode;
    }

    public int getKeyChar()
    {
        return m_nKeyChar;
    }

    /**
     * A code of zero or less means m_nKeyChar alone identifies the key.
     */
    protected int m_nKeyCode;
    protected int m_nKeyLocation;
    protected int m_nKeyChar;


}
