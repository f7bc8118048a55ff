package com.valtarex.avworks.explorer;

/**
 * Connection information for telnetting to a unit.
 */
public final class TelnetInfo
{
    public final String host;
    public final String user;
    public final boolean autoConnect;
    public final boolean promptOnly;
    public final boolean secure;

    /**
     * Set flags for the default action, with no host or user.
     * @param promptOnly prompt flag
     */
    public TelnetInfo(boolean promptOnly)
    {
        autoConnect = true;
        this.promptOnly = promptOnly;
        host = "";
        user = "";
        secure = false;
    }

    /**
     * Save the host, user, and security flag for a direct connect.
     * @param host host name or address
     * @param user user name
     * @param secure security flag
     */
    public TelnetInfo(String host, String user, boolean secure)
    {
        autoConnect = false;
        promptOnly = false;
        this.host = host;
        this.user = user;
        this.secure = secure;
    }

}
