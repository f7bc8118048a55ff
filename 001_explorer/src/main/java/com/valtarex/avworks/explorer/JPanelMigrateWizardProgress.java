/*
 * Runs the migration step of a wizard. When the page becomes active it shows an indeterminate
 * progress bar and starts a background thread. For each appliance the user selected, that thread
 * discovers it through one NMM handle and adds it. It then either deletes the old record, or
 * copies appliance fields, custom-folder mappings, properties and matched server data onto the new
 * record. Server data flows through a map from connection IDs that matchServers fills recursively
 * and three server helpers then read; every helper returns a boolean AND-ed into per-appliance and
 * overall flags. The thread then deletes old records of successful appliances, fires a
 * database-loaded event, stores result values in the wizard and shows a later page.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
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

/**
 * Wizard page whose real work is all started from onSetActive; the visible part is three stacked
 * rows built once by jbInit.
 */
public class JPanelMigrateWizardProgress extends JPanelMigrate_Base
{
    /*
     * GUI components
     */
    JWrappingLabel topLabel = new JWrappingLabel();

    JWrappingLabel bottomLabel = new JWrappingLabel();

    /**
     * Switched to indeterminate mode in onSetActive and never given a value, so it only shows that
     * work is running, not how far it has got.
     */
    JProgressBar progressBar = new JProgressBar();

    GridBagLayout gridBagLayout = new GridBagLayout();

