package com.valtarex.lib.util;

/**
 * A user name and password pair, as entered in a login dialog or cached by CachedCredentials.
 */
public class UsernamePassword
{
    private String m_szUsername = "";
    private String m_szPassword = "";

    public UsernamePassword()
    {
    }

    public UsernamePassword(String szUsername, String szPassword)
    {
        setUsernamePassword(szUsername, szPassword);
    }

    public UsernamePassword(UsernamePassword up)
    {
        setUsernamePassword(up.getUsername(), up.getPassword());
    }

    public String getUsername()
    {
        return m_szUsername;
    }

    public String getPassword()
    {
        return m_szPassword;
    }

    public void setUsername(String szUsername)
    {
        m_szUsername = szUsername;
    }

    public void setPassword(String szPassword)
    {
        m_szPassword = szPassword;
    }

    public void setUsernamePassword(String szUsername, String szPassword)
    {
        setUsername(szUsername);
        setPassword(szPassword);
    }
}
