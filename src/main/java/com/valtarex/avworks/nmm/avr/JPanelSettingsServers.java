/*
 * Swing settings panel that lists, for the controller's appliance, every connection path beside
 * the server name stored in the local database, and lets the user rename a server or open a video
 * session on a path. TableModelServers builds its rows from InterfacesDb, ServersDb and
 * AppliancesDb, and TableModelColumnSorted wraps it, so view row indexes must be mapped through
 * m_tmcs before rows are read. CellRendererConnectionPath draws the path column as underlined link
 * text; the mouse listeners feed it the hover position and read back whether the pointer is over
 * the text. A rename reads the server entry from the appliance in a SwingWorker, opens
 * JDialogModifyServerName and leaves a pending change on the row; applyValues later writes it to
 * the appliance and the database and fires broadcaster events. The listener registered in
 * createPanelComponents stays in place until onDestroy removes it.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JDialogMultipleConnectionWarning;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.SwingWorker;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.LaunchBrowserHelp;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.video.videoViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The Servers settings panel.
 */
public class JPanelSettingsServers extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener
{
    public final static String CNAME = "JPanelSettingsServers";

    /**
     * Resource bundle for all user-visible text in this panel and its inner classes; keys are
     * prefixed with JPanelSettingsServers_.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Column 0 (connection path) is the sort column set in setupTable.
     */
    protected static int INITIAL_SORT_COLUMN_NUM = 0;
    protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;
    
    JScrollPane m_jScrollPaneServers = new JScrollPane();
    JPanel m_jPanelButtons = new JPanel();
    JButton m_jButtonResync = new JButton();
    JButton m_jButtonModifyName = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    private static final int ENCRYPTION_LEVEL_ENABLED = 2;
    private static final int TABLE_ROW_HEIGHT = 24;
    private static final int TABLE_ROW_MARGIN = 5;

    /**
     * Holds the rows in model order; code that starts from a table row index converts it with
     * m_tmcs.getSortedRowIndexAt before reading this model.
     */
    TableModelServers m_atmssp = new TableModelServers();
    JTableValtarex m_jTableServers = new JTableValtarex(AVCT_STD_TABLE_FEATURE_LEVEL);
    // provide table column sorting.  this must follow the instantiation of m_atmssp
    // and m_jTableServers.
    TableModelColumnSorted m_tmcs = new com.valtarex.lib.gui.components.TableModelColumnSorted(m_atmssp, m_jTableServers);
    /**
     * One renderer instance shared by the path column and the mouse listeners, which write hover
     * state into it and read back its mouse-over-text flag.
     */
    final CellRendererConnectionPath m_dtcrConnectionPath = new CellRendererConnectionPath();
    /**
     * Created on the first rename and reused afterwards; the same applies to the warning dialog
     * below.
     */
    JDialogModifyServerName m_jdModifyNameDialog = null;
    JDialogMultipleConnectionWarning m_jdMultipleConnectionDialog = null;

    /**
     * Both constructors differ only in the controller given to the superclass; m_acController is
     * dereferenced later by initialize, applyValues and row loading.
     */
    public JPanelSettingsServers()
    throws ExceptionConstructorFailed
    {
        super(
            null,
            AVWorksBranding.getServerName(false), 
            AVWorksBranding.getServerName(false),
            "",
            "IDH_SETTINGS_TAB_SERVERS");

        try 
        {
            // The description uses getServerName(true) while the titles passed to super use
            // getServerName(false).
            m_szDescription = 
                MessageFormat.format(
                    res.getString("JPanelSettingsServers_0_connections"),
                    AVWorksBranding.getServerName(true));
            createPanelComponents();
        } 
        catch (Exception ex) 
        {
            // The cause is only logged; the thrown ExceptionConstructorFailed carries just the
            // formatted message.
            String szError = 
                MessageFormat.format(
                    res.getString("JPanelSettingsServers_Failed_to_construct"),
                    AVWorksBranding.getServerName(false));
            
            logError(szError, ex);
            throw new ExceptionConstructorFailed(szError);
        }
    }

    public JPanelSettingsServers(AmpController acController) 
    throws ExceptionConstructorFailed
    {
        super(
            acController,
            AVWorksBranding.getServerName(false), 
            AVWorksBranding.getServerName(false),
            "",
            "IDH_SETTINGS_TAB_SERVERS");

        try 
        {
            m_szDescription = 
                MessageFormat.format(
                    res.getString("JPanelSettingsServers_0_connections"),
                    AVWorksBranding.getServerName(true));
            createPanelComponents();
        } 
        catch (Exception ex) 
        {
            String szError = 
                MessageFormat.format(
                    res.getString("JPanelSettingsServers_Failed_to_construct"),
                    AVWorksBranding.getServerName(false));
            
            logError(szError, ex);
            throw new ExceptionConstructorFailed(szError);
        }
     }

    /**
     * jbInit must run first so the table is inside the scroll pane and the buttons are in their
     * panel before setupTable configures the table and ButtonPanel.equalize sizes the buttons.
     */
    public void createPanelComponents() throws Exception
    {
        jbInit();

        setupTable();

        ButtonPanel.equalize(m_jPanelButtons);
        this.validate();
        // Modify stays disabled until a row is selected; the selection listener below switches it
        // on and off.
        m_jButtonModifyName.setEnabled(false);
        
        // Single selection lets getSelectedRow identify exactly one record for the rename flow.
        m_jTableServers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_jTableServers.getSelectionModel().addListSelectionListener(new ListSelectionListener() 
        {
            public void valueChanged(ListSelectionEvent e) 
            {            
                // When the selection is cleared, the count is 0 and the button is disabled again.
                boolean selected = m_jTableServers.getSelectedRowCount() > 0;
                m_jButtonModifyName.setEnabled(selected); 
            }
        });

        // The panel subscribes to the five events below. Any of them reloads the table
        // while the panel is visible and holds no pending edits. onDestroy must remove this listener.
        AVWorksEventBroadcaster.addListener(
            this, 
            new int[] { AVWorksEventBroadcaster.DATABASE_LOADED, AVWorksEventBroadcaster.APPLIANCE_RESYNCHRONIZED, AVWorksEventBroadcaster.DATABASE_APPLIANCES_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_MODIFIED, AVWorksEventBroadcaster.DATABASE_SERVERS_DELETED });
    }

    private void setupTable()
    {
        // Table properties ...
        m_jTableServers.setRowSelectionAllowed(false);
        // Reordering is disabled because the mouse code compares the view column from
        // columnAtPoint with the model constant COL_IDX_CONNECTION, and setupTable fetches the
        // path column as view column 0.
        m_jTableServers.getTableHeader().setReorderingAllowed(false);
        m_jTableServers.setShowGrid(false);
        
        // Row and Row Margin Spacing ....
        m_jTableServers.setRowHeight(TABLE_ROW_HEIGHT);
        // Each row is TABLE_ROW_HEIGHT (24) pixels tall with a margin of TABLE_ROW_MARGIN (5)
        // pixels.
        m_jTableServers.setRowMargin(TABLE_ROW_MARGIN);

        // provide table column header sorting capability.
        m_jTableServers.setInitialSortColumn(INITIAL_SORT_COLUMN_NUM);

        // forces column header sorting capability for the initial sort column.  this is optional.
        m_jTableServers.doInitialColumnSorting();

        // Renderers ...
        TableColumn colConnectionPath = m_jTableServers.getColumnModel().getColumn(0);
        TableColumn colServerName = m_jTableServers.getColumnModel().getColumn(1);
 
        // Use the custom connection path renderer.
        TableCellRendererNoFocus tcnf = new TableCellRendererNoFocus();
        // Only the path column gets the custom link renderer; the server column keeps the table's
        // default renderer.
        colConnectionPath.setCellRenderer(m_dtcrConnectionPath);

        // The listeners depend on m_dtcrConnectionPath, which is built as a field initializer
        // before this runs.
        createTableMouseListeners();
    }