    /**
     * Stores the wizard, page ID and title in base-class fields, builds the components, then runs
     * onInit and repacks the wizard so the dialog fits this page. Any exception from jbInit is
     * logged and rethrown as ExceptionConstructorFailed, so onInit and pack are never reached for
     * a half-built panel.
     */
    public JPanelMigrateWizardProgress(JDialogWizard wizard, int pageId, String title) throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title = title;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(zkmToString(""), zkmToString(""));
            throw new ExceptionConstructorFailed();
        }

        onInit();
        wizard.pack();
    }

    /**
     * Lays out one GridBag column: the top label at row 0, the bottom label at row 1 with 12
     * pixels above it, and the progress bar at row 2 with 150 pixels of extra internal width. Only
     * the bar's row has vertical weight (0.5), so it takes any extra height, and its NORTH anchor
     * keeps it just under the labels.
     */
    void jbInit() throws Exception
    {
        // Both label texts come from the inherited resource bundle, looked up with decoded keys.
        topLabel.setText(resources.getString(zkmToString("")));
        this.setLayout(gridBagLayout);
        bottomLabel.setText(resources.getString(zkmToString("")));
        this.add(topLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(bottomLabel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 0), 0, 0));
        this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH,
                GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 150, 0));
    }

    /*
     * JPanelMigrate_BaseMethods
     */

    /**
     * Executed when the page becomes active; starts the migration in a background thread
     */
    public void onSetActive()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));

        // Set basic migration validity
        wizard.setWizardButtons(8);
        wizard.setDefaultButton(8);

        // Wrapped so that an exception from setIndeterminate cannot stop the migration from being
        // started below.
        try
        {
            // Put progress bar into indeterminate mode
            progressBar.setIndeterminate(true);
        }
        catch (Exception e)
        {
            // do nothing
        }
        // The thread is created inside a task queued on the Swing event thread, so it starts only
        // after the current event has been handled. Any exception while creating or starting it is
        // swallowed, and the page then stays as it is.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try
                {
                    // All database work runs on this separate thread, which keeps the event thread
                    // free to animate the progress bar. The wizard values and the final page
                    // switch are also issued from this thread.
                    Thread migrateThread = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // successful starts true and is only ever cleared, so a failed step on
                            // any one appliance makes the final page show the failure values. A
                            // null selection or a wrong value type throws inside this try and ends
                            // the whole run at the outer catch.
                            try
                            {
                                // Variable initialization
                                boolean successful = true;

                                // Open and get a handle on new AVWorks NMM interface
                                InterfaceAVWorksNMM avworksNMM = NmmDb.getNmm(3);
                                // Open and get a handle on old AVWorks NMM interface
                                InterfaceAVWorksNMM oldAVWorksNMM = NmmDb.getNmm(1);

                                // get vector of appliances selected by user
                                @SuppressWarnings("unchecked")
                                Vector<ApplianceInfo> selectedAppliances = (Vector<ApplianceInfo>) wizard
                                        .getValue(decodeRunnerString(""));

                                // initializing variables so only need to instantiate once
                                HashSet<Integer> modBuses = new HashSet<Integer>();

                                // Each selected appliance is handled on its own. A failure in
                                // discovery, in adding, or in deleting the old record moves
                                // straight to the next appliance via continue. A failure in the
                                // data copy is kept in tmpSuccessful and handled by the rollback
                                // below. An empty selection skips the loop and ends on the success
                                // values.
                                for (int k = 0; k < selectedAppliances.size(); k++)
                                {
                                    // Kept apart from successful so that the rollback decision
                                    // depends only on this appliance's own steps.
                                    boolean tmpSuccessful = true;

                                    // get an application to migrate
                                    ApplianceInfo tmpApplianceInfo = (ApplianceInfo) selectedAppliances.get(k);

                                    // get old address
                                    String tmpAddress = tmpApplianceInfo.getAddress();

                                    // The selected entry's address is overwritten while tmpAddress
                                    // keeps the original. The original is used for discovery and
                                    // written back only if this appliance is rolled back.
                                    tmpApplianceInfo.setAddress(decodeRunnerString(""));

                                    // set IP address to suggested address
                                    IpAddress ipaddr = new IpAddress(tmpAddress);

                                    String discoveryValue = decodeRunnerString("");
                                    // Discovery replaces tmpApplianceInfo with the record returned
                                    // through the new NMM handle. From here on tmpApplianceInfo
                                    // describes the new appliance, while selectedAppliances.get(k)
                                    // still describes the old one.
                                    try
                                    {
                                        // set up discovery parameters to discover the remote AVWORKS component.
                                        HashMap<String, String> discoveryParams = new HashMap<String, String>();
                                        discoveryParams.put(decodeRunnerString(""), discoveryValue);

                                        // discover the AVWorks appliance
                                        tmpApplianceInfo = avworksNMM.discover(ipaddr, discoveryParams);
                                    }
                                    catch (ExceptionNotSupported e)
                                    {
                                        // Discovery failures are logged with the address and skip
                                        // the appliance before anything has been added, so there
                                        // is nothing to roll back.
                                        Trace.logError(decodeRunnerString("") + ipaddr + decodeRunnerString(""), e
                                                .getMessage());
                                        successful = false;
                                        continue;
                                    }
                                    catch (ExceptionNoValue e)
                                    {
                                        Trace.logError(decodeRunnerString("") + ipaddr + decodeRunnerString(""), e
                                                .getMessage());
                                        successful = false;
                                        continue;
                                    }

                                    // add the appliance to the managed appliances
                                    try
                                    {
                                        avworksNMM.addAppliance(tmpApplianceInfo);
                                    }
                                    catch (ExceptionRequestFailed e)
                                    {
                                        // When adding fails no new record exists yet, so the
                                        // appliance is skipped without rollback.
                                        Trace.logError(decodeRunnerString(""), e.getMessage());
                                        successful = false;
                                        continue;
                                    }

                                    // applianceIDNew comes from the discovered and added record,
                                    // applianceIDOld from the selected entry; both feed the server
                                    // matching below. The copy flag read next is unboxed, so a
                                    // missing wizard value throws and ends the thread through the
                                    // outer catch.
                                    int applianceIDNew = tmpApplianceInfo.getID();
                                    int applianceIDOld = selectedAppliances.get(k).getID();
                                    // read is appliance copy check in wizard
                                    boolean migrateValues = ((Boolean) wizard.getValue(decodeRunnerString("")))
                                            .booleanValue();

                                    // if delete old is pressed
                                    if (!migrateValues)
                                    {
                                        // When the copy flag is false the old appliance is deleted
                                        // at once, and continue skips all data and server
                                        // migration. The new record then keeps only what discovery
                                        // gave it, and the old ID never enters modBuses.
                                        Trace.logInfo(decodeRunnerString(""), decodeRunnerString(""));

                                        // delete the old appliance; nothing else is migrated for it
                                        try
                                        {
                                            oldAVWorksNMM.deleteAppliance(selectedAppliances.get(k).getID(), true);
                                        }
                                        catch (ExceptionRequestFailed e)
                                        {
                                            Trace.logError(decodeRunnerString("")
                                                    + selectedAppliances.get(k).getID(), e.getMessage());
                                            successful = false;
                                        }
                                        // Reached whether or not the delete succeeded; a failed
                                        // delete only clears successful.
                                        continue;
                                    }
                                    // if copy data is pressed
                                    else
                                    {
                                        // The three appliance-level copies are joined with the
                                        // non-short-circuit &, so each one runs even after an
                                        // earlier one returns false. For example, results false,
                                        // true, true still run all three methods and give false.
                                        Trace.logInfo(decodeRunnerString(""), decodeRunnerString(""));

                                        // migrate appliance data
                                        tmpSuccessful = tmpSuccessful
                                                & migrateAppliancesTable(selectedAppliances.get(k), applianceIDNew)
                                                & migrateApplianceCustomFolderMapTable(
                                                        selectedAppliances.get(k), applianceIDNew)
                                                & migrateAppliancePropertiesTable(
                                                        selectedAppliances.get(k).getID(), applianceIDNew);
                                    }

                                    // migrate server info
                                    HashMap<Integer, Integer> modifiedServerList = new HashMap<Integer, Integer>();
                                    // matchServers is called with the new appliance as its source
                                    // and the old one as its destination. The map's keys are
                                    // therefore connection IDs under the new appliance, and its
                                    // values the matching IDs under the old one.
                                    // migrateServersTable copies from the value's server onto the
                                    // key's server. The map is fresh for each appliance.
                                    tmpSuccessful = tmpSuccessful
                                            & matchServers(applianceIDNew, applianceIDOld, modifiedServerList);

                                    // The helpers still run when matchServers returned false,
                                    // because & does not short-circuit. With an empty map each
                                    // helper loops zero times and returns true.
                                    tmpSuccessful = tmpSuccessful & migrateServerCustomFolderMapTable(modifiedServerList)
                                            & migrateServerPropertiesTable(modifiedServerList)
                                            & migrateServersTable(modifiedServerList);

                                    successful = successful & tmpSuccessful;

                                    // When everything is done and successful, delete the old appliance. If not,
                                    // cleanup and leave things as they were.
                                    if (tmpSuccessful)
                                    {
                                        // Old IDs are only collected here, so the old records stay
                                        // until every appliance has been processed. The HashSet
                                        // keeps one copy of a repeated ID, so such an ID is
                                        // deleted once.
                                        modBuses.add(selectedAppliances.get(k).getID());
                                    }
                                    else
                                    {
                                        try
                                        {
                                            // Rollback deletes the new record and then restores
                                            // the original address on the selected entry. If the
                                            // delete throws, setAddress is skipped and the entry
                                            // keeps the address set earlier.
                                            avworksNMM.deleteAppliance(applianceIDNew, true);
                                            selectedAppliances.get(k).setAddress(tmpAddress);
                                        }
                                        catch (ExceptionRequestFailed e)
                                        {
                                            Trace.logError(decodeRunnerString("") + applianceIDNew,
                                                    e.getMessage());
                                            successful = false;
                                            continue;
                                        }
                                    }
                                }

                                // final cleanup; delete old buses if not delete previously
                                Iterator<Integer> geter = modBuses.iterator();
                                // Deletes each old appliance collected above. A failure is logged
                                // with its ID, clears successful, and moves on to the next ID, so
                                // one failed delete does not keep the others.
                                while (geter.hasNext())
                                {
                                    int applianceIDOld = -1;
                                    try
                                    {
                                        applianceIDOld = ((Integer) geter.next()).intValue();
                                        oldAVWorksNMM.deleteAppliance(applianceIDOld, true);
                                    }
                                    catch (ExceptionRequestFailed e)
                                    {
                                        Trace.logError(decodeRunnerString("") + applianceIDOld, e.getMessage());
                                        successful = false;
                                        continue;
                                    }
                                }

                                // refresh appliance data
                                AVWorksEventBroadcaster.fireDatabaseLoadedEvent();

                                // setup final page
                                if (successful)
                                {
                                    // The success branch stores three resource strings and Boolean
                                    // false in the wizard. The failure branch below stores values
                                    // in the same pattern, with other resource text and true, for
                                    // the later page to read.
                                    wizard.putValue(decodeRunnerString(""), resources.getString(decodeRunnerString("")));
                                    wizard.putValue(decodeRunnerString(""), new Boolean(false));
                                    wizard.putValue(decodeRunnerString(""), resources.getString(decodeRunnerString("")));
                                    wizard.putValue(decodeRunnerString(""), resources.getString(decodeRunnerString("")));
                                }
                                else
                                {
                                    wizard.putValue(decodeRunnerString(""), resources.getString(decodeRunnerString("")));
                                    wizard.putValue(decodeRunnerString(""), new Boolean(true));
                                    wizard.putValue(decodeRunnerString(""), resources.getString(decodeRunnerString("")));
                                    wizard.putValue(decodeRunnerString(""), resources.getString(decodeRunnerString("")));
                                }

                                // move to the final page
                                wizard.putValue(decodeRunnerString(""), new Integer(4));
                                // The Integer value is stored before showPage so it is already in
                                // place when the page appears.
                                wizard.showPage(5);
                            }
                            catch (Exception exception)
                            {
                                // Any unchecked exception ends up here, for example a
                                // ClassCastException from a wizard value. It is logged, and
                                // showPage is never reached, so the wizard stays on this page.
                                Trace.logError(decodeRunnerString(""), exception.getMessage());
                            }
                        }
                    });
                    migrateThread.start();
                }
                catch (Exception exception)
                {
                    // ignored
                }
            }
        });
    }

    /**
     * Loads the new appliance's database record and overwrites its name, type, icon, custom
     * fields, community strings, description, contact details, comment, browser URL and
     * credential-cache mode with src's values. It then saves the record with AppliancesDb.modify.
     * ID and address are not copied, so they stay as discovery set them. Either checked failure is
     * logged with both IDs and returns false.
     */
    private boolean migrateAppliancesTable(ApplianceInfo src, int adestinationID)
    {
        try
        {
            // pull out of database information for destination appliance
            ApplianceInfo dest = AppliancesDb.getApplianceInfo(adestinationID);

            // copy important data from thr old appliance into the new appliance.
            dest.setName(src.getName());
            dest.setType(src.getType());
            dest.setIcon(src.getIcon());
            dest.setCustomField1(src.getCustomField1());
            dest.setCustomField2(src.getCustomField2());
            dest.setCustomField3(src.getCustomField3());
            dest.setReadCommunity(src.getReadCommunity());
            dest.setWriteCommunity(src.getWriteCommunity());
            dest.setDescription(src.getDescription());
            dest.setContact(src.getContact());
            dest.setContactPhone(src.getContactPhone());
            dest.setComment(src.getComment());
            dest.setBrowserURL(src.getBrowserURL());
            dest.setCredentialsCacheMode(src.getCredentialsCacheMode());

            // put the information from the old appliance where it matters into the new appliance
            AppliancesDb.modify(dest);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(zkmToString("") + adestinationID + zkmToString("") + src.getID(), e.getMessage());
            return false;
        }
        catch (ExceptionNoValue e)
        {
            Trace.logError(zkmToString("") + adestinationID + zkmToString("") + src.getID(), e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * For each map key, loads the key's server and the value's server and copies the value's
     * descriptive and credential-cache fields onto the key's server, then saves it. The first
     * failure is logged with both IDs and returns false at once. Entries already saved stay saved,
     * and later entries are left uncopied. Otherwise successful is never changed, so the result is
     * true.
     */
    private boolean migrateServersTable(HashMap<Integer, Integer> modList)
    {
        boolean successful = true;
        // initialize server ID elements
        Integer srcServerID = new Integer(0);
        Integer destServerID = new Integer(0);

        ServerInfo srcServer = null;
        ServerInfo destServer = null;

        // Keys come in HashMap iteration order, not the order in which matchServers inserted them,
        // so which entries a mid-loop failure leaves uncopied is not predictable.
        Iterator<Integer> geter = modList.keySet().iterator();
        while (geter.hasNext())
        {
            try
            {
                srcServerID = (Integer) geter.next();
                destServerID = (Integer) modList.get(srcServerID);

                // get server information for the mapped key
                srcServer = ServersDb.getServerInfo(srcServerID.intValue());

                // get server information for the mapped value
                destServer = ServersDb.getServerInfo(destServerID.intValue());

                // copy the server information of the mapped value into the key's server
                srcServer.setName(destServer.getName());
                srcServer.setType(destServer.getType());
                srcServer.setIcon(destServer.getIcon());
                srcServer.setCustomField1(destServer.getCustomField1());
                srcServer.setCustomField2(destServer.getCustomField2());
                srcServer.setCustomField3(destServer.getCustomField3());
                srcServer.setBrowserURL(destServer.getBrowserURL());
                srcServer.setDescription(destServer.getDescription());
                srcServer.setContact(destServer.getContact());
                srcServer.setContactPhone(destServer.getContactPhone());
                srcServer.setComment(destServer.getComment());
                srcServer.setCredentialsCacheMode(destServer.getCredentialsCacheMode());

                // do actual copy over selected database items
                ServersDb.modify(srcServer);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(zkmToString("") + srcServerID + zkmToString("") + destServerID, e.getMessage());
                return false;
            }
            catch (ExceptionNoValue e)
            {
                Trace.logError(zkmToString("") + srcServerID + zkmToString("") + destServerID, e.getMessage());
                return false;
            }
        }
        return successful;
    }

    /**
     * Builds one update statement from decoded fragments, inserting the new appliance ID first and
     * the old ID second. Each ID is turned into text and passed through SqlCmd.quote. The
     * statement runs via DatabaseSession.executeUpdate; a failed update is logged and returns
     * false.
     */
    private boolean migrateApplianceCustomFolderMapTable(ApplianceInfo source, int destination)
    {
        // set SQL query to execute
        StringBuffer query = new StringBuffer();
        query.append(zkmToString(""));
        query.append(new StringBuffer().append(zkmToString("")).append(
                SqlCmd.quote(new StringBuffer().append("").append(destination).toString())).toString());
        query.append(new StringBuffer().append(zkmToString("")).append(
                SqlCmd.quote(new StringBuffer().append("").append(source.getID()).toString())).toString());
        query.append("");
        String stmt = query.toString();

        try
        {
            // execute the SQL query
            DatabaseSession.executeUpdate(stmt);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(zkmToString(""), e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Runs one update per map entry, with the key ID inserted before the value ID. The first
     * failing update is logged with both IDs, returns false and skips the remaining entries.
     */
    private boolean migrateServerCustomFolderMapTable(HashMap<Integer, Integer> modList)
    {
        boolean successful = true;
        StringBuffer query = new StringBuffer();
        // initialize server ID elements
        Integer srcServerID = new Integer(0);
        Integer destServerID = new Integer(0);

        // rip through the list of migrated appliance serial number and apply settings
        for (Integer aMigratedSlaveServer : modList.keySet())
        {
            try
            {
                // pull out ID numbers
                srcServerID = aMigratedSlaveServer;
                destServerID = (Integer) modList.get(srcServerID);

                // assemble SQL command
                query.delete(0, query.length());
                // The shared StringBuffer is emptied just above on every pass, so each statement
                // holds only this entry's IDs and not the text of earlier ones.
                query.append(zkmToString(""));
                query.append(new StringBuffer().append(zkmToString("")).append(
                        SqlCmd.quote(new StringBuffer().append("").append(srcServerID).toString())).toString());
                query.append(new StringBuffer().append(zkmToString("")).append(
                        SqlCmd.quote(new StringBuffer().append("").append(destServerID).toString())).toString());
                query.append("");

                // convert SQL StringBuffer to String
                String sql = query.toString();

                // Execute the SQL command
                DatabaseSession.executeUpdate(sql);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(zkmToString("") + srcServerID + zkmToString("") + destServerID, e.getMessage());
                return false;
            }
        }
        return successful;
    }

    /**
     * First removes one named property from the old appliance, so that property is not carried
     * over. Then it reads the old appliance's remaining properties and writes each key and value
     * onto the new appliance. A failure at any point stops the copy, leaves properties already
     * written in place, and returns false.
     */
    private boolean migrateAppliancePropertiesTable(int srcApplianceID, int destApplianceID)
    {
        boolean successful = true;

        // Get all properties from the old appliance and insert them into the new appliance
        PropertyInfo properties[] = null;
        try
        {
            AppliancePropertiesDb.removeValue(srcApplianceID, zkmToString(""));
            properties = AppliancePropertiesDb.getPropertyList(srcApplianceID);
            for (int i = 0; i < properties.length; i++)
            {
                // Put each property from the old appliance into the new appliance
                AppliancePropertiesDb.setValue(destApplianceID, properties[i].getKey(), properties[i].getValue());
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(zkmToString("") + destApplianceID + zkmToString("") + srcApplianceID + " ",
                    e.getMessage());
            successful = false;
        }
        return successful;
    }

    /**
     * Same loop shape as migrateServerCustomFolderMapTable but built from its own decoded
     * fragments. It runs one update per entry, key ID then value ID, and stops with false at the
     * first failing update.
     */
    private boolean migrateServerPropertiesTable(HashMap<Integer, Integer> modList)
    {
        boolean successful = true;
        StringBuffer query = new StringBuffer();

        // initialize server ID elements
        Integer srcServerID = new Integer(0);
        Integer destServerID = new Integer(0);

        // rip through the list of migrated appliance serial number and apply settings
        for (Integer aMigratedSlaveServer : modList.keySet())
        {
            try
            {
                // pull out ID numbers
                srcServerID = aMigratedSlaveServer;
                destServerID = (Integer) modList.get(srcServerID);

                // assemble SQL command
                query.delete(0, query.length());
                query.append(zkmToString(""));
                query.append(new StringBuffer().append(zkmToString("")).append(
                        SqlCmd.quote(new StringBuffer().append("").append(srcServerID).toString())).toString());
                query.append(new StringBuffer().append(zkmToString("")).append(
                        SqlCmd.quote(new StringBuffer().append("").append(destServerID).toString())).toString());
                query.append("");

                // convert SQL StringBuffer to String
                String sql = query.toString();
                // Execute the SQL command
                DatabaseSession.executeUpdate(sql);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(zkmToString("") + srcServerID + zkmToString("") + destServerID, e.getMessage());
                return false;
            }
        }
        return successful;
    }

    /**
     * Walks the interfaces under sourceID and, for each one, looks up destination interfaces with
     * the same name under destinationID. A connection type 1 interface puts a
     * source-to-destination connection-ID pair into modList. A type 2 interface recurses with the
     * matching pair as new parents, adding nested entries to the same map; other types are
     * ignored. For example, a type 2 interface with ID 10 matching destination ID 20 calls
     * matchServers(10, 20, modList), and a same-named type 1 child on both sides then adds its
     * pair.
     */
    private boolean matchServers(int sourceID, int destinationID, HashMap<Integer, Integer> modList)
    {
        boolean successful = true;
        try
        {
            InterfaceInfo source_list[] = null;
            InterfaceInfo destination_list[] = null;
            // The source lookup appends sourceID to this prefix without SqlCmd.quote, unlike the
            // destination lookups below, which quote every value.
            String filter = zkmToString("");

            // Find all the source interfaces
            source_list = InterfacesDb.getInterfaceInfoList(filter + sourceID);

            // Loop through the interface info in the source list. These have to be moved to the
            // corresponding interface in the dest list
            for (int j = 0; j < source_list.length; j++)
            {
                // Connection type 1: map each matching destination interface
                if (source_list[j].getConnType() == 1)
                {
                    // Find all the destination interfaces; none found leaves this one unmatched
                    try
                    {
                        // When no destination interface is found, ExceptionNoValue skips only this
                        // source interface. The same exception from the source lookup reaches the
                        // outer catch instead.
                        destination_list = InterfacesDb.getInterfaceInfoList(zkmToString("")
                                + SqlCmd.quote(destinationID + "") + zkmToString("") + SqlCmd.quote("")
                                + zkmToString("") + SqlCmd.quote(source_list[j].getName()));
                    }
                    catch (ExceptionNoValue e)
                    {
                        continue;
                    }

                    // Loop through the destination info to match info destination with the source
                    for (int k = 0; k < destination_list.length; k++)
                    {
                        // Names are compared again on the returned list, so only equal names are
                        // paired. If several destinations match, each put overwrites the same key
                        // and the last one wins.
                        if (source_list[j].getName().equals(destination_list[k].getName()))
                        {
                            modList.put(new Integer(source_list[j].getConnID()), new Integer(destination_list[k]
                                    .getConnID()));
                        }
                    }
                }

                // Connection type 2: descend into the matching destination interface.
                // This is a recursive function.
                if (source_list[j].getConnType() == 2)
                {
                    // Find all the destination interfaces; none found leaves this one unmatched
                    try
                    {
                        destination_list = InterfacesDb.getInterfaceInfoList(zkmToString("")
                                + SqlCmd.quote(destinationID + "") + zkmToString("") + SqlCmd.quote("")
                                + zkmToString("") + SqlCmd.quote(source_list[j].getName()));
                    }
                    catch (ExceptionNoValue e)
                    {
                        continue;
                    }

                    // Loop through the destination info to match info destination with the source
                    for (int k = 0; k < destination_list.length; k++)
                    {
                        // Recursive results are AND-ed with &, so a failed subtree marks the whole
                        // match as failed while the loop still tries the remaining interfaces.
                        if (source_list[j].getName().equals(destination_list[k].getName()))
                        {
                            // Recursive function call
                            successful = successful
                                    & matchServers(source_list[j].getConnID(), destination_list[k].getConnID(), modList);
                        }
                    }
                }
            }
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError(zkmToString("") + sourceID + zkmToString("") + destinationID + " ", e
                    .getMessage());
            return false;
        }
        catch (ExceptionNoValue e)
        {
            // Unlike a request failure, ExceptionNoValue (for example, no interfaces under
            // sourceID) is only logged. The current flag is returned, which is still true unless
            // an earlier recursive call failed.
            Trace.logError(zkmToString("") + sourceID + zkmToString("") + destinationID + " ", e
                    .getMessage());
        }
        return successful;
    }

    /**
     * Moving forward is not handled here: onNext only logs an error and returns -1, while the
     * migration thread moves the wizard on itself through showPage.
     */
    public int onNext()
    {
        Trace.logError(zkmToString(""), zkmToString(""));
        return -1;
    }

    /**
     * Returns a copy of str with each character XOR-ed with one of five constants, chosen by its
     * position modulo 5. For example, position 7 uses the third constant, 3. Applying it twice
     * gives back the input, and an empty input gives an empty result.
     */
    private static String zkmToString(String str) {
        char[] chars = str.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            switch (pos % 5) {
            case 0 : chars[pos] ^= (char)117; break;
            case 1 : chars[pos] ^= (char)88; break;
            case 2 : chars[pos] ^= (char)3; break;
            case 3 : chars[pos] ^= (char)124; break;
            default: chars[pos] ^= (char)8; break;
            }
        }
        return new String(chars);
    }
    
    /**
     * Uses the same position-modulo-5 XOR scheme as zkmToString, but with its own five constants,
     * two of them equal. Position 5 wraps back to the first constant, 34, and a second application
     * restores the input.
     */
    private static String decodeRunnerString(String str)
    {
    	char[] out = null;
    	
    	out = str.toCharArray();
    	
    	for (int i = 0; i < out.length; i++)
    	{
    		switch(i % 5)
    		{
    			case 0:
    				out[i] ^= (char) 34;
    				break;
    			case 1:
    				out[i] ^= (char) 43;
    				break;
    			case 2:
    				out[i] ^= (char) 34;
    				break;
    			case 3:
    				out[i] ^= (char) 108;
    				break;
    			default:
    				out[i] ^= (char) 103;
    				break;
    		}
    	}
    	
    	return new String(out);
    }
}
