/*
 * Holds one user account: id, name, password, lock state, access level and the ports the user may
 * reach. The port list is a single Vector kept for the object's lifetime; setAccessList and clone
 * copy entries into it rather than replacing it. Users sort and display by name, and the role
 * checks compare the access level's value with UserAccessLevel constants.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.InterfaceStringComparable;

import java.util.Vector;

public class User implements InterfaceStringComparable, Cloneable
{
    Integer         m_iUserId;
    String          m_szName;
    String          m_szPassword;
    boolean         m_bIsLocked;
    /**
     * Never reassigned, so a Vector obtained from getAccessList stays this user's live list.
     */
    Vector          m_vPortList = new Vector();
    protected UserAccessLevel       m_ualAccessLevel;


    /**
     * Starts a blank user with the appliance's first access level and no id; any failure,
     * including an empty level array when assertions are off, is wrapped in
     * ExceptionConstructorFailed.
     */
    public User(Appliance appliance) throws ExceptionConstructorFailed
    {
        try
        {
            UserAccessLevel[] aUserLevel = appliance.getAccessLevelArray();
            // Checked only when assertions are enabled; otherwise an empty array fails at
            // aUserLevel[0] and is caught below.
            assert(aUserLevel.length != 0) : "Could not create new user, user access level are not defined.";

            m_szName = "";
            m_szPassword = "";
            m_ualAccessLevel = aUserLevel[0];
            m_bIsLocked = false;
            
        }
        catch (Exception e)
        {
            throw new ExceptionConstructorFailed("Failed to create a user instance: " + e.getMessage(), e);
        }
    }


    public User(Integer     id,
                String      sName,
                String      sPassword,
                UserAccessLevel ualLevel)
    {
        m_bIsLocked = false;        
        m_iUserId = id;
        m_szName = sName;
        m_szPassword = sPassword;
        m_ualAccessLevel = ualLevel;
    }

    
    public User(Integer id,
                String sName,
                String sPassword,
                boolean bLocked,
                UserAccessLevel ualLevel)
    {
        m_bIsLocked = false;        
        m_iUserId = id;
        m_szName = sName;
        m_szPassword = sPassword;
        m_ualAccessLevel = ualLevel;
        m_bIsLocked = bLocked;
    } // end Constructor

    
    public Object clone()
    {
        // The clone gets its own Vector but shares the same Port objects and access level.
        User other = new User( m_iUserId, m_szName, m_szPassword, m_bIsLocked, m_ualAccessLevel );
        other.setAccessList( (Vector)m_vPortList.clone() );
        return other;
    }
    
    public void setAccessList(Vector newList)
    {
        // Passing this user's own list would clear it before copying, so that case is skipped.
        if (m_vPortList != newList)
        {
            m_vPortList.removeAllElements();
            for (int i = 0; i < newList.size(); i++)
            {
                m_vPortList.addElement(newList.elementAt(i));
            }
        }
    }
        
    public Vector getAccessList()
    {
        // The live list: changes made through it change this user.
        return (m_vPortList);
    }


    public String toString()
    {
        return m_szName;
    }


    public void addPort(Port port)
    {
        m_vPortList.addElement(port);
    }


    public int getPortCount()
    {
        return m_vPortList.size();
    }


    public Port getPortAt(int nIndex)
    {
        return (Port)m_vPortList.elementAt(nIndex);
    }


    public void clearPortList()
    {
        m_vPortList.removeAllElements();
    }


    /**
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(Object o)
    {
        if (o instanceof User)
        {
            // Orders users by case-sensitive name, and treats any non-User object as equal.
            return m_szName.compareTo(((User)o).m_szName);
        }

        return 0;
    }


    /**
     * @see com.valtarex.lib.util.InterfaceStringComparable
     *          #isStringComparable()
     */
    public boolean isStringComparable()
    {
        return true;
    }

    
    public boolean isApplianceAdministrator()
    {
    	return m_ualAccessLevel.getValue() == UserAccessLevel.APPLIANCE_ADMINISTRATOR;
    }

    
    public boolean isAdministrator()
    {
    	return m_ualAccessLevel.getValue() == UserAccessLevel.ADMINISTRATOR;
    }
    
    
    public boolean isUser()
    {
    	return m_ualAccessLevel.getValue() == UserAccessLevel.USER;
    }


    public boolean isLocked()
    {
        return m_bIsLocked;
    }

    
    public void setLockStatus(boolean bIsLocked)
    {
        m_bIsLocked = bIsLocked;
    }

    
    public Integer getUserId()
    {
        return m_iUserId;
    }


    public String getName()
    {
        return m_szName;
    }


    public String getPassword()
    {
        return m_szPassword;
    }


    public UserAccessLevel getAccessLevel()
    {
        return m_ualAccessLevel;
    }


    public void setAccessLevel(UserAccessLevel ualLevel)
    {        
        m_ualAccessLevel = ualLevel;
    }

} // end class User
