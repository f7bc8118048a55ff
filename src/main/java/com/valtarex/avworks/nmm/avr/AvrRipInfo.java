/*
 * Holds one RIP record: its index, input port, ID, type, status, keyboard layout, switch-detected
 * flag and name. The values are fixed at construction, since there are no setters.
 */
package com.valtarex.avworks.nmm.avr;

public class AvrRipInfo
{
    private int m_nIndex;
    private int m_nInputPort;
    private String m_szRipID;
    private String m_szRipType;
    private String m_szRipStatus;
    private String m_szKeyboardLayout;
    private boolean m_bSwitchDetected;
    private String m_szRipName;

    /**
     * Values are stored as given without checks, so any string field may be null.
     */
    public AvrRipInfo(
        int nIndex,
        int nInputPort,
        String szRipID,
        String szRipType,
        String szRipStatus,
        String szKeyboardLayout,
        boolean bSwitchDetected,
        String szRipName)
    {
        m_nIndex = nIndex;
        m_nInputPort = nInputPort;
        m_szRipID = szRipID;
        m_szRipType = szRipType;
        m_szRipStatus = szRipStatus;
        m_szKeyboardLayout = szKeyboardLayout;
        m_bSwitchDetected = bSwitchDetected;
        m_szRipName = szRipName;
    }

    /**
     * @return Returns the m_nIndex.
     */
    public int getIndex()
    {
        return m_nIndex;
    }
    /**
     * @return the port position/number
     */
    public int getInputPort()
    {
        return m_nInputPort;
    }
    /**
     * @return Returns the RipID.
     */
    public String getRipID()
    {
        return m_szRipID;
    }
    /**
     * @return Returns the Rip Type String.
     */
    public String getRipType()
    {
        return m_szRipType;
    }
    /**
     * @return Returns the RipStatus.
     */
    public String getRipStatus()
    {
        return m_szRipStatus;
    }
    /**
     * @return Returns the Keyboard Layout.
     */
    public String getKeyboardLayout()
    {
        return m_szKeyboardLayout;
    }
    
    public boolean isSwitchDetected()
    {
        return m_bSwitchDetected;
    }
    /**
     * 
     * @return name of this RIP hardware
     */
    public String getRipName()
    {
    	// Only the name is normalized here: null becomes an empty string, while the other string
    	// getters return null unchanged.
    	if (m_szRipName == null)
    		return "";
    	
    	return m_szRipName;
    }

}
