package com.valtarex.avworks.explorer;
import com.valtarex.avworks.services.InterfaceAVWorksEventBroadcasterListener;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JFrameExplorer extends JFrame {

	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	JMenuBar jMenuBar1 = new JMenuBar();

	// ////////
	// / PANELS
	// ////////

	JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();

	JTree jTreeGroups = new JTree();

	AbstractTableModelUnitList m_atmul;

	JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Export"),
			jLabelStatus);
	JMenuItemStatus jMenuItemDatabaseSave = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Save"), jLabelStatus);
	JMenuItemStatus jMenuItemDatabaseLoad = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Load"), jLabelStatus);
	JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus();
	JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();

	private int m_nSelectedView = 1;

	private JPanelSelector m_jpsVspSelector = null;

	private DefaultMutableTreeNode m_dmtnRootNode = null;

	private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

	private Object m_objectUpdateUnitListLock = new Object();

	private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;

	private class ExplorerEventListenerInterface implements InterfaceAVWorksEventBroadcasterListener {
		private void handleCustomFieldLabelsModifiedEvent(Object objectHint) {
			Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Handling Custom Labels Modified event");
			if (objectHint == null) {
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "The event object is null, was expecting int[]");
			} else if (!(objectHint instanceof int[])) {
				Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Incorrect event object, was expecting int[]");
			} else {
				final int[] anLabelIndex = (int[]) objectHint;
				try {
					boolean bUpdateCF1 = false;
					boolean bUpdateCF2 = false;
					boolean bUpdateCF3 = false;
					final String szMsgTemplateViewCF1;
					final String szMsgTemplateEditAssignTo;
					final String szApplianceNameSingular;
					final String szServerNameSingular;
					final String szCF1LabelPlural;
					// Each label is finalized once here and read later on the event thread, so the
					// anonymous Runnables below can capture it; only the labels the triggering
					// flags need are assigned.
					final String szCF1LabelSingular;
					final String szCF3LabelSingular;


					Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the custom field labels cache");
					// The cache refresh and header rewrite share the unit-list lock with the unit
					// add, modify and delete handlers, so the table model is never rebuilt while
					// one of them is changing rows.
					synchronized (m_objectUpdateUnitListLock) {
						updateCustomFieldLabelsCache();
						String[] szColumnHeaderData = new String[] {res.getString("JFrameExplorer_Name"), res.getString("JFrameExplorer_Type"),
								getCustomFieldLabel(0, true), getCustomFieldLabel(1, true),
								getCustomFieldLabel(2, true)};
						List luuiCurrentSelection = m_atmul.getSelectedUnits();
						Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the headers in the table model");
						// Detached while headers are replaced so the selection churn from
						// setColumnHeaders does not reach the unit-list listener; the prior
						// selection is then restored and the listener reattached.
						jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
						m_atmul.setColumnHeaders(szColumnHeaderData);
						m_atmul.selectUnits(luuiCurrentSelection);
						jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
					}

					// now take a look at the incoming event, and see what we need to do
					for (int x = 0; x < anLabelIndex.length; x++) {
						if (anLabelIndex[x] == 1) { // update CF1
							bUpdateCF1 = true;
						} else if (anLabelIndex[x] == 2) { // update CF2
							bUpdateCF2 = true;
						} else if (anLabelIndex[x] == 3) { // update CF3
							bUpdateCF3 = true;
						}
					}
					if (bUpdateCF1) {
						Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field 1 selector button");
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									m_jpsVspSelector.setSelectorText(3,
											getCustomFieldLabel(0, false));
								} catch (ExceptionInvalidArgument f) {
									// ignored
								}
							}
						});
						// and update the menu on the menu bar...
						szMsgTemplateViewCF1 = res.getString("JFrameExplorer_MenuStatus_View_CF1");
						szCF1LabelPlural = getCustomFieldLabel(0, false);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szMsgTemplateViewCF1,
										new Object[] {szCF1LabelPlural}));
								jRadioButtonMenuItemViewCF1.setText(szCF1LabelPlural);
							}
						});
					}
					// The Assign To status text names both CF1 and CF3, so a change to either
					// label rebuilds it; a CF2 change alone leaves it untouched.
					if (bUpdateCF1 || bUpdateCF3) {
						// update assign to menu...
						szMsgTemplateEditAssignTo = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
						szCF1LabelSingular = getCustomFieldLabel(0, true);
						szCF3LabelSingular = getCustomFieldLabel(2, true);
						szServerNameSingular = BrandingInfo.getServerNameSingular();
						szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								jMenuItemEditAssignTo.setStatusText(MessageFormat.format(szMsgTemplateEditAssignTo, new Object[] {
										szApplianceNameSingular, szServerNameSingular, szCF1LabelSingular, szCF3LabelSingular}));
							}
						});
					}
					// Tree nodes only carry custom-field labels in view 3, so the tree and title
					// bar are refreshed only there and only for CF1 or CF2 changes.
					if (m_nSelectedView == 3 && (bUpdateCF1 || bUpdateCF2)) {
						synchronized (m_dmtnRootNode) {
							Trace.logInfo("handleCustomFieldLabelsModifiedEvent", "Updating the Custom Field Labels in the tree");
							updateCustomFieldLabelsInTreeNodes(bUpdateCF1, bUpdateCF2);
							updateUnitSelectorPaneTitlebar();
						}
					}
				} catch (ExceptionRequestFailed f) {
					String szMsg = res.getString("JFrameExplorer_Could_not_update_the");
					Message.show(JFrameExplorer.this, szMsg);
				}
			}
		}

		private void handleUnitsAddedEvent(Object objectHint) {
			Trace.logInfo("handleDatabaseModifiedEvent", "Handling Unit Added event");
			try {
				// The cast assumes the hint is a UnitInfo array; any other type throws
				// ClassCastException, which the ExceptionRequestFailed handler below does not
				// catch.
				UnitInfo[] uiUnits = (UnitInfo[]) objectHint;
				com.valtarex.lib.debug.Trace.logInfo("JFrameExplorer.handleUnitsAddedEvent", "Adding units "
						+ StringUtilities.arrayToString(uiUnits));
				synchronized (m_objectUpdateUnitListLock) {
					// The groups tree is rebuilt only while its pane is shown and the view is not
					// 4; in view 4 the tree is left as is.
					if (jPanelGroupSelectorPane.isVisible() && m_nSelectedView != 4) {
						// Regenerate the Groups tree nodes.
						updateTreeView();
					}
					m_atmul.addUnits(uiUnits);
					updateTaskButtons();
					updateStatusBar();
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleUnitsModifiedEvent(Object objectHint) {
			Trace.logInfo("handleUnitsModifiedEvent", "Handling Units Modified event");
			try {
				synchronized (m_objectUpdateUnitListLock) {
					UnitInfo[] uiUnits = (UnitInfo[]) objectHint;

					if (jPanelGroupSelectorPane.isVisible()) {
						if (m_nSelectedView != 4) {
							// Regenerate the Groups tree nodes.
							updateTreeView();
						}
						// A modified unit can move between groups, so the column header mode is
						// recomputed from whatever tree node is selected after the rebuild.
						GspTreeNodeInfo gtniSelected = getSelectedTreeNodeInfo();
						m_atmul.setColumnHeaderMode(getColumnHeaderTypeByNodeType(gtniSelected));
					}

					m_atmul.updateUnits(uiUnits);
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleUnitsDeletedEvent(Object objectHint) {
			Trace.logInfo("handleUnitsDeletedEvent", "Handling Unit Deleted event");
			try {
				synchronized (m_objectUpdateUnitListLock) {
					UnitInfo[] uiUnits = (UnitInfo[]) objectHint;

					if (jPanelGroupSelectorPane.isVisible() && m_nSelectedView != 4) {
						// Regenerate the Groups tree nodes.
						updateTreeView();
					}

					m_atmul.deleteUnits(uiUnits);
					updateTaskButtons();
					updateStatusBar();
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleServersMergedEvent(Object objectHint) {
			Trace.logInfo("handleServersMergedEvent", "Handling Servers Merged event");
			try {
				synchronized (m_objectUpdateUnitListLock) {
					Map mapMergedServers = (Map) objectHint;

					if (jPanelGroupSelectorPane.isVisible() && m_nSelectedView != 4) {
						// Regenerate the Groups tree nodes.
						updateTreeView();
					}

					// Delete the servers from the list

					Set unitInfoKeys = mapMergedServers.keySet();

					// The merged-servers map is keyed by ServerInfo; those keys are the servers to
					// drop from the table, and the map values are not read here.
					UnitInfo[] dmsUnitInfo = (ServerInfo[]) unitInfoKeys.toArray(new ServerInfo[unitInfoKeys.size()]);

					m_atmul.deleteUnits(dmsUnitInfo);
					updateTaskButtons();
					updateStatusBar();
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleFolderModifiedEvent(Object objectHint) {
			Trace.logInfo("handleUnitsModifiedEvent", "Handling Units Modified event");
			try {
				GspTreeNodeInfo gtniSelected = null;

				// Throws NullPointerException on a null hint before any view work is done.
				objectHint.toString();
				synchronized (m_objectUpdateUnitListLock) {
					if (jPanelGroupSelectorPane.isVisible()) {
						// The inverse of the other handlers: folder changes rebuild the tree only
						// in view 4.
						if (m_nSelectedView == 4) {
							// Regenerate the Groups tree nodes.
							updateTreeView();
						}
						gtniSelected = getSelectedTreeNodeInfo();
						m_atmul.setFiltersAndHeaders(getViewFilter(), getGroupFilter(gtniSelected), getColumnHeaderTypeByNodeType(gtniSelected));
					}
				}
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			}
		}

		private void handleDatabaseLoadedEvent(Object objectHint) {
			try {
				Trace.logInfo("handleDatabaseLoadedEvent", "Handling Database Loaded event");
				
				// The wait cursor is reset in the finally block, so it is cleared on the early
				// return for an invalid database as well.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				synchronized (m_objectUpdateUnitListLock) {
					
					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "Initializing database");
					
					// On failure the frame switches to invalid-database mode on the event thread
					// and returns without loading products, menus or table data.
					if (!initializeDatabase()) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setInvalidDatabaseMode();
							}
						});
						return;
					}

					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "database was initialized -- installing new products");
					
					// Order matters: products are installed and made interoperable before the NMM
					// step, and all of it runs inside the lock so no unit event touches the table
					// before setTableData has run.
					InstallNewProducts.install();
					updateProductsForInteroperability();

					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "products installed -- initializing NMM's");
					
					initializeNmms();

					Trace.logInfo("JFrameExplorer.handleDatabaseLoadedEvent", "NMM's initialized -- updating custom fields");
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// Enable all the menu bar menus
							int nMenuCount = jMenuBar1.getMenuCount();
							for (int x = 0; x < nMenuCount; x++) {
								jMenuBar1.getMenu(x).setEnabled(true);
							}
							jMenuItemDatabaseLoad.setEnabled(true);
							jMenuItemDatabaseExport.setEnabled(true);
							jMenuItemDatabaseSave.setEnabled(true);
						}
					});

					// now the db is ready, so update our custom labels
					// need to clear the listener first
					jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);

					updateCustomFieldLabelsCache();

					String[] szColumnHeaderData = new String[] {res.getString("JFrameExplorer_Name"), res.getString("JFrameExplorer_Type"),
							getCustomFieldLabel(0, true), getCustomFieldLabel(1, true),
							getCustomFieldLabel(2, true)};

					m_atmul.setColumnHeaders(szColumnHeaderData);

					UnitInfo[] aUnitInfoList = UnitsDb.getAllUnits();
					m_atmul.setTableData(aUnitInfoList);
				}

				// Set outside the lock and before the invokeLater below, so the Runnable reads the
				// startup view when it runs on the event thread.
				m_nSelectedView = getStartupView();

				// Select the startup view and refresh the menus
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						// Select the view button.
						try {
							// Failures choosing the view button or setting its text are dropped,
							// so the menus below still refresh.
							m_jpsVspSelector.setSelected(m_nSelectedView);
							m_jpsVspSelector.setSelectorText(3, getCustomFieldLabel(0,
									false));
						} catch (Exception e) {
						}

						// update the menu on the menu bar...
						String szMsgTemplateViewCF1 = res.getString("JFrameExplorer_MenuStatus_View_CF1");
						String szCF1LabelPlural = getCustomFieldLabel(0, false);
						jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szMsgTemplateViewCF1,
								new Object[] {szCF1LabelPlural}));
						jRadioButtonMenuItemViewCF1.setText(szCF1LabelPlural);

						// update assign to menu...
						String szMsgTemplateEditAssignTo = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
						String szCF1LabelSingular = getCustomFieldLabel(0, true);
						String szCF3LabelSingular = getCustomFieldLabel(2, true);
						String szServerNameSingular = BrandingInfo.getServerNameSingular();
						String szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
						jMenuItemEditAssignTo.setStatusText(MessageFormat.format(szMsgTemplateEditAssignTo, new Object[] {
								szApplianceNameSingular, szServerNameSingular, szCF1LabelSingular, szCF3LabelSingular}));

						updateViewMenu();
						try {
							createSelectedView();
						} catch (ExceptionRequestFailed f) {
							String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
							Message.show(JFrameExplorer.this, szMsg);
						}
					}
				});
			} catch (ExceptionRequestFailed f) {
				String szMsg = res.getString("JFrameExplorer_Could_Not_Update_View");
				Message.show(JFrameExplorer.this, szMsg);
			} finally {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		private void updateTreeView() throws ExceptionRequestFailed {
			// Locking on the root node keeps the rebuild from interleaving with the tree label
			// update in the labels handler. The selection listener is detached so node removal and
			// reselection do not fire selection events.
			synchronized (m_dmtnRootNode) {
				jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);
				DefaultMutableTreeNode dmtnLastSelected = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();
				try {
					// Views 1 to 3 each have their own node set; view 4 and any other value leave
					// the nodes as they are.
					switch (m_nSelectedView) {
					case 1:
						updateApplianceTreeNodes();
						break;
					case 2:
						updateServerTreeNodes();
						break;
					case 3:
						updateCustomField1TreeNodes();
						break;
					default:
					// no tree nodes to update for other views
					}
					// Restore the last selection if its node is still in the tree.
					boolean bSelectionFound = false;
					if (dmtnLastSelected != null) {
						// The old selection is matched by identity, so it is restored only if the
						// same node object survived the rebuild; a removed and recreated node
						// counts as gone.
						Enumeration enumTreeNodes = m_dmtnRootNode.breadthFirstEnumeration(); // order not important
						while (enumTreeNodes.hasMoreElements()) {
							DefaultMutableTreeNode dmtnNext = (DefaultMutableTreeNode) enumTreeNodes.nextElement();
							if (dmtnLastSelected == dmtnNext) {
								TreePath tpToSelectedNode = new TreePath(dmtnNext.getPath());
								jTreeGroups.setSelectionPath(tpToSelectedNode);
								bSelectionFound = true;
								break;
							}
						}
					}
					// Row 0 is the root when it is visible, so the first child is row 1; an empty
					// tree gets no selection.
					if (!bSelectionFound) {
						// Otherwise select the first node below the root.
						if (!jTreeGroups.isRootVisible()) {
							if (jTreeGroups.getRowCount() >= 1) {
								jTreeGroups.addSelectionRow(0);
							}
						} else {
							if (jTreeGroups.getRowCount() >= 2) {
								jTreeGroups.addSelectionRow(1);
							}
						}
					}

					updateUnitSelectorPaneTitlebar();
					jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
				} catch (Exception e) {
					Trace.logError("ExplorerEventListenerInterface:updateTreeView", "Caught an exception message=" + e.getMessage());
					jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);
					throw new ExceptionRequestFailed();
				}
			}
		}

		/**
		 * Nodes are updated in place rather than rebuilt, so surviving nodes keep their identity
		 * and updateTreeView can restore the selection. Only type 3 nodes are considered
		 * appliance-type nodes.
		 */
		private void updateApplianceTreeNodes() throws ExceptionRequestFailed {
			// Remove the nodes of appliance types that are no longer in the database
			String[] aszApplianceTypes = UnitsDb.getUniqueApplianceTypes();

			Vector vNodesToRemove = new Vector();
			Vector vOldApplianceTypes = new Vector();
			Enumeration enumTreeNodes = m_dmtnRootNode.breadthFirstEnumeration(); // order not important
			while (enumTreeNodes.hasMoreElements()) {
				DefaultMutableTreeNode dmtnNext = (DefaultMutableTreeNode) enumTreeNodes.nextElement();
				Object objNext = dmtnNext.getUserObject();
				if (objNext != null && objNext instanceof GspTreeNodeInfo) {
					GspTreeNodeInfo gtniTNI = (GspTreeNodeInfo) objNext;
					if (gtniTNI.getType() != 3) {
						continue;
					}
					String szName = gtniTNI.getName();
					boolean bEntryInDB = false;
					for (int x = 0; x < aszApplianceTypes.length; x++) {
						if (szName.equals(aszApplianceTypes[x])) {
							bEntryInDB = true;
							break;
						}
					}
					if (!bEntryInDB) {
						vNodesToRemove.addElement(dmtnNext);
					} else {
						vOldApplianceTypes.addElement(szName);
					}
				}
			}

			// Delete the stale appliance type nodes
			DefaultTreeModel dtm = (DefaultTreeModel) jTreeGroups.getModel();
			// Stale nodes are removed through the model after the enumeration ends, because
			// editing the tree while enumerating it would break the enumeration; going through the
			// model also notifies the JTree.
			while (!vNodesToRemove.isEmpty()) {
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) vNodesToRemove.remove(0);
				dtm.removeNodeFromParent(dmtn);
			}

			for (int x = 0; x < aszApplianceTypes.length; x++) {
				String szApplianceType = aszApplianceTypes[x];

				boolean bApplianceTypePresent = false;

				// test for whether we already have the appliance type
				for (int y = 0; y < vOldApplianceTypes.size(); y++) {
					if (szApplianceType.equals((String) vOldApplianceTypes.elementAt(y))) {
						bApplianceTypePresent = true;
						break;
					}
				}
				// Only types not already present are added. Example: with tree nodes {A, B} and
				// database types {B, C}, A is removed, B is kept and C is inserted in alphabetical
				// order.
				if (!bApplianceTypePresent) {
					GspTreeNodeInfo gtni = new GspTreeNodeInfo(3, aszApplianceTypes[x]);
					DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(gtni);
					insertTreeNodeAlphabetically(m_dmtnRootNode, dmtn);
				}
			}
		}

	};

}
