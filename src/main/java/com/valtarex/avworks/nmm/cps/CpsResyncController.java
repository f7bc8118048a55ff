package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.UIManager;

public class CpsResyncController
{
    // the resource class
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    // the CPS appliance to be resync
    private ApplianceInfo appliance = null;

    // array of the port information of the actual appliance 
    private CpsPortInfo[] ports = null;

    // the CLI port number of the appliance
    private int cliPortNumber = -1;

    // the MAC address of the appliance
    private MacAddress macAddress = null;

    // true skip default names
    private boolean skipDefaultNames = false;

    // array of the server interface information for this appliance in the database 
    private ServerInterfaceInfo[] serverInterfaces = null;

    // this is an array of the results of the analysis
    private AnalysisResults[] analysisResults = null;

    // has the setup routines run
    private boolean setupDone = false;

    // analysis has been done
    private boolean analyzed = false;

    /**
     * The basic constructor.
     */
    public CpsResyncController(ApplianceInfo appliance, CpsPortInfo[] ports, int cliPortNumber,
            MacAddress macAddress, boolean skipDefaultNames)
    {
        this.appliance = appliance;
        this.ports = ports;
        this.cliPortNumber = cliPortNumber;
        this.macAddress = macAddress;
        this.skipDefaultNames = skipDefaultNames;
    }

    /**
     * Do startup tasks. Gather the server interface information from the database
     * and allocate the analysis results.
     *   
     * @throws ExceptionRequestFailed
     */
    private void setup() throws ExceptionRequestFailed
    {
        // perform the startup tasks only once.
        if (setupDone)
        {
            return;
        }   	

        // get the server interface information from the database 
    	int maxPorts = 0;
        try
        {
            // Only interfaces of this appliance with connection type 1 or 0 are loaded; every
            // other type stays out of serverInterfaces, so the analysis neither deletes nor
            // renames it.
            InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (APPLIANCE_ID="
                    + Integer.toString(appliance.getID()) + ")" + " AND" + " ((CONN_TYPE="
                    + Integer.toString(1) + ")" + " OR"
                    + " (CONN_TYPE=" + Integer.toString(0) + "))");
            serverInterfaces = new ServerInterfaceInfo[ii.length];
        	for(int i = 0; i < ii.length; i++)
            {
                serverInterfaces[i] = new ServerInterfaceInfo();
                serverInterfaces[i].interfaceInfo = ii[i];
                try
                {
                    // A failed name lookup is treated as an interface with no server, so
                    // analyzePort classes it as generic and may delete it rather than replace it.
                    serverInterfaces[i].serverName = ServersDb.getServerName(ii[i].getConnID());
                }
                catch (Exception e)
                {
                    serverInterfaces[i].serverName = null;
                }
                // maxPorts follows the highest port number in the database, so a port that was
                // removed from the appliance still gets an analysis slot and can be deleted.
                if(ii[i].getPortNum()>maxPorts)
                {
                	maxPorts = ii[i].getPortNum();
                }
            }
        }
        catch (ExceptionNoValue e)
        {
            Trace.logInfo("CpsResyncController", "No Interfaces. Add without discovery...");
            serverInterfaces = new ServerInterfaceInfo[0];
        }

        // allocate the analysis results list.
        if (maxPorts<ports.length)
        {
        	maxPorts=ports.length;
        }
        analysisResults = new AnalysisResults[maxPorts];
        for (int i = 0; i < analysisResults.length; i++)
        {
            analysisResults[i] = new AnalysisResults();
        }

        // we have been successful in the setup, don't do it again.
        setupDone = true;
    }

