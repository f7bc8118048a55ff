package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;

/**
 * Ties a connection path to its server entry in the servers db and tracks a pending rename, and
 * possibly a merge with another server on the same path.
 */
public class ServersSettingsConnectionPathInfo
{
	private String connectionPath;
	private boolean nameModified = false;
	private String newServerName = null;
	private String serverDbName;
	private InterfaceValueObject nameValue;
	private int serverFlags = 0;
	private String ripId="";
	private int hostFlag=0;
	private int serverDbId;
	/**
	 * Zero means no merge; isServerMerged() depends on that.
	 */
	private int newServerDbId; // only set when merging with another server on the same path - see setNewServerName
	private int serverMibIndex;

	
	public ServersSettingsConnectionPathInfo(String connectionPath, String serverName, int serverId, int serverMibIndex)
	{
		this.connectionPath = connectionPath;
		this.serverDbName = serverName;
		this.serverDbId = serverId;
		this.serverMibIndex = serverMibIndex;
	}

	public ServersSettingsConnectionPathInfo()
	{

	}

	public String getConnectionPath()
	{
		return connectionPath;
	}

	public void setDbName(String server)
	{
		this.serverDbName = server;
	}

	public void setConnectionPath(String connectionPath)
	{
		this.connectionPath = connectionPath;
	}

	public String getServer()
	{
		return serverDbName;
	}

	public void setServer(String server)
	{
		this.serverDbName = server;
	}

	public int getServerId()
	{
		return serverDbId;
	}

	public void setServerId(int id)
	{
		this.serverDbId = id;
	}

	/**
	 * @return true once a new server name has been set
	 */
	public boolean isNameModified()
	{
	    return nameModified;
	}

	/**
	 * @param nameValue The value object holding the name of this server
	 */
	public void setNameValue(InterfaceValueObject nameValue)
	{
		this.nameValue = nameValue;
	}

	/**
	 * Before returning, writes any pending new name into the value object, keeping the two in step
	 * even when the name was set before the value object.
	 */
	public InterfaceValueObject getNameValue()
	{
	    // Push a pending new name into the value object before handing it out
	    if(newServerName != null && nameModified)
	    {
	        if(nameValue != null)
	            nameValue.setValue(newServerName);
	    }

		return nameValue;
	}


	/**
	 * Used to get the name of the server currently associated with this connection path in the db of servers.
	 *
	 * @return The dbName in the servers db
	 */
	public String getServerDbName()
	{
		return serverDbName;
	}

	public String getRipId(){
		return ripId;
	}

	public int getServerDbID(){
		return serverDbId;
	}

	/**
	 * Sets a new name for the server and passes it on to the name value object, if any.
	 */
	public void setNewServerName(String _newName){
		setNewServerName(_newName, 0);
	}
	
	/**
	 * See setNewServerName for details, except this version takes the db id of the other one in case two are being merged.
	 * @param newServerDbId  Can be set to zero (no merge).
	 */
	public void setNewServerName(String _newName, int newServerDbId){
		// A null name clears the pending rename: name becomes "", modified flag false and merge id
		// 0. An empty string still counts as modified.
		this.newServerName = (_newName == null )? "" : _newName;
		nameModified = (_newName == null )? false : true;
		this.newServerDbId = (_newName == null )? 0 : newServerDbId;
		if(_newName != null && nameValue != null)
			nameValue.setValue(_newName);
	}

	public String getServerAppName(){
		// Returns an empty string when no value object is set; a value object holding null would
		// throw here.
		return (nameValue == null) ? "" : nameValue.getValue().toString();
	}

	/**
	 * @return {@link #newServerName}, if it's been {@link #nameModified}.  Otherwise, return the {@link #serverDbName} from the DB.
	 */
	public String getDisplayName()
	{
			// With no rename, or after a null rename, the db name is shown.
			return (newServerName != null && nameModified ) ? newServerName : serverDbName;
	}

	/**
	 * @return the MIB index of the server
	 */
	public int getServerMibIndex()
	{
		return serverMibIndex;
	}

	/**
	 * @return True if the new name was set together with the db id of another server
	 */
	public boolean isServerMerged() {
		return newServerDbId != 0;
	}

	/** Returns the id of the other one that will be merged with.
	 * 
	 * @return the db id of the other server on this servers connection path
	 */
	public int getNewServerDbId() {
		return newServerDbId;
	}
	
}
