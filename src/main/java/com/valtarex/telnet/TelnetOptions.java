/*
 * Holds the terminal viewer's display preferences: prompt-on-exit, normal and history text and
 * background colors, and caret style. Values are set in the constructor and replaced through plain
 * setters with no validation, and equals compares two instances field by field.
 */
package com.valtarex.telnet;

import java.awt.Color;

public class TelnetOptions
{
    private boolean m_bPromptOnExit;        // prompt on exit
    private Color m_cNormalVtBackground;    // normal vt100 background color
    private Color m_cNormalVtText;          // normal vt100 text color
    private Color m_cHistoryVtBackground;   // history vt100 background color
    private Color m_cHistoryVtText;         // history vt100 text color
    /**
     * Holds a caret type such as UNDERLINE_CARET or BLOCK_CARET; neither the constructor nor
     * setCaretType rejects other values.
     */
    private int   m_nVtCaretType;           // vt caret type

    /**
     * Caret style values, compared as plain ints by equals.
     */
    public final static int UNDERLINE_CARET = 1;
    public final static int BLOCK_CARET = 2;


    /***************************************************************************
     * Constructor
     **************************************************************************/
    public TelnetOptions(boolean bPromptOnExit, Color cNormalVtBackground, Color cNormalVtText, Color cHistoryVtBackground, Color cHistoryVtText, int nVtCaretType)
    {
        // Color objects are kept as given; java.awt.Color is immutable, so the caller cannot
        // change them afterwards.
        m_bPromptOnExit = bPromptOnExit;
        m_cNormalVtBackground = cNormalVtBackground;
        m_cNormalVtText = cNormalVtText;
        m_cHistoryVtBackground = cHistoryVtBackground;
        m_cHistoryVtText = cHistoryVtText;
        m_nVtCaretType = nVtCaretType;
    }

    //**************************************************************************
    // Get/Set Methods
    //**************************************************************************
    public boolean getPromptOnExit()
    {
        return m_bPromptOnExit;
    }

    public void setPromptOnExit(boolean bPromptOnExit)
    {
        m_bPromptOnExit = bPromptOnExit;
    }

    public Color getNormalVtBackgroundColor()
    {
        return m_cNormalVtBackground;
    }

    public void setNormalVtBackgroundColor(Color cNormalVtBackground)
    {
        m_cNormalVtBackground = cNormalVtBackground;
    }

    public Color getNormalVtTextColor()
    {
        return m_cNormalVtText;
    }

    public void setNormalVtTextColor(Color cNormalVtText)
    {
        m_cNormalVtText = cNormalVtText;
    }

    public Color getHistoryVtBackgroundColor()
    {
        return m_cHistoryVtBackground;
    }

    public void setHistoryVtBackgroundColor(Color cHistoryVtBackground)
    {
        m_cHistoryVtBackground = cHistoryVtBackground;
    }

    public Color getHistoryVtTextColor()
    {
        return m_cHistoryVtText;
    }

    public void setHistoryVtTextColor(Color cHistoryVtText)
    {
        m_cHistoryVtText = cHistoryVtText;
    }

    public int getCaretType()
    {
        return m_nVtCaretType;
    }

    public void setCaretType(int nVtCaretType)
    {
        m_nVtCaretType = nVtCaretType;
    }

    /***************************************************************************
     * equals method
     **************************************************************************/
    public boolean equals(TelnetOptions oOptions)
    {
        // check each parameter and return false if anything does not match
        if( m_bPromptOnExit != oOptions.getPromptOnExit() )
            return(false);

        // Colors are compared with !=, that is by object identity: two distinct Color objects with
        // equal RGB values make this return false, while a shared Color instance matches.
        if( m_cNormalVtBackground != oOptions.getNormalVtBackgroundColor() )
            return(false);

        if( m_cNormalVtText != oOptions.getNormalVtTextColor() )
            return(false);

        if( m_cHistoryVtBackground != oOptions.getHistoryVtBackgroundColor() )
            return(false);

        if( m_cHistoryVtText != oOptions.getHistoryVtTextColor() )
            return(false);

        // The caret is the last of six checks; a null oOptions fails earlier with
        // NullPointerException at the first getter, and since the parameter type is TelnetOptions
        // this overloads Object.equals, so collections calling equals(Object) still use identity.
        if( m_nVtCaretType != oOptions.getCaretType() )
            return(false);

        // parameters match, return true
        return(true);
    }

}