    /**
     * Analyze the appliances in the system and return the change summary.
     * 
     * @return An array of Stings describing the changes
     * @throws ExceptionRequestFailed
     */
    public String[] getChanges() throws ExceptionRequestFailed
    {
        Vector summary = new Vector();

        // perform the setup.
        setup();

        // perform the analysis
        analyze(true);

        // perform the summary
        Object asStrings[] = new Object[1];
        asStrings[0] = AVWorksBranding.getServerName(true);
        for (int i = 0; i < analysisResults.length; i++)
        {
        	// Slot i stands for port number i + 1, because analysisResults is indexed from zero.
        	String abbrev = CpsPortInfo.createAbbreviationByNumber(i + 1);
            switch (analysisResults[i].action)
            {
                case AnalysisResults.ACTION_NO_CHANGE:
                    break;

                case AnalysisResults.ACTION_ADD_NEW_PORT:
                    summary.add(new String(abbrev + MessageFormat.format(resources.getString("CpsResyncController_0_Added"), asStrings)));
                    break;
                case AnalysisResults.ACTION_DELETE_GENERIC_PORT:
                case AnalysisResults.ACTION_DELETE_DEFAULT_PORT:
                case AnalysisResults.ACTION_DELETE_CLI_PORT:
                    summary.add(new String(abbrev
                            + MessageFormat.format(resources.getString("CpsResyncController_0_Deleted"), asStrings)));
                    break;
                case AnalysisResults.ACTION_REPLACE_PORT:
                    summary.add(new String(abbrev
                            + MessageFormat.format(resources.getString("CpsResyncController_0_Replaced"), asStrings)));
                    break;
                case AnalysisResults.ACTION_RENAME_PORT:
                    summary.add(new String(abbrev + MessageFormat.format(resources.getString("CpsResyncController_0_name_changed"), asStrings)));
                    break;
            }
        }

        String asResults[] = new String[summary.size()];
        int i = 0;
        for (Enumeration e = summary.elements(); e.hasMoreElements();)
        {
        	asResults[i++] = (String) e.nextElement();
        }

        return asResults;
    }

    /**
     * Analyze the information in memory and determine what changes need to take place. 
     * @throws ExceptionRequestFailed 
     */
    private void analyze(boolean force) throws ExceptionRequestFailed
    {
        // perform the analysis only once.
        if (analyzed && !force)
        {
            return;
        }

        // do the CLI port analysis.
        analyzeCliPort();

        // do the port analysis
        for (int i = 0; i < analysisResults.length; i++)
        {
        	analyzePort(i);
        }

        // of the analysis has been completed
        analyzed = true;
    }

    /**
     * Analyze the CLI port.
     * @throws ExceptionRequestFailed 
     */
    private void analyzeCliPort() throws ExceptionRequestFailed
    {
        // A value of zero or less means there is no CLI port, and every port is then analyzed as a
        // normal port.
        if (cliPortNumber <= 0)
            return;

        // convert the CLI port number to an index.
        int cliPortIndex = cliPortNumber - 1;

        // get the servers interface info
        int siiIndex = findSiiEntryIndexByPortNumber(serverInterfaces, cliPortNumber);
        if (siiIndex < 0)
        {
            // there is not information in the interface database for this port.
            // if this port should be added.  it will be added in the add
            // port section of analyze.
            analysisResults[cliPortIndex].action = AnalysisResults.ACTION_NO_CHANGE;
            // Marking the CLI slot as resolved makes analyzePort skip it, so the CLI port is never
            // added as a serial server.
            analysisResults[cliPortIndex].resolved = 1;
            return;
        }
        else
        {
            // for now, non zero port means delete the CLI port

            // look at the port and the server information and determine the action to take.
            analysisResults[cliPortIndex].action = AnalysisResults.ACTION_DELETE_CLI_PORT;
            analysisResults[cliPortIndex].resolved = 1;
            analysisResults[cliPortIndex].deleteInterface = true;
            analysisResults[cliPortIndex].deleteServer = true;
            return;
        }
    }

