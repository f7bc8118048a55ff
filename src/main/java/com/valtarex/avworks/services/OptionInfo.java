package com.valtarex.avworks.services;

/** The OptionInfo class is simply a structure that is used to identify an option in
* the options database.
*/

public class OptionInfo {
    /**
     * Immutable value holder for one row of the OPTIONS table. The value may be null.
     */
    public OptionInfo(int optionID, String optionKey, String optionValue)
    {
        m_nID = optionID;
        m_szKey = optionKey;
        m_szValue = optionValue;
    }
    
    public int getID()
    {
        return m_nID;
    }
    
    public String getKey()
    {
        return m_szKey;
    }
    
    public String getValue()
    {
        return m_szValue;
    }
    
    private int m_nID;
    private String m_szKey;
    private String m_szValue;    
}
