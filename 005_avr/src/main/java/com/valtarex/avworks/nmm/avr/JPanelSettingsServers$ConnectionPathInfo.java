package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Class used to hold information about a row entry in the table.  There should be one 
 * instance of this class for each row in the table.  The key data pieces are the 
 * device info to form the connection, the user defined device name if any, the 
 * devices name that will make it recognizable to the user.
 * 
 * The class also contains a method 'isNameModified()' which tells whether the 
 * name of the entry has been changed.
 */
class JPanelSettingsServers$ConnectionPathInfo implements Comparable
{    
    // Database related properties
    private boolean nameModified = false;      // Specifies whether the name has been modified.
    private String newServerName = null;       // If the name has been modified, the new name entered by the user.
    private InterfaceValueObject nameValue = null;
    
    String connectionPath;  // The connection path string representing how to refer to the server
    String serverDbName;    // The server name from the database
    boolean isSwitch;       // Whether this entry is a switch reference
    Vector interfaces;      // The connection paths of the interfaces connected to the switch
    private int applianceNum = 0;
    private String ripId = "";         // The id value compared against the value read from the MIB.
    private int switchChannel = 0;     // The channel compared against the value read from the MIB.
    private int serverDbId = 0;        // The database id of the server.
    
    private int newServerDbId = 0;     // The database id of the server this entry has been merged with.
    
    private int serverMibIndex = 0;    // The server index in the MIB.
    
    private final JPanelSettingsServers settingsPanel;              
    /**
     * Constructs and object of this class.  The Vector parameter is a Vector
     * of Strings, each of which is a connection path to an interface that is connected to the
     * switch. 
     * 
     * @param connectionPath - The connection path string representing how to refer to the server
     * @param nameStr  The server name from the database
     * @param isSwitch Whether this entry is a switch reference
     * @param applianceNum The appliance number
     * @param ripString The id value compared against the value read from the MIB
     * @param portNum The channel compared against the value read from the MIB
     * @param interfaces The connection paths of the interfaces connected to the switch
     * @param srvIndex The database id of the server
     * @param srvMibIndex The server index in the MIB
     */
    public JPanelSettingsServers$ConnectionPathInfo(JPanelSettingsServers panel, String connectionPath, String nameStr, 
                                            boolean isSwitch, int applianceNum, String ripString, int portNum, 
                                            Vector interfaces, int srvIndex, int srvMibIndex )
    {
        settingsPanel = panel;
        nameModified = false;
        newServerName = null;
        this.applianceNum = 0;
        ripId = "";
        switchChannel = 0; 
        
        this.connectionPath = connectionPath;
        serverDbName = nameStr;
        this.isSwitch = isSwitch;
        this.interfaces = (Vector)interfaces.clone();
        this.applianceNum = applianceNum;
        ripId = ripString;
        switchChannel = portNum;
        serverDbId = srvIndex;
        serverMibIndex = srvMibIndex;
        nameValue = null;
    } //End of JPanelSettingsServers$ConnectionPathInfo(JPanelSettingsServers, String, String, boolean, int, String, int, Vector, int, int)
  
    public String getConnectionPath() {   
        return connectionPath;
    } //End of getConnectionPath()
    
    public void setConnectionPath(String newPath) {
        connectionPath = newPath;
    } //End of setConnectionPath(String)
    
    public String getServerDbName() {
        return serverDbName; 
    } //End of getServerDbName()
    
    public String getRipId() {
        return ripId;
    } //End of getRipId()
    
    public int getServerDbID() {
        return serverDbId;
    } //End of getServerDbID()
    
    public int getSwitchChannel() {
        return switchChannel;
    } //End of getSwitchChannel() 
    
    public void setNewServerName(String newServerName) {
        this.setNewServerName(newServerName, 0);
    } //End of setNewServerName(String)
    
    /***************************************************************************
     * This method takes the name of the server and the database id of the server it has been merged with.
     * @param newServerName name of the server entered by the user
     * @param newServerId index of the server it has been merged with or 0 if not merged
     */
    public void setNewServerName(String newServerName, int newServerId) {
        if(newServerName != null)
        {
            this.newServerName = newServerName;
            nameModified = true;
            newServerDbId = newServerId;
            
            if(nameValue != null)
                nameValue.setValue(newServerName);
        }
        else
        {
            this.newServerName = "";
            nameModified = false;
            newServerDbId = 0;
        }      
    } //End of setNewServerName(String, int)
  
