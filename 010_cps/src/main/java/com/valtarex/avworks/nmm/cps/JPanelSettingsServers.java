/*
 * Shows a settings table of this appliance's interfaces and the server each one connects to, and
 * lets the user rename a server or start a resync. initialize() fills connectionPaths from the
 * interfaces and servers databases and passes the same Vector to tableModel, which
 * sortedTableModel wraps for display. Selecting a row enables Modify, which reads the current port
 * name over SNMP in a SwingWorker, then opens the rename dialog and marks the panel modified.
 * applyValues() later writes pending names to the appliance and to ServersDb and broadcasts the
 * changes, while broadcaster events reload the table whenever the panel is visible.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JDialogMultipleConnectionWarning;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.SwingWorker;
import com.valtarex.avworks.services.Unit;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.VarBind;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * The panel is registered as a broadcaster listener in createPanelComponents and removed in
 * onDestroy, so doHandleEvent can reload rows between those two calls.
 */
public class JPanelSettingsServers extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener
{

    /**
     * All button labels, titles and user messages are looked up here by key.
     */
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    /**
     * Static, so every instance shares the same initial sort column, which is column 0, the
     * connection path column.
     */
    protected static int sortColumnIndex = 0;
    /**
     * The same feature mask is passed to the JTableValtarex constructor and again to
     * setAvctStdTableFeatures in jbInit.
     */
    protected static int tableFeatures = 1;

    JScrollPane m_jScrollPaneTable = new JScrollPane();
    JPanel m_jPanelButtonPanel = new JPanel();
    JButton m_jButtonResync = new JButton();
    JButton m_jButtonModifyName = new JButton();

    GridBagLayout m_jPanelButtonPanelLayout = new GridBagLayout();
    GridBagLayout m_jPanelSettingsBaseLayout = new GridBagLayout();

    /**
     * Holds rows in model order; view rows must go through sortedTableModel.getSortedRowIndexAt
     * before indexing this model or connectionPaths.
     */
    AbstractTableModelServersSettingsPanel tableModel = new AbstractTableModelServersSettingsPanel();
    JTableValtarex table = new JTableValtarex(tableFeatures);
    TableModelColumnSorted sortedTableModel = new TableModelColumnSorted(tableModel, table);
    /**
     * Final because the anonymous mouse listeners read and update its hover state.
     */
    final DefaultTableCellRendererConnectionPath cellRenderer = new DefaultTableCellRendererConnectionPath();
    
    // Contains the server information 
    Vector connectionPaths = new Vector();    
    
    // Modify dialog
    JDialogModifyServerName modifyServerNameDialog = null;
    
    /**
     * Created on first use in popMultipleConnectionDialog and reused after that.
     */
    JDialogMultipleConnectionWarning multipleConnectionDialog = null;
    
    public JPanelSettingsServers() throws ExceptionConstructorFailed
    {
        // Passes a null controller, so methods that use controller cannot be called on an instance
        // built this way.
        this(null);
    }

    public JPanelSettingsServers(AmpControllerCps controller)
            throws ExceptionConstructorFailed
    {
        super(controller, 
                AVWorksBranding.getServerName(false),
                AVWorksBranding.getServerName(false),
                "", "IDH_SETTINGS_TAB_SERVERS");
        
        // Any exception, including a missing resource key, is logged and rethrown as
        // ExceptionConstructorFailed, so callers handle a single exception type.
        try
        {
            this.connectionsTitle =
            MessageFormat.format(
               resources.getString("JPanelSettingsServers_0_connections"), 
               AVWorksBranding.getServerName(true));
            // connectionsTitle is set before the components are built, so the formatting failure
            // and the building failure are reported through the same catch.
            createPanelComponents();
        }
        catch (Exception e)
        {
            String message = MessageFormat.format(
                    resources.getString("JPanelSettingsServers_Failed_to_construct"),
                    AVWorksBranding.getServerName(false));
            Trace.logError("CPS AMP:JPanelSettingsServers",message, e);
            throw new ExceptionConstructorFailed(message);
        }
    }
    
    public String getModifyDialogHelpUrl()
    {
        // Resolves the help page for the rename dialog through the controller's help id table.
        return controller.getHelpUrlForId("IDH_MODIFY_SERVER");
    }

