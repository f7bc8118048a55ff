/*
 * Shows one table row for each connection path of the managed appliance, lets the user open a
 * viewer on a path, start a resync wizard, and stage server renames that are written only when
 * applyValues() runs. getConnectionPathInformation() rebuilds connectionPaths from InterfacesDb
 * and ServersDb and hands it to tableModel, which sortedModel wraps. Every lookup from a table row
 * goes through sortedModel.getSortedRowIndexAt() to reach an index into connectionPaths. Renames
 * pass from the modify button, through an SNMP read on a SwingWorker and the rename dialog, into
 * pending values kept on each row; applyValues() then writes them to the device, updates the
 * databases and broadcasts change events. Broadcast events received while visible trigger a
 * reload.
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
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Settings panel listing the connection paths of the appliance and the
 * servers attached to them, with actions to resync and to rename servers.
 */
public class JPanelSettingsServers extends JPanelAmpPanel
		implements InterfaceAVWorksEventBroadcasterListener
{
	/**
	 * Resource bundle supplying every user-visible string and message pattern used by the panel.
	 */
	static ResourceManager resources = 
		ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

	/**
	 * Column that the table is sorted on at setup; it is static but not final, so any code that
	 * assigns it changes it for every instance.
	 */
	protected static int SORT_COLUMN = 0;
	/**
	 * Feature flags handed both to the JTableValtarex constructor and to setAvctStdTableFeatures()
	 * in jbInit().
	 */
	protected static int TABLE_FEATURES = 1;
	
	JScrollPane scrollPane = new JScrollPane();
	JPanel buttonPanel = new JPanel();
	JButton resyncButton = new JButton();
	JButton modifyButton = new JButton();
	GridBagLayout buttonLayout = new GridBagLayout();
	GridBagLayout panelLayout = new GridBagLayout();
	AbstractTableModelServersSettingsPanel tableModel = 
						new AbstractTableModelServersSettingsPanel();
	JTableValtarex table = new JTableValtarex(TABLE_FEATURES);
	/**
	 * Wraps tableModel for sorting; view row numbers must be mapped through it before indexing
	 * connectionPaths or tableModel.
	 */
	TableModelColumnSorted sortedModel = 
				new TableModelColumnSorted(tableModel, table);
	/**
	 * Renderer for column 0 that records the hovered cell and whether the pointer is over its
	 * text; the mouse listeners read and reset these flags.
	 */
	final DefaultTableCellRendererConnectionPath cellRenderer =
		new DefaultTableCellRendererConnectionPath();
	/**
	 * Rows of ServersSettingsConnectionPathInfo, replaced as a whole on each successful reload;
	 * tableModel is given the same Vector.
	 */
	Vector connectionPaths = new Vector();
	/**
	 * Both dialogs are created on first use and reused afterwards.
	 */
	JDialogModifyServerName modifyNameDialog = null;
	JDialogMultipleConnectionWarning multipleConnectionDialog = null;
	
	public JPanelSettingsServers() throws ExceptionConstructorFailed
	{
		this(null);
	}

	/** Create the panel and its components.
	 * @param rAmpController controller of the appliance being managed
	 * @exception ExceptionConstructorFailed if panel can not be created */
	public JPanelSettingsServers(AmpControllerCps rAmpController) 
		throws ExceptionConstructorFailed
	{
		// The branded server name is passed twice along with an empty string and the context help
		// id for this tab.
		super(rAmpController, AVWorksBranding.getServerName(false),
			  AVWorksBranding.getServerName(false), "",
			  "IDH_SETTINGS_TAB_SERVERS");
		try
		{
			// The description pattern takes a single argument, filled from getServerName(true).
			m_szDescription = MessageFormat.format(resources.getString("JPanelSettingsServers_0_connections"),
							new String[] {AVWorksBranding.getServerName(true)});
			// create the panel content
			createPanelComponents();
		}
		catch (Exception e)
		{
			// Any failure while building the components is logged and rethrown as
			// ExceptionConstructorFailed, so a half-built panel is never returned.
			String msg = MessageFormat.format(
							resources.getString("JPanelSettingsServers_Failed_to_construct"),
							new String[] {AVWorksBranding.getServerName(false)});
			Trace.logError("CPS AMP:JPanelSettingsServers", msg, e);
			throw new ExceptionConstructorFailed(msg);
		}
	} // End of JPanelSettingsServers(AmpControllerCps)

	/**
	 * Help link for the rename dialog, resolved by the controller from its help id.
	 */
	public String getModifyDialogHelpUrl()
	{
		return (m_acController.getHelpUrlForId("IDH_MODIFY_SERVER"));
	}
	
	/** Creates the panel specific components */
	public void createPanelComponents() throws Exception
	{
		// The layout and buttons must exist before setupTable() configures the table and before
		// equalize() sizes the buttons.
		jbInit();
		setupTable();
		ButtonPanel.equalize(buttonPanel);
		validate();
		// Modify stays disabled until a row is selected; the listener below keeps it tied to
		// whether any row is selected.
		modifyButton.setEnabled(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
					{
						public void valueChanged(ListSelectionEvent e)
						{
							// Isolate selectedRowCount
							int selectedRowCount = table.getSelectedRowCount();
							// get selections
							boolean enableModify = selectedRowCount > 0 ;
							// enable button as a group
							modifyButton.setEnabled(enableModify);
						}
					});; // end of table.getSelectionModel().addListSelectionListener
										
		// Registers for four broadcaster event ids, each handled by doHandleEvent(); onDestroy()
		// removes the registration.
		AVWorksEventBroadcaster.addListener(this,
			new int[] {5, 10, 2, 8});
	}
	
	private void setupTable()
	{
		// Row selection starts off; initialize() turns it back on only when the appliance MIB
		// supports renaming.
		table.setRowSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setShowGrid(false);
		table.setRowHeight(24);
		table.setRowMargin(5);
		table.setInitialSortColumn(SORT_COLUMN);
		table.doInitialColumnSorting();
		// Sorts on column 0 with false as the second argument of sortByColumn().
		sortedModel.sortByColumn(0, false);
		// Allow for custom renderers for Action 
		TableColumn tableColumn = 
			table.getColumnModel().getColumn(0);
		table.getColumnModel().getColumn(1);
		// Only column 0 gets the hover-aware renderer, and only that column reacts to clicks and
		// mouse movement below.
		tableColumn.setCellRenderer(cellRenderer);
		createTableMouseListeners();
	}
	
	private void createTableMouseListeners()
	{
		table.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// The modifiers must equal BUTTON1_MASK exactly, so a left press made with a
				// modifier key held does not launch the viewer.
				if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
				{
					Point p = e.getPoint();
					int col = table.columnAtPoint(p);
					int modelRow = table.rowAtPoint(p);
					if (col == 0 &&
						cellRenderer.isMouseOverCellText())
					{
						// The row from rowAtPoint() is a view row; it is mapped through
						// sortedModel before indexing connectionPaths.
						int row = sortedModel.getSortedRowIndexAt(modelRow);
						final ServersSettingsConnectionPathInfo info = 
							(ServersSettingsConnectionPathInfo) connectionPaths.elementAt(row);
						// Launch the Viewer in another thread
						Thread t = new Thread(new Runnable()
							{
								public void run()
		    						{
		    					   		launchViewer(info);
		    						}
								},
									"LaunchViewer");		
						// The viewer is started on its own thread, so the press handler returns
						// without waiting for it.
						t.start();
					}
				}
				else
				{
					Trace.logInfo("CPS AMP:JPanelSettingsServers", 
							"Mouse Pressed: Modifiers = "+
							e.getModifiers());
				}
			} // End of mousePressed(MouseEvent)
			
			// This is to hide the tooltip when the mouse leaves the
			// table area by moving the mouse row to -1.
			public void mouseExited(MouseEvent e)
			{
				// Restores the cursor and clears the hover cell with -1, -1 so the renderer stops
				// highlighting any cell.
				getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				cellRenderer.setMouseOverRowCol(-1, -1);
				cellRenderer.setMouseOverCellText(false);
				table.repaint();
			} // End of mouseExited(MouseEvent)
		});

		table.addMouseMotionListener(new MouseMotionAdapter()
		{
			public void mouseMoved(MouseEvent e)
			{
				boolean done = false;
				// Single-pass block; break leaves it early, and done tells the code after it
				// whether the hover state still needs clearing.
				do
				{
					Point p = e.getPoint();
					int col = table.columnAtPoint(p);
					int modelRow = table.rowAtPoint(p);
					if (col == 0)
					{
						cellRenderer.setMouseOverRowCol(modelRow, col, p);
						table.repaint();
						// The text flag is cleared right after it is read, so it has to be set
						// again before the next move can show the hand cursor.
						if (cellRenderer.isMouseOverCellText())
						{
							getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
							cellRenderer.setMouseOverCellText(false);
							if (CpsPortInfo.strictMode == 0)
							{
								done = true;
								break;
							}
						}
						cellRenderer.setMouseOverCellText(false);
						getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						// With strictMode zero, any move over column 0 ends here with the hover
						// cell kept; moves over other columns, or any move with strictMode
						// nonzero, fall through to the reset below.
						if (CpsPortInfo.strictMode == 0)
							done = true;
					}
				} while (false);
				// Clears the hover cell and the cursor when the pointer is not over column 0, as
				// mouseExited() does.
				if (!done)
				{
					getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					cellRenderer.setMouseOverRowCol(-1, -1);
					cellRenderer.setMouseOverCellText(false);
					table.repaint();
				}
			} // End of mouseMoved(MouseEvent)
		});
	} // End of createTableMouseListeners()
	
	/** 
	 * Insert graphical components into panel */
	private void jbInit() throws Exception
	{
		// Two GridBag layouts: the panel holds the scroll pane at cell 0,0 and the button column
		// at 1,0, and the button column stacks Resync above Modify.
		this.setLayout(panelLayout);
		buttonPanel.setLayout(buttonLayout);
		resyncButton.setText(resources.getString("JPanelSettingsServers_Resync"));
		resyncButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						m_jButtonResync_actionPerformed(e);
					}
				});
		modifyButton.setText(resources.getString("JPanelSettingsServers_Modify"));
		modifyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				m_jButtonModifyName_actionPerformed(e);
			}
		});

		// The viewport and the table both use the look-and-feel table background, so empty space
		// below the rows matches the rows.
		scrollPane.getViewport().setBackground(UIManager.getColor("Table.background"));
		scrollPane.setPreferredSize(new Dimension(300, 300));
		table.setBackground(UIManager.getColor("Table.background"));
  		// The scroll pane has weight 1.0 in both directions and takes all spare space; the button
  		// panel has zero weight and stays at the top left of its cell.
  		this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
  		scrollPane.getViewport().add(table, null);
  		this.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 15), 0, 0));
  		buttonPanel.add(resyncButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
  		buttonPanel.add(modifyButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 0), 0, 0));
  		// Set features for the table
  		table.setAvctStdTableFeatures(TABLE_FEATURES);
  		// Features are set and then enabled, and both steps are needed before they apply.
  		table.enableAvctStdTableFeatures();
	} // End of jbInit()

	public boolean initialize()
	{
		boolean giveModifyButton = true;
		// Renaming requires MIB version 2.0 or later on the appliance.
		if (!m_acController.getAppliance().hasMinMibVersion(2, 0))
		{
			// Older MIB versions do not support renaming servers,
			// so hide the modify button and disallow row selection.
			giveModifyButton = false;
		}
		// Adjust feature [editability] based on the version.
		modifyButton.setVisible(giveModifyButton);
		// Without row selection nothing can be selected, so the Modify button could never be
		// enabled anyway.
		table.setRowSelectionAllowed(giveModifyButton);
		try
		{
			// A failed load is logged and reported as false rather than thrown.
			getConnectionPathInformation();
		}
		catch (Exception e)
		{
			Trace.logError("CPS AMP:JPanelSettingsServers", "initialize()", e);
			return false;
		}
		return true;
	} // End of initialize()
	
	public boolean applyValues()
	{
		// Single-pass block: a successful run returns true inside the try; an exception is shown
		// to the user and control falls through to return false.
		do
		{
			try
			{
				// Only rows whose isNameModified() is true are written; each needs a pending SNMP
				// value as well.
				ArrayList modServers = getModifiedServers();
				ArrayList serverInfoList = new ArrayList();
				HashMap serverMergedInfo = new HashMap();
				InterfaceValueObject values[];
				// Rows are processed one at a time, and each is fully applied before the next, so
				// an exception leaves earlier rows written and cleared while later rows stay
				// pending.
				for (ServersSettingsConnectionPathInfo info : (ArrayList<ServersSettingsConnectionPathInfo>) modServers)
				{
					if (info.getNameValue() != null)
					{
						values = new InterfaceValueObject[1];
						values[0] = info.getNameValue();
						// Write the value to the device (CPS) 
						CpsSnmpHelper.setValues(m_acController.getAsmpConnection(), values);
						// The new name is written to the appliance over SNMP before any database
						// change, so a failed write leaves the databases untouched for this row.
						renameBlock:
						{
							if (info.isServerMerged())
							{
								// Merge servers would mean that all the database information
								// will be updated to point to the new server instead of the
								// old one.
								ServerInfo oldServer = ServersDb.getServerInfo(info.getServerId());
								// The old record's appliance index is read before the record is
								// deleted and is then copied onto the server it merges into.
								int index = oldServer.getApplianceIndex(2);
								ServersDb.delete(new int[]{info.getServerId()});
								// Interface records that pointed at the old server id are moved to
								// the new server id.
								InterfacesDb.merge(info.getServerId(), info.getNewServerDbId());
								ServerInfo newServer = ServersDb.getServerInfo(info.getNewServerDbId());
								newServer.setApplianceIndex(2, index);
								if (oldServer == null)
									break renameBlock;
								// The old-to-new pairs collected here are sent as one merged event
								// after the loop.
								serverMergedInfo.put(oldServer, newServer);
								// With strictMode zero, a merged row skips the rename below, since
								// its database record was already deleted.
								if (CpsPortInfo.strictMode == 0)
									break renameBlock;
							}
							// The renamed record is reread so the modified event carries its
							// current data.
							ServersDb.rename(info.getServerId(), values[0].getValue().toString());
							// Freshly renamed, this should not fail.
							ServerInfo serverInfo = ServersDb.getServerInfo(info.getServerId());
							if (serverInfo != null)
								serverInfoList.add(serverInfo);
						}
						// Place new name in underlying data table.
						info.setDbName(values[0].getValue().toString());
						// Clearing the pending name and value keeps the row from being written
						// again on the next apply.
						info.setNewServerName(null);
						info.setNameValue(null);
						VarBind varBind = ((SnmpValueObject)values[0]).getVarBind();
						// The controller's cached value is updated under the varbind's relative
						// name, so later reads see the new name without querying the device.
						m_acController.putValue(varBind.getRelativeName(), values[0].getValue().toString());
						// With strictMode nonzero, only the first row that has a pending value is
						// applied.
						if (CpsPortInfo.strictMode != 0)
							break;
					}
				} // End of for (ServersSettingsConnectionPathInfo info : modServers)
				// Each renamed server is cast to UnitInfo for the broadcast; with strictMode
				// nonzero only the first array slot is filled.
				if (!serverInfoList.isEmpty())
				{
					// Inform other open panels that they may have a new name.
					UnitInfo list[] = new UnitInfo[serverInfoList.size()];
					for (int i = 0; i < (list.length); i++)
					{
						list[i] = (UnitInfo) serverInfoList.get(i);
						if (CpsPortInfo.strictMode != 0)
							break;
					}
					AVWorksEventBroadcaster.fireDatabaseServersModifiedEvent(list);
				} // End of if (!serverInfoList.isEmpty())
				// The merged event is sent only when at least one row was merged, and after the
				// modified event.
				if (!serverMergedInfo.isEmpty())
					AVWorksEventBroadcaster.fireDatabaseServersMergedEvent(serverMergedInfo);
				return true;
			}
			catch (Exception e)
			{
				// The controller shows the exception using this panel's trace context, and the
				// method then returns false.
				m_acController.showException(null, getTraceContext(), null, e);
			}
		} while (false);
		return false;
	} // End of applyValues()
	
	public void onDestroy()
	{
		Trace.logInfo("CPS AMP:JPanelSettingsServers", "onDestroy() was called.");
		try
		{
			// A listener that was never registered makes removeListener throw
			// ExceptionInvalidArgument, which is ignored.
			AVWorksEventBroadcaster.removeListener(this);
		}
		catch (ExceptionInvalidArgument e)
		{
			// Not registered as a listener; nothing to remove.
		}
	}

	private void getConnectionPathInformation() throws ExceptionRequestFailed
	{
		// Rows are built in a new Vector, and connectionPaths is replaced only after the whole
		// loop succeeds, so a failure keeps the previous rows.
		Vector tableData = new Vector();
		Vector listenerData = new Vector();
		// Fetch a listing of all connection paths
		InterfaceInfo[] interfaces = null;
		try
		{
			// Selects the interfaces of this appliance only, using its database ID in the WHERE
			// clause.
			interfaces = InterfacesDb.getInterfaceInfoList(
								"WHERE APPLIANCE_ID=" +
								Integer.toString(
										m_acController.getApplianceInfo().getID()));
		}
		catch (ExceptionNoValue e1)
		{
			// Just setup empty connection paths and exit
			connectionPaths = new Vector(tableData.size());
			// ExceptionNoValue means the appliance has no interfaces, which gives an empty table
			// rather than an error.
			connectionPaths = tableData;
			tableModel.setTableData(connectionPaths);
			return;
		}
		catch (Exception e)
		{
			// Other lookup failures are logged and rethrown as ExceptionRequestFailed, leaving the
			// current rows as they were.
			String msg = "Unable to get appliance interfaces.";
			Trace.logError("CPS AMP:JPanelSettingsServers", msg);
			throw (new ExceptionRequestFailed(e));
		}
		try
		{
			// Each interface gives at most one row; any connection type other than none or server
			// adds no row.
			for (InterfaceInfo info : interfaces)
			{
				if (info.getConnType() == InterfaceInfo.CONN_NONE)
				{
					// Nothing connected to this path
					tableData.add(new ServersSettingsConnectionPathInfo(
							info.getName(),
							resources.getString("JPanelSettingsServers_None"),
							info.getConnID(),
							-1));
				}
				// The server row takes its name and appliance index 2 from ServersDb, looked up by
				// the interface's connection id.
				if (info.getConnType() == InterfaceInfo.CONN_SERVER)
				{
					// A server is connected to this path
					ServerInfo serverInfo = ServersDb.getServerInfo(info.getConnID());
					tableData.add(new ServersSettingsConnectionPathInfo(
							info.getName(),
							serverInfo.getName(),
							info.getConnID(),
							serverInfo.getApplianceIndex(2)));
				}
				// An interface linked to another appliance is logged and gets no table row.
				if (info.getConnType() == InterfaceInfo.CONN_APPLIANCE)
				{
					// Another appliance is connected to this path
					String msg = "Appliance connected to CPS, unsupported Id["
								  +info.getID()+"]";
					Trace.logError("CPS AMP:JPanelSettingsServers", msg);
				}
				// With strictMode nonzero, only the first interface is examined.
				if (CpsPortInfo.strictMode != 0)
					 break;
			} // End of for (InterfaceInfo info : interfaces)
			// The model and the panel share this Vector, so index lookups through either refer to
			// the same rows.
			connectionPaths = tableData;
			tableModel.setTableData(connectionPaths);
		} // End of try
		catch (Exception e)
		{
			String msg = "Unable to get connection paths";
			Trace.logError("CPS AMP:JPanelSettingsServers", msg);
			throw (new ExceptionRequestFailed(e));
		}
	} // End of getConnectionPathInformation()

	/** Determines which elements have actually changed */
	protected ArrayList getModifiedServers()
	{
		// Splits rows by isNameModified(); getUnmodifiedServers() below is the complement, and
		// with strictMode nonzero both look only at the first row.
		int i = 0;
		ArrayList modified = new ArrayList();
		while (i < connectionPaths.size())
		{
			if (((ServersSettingsConnectionPathInfo)connectionPaths.get(i)).isNameModified())
				modified.add(connectionPaths.get(i));
			i++;
			if (CpsPortInfo.strictMode != 0)
				break;
		}
		return(modified);
	}
	
	/** Determines which elements have not changed */
	protected ArrayList getUnmodifiedServers()
	{
		int i = 0;
		ArrayList unmodified = new ArrayList();
		while (i < connectionPaths.size())
		{
			if (!((ServersSettingsConnectionPathInfo)connectionPaths.get(i)).isNameModified())
				unmodified.add(connectionPaths.get(i));
			i++;
			if (CpsPortInfo.strictMode != 0)
				break;
		}
		return(unmodified);
	}
	
	/**
	 * Case-insensitive check for a name already in use: a modified row is matched only on its
	 * display name, while an unmodified row is matched on its display name or its database name.
	 * So a row staged to rename "Alpha" to "Beta" makes "beta" count as taken and no longer blocks
	 * "ALPHA".
	 */
	public boolean checkServerNameInModel(String name)
	{
		for (ServersSettingsConnectionPathInfo info : (ArrayList<ServersSettingsConnectionPathInfo>) getModifiedServers())
		{
			if (info.getDisplayName().compareToIgnoreCase(name) == 0)
				return (true);
		}
		for (ServersSettingsConnectionPathInfo info : (ArrayList<ServersSettingsConnectionPathInfo>) getUnmodifiedServers())
		{
			if (info.getDisplayName().compareToIgnoreCase(name) == 0 ||
				info.getServerDbName().compareToIgnoreCase(name) == 0)
				return (true);
		}
		return (false);
	}
	
	private void launchViewer(ServersSettingsConnectionPathInfo info)
	{
		String name = null;
		String id = null;
		String type = null;

		ServersSettingsConnectionPathInfo pathInfo = info;
		name = pathInfo.getServer();
		// Without a server record, connect through the port's
		// connection path instead.
		if (pathInfo.getServerId() <= -1)
		{
			// A port viewer is addressed by the path name and a unit id built from the appliance
			// ID and that path.
			name = pathInfo.getConnectionPath();
			id = Unit.createUnitIdForPort(m_acController.getApplianceInfo().getID(), 
										  pathInfo.getConnectionPath());
			type = "PORT";
		}
		else
		{
			// A server viewer is addressed by the server's database id as a string.
			id = String.valueOf(pathInfo.getServerId());
			type = "Device";
		}

		// The helper receives the NMM interface, the main frame, the SNMP connection and the id,
		// type and name chosen above.
		new ConnectSerialHelper(
							(CpsNmmInterface) m_acController.getNmmInterface(), 
							m_acController.getMainFrame(),
							m_acController.getAsmpConnection(),
							id, 
							type, 
							name).launchViewer();
	} // End of launchViewer(ServersSettingsConnectionPathInfo)

	// 
	/////////////////////////////////////////////////////////////////////
	//                   BUTTON PUSH HANDLES
	/////////////////////////////////////////////////////////////////////
	// 

	/** Resync button Action Handler */
	void m_jButtonResync_actionPerformed(ActionEvent e)
	{
		doActionResyncButton();
	}
	
	/** ModifyName button. */
	void m_jButtonModifyName_actionPerformed(ActionEvent e)
	{
		// Maps the selected view row through sortedModel to reach the row's path info in
		// tableModel.
		int tableRow = table.getSelectedRow();
		int row = sortedModel.getSortedRowIndexAt(tableRow);
		final ServersSettingsConnectionPathInfo pathInfo = 
								tableModel.getConnectionPathAtIndex(row);
		// A MIB index of zero or below means the appliance has no server record to rename, so the
		// user is told and nothing else happens.
		if (pathInfo.getServerMibIndex() <= 0)
		{
			// means the device is not found.
			Message.show(this, resources.getString(
									"JPanelSettingsServers_No_Appliance_Record"));
			return;
		}
		// See if the server is also reachable through other appliances.
		// If so, warn the user, who may cancel the rename.
		try
		{
			// Collects the names of appliances, other than this one, through which the server is
			// also reachable; if there are any, the user sees a warning and may cancel.
			String paths[] = ConnectionPath.getConnectionPaths(pathInfo.getServerId());
			String currentCpsName = AppliancesDb.getApplianceInfo(
								m_acController.getApplianceInfo().getID()).getName();
			ArrayList otherCpses = new ArrayList();
			for (int i = 0; i < paths.length; i++)
			{
				// The comparison is case-sensitive, using the name stored in AppliancesDb for the
				// current appliance.
				if (!currentCpsName.equals(paths[i]))
					otherCpses.add(paths[i]);
				if (CpsPortInfo.strictMode != 0)
					break;
			}
			if (otherCpses.size() > 0)
			{
				// There is another connection besides the current appliance
				// wishing to Modify the name.
				if (popMultipleConnectionDialog(otherCpses))
					return;
			} // End of if (otherCpses.size() > 0)
		} // End of try
		catch (Exception ex)
		{
			// Consume
			Trace.logError("JPanelSettingsServer.ModifyActionPerformed", ex.getMessage(), ex);
		} // End of catch (Exception)
			
		// Any failure in the check above is only logged, and the rename still proceeds.
		m_acController.setBusy(true);
		// The SNMP read runs in construct() and the dialog is shown from finished(); busy is set
		// here and cleared in finished().
		SwingWorker worker = new SwingWorker()
			{
				public Object construct()
				{
					try
					{
						ArrayList values = new ArrayList();
						// Reads the port-name column of the port table, using the server's MIB
						// index as the row id.
						values.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName");
						String id = Integer.toString(pathInfo.getServerMibIndex());
						// Only one column is requested, so element 0 is the whole result.
						return (CpsSnmpHelper.getValues(m_acController.getAsmpConnection(), 
													values.toArray(), id)[0]);
					}
					catch (Exception e)
					{
						// Any failure yields null, which popModifyNameDialog() reports as a
						// missing record.
						return (null);
					}
				}
				public void finished()
				{
					m_acController.setBusy(false);
					Object result = get();
					// Pop a Dialog Here...
					popModifyNameDialog(result);
				}
			};
		worker.start();
	} // End of m_jButtonModifyName_actionPerformed(ActionEvent)

	/**
	 * Returns true only when the user cancelled the warning; a failure to show it is logged and
	 * returns false, so the rename goes on.
	 */
	private boolean popMultipleConnectionDialog(List otherCpses)
	{
		String[] allCpses = (String[]) otherCpses.toArray(new String[otherCpses.size()]);
		try
		{
			if (multipleConnectionDialog == null)
			{
				multipleConnectionDialog = 
					new JDialogMultipleConnectionWarning(this);
			}
			multipleConnectionDialog.showServer(allCpses);
			return (multipleConnectionDialog.userCancelled());
		} // End of try
		catch (Exception e)
		{
			Trace.logError("JPanelSettingsServers:popModifyNameDialog", 
					"Error on Dialog.", e);
		} // End of catch (Exception)
		return (false);
	}
	
	public void popModifyNameDialog(Object snmpValue)
	{
		// A null value, from a failed or empty SNMP read, gets the same message as a missing MIB
		// index.
		if (snmpValue == null)
		{
			// means the device is not found.
			Message.show(this, resources.getString(
								"JPanelSettingsServers_No_Appliance_Record"));
			return;
		}
		// Rereads the selection at this point to find the row that the fetched value belongs to.
		int tableRow = table.getSelectedRow();
		int row = sortedModel.getSortedRowIndexAt(tableRow);
		final ServersSettingsConnectionPathInfo pathInfo = 
								tableModel.getConnectionPathAtIndex(row);
		// The fetched value is attached before the dialog opens and stays on the row even if the
		// name is left unchanged.
		pathInfo.setNameValue((InterfaceValueObject)snmpValue);
		
		try
		{
			if (modifyNameDialog == null)
			{
				modifyNameDialog = new JDialogModifyServerName(this);
			}
			modifyNameDialog.showServer(pathInfo);
			// Only a changed name marks the panel as modified, so that applyValues() is called
			// later.
			if (modifyNameDialog.nameChanged())
			{
				setIsModified(true);
				// Uses the view row, because the event goes to the sorted model that the table
				// shows.
				sortedModel.fireTableRowsUpdated(tableRow, tableRow);
			}
		}
		catch (Exception e)
		{
			Trace.logError("JPanelSettingsServers:popModifyNameDialog", "Error on Dialog.", e);
		}
	} // End of popModifyNameDialog(Object)

	private void doActionResyncButton()
	{
		// The wizard is started on its own thread; if it cannot start, the user gets a message on
		// the main frame.
		Thread t = new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						CpsResyncWizard.showWizard(m_acController);
					}
					catch (Exception e)
					{
						String msg = resources.getString(
								"JPanelSettingsServers_Could_not_start_the");
						Message.show(m_acController.getMainFrame(), msg);
					}
				}
			}, "CpsResyncThread");
		t.start();
	} // End of doActionResyncButton()

	/**
	 * Handles the broadcaster events registered in createPanelComponents() by reloading the rows.
	 */
	public void doHandleEvent(Object source, int eventId)
	{
		Trace.logInfo("CPS AMP:JPanelSettingsServers", 
				"Received event ID="+eventId);
		do
		{
			// Events are ignored while the panel is hidden, and the status is set to UNINITIALIZED instead.
			// initialize() reloads the data anyway.
			if (isVisible())
			{
				try
				{
					// A successful reload leaves m_nState unchanged.
					getConnectionPathInformation();
					break;
				}
				catch (ExceptionRequestFailed e)
				{
					Trace.logError("JPanelSettingsServer", 
							"doHandleEvent("+source+","+eventId+")", e);
					// With strictMode nonzero, a failed reload also sets the status to UNINITIALIZED.
					if (CpsPortInfo.strictMode == 0)
						break;
				}
			}
			// Reached when the panel is hidden, or when a reload fails while strictMode is
			// nonzero.
			m_nState = UNINITIALIZED;
		} while (false);
	}
}