    /**
     * Determine the action to take for the port at the given index.
     * @param i the port index
     * @throws ExceptionRequestFailed 
     */
    private void analyzePort(int i) throws ExceptionRequestFailed
    {
        // Slots already settled, by analyzeCliPort or by an earlier pass, keep their result.
        // Because resolved is never reset, a forced analysis does not change these slots.
        if (analysisResults[i].resolved == 1)
        {
            return;
        }

        // get the servers interface info
        int siiIndex = findSiiEntryIndexByPortNumber(serverInterfaces, i + 1);
        if (siiIndex < 0)
        {
            // there is no information in the interface database for this port.

            // look at the port and the server and determine what action to take.
            if (!isSerialConnectionAllowed(i))
            {
                analysisResults[i].action = AnalysisResults.ACTION_NO_CHANGE;
                analysisResults[i].resolved = 1;
                return;
            }
            else
            {
                analysisResults[i].action = AnalysisResults.ACTION_ADD_NEW_PORT;
                analysisResults[i].resolved = 1;
                return;
            }
        }
        else
        {
            // there is information in the interface database for this port.

            // the interface isn't assigned to anything
            if (serverInterfaces[siiIndex].serverName == null)
            {
                // look at the port and determine what action to take.
                if (!isSerialConnectionAllowed(i))
                {
                    analysisResults[i].deleteInterface = true;
                    analysisResults[i].action = AnalysisResults.ACTION_DELETE_GENERIC_PORT;
                    analysisResults[i].resolved = 1;
                    return;
                }
                else
                {
                	analysisResults[i].action = AnalysisResults.ACTION_ADD_NEW_PORT;
                    analysisResults[i].resolved = 1;
                    return;
                }   
            }

            // there is a interface and a server info
            else
            {
               
                // the port cannot be found.   Before it was in use.  At
                // this time the CPS CLI should be enabled.
                if (!isSerialConnectionAllowed(i))
                {
                    // delete the server and the interface.
                	analysisResults[i].action = AnalysisResults.ACTION_DELETE_DEFAULT_PORT;
                    analysisResults[i].deleteInterface = true;
                    analysisResults[i].deleteServer = true;
                    analysisResults[i].resolved = 1;
                    return;
                }

                // some one has renamed the port.   The new name has never been used.
                else if ((!serverInterfaces[siiIndex].serverName.equalsIgnoreCase(ports[i].getName()))
                        && !ports[i].isDefaultName())
                {
                    // replace the port with a new port.
                    analysisResults[i].action = AnalysisResults.ACTION_REPLACE_PORT;
                    analysisResults[i].deleteServer = true;
                    analysisResults[i].resolved = 1;
                    return;
                }

                // some one has renamed the port.   The new name has been used.
                else if ((!serverInterfaces[siiIndex].serverName.equals(ports[i].getName()))
                        && !ports[i].isDefaultName())
                {
                    // rename the server
                	analysisResults[i].action = AnalysisResults.ACTION_RENAME_PORT;
                    analysisResults[i].resolved = 1;
                    return;
                }

                // no change, just exists
                else
                {
                    // no action required.
                    analysisResults[i].action = AnalysisResults.ACTION_NO_CHANGE;
                    analysisResults[i].resolved = 1;
                    return;
                }
            }
        }
    }

    /**
     * Check whether a serial connection may be kept or added for the port at the given index.
     * @param i the port index
     * @return true if the serial connection is allowed
     */
    private boolean isSerialConnectionAllowed(int i)
    {
        // Indexes past the real port count belong to ports that exist only in the database, so
        // they are never allowed and get deleted.
        if (i >= ports.length)
        {
            return false;
        }

        if (!ports[i].isSerialPort())
        {
            // the CLI can not be added either.
            return false;
        }

        // When skipDefaultNames is set, a port still showing its default name is treated as
        // unused.
        if (skipDefaultNames && ports[i].isDefaultName())
        {
            // maintain the rule of only accepting custom names
            return false;
        }

        // the serial port should be added.
        return true;
    }

    /**
     * Apply the analysed changes to the database and broadcast the resulting events.
     * @param force true to redo the analysis
     * @throws ExceptionRequestFailed 
     */
    public void resync(boolean force) throws ExceptionRequestFailed
    {
        boolean modified = false;
        int counter = 0;
        List changedServers = new ArrayList();
        List modifiedServers = new ArrayList();
        List deletedServers =new ArrayList();

        // perform the setup.
        setup();

        // perform the analysis	
        analyze(force);

        // perform the delete process.
        if (resyncDelete(deletedServers))
            modified = true;

        // perform the add and rename processes.
        if (resyncAddRename(changedServers, modifiedServers))
            modified = true;

        // performs name conflict resolution
        if (resyncNameConflicts(modifiedServers))
            modified = true;

        // tell the world the servers have been added
        if(changedServers.size()>0)
        	AVWorksEventBroadcaster.fireDatabaseServersAddedEvent((UnitInfo[])changedServers.toArray(new UnitInfo[0]));
        if(modifiedServers.size()>0)
        	AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent((UnitInfo[])modifiedServers.toArray(new UnitInfo[0]));
        if(deletedServers.size()>0)
        {
            // Deleted units are queued on the broadcaster first, because the deleted event carries
            // no arguments.
            AVWorksEventBroadcaster.appendDeletedServers((UnitInfo[])deletedServers.toArray(new UnitInfo[0]));
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
        }

        // broadcast the event that something changed in the database.
        if (modified)
        {
        	AVWorksEventBroadcaster.fireDatabaseApplianceResynchedEvent(appliance);
        	AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
        }
   }
   
