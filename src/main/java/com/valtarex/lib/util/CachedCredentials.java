package com.valtarex.lib.util;

/**
 * The login of the current program user, kept so that later connections need not ask again.
 */
public class CachedCredentials
{
    private static Credentials m_credentials = new Credentials();

    public static synchronized UsernamePassword getCredentials()
    {
        return m_credentials;
    }

    public static synchronized Credentials getAllCredentials()
    {
        return m_credentials;
    }

    public static synchronized void setCredentials(UsernamePassword up)
    {
        m_credentials.setUsernamePassword(up.getUsername(), up.getPassword());
    }

    public static synchronized void setCredentials(Credentials credentials)
    {
        m_credentials = (Credentials) credentials.clone();
    }

    public static synchronized String getUsername()
    {
        return m_credentials.getUsername();
    }

    public static synchronized String getPassword()
    {
        return m_credentials.getPassword();
    }

    public static synchronized void clearCredentials()
    {
        m_credentials.clearCredentials();
    }
}
