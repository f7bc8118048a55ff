package com.valtarex.video;

/**
 * Holds the make and break codes of a single key plus the name of the keystroke group it belongs
 * to.
 */
public class KeyboardMacroToken
{
    private int m_nKeyMake;
    private int m_nKeyBreak;

    /**
     * The name of the group of key strokes a key is a part of.
     * If this attribute is set to anything but an empty string, 
     * the group will be sent to the appliance as a macro.
     */
    private String m_szKeyStrokesName;

    /**
     * Default KeyboardMacroToken Constructor
     *
     */
    public KeyboardMacroToken()
    {
    	// -1 marks make and break codes that have not been set.
    	m_nKeyMake      = -1;
    	m_nKeyBreak     = -1;
        // Empty string means the key is not part of a named group, so it is not sent as a macro.
        m_szKeyStrokesName = "";
    }

    /**
     * Overloaded KeyboardMacroToken Constructor. Gets the associated values.
     *
     */
    public KeyboardMacroToken(int    nKeyMake,      
                              int    nKeyBreak,     
                              String szKeyStrokesName)
    {
  	m_nKeyMake              = nKeyMake;
       
      	m_nKeyBreak             = nKeyBreak;
      
      	// The name is stored as given; null is not replaced with "", so callers testing for an
      	// empty name must also allow for null.
      	m_szKeyStrokesName      = szKeyStrokesName;
			
    }
    
    /**
     * Gets the m_nKeyMake code 
     *
     * @return The make code of this key.
     *
     */
    public final int getKeyMake() 
    {
        return m_nKeyMake;
    }
    
  
    /**
     * Sets the m_nKeyMake code 
     *
     * @param The make code of this key.
     *
     */
    public final void setKeyMake(int nKeyMake) 
    {
        m_nKeyMake = nKeyMake;
    }
    
    /**
     * Gets the m_nKeyBreak code 
     *
     * @return The break code of this key.
     *
     */
    public final int getKeyBreak() 
    {
        return m_nKeyBreak;
    }
    
  
    /**
     * Sets the m_nKeyBreak code 
     *
     * @param the break code of this key.
     *
     */
    public final void setKeyBreak(int nKeyBreak) 
    {
        m_nKeyBreak = nKeyBreak;
    }

    /**
     * Gets the m_szKeyStrokesName code 
     *
     * @return the name of the group of key strokes a key is a part 
     *    of.
     *
     */
    public final String getKeyStrokesName() 
    {
        return m_szKeyStrokesName;
    }
    
  
    /**
     * Sets the m_szKeyStrokesName code 
     *
     * @param the name of the group of key strokes a key is a part 
     *    of.
     *
     */
    public final void setKeyStrokesName(String szKeyStrokesName) 
    {
        m_szKeyStrokesName = szKeyStrokesName;
    }

}