    /**
     * All servers that need to be deleted will be deleted.
     * @param deletedServers List of UnitInfo that will allow for database update messages to be sent.
     * 
     * @return true if anything was deleted
     * @throws ExceptionRequestFailed
     */
    private boolean resyncDelete(List deletedServers) throws ExceptionRequestFailed
    {
        boolean modified = false;
        int counter = 0;

        // delete any servers that need to be removed.
        for (int i = 0; i < analysisResults.length; i++)
        {
            switch (analysisResults[i].action)
            {
                case AnalysisResults.ACTION_DELETE_DEFAULT_PORT:
                case AnalysisResults.ACTION_DELETE_GENERIC_PORT:
                case AnalysisResults.ACTION_DELETE_CLI_PORT:
                // ADD_NEW_PORT is listed here, but it only deletes something when a flag is set.
                // The generic add case never sets a delete flag.
                case AnalysisResults.ACTION_ADD_NEW_PORT:
                case AnalysisResults.ACTION_REPLACE_PORT:

                    if (analysisResults[i].deleteInterface || analysisResults[i].deleteServer)
                    {
                        // delete the server
                        int index = findSiiEntryIndexByPortNumber(serverInterfaces, i + 1);
                        if (index < 0)
                        {
                            Trace.logError("CpsResyncController", "Unable to find server/interface to delete");
                            throw new ExceptionRequestFailed();
                        }
                        if (analysisResults[i].deleteInterface)
                        {
                            Trace.logInfo("CpsResyncController",
                                    "Deleting CPS Interface (Default Name).  Port Number["
                                            + serverInterfaces[index].interfaceInfo.getPortNum() + "]");
                            try
                            {
                                // collect the deleted unit for the delete server event
                            	UnitInfo deletedUnit = CpsDatabaseHelper.deleteInterface(serverInterfaces[index].interfaceInfo,
                                        analysisResults[i].deleteServer);
                            	if(deletedUnit!=null && !deletedUnit.isAppliance())
                            	{
                            		deletedServers.add(deletedUnit);
                            	}
                            }
                            catch (Exception e)
                            {
                                Trace.logError("CpsResyncController", "Unable to delete interface", e);
                                throw new ExceptionRequestFailed(e);
                            }
                            modified = true;
                            // Deleting the interface also covers the server when deleteServer is
                            // set, so this break skips the separate server delete.
                            break;
                        }
                        if (analysisResults[i].deleteServer)
                        {
                            // send the delete server event
                            Trace.logInfo("CpsResyncController",
                                    "Deleting Server.  Server Name[" + serverInterfaces[index].serverName + "]");
                            UnitInfo deletedUnit = CpsDatabaseHelper.deleteConnectedUnit(serverInterfaces[index].interfaceInfo, true, true);
                        	if(deletedUnit!=null&& !deletedUnit.isAppliance())
                        	{
                        		deletedServers.add(deletedUnit);
                        	}         	
                            modified = true;
                        }
                    }
                    break;
            }
        }

        return modified;
    }