    public void createPanelComponents() throws Exception
    {
        // jbInit places the table and buttons first; setupTable then configures the placed table,
        // and equalize needs both buttons already in the panel.
        jbInit();
        setupTable();
        
        // Make buttons same size
        ButtonPanel.equalize(m_jPanelButtonPanel);            
        this.validate();
        
        // Disable modify button  
        m_jButtonModifyName.setEnabled(false);
        
        // Set single-selection mode
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Create the selection listener
        table.getSelectionModel().addListSelectionListener(
                new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Intermediate events fired during a drag are ignored; only the final
                        // selection toggles the button.
                        if (!e.getValueIsAdjusting())
                        {
                            // getSelectedRow returns -1 when nothing is selected, which disables
                            // Modify again.
                            int i = table.getSelectedRow();
                            
                            // Disable modify button
                            if (i < 0)
                                m_jButtonModifyName.setEnabled(false);
                            else
                            {
                                // Enable button 
                                m_jButtonModifyName.setEnabled(true);     
                            }
                        }
                    }
                });
        
        // Subscribes to four event IDs; each of them leads to doHandleEvent, which reloads the
        // rows.
        AVWorksEventBroadcaster.addListener(this, new int[] {5, 10, 2, 8});        
    }
    
    private void setupTable()
    {
        // Row selection starts off; initialize turns it on only when the appliance MIB version is
        // at least 2.0, the same test that makes Modify visible.
        table.setRowSelectionAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setShowGrid(false);
        table.setRowHeight(24);
        table.setRowMargin(5);
        
        // Set up initial sort
        table.setInitialSortColumn(sortColumnIndex);
        // Applies the initial sort to column 0, the column that gets the custom renderer below.
        table.doInitialColumnSorting();
        sortedTableModel.sortByColumn(0, false);
        
        // Set the column renderers
        TableColumn connectionPathColumn = table.getColumnModel().getColumn(0);
        table.getColumnModel().getColumn(1);
        connectionPathColumn.setCellRenderer(cellRenderer);
        
        // Mouse listener
        createTableMouseListeners();
    }
    
    private void createTableMouseListeners()
    {
        // Clicking the text of a column 0 cell opens a viewer for that row; mouseExited clears all
        // hover state.
        MouseAdapter mouseListener = new MouseAdapter()
        {

            // getModifiers returns the combined mask, so only a plain left press matches; a
            // Ctrl+left press (BUTTON1_MASK plus CTRL_MASK) or a right press is logged and
            // ignored.
            public void mousePressed(MouseEvent evt)
            {
                int modifier = evt.getModifiers();
                if (modifier != InputEvent.BUTTON1_MASK)
                {
                    Trace.logInfo("CPS AMP:JPanelSettingsServers","Mouse Pressed: Modifiers = " + evt.getModifiers());
                    return;
                }
                // Event occurred in the client area
                Point p = evt.getPoint();
                int col = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                int sortedRowIndex;
                if (col == 0)
                {
                    // A viewer is launched only when the renderer reports the pointer over the
                    // cell text, the same test that shows the hand cursor in mouseMoved.
                    if(cellRenderer.isMouseOverCellText())
                    {
                        // Converts the view row into the model index; connectionPaths shares that
                        // ordering with tableModel.
                        sortedRowIndex = sortedTableModel.getSortedRowIndexAt(row);
                        // the right table model entry for this row of interest is now at sortedRowIndex
                        final ServersSettingsConnectionPathInfo connectionPathEntry = (ServersSettingsConnectionPathInfo) connectionPaths.elementAt(sortedRowIndex);
                        // launchViewer runs on its own named thread so the event dispatch thread
                        // is not held while the viewer starts.
                        Thread thread =
                            new Thread(new Runnable()             
                            {
                                public void run()
                                {
                                    launchViewer(connectionPathEntry);
                                }
                            }, "LaunchViewer");
                        thread.start();
                    }
                }
            }

            public void mouseExited(MouseEvent event)
            {
                getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                // The pair -1, -1 clears the hovered cell, so no cell keeps its hover look after
                // the pointer leaves the table.
                cellRenderer.setMouseOverRowCol(-1, -1);
                cellRenderer.setMouseOverCellText(false);
                // A repaint is needed because the renderer draws from the hover state that was
                // just cleared.
                table.repaint();
            }
        };
        table.addMouseListener(mouseListener);

        MouseMotionAdapter mouseMotionListener = new MouseMotionAdapter()
        {

            public void mouseMoved(MouseEvent event)
            {
                Point p = event.getPoint();
                int col = table.columnAtPoint(p);
                int row = table.rowAtPoint(p);
                if (col == 0)
                {
                    // The point is passed so the renderer can tell whether the pointer is over the
                    // text, not just over the cell; the repaint shows the new hover state.
                    cellRenderer.setMouseOverRowCol(row, col, p);
                    table.repaint();
                    
                    if(cellRenderer.isMouseOverCellText())
                    {
                        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        // The flag is cleared after each read, so a true value from an earlier
                        // move does not carry over to a later position.
                        cellRenderer.setMouseOverCellText(false);
                        return;
                    }
                    cellRenderer.setMouseOverCellText(false);
                    getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                } 
                // Outside column 0, the hover state is cleared the same way as in mouseExited.
                getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                cellRenderer.setMouseOverRowCol(-1, -1);
                cellRenderer.setMouseOverCellText(false);
                table.repaint();
            }
        };
        table.addMouseMotionListener(mouseMotionListener);
    }

    /**
     * Lays out the table in a scroll pane at grid cell 0,0, taking all extra space (weights 1.0,
     * fill BOTH), with the button panel to its right, anchored top-left and not stretched.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(m_jPanelSettingsBaseLayout);
        m_jPanelButtonPanel.setLayout(m_jPanelButtonPanelLayout);
        m_jButtonResync.setText(resources.getString("JPanelSettingsServers_Resync"));
        // Each button forwards to its own handler method, so the handlers can be called without an
        // ActionEvent source.
        m_jButtonResync.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jButtonResync_actionPerformed(e);
            }
        });
        m_jButtonModifyName.setText(resources.getString("JPanelSettingsServers_Modify"));
        m_jButtonModifyName.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jButtonModifyName_actionPerformed(e);
            }
        });

        // The viewport gets the table background so the empty area below the last row matches the
        // rows.
        m_jScrollPaneTable.getViewport().setBackground(
                UIManager.getColor("Table.background"));
        m_jScrollPaneTable.setPreferredSize(new Dimension(300, 300));
        
        table.setBackground(UIManager.getColor("Table.background"));
        this.add(m_jScrollPaneTable,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        m_jScrollPaneTable.getViewport().add(table, null);
        this.add(m_jPanelButtonPanel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));

        // The buttons are stacked in rows 0 and 1 with HORIZONTAL fill, so they line up once
        // ButtonPanel.equalize sizes them.
        m_jPanelButtonPanel.add(m_jButtonResync,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        m_jPanelButtonPanel.add(m_jButtonModifyName,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 5, 0), 0, 0));

        // The standard features are enabled only after the table is inside the scroll pane.
        table.setAvctStdTableFeatures(tableFeatures);
        table.enableAvctStdTableFeatures();

    }

    /**
     * Gets any settings data required when the panel is at front
     * @return true if the panel data was loaded
     */
    public boolean initialize()
    {
        // Should the modify button be visible?
        boolean enabled = controller.getAppliance().hasMinMibVersion(2, 0); 
        // Renaming needs MIB version 2.0 or later; on older appliances Modify is hidden and rows
        // cannot be selected.
        m_jButtonModifyName.setVisible(enabled);
        table.setRowSelectionAllowed(enabled);  
        
        // Try to initialize panel data
        try
        {
            
            // On failure initialize returns false, and the table keeps whatever rows it showed
            // before.
            getConnectionPathInformation();
            
            return true;
        }
        catch (Exception e)
        {
            Trace.logError("CPS AMP:JPanelSettingsServers", "initialize()",e);
            return false;
        }

    }

    /**
     * AMP controller has requested save of any data to device
     * @return true if the values were saved
     */
    public boolean applyValues()
    {
        try
        {
            // Only rows whose isNameModified is true are processed; the others are left untouched.
            ArrayList modifiedServers = getModifiedServers();
            HashMap newServerInfoMap = new HashMap();
            ArrayList updateList = new ArrayList();
            for (Iterator i = modifiedServers.iterator(); i.hasNext();)
            {
                ServersSettingsConnectionPathInfo server = (ServersSettingsConnectionPathInfo) i.next();
                // Don't try to set name if value is null -because a 
                // merge has already set the name.
                if (server.getNameValue() != null)
                {
                    InterfaceValueObject[] nameValues = 
                        new InterfaceValueObject[] {server.getNameValue()};
                    // The SNMP set on the appliance comes before any database change. An exception
                    // here or later ends the loop: rows already processed stay saved and cleared,
                    // and no events are fired, because the broadcasts come after the loop.
                    CpsSnmpHelper.setValues(controller.getAsmpConnection(), nameValues);
                    // For a merged server, the old record is deleted, its interfaces are moved to
                    // the new server id, and the old appliance index 2 is copied onto the new
                    // record.
                    if (server.isServerMerged())
                    {
                        // get the server info of the merged server.
                        ServerInfo oldServerInfo = ServersDb.getServerInfo(server.getServerId());
                        // preserve the MIB index
                        int preserveMibIndex = oldServerInfo.getApplianceIndex(2);
                        ServersDb.delete(new int[] {server.getServerId()});
                        InterfacesDb.merge(server.getServerId(), server.getNewServerDbId());
                        ServerInfo newServerInfo = ServersDb.getServerInfo(server.getNewServerDbId()); 
                        newServerInfo.setApplianceIndex(2, preserveMibIndex);
                        if (oldServerInfo != null)
                        {
                            // Maps the old record to the new one for the merged event fired after
                            // the loop.
                            newServerInfoMap.put(oldServerInfo, newServerInfo);
                        }
                        
                    }
                    else
                    {
                        // For a plain rename, the record keeps its id, and the updated info is
                        // collected for the servers-modified event.
                        ServersDb.rename(server.getServerId(), nameValues[0].getValue().toString());
                        ServerInfo si =  ServersDb.getServerInfo(server.getServerId());
                            if (si != null)
                            {
                                updateList.add(si);                                 
                            }                        
                    }
                    
                    // If the operation is successful, clear the name modification
                    // so the second attempt to save does not do this again
                    // (it would break the merge if there is one)
                    server.setDbName(nameValues[0].getValue().toString());
                    server.setNewServerName(null);
                    server.setNameValue(null);
                    
                    // Set the controller value
                    SnmpValueObject snmpObject = (SnmpValueObject)nameValues[0];
                    VarBind varbind = snmpObject.getVarBind();
                    // Stores the written name in the controller under the varbind's relative name,
                    // so the controller's cached value matches what was sent to the appliance.
                    controller.putValue(varbind.getRelativeName(), nameValues[0].getValue().toString());
                }
            }
            if (!updateList.isEmpty())
            {
                // Copies the collected ServerInfo objects into the UnitInfo array that the
                // broadcaster takes.
                UnitInfo[] serverArray = 
                     new UnitInfo[updateList.size()];
                for (int j = 0; j < serverArray.length; j++)
                {
                    serverArray[j] = (UnitInfo) updateList.get(j);
                }
                AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(serverArray);                
            }
            if (!newServerInfoMap.isEmpty())
            {
                // Merges are reported separately, as the old-to-new record map.
                AVWorksEventBroadcaster.fireDatabaseServersMergedEvent(newServerInfoMap);
            }
            return true;            
            
        }
        catch (Exception e)
        {
            // The error is shown to the user, and false tells the controller that the save did not
            // complete.
            controller.showException(null, getTraceContext(),null, e);
            return false;
        }
    }

    public void onDestroy()
    {
        Trace.logInfo("CPS AMP:JPanelSettingsServers", "onDestroy() was called.");
        try
        {
            // A failure to remove the listener is swallowed so teardown carries on.
            AVWorksEventBroadcaster.removeListener(this);
        }
        catch (ExceptionInvalidArgument e)
        {
            // ignore
        }
    }
    
    /**
     * Builds one row per interface of the current appliance, then swaps the rows in as a whole. If
     * any step throws, connectionPaths and the table keep their previous contents.
     */
    private void getConnectionPathInformation()throws ExceptionRequestFailed
    {
        Vector tmPaths = new Vector(); // Holds paths as they are retrieved
        
        ServerInfo serverInfo = null;
        
        InterfaceInfo[] ifInfos;
        try
        {
            // The appliance id is concatenated into the query as a plain integer.
            ifInfos = 
                InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + 
                    Integer.toString(controller.getApplianceInfo().getID()));
        }
        catch (ExceptionNoValue e)
        {
            // No interfaces found
            connectionPaths = new Vector(tmPaths.size());
            // With no interfaces, the empty Vector becomes the data, so the table shows no rows.
            connectionPaths = tmPaths;
            tableModel.setTableData(connectionPaths);            
            return;
        }
        catch (Exception e)
        {
            Trace.logError("CPS AMP:JPanelSettingsServers", 
                    "Unable to get appliance interfaces.");
            throw new ExceptionRequestFailed(e); 
        }
        
        // Got the connections.  Now get connection info for each
        try
        {
            // Rows are sorted by connection type: type 0 gives a row with the None label, type 1
            // gives a row with the server's name, and type 2 is logged and skipped. Any other type
            // is skipped without a log entry.
            for (int i = 0; i < ifInfos.length; i++)
            {
                InterfaceInfo info = ifInfos[i];
                
                // Is the connection type NONE/UNKNOWN
                if (info.getConnType() == 0)
                {
                    // Type 0 rows get the localized None label in place of a server name and -1 as
                    // the final argument, where type 1 rows pass the server's appliance index 2.
                    tmPaths.add(new 
                            ServersSettingsConnectionPathInfo(info.getName(), 
                            resources.getString("JPanelSettingsServers_None"), 
                            info.getConnID(),
                            -1));                                        
                }
                // Is the connection type a device
                else if (info.getConnType() == 1)
                {
                    // If this lookup or the getName call on its result throws, the outer catch
                    // turns it into ExceptionRequestFailed and aborts the whole reload.
                    serverInfo = 
                        ServersDb.getServerInfo(info.getConnID());
                    tmPaths.add(new ServersSettingsConnectionPathInfo( 
                        info.getName(), 
                        serverInfo.getName(), 
                        info.getConnID(),
                        serverInfo.getApplianceIndex(2)));
                }
                else if (info.getConnType() == 2)
                {
                    // CPS is not supported.
                      Trace.logError("CPS AMP:JPanelSettingsServers", 
                              "Appliance connected to CPS, unsupported Id[" + 
                              info.getID() + "]");
                }                
            }
            
            // Save the paths for later use
            connectionPaths = tmPaths;
            tableModel.setTableData(connectionPaths);            
        }
        catch (Exception e)
        {
            Trace.logError("CPS AMP:JPanelSettingsServers", 
                    "Unable to get connection paths");
            throw new ExceptionRequestFailed(e); 
        }
    }
    
    
    /**
     * Returns the rows with a pending name change, in connectionPaths order.
     */
    protected ArrayList getModifiedServers()
    {
        ArrayList modifiedServers = new ArrayList();
        for (int i = 0; i < connectionPaths.size(); i++)
        {
            
            ServersSettingsConnectionPathInfo server = (ServersSettingsConnectionPathInfo) connectionPaths.get(i);
            if (server.isNameModified())
            {
                modifiedServers.add(connectionPaths.get(i));
            }
        }
        
        return modifiedServers;
    }
    
    /**
     * The complement of getModifiedServers: every row without a pending name change.
     */
    protected ArrayList getUnmodifiedServers()
    {
        ArrayList unmodifiedServers = new ArrayList();
        for (int i = 0; i < connectionPaths.size(); i++)
        {
            ServersSettingsConnectionPathInfo server = (ServersSettingsConnectionPathInfo) connectionPaths.get(i);

            if (!server.isNameModified())
            {
                unmodifiedServers.add(connectionPaths.get(i));
            }
        }        
        return unmodifiedServers;
    }
    
    
    /**
     * This function will return true if the server name given is found in the 
     * model.  It checks both the displayed name (which include pending
     * modifications) and also the "database view" name. 
     * @param serverName
     * @return
     */
    public boolean checkServerNameInModel(String serverName)
    {
        
        // Check pending modifications
        ArrayList modified = getModifiedServers();
        // Both comparisons ignore case, so "Server1" matches "SERVER1". Modified rows are checked
        // only by their pending display name, so a name that one row is giving up can be reused by
        // another.
        for (Iterator iter = modified.iterator(); iter.hasNext();)
        {
            ServersSettingsConnectionPathInfo server = (ServersSettingsConnectionPathInfo) iter.next();
            if (server.getDisplayName().compareToIgnoreCase(serverName) == 0)
                return true;
        }
        
        // Check existing servers
        ArrayList unmodified = getUnmodifiedServers();
        for (Iterator iter = unmodified.iterator(); iter.hasNext();)
        {
            ServersSettingsConnectionPathInfo server = (ServersSettingsConnectionPathInfo) iter.next();
            // For unmodified rows, the stored database name is checked as well as the displayed
            // name.
            if (server.getDisplayName().compareToIgnoreCase(serverName) == 0 || server.getServerDbName().compareToIgnoreCase(serverName) == 0)
                return true;
        }   
        return false;
    }
    
    /**
     * Launch the appropriate viewer
     * @param connectionPath
     */
    private void launchViewer(ServersSettingsConnectionPathInfo connectionPath)
    {
        String id = null;
        String idType = null;
        // The server name is the default label; the port case below replaces it.
        String displayName = connectionPath.getServer();

        // A server id of -1 or less means there is no server, so the viewer opens the port itself,
        // named by its connection path string; otherwise it opens the device by its numeric id.
        if (connectionPath.getServerId() <= -1)
        {
            // Launch serial
            displayName = connectionPath.getConnectionPath();
            id = Unit.createUnitIdForPort(controller.getApplianceInfo().getID(), connectionPath.getConnectionPath());
            idType = "PORT";
        }
        else
        {
            id = String.valueOf(connectionPath.getServerId());
            idType = "Device";
        }
        ConnectSerialHelper csh = 
            new ConnectSerialHelper((CpsNmmInterface) controller.getNmmInterface(), 
                    controller.getMainFrame(), controller.getAsmpConnection(),  id, idType, displayName);
        csh.launchViewer();                    
    }

    void m_jButtonResync_actionPerformed(ActionEvent e)
    {
        doActionResyncButton();
    }

    void m_jButtonModifyName_actionPerformed(ActionEvent e)
    {

        // Modify is enabled only while a row is selected, so selectedRow is at least 0 here.
        int selectedRow = table.getSelectedRow();
        int sortedRowIndex = sortedTableModel.getSortedRowIndexAt(selectedRow);
        final ServersSettingsConnectionPathInfo connectionPathEntry =
            (ServersSettingsConnectionPathInfo) tableModel.getConnectionPathAtIndex(sortedRowIndex);

        // An index of 0 or less means there is no appliance record to rename. Rows built from type
        // 0 interfaces carry -1, so they always stop here.
        if (connectionPathEntry.getServerMibIndex() <= 0)
        {
            Message.show(this, 
              resources.getString("JPanelSettingsServers_No_Appliance_Record"));
            // nothing more to do here...
            return;
        }
        // Check for multiple appliance connections to server.
        try
        {
            // Other appliances with a path to this server are found by exact name comparison. For
            // example, names A and B with this appliance named A leave only B, which brings up the
            // warning; cancelling it ends the edit.
            String[] applianceNames = ConnectionPath.getConnectionPaths(connectionPathEntry.getServerId());
            String myApplianceName = AppliancesDb.getApplianceInfo(controller.getApplianceInfo().getID()).getName();
            List multipleAppliances = new ArrayList();
            for (int i = 0; i < applianceNames.length; i++)
            {
                if (!myApplianceName.equals(applianceNames[i]))
                    multipleAppliances.add(applianceNames[i]);
            }
            if (multipleAppliances.size() > 0)
               if (popMultipleConnectionDialog(multipleAppliances))
                   return;
        }
        catch (Exception ex) 
        {
            Trace.logError("JPanelSettingsServer.ModifyActionPerformed", ex.getMessage(), ex);
        }
        
        // The busy state is set before the worker starts and cleared in finished().
        this.controller.setBusy(true);
        SwingWorker worker = new SwingWorker()
        {
            // Runs off the event thread: it reads the port name column at the row given by the
            // server's MIB index and returns the first value. Any exception gives null, which
            // popModifyNameDialog reports as a missing appliance record.
            public Object construct()
            {
                try
                {
                    ArrayList params = new ArrayList();
                    params.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName");
                    return CpsSnmpHelper.
                        getValues(controller.getAsmpConnection(), params.toArray(), 
                         Integer.toString(connectionPathEntry.getServerMibIndex()))[0];
                }
                catch (Exception e)
                {
                }
                return null;

            }
            
            // Runs after construct() completes; get() returns construct's result, and the dialog
            // is then opened from here.
            public void finished()
            {
                controller.setBusy(false);
                popModifyNameDialog(get());
            }
        };
        worker.start();
    }

    private boolean popMultipleConnectionDialog(List applianceNames)
    {
        String[] names = (String[]) applianceNames.toArray(new String[applianceNames.size()]);
        try
        {
            if (multipleConnectionDialog == null)
                multipleConnectionDialog  = new JDialogMultipleConnectionWarning(this);
            multipleConnectionDialog.showServer(names);
            // Returns true when the user cancelled, which stops the rename. If the dialog throws,
            // this returns false, so the rename goes ahead.
            return multipleConnectionDialog.userCancelled();
        }
        catch (Exception e)
        {
            Trace.logError("JPanelSettingsServers:popModifyNameDialog", "Error on Dialog.", e);
            return false;
        }
    }
    
    
    /**
     * Shows the modify name dialog for the selected server.
     * @param result the name value read from the appliance, or null
     */
    public void popModifyNameDialog(Object result)
    {
        InterfaceValueObject nameValue = (InterfaceValueObject)result;
        if (nameValue == null)
        {
            Message.show(this, resources.getString("JPanelSettingsServers_No_Appliance_Record"));
            return;
        }
        // The row is found from the current selection in the same way as in
        // m_jButtonModifyName_actionPerformed.
        int selectedRow = table.getSelectedRow();
        int sortedRowIndex = sortedTableModel.getSortedRowIndexAt(selectedRow);

        final ServersSettingsConnectionPathInfo connectionPathEntry =
            (ServersSettingsConnectionPathInfo) tableModel.getConnectionPathAtIndex(sortedRowIndex);
        // The value read from the appliance is attached before the dialog opens. In applyValues, a
        // non-null name value on a row is what triggers the SNMP set.
        connectionPathEntry.setNameValue(nameValue);
          
        try
        {
            // Create the dialog
            if (modifyServerNameDialog == null)
            {
                modifyServerNameDialog = new JDialogModifyServerName(this);
            }
            modifyServerNameDialog.showServer(connectionPathEntry);
            // Only a confirmed change marks the panel modified, so the controller will later call
            // applyValues; the view row is then repainted with the new display name.
            if (modifyServerNameDialog.nameChanged())
            {
                // Mark the overall panel data as modified so that when the
                // main modify dialog is closed, data is saved (at least
                // locally)
                this.setIsModified(true);
                // Table rows have changed - so fire event
                sortedTableModel.fireTableRowsUpdated(selectedRow, selectedRow);
            }
        }
        catch (Exception e)
        {
            Trace.logError("JPanelSettingsServers:popModifyNameDialog", 
                    "Error on Dialog.", e);
        }
    }

    /**
     * The resync wizard runs on its own named thread; if it fails to start, a message is shown
     * over the main frame.
     */
    private void doActionResyncButton()
    {
        Thread thread = new Thread(new Runnable() {
            public void run()
            {
                try {
                    CpsResyncWizard.showWizard(controller);
                } catch (Exception e) {
                    String message = resources.getString("JPanelSettingsServers_Could_not_start_the");
                    Message.show(controller.getMainFrame(), message);
                }                
            }
        }, "CpsResyncThread");
        thread.start();         
    }

    //We could optimize receiving the events
    //Based on event ID.
    public void doHandleEvent(Object source, int eventID)
    {
        Trace.logInfo("CPS AMP:JPanelSettingsServers", 
                       "Received event ID=" + eventID);
        // A hidden panel skips the reload, because initialize reloads the rows anyway before the
        // panel is shown again.
        if (isVisible())
        {
            try
            {
                // Whatever the event ID, the whole row list is rebuilt; a failure is only logged
                // and leaves the previous rows showing.
                getConnectionPathInformation();
                return;
            } catch (ExceptionRequestFailed e) {
                Trace.logError("JPanelSettingsServer", "doHandleEvent(" 
                        + source + "," + eventID + ")", e);
                return;
            }
        }
        errorCode = 101;
    }
}
