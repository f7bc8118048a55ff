package com.valtarex.avworks.nmm.common;

/**
 * Launch information for a third-party application.
 */
public final class ThirdPartyInfo
{
    /**
     * The path to the application.
     */
    public final String m_szThirdPartyAppPath;
    
    /**
     * The command-line arguments for the application.
     */
    public final String m_szCommandLine;
    
    /**
     * Whether or not to launch the application in a command window.
     */
    public final boolean m_bCommandWindow;

    /**
     * Constructor
     * @param app the path to the application to be launched.
     * @param args command-line arguments.
     * @param useCmdWindow launch in command window.
     */
    public ThirdPartyInfo(String app,
                          String args,
                          boolean useCmdWindow)
    {
        m_szThirdPartyAppPath = app;
        m_szCommandLine = args;
        m_bCommandWindow = useCmdWindow;
    } // end Constructor
}
