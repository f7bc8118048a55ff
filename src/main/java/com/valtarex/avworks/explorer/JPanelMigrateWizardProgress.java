/*
 * Moves each appliance listed under the wizard value "AppliancesToMigrate" from the local
 * aggregator instance to a new one while an indeterminate progress bar is shown. onSetActive
 * starts a worker thread that handles one appliance at a time: it rediscovers the device by its
 * address on the new instance and adds it. It then either deletes the old record at once or, when
 * "UseLocalDb" is true, copies the old appliance row, folder links, properties and matched servers
 * onto the new IDs through the private migrate helpers. matchServers fills a new-ID to old-ID
 * server map that the three server helpers read. A failed copy moves the folder-map and
 * server-property rows back and removes the new appliance. Old appliances that migrated are
 * deleted after the loop, an event is fired, and the outcome is stored as wizard values before the
 * finish page is shown.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.PropertyInfo;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class JPanelMigrateWizardProgress extends JPanelMigrate_Base
{
    /**
     * Prefix used in every Trace entry this panel writes.
     */
    public static final String CNAME = "JPanelMigrateWizardProgress";
    JWrappingLabel             jWrappingLabel1 = new JWrappingLabel();
    JWrappingLabel             jWrappingLabel2 = new JWrappingLabel();
    /**
     * Set to indeterminate in onSetActive, since the worker reports no per-appliance progress to
     * it.
     */
    JProgressBar               jProgressBar1 = new JProgressBar();
    GridBagLayout              gridBagLayout1 = new GridBagLayout();

    /**
     * Read once from branding when the panel is built, defaulting to false. When true, the
     * wizard's "httpPort" and "httpsPort" values are passed to discovery, and a different failure
     * status text is chosen.
     */
    private boolean m_bHttpPorts = AVWorksBranding.getBoolean("AGG_Port_Prompts", false);

    /** Set when a lookup inside matchServers fails, so the server map may be incomplete. */
    private boolean m_bMatchFailed = false;

    // ----------------------------------------------------------------------------------
    public JPanelMigrateWizardProgress(JDialogWizard dialogWizard, int nID, String szTitle) throws ExceptionConstructorFailed
    // ----------------------------------------------------------------------------------
    {
        // The wizard reference, page ID and title are stored in inherited fields before layout.
        // The dialog reference is used again for pack below and by every later callback.
        m_dialogWizard = dialogWizard;
        m_nID = nID;
        m_szTitle = szTitle;
    
        try
        {
            // Any exception from building the layout is logged and turned into
            // ExceptionConstructorFailed, so onInit and pack run only on a fully built panel.
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "Constructor - Unable to initialize panel");
            throw new ExceptionConstructorFailed();
        }
        onInit();
        // Packing after onInit sizes the dialog around the labels and progress bar just added.
        m_dialogWizard.pack();
    }
    
    // ----------------------------------------------------------------------------------
    void jbInit() throws Exception
    // ----------------------------------------------------------------------------------
    {
        // Lays out a single column: the heading in row 0, the wait text in row 1 and the progress
        // bar in row 2. Both label texts come from the resource bundle res.
        jWrappingLabel1.setText(res.getString("JPanelMigrateWizardProgress_Migrating")); //$NON-NLS-1$
        this.setLayout(gridBagLayout1);
        jWrappingLabel2.setText(res.getString("JPanelMigrateWizardProgress_Please_wait_")); //$NON-NLS-1$
        this.add(jWrappingLabel1, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jWrappingLabel2, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        // weighty 0.5 gives this row the spare height, and NORTH keeps the bar at its top. With
        // fill NONE, ipadx adds 150 pixels to the bar's minimum width.
        this.add(jProgressBar1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }
    
    // ----------------------------------------------------------------------------------
    public void onSetActive()
    // ----------------------------------------------------------------------------------
    {
        Trace.logInfo(CNAME, "onSetActive"); //$NON-NLS-1$

        m_dialogWizard.setWizardButtons(8);
        m_dialogWizard.setDefaultButton(8);
        
        // Any exception from setIndeterminate is ignored so the migration still starts.
        try {jProgressBar1.setIndeterminate(true);} catch (Exception e) {}
       
        // invokeLater lets the page finish activating on the event thread. The work itself then
        // runs on a separate thread, so discovery and database calls don't block the UI while the
        // bar animates.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try {
                    Thread progressThread = new Thread(new Runnable()
                    {
                        public void run () 
                        {
                        try {
                        
                            // bGoodResult gathers the outcome of every appliance and of the final
                            // deletions. Any failed step sets it false, and it alone decides
                            // between the success and failure finish texts.
                            boolean bGoodResult = true; 
                            ApplianceInfo applianceInfoToMigrate;
                            ApplianceInfo newApplianceInfo;
                            String szIPAddress; // the original address, restored if the migration fails
                            IpAddress ipAddress; // the address to discover
                            HashMap tcpPortOverrides;
                            String community;
                            String httpPort;
                            String httpsPort;
                            
                            // The instance from getNmm(3) discovers, receives and, on rollback,
                            // deletes the new appliances. The instance from getNmm(1) is used only
                            // to delete old ones.
                            InterfaceAVWorksNMM newAggregatorInstance = NmmDb.getNmm(3);
                            InterfaceAVWorksNMM localAggregatorInstance = NmmDb.getNmm(1);
                            
                            int newApplianceID;
                            int oldApplianceID;
                                            
                            // The vector must hold ApplianceInfo objects. A missing value makes
                            // size() throw, which the outer catch only logs, so the finish page is
                            // never reached.
                            Vector applianceInfoVector = (Vector)m_dialogWizard.getValue("AppliancesToMigrate");//$NON-NLS-1$
                                                
                            // maintain a set of old appliance IDs which must be deleted from the local database
                            HashSet appliancesToDelete = new HashSet(); 
    
                            for (int i=0; i < applianceInfoVector.size(); i++) 
                            {
                                // bMigrated is reset for each appliance and is only read on the
                                // database path. A failure there rolls back that appliance alone.
                                boolean bMigrated = true;
                                applianceInfoToMigrate = (ApplianceInfo)applianceInfoVector.get(i);
                                szIPAddress = applianceInfoToMigrate.getAddress();
                                // The ApplianceInfo held in the vector gets a marker address,
                                // while szIPAddress keeps the real one used to build the discovery
                                // address.
                                applianceInfoToMigrate.setAddress("MigrationInProgress"); //$NON-NLS-1$
                                ipAddress = new IpAddress(szIPAddress);
                                tcpPortOverrides = null;
                                community = "public"; //$NON-NLS-1$
                                
                                try
                                {
                                    // The override map always carries SnmpCommunity "public".
                                    // HttpPort and HttpsPort are added only when port prompts are
                                    // branded on, and are taken from the wizard as strings.
                                    tcpPortOverrides = new HashMap();
                                    tcpPortOverrides.put("SnmpCommunity", community);
                                    
                                    if(m_bHttpPorts)
                                    {
                                        httpPort = (String)m_dialogWizard.getValue("httpPort");
                                        httpsPort = (String)m_dialogWizard.getValue("httpsPort");
                                        tcpPortOverrides.put("HttpPort", httpPort);
                                        tcpPortOverrides.put("HttpsPort", httpsPort);
                                    }
                                    
                                    // discover returns the ApplianceInfo that is then added to the
                                    // new instance and supplies the new ID.
                                    newApplianceInfo = newAggregatorInstance.discover(ipAddress, tcpPortOverrides);
                                }
                                catch (ExceptionNotSupported e)
                                {
                                    // A discovery failure skips the rest of this appliance:
                                    // addAppliance is never reached and the old appliance is left
                                    // in place.
                                    Trace.logError(CNAME+"Aggregator discover for ipAddress: "+ipAddress +"  ", e.getMessage());
                                    bGoodResult = false;
                                    continue;
                                }
                                catch (ExceptionNoValue e)
                                {
                                    Trace.logError(CNAME+"Aggregator discover for ipAddress: "+ipAddress +"  ", e.getMessage());
                                    bGoodResult = false;
                                    continue;
                                }
                                
                                try
                                {
                                    // On failure the appliance is skipped and the old one is kept.
                                    // None of the copy steps below run, because they all depend on
                                    // the new ID.
                                    newAggregatorInstance.addAppliance(newApplianceInfo);
                                }
                                catch (ExceptionRequestFailed e)
                                {
                                    Trace.logError(CNAME, e.getMessage());
                                    bGoodResult = false;
                                    continue;
                                }
                                
                                // The ID is read only after addAppliance succeeds, because every
                                // migrate helper below looks up or updates rows by it.
                                newApplianceID = newApplianceInfo.getID(); 
                                oldApplianceID = applianceInfoToMigrate.getID();
                                
                                // Casting to Boolean and comparing with false unboxes the value,
                                // so it must be present. true takes the database-copy path, while
                                // false deletes the old appliance here without copying anything.
                                if ((Boolean)m_dialogWizard.getValue("UseLocalDb") == false)//$NON-NLS-1$  											  
                                {
                                    Trace.logInfo(CNAME, "Not using database info.");
                                    
                                    try
                                    {
                                        // On this path the old appliance is removed inside the
                                        // loop rather than through appliancesToDelete. A failure
                                        // only marks the run unsuccessful, and the new appliance
                                        // stays.
                                        localAggregatorInstance.deleteAppliance(applianceInfoToMigrate.getID(), true);
                                    }
                                    catch (ExceptionRequestFailed e1)
                                    {
                                        Trace.logError(CNAME + "Error trying to delete appliance with ID = "  //$NON-NLS-1$
                                            + applianceInfoToMigrate.getID(), e1.getMessage());
                                        bGoodResult = false;
                                    }
                                }
                                else
                                {
                                    Trace.logInfo(CNAME, "Using database info.");
                                    
                                    // Every migration step runs, even after an earlier one has failed.
                                    bMigrated &= migrateAppliancesTable(applianceInfoToMigrate, newApplianceID);
                                    
                                    // Example: with old ID 12 and new ID 57, this step moves every
                                    // folder link from 12 to 57, and the next one copies 12's
                                    // properties onto 57.
                                    bMigrated &= migrateApplianceCustomFolderMapTable(applianceInfoToMigrate, newApplianceID);
                                    
                                    bMigrated &= migrateAppliancePropertiesTable(applianceInfoToMigrate.getID(), newApplianceID);
                                    
                                    HashMap serverMap = new HashMap();
                                    // Match up all the servers on the new appliance with servers in the 
                                    // database currently associated with the old appliance.  If there is a match,
                                    // put the new ID to old ID pair into the serverMap
                                    m_bMatchFailed = false;
                                    matchServers(newApplianceID, oldApplianceID, serverMap);																								
                                    // matchServers returns nothing, so its lookup failure is read
                                    // from m_bMatchFailed. The flag is cleared just before each
                                    // top-level call because the recursion and earlier appliances
                                    // share it.
                                    bMigrated &= !m_bMatchFailed;
                                    
                                    // All three server steps walk the same serverMap, so they only
                                    // touch servers matched above. An empty map makes each of them
                                    // return true without running any SQL.
                                    bMigrated &= migrateServerCustomFolderMapTable(serverMap);
                                    
                                    bMigrated &= migrateServerPropertiesTable(serverMap);
                                    
                                    // &= on booleans always evaluates its right side. Replacing it
                                    // with && would stop later steps from running after a failure.
                                    bMigrated &= migrateServersTable(serverMap);
                                    
                                    // A failed appliance marks the whole run unsuccessful, but the
                                    // loop still goes on to the remaining appliances.
                                    bGoodResult &= bMigrated;
                                    
                                    // If the migration was successful, schedule the old appliance for deletion.									
                                    if (bMigrated == true)
                                    {
                                        // Old IDs go into a set, so an appliance listed twice is
                                        // queued for deletion only once. Deletion waits until
                                        // every appliance has been processed.
                                        appliancesToDelete.add(new Integer(oldApplianceID));	
                                    }	
                                    else 
                                    {
                                        // If bad migration, undo the last addAppliance just to get back to
                                        // where we were before.
                                        try
                                        {
                                            // Rollback moves the folder-map and server rows
                                            // back to the old IDs, then removes the new appliance.
                                            migrateApplianceCustomFolderMapTable(newApplianceInfo, oldApplianceID);
                                            // Reversing the map makes the old IDs the keys, so the
                                            // same update helpers move rows from each new server
                                            // ID back to its old one. For example {301=88} becomes
                                            // {88=301}, and the update becomes SET SERVER_ID = 88
                                            // WHERE SERVER_ID = 301.
                                            HashMap reversedServerMap = reverseServerMap(serverMap);
                                            migrateServerCustomFolderMapTable(reversedServerMap);
                                            migrateServerPropertiesTable(reversedServerMap);
                                            // The new appliance is deleted only after its rows
                                            // have been moved back. The original address is put
                                            // back on the vector's ApplianceInfo only if this
                                            // deletion succeeds.
                                            newAggregatorInstance.deleteAppliance(newApplianceID, true);

                                            applianceInfoToMigrate.setAddress(szIPAddress);
                                        }
                                        catch (ExceptionRequestFailed e1)
                                        {
                                            Trace.logError(CNAME + "Trying to delete appliance with ID = " //$NON-NLS-1$
                                                + newApplianceID, e1.getMessage());
                                            bGoodResult = false;
                                        }
                                    }												
                                } // end else
                            } // end for loop over applianceInfoVector
            
                            // now delete the successfully migrated old appliances
                            Iterator iteratorApplyancesToDelete = appliancesToDelete.iterator();
                            // idToDelete keeps the last ID read, so the log names the appliance
                            // whose deletion failed.
                            int idToDelete = -1;
                            while(iteratorApplyancesToDelete.hasNext()) 
                            {
                                try
                                {
                                    idToDelete = ((Integer)iteratorApplyancesToDelete.next()).intValue();
                                    // Each failure is logged and the loop carries on with the
                                    // remaining IDs. The order comes from the HashSet and is not
                                    // fixed.
                                    localAggregatorInstance.deleteAppliance(idToDelete, true);
                                }
                                catch (ExceptionRequestFailed e1)
                                {
                                    Trace.logError(CNAME + "Trying to delete appliance with ID = " + idToDelete, e1.getMessage()); //$NON-NLS-1$
                                    bGoodResult = false;
                                }
                            }
                            
                            // Fired once, after all additions and deletions, whether or not
                            // anything failed.
                            AVWorksEventBroadcaster.fireDatabaseLoadedEvent();
                                                
                            // The outcome reaches the finish page only through these wizard
                            // values. With port prompts on, a different failure status text is
                            // used.
                            if (bGoodResult == false)
                            {												
                                m_dialogWizard.putValue("FinishHeader", res.getString("JPanelMigrateWizardProgress_Unsuccessful")); //$NON-NLS-1$
                                m_dialogWizard.putValue("FinishExclamation", new Boolean(true)); //$NON-NLS-1$
                                
                                if(m_bHttpPorts)
                                {
                                    m_dialogWizard.putValue("FinishStatus", res.getString("JPanelMigrateWizardProgress_Unsuccessfulley_Completed_2")); //$NON-NLS-1$
                                }
                                else
                                {
                                    m_dialogWizard.putValue("FinishStatus", res.getString("JPanelMigrateWizardProgress_Unsuccessfulley_Completed")); //$NON-NLS-1$
                                }
                                m_dialogWizard.putValue("FinishClose", res.getString("JPanelMigrateWizardProgress_To_close_this_wizard")); //$NON-NLS-1$
                                m_dialogWizard.putValue("FinishButtons", new Integer(4)); //$NON-NLS-1$
                            }
                            else
                            {
                                // The success path sets the same five keys as the failure path, so
                                // the finish page always finds each of them.
                                m_dialogWizard.putValue("FinishHeader", res.getString("JPanelMigrateWizardProgress_Completing_the_Migrate_Wizard")); //$NON-NLS-1$
                                m_dialogWizard.putValue("FinishExclamation", new Boolean(false)); //$NON-NLS-1$
                                m_dialogWizard.putValue("FinishStatus", res.getString("JPanelMigrateWizardProgress_Successfulley_Completed")); //$NON-NLS-1$
                                m_dialogWizard.putValue("FinishClose", res.getString("JPanelMigrateWizardProgress_To_close_this_wizard")); //$NON-NLS-1$
                                m_dialogWizard.putValue("FinishButtons", new Integer(4)); //$NON-NLS-1$
                            }
                            
                            // Shown from the worker thread after all five values are set, so the
                            // finish page can read them.
                            m_dialogWizard.showPage(MIGRATION_FINISH_PAGE);
                            
                        } catch (Exception e)
                        {
                            // Any unexpected exception, such as a failed cast or unboxing, ends
                            // the worker with only this log entry. If it happens before showPage,
                            // the finish page is not shown.
                            Trace.logError(CNAME, e.getMessage()); 
                        }
                        }
                        
                    });
                    // Started from inside the invokeLater task; an exception while creating or
                    // starting the thread is ignored.
                    progressThread.start();
                } catch (Exception e) {}
            }
        });
    }
    
    // ----------------------------------------------------------------------------------
    private HashMap reverseServerMap(HashMap serverMap)
    // ----------------------------------------------------------------------------------
    {
        // Maps each value to its key. If two new IDs share one old ID, only one pair survives,
        // chosen by HashMap iteration order. An empty map gives an empty result.
        HashMap reversed = new HashMap();
        Iterator it = serverMap.keySet().iterator();
        while (it.hasNext())
        {
            Object newID = it.next();
            reversed.put(serverMap.get(newID), newID);
        }
        return (reversed);
    }

    // ----------------------------------------------------------------------------------
    private boolean migrateAppliancesTable(ApplianceInfo applianceInfoToMigrate, int newApplianceID)
    // ----------------------------------------------------------------------------------
    {
        try
        {
            // Loads the row just added under the new ID and copies the old appliance's descriptive
            // fields onto it. ID and address are not copied, so the discovered values stay. A
            // failed lookup or modify is logged and returns false.
            ApplianceInfo aInfo = AppliancesDb.getApplianceInfo(newApplianceID);
            
            aInfo.setName(applianceInfoToMigrate.getName());
            aInfo.setType(applianceInfoToMigrate.getType());
            aInfo.setIcon(applianceInfoToMigrate.getIcon());
            aInfo.setCustomField1(applianceInfoToMigrate.getCustomField1());
            aInfo.setCustomField2(applianceInfoToMigrate.getCustomField2());
            aInfo.setCustomField3(applianceInfoToMigrate.getCustomField3());
            // The old read and write communities replace whatever discovery stored, even though
            // discovery itself used "public".
            aInfo.setReadCommunity(applianceInfoToMigrate.getReadCommunity());
            aInfo.setWriteCommunity(applianceInfoToMigrate.getWriteCommunity());
            aInfo.setDescription(applianceInfoToMigrate.getDescription());
            aInfo.setContact(applianceInfoToMigrate.getContact());
            aInfo.setContactPhone(applianceInfoToMigrate.getContactPhone());
            aInfo.setComment(applianceInfoToMigrate.getComment());
            aInfo.setBrowserURL(applianceInfoToMigrate.getBrowserURL());
            aInfo.setCredentialsCacheMode(applianceInfoToMigrate.getCredentialsCacheMode());
            
            AppliancesDb.modify(aInfo);
        } catch (ExceptionRequestFailed err)
        {
            Trace.logError(CNAME + " migrateAppliancesTable: new App ID = " //$NON-NLS-1$
                + newApplianceID + " old App ID = " + applianceInfoToMigrate.getID(), err.getMessage());
            return (false);
        } catch (ExceptionNoValue err)
        {
            Trace.logError(CNAME + " migrateAppliancesTable: new App ID = " //$NON-NLS-1$
                + newApplianceID + " old App ID = " + applianceInfoToMigrate.getID(), err.getMessage());
            return (false);
        }																		
        
        return (true);
    }
    
    // ----------------------------------------------------------------------------------
    private boolean migrateServersTable(HashMap serverMap)
    // ----------------------------------------------------------------------------------
    {
        // Both start as null so the catch blocks can log "?" for a lookup that was not reached.
        ServerInfo serverInfoToMigrate = null;
        ServerInfo newServerInfo = null;
        Integer newID = new Integer(0);
        Integer oldID = new Integer(0);
        
        Iterator idMapIterator = serverMap.keySet().iterator();
        while (idMapIterator.hasNext())
        {
            try
            {
                newID = (Integer)idMapIterator.next();
                oldID = (Integer)serverMap.get(newID);
                // serverInfoToMigrate is loaded from the map key, the new server ID, and
                // newServerInfo from the value, the old server ID. Fields flow from the old row
                // into the new row, and the new row is the one saved.
                serverInfoToMigrate = ServersDb.getServerInfo(newID.intValue());
                newServerInfo = ServersDb.getServerInfo(oldID.intValue());
                
                serverInfoToMigrate.setName(newServerInfo.getName()); 
                serverInfoToMigrate.setType(newServerInfo.getType());
                serverInfoToMigrate.setIcon(newServerInfo.getIcon());
                serverInfoToMigrate.setCustomField1(newServerInfo.getCustomField1());
                serverInfoToMigrate.setCustomField2(newServerInfo.getCustomField2());
                serverInfoToMigrate.setCustomField3(newServerInfo.getCustomField3());
                serverInfoToMigrate.setBrowserURL(newServerInfo.getBrowserURL());
                serverInfoToMigrate.setDescription(newServerInfo.getDescription());
                serverInfoToMigrate.setContact(newServerInfo.getContact());
                serverInfoToMigrate.setContactPhone(newServerInfo.getContactPhone());
                serverInfoToMigrate.setComment(newServerInfo.getComment());
                serverInfoToMigrate.setCredentialsCacheMode(newServerInfo.getCredentialsCacheMode());
                
                ServersDb.modify(serverInfoToMigrate);
            }
            catch (ExceptionRequestFailed err)
            {
                // The first failure stops the loop and returns false. Servers already modified
                // keep their changes.
                String oldStringID = (newServerInfo != null)?"" + newServerInfo.getID():"?"; //$NON-NLS-1$ //$NON-NLS-2$
                String newStringID = (serverInfoToMigrate != null)?"" + serverInfoToMigrate.getID():"?"; //$NON-NLS-1$ //$NON-NLS-2$
                Trace.logError(CNAME + " migrateServersTable: new App ID = " + newStringID //$NON-NLS-1$
                    + " old App ID = " + oldStringID, err.getMessage()); //$NON-NLS-1$
                return (false);
            }														
            catch (ExceptionNoValue err)
            {
                String oldStringID = (newServerInfo != null)?"" + newServerInfo.getID():"?"; //$NON-NLS-1$ //$NON-NLS-2$
                String newStringID = (serverInfoToMigrate != null)?"" + serverInfoToMigrate.getID():"?"; //$NON-NLS-1$ //$NON-NLS-2$
                Trace.logError(CNAME + " migrateServersTable: new App ID = " + newStringID //$NON-NLS-1$
                    + " old App ID = " + oldStringID, err.getMessage()); //$NON-NLS-1$
                return (false);
            }														
        }
        return (true);
    }
    
    // ----------------------------------------------------------------------------------
    private boolean migrateApplianceCustomFolderMapTable(ApplianceInfo applianceInfoToMigrate, int newApplianceID)
    // ----------------------------------------------------------------------------------
    {		
        String sql; 
        StringBuffer queryString = new StringBuffer();
        
        // A single UPDATE moves every folder link from the given appliance's ID to the target ID.
        // Rollback calls it with the new appliance and the old ID to move the links back. Example:
        // 12 to 57 gives UPDATE APPLIANCE_CUSTOM_FOLDER_MAP SET APPLIANCE_ID = quoted 57 WHERE
        // APPLIANCE_ID = quoted 12;
        queryString.append("UPDATE APPLIANCE_CUSTOM_FOLDER_MAP SET ");//$NON-NLS-1$																			
        queryString.append("APPLIANCE_ID = " + SqlCmd.quote("" + newApplianceID)); //$NON-NLS-1$ //$NON-NLS-2$
        queryString.append(" WHERE APPLIANCE_ID = " + SqlCmd.quote("" + applianceInfoToMigrate.getID())); //$NON-NLS-1$ //$NON-NLS-2$
        queryString.append(";"); //$NON-NLS-1$
        
        sql = queryString.toString();
        try
        {
            DatabaseSession.executeUpdate(sql);
        }
        catch (ExceptionRequestFailed e)
        {
            // A failed update is logged and reported as false. The caller does not retry it.
            Trace.logError(CNAME + " migrateApplianceCustomFolderMapTable: ", e.getMessage()); //$NON-NLS-1$
            return (false);
        }
        return (true);
    }
    
    // ----------------------------------------------------------------------------------
    private boolean migrateServerCustomFolderMapTable(HashMap serverMap)
    // ----------------------------------------------------------------------------------
    {
        // Moves folder links from each map value (the old server ID) to its key (the new server
        // ID). A reversed map moves them the other way.
        String sql; 
        StringBuffer queryString = new StringBuffer();
        Integer newID = new Integer(0);
        Integer oldID = new Integer(0);
        
        Iterator i = serverMap.keySet().iterator();
        while (i.hasNext())
        {
            newID = (Integer)i.next();
            oldID = (Integer)serverMap.get(newID);
            
            // The one buffer is cleared on each pass, so every statement is built fresh instead of
            // being appended to the previous one.
            queryString.delete(0, queryString.length());
            queryString.append("UPDATE SERVER_CUSTOM_FOLDER_MAP SET ");//$NON-NLS-1$																			
            queryString.append("SERVER_ID = " + SqlCmd.quote("" + newID)); //$NON-NLS-1$ //$NON-NLS-2$
            queryString.append(" WHERE SERVER_ID = " + SqlCmd.quote("" + oldID)); //$NON-NLS-1$ //$NON-NLS-2$
            queryString.append(";"); //$NON-NLS-1$
            
            sql = queryString.toString();
            try
            {
                DatabaseSession.executeUpdate(sql);
            }
            catch (ExceptionRequestFailed e)
            {
                // Stops at the first failed update. Pairs handled earlier stay moved.
                Trace.logError(CNAME + " migrateServerCustomFolderMapTable: new Server ID = " + newID + " old Server ID = " + oldID, e.getMessage()); //$NON-NLS-1$
                return (false);
            }
        }
        return (true);
    }

    // ----------------------------------------------------------------------------------
    private boolean migrateAppliancePropertiesTable(int applianceIDToMigrate, int newApplianceID)
    // ----------------------------------------------------------------------------------
    {
        PropertyInfo propertyInfo[] = null;
        
        try
        {
            // MigrationState is removed from the old appliance before its list is read, so that
            // key is never copied to the new appliance.
            AppliancePropertiesDb.removeValue(applianceIDToMigrate, "MigrationState");
            propertyInfo = AppliancePropertiesDb.getPropertyList(applianceIDToMigrate);
            for(int i=0; i<propertyInfo.length; i++)
            {
                    // Each remaining key and value is written under the new ID. A failure part-way
                    // leaves the earlier ones written and returns false.
                    AppliancePropertiesDb.setValue(newApplianceID, propertyInfo[i].getKey(), propertyInfo[i].getValue());
            }
            return true;
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(CNAME + " migrateAppliancePropertiesTable: newID = " + newApplianceID //$NON-NLS-1$
                + " old ID = " + applianceIDToMigrate + " ", e.getMessage()); //$NON-NLS-1$
        }
        // Reached only through the catch.
        return (false);
    }

    // ----------------------------------------------------------------------------------
    private boolean migrateServerPropertiesTable(HashMap serverMap)
    // ----------------------------------------------------------------------------------
    {
        String sql; 
        StringBuffer queryString = new StringBuffer();
        Integer newID = new Integer(0);
        Integer oldID = new Integer(0);
        
        // Same pattern as the server folder-map step, but for SERVER_PROPERTIES rows: each value
        // ID's rows are moved to its key ID.
        Iterator i = serverMap.keySet().iterator();
        while (i.hasNext())
        {
            newID = (Integer)i.next();
            oldID = (Integer)serverMap.get(newID);
            
            queryString.delete(0, queryString.length());
            queryString.append("UPDATE SERVER_PROPERTIES SET ");//$NON-NLS-1$																			
            queryString.append("SERVER_ID = " + SqlCmd.quote("" + newID)); //$NON-NLS-1$ //$NON-NLS-2$
            queryString.append(" WHERE SERVER_ID = " + SqlCmd.quote("" + oldID)); //$NON-NLS-1$ //$NON-NLS-2$
            queryString.append(";"); //$NON-NLS-1$
            
            sql = queryString.toString();
            try
            {
                DatabaseSession.executeUpdate(sql);
            }
            catch (ExceptionRequestFailed e)
            {
                // Stops at the first failed update. Earlier pairs stay moved and the caller sees
                // false.
                Trace.logError(CNAME + " migrateServerPropertiesTable: new Server ID = " + newID + " old Server ID = " + oldID, e.getMessage()); //$NON-NLS-1$
                return (false);
            }
        }
        return (true);
    }
    
    // ----------------------------------------------------------------------------------
    private void matchServers(int newApplianceID, int oldApplianceID, HashMap serverMap)
    // ----------------------------------------------------------------------------------
    {
        InterfaceInfo[] newAppliancesServers = null;
        
        try
        {
            // find the new servers on the newly scanned item.
            newAppliancesServers = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID = " + newApplianceID); //$NON-NLS-1$
            for (int i=0; i < newAppliancesServers.length; i++) 
            {
                // Only ConnType 1 and ConnType 2 are handled; interfaces of any other type are
                // passed over.
                if (newAppliancesServers[i].getConnType() == 1)
                {
                    InterfaceInfo[] oldAppliancesServers = new InterfaceInfo[0];
                    // find the old servers of the old appliance that have the same
                    // connType and name as the new one; none found leaves this one unmatched.
                    try
                    {
                        // Filters the old parent's interfaces by type and by the new interface's
                        // name. The loop below still checks equals before using a row.
                        oldAppliancesServers = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID = " //$NON-NLS-1$
                            + SqlCmd.quote("" + oldApplianceID) + " AND " //$NON-NLS-1$ //$NON-NLS-2$
                            + "CONN_TYPE = " + SqlCmd.quote("1") + " AND " //$NON-NLS-1$ //$NON-NLS-2$
                            + "NAME = " + SqlCmd.quote(newAppliancesServers[i].getName())); //$NON-NLS-1$
                    }
                    catch (ExceptionNoValue err)
                    {
                    }
                    for (int j=0; j < oldAppliancesServers.length; j++) 
                    {
                        if (newAppliancesServers[i].getName().equals(oldAppliancesServers[j].getName()))
                        {
                            // Each ConnType 1 match maps the new ConnID to the old ConnID. If
                            // several old rows share the name, the last one put wins. Example: new
                            // "A" with ConnID 301 and old "A" with ConnID 88 adds 301=88.
                            serverMap.put(new Integer(newAppliancesServers[i].getConnID())
                                ,new Integer(oldAppliancesServers[j].getConnID())); 												
                        }
                    }
                }
                else if (newAppliancesServers[i].getConnType() == 2)
                {
                    InterfaceInfo[] oldAppliancesServers = new InterfaceInfo[0];
                    // find the old servers of the old appliance that have the same
                    // connType and name as the new one; none found leaves this one unmatched.
                    try
                    {
                        oldAppliancesServers = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID = " //$NON-NLS-1$
                            + SqlCmd.quote("" + oldApplianceID) + " AND " //$NON-NLS-1$ //$NON-NLS-2$
                            + "CONN_TYPE = " + SqlCmd.quote("2") + " AND " //$NON-NLS-1$ //$NON-NLS-2$
                            + "NAME = " + SqlCmd.quote(newAppliancesServers[i].getName())); //$NON-NLS-1$
                    }
                    catch (ExceptionNoValue err)
                    {
                    }
                    for (int j=0; j < oldAppliancesServers.length; j++) 
                    {
                        if (newAppliancesServers[i].getName().equals(oldAppliancesServers[j].getName()))
                        {
                            // recurse to look for matches one level down.
                            matchServers(newAppliancesServers[i].getConnID(), oldAppliancesServers[j].getConnID(), serverMap);
                        }
                    }
                }
            }
        }
        catch (ExceptionRequestFailed err)
        {
            // A lookup failure at any level sets the shared flag and abandons only the remaining
            // interfaces at that level. A recursive caller's loop carries on.
            m_bMatchFailed = true;
            Trace.logError(CNAME + " matchServers: newID = " + newApplianceID
                + " old ID = " + oldApplianceID + " ", err.getMessage()); 
        }
        catch (ExceptionNoValue err)
        {
            // The new appliance has no interfaces, so there is nothing to match.
            Trace.logError(CNAME + " matchServers: newID = " + newApplianceID
                + " old ID = " + oldApplianceID + " ", err.getMessage()); 
        }
    } // end MatchServers
    
    // ----------------------------------------------------------------------------------
    public int onNext()
    // ----------------------------------------------------------------------------------
    {
        // Logs at error level and always returns -1. This panel moves on through showPage in the
        // worker thread instead.
        Trace.logError(CNAME, "onNext"); //$NON-NLS-1$
        return (-1);
    }
}
