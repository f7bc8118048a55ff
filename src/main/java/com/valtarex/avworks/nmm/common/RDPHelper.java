package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.UnitInfo;

import java.awt.Frame;

/**
 * A RDP launcher template allowing users to launch their own RDP application
 * from NMM.
 */
public class RDPHelper extends AbstractLauncherTemplate
{
    /**
     * The trace context for this helper.
     */
    private static final String TRACE_CONTEXT = "RDPHelper";
    
    /**
     * Standard RDP TCP port, used when no port is configured.
     */
    private static final int DEFAULT_RDP_PORT_NUMBER = 3389;
    
    /**
     * Constructor
     * @param fParent Parent page
     * @param nUnitID ID of current unit
     */
    public RDPHelper(Frame fParent, int nUnitID, String szUnitType)
    {        
        m_szUnitType = szUnitType;
        m_nUnitID = nUnitID;

        m_fParent = fParent;

        m_defaultPortNumber = DEFAULT_RDP_PORT_NUMBER;

        m_szContext = TRACE_CONTEXT;

        m_CDPapplication        = "RDP_APPLICATION";
        m_CDPapplicationArgs    = "RDP_APPLICATION_ARGS";
        m_CDPlaunchInWindow     = "RDP_LAUNCH_IN_WINDOW";
                                             
        m_CDP_IP        = "RDP_IP";
        m_CDPport       = "RDP_PORT";
        m_CDPuseDefault = "RDP_USE_DEFAULT";
    }


    /**
     * Returns information on the RDP launcher for this server. This is a
     * convenience method for {@link #getInfoForServer(UnitInfo, String, String,
     * String, String, String, String, String)} using the RDP keys.
     * @param unitInfo Information on the unit to be accessed through the RDP
     * application
     *
     * @return Information to launch the RDP application
     */
    public static ThirdPartyInfo getInfoForServer(UnitInfo unitInfo)
    {
        // The same three keys are passed twice, once for each group of settings that
        // getInfoForServer reads.
        return getInfoForServer(unitInfo,
                                "RDP_USE_DEFAULT",
                                "RDP_APPLICATION",
                                "RDP_APPLICATION_ARGS",
                                "RDP_LAUNCH_IN_WINDOW",
                                "RDP_APPLICATION",
                                "RDP_APPLICATION_ARGS",
                                "RDP_LAUNCH_IN_WINDOW");
    }

} // end class RDPHelper
