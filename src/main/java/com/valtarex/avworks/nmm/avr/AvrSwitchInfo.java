package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

/**
 * Describes a cascade switch and the RIP IDs attached to it; the ID array is copied on every set.
 */
public class AvrSwitchInfo
{
    private String m_szSwitchName;
    private String m_szType;
    private int    m_nType;
    private int    m_nSwitchID;
    private String[] m_aszRipIDs; 

    public AvrSwitchInfo(
        String szSwitchName,
        String szSwitchType,
        int nSwitchType,
        int nSwitchID,
        String[] aszRipIDs)
    throws NullPointerException
    {
        m_szSwitchName  = szSwitchName;
        m_szType        = szSwitchType;
        m_nType         = nSwitchType;
        m_nSwitchID     = nSwitchID;   
        
        try 
        {
            // A null array is logged and rethrown, so the switch can never hold a null ID list.
            m_aszRipIDs    = aszRipIDs.clone(); 
        }
        catch (NullPointerException nullPointerException)
        {
            Trace.logError("DsSwitchInfo: ", nullPointerException.toString());
            throw nullPointerException;
        }
    }
    
    public AvrSwitchInfo()
    throws NullPointerException
    {
        // The default holds one empty-string ID rather than an empty array.
        this("", "", 0, 0, new String[] {""});
    }

    /**
     * @return Returns the m_szSwitchName.
     */
    public String getSwitchName()
    {
        return m_szSwitchName;
    }
    /**
     * @param switchName The m_szSwitchName to set.
     */
    public void setSwitchName(String switchName)
    {
        this.m_szSwitchName = switchName;
    }
    
    /**
     * @return Returns the Switch Type String.
     */
    public String getSwitchTypeStr()
    {
        return m_szType;
    }

    public void setSwitchType(String switchType)
    {
    	this.m_szType = switchType;
    }

    /**
     * @return Returns the Switch Type Integer used by SNMP.
     */
    public int getSwitchType()
    {
        return m_nType;
    }
    
    public void setSwitchType(int nSwitchType)
    {
    	this.m_nType = nSwitchType;
    }

    /**
     * @return Returns the Switch ID.
     */
    public int getSwitchID()
    {
        return m_nSwitchID;
    }
    
    /**
     * Sets the Switch ID
     * @param nID
     */
    public void setSwitchID(int nID)
    {	
    	this.m_nSwitchID = nID;
    }
    
    /**
     * @return Returns the attached Rip Ids.
     */
    public String[] getAttachedRipIDs()
    {
        // Returns the internal array itself, so callers can change the stored IDs.
        return m_aszRipIDs;
    }
    /**
     * Set the associated RipIDs
     * @param szAttachedRipIDs
     * @throws NullPointerException
     */
    public void setAttachedRipIDs(String[] szAttachedRipIDs)
    throws NullPointerException
    {
        try
       {
            this.m_aszRipIDs = szAttachedRipIDs.clone();
        }
        catch (NullPointerException nullPointerException)
        {
            Trace.logError("DsSwitchInfo: ", nullPointerException.toString());
            throw nullPointerException;
        }
    }    
    
    
    public boolean isRipAttached( String szRipID)
    {
        for( int i = 0; i < this.m_aszRipIDs.length; i++)
            if( m_aszRipIDs[i].equals( szRipID))
                return true;
        return false;
    }
    
    /**
     * Delete a Rip associated to this switch (cascade)
     * @param szRipID
     */
    public void deleteAttachedRip(String szRipID)
    {
        // Create the string array
        String[] ripArray = getAttachedRipIDs();
        // Size the result by the number of matching IDs, so every occurrence is removed.
        int nMatches = 0;
        for (int i=0;i<ripArray.length; i++) {
            if (ripArray[i].equals(szRipID)) {
                nMatches++;
            }
        }
        String[] returnArray= new String[ ripArray.length - nMatches ];
        int nLocation = 0;

        // Find the rip and remove it
        for (int i=0;i<ripArray.length; i++) {
            if (!ripArray[i].equals(szRipID)) {
                returnArray[nLocation++] = ripArray[i];
            }           
        }
        
        setAttachedRipIDs(returnArray);

    }
    
    /**
     * Add a Rip associated to this switch (cascade)
     * @param szRipID
     */
    public void addAttachedRip(String szRipID)
    {
        // Create the string array
        String[] ripArray = getAttachedRipIDs();
        // Duplicates are not checked; adding an existing ID stores it twice.
        String[] returnArray= new String[ ripArray.length + 1 ];
        
        // Add the current cascade
        for (int i=0;i<ripArray.length; i++) {
            returnArray[i] = ripArray[i];           
        }

        // Assign
        returnArray[ripArray.length] = szRipID;

        // Set the switch array again.
        setAttachedRipIDs(returnArray);

    }


}
