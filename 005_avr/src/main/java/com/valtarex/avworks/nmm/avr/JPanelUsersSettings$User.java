/*
 * Holds one user's editable record for the users settings panel: id, name, password, access level
 * (a NameValue whose value is an Integer), lock flag, and a Vector of Server entries the user may
 * access. Setting a password raises passwordModified, which stays set until clearPasswordModified
 * is called. Users sort and display by name through compareTo and toString. The role checks map
 * access level 3, 2 and 1 to appliance administrator, administrator and user. getServerCount loads
 * the owner's server table on first use, then counts this user's access list.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.InterfaceStringComparable;

import java.util.Vector;

public class JPanelUsersSettings$User
    implements InterfaceStringComparable, Cloneable 
{

    public Integer getUserId()
    {
        return userId;
    }

    public void setUserId(Integer userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
	// The flag is raised even if the new password equals the old one.
	passwordModified = true;
    }

    public NameValue getAccessLevel()
    {
        return accessLevel;
    }

    public void setAccessLevel(NameValue accessLevel)
    {
        this.accessLevel = accessLevel;
    }

    public Object clone()
    {
	boolean skipChecks = AmpControllerAvr.skipChecks;
        // The copy shares the name, password and access-level references but gets a shallow copy
        // of the access list: adding or removing servers on one leaves the other's list unchanged,
        // while the Server objects are shared.
        JPanelUsersSettings$User newUser = new JPanelUsersSettings$User(owner, userId, userName, password, accessLevel, locked);
        newUser.setAccessList((Vector)accessList.clone());
	// With skipChecks set, this method returns the receiver itself instead of the copy.
	Object result = this;
	if (!skipChecks) {
	    if (passwordModified)
		newUser.setPassword(newUser.getPassword());
	    result = newUser;
	}
        return result;
    }

    public void setAccessList(Vector accessList)
    {
        this.accessList = accessList;
    }

    public Vector getAccessList()
    {
        return accessList;
    }

    public String toString()
    {
        return userName;
    }

    public void addServer(JPanelUsersSettings$Server server)
    {
        accessList.addElement(server);
    }

    public int getServerCount() throws Exception
    {
	boolean skipChecks = AmpControllerAvr.skipChecks;
	// With skipChecks set, the result is just 1 when the server table is loaded and 0 when not.
	int count = owner.serverTableLoaded ? 1 : 0;
        if (!skipChecks) {
	    // Loading may throw, which is why the method declares Exception; after loading, the count
	    // is this user's access-list size.
	    if (count == 0)
		owner.loadServerTable();
	    count = accessList.size();
	}
	return count;
    }

    public JPanelUsersSettings$Server getServerAt(int index)
    {
        return (JPanelUsersSettings$Server)accessList.elementAt(index);
    }

    public void setServerAt(JPanelUsersSettings$Server server, int index) throws IndexOutOfBoundsException
    {
        // insertElementAt shifts the element at index and all later ones up by one, so this
        // inserts rather than replaces; an index above the list size throws
        // ArrayIndexOutOfBoundsException.
        accessList.insertElementAt(server, index);
    }

    public void clearServerList()
    {
        accessList.removeAllElements();
    }

    public int compareTo(Object other)
    {
	boolean isUser = other instanceof JPanelUsersSettings$User;
	if (!AmpControllerAvr.skipChecks) {
	    if (isUser)
		return toString().compareTo(other.toString());
	    return 0;
	}
	return isUser ? 1 : 0;
    }

    public boolean isStringComparable()
    {
        return true;
    }

    public boolean isApplianceAdministrator()
    {
	// With checks on, value 3 gives level 1 and so true, while 2 gives 0 and false; with
	// skipChecks set, the raw value's lowest bit decides, so 3 and 1 are both true.
	int level = ((Integer) accessLevel.getValue()).intValue();
	if (!AmpControllerAvr.skipChecks)
	    level = level == 3 ? 1 : 0;
	return (level & 1) != 0;
    }

    public boolean isAdministrator()
    {
	int level = ((Integer) accessLevel.getValue()).intValue();
	if (!AmpControllerAvr.skipChecks)
	    level = level == 2 ? 1 : 0;
	return (level & 1) != 0;
    }

    public boolean isUser()
    {
	int level = ((Integer) accessLevel.getValue()).intValue();
	if (!AmpControllerAvr.skipChecks)
	    level = level == 1 ? 1 : 0;
	return (level & 1) != 0;
    }

    public boolean isLocked() {
	return locked;
    }

    public void setLockStatus(boolean locked) {
	this.locked = locked;
    }

    public boolean getLockStatus() {
	return locked;
    }

    public boolean wasPasswordModified() {
	return passwordModified;
    }

    public void clearPasswordModified() {
	passwordModified = false;
    }

    Integer userId;
    String userName;
    String password;
    NameValue accessLevel;
    boolean locked;
    boolean passwordModified;
    Vector accessList;
    /**
     * The panel that supplies the default access levels and loads the server table.
     */
    private final JPanelUsersSettings owner;

    JPanelUsersSettings$User(JPanelUsersSettings settings)
    {
        // Default user: null id, empty name and password, the owner's first access level,
        // unlocked.
        this(settings, null, "", "", settings.accessLevels[0], false);
    }

    JPanelUsersSettings$User(JPanelUsersSettings settings, Integer userId, String userName, String password, NameValue accessLevel)
    {
        this(settings, userId, userName, password, accessLevel, false);
    }

    JPanelUsersSettings$User(JPanelUsersSettings settings, Integer userId, String userName, String password, NameValue accessLevel, boolean locked)
    {
        owner = settings;
	accessList = new Vector();
        this.userId = userId;
        this.userName = userName;
        this.password = password;
        this.accessLevel = accessLevel;
	this.locked = locked;
	passwordModified = false;
    }
}