    /**
     * Mouse motion passes the hover cell and point to the renderer and repaints. Painting sets the
     * renderer's over-text flag, and the listeners read that flag and then reset it. A plain left
     * click on the text starts the video session.
     */
    private void createTableMouseListeners()
    {
        MouseAdapter mouseListener = new MouseAdapter(){
            
            @Override
            public void mousePressed(MouseEvent e) {

                // Is this an action requiring hand cursor.
                if (e.getModifiers() == e.BUTTON1_MASK)
                {
                    Point pt = e.getPoint();
                    final int col = m_jTableServers.columnAtPoint(pt);
                    final int row = m_jTableServers.rowAtPoint(pt);

                    // If this is the connection path column 
                    // and the mouse is over the text then launch the video.
                    if (col == TableModelServers.COL_IDX_CONNECTION &&
                        m_dtcrConnectionPath.isMouseOverCellText())
                    {
                        // row is a view index; it is mapped to the model index before the
                        // ConnectionPathInfo is fetched.
                        int modelIdx = m_tmcs.getSortedRowIndexAt(row);
                        final ConnectionPathInfo sscpi = m_atmssp.getConnectionPathAtIndex(modelIdx);
    
                        // The launch runs on its own thread so the availability check and viewer
                        // start-up do not hold the event thread; the row object is captured as
                        // final for the runnable.
                        Thread thread = new Thread(
                            new Runnable()
                            {
                                public void run()
                                {
                                    launchVideo(sscpi);
                                }
                            });
                        thread.start();
                    }
                }
                else
                    Trace.logInfo("JPanelSettingsServers:mousePressed", "Modifiers = " + e.getModifiers());
            }

            @Override
            public void mouseExited(MouseEvent e){

                // Leaving the table resets the cursor and clears the hover cell, so the repaint
                // removes any underline.
                getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                m_dtcrConnectionPath.setMouseOverRowCol(-1, -1);
                m_dtcrConnectionPath.setMouseOverCellText(false);
                m_jTableServers.repaint();
            }
        };
        m_jTableServers.addMouseListener(mouseListener);

        MouseMotionAdapter mouseMotionListener = new MouseMotionAdapter(){

            public void mouseMoved(MouseEvent e) {

                Point pt = e.getPoint();
                final int col = m_jTableServers.columnAtPoint(pt);
                final int row = m_jTableServers.rowAtPoint(pt);

                // Set flags allowing the renderer to determine if the mouse
                // is over the cell text for the specified row col of the column.
                if (col == TableModelServers.COL_IDX_CONNECTION)
                {                
                    // repaint only schedules painting, so the flag read next comes from the most
                    // recent completed paint and may lag the pointer by one move.
                    m_dtcrConnectionPath.setMouseOverRowCol(row, col, pt);
                    m_jTableServers.repaint();
                    
                    // The flag is cleared in both branches, so only a later paint that finds the
                    // pointer over the text can set it again.
                    if (m_dtcrConnectionPath.isMouseOverCellText())
                    {
                        Cursor cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
                        getContentPane().setCursor(cursor);
                        m_dtcrConnectionPath.setMouseOverCellText(false);
                    }
                    else
                    {
                        m_dtcrConnectionPath.setMouseOverCellText(false);
                        getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
                else
                {
                    // Any other column clears the hover cell and flag so no path cell stays
                    // underlined.
                    getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    m_dtcrConnectionPath.setMouseOverRowCol(-1, -1);
                    m_dtcrConnectionPath.setMouseOverCellText(false);
                    m_jTableServers.repaint();
                }
            }
        };
        m_jTableServers.addMouseMotionListener(mouseMotionListener);
    }

    /**
     * GridBag layout: the scroll pane sits at (0,0) with weight 1.0 in both directions and takes
     * all extra space; the button panel sits at (1,0), anchored north-west, with Resync above
     * Modify.
     */
    private void jbInit() throws Exception 
    {
        setLayout(gridBagLayout2);
        m_jPanelButtons.setLayout(gridBagLayout1);
        m_jButtonResync.setText(res.getString("JPanelSettingsServers_Resync"));
        m_jButtonResync.addActionListener(new ActionListener() 
                                          {
                                              public void actionPerformed(ActionEvent e) 
                                              {
                                                  m_jButtonResync_actionPerformed(e);
                                              }
                                            });
        m_jButtonModifyName.setText(res.getString("JPanelSettingsServers_Modify"));
        m_jButtonModifyName.addActionListener(new ActionListener(){
                                                public void actionPerformed(ActionEvent e){
                                                        m_jButtonModifyName_actionPerformed(e);
                                                }
            
        });
        // The viewport uses the table background so the area below the last row looks like the
        // table.
        m_jScrollPaneServers.getViewport().setBackground(UIManager.getColor("Table.background")); 
        m_jScrollPaneServers.setPreferredSize(new Dimension(300, 300));
        m_jTableServers.setBackground(UIManager.getColor("Table.background"));
        this.add(m_jScrollPaneServers, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        // Putting the table into the viewport is what makes it scroll and gives it its column
        // header.
        m_jScrollPaneServers.getViewport().add(m_jTableServers, null);
        this.add(m_jPanelButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));

        m_jPanelButtons.add(m_jButtonResync, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        m_jPanelButtons.add(m_jButtonModifyName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
    }

    /**
     * The Modify button and row selection depend on the appliance's hasMinMibVersion(2, 0) result.
     * The rows are then reloaded, and a load failure is logged and reported as false.
     */
    public boolean initialize()
    {
        boolean hasVersion6 = m_acController.getAppliance().hasMinMibVersion(2, 0);
        m_jButtonModifyName.setVisible(hasVersion6);
        m_jTableServers.setRowSelectionAllowed(hasVersion6);
       
        try
        {
            m_atmssp.getConnectionPathInformation();
        }
        catch (Exception ex)
        {
            Trace.logError("JPanelSettingsServer", "initialize()", ex);
            return false;
        }

        return true;
    }

    /**
     * Each row with a pending rename is written to the appliance first and then to the database. A
     * nonzero new DB id means a merge into another server record; otherwise the record is renamed.
     * Events are fired after the loop, one listing renamed servers and one mapping merged old to
     * new server info. An exception stops the loop: rows already processed stay applied, the error
     * is shown and false is returned.
     */
    public boolean applyValues()
    {
        try
        {
            ArrayList modifiedServersColl = m_atmssp.getModifiedServers();

            Iterator iter = modifiedServersColl.iterator();
            
            ArrayList updatedServers = new ArrayList();
            HashMap mergedServers = new HashMap();
            ConnectionPathInfo scpi;
            ServerInfo serverInfo;
            
            while (iter.hasNext())
            {
                scpi = (ConnectionPathInfo)iter.next();
                
                // Rows without a name value object read from the appliance are skipped even if
                // marked modified; getNameValue also copies the pending name into that object
                // before returning it.
                if (scpi.getNameValue() != null)
                {
                    InterfaceValueObject modifiedNamePropVO[] = new InterfaceValueObject[1];
                    modifiedNamePropVO[0] = scpi.getNameValue();
                    
                    // The appliance is written before the database, so an SNMP failure leaves this
                    // row's database entry unchanged.
                    AvrSnmpHelper.setValues(m_acController.getAsmpConnection(), modifiedNamePropVO);                
                    
                    if (scpi.isServerMerged())
                    {
                        // The old server's info is read before deletion because its appliance
                        // index in slot 1 is carried over to the server it merges into.
                        serverInfo = ServersDb.getServerInfo(scpi.getServerDbID());
                        int applianceIndex = serverInfo.getApplianceIndex(1);
                        // Order for a merge: delete the old server record, move its interfaces to
                        // the target id, then give the target server the old appliance index.
                        ServersDb.delete(new int[] { scpi.getServerDbID() });
                        InterfacesDb.merge(scpi.getServerDbID(), scpi.getNewServerDbId());
                        ServerInfo newServerInfo = ServersDb.getServerInfo(scpi.getNewServerDbId());
                        newServerInfo.setApplianceIndex(1, applianceIndex);
                        if (serverInfo != null)
                            mergedServers.put(serverInfo, newServerInfo);
                    }
                    else
                    {
                        //Update the database entry with the new name.
                        ServersDb.rename(scpi.getServerDbID(), modifiedNamePropVO[0].getValue().toString());
                        // The record is read again after the rename so the modified event carries
                        // the updated info.
                        serverInfo = ServersDb.getServerInfo(scpi.getServerDbID());
                        if (serverInfo != null)
                            updatedServers.add(serverInfo);
                    }
                    // After applying, the database name becomes the new name,
                    // setNewServerName(null) clears the modified flag and merge id so the row
                    // drops out of getModifiedServers, and the value object is dropped so another
                    // rename needs a fresh appliance read.
                    scpi.setDbName(modifiedNamePropVO[0].getValue().toString());
                    scpi.setNewServerName(null);
                    scpi.setNameValue(null);
                }
            }
            if (!updatedServers.isEmpty())
            {
                // The broadcaster takes a UnitInfo array, so the collected ServerInfo objects are
                // copied into one.
                UnitInfo[] servers = new UnitInfo[updatedServers.size()];
                for (int i = 0; i < servers.length; i++)
                    servers[i] = (UnitInfo)updatedServers.get(i);
                AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(servers);
            }
            if (!mergedServers.isEmpty())
            {
                AVWorksEventBroadcaster.fireDatabaseServersMergedEvent(mergedServers);
            }
            
        }
        catch (Exception ex)
        {
            m_acController.showException(
                null,
                getTraceContext(),
                null,
                ex);
            return(false);
        }
        
        return(true);
    }

    /**
     * Removes the broadcaster subscription made in createPanelComponents; an invalid-argument
     * error from the removal is ignored.
     */
    public void onDestroy()
    {
        logInfo("onDestroy() was called.");

        try
        {
            AVWorksEventBroadcaster.removeListener(this);
        }
        catch(ExceptionInvalidArgument ex)
        {
            // nothing
        }
    }

// ---------------------------------------------------------------------------
// Private Class Methods
// ---------------------------------------------------------------------------
    private String[] getServersFromDB()
    throws ExceptionRequestFailed
    {
        // Returns the database server names followed by a trailing "None" entry, so two servers A
        // and B give [A, B, None]; a missing list, through ExceptionNoValue or null, gives just
        // [None].
        ServerInfo asi[] = null;
        try
        {
            asi = ServersDb.getServerList();
        }
        catch(ExceptionNoValue enm)
        {
            // continue as though we had a blank list.
        }

        if(asi == null)
        {
            String saNone[] = new String[1];
            saNone[0] = res.getString("JPanelSettingsServers_None");
            return saNone;
        }

        String asz[] = new String[asi.length + 1];
        for(int i = 0; i < asi.length; i++)
        {
            asz[i] = asi[i].getName();
        }
        asz[asi.length] = res.getString("JPanelSettingsServers_None");
        return asz;
    }

    /**
     * True when any row path starts with the switch name followed directly by the arrow separator.
     * For example, switch "SW1" matches "SW1➡Port3" but not "SW10➡Port3", because the arrow must
     * follow the name.
     */
    private boolean 
    doesSwitchAlreadyExist(
        Vector vObjects, 
        String szSwitchName)
    {
        boolean blnDoesSwitchAlreadyExist = false;

        for (int i = 0; i < vObjects.size(); i++) 
        {
            if (((ConnectionPathInfo)vObjects.elementAt(i)).
                    getConnectionPath().startsWith(szSwitchName + '\u27a1')) 
            {
                blnDoesSwitchAlreadyExist = true;
                break;
            }
        }
        return (blnDoesSwitchAlreadyExist);
    }

    /**
     * Runs off the event thread. The busy state is shown only during the availability check; if
     * that check fails the method returns quietly. Otherwise it builds key=value argument strings
     * and hands them to videoViewer.launch. ExceptionRequestFailed, for example from
     * createPathArguments, shows its own message; any other failure shows the generic
     * unknown-error text.
     */
    private void 
    launchVideo(
        final ConnectionPathInfo scpi)
    {
        try
        {
            m_acController.setBusy(true);
            
            // Can ping the appliance if not it gets caught and the
            // user notified and show the user appliance unavailable.
            if (!AvrNmmInterface.checkApplianceVideoAvailability(
                    m_acController.getApplianceInfo().getAddress(), 
                    null,
                    m_acController.getMainFrame()))
            {
                m_acController.setBusy(false);
                return;
            }

            // At this point we are assuming the connection
            // is valid and will work.
            
            final String ENCRYPTION_LEVEL_ARG = "conn=AVSP-SSL";

            m_acController.setBusy(false);
                             
            String titleArgument = "";
            String connPath = "";

            // Use the server name if one is assigned, otherwise the connection path.
            if (scpi.getServerDbName() != res.getString("JPanelSettingsServers_None"))
                connPath = scpi.getServerDbName();
            else
            {
                // Each arrow separator is replaced by the two characters "->", so "SW1➡Port3"
                // becomes "SW1->Port3" in the title.
                connPath = scpi.getConnectionPath();
                StringBuffer corrected = new StringBuffer();
                for (int i = 0; i < connPath.length(); ++i)
                {
                    if (connPath.charAt(i) != '\u27a1' )
                        corrected.append(connPath.charAt(i));
                    else
                    {
                        corrected.append('-');
                        corrected.append('>');
                    }
                }
                connPath = corrected.toString();
            }
            
            // Build the arguments.
            String videoViewerTitle = 
                AVWorksBranding.getString("vsvProductName", 
                        res.getString("JPanelSettingsServers_Video_Session_Viewer"));
            
            // The title is wrapped in double quotes so spaces stay in one argument; connPath
            // "Rack2" and a viewer title "Viewer" give title="Rack2 - Viewer".
            titleArgument = 
                "title=\"" + connPath + " - " + videoViewerTitle + "\"";
            
            String userInfoArgument = 
                "user=" + CachedCredentials.getUsername();
            String passwordArgument = 
                "password=" + CachedCredentials.getPassword();
            String applicationArgument = 
                "application_name=avworks";
            String interfaceViewerArgument =
                "ifaceviewer3=com.valtarex.avworks.services.InterfaceViewerAVWorks";
            
            String[] pathArguments = createPathArguments(scpi);
            
            // helpurl is added only when a "help" directory exists relative to the working
            // directory, and double quotes are stripped from its URL.
            String helpURLArgument = null;
            File helpDir = new File("help");
            if(helpDir != null && helpDir.exists())
            {
                String helpURL = LaunchBrowserHelp.pageToURLStr(helpDir.getAbsolutePath()).replaceAll("\"", "");
                helpURLArgument = "helpurl=" + helpURL;
            }
            
            // Copy the arguments to the vector.
            Vector vArgs = new Vector();
            // Argument order: title, user, password, interface viewer, encryption, application
            // name, optional help URL, then one path argument per connection.
            vArgs.add(titleArgument);
            vArgs.add(userInfoArgument);
            vArgs.add(passwordArgument);
            vArgs.add(interfaceViewerArgument);
            vArgs.add(ENCRYPTION_LEVEL_ARG);
            vArgs.add(applicationArgument);
            if (helpURLArgument != null)
                vArgs.add(helpURLArgument);
            
            // Add the args for the computer.
            for (int idxAux = 0; idxAux < pathArguments.length; idxAux++)
            {                    
                vArgs.add(pathArguments[idxAux]);
                Trace.logInfo("ServersSettings:launchVideo", "Launching video Path = " + pathArguments[idxAux]);
            }   
                    
            // Convert to a string array and launch the viewer.
            String[] args = new String[vArgs.size()];
            vArgs.copyInto(args);

            videoViewer.launch(args, m_acController.getMainFrame());
        }    
        catch (ExceptionRequestFailed ex)
        {
            m_acController.setBusy(false);
            String msg = MessageFormat.format(
                    res.getString("JPanelSettingsServers_Appliance_not_available"),
                    AVWorksBranding.getApplianceName(true),
                    ex.getMessage());
            Message.show(m_acController.getMainFrame(), msg);
        }
        catch (Exception ex)
        {
            m_acController.setBusy(false);
            String msg = MessageFormat.format(
                    res.getString("JPanelSettingsServers_Appliance_not_available"),
                    AVWorksBranding.getApplianceName(true),
                    res.getString("JPanelSettingsServers_Unknown_error"));
            Message.show(m_acController.getMainFrame(), msg);
        }
    }

    /**
     * Picks the server DB id and credential policy, then builds one path argument for a direct
     * connection or one per appliance interface cabled to the switch. A "None" row uses an empty
     * name, id 0 and the appliance policy. A named row needs exactly one database server with that
     * name. Every failure is logged and rethrown as ExceptionRequestFailed.
     */
    private String[] 
    createPathArguments(
        ConnectionPathInfo scpi) 
        throws ExceptionRequestFailed 
    {
        Vector vPreArgs = new Vector();

        try 
        {
            // Create a list of paths.
            ApplianceInfo applianceInfo = m_acController.getApplianceInfo();
            int loginTimeout = m_acController.getLoginTimeout(applianceInfo.getID());
            String serverDbName = scpi.getServerDbName();
            int serverDbId = 0;
            UnitInfo.CredPolicy credPolicy;
            if (serverDbName.equals(res.getString("JPanelSettingsServers_None")))
            {
                serverDbName = "";
                credPolicy = applianceInfo.getPolicy();
            }
            else
            {
                // The server name is quoted with SqlCmd.quote before it goes into the WHERE
                // clause.
                ServerInfo[] servers = 
                    ServersDb.getServerList(
                        "WHERE NAME=" + SqlCmd.quote(serverDbName));

                // Zero matches or several servers with the same name both end in
                // ExceptionRequestFailed.
                if(servers.length == 1)
                {
                    serverDbId = servers[0].getID();
                    credPolicy = servers[0].getPolicy();
                    // cache mode 1 follows the appliance policy
                    if (credPolicy.getCacheMode() == 1)
                        credPolicy = applianceInfo.getPolicy();
                }
                else
                {
                    throw new ExceptionRequestFailed();
                }
            }

            // Create the path and server arguments.
            if (!scpi.isSwitch()) 
            {
                AvrViewerCmdLinePathInfo cmdLinePath =
                    new AvrViewerCmdLinePathInfo(
                        applianceInfo.getID(),
                        applianceInfo.getAddress(),
                        "",
                        scpi.getConnectionPath(),
                        "",
                        serverDbId,
                        serverDbName,
                        credPolicy.getUseCache(),
                        AvrNmmInterface.hasApcp(applianceInfo.getProductID() ));
                cmdLinePath.setLoginTimeout(loginTimeout);
                vPreArgs.add(cmdLinePath);
            } 
            else 
            {
                // One channel number, taken from the text after the last arrow, is shared by every
                // interface that connects the appliance to this switch.
                String szSwitchChanNum = getSwitchChanNum(scpi.getConnectionPath());
                Vector vNames = scpi.getInterfacesConnectedToSwitch();
                for (int i = 0; i < vNames.size(); i++) 
                {
                    String szPort = (String)vNames.elementAt(i);
                    AvrViewerCmdLinePathInfo cmdLinePath =
                        new AvrViewerCmdLinePathInfo(
                            applianceInfo.getID(),
                            applianceInfo.getAddress(),
                            "",
                            szPort,
                            szSwitchChanNum,
                            serverDbId,
                            serverDbName,
                            credPolicy.getUseCache(),
                            AvrNmmInterface.hasApcp(applianceInfo.getProductID() ));
                    cmdLinePath.setLoginTimeout(loginTimeout);
                    vPreArgs.add(cmdLinePath); // pre argument object
                }
            }
            
            Vector vArgs = new Vector();

            // Each collected AvrViewerCmdLinePathInfo is turned into its command-line string in
            // the same order.
            for (int i = 0; i < vPreArgs.size(); i++) 
            {
                vArgs.add(((AvrViewerCmdLinePathInfo) vPreArgs.elementAt(i)).
                            createPathArgument());
            }
            String[] pathArguments = new String[vArgs.size()];
            vArgs.copyInto(pathArguments);
            return pathArguments;
        } 
        catch (Exception e)
        {
            Trace.logError("JPanelSettingsServers:createPathArguments", "Error creating paths", e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Takes the text after the last arrow, trims it and returns everything from its first digit
     * on. For example, "SW1➡ Port 12" gives tail "Port 12" and the result "12"; a tail with no
     * digit gives "". A missing arrow or an empty tail throws ExceptionRequestFailed.
     */
    private String getSwitchChanNum(
        String szRawConnectionPath) 
        throws ExceptionRequestFailed 
    {
        String szChanNum = "";
        int nIdx = szRawConnectionPath.lastIndexOf("\u27a1");

        if (nIdx == -1) 
        {
            Trace.logError("JPanelSettingsServers:createPathArguments", "Error parsing path.");
            throw new ExceptionRequestFailed();
        }

        String szNames = szRawConnectionPath.substring(nIdx + 1).trim();

        if (szNames.length() == 0) 
        {
            Trace.logError("JPanelSettingsServers:createPathArguments", "Empty Names.");
            throw new ExceptionRequestFailed();
        }

        for (nIdx = 0; nIdx < szNames.length(); nIdx++) 
        {
            if (Character.isDigit(szNames.charAt(nIdx))) 
            {
                szChanNum = szNames.substring(nIdx);
                break;
            }
        }

        return (szChanNum);
    }
    
// --------------------------------------------------------------------------
// 
// Event Handlers
//
// ---------------------------------------------------------------------------
    void m_jButtonResync_actionPerformed(ActionEvent e) 
    {
        doActionResyncButton();
    }
    
    /**
     * Starts a rename. Rows without an appliance server index get a message; otherwise the user is
     * warned when other connection paths map to the same server and may cancel. The appliance
     * entry is then read in a SwingWorker, and the dialog opens from finished().
     */
    void m_jButtonModifyName_actionPerformed(ActionEvent e)
    {
        int selectedRow = m_jTableServers.getSelectedRow();
        // get the model index.  this is needed in the case when the table is sorted
        // on the server name.
        int modelIdx = m_tmcs.getSortedRowIndexAt(selectedRow);

        final ConnectionPathInfo scpi =  m_atmssp.getConnectionPathAtIndex(modelIdx);
        
        // Check to see if the appliance has an index.
        if (scpi.getServerMibIndex() <= 0)
        {
            Message.show(
                this,
                res.getString("JPanelSettingsServers_No_Appliance_Record"));
            return;
        }
        
        try
        {
            //Check to see how many connections maps to this server id.
            String[] szaConnectionPath = ConnectionPath.getConnectionPaths(scpi.getServerDbID());
            // Get the current appliance name.
            ApplianceInfo ai = AppliancesDb.getApplianceInfo(m_acController.getApplianceInfo().getID());
            String szAvrName = ai.getName();
            ArrayList alOtherConnectionNames = new ArrayList();
            
            //Need to get the other connections that maps to this server that are not the current AVR, so we can present a warning
            //to the user.
            for(int i =0; i < szaConnectionPath.length; i++)
            {
                String szConnNameOfServers = szaConnectionPath[i];
                // Paths equal to the current appliance's database name are excluded, leaving only
                // the other connections for the warning.
                if(!szAvrName.equals(szConnNameOfServers))
                    alOtherConnectionNames.add(szConnNameOfServers);
            }
            if(alOtherConnectionNames.size() > 0)
            {
                boolean userCancelled = popMultipleConnectionDialog(alOtherConnectionNames);
                //If the user cancelled we don't want to pop the change server dialog.
                if(userCancelled)
                    return;
            }
        }
        catch(Exception ex)
        {
            Trace.logError("JPanelSettingsServer.ModifyActionPerformed", ex.getMessage(), ex);
            //For some reason we were unable to get connectionPath, 
            //we want to pop the server name modification anyway.
        }

        // The busy state set here is cleared in finished(), after the appliance read.
        m_acController.setBusy(true);
        
        new SwingWorker()
        {          
            // Runs off the event thread and reads rip id, switch channel and server name at the
            // row's MIB index. It returns the name value object only when rip id and channel still
            // match the row; a mismatch or any exception returns null, which popModifyNameDialog
            // reports as no appliance record.
            public Object construct()
            {
                try
                {
                    ArrayList portsColl = new ArrayList();
                    portsColl.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId");
                    portsColl.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel");
                    portsColl.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName");
        
                    InterfaceValueObject[] retVal = 
                        AvrSnmpHelper.getValues(
                            m_acController.getAsmpConnection(), 
                            portsColl.toArray(),
                            Integer.toString(scpi.getServerMibIndex()));
                    
                    String ripId = retVal[0].getString();
                    int switchChannel = retVal[1].getInteger();
                    
                    // The entry at that MIB index may now describe a different connection, so it
                    // must match both fields stored on the row.
                    if(ripId.compareTo(scpi.getRipId()) != 0 ||
                        switchChannel != scpi.getSwitchChannel())
                    {
                        return(null);
                    }
                    return(retVal[2]);
                }
                catch (Exception ex)
                {
                    //The return value handles it.
                }
                return(null);
            }
    
            public void finished()
            {
                m_acController.setBusy(false);
                // This runs once the appliance read completes. The row the read was started for
                // is selected again before the dialog opens; if it is gone, no dialog is shown.
                int viewRow = -1;
                for (int i = 0; i < m_jTableServers.getRowCount(); i++)
                {
                    // The match is by object identity; a reload in the meantime replaces every row
                    // object, so nothing matches and viewRow stays -1.
                    if (m_atmssp.getConnectionPathAtIndex(m_tmcs.getSortedRowIndexAt(i)) == scpi)
                        viewRow = i;
                }
                if (viewRow < 0)
                    return;
                // The row is selected again because popModifyNameDialog finds its row through
                // getSelectedRow.
                m_jTableServers.setRowSelectionInterval(viewRow, viewRow);
                // get() returns the value produced by construct(), which is null or the server
                // name value object.
                popModifyNameDialog(get());
            }
        }.start();
    }
    
    /**
     * Returns true only when the user cancelled; if the dialog fails, the error is logged and
     * false lets the rename continue.
     */
    private boolean popMultipleConnectionDialog( List connectionPathNames)
    {
        String[] szaPaths = new String[connectionPathNames.size()];
        szaPaths = (String[])connectionPathNames.toArray(szaPaths);
        
        try
        {
            //If the dialog was not created, create it now the first time, else just use it.
            if (m_jdMultipleConnectionDialog == null)
                m_jdMultipleConnectionDialog = new JDialogMultipleConnectionWarning(this);
            //Show the server and connection list.
            m_jdMultipleConnectionDialog.showServer(szaPaths);
            
            return m_jdMultipleConnectionDialog.userCancelled();
            
        }
        catch (Exception e)
        {
            Trace.logError("JPanelSettingsServers:popModifyNameDialog", "Error on Dialog.", e);
            return false;
        }                
    }
    
    /**
     * Show a dialog that allows the user to change the name of 
     * a server.
     *
     * @param newNameValue -- The current name value object read from the appliance.
     */
    public void popModifyNameDialog(Object newNameValue)
    {
        // A null value, meaning the appliance read failed or did not match, shows the no-record
        // message and changes nothing.
        if (newNameValue == null)
        {
            Message.show(
                this,
                res.getString("JPanelSettingsServers_No_Appliance_Record"));
            return;
        }
        
        // Relies on the selection made in the SwingWorker's finished() just before this call.
        int selectedRow = m_jTableServers.getSelectedRow();
        // get the model index.  this is needed in the case when the table is sorted
        // on the server name.
        int modelIdx = m_tmcs.getSortedRowIndexAt(selectedRow);
        
        ConnectionPathInfo scpi = m_atmssp.getConnectionPathAtIndex(modelIdx);
        // The appliance value object is attached before the dialog so setNewServerName can write
        // the new name into it and applyValues can send it.
        scpi.setNameValue((InterfaceValueObject)newNameValue);
        
        try
        {
            //If the dialog was not created, create it now the first time, else just use it.
            if (m_jdModifyNameDialog == null)
                m_jdModifyNameDialog = new JDialogModifyServerName(this);
            //Show the dialog with the information regarding the server.
            m_jdModifyNameDialog.showServer( scpi);
                  
            // Update view if the name is changed in dialog.
            if (m_jdModifyNameDialog.NameChanged())
            {
                // Marks the panel as having unapplied changes; the view row index goes to the
                // sorting wrapper to repaint that row.
                setIsModified(true);
                // Tell the table to repaint the changed row.
                m_tmcs.fireTableRowsUpdated(selectedRow, selectedRow);
            }
        }
        catch (Exception e)
        {
            Trace.logError("JPanelSettingsServers:popModifyNameDialog", "Error on Dialog."); 
        }        
    }

    /**
     * Callback to handle user press of the re-synchronize button.
     * Starts the resync wizard for the appliance on a new thread.
     */
    private void doActionResyncButton()
    {
        // The resync wizard is started on its own thread; any failure to start it shows a message
        // on the main frame.
        Thread requestThread = new Thread(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        AvrResyncWizard.showWizard(m_acController, m_acController.getApplianceInfo());
                    }
                    catch (Exception e)
                    {
                        String errorMsg = res.getString("JPanelSettingsServers_Could_not_start_the");
                        Message.show(m_acController.getMainFrame(), errorMsg);
                    }
                }
            });
            requestThread.start();
    }

    /**
     * Reloads the rows only when the panel is visible and no renames are pending, because a reload
     * replaces the row objects and would drop pending names. Otherwise the panel is marked
     * UNINITIALIZED. A reload error is only logged.
     */
    public void doHandleEvent(Object source, int eventType)
    {
        Trace.logInfo("ServersEventListenerInterface:doHandleEvent", "Received event ID=" + eventType);

        if (isVisible() && m_atmssp.getModifiedServers().isEmpty())
        {
            try
            {
                m_atmssp.getConnectionPathInformation();
            }
            catch (Exception ex)
            {
                Trace.logError("JPanelSettingsServer", "doHandleEvent(" + source + "," + eventType + ")", ex);
            }
        }
        else
            m_nState = UNINITIALIZED;
    }
    
    /**
     * Case-insensitive check of a name against the pending new names of modified rows and the
     * database names of the other rows. For example, a pending "Rack2" makes "rack2" count as
     * taken, and so does the "None" text held by unconnected rows.
     */
    public boolean 
    checkServerNameInModel(
        String name)
    {
        Iterator iter = m_atmssp.getModifiedServers().iterator();
        ConnectionPathInfo scpi;
        
        while (iter.hasNext())
        {
            scpi = (ConnectionPathInfo)iter.next();
            if (scpi.getDisplayName().equalsIgnoreCase(name))
                return true;
        }
        iter = m_atmssp.getUnmodifiedServers().iterator();
        while (iter.hasNext())
        {
            scpi = (ConnectionPathInfo)iter.next();
            if (scpi.getDisplayName().equalsIgnoreCase(name) ||
                scpi.getServerDbName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    /**
     * Two-column model over a list of ConnectionPathInfo. Column 0 returns the row object itself,
     * which the link renderer formats; column 1 returns the display name. The whole list is
     * replaced by getConnectionPathInformation.
     */
    public class TableModelServers extends AbstractTableModel
    {
        final static int COL_IDX_CONNECTION = 0;
        final static int COL_IDX_SERVER = 1;
        /**
         * The server column header uses the branded server name.
         */
        String szServerPluralName = AVWorksBranding.getServerName(false);

        private String m_aszColumnHeaders[] = 
            {
                res.getString("JPanelSettingsServers_Connections"),
                szServerPluralName// includes the branding in case needed.
            };

        // list of ConnectionPathInfo
        ArrayList m_asscpiConnections = new ArrayList();

        public int getRowCount()
        {
            return(m_asscpiConnections.size());
        }

        public int getColumnCount()
        {
            return(m_aszColumnHeaders.length);
        }

        public String getColumnName(int nColIndex)
        {
            // An out-of-range column is logged and gets an empty header.
            if((nColIndex >= 0) &&
               (nColIndex < m_aszColumnHeaders.length))
            {
                return(m_aszColumnHeaders[nColIndex]);
            }

            // bad request
            Trace.logInfo(
                "AbstractTableModelServersSettingsPanel:getColumnName",
                "Invalid column requested");

            return("");
        }

        public Object getValueAt(int nRowIndex, int nColIndex)
        {
            switch (nColIndex) 
            {
                case COL_IDX_CONNECTION:
                    return m_asscpiConnections.get(nRowIndex);
                case COL_IDX_SERVER:
                    // return the server display name
                    return(((ConnectionPathInfo)m_asscpiConnections.
                            get(nRowIndex)).getDisplayName());
                // Any other column returns the row's text, or "Processing Error" if the row index
                // is out of range; only this branch catches that case.
                default:
                    String szLogData = "";

                    try 
                    {
                        szLogData = m_asscpiConnections.get(nRowIndex).toString();
                    } 
                    catch (IndexOutOfBoundsException ex) 
                    {
                        Trace.logError("AbstractTableModelServersSettingsPanel", ex.toString());                   
                        szLogData = "Processing Error";
                    }
            
                    return(szLogData);
            }
        }

        public boolean isCellEditable(int nRowIndex, int nColIndex)
        {
            // Cells are not editable in place; names change only through the rename dialog.
            return false;
        }
        
        /**
         * Column 0 replaces the whole row object if given a ConnectionPathInfo; column 1 sets the
         * database name directly without marking a pending rename.
         */
        public void setValueAt(Object value,
                               int nRow,
                               int nCol)
        {
            switch (nCol) 
            {
                case COL_IDX_CONNECTION:
                    try 
                    {
                        if(value instanceof ConnectionPathInfo) 
                        {
                            setTableData((ConnectionPathInfo)value, nRow);
                        }
                        else 
                        {
                            Trace.logError
                                ("Table column data not set .. unknow data type.",
                                "setValueAt() for first column failed");
                        }
                    }
                    catch (RuntimeException re) 
                    {
                        Trace.logError("", re.toString());
                    }
                    break;
                case COL_IDX_SERVER:
                    ((ConnectionPathInfo)m_asscpiConnections.get(nRow)).
                        setDbName((String)value);
                    break;
                default:
                    break;
            }
        }
        
        private void setTableData(ConnectionPathInfo scpi, int nRow) 
        throws 
            IndexOutOfBoundsException, 
            NullPointerException 
        {
            m_asscpiConnections.set(nRow, scpi);
        }
        
        /**
         * idx is a model index; callers map view rows through m_tmcs first.
         */
        private ConnectionPathInfo getConnectionPathAtIndex(int idx)
        {
            return((ConnectionPathInfo) m_asscpiConnections.get(idx));
        }

        /**
         * Builds rows from the appliance's interfaces. An unconnected port gives a "None" row with
         * MIB index -1, a server port gives a row with the server name and appliance index 1, and
         * a switch is expanded once into rows for its unconnected and server ports. Rows are
         * collected in vOut and swapped in only at the end, so a failure leaves the previous rows
         * in place.
         */
        private void getConnectionPathInformation()
        throws ExceptionRequestFailed
        {
            Vector vOut = new Vector();
            // Shared buffer filled for one switch at a time and emptied after it, so rows created
            // outside a switch branch get a copy of an empty vector.
            Vector vInterfacesConnectedToSwitch = new Vector();
            InterfaceInfo aii[] = null;
            InterfaceInfo asiSwitch[] = null;

            ApplianceInfo appliance;
            
            try
            {
                // Get interfaces for the appliance.
                appliance = m_acController.getApplianceInfo();
                aii =
                    InterfacesDb.getInterfaceInfoList(
                        "WHERE APPLIANCE_ID=" + Integer.toString(appliance.getID()));
            }
            catch(ExceptionNoValue enm)
            {
                // continue as though we had a blank list.
                m_asscpiConnections.clear();
                // With no interfaces the table is emptied and listeners are notified so the view
                // updates.
                fireTableDataChanged();
                return;
            }   
            catch (Exception ex)
            {
                Trace.logError("JPanelSettings:getConnectionPathInformation",
                    "Unable to get appliance interfaces.");
                throw new ExceptionRequestFailed(ex);
            }

            try
            {
                String szPortName = "";
                String szServerName = "";
                
                for (int i = 0; i < aii.length; i++) 
                {
                    InterfaceInfo currentInterface = aii[i];
                    // connection type 0: no server attached
                    if (currentInterface.getConnType() == InterfaceInfo.CONN_NONE) 
                    {
                        szPortName = currentInterface.getName();
                        szServerName = res.getString("JPanelSettingsServers_None");
                        vOut.add(new ConnectionPathInfo(
                                szPortName,
                                szServerName,
                                false,
                                currentInterface.getPortNum(), // port id
                                "", // no rip_id 
                                0, // no switch_channel 
                                vInterfacesConnectedToSwitch,
                                currentInterface.getConnID(),
                                -1
                                ));
                    }
                    // connection type 1: server
                    else if (currentInterface.getConnType() == InterfaceInfo.CONN_SERVER) 
                    {
                        ServerInfo si = 
                            ServersDb.getServerInfo(currentInterface.getConnID());
                        szPortName = currentInterface.getName();
                        szServerName = si.getName();
                        vOut.add(new ConnectionPathInfo(
                                szPortName,
                                szServerName,
                                false, 
                                currentInterface.getPortNum(), // port id
                                currentInterface.getName(),  // rip_id
                                0, // switch channel
                                vInterfacesConnectedToSwitch,
                                currentInterface.getConnID(),
                                si.getApplianceIndex(1)
                                ));
                    }
                    // connection type 2: switch
                    else if (currentInterface.getConnType() == InterfaceInfo.CONN_APPLIANCE) 
                    {
                        ApplianceInfo applSwitch = AppliancesDb.getApplianceInfo(currentInterface.getConnID());
                        String szSwitchName = ConnectionPath.parseSwitchName(applSwitch.getName());

                        // A switch is expanded only once, even if it appears on several appliance
                        // interfaces. Matching is by the switch name followed by the arrow
                        // separator at the start of the path.
                        if (!doesSwitchAlreadyExist(vOut, szSwitchName)) 
                        {
                            // The switch is not already in the list, so build connections
                            // through the switch.

                            // Get the switch interface representing this switch.
                            asiSwitch = 
                                InterfacesDb.getInterfaceInfoList(
                                    "WHERE (APPLIANCE_ID=" + Integer.toString(appliance.getID()) + ")" + 
                                    " AND" +
                                    " (CONN_ID=" + Integer.toString(currentInterface.getConnID()) + ")" + 
                                    " AND" +
                                    " (CONN_TYPE=" + Integer.toString(2)+ ")");
                
                            for (int j = 0; j < asiSwitch.length; j++)
                                    vInterfacesConnectedToSwitch.add(asiSwitch[j].getName());
                
                            // Then lists the switch's own interfaces, found by using the switch's
                            // id as the appliance id.
                            InterfaceInfo aiiSwitch[] = InterfacesDb.getInterfaceInfoList("WHERE APPLIANCE_ID=" + Integer.toString(currentInterface.getConnID()));
                
                            for (int j = 0; j < aiiSwitch.length; j++)
                            {
                                InterfaceInfo siSwitch = aiiSwitch[j];
                                if (siSwitch.getConnType() == InterfaceInfo.CONN_NONE) 
                                {
                                    // Example: switch "SW1" with port "Port3" gives the path
                                    // "SW1➡Port3"; the rip id is the appliance interface name and
                                    // the channel is the switch port number.
                                    szPortName = szSwitchName + '\u27a1' + siSwitch.getName();
                                    szServerName = res.getString("JPanelSettingsServers_None");                            
                                    vOut.add(new ConnectionPathInfo(
                                            szPortName,
                                            szServerName,
                                            true, 
                                            currentInterface.getPortNum(), // switch port id
                                            currentInterface.getName(),  // switch name
                                            siSwitch.getPortNum(), // switch channel
                                            vInterfacesConnectedToSwitch,
                                            currentInterface.getConnID(),
                                            -1
                                            ));
                                }
                                else if (siSwitch.getConnType() == InterfaceInfo.CONN_SERVER) 
                                {
                                    ServerInfo si = 
                                        ServersDb.getServerInfo(siSwitch.getConnID());
                                    szPortName = szSwitchName + '\u27a1' + siSwitch.getName();
                                    szServerName = si.getName();
                                    vOut.add(new ConnectionPathInfo(
                                            szPortName,
                                            szServerName,
                                            true, 
                                            currentInterface.getPortNum(), // switch port id
                                            currentInterface.getName(),  // switch name
                                            siSwitch.getPortNum(), // switch channel
                                            vInterfacesConnectedToSwitch,
                                            siSwitch.getConnID(),
                                            si.getApplianceIndex(1)
                                            ));
                                }
                            }                  
                            // Emptied so the next switch starts fresh; each row already holds its
                            // own clone.
                            vInterfacesConnectedToSwitch.removeAllElements();
                        }
                    }
                }
                // Swapped in only after every interface was processed, then listeners are told to
                // redraw.
                m_asscpiConnections.clear();
                m_asscpiConnections.addAll(vOut);
                fireTableDataChanged();
            }
            catch(Exception ex)
            {
                Trace.logError("JPanelSettings:getConnectionPathInformation",
                    "Unable to get connection paths");
                throw new ExceptionRequestFailed(ex);
            }
            
        }
        
        /**
         * Reads index, rip id, switch channel and server name for every entry of the appliance's
         * server table. A failed or null first read is retried once after 5 seconds, and an
         * exception from the retry propagates. Each entry is matched to a row by rip id and
         * channel, and its name value object is attached to that row.
         */
        private void readServersTable()
        throws Exception
        {                    
            ArrayList dsServerTableVals = new ArrayList();
            
            dsServerTableVals.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex");
            dsServerTableVals.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId");
            dsServerTableVals.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel");
            dsServerTableVals.add("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName");
            
            InterfaceValueObject[][] retVal = null;
            
            try 
            {
                retVal =
                    AvrSnmpHelper.getTableValues(
                        m_acController.getAsmpConnection(), dsServerTableVals.toArray());
                if (retVal == null)
                {
                    throw new Exception("DsSnmpHelper.getTableValues() returns null.");
                }
            }
            catch (Exception ex) 
            {
                //log the exception
                Trace.logError(ex.toString(), "", ex);
            }
            finally
            {
                if (retVal == null)
                {
                    try
                    {
                        // wait before retrying
                        Thread.sleep(5000);
                    }
                    catch (InterruptedException ie)
                    {
                        // keep going
                    }
                    retVal =
                        AvrSnmpHelper.getTableValues(
                                m_acController.getAsmpConnection(), dsServerTableVals.toArray());
                }
            }

             // Lock on the table data while we do the read.
             synchronized(m_asscpiConnections)
             {
                 for (int i = 0; i < retVal.length; i++)
                 {
                     // Columns used: 1 is the rip id, 2 is the switch channel and 3 is the server
                     // name value object.
                     ConnectionPathInfo scpiFound = findPath(
                         0,
                         retVal[i][1].getString(),
                         retVal[i][2].getInteger());
                     if (scpiFound != null)
                     {
                         scpiFound.setNameValue(retVal[i][3]);
                     }
                 }
             }
        }
        
        /**
         * Returns the first row whose rip id and switch channel both equal the arguments, or null
         * when none does or the list is empty.
         */
        private ConnectionPathInfo findPath(int index, String ripId, int switchChannel)
        {
            if(m_asscpiConnections != null
                  && m_asscpiConnections.size() > 0)
            {
                for(int i = 0; i < m_asscpiConnections.size(); i++)
                {
                    ConnectionPathInfo pathInfo = (ConnectionPathInfo)m_asscpiConnections.get(i);
                    if(pathInfo.getRipId().compareTo(ripId) == 0
                            && pathInfo.getSwitchChannel() == switchChannel)
                    {
                        return pathInfo;
                    }
                }
            }
            return null;
        }

        /**
         * Collects rows flagged by isNameModified, in model order; applyValues and doHandleEvent
         * rely on this list.
         */
        protected ArrayList getModifiedServers()
        {
            ArrayList modifiedColl = new ArrayList();
            
            for (int i = 0; i < m_asscpiConnections.size(); i++)
            {
                ConnectionPathInfo cpInfo = (ConnectionPathInfo)m_asscpiConnections.get(i);
                
                if(cpInfo.isNameModified())
                    modifiedColl.add(m_asscpiConnections.get(i));
            }
        
            return modifiedColl;
        }    

        
        protected ArrayList getUnmodifiedServers()
        {
            ArrayList unmodifiedColl = new ArrayList();
            
            for (int i = 0; i < m_asscpiConnections.size(); i++)
            {
                ConnectionPathInfo cpInfo = (ConnectionPathInfo)m_asscpiConnections.get(i);
                
                if(!cpInfo.isNameModified())
                    unmodifiedColl.add(m_asscpiConnections.get(i));
            }
        
            return unmodifiedColl;
        }    
    }
    
    /**
     * One component renders every path cell. m_nRow and m_nCol record the cell last prepared, and
     * paintComponent compares them with the hover cell set by the listeners. When the hover point
     * lies inside the text area it underlines the text, sets the tooltip and raises the over-text
     * flag.
     */
    public class CellRendererConnectionPath extends DefaultTableCellRenderer 
    {
        /**
         * A row or column of -1 means no cell is hovered.
         */
        private Point m_Point = new Point(-1, -1);
        private int m_nMouseOverRow = -1;
        private int m_nMouseOverCol = -1;
        private int m_nRow = 0;
        private int m_nCol = 0;
        private boolean m_bIsMouseOverCellText = false;
        private ImageIcon m_iiConnect = null;
        
        public CellRendererConnectionPath() 
        {
            super();            
            setForeground(Color.blue);
            setFont(getFont().deriveFont(Font.PLAIN));
            m_iiConnect = AVWorksBranding.getImage("videoApplicationIcon", null);
        }
        
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) 
        {                                           
            if (value instanceof String) 
            {                        
                setText((String) value);
            } 
            else if (value instanceof ConnectionPathInfo) 
            {
                setText(((ConnectionPathInfo)value).toString());
            } 
            else 
            {
                setText(value.toString());
            }
            
            // The icon is set on every cell because paintComponent measures the text start from
            // the icon width.
            setIcon(m_iiConnect);
            m_nRow = row;
            m_nCol = column;
            return this;
        }
        
        /**
         * The hot spot runs from x 0 to icon width + 5 + text width, and from the cell top down by
         * font height + 2. For example, a 16-pixel icon, 80-pixel text and a 16-pixel font give x
         * from 0 up to 101 and a height of 18, with the underline drawn at y 15. The x range
         * starts at 0 because the path column is the first column.
         */
        @Override
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);// paints Icon and Text.
            FontMetrics fm = getFontMetrics(getFont());
            Rectangle r = getBounds();
            
            // starting coors for mouse over and clicking on text.
            int x1 = getIcon().getIconWidth() + 5;// 5 is the text gap.
            int x2;                
            int y1 = r.y;
            int y2 = fm.getHeight() + 2;
            x2 = x1 + fm.stringWidth(getText());
            
            // Determine if the mouse is in the drawn text of the cell.
            // Determine the hot spot rectangle
            Rectangle rCellText = new Rectangle(
                    0,
                    y1,
                    x2,
                    y2 - y1 + r.y);               
            

            // All four conditions must hold: text present, this cell is the hovered cell, and the
            // pointer is inside the hot spot.
            if (getText().length() > 0 && 
                m_nRow == m_nMouseOverRow && 
                m_nCol == m_nMouseOverCol && 
                rCellText.contains(m_Point))
            {
                g.drawLine(x1, rCellText.height - 3, x2, rCellText.height - 3);
                setToolTipText(AVWorksBranding.getString("ConnectVideoTip",
                    res.getString("JPanelSettingsServers_Connect_Video_Tooltip")));
                // Only paintComponent sets the flag to true; the listeners reset it after reading.
                m_bIsMouseOverCellText = true;
            }
        }

        /**
         * This form leaves the stored point unchanged; the listeners use it with -1, -1 to clear
         * the hover cell.
         */
        public void setMouseOverRowCol(int currentRow, int currentCol)
        {
            m_nMouseOverRow = currentRow;
            m_nMouseOverCol = currentCol;
        }

        public void setMouseOverRowCol(int currentRow, int currentCol, Point pt)
        {
            m_nMouseOverRow = currentRow;
            m_nMouseOverCol = currentCol;
            m_Point = pt;
        }

        public boolean isMouseOverCellText()
        {
            return m_bIsMouseOverCellText;
        }
        
        public void setMouseOverCellText(boolean isOver)
        {
            m_bIsMouseOverCellText = isOver;
        }
    }
    
    /**
     * One table row: the path text and database server name, switch data, the rip id and channel
     * that identify the appliance server-table entry, the database id and MIB index, plus
     * pending-rename state made of the new name, the merge target id and the appliance value
     * object. Rows sort by their displayed text.
     */
    class ConnectionPathInfo implements Comparable {
        // Connection path text.
        String m_szConnectionPath;

        // Data base name of the server.
        String m_szServerDbName;

        boolean m_bIsSwitch;
        
        Vector m_vInterfacesConnectedToSwitch;
        
        // Flag indicating this server name has been modified;
        private boolean m_bNameModified = false;
        // The modified name of this server.  
        private String m_szNewName = null;
        // The server value object of the server.
        private InterfaceValueObject m_ivoServerName;        
        // The port id of this connection.
        private int m_nPortID = 0;
        // The RIP id associated with this server.
        private String m_szRipID = "";
        // The switch channel of the connection.
        private int m_nSwitchChannel = 0;
        // The serverInfo database id of the server displayed.
        private int m_nServerDbId;
        // The new name of the server if the name was modified identifies
        // the db id of the server to merge it to
        private int m_nNewServerDbId;
        
        private int m_nServerMibIdx;

        public ConnectionPathInfo(
            String szConnectionPath, 
            String szServerName,
            boolean blnIsSwitch,
            int nPortID,
            String szRipID,
            int nSwitchChannel,            
            Vector vInterfacesConnectedToSwitch,
            int nServerDbId,
            int nServerMibIdx)
        {
            m_szConnectionPath = szConnectionPath;
            m_szServerDbName = szServerName;
            m_bIsSwitch = blnIsSwitch;
            // Cloned because the caller empties the shared vector after each switch; the clone
            // keeps this row's interface names.
            m_vInterfacesConnectedToSwitch = (Vector)vInterfacesConnectedToSwitch.clone();
            m_nPortID = nPortID;
            m_szRipID = szRipID;
            m_nSwitchChannel = nSwitchChannel;
            m_nServerDbId = nServerDbId;
            m_nServerMibIdx = nServerMibIdx;
            m_ivoServerName = null;
        }

        public String
        getConnectionPath()
        {
            return(m_szConnectionPath);
        }
        
        public void
        setConnectionPath(String connPath)
        {
            m_szConnectionPath = connPath;
        }

        public String 
        getServerDbName()
        {
            return(m_szServerDbName);
        }
        
        public String 
        getRipId()
        {
            return m_szRipID; 
        }
        
        public int
        getServerDbID()
        {
            return m_nServerDbId; 
        }
                
        public int
        getSwitchChannel()
        {
            return m_nSwitchChannel; 
        }
        public void setNewServerName(String newName)
        {
            // The single-argument form requests a plain rename with no merge target (id 0); null
            // clears any pending rename.
            setNewServerName(newName, 0);
        }
        
        public void setNewServerName(String newServerName, int nNewServerDbId)
        {
            // A non-null name marks the row modified, records the merge target (0 means none) and
            // writes the name into the attached value object. Null sets the new name to "" and
            // clears both the flag and the merge id.
            if (newServerName != null)
            {
                m_szNewName = newServerName;
                m_bNameModified = true;
                m_nNewServerDbId = nNewServerDbId;
                if (m_ivoServerName != null)
                    m_ivoServerName.setValue(newServerName);
            }
            else
            {
                m_szNewName = ""; 
                m_bNameModified = false;
                m_nNewServerDbId = 0;
            }
        }

        public boolean 
        isSwitch()
        {
            return(m_bIsSwitch);
        }

        public Vector 
        getInterfacesConnectedToSwitch()
        {
            return(m_vInterfacesConnectedToSwitch);
        }

        public String getConnectionPathText()
        {
            String szPath = null;
            
            // For switch rows the text is rebuilt from the interface ConnectionPath resolves for
            // the stored path. If that request fails the raw path is used; a RuntimeException
            // leaves null, which toString replaces with diagnostic text.
            if (isSwitch())
            {
                try
                {
                        ApplianceInterface applianceInterface = 
                            ConnectionPath.getApplianceInterface(getConnectionPath());
                        String szSwitchName = 
                            ConnectionPath.parseSwitchName(applianceInterface.getApplianceName());
                        String szPortName = applianceInterface.getInterfaceName();
                        szPath = szSwitchName + '\u27a1' + szPortName;
                }
                catch (ExceptionRequestFailed e)
                {
                    Trace.logInfo("DefaultTableCellRendererConnectionPath:get...()", "Unable to get ApplianceInterface.");
                    szPath = getConnectionPath();
                }
                catch (RuntimeException runtimeException) 
                {
                    Trace.logError("DefaultTableCellRendererConnectionPath:get...()", runtimeException.toString());                    
                }
            }
            else
                szPath = getConnectionPath();
            
            return szPath;
        }
        public String toString() 
        {             
            String szData = getConnectionPathText();
            
            if (szData == null)
            {
                // Fallback text that joins the raw fields so the cell still shows something.
                Trace.logError("ConnnectionPathInfo:", "Unable to obtain path info" +
                        " from getConnectionPathText()");
                szData = 
                    "Path = " + m_szConnectionPath + 
                    "Server = " + m_szServerDbName + 
                    "isSwitch = " + m_bIsSwitch +
                    "other info = " + m_vInterfacesConnectedToSwitch.toString();
            }
            
            return szData;
        }

        // Class implements comparable.
        public int compareTo(Object obj) throws RuntimeException
        {
             // Orders rows by their displayed text; comparing with any other type throws
             // IllegalArgumentException.
             int nReturnValue = 0;

             // Just need to compare the connection names.
             if (obj instanceof ConnectionPathInfo)
             {
                 try
                 {
                     nReturnValue = 
                         toString().compareTo(obj.toString());
                 }
                 catch(RuntimeException re)
                 {
                     throw re;
                 }
             }
             else
             {
                 throw new IllegalArgumentException(
                         "Non-ConnectionPathInfo class type");
             }
             return nReturnValue;
        }
        
        public void setDbName(String newname)
        {
            m_szServerDbName = newname;
        }
        
        public boolean isNameModified()
        {
            return m_bNameModified;
        }
        
        public void setNameValue(InterfaceValueObject nvo)
        {
            m_ivoServerName = nvo;
        }
        
        public InterfaceValueObject getNameValue()
        {
            // Reading the value copies a pending new name into the value object first, so
            // applyValues sends the pending name.
            if (m_szNewName != null && m_bNameModified && m_ivoServerName != null)
                m_ivoServerName.setValue(m_szNewName);
            return m_ivoServerName;
        }
        
        public String getServerAppName()
        {
            // Name from the appliance value object, or "" when none is attached.
            if (m_ivoServerName == null)
                return "";
            return m_ivoServerName.getValue().toString();
        }
        
        /**
         * Returns the name shown in the table: the new name if it was modified,
         * otherwise the database name.
         */
        public String getDisplayName()
        {
            if (m_szNewName != null && m_bNameModified)
                return m_szNewName;
            return m_szServerDbName;
        }
        
        public int getServerMibIndex()
        {
            return m_nServerMibIdx;
        }
        
        public boolean 
        isServerMerged()
        {
            // A nonzero merge target id makes applyValues merge into that server instead of
            // renaming.
            return m_nNewServerDbId != 0;
        }

        /**
         * @return return the DB Id of the server this server is merging to.
         */
        public int 
        getNewServerDbId()
        {
            return m_nNewServerDbId;
        }
    }    
}
