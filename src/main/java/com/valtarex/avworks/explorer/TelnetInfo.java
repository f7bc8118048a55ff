/*
 * Holds immutable telnet-access settings in one of two forms: the built-in client, where only the
 * login-window flag varies, or an external program with its path, arguments and window flag.
 */
package com.valtarex.avworks.explorer;

/**
 * Holds information about telnet access
 */
public final class TelnetInfo
{
    public final boolean m_bUseBuiltin;
    public final boolean m_bLoginWindow;
    public final String m_szTelnetPath;
    public final String m_szCommandLine;
    public final boolean m_bCommandWindow;

    public TelnetInfo( boolean bLoginWindow )
    {
        m_bUseBuiltin = true;
        m_bLoginWindow = bLoginWindow;
        m_szTelnetPath = "";
        m_szCommandLine = "";
        m_bCommandWindow = false;
    }

    /**
     * The external-program form always sets the built-in and login-window flags to false.
     */
    public TelnetInfo( String szTelnetPath, String szCommandLine, boolean bCommandWindow )
    {
        m_bUseBuiltin = false;
        m_bLoginWindow = false;
        m_szTelnetPath = szTelnetPath;
        m_szCommandLine = szCommandLine;
        m_bCommandWindow = bCommandWindow;
    }
}
