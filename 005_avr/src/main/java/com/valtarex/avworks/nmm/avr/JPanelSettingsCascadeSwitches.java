/*
 * Settings panel that lists the cascade switches of one AVR appliance and lets the user assign
 * each RIP to one of them. initialize rebuilds everything in order: it drops the old listeners,
 * sets up both tables, loads the switches whose names encode this appliance as parent, fetches RIP
 * info and builds the assign rows and combo items, then re-adds the button listeners. Add, Modify
 * and Delete, and combo picks made through the item listener, change only the in-memory models and
 * mark the panel modified. applyValues writes the result to the appliance, interface and server
 * databases and broadcasts change events, and the broadcaster's callback re-initializes the panel.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

class JPanelSettingsCascadeSwitches extends JPanelAmpPanel implements InterfaceAVWorksEventBroadcasterListener 
{
	/**
	 * Shared static bundle; the item listener reads it too, to compare combo picks and format its
	 * error texts.
	 */
	static ResourceManager resources = ResourceManager.getManager(zkmToString(""));
	protected static int sortOrderNone = 0;
	/**
	 * Feature set passed to setAvctStdTableFeatures for both tables in jbInit.
	 */
	protected static int tableFeaturesStd = 1;
	JLabel headerLabel = new JLabel();
	JScrollPane assignScrollPane = new JScrollPane();
	JLabel assignLabel = new JLabel();
	JScrollPane existingScrollPane = new JScrollPane();
	JButton modifyButton = new JButton();
	JButton deleteButton = new JButton();
	JButton addButton = new JButton();
	GridBagLayout gridBagLayout = new GridBagLayout();
	/**
	 * Holds the AvrSwitchInfo list; applyValues and the dialogs treat it as the working copy, and
	 * it reaches the database only on apply.
	 */
	AbstractTableModelExistingSwitches existingSwitchesModel = new AbstractTableModelExistingSwitches();
	AbstractTableModelAssignSwitches assignSwitchesModel = new AbstractTableModelAssignSwitches();
	JTableValtarex assignTable = new JTableValtarex(assignSwitchesModel);
	JTableValtarex existingTable = new JTableValtarex(existingSwitchesModel);
	/**
	 * Two separate combo instances fill column 2: one draws the cells and the other edits them.
	 * populateAssignSwitchCombo gives both the same items, and only the editor carries the item
	 * listener.
	 */
	JComboBoxCellRenderer assignComboRenderer = new JComboBoxCellRenderer();
	JComboBoxCellRenderer assignComboEditor = new JComboBoxCellRenderer();
	/**
	 * Created in setupAssignSwitchesTable and cleared in removeEventListeners, so repeated
	 * initialize calls leave at most one listener attached.
	 */
	private JPanelSettingsCascadeSwitches$CellRendererItemListener cellRendererItemListener = null;
	/**
	 * RIP info from the last ASMP fetch; updateAssignSwitchTable(false) and enableDisableAddButton
	 * reuse it instead of fetching again.
	 */
	private AvrRipInfo[] ripInfos;
	private JPanelSettingsCascadeSwitches$ExistingSwitchesSelectionListener existingSwitchesSelectionListener = null;
	

	public JPanelSettingsCascadeSwitches() throws ExceptionConstructorFailed 
	{
		super((AmpController)null, AVWorksBranding.getCascadeSwitchName(false), AVWorksBranding.getCascadeSwitchName(false), "", zkmToString(""));
		// Any failure while formatting the description or laying out the components is logged and
		// rethrown as ExceptionConstructorFailed with a branded message.
		try 
		{
			panelDescription = MessageFormat.format(resources.getString(zkmToString("")), AVWorksBranding.getCascadeSwitchName(false));
			jbInit();
		} 
		catch(Exception e) 
		{
			String string = MessageFormat.format(resources.getString(zkmToString("")), AVWorksBranding.getCascadeSwitchName(false));
			logError(string, e);
			throw new ExceptionConstructorFailed(string);
		}
	}

	public JPanelSettingsCascadeSwitches(AmpController ampControl) throws ExceptionConstructorFailed 
	{
		// Same as the no-argument constructor, but hands the given controller to the base class;
		// the rest of the panel reads it through the inherited controller field.
		super(ampControl, AVWorksBranding.getCascadeSwitchName(false), AVWorksBranding.getCascadeSwitchName(false), "", zkmToString(""));
		try 
		{
			panelDescription = MessageFormat.format(resources.getString(zkmToString("")), AVWorksBranding.getCascadeSwitchName(false));
			jbInit();
		} 
		catch(Exception e) 
		{
			String string = MessageFormat.format(resources.getString(zkmToString("")), AVWorksBranding.getCascadeSwitchName(false));
			logError(string, e);
			throw new ExceptionConstructorFailed(string);
		}
	}

	public void createPanelComponents() throws Exception 
	{
		// Runs on every initialize; removeEventListeners, which initialize calls first, takes off
		// the broadcaster registration and the selection listener added here, so they do not pile
		// up.
		setupExistingSwitchesTable();
		setupAssignSwitchesTable();
		AVWorksEventBroadcaster.addListener(this, new int[]{});
	}

	private void setupExistingSwitchesTable() 
	{
		existingTable.getTableHeader().setReorderingAllowed(false);
		existingTable.setShowGrid(false);
		existingTable.setIntercellSpacing(new Dimension(0, 0));
		// The instance is kept in a field so that removeEventListeners can detach this exact
		// listener later.
		existingSwitchesSelectionListener =  new JPanelSettingsCascadeSwitches$ExistingSwitchesSelectionListener(this);
		existingTable.getSelectionModel().addListSelectionListener(existingSwitchesSelectionListener);
	}

	private void setupAssignSwitchesTable() 
	{
		assignTable.setRowSelectionAllowed(false);
		assignTable.getTableHeader().setReorderingAllowed(false);
		assignTable.setShowGrid(false);
		assignTable.setIntercellSpacing(new Dimension(0, 0));
		assignTable.setRowHeight(24);
		assignTable.setRowMargin(5);
		// Column 3 is hidden by forcing its width to 0 while keeping its icon renderer. Mode 1 is
		// JTable.AUTO_RESIZE_NEXT_COLUMN.
		TableColumn column = assignTable.getColumnModel().getColumn(3);
		column.setMinWidth(0);
		column.setMaxWidth(0);
		assignTable.setAutoResizeMode(1);
		column.setCellRenderer(new DefaultTableCellRendererIconName());
		// Column 2 holds the assigned switch: the renderer combo draws it and a DefaultCellEditor
		// wrapping the editor combo edits it.
		column = assignTable.getColumnModel().getColumn(2);
		column.setCellRenderer(assignComboRenderer);
		column.setCellEditor(new DefaultCellEditor(assignComboEditor));
		// A single no-focus renderer instance is shared by columns 0 and 1.
		TableCellRendererNoFocus var_TableCellRendererNoFocus = new TableCellRendererNoFocus();
		assignTable.getColumnModel().getColumn(1).setCellRenderer(var_TableCellRendererNoFocus);
		assignTable.getColumnModel().getColumn(0).setCellRenderer(var_TableCellRendererNoFocus);
		// Only the editor combo gets the listener, so painting cells through the renderer combo
		// never fires switch changes.
		cellRendererItemListener = new JPanelSettingsCascadeSwitches$CellRendererItemListener(this);
		assignComboEditor.addItemListener(cellRendererItemListener);
	}

	private void jbInit() throws Exception 
	{
		String var_StringHeader = AVWorksBranding.getCascadeSwitchName(true);
		Object[] var_StringHeaderObjs = new Object[]{var_StringHeader};
		String var_NewStringHeader = MessageFormat.format(resources.getString(zkmToString("")), var_StringHeaderObjs);
		headerLabel.setText(var_NewStringHeader);
		this.getContentPane().setLayout(this.gridBagLayout);
		String var_StringAssign = AVWorksBranding.getCascadeSwitchName(false);
		Object[] var_StringAssignObjs = new Object[]{var_StringAssign};
		String var_NewStringAssign = MessageFormat.format(resources.getString(zkmToString("")), var_StringAssignObjs);
		assignLabel.setText(var_NewStringAssign);
		modifyButton.setMargin(new Insets(0, 5, 0, 5));
		modifyButton.setText(resources.getString(zkmToString("")));
		deleteButton.setMargin(new Insets(0, 5, 0, 5));
		deleteButton.setText(resources.getString(zkmToString("")));
		addButton.setMargin(new Insets(0, 5, 0, 5));
		addButton.setText(resources.getString(zkmToString("")));
		existingScrollPane.getViewport().setBackground(UIManager.getColor(zkmToString("")));
		existingScrollPane.setPreferredSize(new Dimension(350, 40));
		assignScrollPane.getViewport().setBackground(UIManager.getColor(zkmToString("")));
		assignScrollPane.setPreferredSize(new Dimension(350, 40));
		assignTable.setBackground(UIManager.getColor(zkmToString("")));
		existingTable.setBackground(UIManager.getColor(zkmToString("")));
		// Grid layout: row 0 holds the header, row 1 the assign table across both columns, and row
		// 2 the label. Rows 3 to 5 of column 0 hold the existing table, and column 1 stacks Add
		// (3), Modify (4) and Delete (5). Anchors 17, 18 and 13 are WEST, NORTHWEST and EAST;
		// fills 0, 1 and 2 are NONE, BOTH and HORIZONTAL.
		this.getContentPane().add(headerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 247), 0, 0));
		this.getContentPane().add(assignScrollPane, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.5, 18, 1, new Insets(0, 0, 0, 0), 0, 0));
		assignScrollPane.getViewport().add(assignTable, null);
		this.getContentPane().add(assignLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 0, new Insets(7, 0, 0, 227), 0, 0));
		// weighty 0 here and 0.5 on the assign table means any extra height goes to the assign
		// table.
		this.getContentPane().add(existingScrollPane, new GridBagConstraints(0, 3, 1, 3, 0.5, 0.0, 18, 1, new Insets(0, 0, 0, 11), 0, 0));
		existingScrollPane.getViewport().add(existingTable, null);
		this.getContentPane().add(addButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 13, 2, new Insets(0, 0, 0, 0), 0, 0));
		this.getContentPane().add(deleteButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, 13, 2, new Insets(1, 0, 0, 0), 0, 0));
		this.getContentPane().add(modifyButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 13, 2, new Insets(1, 0, 0, 0), 0, 0));
		assignTable.setAvctStdTableFeatures(tableFeaturesStd);
		assignTable.enableAvctStdTableFeatures();
		existingTable.setAvctStdTableFeatures(tableFeaturesStd);
		existingTable.enableAvctStdTableFeatures();
	}
	
	public boolean initialize() 
	{
		try 
		{
			// Listeners are dropped before the tables are set up again and re-added only at the
			// end, so each listener is attached once per initialize.
			removeEventListeners();
			createPanelComponents();
			// Only switches whose name encodes the controller's appliance as parent are loaded.
			Vector vector = getSwitchesFromDB(controller.getApplianceInfo());
			existingSwitchesModel.setTableData(vector);
			// true forces a fresh RIP fetch over the controller's ASMP connection before the
			// assign rows are built.
			updateAssignSwitchTable(true);
			// New table data leaves nothing selected, so Modify and Delete start disabled; Add
			// depends on whether there is at least one assignable RIP.
			modifyButton.setEnabled(false);
			deleteButton.setEnabled(false);
			enableDisableAddButton();
			assignTable.sortTableData(sortOrderNone);
			existingTable.sortTableData(sortOrderNone);
			addEventListeners();
			return true;
		} 
		catch(ExceptionAsmpRequestFailed e) 
		{
			// An ASMP failure keeps its error code in errorCode; like any other failure, it makes
			// initialize return false.
			errorCode = e.getErrorCode();
			logError(e.getMessage(), e);
			return false;
		} 
		catch(Exception e) 
		{
			logError(e.getMessage(), e);
			return false;
		}
	}

	protected boolean applyValues() 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		boolean modified = false;
		ArrayList arraylist = new ArrayList();
		try 
		{
			Vector vector = existingSwitchesModel.getTableData();
			int i = 0;
			// switches without attached RIPs are dropped once the user confirms
			Vector switchesToKeep = new Vector();  
			// With skipChecks clear, switches that have attached RIPs go into switchesToKeep, and
			// i becomes 1 if any switch has none. For example, with three switches where one has
			// no RIPs, two are kept and the confirmation is shown.
			for(int index = 0; index < vector.size(); index++) 
			{
				AvrSwitchInfo avrswitchinfo = (AvrSwitchInfo)vector.elementAt(index);
				if (bool)
					break;
				if (avrswitchinfo.getAttachedRipIDs().length != 0)
					switchesToKeep.addElement(avrswitchinfo);
				else
					i = 1;
			}
			int keepCount;
			if (bool || i != 0) 
			{
				String var_switchStringUserSingular = AVWorksBranding.getCascadeSwitchName(true);
				String var_dsriqStringUserSingular = AVWorksBranding.getDsrIqName(false);

				Object[] objs = new Object[] { var_switchStringUserSingular,var_dsriqStringUserSingular,var_switchStringUserSingular};
				Object[] objs_notifyIfDuplicated = new Object[] {var_switchStringUserSingular};

				String var_ConfirmMessage = MessageFormat.format(resources.getString(zkmToString("")), objs);  
				String var_title = MessageFormat.format(resources.getString(zkmToString("")), objs_notifyIfDuplicated);
				int confirmDialogReturn = JOptionPaneFixedSize.showConfirmDialog(getParent(),var_ConfirmMessage,var_title,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
				// Declining returns false before any model or database change, so nothing is
				// written.
				if (bool)
					;
				else if (confirmDialogReturn != JOptionPane.YES_OPTION)  
					return false;																
				keepCount = switchesToKeep.size();
			} 
			else
				keepCount = switchesToKeep.size();
			// Despite its name, the array holds the kept switches. It goes to deleteSwitchesFromDB
			// with this appliance's ID, and a true result sets modified; getSwitchForRip then
			// searches the same array.
			AvrSwitchInfo switchInfoToDelete[] = new AvrSwitchInfo[keepCount];
			switchesToKeep.copyInto(switchInfoToDelete);
			// The model is reduced to the kept switches so the table matches what is saved.
			existingSwitchesModel.setTableData(switchesToKeep);
			if (bool
				|| switchInfoToDelete != null) 
			{
				if (bool
					||!AvrDatabaseHelper.deleteSwitchesFromDB(controller.getApplianceInfo().getID(), switchInfoToDelete)) ;
				else
					modified = true; 
			} 
			else 
			{
				switchInfoToDelete = new AvrSwitchInfo[0];
			}
			AvrAssignSwitchInfo[] assignSwitchInfo = assignSwitchesModel.getTableData();
			// One pass per assign row: load the RIP's interface record, then find the kept switch
			// that lists this RIP.
			for(int row = 0; row < assignSwitchInfo.length; row++) 
			{
				AvrAssignSwitchInfo var_AssignSwitchInfo = assignSwitchInfo[row];
				InterfaceInfo var_InterfaceInfo = AvrDatabaseHelper.getInterfaceObjectFromDB((controller.getApplianceInfo()).getID(), var_AssignSwitchInfo.getRipID());
				AvrSwitchInfo var_SwitchInfo = AvrDatabaseHelper.getSwitchForRip(var_AssignSwitchInfo.getRipID(), switchInfoToDelete);
				if (bool)
					break;
				if (bool
					|| var_SwitchInfo != null) 
				{
					int var_SwitchID = var_SwitchInfo.getSwitchID();
					// A switch ID of 0 means the switch has no appliance record yet. It reuses an
					// existing appliance with the same name if there is one, otherwise it creates
					// a new appliance.
					if (!bool
						&& var_SwitchID == 0) 
					{
						if (!bool && AppliancesDb.isNameDefined(var_SwitchInfo.getSwitchName())) 
						{
							// Search expression combines resource text, 0 and the SQL-quoted
							// switch name; the first match supplies the ID.
							String var_searchExpr = new StringBuffer().append(zkmToString("")).append(Integer.toString(0)).append("").append(zkmToString("")).append(zkmToString("")).append(SqlCmd.quote(var_SwitchInfo.getSwitchName())).append("").toString();
							ApplianceInfo var_SwitchApplianceInfo = (AppliancesDb.getAllAppliances(var_searchExpr))[0];
							var_SwitchID = var_SwitchApplianceInfo.getID();
						} 
						else 
						{
							int productid = var_SwitchInfo.getSwitchType(); 
							ProductInfo var_ProductInfo = ProductsDb.getProductInfo(productid);
							// New appliance built from the product record with ID 0;
							// AppliancesDb.add returns the ID actually assigned.
							ApplianceInfo addApplianceInfo = new ApplianceInfo(0, var_SwitchInfo.getSwitchName(), var_ProductInfo.getName(), productid,"","","","",var_ProductInfo.getNmmID(), false);
							var_SwitchID = AppliancesDb.add(addApplianceInfo);
							modified = true;
							int var_PortCount = AvrDatabaseHelper.getSwitchPortCount(productid);
							// Creates one interface per port named by formatChannelName; for
							// example, a port count of 8 adds ports 1 through 8.
							for(int port = 1; port <= var_PortCount; port++)
								InterfacesDb.add(var_SwitchID, AvrDatabaseHelper.formatChannelName(port));
						} 
					}
					// Reads the stored record so its name and product can be compared with the
					// edited switch.
					ApplianceInfo var_SwitchApplianceInfo = AppliancesDb.getApplianceInfo(var_SwitchID);
					if (bool
						|| !var_SwitchApplianceInfo.getName().equals(var_SwitchInfo.getSwitchName())) 
					{
						// After a rename the record is read again, and the fresh copy is queued in
						// arraylist for the modified-appliances event.
						AppliancesDb.rename(var_SwitchID, var_SwitchInfo.getSwitchName());
						var_SwitchApplianceInfo= AppliancesDb.getApplianceInfo(var_SwitchID);
						arraylist.add(var_SwitchApplianceInfo);
						modified = true;
					} 
					// A product change resizes the port list to the new type's port count. For
					// example, going from 16 to 8 ports removes ports 9 to 16, deleting any server
					// linked to each; going from 8 to 16 adds ports 9 to 16. The new product ID
					// and type string are then saved.
					if (bool
						|| var_SwitchApplianceInfo.getProductID() != var_SwitchInfo .getSwitchType()) 
					{
						int var_OldPortCount = AvrDatabaseHelper.getSwitchPortCount(var_SwitchApplianceInfo.getProductID());
						int var_NewPortCount = AvrDatabaseHelper.getSwitchPortCount(var_SwitchInfo.getSwitchType());
						int port;
						if (bool || var_NewPortCount < var_OldPortCount) 
						{
							for(port = var_NewPortCount + 1;port <= var_OldPortCount;port++)
							{
								InterfaceInfo var_PortInterfaceInfo;
								try 
								{
									var_PortInterfaceInfo = AvrDatabaseHelper.getInterfaceObjectFromDB(var_SwitchApplianceInfo.getID(),AvrDatabaseHelper.formatChannelName(port));
								} 
								catch(ExceptionNoValue portNoValue) 
								{
									// A port with no interface record is logged and skipped, and
									// the loop moves on to the next port.
									Trace.logInfo(zkmToString(""), zkmToString(""));
									continue;
								}
								try 
								{
									ServerInfo var_ServerInfo = ServersDb.getServerInfo(var_PortInterfaceInfo.getConnID());
									boolean serverDeleted = AvrDatabaseHelper.deleteServer(var_PortInterfaceInfo.getConnID());
									if (!bool)
										if (serverDeleted) 
										{
											modified = true;
											// Deleted servers are queued with the broadcaster;
											// fireDatabaseServersDeletedEvent at the end announces
											// them.
											UnitInfo[] deletedServers = { var_ServerInfo };  
											AVWorksEventBroadcaster.appendDeletedServers(deletedServers);
										}  
								} 
								catch(ExceptionNoValue serverNoValue) 
								{
									Trace.logInfo(zkmToString(""), zkmToString(""));
								}
								int[] interfaceIDs = { var_PortInterfaceInfo .getID() };
								InterfacesDb.delete(interfaceIDs);
								// The same appliance may be added once per removed or added port;
								// removedDuplicatesAppliances strips the repeats before the event.
								arraylist.add(var_SwitchApplianceInfo);
								modified = true;
							}
						}  
						if (!bool) 
						{
							if (var_NewPortCount > var_OldPortCount) 
							{
								for(port = var_OldPortCount + 1;port <= var_NewPortCount;port++) 
								{
									InterfacesDb.add(var_SwitchApplianceInfo.getID(),AvrDatabaseHelper.formatChannelName(port));
									arraylist.add(var_SwitchApplianceInfo);
									modified = true;
								} 
							} 
							var_SwitchApplianceInfo.setProductID(var_SwitchInfo.getSwitchType());
							var_SwitchApplianceInfo.setType(var_SwitchInfo.getSwitchTypeStr());
							AppliancesDb.modify(var_SwitchApplianceInfo);
						} 
					} 
					// The RIP interface is linked to the switch with connection type 2, the same
					// value getSwitchesFromDB searches for.
					var_InterfaceInfo.setConnID(var_SwitchID);
					var_InterfaceInfo.setConnType(2);
					InterfacesDb.modify(var_InterfaceInfo);
					modified = true;
					if (bool)
						break;
				} 
				else 
				{
					// A RIP with no switch is unlinked (ID 0, type 0) only if it was linked with
					// type 2; interfaces with other connection types are left alone.
					if (bool
						|| (var_InterfaceInfo.getConnType() == 2)) 
					{
						var_InterfaceInfo.setConnID(0);
						var_InterfaceInfo.setConnType(0);
						InterfacesDb.modify(var_InterfaceInfo);
						modified = true;
					}
				} 
			} 
			if (bool) 
			{
			} else {
				// Events fire only when something changed. If only interface links changed,
				// arraylist is empty and the deduplicated array is null.
				if (modified) 
				{
					UnitInfo[] tempArr = removedDuplicatesAppliances(arraylist);
					AVWorksEventBroadcaster.fireDatabaseAppliancesModifiedEvent(tempArr);
					AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
					AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
				} 
			} 
			return true;
		}
		catch(Exception exception) 
		{
			Trace.logError(zkmToString(""), exception
					.getMessage(), exception);
			String var_errMsgString = resources.getString(zkmToString(""));
			Message.show(this,var_errMsgString);
			return false;
		}

	}

	// keeps the first appliance of each ID; returns null when the list is empty
	private UnitInfo[] removedDuplicatesAppliances(ArrayList arrayListAppliances) 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		Object[] elements = arrayListAppliances.toArray();
		int i = 0;
		int index = 0;
		// Each non-null entry nulls every later entry with the same ID and counts itself. For IDs
		// [5, 7, 5, 5], entries 2 and 3 are nulled and i ends at 2; nulled entries break the inner
		// loop at once and are not counted.
		while (index < elements.length)
		{
			ApplianceInfo appliance = (ApplianceInfo)elements[index];
			index++;
			if (bool)
				break;
			int j = index;
			for (; j < elements.length;) 
			{
				if (bool)
					break;
				if (appliance == null)
					break;
				ApplianceInfo appliance2 = (ApplianceInfo)elements[j];
				if (!bool) 
				{
					if (appliance2 != null && appliance.getID() == appliance2.getID())
						elements[j] = appliance2 = null;
					j++;
				}
				if (!bool)
					continue;
			}
			if (appliance != null)
				i++;
			if (bool)
				break;
		}
		if (bool
			|| i != 0) 
		{
			// Copies the survivors in their original order, here [5, 7].
			UnitInfo[] uais = new UnitInfo[i];
			i = 0;
			for(index = 0;index < elements.length;index++) 
			{
				UnitInfo ai = (UnitInfo)elements[index];
				if (!bool) 
				{
					if (ai != null)
						uais[i++] = ai;
					if (bool)
						break;
				}
			}
			return uais;
		}
		return null;
	}

	public void onDestroy() 
	{
		logInfo(zkmToString(""));
		try 
		{
			// ExceptionInvalidArgument from the broadcaster is swallowed so teardown still
			// completes.
			AVWorksEventBroadcaster.removeListener(this);
		} 
		catch(ExceptionInvalidArgument exceptioninvalidargument) {
		}
	}

	public Vector getSwitchesFromDB(ApplianceInfo appArrInfo) throws ExceptionNoValue, ExceptionRequestFailed 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		Vector var_Vector_ExistingSwitches = new Vector();
		try 
		{
			// Loads all appliances matching the search, then keeps those whose name parses to a
			// parent ID equal to the given appliance's ID.
			ApplianceInfo apps[] = AppliancesDb.getAllAppliances(new StringBuffer().append(zkmToString("")).append(Integer.toString(0)).toString());
			for(int i = 0;i < apps.length;i++) 
			{
				int switchParentID = ConnectionPath.parseSwitchNameForParentID(apps[i].getName()); 
				int parentid = appArrInfo.getID();
				if (bool
					|| switchParentID == parentid) 
				{
					Vector portNames = new Vector();
					String[] ports = new String[0];
					try 
					{
						int var_Type = 2;
						StringBuffer var_searchExpr = new StringBuffer();
						// Search built from the parent's ID, connection type 2 and the switch's
						// appliance ID. The names of the interfaces it returns become the switch's
						// port list in AvrSwitchInfo.
						var_searchExpr.append(zkmToString("")).append(Integer .toString(appArrInfo.getID()));
						var_searchExpr.append("");
						var_searchExpr.append(zkmToString("")).append(zkmToString(""));
						var_searchExpr.append(Integer.toString(var_Type)).append("");
						var_searchExpr.append(zkmToString("")).append(zkmToString(""));
						var_searchExpr.append(Integer.toString(apps[i].getID()));
						var_searchExpr.append("");

						InterfaceInfo var_InterfaceInfo[] = InterfacesDb.getInterfaceInfoList(var_searchExpr.toString());
						for(int j = 0;j < var_InterfaceInfo.length;j++) 
						{
							if (bool)
								break;
							portNames.add(var_InterfaceInfo[j].getName());
							if (bool)
								break;
						}
						ports = new String[portNames.size()];
						portNames.copyInto(ports);
					} 
					catch(ExceptionNoValue var_PortNoValue) 
					{
						// A switch with no matching interfaces is still added, with an empty port
						// array.
						Trace.logInfo(zkmToString(""), zkmToString(""));
					}
					var_Vector_ExistingSwitches.add(new AvrSwitchInfo(apps[i].getName(),apps[i].getType(),apps[i].getProductID(),apps[i].getID(),ports));
				}
				if (bool)
					break;
			}
			return var_Vector_ExistingSwitches;
		} 
		catch(ExceptionNoValue var_ExistingSwitchNoValue) 
		{
			// No appliances at all yields an empty list instead of an error; any other failure
			// becomes ExceptionRequestFailed.
			return var_Vector_ExistingSwitches;
		} 
		catch(Exception exception) 
		{
			Trace.logError(zkmToString(""),zkmToString(""));
			throw new ExceptionRequestFailed();
		}
	}

	public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] rips) throws ExceptionRequestFailed 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		Vector var_ExistingSwitchesTableData = existingSwitchesModel.getTableData();
		// The model's switches are copied into an array only so getSwitchForRip can search them;
		// nothing is deleted here.
		AvrSwitchInfo existingSwitchesToDelete[] = new AvrSwitchInfo[var_ExistingSwitchesTableData.size()];
		var_ExistingSwitchesTableData.copyInto(existingSwitchesToDelete);
		Vector assignedSwitches = new Vector();
		try 
		{
			int applianceid = controller.getApplianceInfo().getID();
			StringBuffer var_searchExpr = new StringBuffer();
			var_searchExpr.append(zkmToString("")).append(Integer.toString(applianceid));
			InterfaceInfo[] var_InterfaceInfo = InterfacesDb.getInterfaceInfoList(var_searchExpr.toString());
			for(int i = 0;i < var_InterfaceInfo.length; i++) 
			{
				InterfaceInfo var_PortInterfaceInfo = var_InterfaceInfo[i];
				int ConnectionType = var_PortInterfaceInfo.getConnType();
				if (bool)
					return new AvrAssignSwitchInfo[0];
				// rips connected to a switch or to nothing yet can be assigned; not those of a server
				if (bool
					|| 1 != ConnectionType) 
				{
					// The default text is the resource entry, replaced by the name of the model
					// switch that lists this interface, if any.
					String switchName = resources.getString(zkmToString(""));
					AvrSwitchInfo var_SwitchInfo = AvrDatabaseHelper.getSwitchForRip(var_PortInterfaceInfo.getName(), existingSwitchesToDelete);
					if (!bool
						&& var_SwitchInfo != null)
						switchName = var_SwitchInfo.getSwitchName(); 
					String ripPort = "";
					AvrRipInfo var_Rip = AvrDatabaseHelper.getRipFromRipTbl(var_PortInterfaceInfo.getName(),rips);
					if (bool || var_Rip != null) 
					{
						// The RIP's input port is shown one-based, so input port 0 appears as "1";
						// if no RIP matches, the port column stays blank.
						int ripID = var_Rip.getInputPort() + 1; 
						ripPort = String.valueOf(ripID);
					}

					AvrAssignSwitchInfo var_AssignSwitchInfo = new AvrAssignSwitchInfo(ripPort, var_PortInterfaceInfo.getName(), switchName, false);
					assignedSwitches.add(var_AssignSwitchInfo);
				}
			} 
			AvrAssignSwitchInfo var_AssignSwitchesInfoElements[] = new AvrAssignSwitchInfo[assignedSwitches.size()];
			assignedSwitches.copyInto(var_AssignSwitchesInfoElements);
			return var_AssignSwitchesInfoElements;
		} 
		catch(ExceptionNoValue var_PortNoValue) 
		{
			// ExceptionNoValue from the interface query yields an empty array, which leaves Add
			// disabled.
			return new AvrAssignSwitchInfo[0];
		}
	}

	private void populateAssignSwitchCombo() 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		Vector vector = existingSwitchesModel.getTableData();
		// One slot per switch plus one extra; with 2 switches the array has 3 items and the
		// resource entry sits last, at index 2.
		String[] combeElements = new String[vector.size() + 1];
		int i = 0;
		for(;i < vector.size();) 
		{
			AvrSwitchInfo var_SwitchInfo = (AvrSwitchInfo)vector.elementAt(i);
			if (bool)
				break;
			combeElements[i] = ConnectionPath.parseSwitchName(var_SwitchInfo .getSwitchName());
			i++;
			if (bool)
				break;
		}
		combeElements[vector.size()] = resources.getString(zkmToString(""));
		assignComboRenderer.addItems(combeElements);
		assignComboEditor.addItems(combeElements);
		// Repaints the assign rows so the renderer combo shows the new items.
		assignSwitchesModel.fireTableDataChanged();
	}

	private void updateAssignSwitchTable(boolean getRips) throws ExceptionRequestFailed 
	{
		// false reuses the cached ripInfos; Modify and Delete pass false because they change only
		// switches, not RIPs.
		if (getRips)
			ripInfos = AvrSnmpHelper.getRipInfo(controller.getAsmpConnection());
		AvrAssignSwitchInfo[] assignedSwitches = getAssignedSwitches(ripInfos);
		assignSwitchesModel.setTableData(assignedSwitches);
		populateAssignSwitchCombo();
	}
	
	private void enableDisableAddButton() 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		try 
		{
			// Add is enabled only when at least one interface row could take a switch; any
			// exception also leaves it disabled.
			AvrAssignSwitchInfo[] assignedSwitches = getAssignedSwitches(ripInfos);
			if (bool
				|| assignedSwitches.length > 0) 
			{
				addButton.setEnabled(true);
				if (!bool)
					return;  
			}  
			addButton.setEnabled(false);
		} 
		catch(Exception e) 
		{
			Trace.logError(e.getMessage(),zkmToString(""));
			addButton.setEnabled(false);
		} 
	}

	void jButtonAdd_actionPerformed(ActionEvent event) 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		try 
		{
			Vector vector = existingSwitchesModel.getTableData();
			String[] existingSwitchNames = new String[vector.size()];
			int i = 0;
			while(i < vector.size())
			{
				AvrSwitchInfo var_SwitchInfo = (AvrSwitchInfo)vector.elementAt(i) ;
				if (bool)
					break;
				existingSwitchNames[i] = var_SwitchInfo.getSwitchName();
				i++;
				if (bool)
					break;
			}
			// null takes the place of the switch that Modify passes, so the dialog starts empty;
			// the list of current switch names goes with it.
			JDialogCascadeSwitch jdcs = new JDialogCascadeSwitch(controller.getMainFrame(),controller.getApplianceInfo().getID(),controller.getApplianceInfo().getProductID(), null, existingSwitchNames);
			jdcs.setLocationRelativeTo(this);
			jdcs.show();
			JDialogCascadeSwitch var_JDialogCascadeSwitch;
			if (bool
				|| jdcs.wasOkPressed()) 
			{
				var_JDialogCascadeSwitch = jdcs;
				AvrSwitchInfo var_SwitchInfo = var_JDialogCascadeSwitch.getSwitchInfo();
				// Only the combo items are refreshed; the assign rows are not rebuilt here.
				existingSwitchesModel.addSwitch(var_SwitchInfo);
				populateAssignSwitchCombo();
				setIsModified(true);
			}
		} 
		catch(Exception exception) 
		{
			String tempStr = AVWorksBranding.getCascadeSwitchName(true);
			Object[] tempObjs = new Object[] { tempStr};
			String var_errMsgString = MessageFormat.format(resources.getString(zkmToString("")), tempObjs);
			Message.show(getParent(), var_errMsgString);
		}
	}

	void jButtonModify_actionPerformed(ActionEvent event) 
	{
		boolean bool = AmpControllerAvr.skipChecks;

		try 
		{
			Vector var_Switches = existingSwitchesModel.getTableData();
			String[] var_ExistingSwitches = new String[var_Switches.size()];
			int var_SelectedSwitchNdx;
			for(int indx = 0;indx < var_Switches.size();) 
			{
				AvrSwitchInfo var_SwitchInfo = (AvrSwitchInfo)var_Switches.elementAt(indx);
				if (bool)
					break;
				var_ExistingSwitches[indx] = var_SwitchInfo.getSwitchName();
				indx++;
				if (bool)
					break;
			}
			// Modify is enabled only with exactly one selected row, so getSelectedRow is that row;
			// it is mapped to a model index before the lookup.
			int var_SelectedRow = existingTable.getSelectedRow();
			var_SelectedSwitchNdx = existingTable.mapIndex(var_SelectedRow);
			AvrSwitchInfo var_TempSwitchInfo = existingSwitchesModel.getSwitch(var_SelectedSwitchNdx);
		
			JDialogCascadeSwitch jdcs = new JDialogCascadeSwitch(controller.getMainFrame(), controller.getApplianceInfo().getID(), controller.getApplianceInfo().getProductID(), var_TempSwitchInfo, var_ExistingSwitches);
			jdcs.setLocationRelativeTo(this);
			jdcs.show();
			JDialogCascadeSwitch var_JDialogCascadeSwitch;
			if (bool
				|| jdcs.wasOkPressed()) 
			{
				var_JDialogCascadeSwitch = jdcs;
				AvrSwitchInfo switchInfo = var_JDialogCascadeSwitch.getSwitchInfo();
				// The edited switch replaces the old one at the same index, and the assign rows
				// are rebuilt from the cached RIPs so its new name shows in rows and combo items.
				existingSwitchesModel.setSwitch(var_SelectedSwitchNdx,switchInfo);
				updateAssignSwitchTable(false);
				setIsModified(true);
			}
		} 
		catch(Exception exception) 
		{
			String tempStr = AVWorksBranding.getCascadeSwitchName(true);
			Object[] tempObjs = new Object[] { tempStr};
			String var_errMsgString = MessageFormat.format(resources.getString(zkmToString("")), tempObjs);
			Message.show(getParent(), var_errMsgString);
		}
	}

	void jButtonDelete_actionPerformed(ActionEvent event) 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		int[] selectedRows = existingTable.getSelectedRows();
		if (bool
			|| selectedRows.length == 0) 
		{
			Trace.logInfo(zkmToString(""), zkmToString(""));
		} 
		else 
		{
			try 
			{
				boolean hasAttachedRips = false;
				// Stops at the first selected switch that has attached RIPs; that is enough to
				// choose the longer warning text.
				for(int i = 0;i < selectedRows.length;i++) 
				{
					AvrSwitchInfo var_SwitchInfo = existingSwitchesModel.getSwitch(existingTable.mapIndex(selectedRows[i]));
					String []ripIDF = var_SwitchInfo.getAttachedRipIDs();
					if (bool)
						break;
					if (bool
						|| ripIDF.length > 0) 
					{
						hasAttachedRips = true;
						if (!bool)
							break;
					}
				} 
				String strSingular = AVWorksBranding.getCascadeSwitchName(false);
				Object[] tempObjs = new Object[] { strSingular };
				String var_MsgString = MessageFormat.format(resources.getString(zkmToString("")), tempObjs);
				if (bool || hasAttachedRips) 
				{
					String str_Dsriq=AVWorksBranding.getDsrIqName(false);
					String str_Server=AVWorksBranding.getServerName(false);
					String strPlural=AVWorksBranding.getCascadeSwitchName(true);
					
					tempObjs = new Object[] { strSingular,str_Dsriq, strPlural, str_Server,strPlural};
					var_MsgString = MessageFormat.format(resources.getString(zkmToString("")), tempObjs);
				} 

				int confirmDialogReturn = JOptionPaneFixedSize.showConfirmDialog(getParent(),
								    		var_MsgString,
								    		resources.getString(zkmToString("")),
								    		JOptionPane.YES_NO_OPTION);

				if (bool
					|| confirmDialogReturn == JOptionPane.YES_OPTION) 
				{
					// Every view row is converted to a model index in place before the single
					// deleteSwitch call.
					for(int i = 0;i < selectedRows.length;i++)
					{
						selectedRows[i] = existingTable.mapIndex(selectedRows[i]);
					}
					existingSwitchesModel.deleteSwitch(selectedRows);
					updateAssignSwitchTable(false);
					setIsModified(true);
				}
			} 
			catch(Exception e) 
			{
				String tempStr = AVWorksBranding.getCascadeSwitchName(false);
				Object[] tempObjs = new Object[] { tempStr};
				String var_errMsgString = MessageFormat.format(resources.getString(zkmToString("")), tempObjs);
				Message.show(getParent(), var_errMsgString);
			} 
		}
	}

	public void doHandleEvent(Object var_Source, int EventID) 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		Trace.logInfo(zkmToString(""), zkmToString("") + EventID);
		JPanelSettingsCascadeSwitches switchPanel = this;
		// Only a visible panel reloads at once; a hidden one just has its panelState set to 101.
		if (bool
			|| switchPanel.isVisible()) 
		{
			initialize();
			if (!bool)
				return;  
		}
		switchPanel.panelState = 101;
	}

	public boolean doesModifyAppliance() 
	{
		return false;
	}

	private void addEventListeners() 
	{
		// Each button gets one forwarding listener; removeEventListeners strips all action
		// listeners from these buttons, so paired calls keep exactly one on each.
		modifyButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonModify_actionPerformed(e);
			}
		});
		deleteButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonDelete_actionPerformed(e);
			}
		});
		addButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				jButtonAdd_actionPerformed(e);
			}
		});
	}
	
	private void removeEventListeners() throws Exception 
	{
		boolean bool = AmpControllerAvr.skipChecks;
		logInfo(zkmToString(""));
		// Detaches the broadcaster, selection and item listeners, then removes every action
		// listener from all three buttons, including any added outside addEventListeners.
		AVWorksEventBroadcaster.removeListener(this);
		existingTable.getSelectionModel().removeListSelectionListener(existingSwitchesSelectionListener);
		existingSwitchesSelectionListener = null;
		if(!bool)
		{
			if (cellRendererItemListener != null) 
			{
				assignComboEditor.removeItemListener(cellRendererItemListener);
				cellRendererItemListener = null;
			} 
		}
		ActionListener[] actionListeners = modifyButton.getActionListeners();
		
		for(int i = 0;i < actionListeners.length;i++) 
		{
			modifyButton.removeActionListener(actionListeners[i]);
			if (bool)
				break;
		}
		if(!bool)
		{
			actionListeners = deleteButton.getActionListeners();
		}
		
		for(int i = 0;i < actionListeners.length;i++) 
		{
			deleteButton.removeActionListener(actionListeners[i]);
			if (bool)
				break;
		}
		if(!bool)
		{
			actionListeners = addButton.getActionListeners();
		}
		
		for(int i = 0;i < actionListeners.length;i++) 
		{
			addButton.removeActionListener(actionListeners[i]);
			if (bool)
				break;
		}
	}

	// controller access for the combo box item listener
	static AmpController getControllerForRemovedRip(JPanelSettingsCascadeSwitches panel)
	{
		// All three accessors return the same controller field; they differ only in which step of
		// the item listener calls them.
		return panel.controller;
	}

	static AmpController getControllerForSelectedSwitch(JPanelSettingsCascadeSwitches panel)
	{
		return panel.controller;
	}

	static AmpController getControllerForPreviousSwitch(JPanelSettingsCascadeSwitches panel)
	{
		return panel.controller;
	}

	// decodes an encoded string constant
	private static String zkmToString(String string)
	{
		StringBuilder result = new StringBuilder();
		final char[] charArray = string.toCharArray();
		// Same XOR scheme as the listener's copy but with a different five-character key, so
		// strings from one cannot be read with the other.
		for(int i = 0,len = charArray.length;i < len;i++)
		        result.append((char) (charArray[i] ^ ((char) (i % 5) == 0 ? 'x' : (char) (i % 5) == 1 ? 'y' : (char) (i % 5) == 2 ? '+' : (char) (i % 5) == 3 ? 'N' :'c')));
		  return result.toString();
	}
}
