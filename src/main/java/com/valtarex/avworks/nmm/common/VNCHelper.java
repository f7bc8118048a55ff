package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.UnitInfo;

import java.awt.Frame;

/**
 * A helper class for launching VNC viewers.
 */
public class VNCHelper extends AbstractLauncherTemplate
{

    private static final String TRACE_CONTEXT = "VNCHelper";
    private static final int DEFAULT_VNC_PORT_NUMBER = 5900;

    /**
     * Only fills in the trace context and the property key names; the launch steps come from
     * AbstractLauncherTemplate and read these keys.
     */
    public VNCHelper(Frame fParent, int unitID, String unitType)
    {
        super();

        m_szUnitType = unitType;
        m_nUnitID = unitID;
        m_fParent = fParent;

        // Used when the port lookup gives nothing usable; 5900 is the usual VNC port.
        m_defaultPortNumber = DEFAULT_VNC_PORT_NUMBER;
        m_szContext = TRACE_CONTEXT;

        m_CDPapplication = "VNC_APPLICATION";
        m_CDPapplicationArgs = "VNC_APPLICATION_ARGS";
        m_CDPlaunchInWindow = "VNC_LAUNCH_IN_WINDOW";
        m_CDP_IP = "VNC_IP";
        m_CDPport = "VNC_PORT";
        m_CDPuseDefault = "VNC_USE_DEFAULT";
    }

    /**
     * Get VNC third-party application settings for a given VNC server.
     *
     * @param   serverInfo   VNC server interface.
     *
     * @return  Third-party application settings for the VNC server.
     */
    public static ThirdPartyInfo getVncInfoForServer(UnitInfo serverInfo)
    {
        // The same three key names are passed twice, once for each key set that getInfoForServer
        // reads, so both sets resolve to the same VNC properties.
        return getInfoForServer(
            serverInfo,
            "VNC_USE_DEFAULT",
            "VNC_APPLICATION",
            "VNC_APPLICATION_ARGS",
            "VNC_LAUNCH_IN_WINDOW",
            "VNC_APPLICATION",
            "VNC_APPLICATION_ARGS",
            "VNC_LAUNCH_IN_WINDOW");
    }
}
