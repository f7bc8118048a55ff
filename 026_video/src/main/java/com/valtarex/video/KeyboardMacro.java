package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.Serializable;
import java.util.Vector;

/**
 * Represents a series of keystrokes, a macro
*/
public class KeyboardMacro implements Serializable
{
    /**
     * Name of the macro
     */
    private String m_strName;

    /**
     * The keystrokes in the macro
     */ 
    private KeyStroke[] m_keyStrokes;

    /**
     * Constructor
     *
     * @param strName the name of the macro
     * @param keyStrokes an array of the keystrokes in the macro see the KeyStroke class for details
     */ 
    public KeyboardMacro(String strName, KeyStroke[] keyStrokes)
    {
        // The array is stored as given, not copied, so later changes by the caller show through
        // getKeyStrokes.
        m_strName = strName;
        m_keyStrokes = keyStrokes;
    }

    /**
     * Constructor 
     *
     * @param strName name of the macro
     * @param vectorStrokes a vector of keystrokes in the macro
     *
     */
    public KeyboardMacro(String strName, Vector vectorStrokes)
    {
        m_strName = strName;

        // Every element must be a KeyStroke, or the cast throws ClassCastException; a null vector
        // throws NullPointerException here.
        m_keyStrokes = new KeyStroke[vectorStrokes.size()];
        for(int nIndex = 0; nIndex < vectorStrokes.size(); nIndex++)
        {
            m_keyStrokes[nIndex] = (KeyStroke) vectorStrokes.get(nIndex);
        }
    }

    /**
     * Copy Constructor deep copies all fields
     * 
     * @param macro to create the copy from
     */
    public KeyboardMacro(KeyboardMacro macro)
    {
        int nIndex;

        // A null source, a null name or a null array is caught below, leaving this macro's fields
        // null or partly filled rather than throwing.
        try
        {
            // deep copy macro name
            m_strName = new String(macro.m_strName);

            // deep copy keystroke array
            m_keyStrokes = new KeyStroke[macro.m_keyStrokes.length];
            for(nIndex = 0; nIndex < macro.m_keyStrokes.length; nIndex++)
            {
                // A null element in the source array also ends the copy here, leaving the
                // remaining entries null.
                m_keyStrokes[nIndex] = new KeyStroke(macro.m_keyStrokes[nIndex]);
            }
        }
        catch(NullPointerException npex)
        {
            Trace.logError("VideoViewer", 
                           "(KeyboardMacro copy constructor) KeyboardMacro parameter was null.", 
                           npex);
        }
    }

    /** 
     * Gets an array of keystroke in this keyboard macro
     *
     * @return array of keystrokes
     */ 
    public final KeyStroke[] getKeyStrokes()
    {
        // Returns the internal array itself, so callers can modify the macro's keystrokes.
        return(m_keyStrokes);
    }
    
    /** 
     * Gets the name of this keyboard macro
     *
     * @return the name of the keyboard macro
     */ 
    public final String getName()
    {
        return m_strName;
    }

    /** 
     * Gets the name of this keyboard macro
     *
     * @return the name of the keyboard macro
     */
    public final String toString()
    {
        return m_strName;
    }
}
