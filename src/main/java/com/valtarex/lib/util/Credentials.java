package com.valtarex.lib.util;

import java.util.Hashtable;

/**
 * Named login attributes: "Username", "Password" and others such as "Ssh2PrivateKey",
 * "Ssh2PassPhrase" or "SshChoice".
 */
public class Credentials extends UsernamePassword implements Cloneable
{
    private Hashtable m_htAttributes = new Hashtable();

    public String getUsername()
    {
        return getAttributeAsString("Username", "");
    }

    public String getPassword()
    {
        return getAttributeAsString("Password", "");
    }

    public void setUsername(String szUsername)
    {
        setAttribute("Username", szUsername);
    }

    public void setPassword(String szPassword)
    {
        setAttribute("Password", szPassword);
    }

    public String getAttribute(String szKey)
    {
        return (String) m_htAttributes.get(szKey);
    }

    public String getAttributeAsString(String szKey)
    {
        return getAttribute(szKey);
    }

    public String getAttributeAsString(String szKey, String szDefault)
    {
        String szValue = getAttribute(szKey);
        return (szValue == null) ? szDefault : szValue;
    }

    /**
     * A null value removes the attribute.
     */
    public void setAttribute(String szKey, String szValue)
    {
        if (szValue == null)
        {
            m_htAttributes.remove(szKey);
        }
        else
        {
            m_htAttributes.put(szKey, szValue);
        }
    }

    public void clearCredentials()
    {
        m_htAttributes.clear();
    }

    public Object clone()
    {
        try
        {
            Credentials c = (Credentials) super.clone();
            c.m_htAttributes = (Hashtable) m_htAttributes.clone();
            return c;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