    public boolean isSwitch() {
        return isSwitch;
    } //End of isSwitch()
    
    public Vector getInterfacesConnectedToSwitch() {
        return interfaces;
    } //End of getInterfacesConnectedToSwitch()
        
    /**
     * Returns the text shown for the connection path.  For a switch entry this is the
     * switch name followed by the interface name; null if that lookup fails at runtime.
     * 
     * @return the connection path text
     */
    public String getConnectionPathText() {
        if( isSwitch() )
        {
            try
            {
                ApplianceInterface info = ConnectionPath.getApplianceInterface( getConnectionPath() );
                
                StringBuffer sb = new StringBuffer();
                String switcheName = ConnectionPath.parseSwitchName(info.getApplianceName());
                sb.append(switcheName);
                sb.append("");
                
                String serverName = info.getInterfaceName();
                sb.append(serverName);
                return sb.toString();
            }
            catch( ExceptionRequestFailed e )
            {
                Trace.logInfo(zkmToString(""), 
                                zkmToString(""));
                return getConnectionPath();
            }
            catch( RuntimeException e )
            {
                Trace.logError(zkmToString(""), e.toString());
                return null;
            }
        }
        
        return getConnectionPath();
    } //End of getConnectionPathText()
    
    public String toString()
    {
        String connectionPathText = getConnectionPathText();
        if( connectionPathText == null )
        {
            Trace.logError(zkmToString(""), 
                           zkmToString(""));
            connectionPathText = zkmToString("") + connectionPath + 
                             zkmToString("") + serverDbName + 
                             zkmToString("") + isSwitch + 
                             zkmToString("") + interfaces.toString();
        }
        
        return connectionPathText;
    } //End of toString()
    
    public int compareTo( Object other ) throws RuntimeException
    {
        if( other instanceof JPanelSettingsServers$ConnectionPathInfo )
        {
            try
            {
                return toString().compareTo(other.toString());
            }
            catch( RuntimeException e ) 
            {
                throw e;  
            }
        }
        else 
            throw new IllegalArgumentException( zkmToString("") ); 
    } //End of compareTo(Object)

    public void setDbName(String serverName) {
        serverDbName = serverName;            
    } //End of setDbName(String)     
    
    public boolean isNameModified() {
        return nameModified;             
    } //End of isNameModified()
    
    public void setNameValue(InterfaceValueObject nameValue) {
        this.nameValue = nameValue;
    } //End of setNameValue(InterfaceValueObject)
    
    public InterfaceValueObject getNameValue() {
        if(newServerName != null && isNameModified() && nameValue != null)
            nameValue.setValue(newServerName);
            
        return nameValue;
    } //End of getNameValue()
    
    public String getServerAppName() {
        if(nameValue == null)
            return "";
        else
            return nameValue.getValue().toString();
    } //End of getServerAppName()
    
    public String getDisplayName() {
        if(newServerName != null && nameModified)     
            return newServerName;    
        else            
            return serverDbName;
    } //End of getDisplayName()
     
    public int getServerMibIndex() {
        return serverMibIndex;
    } //End of getServerMibIndex()

    public boolean isServerMerged() {
        return (newServerDbId != 0) ? true : false;
    } //End of isServerMerged()
    
    public int getNewServerDbId() {
        return newServerDbId;
    } //End of getNewServerDbId()
    
    
	 
	    private static String zkmToString(String stringToConvert)
	    {
	        int keyChar;
	        char stringChars[] = stringToConvert.toCharArray();
	        int numChars = stringChars.length;
	        
	        for(int i=0;i<numChars;i++)
	        {
	            keyChar = i%5;
	            
	            switch(keyChar)
	            {
	                case 0:
	                    stringChars[i] ^= 0x54;
	                break;
	                        
	                case 1:
	                    stringChars[i] ^= 0x1a;
	                break;
	                        
	                case 2:
	                    stringChars[i] ^= 0x5f;
	                break;
	                    
	                case 3:
	                    stringChars[i] ^= 0x76;
	                break;
	                    
	                default:
	                    stringChars[i] ^= 0x65;
	                break;
	            }
	        }
	        
	        return new String(stringChars);
	    } //End of zkmToString(String)
}