   /**
    * Rename the server if an actual port has been rename and add a server and interface that need to be added
    * @param changedServers A list of UnitInfo that will allow database update messages to be sent.
    * @param modifiedServers A list of ServerInfo that will allow database update messages to be sent.
    * @return true if anything was added or renamed
    * @throws ExceptionRequestFailed
    */
    private boolean resyncAddRename(List changedServers, List modifiedServers)
            throws ExceptionRequestFailed
    {
        boolean modified = false;
        int counter = 0;

        // add or rename any servers that need to be renamed or added.
        for (int i = 0; i < analysisResults.length; i++)
        {
            switch (analysisResults[i].action)
            {
                case AnalysisResults.ACTION_ADD_NEW_PORT:
                case AnalysisResults.ACTION_REPLACE_PORT:
                    {
                        Trace.logInfo("CpsResyncController",
                                "Adding new interface.  Port number[" + ports[i].getPortId() + "] with Server name["
                                        + ports[i].getName() + "]");
                        // add the interface
                        int index = findSiiEntryIndexByPortNumber(serverInterfaces, i + 1);
                        // When the old interface was deleted, or none exists, a new interface is
                        // created. Otherwise the existing interface record is resynced in place.
                        if ((index < 0) || (analysisResults[i].deleteInterface))
                        {
                            CpsDatabaseHelper.addSerialInterface(appliance.getID(), ports[i],changedServers);
                        }
                        else
                        {
                            CpsDatabaseHelper.resyncSerialInterface(appliance.getID(),
                            		serverInterfaces[index].interfaceInfo.getID(),
                            		ports[i], changedServers);
                        }
                        modified = true;
                    }
                    break;

                case AnalysisResults.ACTION_RENAME_PORT:
                    {
                        int index = findSiiEntryIndexByPortNumber(serverInterfaces, i + 1);
                        if (index < 0)
                        {
                            Trace.logError("CpsResyncController", "Unable to find server/interface to rename");
                            throw new ExceptionRequestFailed();
                        }

                        // log a message
                        Trace.logInfo("CpsResyncController", "Renaming server [" + ports[i].getName() + "]");

                        // get the server id for message passing
                        int serverID = serverInterfaces[index].interfaceInfo.getConnID();
                        try
                        {
                        	// The server is loaded before the rename so the modified event carries
                        	// its record. A failed load only loses the event; the rename below
                        	// still runs.
                        	ServerInfo serverInfo = ServersDb.getServerInfo(serverID);
                        	modifiedServers.add(serverInfo);
                        }
                        catch(Exception e)
                        {
                            Trace.logError("CpsResyncController", "Unable to load server from database for message", e);
                        }

                        // rename the server
                        ServersDb.rename(serverID, ports[i].getName());
                        modified = true;
                    }
                    break;
            }
        }

        return modified;
    }

    /**
     * Deal with name conflicts
     * @param modifiedServers
     * @return true if any server was renamed
     * @throws ExceptionRequestFailed
     */
    private boolean resyncNameConflicts(List modifiedServers)
        throws ExceptionRequestFailed
    {
        boolean modified = false;
        int counter = 0;

        // handle name conflict resolution.
        ServerInfo si = null;
        for (int i = 0; i < analysisResults.length; i++)
        {
            switch (analysisResults[i].action)
            {
                case AnalysisResults.ACTION_REPLACE_PORT:
                case AnalysisResults.ACTION_RENAME_PORT:
                case AnalysisResults.ACTION_ADD_NEW_PORT:

                    Trace.logInfo("CpsResyncController", 
                            "Adjusting name conflicts if possible or necessary. Port number[" 
                            + ports[i].getPortId() 
                            + "] with Server name[" + ports[i].getName() + "]");
                    // find the name conflicting server name
                    // get the rename server id
                    int serverID = CpsDatabaseHelper.getServerId(appliance.getID(), ports[i].getPortId());
                    String targetName = null;
                    try
                    {
                        si = ServersDb.getServerInfo(serverID);
                        targetName = si.getName();
                    }
                    catch(ExceptionNoValue e)
                    {
                        throw new ExceptionRequestFailed(e); 
                    }
                    if (targetName == null)
                    {
                        Trace.logError("CpsResyncController", "Unable to retreive server name");
                        throw new ExceptionRequestFailed();
                    }
                    // When the stored name already matches, no conflict arose and nothing is
                    // changed.
                    if (targetName.equals(ports[i].getName()))
                        break;
                    
                    // The third argument is false, and a false result is taken to mean the name
                    // could not be applied. In that case the server keeps the name it was given.
                    if (!ServersDb.rename(serverID, ports[i].getName(), false))
                        break;
                    
                    // renamed it successfully
                    modified = true;
                    modifiedServers.add(si);
                    break;
            }
        }

        return modified;
    }

