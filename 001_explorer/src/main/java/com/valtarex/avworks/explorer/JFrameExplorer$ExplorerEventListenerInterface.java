package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.StringUtilities;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Listener for database events that affect the contents of the explorer frame.
 */
class ExplorerEventListenerInterface
	implements InterfaceAVWorksEventBroadcasterListener
{
	/** The explorer frame this listener updates. */
	private final JFrameExplorer explorer;

    /**
     * Instantiate a new event listener.
     */
    ExplorerEventListenerInterface(JFrameExplorer explorer)
    {
        this.explorer = explorer;        
    }

	/**
	 * Dispatches a broadcast event to its handler.
	 */
	public synchronized void doHandleEvent(Object o, int eventID)
	{
        // Each case that changes the view disables the menus and components around its handler,
        // and the handler catches its own ExceptionRequestFailed. Event 5 is the exception: it
        // manages the enabled state itself, and only disables on failed initialization.
        Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent", "Received event ID="+eventID+":"+o);

		// The method is synchronized, so events from several threads are handled one at a time on
		// this listener.
		switch(eventID)
		{
		// Event IDs are plain integers from the broadcaster. The groupings below decide which
		// handler each ID reaches.
		case 4:
			explorer.disableMenuAndComponents();
			handleCustomFieldLabelsModifiedEvent(o);
			explorer.enableMenuAndComponents();
			break;

		case 5:
			handleDatabaseLoadedEvent(o);
			break;

        case 7:
        case 9:
            explorer.disableMenuAndComponents();
            handleUnitsAddedEvent(o);
			explorer.enableMenuAndComponents();
            break;

        case 2:
        case 3:
        case 11:
            explorer.disableMenuAndComponents();
            handleUnitsModifiedEvent(o);
			explorer.enableMenuAndComponents();
            break;

        case 6:
        case 8:
            explorer.disableMenuAndComponents();
            handleUnitsDeletedEvent(o);
			explorer.enableMenuAndComponents();
            break;

        case 12:
            explorer.disableMenuAndComponents();
            handleFolderModifiedEvent(o);
			explorer.enableMenuAndComponents();
            break;

        case 13:
            explorer.disableMenuAndComponents();
            handleServersMergedEvent(o);
			explorer.enableMenuAndComponents();
            break;

        default:
			Trace.logInfo("ExplorerEventListenerInterface:doHandleEvent",
						  "Unrecognized event ID will be ignored");
            break;
		}
	}

	/**
	 * Called when the custom fields labels have been modified.
	 */
	private void handleCustomFieldLabelsModifiedEvent(Object o)
	{
		Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
                      "Handling Custom Labels Modified event");

		if(o == null)
		{
			Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
						  "The event object is null, was expecting int[]");
			return;
		}

		if(!(o instanceof int[]))
		{
			Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
						  "Incorrect event object, was expecting int[]");
			return;
		}

		try
		{
			Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
						  "Updating the custom field labels cache");

			// Update our cache of the custom fields labels and
			// update the headers of our table model as well.

			boolean customField1Changed = false;
			boolean customField3Changed = false;
			boolean customFieldLabelsChangedThatAffectServers = false;

			String [] columnHeaders = null;
            List selectedUnits = null;

			// The header rebuild holds the customFieldsLabels lock, the same lock every other
			// handler takes. This keeps the label cache and the table headers consistent with each
			// other.
			synchronized(explorer.customFieldsLabels)
			{
				// Refresh this cache.
				explorer.refreshCustomFieldsLabelsCache();

				// Update the headers of the table model, using default
				// labels for the custom fields.
				columnHeaders = new String [] { JFrameExplorer.resourceManager.getString("JFrameExplorer_Name"),
												JFrameExplorer.resourceManager.getString("JFrameExplorer_Type"),
												explorer.getDefaultCustomFieldLabel(0, true),
												explorer.getDefaultCustomFieldLabel(1, true),
												explorer.getDefaultCustomFieldLabel(2, true) };

                // Grab all units which are currently selected by the user,
                // so the selection can be restored after the header change.
                selectedUnits = explorer.unitListModel.getSelectedUnits();
				
				// Selected units are captured before the headers change, then restored. The
				// selection listener is off during both steps, so the restore does not look like a
				// new user selection.
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
							  "Updating the headers in the table model");

                // Detach the selection listener while the headers and selection change.
                explorer.unitTable.getSelectionModel().removeListSelectionListener(explorer.myListSelectionListener);

				explorer.unitListModel.setColumnHeaders(columnHeaders);

                explorer.unitListModel.selectUnits(selectedUnits);

                explorer.unitTable.getSelectionModel().addListSelectionListener(explorer.myListSelectionListener);
			}

            // Find out which fields's labels were changed.
			int [] customFieldIDs = (int [])o;
			// ID 1 maps to customField1Changed, ID 2 to customField3Changed, and ID 3 to the
			// server-related flag. Any other ID is ignored. An empty array leaves all flags false,
			// so only the header refresh above happens.
			for(int i = 0; i < customFieldIDs.length; i++)
			{
				if(customFieldIDs[i] == 1)
				{
					customField1Changed = true;
				}
				else if(customFieldIDs[i] == 2)
				{
					customField3Changed = true;
				}
				else if(customFieldIDs[i] == 3)
				{
					customFieldLabelsChangedThatAffectServers = true;
				}
			}

			if(customField1Changed)
			{
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
							  "Updating the Custom Field 1 selector button");

                // Swing components are changed through invokeLater because this handler may not
                // run on the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        explorer.performCustomizeCustomField1();
                    }
                });

				String tooltip =
					JFrameExplorer.resourceManager.getString("JFrameExplorer_MenuStatus_View_CF1");
				tooltip += explorer.getDefaultCustomFieldLabel(0, false);

                // The tooltip is copied into a final local because the anonymous Runnable can only
                // capture final variables.
                final String tip = tooltip;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        explorer.menuItemViewByCF1.setText(tip);
                    }
                });


			}

			// This tooltip includes custom field labels 0 and 2, so it is rebuilt when either the
			// first field or the server-related labels change.
			if(customField1Changed || customFieldLabelsChangedThatAffectServers)
			{
				String tooltip =
					JFrameExplorer.resourceManager.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
				tooltip += explorer.getDefaultCustomFieldLabel(0, true);
				tooltip += ", ";
				tooltip += explorer.getDefaultCustomFieldLabel(2, true);
				tooltip += ", " + BrandingInfo.getServerNameSingular() + ", etc.";
				// MessageFormat replaces placeholders such as {0} with the appliance name. A
				// literal apostrophe in the resource text would be treated as quoting and removed.
				tooltip = MessageFormat.format(tooltip, new Object[] { BrandingInfo.getApplianceNameSingular() } );

                final String tip = tooltip;

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        explorer.menuItemEditAssignCf2Cf3AndCustomText.setText(tip);
                    }
                });

			}

			// View mode 3 shows the custom field values in the tree.
			if( (explorer.viewMode == 3) &&
				(customField1Changed || customField3Changed) )
			{
				// The nodes are renamed in place under the myRoot lock instead of calling
				// updateTreeView, so the existing selection and expansion are kept.
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent",
							  "Updating the Custom Field Labels in the tree");

				// Update the custom field labels in the tree. We do not
				// need to update the tree completely. Just change the names
				// of the nodes that represent the custom values.

				synchronized(explorer.myRoot)
				{
					explorer.updateCustomFieldLabelsInNames
							(customField1Changed, customField3Changed);
                    
					explorer.updateGroupTreeUI();
				}
			}
		}
		catch(ExceptionRequestFailed e)
		{
			// Any failure after the instanceof check falls through to a single user message.
			// Buttons and menu items already updated are left as they are.
			String msg =
				JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_not_update_the");
			Message.show(explorer, msg);
		}
	}

	/**
	 * Called when some units have been added.
	 * Update the list of folders and the view.
	 * The parameter (UnitInfo[]) specifies which units have been added.
	 */
	private void handleUnitsAddedEvent(Object o)
	{
		// A cast failure on o throws ClassCastException, which is not caught here. Only
		// ExceptionRequestFailed produces the error message.
		Trace.logInfo("handleDatabaseModifiedEvent", "Handling Unit Added event");

		try
		{
			UnitInfo [] units = (UnitInfo [])o;

			Trace.logInfo("JFrameExplorer.handleUnitsAddedEvent",
						  "Adding units " + StringUtilities.arrayToString(units));

			synchronized(explorer.customFieldsLabels)
			{
				// The tree is refreshed only while the group pane is visible and the view is not
				// the folder view (mode 4). Adding units does not change which folders exist.
				if(explorer.groupSelectorPane.isVisible())
				{
					// View mode 4 is the folder view.
					if( (explorer.viewMode != 4) )
					{
						// If the updated units becomes part
						// of one of our group, we may need to add
						// to the tree a node for that group.
						updateTreeView();
					}
				}

				// The units are added after the tree refresh, under the same lock, so the table
				// and the tree reflect the same database state.
				explorer.unitListModel.addUnits(units);

				// Update the tooltip all the group servers.
				explorer.processApplianceAndServerGroupTooltips();
				// Tooltips are recomputed after the table change because group and folder tooltips
				// summarize their member units.
				explorer.processFolderTooltips();
			}
		}
		catch(ExceptionRequestFailed e)
		{
			String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Update_View");
			Message.show(explorer, msg);
		}

	}

	/**
	 * Called when some units have been modified.
	 * Update the list of folders and the view.
	 * The parameter (UnitInfo[]) specifies which units have been modified.
	 **/
	private void handleUnitsModifiedEvent(Object o)
	{
		Trace.logInfo("handleUnitsModifiedEvent", "Handling Units Modified event");

		try
		{
			UnitInfo [] units = (UnitInfo [])o;

			synchronized(explorer.customFieldsLabels)
			{
				if(explorer.groupSelectorPane.isVisible())
				{
					if( (explorer.viewMode != 4) )
					{
						// If the updated units becomes part
						// of one of our group, we may need to add
						// to the tree a node for that group.
						updateTreeView();
					}

					// The selected node decides which column header mode applies, so the mode is
					// recalculated after the tree refresh may have changed the selection.
					GspTreeNodeInfo nodeInfo =
						explorer.getSelectedNode();

					// Update the table just in case the column headers changed.
					explorer.unitListModel.setColumnHeaderMode(
							explorer.getColumnHeaderMode(nodeInfo));
				}

				// Update the units.
				explorer.unitListModel.updateUnits(units);
			}
		}
		catch(ExceptionRequestFailed e)
		{
			String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Update_View");
			Message.show(explorer, msg);
		}
	}

    /**
	 * Called when some units are deleted.
	 * Update the list of folders and the view.
	 * The parameter (UnitInfo[]) specifies which units have been removed.
     * @param o - the units that have been removed
	 */
    private void handleUnitsDeletedEvent(Object o)
    {
        Trace.logInfo("handleUnitsDeletedEvent", "Handling Unit Deleted event");

        try
        {
            UnitInfo [] units = (UnitInfo [])o;

            synchronized(explorer.customFieldsLabels)
            {
                if(explorer.groupSelectorPane.isVisible())
                {
                    if( (explorer.viewMode != 4) )
                    {
                        // A group may have lost its last member, so the
                        // tree nodes need to be refreshed.
                        updateTreeView();
                    }
                }

                // Delete the units from the list
                explorer.unitListModel.deleteUnits(units);

                // Update the tooltip all the group servers.
                explorer.processApplianceAndServerGroupTooltips();
                explorer.processFolderTooltips();
            }
        }
        catch(ExceptionRequestFailed e)
        {
            String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Update_View");
            Message.show(explorer, msg);
        }
    }

	/**
	 * Called when some servers have been merged.
	 * Update the list of folders and the view.
	 * The parameter (Map) is keyed by the merged servers.
	 **/
	private void handleServersMergedEvent(Object o)
	{
		Trace.logInfo("handleServersMergedEvent", "Handling Servers Merged event");

		try
		{
			Map serversAndTheirAssociations = (Map)o;

			synchronized(explorer.customFieldsLabels)
			{
				if(explorer.groupSelectorPane.isVisible())
				{
					if( (explorer.viewMode != 4) )
					{
						// If the updated units becomes part
						// of one of our group, we may need to add
						// to the tree a node for that group.
						updateTreeView();
					}
				}

				// Only the map keys are used. They are the merged servers and are removed from the
				// table like deleted units. The map values are ignored here.
				Set sources = serversAndTheirAssociations.keySet();
				// Passing a correctly sized array lets toArray fill it in place. An empty map
				// yields an empty array.
				ServerInfo [] servers = (ServerInfo [])sources.toArray(new ServerInfo[sources.size()]);

				explorer.unitListModel.deleteUnits(servers);

				// Update the tooltip all the group servers.
				explorer.processApplianceAndServerGroupTooltips();
				explorer.processFolderTooltips();
			}
		}
		catch(ExceptionRequestFailed e)
		{
			String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Update_View");
			Message.show(explorer, msg);
		}
	}

	/**
	 * Called when some folder have been modified.
	 * Update the list of folders and the view.
	 */
	private void handleFolderModifiedEvent(Object o)
	{
		// Calling toString() makes a null event object throw here, before any lock is taken or the
		// view is touched.
		Trace.logInfo("handleUnitsModifiedEvent", "Handling Units Modified event");

		try
		{
			// Fails on a null event object.
			o.toString();

			synchronized(explorer.customFieldsLabels)
			{
				if(explorer.groupSelectorPane.isVisible())
				{
					// Unlike the unit handlers, this one refreshes the tree only in the folder
					// view (mode 4), because only folder membership changed.
					if( (explorer.viewMode == 4))
					{
						// The folder view shows the modified folders,
						// so refresh the tree.
						updateTreeView();
					}

					GspTreeNodeInfo nodeInfo =
						explorer.getSelectedNode();

                    // We do not update the table. The list of units
					// has not changed. Only the folders that the units
					// belong to may have changed.
					explorer.unitListModel.setFiltersAndHeaders(
							explorer.getApplianceNodeFilter(),
							explorer.getServerNodeFilter(nodeInfo),
							explorer.getColumnHeaderMode(nodeInfo));

				}
			}
		}
		catch(ExceptionRequestFailed e)
		{
			String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Update_View");
			Message.show(explorer, msg);
		}
	}

    /**
     * Called when the database has been loaded.
     */
	private void handleDatabaseLoadedEvent(Object o)
	{
		try
		{
			Trace.logInfo("handleDatabaseLoadedEvent", "Handling Database Loaded event");

			// Put up the waiting cursor to indicate we are busy.
			explorer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			synchronized(explorer.customFieldsLabels)
			{
                // Initialization happens under the customFieldsLabels lock so other handlers
                // cannot read the table or the label cache while they are only partly built.
                boolean isApplicationInitialized = false;
                
                Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "Initializing database");
                isApplicationInitialized = explorer.initializeDatabaseContent();                

                // If initialization fails, the handler returns early. The finally block still
                // restores the default cursor, and the view mode and display are not set up.
                if(!isApplicationInitialized)
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            explorer.disableMenuAndComponents();
                        }
                    });
                    return;
                }
                                
                // Product installation and NMM setup must follow a successful database
                // initialization and come before the headers and rows are built from the loaded
                // data.
                Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent",
                        "database was initialized -- installing new products");
                
                // Install products from the factory location if needed
                InstallNewProducts.install();
                
                // Ensure only compatible products are showing.
                explorer.updateProductsForInteroperability();

                Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent",
                        "products installed -- initializing NMM's");
                
                // check for installed NMM's
                explorer.initializeNMMs();

                Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent",
                        "NMM's initialized -- updating custom fields");

                // Update the labels and tooltips of the custom field fields.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
        				explorer.updateCustomFieldsLabelsAndTootipsUI();
					}
				});

                // Update the table headers and rows.

				explorer.unitTable.getSelectionModel().removeListSelectionListener(
					explorer.myListSelectionListener);

                // Refresh our cache of the custom fields labels.
                explorer.refreshCustomFieldsLabelsCache();

                // Update the headers of the table model, using default
                // labels for the custom fields.
                String [] columnHeaders = new String [] { JFrameExplorer.resourceManager.getString("JFrameExplorer_Name"),
                                                          JFrameExplorer.resourceManager.getString("JFrameExplorer_Type"),
                                                          explorer.getDefaultCustomFieldLabel(0, true),
                                                          explorer.getDefaultCustomFieldLabel(1, true),
                                                          explorer.getDefaultCustomFieldLabel(2, true) };

                // The headers are set before the rows so the rows are shown with the refreshed
                // labels.
                explorer.unitListModel.setColumnHeaders(columnHeaders);

                // Get the units from the database and update the table with them.
                UnitInfo [] units = UnitsDb.getAllUnits();

                explorer.unitListModel.setTableData(units);
			}

			// The view mode is set outside the lock, and before setupAndDisplayUnits is queued, so
			// the display uses the initial mode.
			explorer.viewMode = explorer.getInitialViewMode();

			// Update the display.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					explorer.setupAndDisplayUnits();
				}
			});
		}
		catch(ExceptionRequestFailed e)
		{
            String msg = JFrameExplorer.resourceManager.getString("JFrameExplorer_Could_Not_Update_View");
			Message.show(explorer, msg);
		}
        finally
        {
            // Remove the waiting cursor.
            explorer.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
	}

	/**
	 * Updates the group tree nodes for the current view mode and restores
	 * the selection.
	 */
	private void updateTreeView()
		throws ExceptionRequestFailed
	{
		// Save the tree selection so we can restore it later.
		DefaultMutableTreeNode previouslySelectedNode = null;

		// All tree reads and writes in this method run while holding myRoot. This is the same lock
		// taken in handleCustomFieldLabelsModifiedEvent when it renames custom field nodes, so the
		// two cannot interleave.
		synchronized(explorer.myRoot)
		{
			// The selection listener is detached so that removing and inserting nodes does not
			// fire selection callbacks partway through. Every exit path below must add it back;
			// the catch block does this before rethrowing.
			explorer.groupTree.removeTreeSelectionListener(
				explorer.customFieldTreeSelectionListener);
            
			// Save the current selection.
			previouslySelectedNode = (DefaultMutableTreeNode)
										explorer.groupTree.getLastSelectedPathComponent();

			// Refresh the nodes in the tree.
			try
			{
				// Only view modes 1, 2 and 3 rebuild nodes here. Any other mode only restores the
				// selection and refreshes the UI.
				switch(explorer.viewMode)
				{
				case 1:
					updateApplianceTreeNodes();
					break;

				case 2:
					updateServerTreeNodes();

					break;

				case 3:
					// Note that updateCustomField1TreeNodes() will
					// call updateCustomField2TreeNodes().
					updateCustomField1TreeNodes();
					break;

				default:
					break;
				}

				// The old selection is matched by object identity, not by name. A node that was
				// removed and then re-added under the same name counts as not found, and the
				// fallback selection applies.
				boolean foundNode = false;
				if(previouslySelectedNode != null)
				{
					// Select the node that was selected.
					Enumeration en = explorer.myRoot.breadthFirstEnumeration();
					while(en.hasMoreElements())
					{
						DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
						if(previouslySelectedNode == node)
						{
							TreePath newSelectedPath = new TreePath(node.getPath());
							explorer.groupTree.setSelectionPath(newSelectedPath);
							foundNode = true;
							break;
						}
					}
				}

				// When the root is hidden, row 0 is the first real node. When the root is shown,
				// row 0 is the root itself, so row 1 is chosen, and only if at least two rows
				// exist.
				if(!foundNode)
				{
					if(!explorer.groupTree.isRootVisible())
					{
						// The root is invisible, select the first row.
						if (explorer.groupTree.getRowCount() >= 1)
							explorer.groupTree.addSelectionRow(0);
					}
					else if (explorer.groupTree.getRowCount() >= 2)
					{
						// Select "All xxx" node.
						explorer.groupTree.addSelectionRow(1);
					}
				}

				// The UI is refreshed before the listener is reattached, so the refresh does not
				// trigger selection handling.
				explorer.updateGroupTreeUI();
				explorer.groupTree.addTreeSelectionListener(
						explorer.customFieldTreeSelectionListener);
			}
			catch (Exception e)
			{
				// Any failure, including a runtime exception from the tree model, reaches callers
				// as ExceptionRequestFailed. The listener is reattached first so the tree keeps
				// responding to clicks.
				Trace.logError("ExplorerEventListenerInterface:updateTreeView",
							   "Caught an exception message="+e.getMessage());

				explorer.groupTree.addTreeSelectionListener(
						explorer.customFieldTreeSelectionListener);
				throw new ExceptionRequestFailed();
			}
		}
	}

	/**
	 * Updates the appliance nodes in the group tree.
	 */
	private void updateApplianceTreeNodes()
		throws ExceptionRequestFailed
	{
		// First, update the appliance types.
		String [] applianceTypes =
			UnitsDb.getUniqueApplianceTypes();

		// Find what appliance types are currently in the tree.
		Vector applianceTypesInUse = new Vector();

		// Remove from the tree the appliance nodes for which we do not have
		// any appliances of that type in our list.
		Enumeration en = explorer.myRoot.breadthFirstEnumeration();
		Vector removeNodes = new Vector();
		while(en.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
			Object userObject = node.getUserObject();
			// Nodes without GspTreeNodeInfo, such as the root, are skipped.
			if( (userObject == null) ||
				!(userObject instanceof GspTreeNodeInfo) )
			{
				// Nothing to do in that case.
				// This is the root or some other meaningless node.
				continue;
			}

			GspTreeNodeInfo nodeInfo = (GspTreeNodeInfo)userObject;

			// Check if its an appliance type node.
			if(nodeInfo.getType() != 3)
			{
				continue;
			}

			String name = nodeInfo.getName();
			boolean in = false;
			int i = 0;
			while(i < applianceTypes.length)
			{
				if(name.equals(applianceTypes[i]))
				{
					// The node is valid, keep it.
					in = true;
					break;
				}
				++i;
			}

			if(!in)
			{
				// The appliance is not in our database anymore, prepare to
				// remove it from the tree.
				removeNodes.addElement(node);
			}
			// The name is recorded even when the node is queued for removal. That value is absent
			// from the fresh list anyway, so the add loop below is not affected.
			applianceTypesInUse.addElement(name);
		}

		// Now remove all these nodes from the tree immediately.
		DefaultTreeModel defaultTreeModel = (DefaultTreeModel)explorer.groupTree.getModel();
		// Nodes are removed after the enumeration ends, because removing nodes while a
		// breadth-first enumeration is running would disturb it.
		while(!removeNodes.isEmpty())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)removeNodes.remove(0);
			defaultTreeModel.removeNodeFromParent(node);
		}

		// Only values missing from the tree get a new node. The result is one node per distinct
		// value, and duplicates are never added again.
		for(int i = 0; i < applianceTypes.length; ++i)
		{
			boolean keepThisNode = false;
			String applianceType = applianceTypes[i];

			for(int j = 0; j < applianceTypesInUse.size(); ++j)
			{
				String s = (String)applianceTypesInUse.elementAt(j);
				if(applianceType.equals(s))
				{
					keepThisNode = true;
					break;
				}
			}

			if(!keepThisNode)
			{
				// Add the appliance type node to the tree.
				GspTreeNodeInfo nodeInfo = new GspTreeNodeInfo(
										   3,
										   applianceType);
				DefaultMutableTreeNode applianceNode1 =
					new DefaultMutableTreeNode(nodeInfo);
				// insertTreeNodeInOrder places the node among the root's children instead of
				// appending it at the end.
				explorer.insertTreeNodeInOrder(explorer.myRoot, applianceNode1);
			}
		}
	}

	/**
	 * Updates the server nodes in the group tree.
	 */
	private void updateServerTreeNodes()
		throws ExceptionRequestFailed
	{
		// First, update the server types.
		String [] serverTypes =
			UnitsDb.getUniqueServerTypes();

		// Find what server types are currently in the tree.
		Vector serverTypesInUse = new Vector();

		// Remove from the tree the server nodes for which we do not have
		// any servers of that type in our list.
		Enumeration en = explorer.myRoot.breadthFirstEnumeration();
		Vector removeNodes = new Vector();
		while(en.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
			Object userObject = node.getUserObject();
			if( (userObject == null) ||
				!(userObject instanceof GspTreeNodeInfo) )
			{
				// Nothing to do in that case.
				// This is the root or some other meaningless node.
				continue;
			}

			GspTreeNodeInfo nodeInfo = (GspTreeNodeInfo)userObject;

			// Check if its a server type node.
			if(nodeInfo.getType() != 6)
			{
				continue;
			}

			String name = nodeInfo.getName();
			boolean in = false;
			int i = 0;
			while(i < serverTypes.length)
			{
				if(name.equals(serverTypes[i]))
				{
					// The node is valid, keep it.
					in = true;
					break;
				}
				++i;
			}

			if(!in)
			{
				// The server type is not in our database anymore, prepare to
				// remove it from the tree.
				removeNodes.addElement(node);
			}
			serverTypesInUse.addElement(name);
		}

		// Now remove all these nodes from the tree immediately.
		DefaultTreeModel defaultTreeModel = (DefaultTreeModel)explorer.groupTree.getModel();
		while(!removeNodes.isEmpty())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)removeNodes.remove(0);
			defaultTreeModel.removeNodeFromParent(node);
		}

		for(int i = 0; i < serverTypes.length; ++i)
		{
			boolean keepThisNode = false;
			String serverType = serverTypes[i];

			for(int j = 0; j < serverTypesInUse.size(); ++j)
			{
				String s = (String)serverTypesInUse.elementAt(j);
				if(serverType.equals(s))
				{
					keepThisNode = true;
					break;
				}
			}

			if(!keepThisNode)
			{
				// Add the server type node to the tree.
				GspTreeNodeInfo nodeInfo = new GspTreeNodeInfo(
										   6,
										   serverType);
				DefaultMutableTreeNode serverNode1 =
					new DefaultMutableTreeNode(nodeInfo);
				explorer.insertTreeNodeInOrder(explorer.myRoot, serverNode1);
			}
		}
	}

	/**
	 * Updates the custom field #1 nodes in the group tree.
	 */
	private void updateCustomField1TreeNodes()
		throws ExceptionRequestFailed
	{
		// First, update the custom field #1 values.
		String [] cf1Values = UnitsDb.getUniqueCustomField1Values();

		// Find what custom field #1 values are currently in the tree.
		Vector cf1ValuesInUse = new Vector();

		// Remove from the tree the custom field #1 nodes whose value
		// is not used anymore.
		Enumeration en = explorer.myRoot.children();
		Vector removeNodes = new Vector();
		while(en.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
			Object userObject = node.getUserObject();
			if( (userObject == null) ||
				!(userObject instanceof GspTreeNodeInfo) )
			{
				// Nothing to do in that case.
				// This is the root or some other meaningless node.
				continue;
			}

			GspTreeNodeInfo nodeInfo = (GspTreeNodeInfo)userObject;

			// Check if its a custom field #1 node.
			if(nodeInfo.getType() != 9)
			{
				continue;
			}

			String name = nodeInfo.getName();
			boolean in = false;
			int i = 0;
			while(i < cf1Values.length)
			{
				if(name.equals(cf1Values[i]))
				{
					// The node is valid, keep it.
					in = true;
					break;
				}
				++i;
			}

			if(!in)
			{
				// The value is not in our database anymore, prepare to
				// remove it from the tree.
				removeNodes.addElement(node);
			}
			cf1ValuesInUse.addElement(name);
		}

		// Now remove all these nodes from the tree immediately.
		DefaultTreeModel defaultTreeModel = (DefaultTreeModel)explorer.groupTree.getModel();
		while(!removeNodes.isEmpty())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)removeNodes.remove(0);
			defaultTreeModel.removeNodeFromParent(node);
		}

		for(int i = 0; i < cf1Values.length; ++i)
		{
			boolean keepThisNode = false;
			String serverType = cf1Values[i];

			for(int j = 0; j < cf1ValuesInUse.size(); ++j)
			{
				String s = (String)cf1ValuesInUse.elementAt(j);
				if(serverType.equals(s))
				{
					keepThisNode = true;
					break;
				}
			}

			if(!keepThisNode)
			{
				// Add the custom field #1 node to the tree.
				GspTreeNodeInfo nodeInfo = new GspTreeNodeInfo(
										   9,
										   serverType);
				DefaultMutableTreeNode cf1Node =
					new DefaultMutableTreeNode(nodeInfo);
				explorer.insertTreeNodeInOrder(explorer.myRoot, cf1Node);

                // Add the "All Servers" node below the cf1 node.
                String serversLabel = explorer.getDefaultCustomFieldLabel(1, false);
                // Each new custom field 1 node gets a type 10 "All" child that stores its parent
                // value under "Custom Field 1 Value". Existing custom field 1 nodes are not given
                // a new one.
                GspTreeNodeInfo serverNodeInfo = new GspTreeNodeInfo(
                                           10,
                                           JFrameExplorer.resourceManager.getString("JFrameExplorer_All") +
                                           " " + serversLabel);

                serverNodeInfo.putValue("Custom Field 1 Value", serverType);

                DefaultMutableTreeNode serverNode =
                    new DefaultMutableTreeNode(serverNodeInfo);
                // The "All" node is always added last.
                cf1Node.add(serverNode);
			}
		}

        // Update the "Custom Field 2" list.
        updateCustomField2TreeNodes();
	}

	/**
	 * Updates the custom field #2 nodes in the group tree.
	 */
	private void updateCustomField2TreeNodes()
		throws ExceptionRequestFailed
	{
		// Look in each custom field node for removed values of custom field #2.
		Enumeration en = explorer.myRoot.children();
		while(en.hasMoreElements())
		{
			// Get a custom field 1 node.
			DefaultMutableTreeNode nodeCf1 = (DefaultMutableTreeNode)en.nextElement();
			Object userObjectCf1 = nodeCf1.getUserObject();
			if( (userObjectCf1 == null) ||
				!(userObjectCf1 instanceof GspTreeNodeInfo) )
			{
				// Nothing to do in that case.
				// This is the root or some other meaningless node.
				continue;
			}
			GspTreeNodeInfo nodeInfoCf1 = (GspTreeNodeInfo)userObjectCf1;

			// Check if its a custom field #1 node.
			if(nodeInfoCf1.getType() != 9)
			{
				continue;
			}

			String labelCf1 = nodeInfoCf1.getName();
			// Custom field 2 values are fetched per custom field 1 value, so the same custom field
			// 2 value can appear under several parents.
			String [] cf2Values =
				UnitsDb.getUniqueCustomField2Values(labelCf1);

			// Find what custom field #2 values are currently in the tree.
			Vector cf2ValuesInUse = new Vector();

			// Remove from the tree the custom field #2 nodes whose value
			// is not used anymore.
			Enumeration enCf2 = nodeCf1.children();
			Vector removeNodes = new Vector();
			while(enCf2.hasMoreElements())
			{
				DefaultMutableTreeNode nodeCf2 = (DefaultMutableTreeNode)enCf2.nextElement();
				Object userObjectCf2 = nodeCf2.getUserObject();
				if( (userObjectCf2 == null) ||
					!(userObjectCf2 instanceof GspTreeNodeInfo) )
				{
					// Nothing to do in that case.
					// This is the root or some other meaningless node.
					continue;
				}

				GspTreeNodeInfo nodeInfoCf2 = (GspTreeNodeInfo)userObjectCf2;

				// Check if its a custom field #2 node.
				if(nodeInfoCf2.getType() != 11)
				{
					continue;
				}

				String name = nodeInfoCf2.getName();
				boolean in = false;
				int i = 0;
				while(i < cf2Values.length)
				{
					if(name.equals(cf2Values[i]))
					{
						// The node is valid, keep it.
						in = true;
						break;
					}
					++i;
				}

				if(!in)
				{
					// The value is not in our database anymore, prepare to
					// remove it from the tree.
					removeNodes.addElement(nodeCf2);
				}
				cf2ValuesInUse.addElement(name);
			}

			// Now remove all these nodes from the tree immediately.
			DefaultTreeModel defaultTreeModel = (DefaultTreeModel)explorer.groupTree.getModel();
			while(!removeNodes.isEmpty())
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)removeNodes.remove(0);
				defaultTreeModel.removeNodeFromParent(node);
			}

			for(int i = 0; i < cf2Values.length; ++i)
			{
				boolean keepThisNode = false;
				String serverType = cf2Values[i];

				for(int j = 0; j < cf2ValuesInUse.size(); ++j)
				{
					String s = (String)cf2ValuesInUse.elementAt(j);
					if(serverType.equals(s))
					{
						keepThisNode = true;
						break;
					}
				}

				if(!keepThisNode)
				{
					// Add the custom field #2 node to the tree.
					GspTreeNodeInfo nodeInfoCf2 = new GspTreeNodeInfo(
											   11,
											   serverType);
                    // The parent's custom field 1 value is stored on the child, so the child node
                    // alone identifies both levels.
                    nodeInfoCf2.putValue("Custom Field 1 Value", labelCf1);

					DefaultMutableTreeNode cf2Node =
						new DefaultMutableTreeNode(nodeInfoCf2);
					explorer.insertTreeNodeInOrder(nodeCf1, cf2Node);
				}
			}
		}
	}
}