    /**
     * Find the server interface entry for a port number.
     * @param serverInterfaces the entries to search
     * @param portNumber the port number
     * @return the index of the entry, or -1 if there is none
     */
    public int findSiiEntryIndexByPortNumber(ServerInterfaceInfo[] serverInterfaces, int portNumber)
    {
        for (int i = 0; i < serverInterfaces.length; i++)
        {
            // The first match wins, so a duplicate port number in the database shows only its
            // first entry.
            if (serverInterfaces[i].interfaceInfo.getPortNum() == portNumber)
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * The unit test.
     * @param args
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // turn on tracing
        Trace.startLogging(null);

        try
        {
            // set up various variables
            boolean skipDefaultNames = false;
            // In this test, port 5 is treated as the CLI port.
            int cliPortNumber = 5;

            // start up services
            AVWorksService.start();

            // get the appliance id
            ApplianceInfo[] appliances = AppliancesDb.getAllAppliances("where address='172.26.12.158'");
            if (appliances != null && appliances.length > 0)
            {
                // set up ports
                CpsPortInfo[] ports = new CpsPortInfo[16];
                for (int i = 0; i < ports.length; i++)
                {
                	int portNumber = i+1;
                    ports[i] = new CpsPortInfo(portNumber,
                            2, "Port " + portNumber);
                }

                // get the server interface information from the database
                try
                {
                    InterfaceInfo[] ii = InterfacesDb.getInterfaceInfoList("WHERE (APPLIANCE_ID="
                            + Integer.toString(appliances[0].getID()) + ")" + " AND" + " (CONN_TYPE="
                            + Integer.toString(1) + ")");
                	for(int i = 0; i < ii.length; i++)
                    {
                        // Port numbers are one-based, so ports taken from the database are matched
                        // to array slots by subtracting 1.
                        ports[ii[i].getPortNum() - 1].setDeviceType(1);
                        ports[ii[i].getPortNum() - 1].setName(ServersDb.getServerName(ii[i].getConnID()));
                    }
                }
                catch(ExceptionNoValue e)
                {
                    Trace.logError("CpsResyncController", "Unable to retreive data.", e);
                    throw new ExceptionRequestFailed(e);
                }
                
                // setup delete generic
                ports[3].setName(ports[4].getName());
                ports[3].setDeviceType(1);

                // set up delete default
                ports[0].setDeviceType(1);

                // set up name conflict
                ports[6].setName(ports[9].getName());
                ports[9].setDeviceType(2);

                // set up the macAddress
                MacAddress macAddress = new MacAddress("00:01:03:2F:64:AB");

                // execute the resync
                CpsResyncController crc = new CpsResyncController(appliances[0], ports, cliPortNumber, macAddress, skipDefaultNames);

                String asSummary[] = crc.getChanges();

                Trace.logError("CpsResyncController", "Unit Test Completed...");
            }
            else
            {
                throw new Exception("Unable to find requested appliance");
            }
        }
        catch (Exception ex)
        {
            Trace.logError("CpsResyncController", "Unit Test Error");
        }
        finally
        {
            // shut down services
            AVWorksService.shutdown();
        }
    }

    /**
     * <b>Used for the storage of the analysis results</b>
     * 
     * <p>
     * 
     */
    class AnalysisResults
    {
        /// enum like values typing indicating the type of action to take.
        public static final int ACTION_NO_CHANGE = 0x0001;
        public static final int ACTION_DELETE_CLI_PORT = 0x0002;
        public static final int ACTION_ADD_NEW_PORT = 0x0004;
        public static final int ACTION_DELETE_GENERIC_PORT = 0x0005;
        public static final int ACTION_DELETE_DEFAULT_PORT = 0x0006;
        public static final int ACTION_RENAME_PORT = 0x0007;
        public static final int ACTION_REPLACE_PORT = 0x0008;

        /// the action to take
        public int action;

        /// 1 if the analysis has been resolved.
        public int resolved;

        public int counter;

        public boolean deleteInterface;
        public boolean deleteServer;

        public int serverIndex;
        public int interfaceIndex;

        /**
         * The base constructor
         */
        AnalysisResults()
        {
            action = 0;
            resolved = 0;
            counter = 0;
            deleteInterface = false;
            deleteServer = false;
            serverIndex = -1;
            interfaceIndex = -1;
        }
    }

    /**
     * An interface record of the database together with the name of its server.
     */
    class ServerInterfaceInfo
    {
        public String serverName;
        public InterfaceInfo interfaceInfo;

        ServerInterfaceInfo()
        {
            serverName = null;
            interfaceInfo = null;
        }
    }
}
