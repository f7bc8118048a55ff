package com.valtarex.avworks.explorer;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.ResourceManager;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class JFrameExplorer extends JFrame
{
   static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
   JPanel jPanelCenter = new JPanel();
   JSplitPane jSplitPane1 = new JSplitPane();
   JPanel jPanelUnitSelectorPane = new JPanel();
   JLabel jLabelUnitSelectorPaneTitle = new JLabel();
   JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
   JTree jTreeGroups = new JTree();
   JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons();
   
   AbstractTableModelUnitList m_atmul;                      // the unit list table model
   private int m_nSelectedView = 1;
   private DefaultMutableTreeNode m_dmtnRootNode = null;
   private Object m_objectUpdateUnitListLock = new Object();

   
   private JButtonTask m_jbtNewAppliance = null;
   private JButtonTask m_jbtProperties = null;
   private JButtonTask m_jbtAssignTo = null;
   
   private DragSource m_dragSource = null;
   private DragSourceListener m_dslDragSourceListener = null;
   private DragGestureListener m_dglDragGestListener = null;
   private DragGestureRecognizer m_dglDragGestRecognizer = null;
   private DropTarget m_dropTarget = null;
   private DropTargetListener m_dtlDropTargetListener = null;
   private int m_nDragDropActions = DnDConstants.ACTION_MOVE;

   
   
   private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;
   
   /**
    * Asks the user whether the selected units are to be deleted or removed from the selected group, and then
    * deletes or removes them.
    *
    * @param au  The UnitInfo objects that need to be deleted/removed
    * @param gspNodeInfo  The GspNodeInfo object for the currently selected Group in the GroupSelectorPane
    */
   private boolean deleteOrRemoveUnits(UnitInfo[] au, GspTreeNodeInfo gspNodeInfo) throws ExceptionRequestFailed
   {
      try {
         /* get the total number of each appliance and server */
         int devCnt = 0;
         int appCnt = 0;
         for (int i=0; i<au.length; i++) {
            if ( au[i].isAppliance() )
               appCnt++;
            else
               devCnt++;
         }
         
         /* if there are no servers then the selected list must consist of appliances */
         int nTargetType;
         // With no servers the selection is all appliances, with no appliances it is all servers,
         // otherwise mixed. An empty array has both counts at zero and is treated as appliances.
         if ( devCnt == 0 )
            nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_APPLIANCES;
         else if ( appCnt == 0 )
            nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_SERVERS;
         else
            nTargetType = JDialogDeleteRemoveUnitsWarning.TARGET_TYPE_UNITS;
                     
         String szGroupName;
         // Only custom field groups (10, 11) and folders (14) can have units removed from them;
         // any other node type ends the method with false before the dialog is shown.
         switch ( gspNodeInfo.getType() ) {
            // For type 10 the node name is not used; the group is identified by its custom field 1
            // value.
            case 10:   // custom field 1 group
               szGroupName = (String)gspNodeInfo.getValue("Custom Field 1 Value");
               break;
            case 11:   // custom field 2 group
            case 14:   // folder
               szGroupName = gspNodeInfo.getName();
               break;
            default:
               Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "not a valid node type");
               return false;
         }
         
         JDialogDeleteRemoveUnitsWarning jdialog = new JDialogDeleteRemoveUnitsWarning(this, au.length, nTargetType, szGroupName);
         jdialog.setLocationRelativeTo(this);
         jdialog.setVisible(true);
         
         /* if user pressed "Cancel" then do nothing */
         if ( jdialog.wasCanceled() )
            return false;
         
         /* if user pressed "Remove" then remove the selected items from the group */
         if ( jdialog.isRemoveSelected() ) {
            // The glass pane blocks input while the database is changed and is hidden again before
            // the events are fired.
            disableJFrameExplorer();
            switch ( gspNodeInfo.getType() ) {
               case 14:
                  String szFolderId = (String)gspNodeInfo.getValue("FOLDER ID");
                  UnitsDb.removeFromFolder(au, szFolderId);
                  AVWorksEventBroadcaster.fireDatabaseFolderModifiedEvent(szFolderId);
                  break;
               case 10:
               case 11:
                  // Removing from a custom field group clears both custom fields on the units, so
                  // removing from a type 10 group also clears custom field 2.
                  UnitsDb.setCustomField1AndCustomField2(au, "", "");
                  AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(au);
                  break;
            }
            enableJFrameExplorer();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
         }
            
         /* if there are no appliances, then just delete the servers */
         if ( appCnt == 0 ) {
            disableJFrameExplorer();
            UnitsDb.deleteServers(au);
            enableJFrameExplorer();
            // The deleted servers are registered with the broadcaster before the deleted event
            // fires, so listeners can read which ones were removed.
            AVWorksEventBroadcaster.appendDeletedServers(au);
            AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
            AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
            return true;
         }
         
         /* delete the appliances and servers from GSP */
         disableJFrameExplorer();
         // The dialog's checkbox decides whether servers are deleted along with the appliances.
         UnitsDb.deleteUnits(au, jdialog.isDeleteServersChecked());
         enableJFrameExplorer();
         AVWorksEventBroadcaster.fireDatabaseServersDeletedEvent();
         AVWorksEventBroadcaster.fireDatabaseAppliancesDeletedEvent();
         AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

         return true;                  
      } catch (ExceptionConstructorFailed ecf) {
         Trace.logError("JFrameExplorer:deleteOrRemoveUnits", "Failed to construct JDialogDeleteRemoveUnitsWarning");
         // Hides the glass pane in case it was shown before the failure, so the frame does not
         // stay blocked.
         enableJFrameExplorer();
         return false;
      }
   }
   
   /**
    * Gets the GspTreeNodeInfo object for the currently selected node in the GroupSelectorPane.
    *
    * @return GspTreeNodeInfo  The GspTreeNodeInfo object for the currently selected node in the GroupSelectorPane.  If
    *                          no node is selected, or it can't get a TreeNodeInfo object associated with
    *                          the currently selected node then it will return null;
    */
   private GspTreeNodeInfo getSelectedTreeNodeInfo()
   {
      DefaultMutableTreeNode dmtn;
      // The root node is used as the lock when reading the tree selection, matching other code
      // that rebuilds the nodes under the same lock. It must be non-null before this runs.
      synchronized (m_dmtnRootNode) {
         dmtn = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
      }      
      if ( dmtn == null )
         return null;
      
      Object object = dmtn.getUserObject();
      if ( (object != null) && (object instanceof GspTreeNodeInfo) )
         return (GspTreeNodeInfo)object;
      
      
      return null;      
   }
   
   /**
    * Updates the title bar of the unit selector pane
    */
   private void updateUnitSelectorPaneTitlebar()
   {
      String szViewName;
      switch ( m_nSelectedView ) {
         case 2:
            szViewName = BrandingInfo.getServerNamePlural();
            break;
         case 3:
            szViewName = getCustomFieldLabel(0, false);
            break;
         case 4:
            szViewName = res.getString("JFrameExplorer_Folders");
            break;
         default:
            szViewName = BrandingInfo.getApplianceNamePlural();
            break;
      }
      
      String szGroupName = "";
      if ( jPanelGroupSelectorPane.isVisible() ) {
         GspTreeNodeInfo nodeInfo = null;
         DefaultMutableTreeNode dmtn;
         // Same root-node lock as getSelectedTreeNodeInfo so the selection is not read while the
         // tree nodes are being rebuilt.
         synchronized (m_dmtnRootNode) {
            dmtn = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
         }         
         // The root node and no selection both produce an empty group name, so the title shows
         // only the view name.
         if ( (dmtn == null) || (dmtn.isRoot()) )
            szGroupName = "";
         else {
            Object object = dmtn.getUserObject();
            if ( object instanceof GspTreeNodeInfo ) {
               nodeInfo = (GspTreeNodeInfo)object;
               // Type 10 is a custom field 1 group, shown as its value followed by "All" and the
               // custom field 2 label; type 11 shows the custom field 1 value of its parent with
               // its own name.
               if ( nodeInfo.getType() == 10 ) {
                  String szCustomFieldAlias = (String)nodeInfo.getValue("Custom Field 1 Value");
                  szGroupName = szCustomFieldAlias + " - " + res.getString("JFrameExplorer_All") + " " + getCustomFieldLabel(1, false);
               } else if ( nodeInfo.getType() == 11 ) {
                  String szCustomFieldAlias = (String)nodeInfo.getValue("Custom Field 1 Value");
                  szGroupName = szCustomFieldAlias + " - " + nodeInfo.getName();
               } else
                  szGroupName = nodeInfo.getName();
            }
         }
      } else 
         szGroupName = res.getString("JFrameExplorer_All") + " " + szViewName;
      
      
      /* update the unit selector pane title */
      String szTitleFinal;
      if ( szGroupName.length() != 0 )
         szTitleFinal = szViewName + " - "+ szGroupName;
      else
         szTitleFinal = szViewName;

      // Label text is only set on the event dispatch thread; other callers hand it to invokeLater.
      if ( SwingUtilities.isEventDispatchThread() )
         jLabelUnitSelectorPaneTitle.setText(szTitleFinal);
      else
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               jLabelUnitSelectorPaneTitle.setText(szTitleFinal);
            }
         });
   }

   /**
    * Recreates the GroupSelectorPane based on what view is selected.
    */
   private void createSelectedView() throws ExceptionRequestFailed
   {
      switch ( m_nSelectedView ) {
         case 3:
         case 4:
            // Custom field and folder views always need the group pane, so it is shown with a
            // 4-pixel divider at 160 pixels if it was hidden, then the tree is rebuilt.
            if ( !jPanelGroupSelectorPane.isVisible() ) {
               jPanelGroupSelectorPane.setVisible(true);
               jSplitPane1.setDividerSize(4);
               jSplitPane1.setDividerLocation(160);
            }
            createTreeNodes();
            break;
           default:
            // For other views the pane follows showsGroupSelectorPane. Hiding the pane collapses
            // the divider to 0, and the unit list is refreshed directly because no tree rebuild
            // will trigger it.
            boolean bIsGroupSelectorPaneVisible = showsGroupSelectorPane();
            if ( bIsGroupSelectorPaneVisible && jPanelGroupSelectorPane.isVisible() ) {
               createTreeNodes();
            } else if ( bIsGroupSelectorPaneVisible && !jPanelGroupSelectorPane.isVisible() ) {
               jSplitPane1.setDividerSize(4);
               jSplitPane1.setDividerLocation(160);
               jPanelGroupSelectorPane.setVisible(true);
               createTreeNodes();
            } else if ( !bIsGroupSelectorPaneVisible && jPanelGroupSelectorPane.isVisible() ) {
               jPanelGroupSelectorPane.setVisible(false);
               jSplitPane1.setDividerLocation(0);
               jSplitPane1.setDividerSize(0);
               updateUnitList();
            } else {
               updateUnitList();
            }
            break;
      }               
   }
   
   /**
    * Creates a new thread to setup the tree nodes.
    */
   private void createTreeNodes()
   {
      
      Trace.logInfo( "JFrameExplorer:createTreeNodes", "creating new thread to create the tree nodes" );
      // Tree nodes are built on a new thread so the database work does not block the event
      // dispatch thread.
      new ThreadCreateTreeNodes().start();
   }
   

   
   /**
    * Updates the unit list based on the view and group selection.
    */
   public void updateUnitList()
   {
      // Updates are serialized on this lock so two callers cannot interleave detaching and
      // reattaching the listener or refiltering the model.
      synchronized (m_objectUpdateUnitListLock) {
         // The selection listener is detached while the model is refiltered so the row changes
         // caused by setFiltersAndHeaders do not fire selection handling mid-update; it is
         // reattached before the first row is selected below.
         jTableUnitList.getSelectionModel().removeListSelectionListener(m_lslulUnitListSelectionListener);
         disableJFrameExplorer();
         if ( !jPanelGroupSelectorPane.isVisible() ) {
            // the group selector pane is hidden, display all items
            Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is hidden, calling updateUnitLIstByView");
            m_atmul.setFiltersAndHeaders(getViewFilter(), UnitListFilter.DEFAULT, 1);
         }
         else {
            // the group selector pane is visible, gather what is selected and update
            Trace.logInfo("JFrameExplorer:doUpdateUnitList", "The Group Selector Pane is visible, calling updateUnitListByViewAndGroup");
            GspTreeNodeInfo selectedTreeNodeInfo = getSelectedTreeNodeInfo();
            m_atmul.setFiltersAndHeaders(getViewFilter(), getGroupFilter(selectedTreeNodeInfo), getColumnHeaderTypeByNodeType(selectedTreeNodeInfo));
         }
         jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);

         if (jTableUnitList.getRowCount() != 0) {
            // Selecting row 0 after reattaching the listener lets the listener react to the new
            // first row; with no rows there is nothing to select.
            jTableUnitList.getSelectionModel().setSelectionInterval(0, 0);
            updateTaskButtons();
         } else {  /* make sure task buttons are updated even if no row will be selected */
            updateTaskButtons();
         }

         updateStatusBar();
         updateUnitSelectorPaneTitlebar();
         enableJFrameExplorer();

         // make sure the search bar is turned off
         resetSearchBar();

         // now make sure the unit list has focus
         if ( !jPanelGroupSelectorPane.isVisible() ) {
            grabFocusSafely(jTableUnitList);
         }
      }
   }
   
   /**
    * Updates the task buttons based on what view is selected and what units are highlighted in the UnitList
    */
   private void updateTaskButtons()
   {
      if ( SwingUtilities.isEventDispatchThread() )
         updateTaskButtonsPanel();
      else
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
               updateTaskButtonsPanel();
            }
         });
   }
   
   /**
    * Removes and creates the task buttons.
    */
   private void updateTaskButtonsPanel()
   {
      Trace.logInfo("JFrameExplorer:updateTaskButtonsPanel", "updating the task buttons");
      // All buttons are removed and re-added on every update so the panel matches the current view
      // and selection.
      jPanelTaskButtons.removeAll();
      
      // Clearing minimum and preferred sizes undoes the sizes set by the previous
      // ButtonPanel.equalize call, so sizes are recalculated from the current set of buttons.
      m_jbtNewAppliance.setMinimumSize(null);
      m_jbtNewAppliance.setPreferredSize(null);
      m_jbtProperties.setMinimumSize(null);
      m_jbtProperties.setPreferredSize(null);
      m_jbtAssignTo.setMinimumSize(null);
      m_jbtAssignTo.setPreferredSize(null);
      
      UnitInfo[] aui = (UnitInfo[])m_atmul.getSelectedUnits().toArray(new UnitInfo[0]);
      switch ( m_nSelectedView ) {
         case 1:
            jPanelTaskButtons.add(m_jbtNewAppliance, null);
            // Properties and Assign To are offered only when exactly one unit is selected.
            if ( aui.length == 1 ) {
               jPanelTaskButtons.add(m_jbtProperties, null);
               jPanelTaskButtons.add(m_jbtAssignTo, null);
            }
            addNmmApplianceSpecificTaskButtons(aui);
            break;
            
         case 2:
            if ( aui.length == 1 ) {
               jPanelTaskButtons.add(m_jbtProperties, null);
               jPanelTaskButtons.add(m_jbtAssignTo, null);
            }
            addNmmServerSpecificTaskButtons(aui);
            break;
            
         case 3:
         case 4:
            jPanelTaskButtons.add(m_jbtNewAppliance, null);         
            if ( aui.length == 1 ) {
               jPanelTaskButtons.add(m_jbtProperties, null);
               jPanelTaskButtons.add(m_jbtAssignTo, null);
            }
            
            boolean isApplianceList = true;
            boolean isServerList = true;
            
            // The loop stops early once both flags are false, since a mixed selection can then be
            // neither an all-appliance nor an all-server list. An empty selection leaves both
            // flags true, so the server branch below runs with an empty array.
            for (int i = 0; (isApplianceList || isServerList) && (i < aui.length); i++) {
               isApplianceList &= aui[i].isAppliance();
               isServerList &= !(aui[i].isAppliance());
            }
            
            // Servers are checked first, so an empty selection takes the server path and asks
            // every NMM for device actions with no IDs.
            if (isServerList)
               addNmmServerSpecificTaskButtons(aui);
            else if (isApplianceList)
               addNmmApplianceSpecificTaskButtons(aui);
            break;
      }
      
      // enable the buttons
      Component[] ac = jPanelTaskButtons.getComponents();
      // Every button in the panel is enabled again after rebuilding, including any that were
      // disabled earlier.
      for (int i=0; i<ac.length; i++)
         ac[i].setEnabled(true);
      
      // equalize all of the button panel sizes
      ButtonPanel.equalize(jPanelTaskButtons);
      
      // set the task buttons panel size dynamically
      Dimension dimension = getTaskButtonsPanelSize();
      
      jPanelTaskButtons.setPreferredSize(dimension);
      
      // Invalidating the panel and its parent then validating the center panel forces the new
      // preferred size to be laid out.
      jPanelTaskButtons.invalidate();
      jPanelUnitSelectorPane.invalidate();
      jPanelCenter.validate();
      jPanelCenter.repaint();
   }
   
   /**
    * Gets the specific actions from the NMM for the Appliances selected and adds them to the task
    * buttons.
    *
    * @param apinfo  The ApplianceInfo object for the selected appliance
    */
   private void addNmmApplianceSpecificTaskButtons(ApplianceInfo apinfo)
   {
      addNmmApplianceSpecificTaskButtons(new UnitInfo[] {apinfo});
   }
   
   /**
    * Gets the specific actions from the NMM for the Appliances selected and adds them to the task buttons.
    *
    * @param au  The UnitInfo objects for the selected appliances
    */
   private void addNmmApplianceSpecificTaskButtons(UnitInfo[] au)
   {
      Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "getting actions from the NMMs for Appliance IDs");
      
      int[] anApplianceId = new int[au.length];
      
      /* make sure all of the appliances are from the same NMM */
      int nNmmID = 0;
      for (int i=0; i<au.length; i++) {
         if ( au[i].isAppliance() ) {
            ApplianceInfo apinfo = (ApplianceInfo)au[i];
            // Every appliance must share the NMM ID of the first one; the check is skipped at
            // index 0 because nNmmID holds no real ID until the first appliance sets it.
            if ( (i > 0) && (apinfo.getNmmID() != nNmmID) ) {
               Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because appliances from separate NMM's were selected");
               return;
            }
            nNmmID = apinfo.getNmmID();
            anApplianceId[i] = apinfo.getID();
         } else {
            // A single server anywhere in the array aborts the whole method, so no
            // appliance-specific buttons are added for a mixed selection.
            Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get action items because at least one server was included in the argument list");
            return;
         }
      }

      /* get the actions from NMM */
      Vector vActionItems = new Vector();
      try {
         // A failure from the NMM is logged and swallowed; makeTaskButtons still runs with the
         // empty vector, so the panel keeps the generic buttons.
         mergeActionItems(vActionItems, getNmmSpecificActions(NmmDb.getNmm(nNmmID), anApplianceId, "Appliance"));
      } catch (Exception ecf) {
         Trace.logInfo("JFrameExplorer:addNmmApplianceSpecificTaskButtons", "Failed to get any action items for NMM ID="+nNmmID);
      }
      
      /* create task buttons from the ActionItems vector */
      makeTaskButtons(vActionItems, anApplianceId, "Appliance");
   }
   
   /**
    * Gets the specific actions from the NMM for the Servers selected and adds them to the task buttons.
    *
    * @param servinfo  The ServerInfo objects for the selected server
    */
   private void addNmmServerSpecificTaskButtons(ServerInfo servinfo)
   {
      addNmmServerSpecificTaskButtons(new UnitInfo[] {servinfo});
   }
   
   /**
    * Gets the specific actions from the NMM for the Servers selected and adds them to the task buttons.
    *
    * @param au  The UnitInfo objects for the selected server
    */
   private void addNmmServerSpecificTaskButtons(UnitInfo[] au)
   {
      Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "getting actions from the NMMs for Server IDs");
      
      int[] anServerId = new int[au.length];
      
      /* make sure all of the units are servers */
      for (int i=0; i<au.length; i++) {
         if ( au[i] instanceof ServerInfo )
            anServerId[i] = au[i].getID();
         else {
            Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "Failed to get action items because at least one appliance was included in the argument list");
            return;
         }
      }
      
      /* get the actions from NMM */
      Vector vActionItems = new Vector();
      // Server actions are gathered from every known NMM rather than one, because a server is not
      // tied to a single NMM here; each NMM's items are merged into the same vector.
      Iterator iterator = NmmDb.iterateNmms();
      while ( iterator.hasNext() ) {
         InterfaceAVWorksNMM interfaceavworksnmm = (InterfaceAVWorksNMM)iterator.next();
         Trace.logInfo("JFrameExplorer:addNmmServerSpecificTaskButtons", "addNmmServerSpecificTaskButtons: Asking for NMM "  + interfaceavworksnmm.getID() );
         mergeActionItems(vActionItems, getNmmSpecificActions(interfaceavworksnmm, anServerId, "Device"));
      }
      
      /* create task buttons from the ActionItems vector */
      makeTaskButtons(vActionItems, anServerId, "Device");
   }
   
   /**
    * Iterates through the vector of ActionItems and skips those ActionItems that are not Task Buttons and adds the
    * rest to the task buttons.
    *
    * @param vActionItems  The vector of ActionItems
    * @param aint  The IDs of the selected units
    * @param szUnitType  The unit type (Appliance or Device)
    */
   private void makeTaskButtons(List vActionItems, int[] aint, String szUnitType)
   {
      for (Iterator iterator = vActionItems.iterator(); iterator.hasNext();) {
         ActionItem ai = (ActionItem)iterator.next();
         // Action items that are not task buttons are skipped here; each created button keeps the
         // IDs and unit type it was built with.
         if ( ai.isTaskButton() ) {
            Trace.logInfo("JFrameExplorer:addNmmSpecificTaskButtons", "creating task button=" + ai.getText());

            JButtonTask button = new JButtonTask();
            button.setBackground(Color.white);
            button.setForeground(Color.black);
            button.setFont(new Font("Dialog", Font.PLAIN, 10));
            button.setBorder(null);
            button.setBorderPainted(false);
            button.setIcon(ai.getIcon());
            button.setText(ai.getText());
            button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            button.setRequestFocusEnabled(false);
            // Each button carries the selected IDs at creation time, so the buttons must be
            // rebuilt when the selection changes.
            button.addActionListener(new AbstractActionTaskButton(ai, aint, szUnitType));
            jPanelTaskButtons.add(button, null);
         }
      }
   }

   /**
    * Initializes the drag source for jTableUnitList and the drop target for jTreeGroups
    */
   private void initDragAndDrop()
   {
         /* initialize the drag source and gesture listener for the unitlist table */
         m_dragSource = DragSource.getDefaultDragSource();
         m_dslDragSourceListener = new UnitListDragSourceListener();
         m_dglDragGestListener = new UnitListDragGestureListener();
         m_dglDragGestRecognizer = m_dragSource.createDefaultDragGestureRecognizer(
               jTableUnitList, m_nDragDropActions, m_dglDragGestListener);

         /* initialize the drop target listener for the treegroups tree */
         m_dtlDropTargetListener = new TreeGroupDropTargetListener();
         // The tree accepts drops with the same action set the table offers as a drag source,
         // which is move only.
         m_dropTarget = new DropTarget(jTreeGroups, m_nDragDropActions, m_dtlDropTargetListener, true);
   }

   /**
    * Overrides <code>setCursor</code>.  When called with a <code>Cursor.WAIT_CURSOR</code>
    * then this will call <code>disableJFrameExplorer</code>.  When called with
    * <code>Cursor.DEFAULT_CURSOR</code> it will call <code>enableJFrameExplorer</code>.
    *
    * @param   cursor The new cursor.
    *
    * @see #disableJFrameExplorer
    * @see #enableJFrameExplorer
    */
   public void setCursor(Cursor cursor)
   {
      // The wait cursor also blocks input through the glass pane and the default cursor unblocks
      // it; any other cursor leaves the blocking state as it is.
      if (cursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)))
         disableJFrameExplorer();
      else if (cursor.equals(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)))
         enableJFrameExplorer();
      super.setCursor(cursor);
   }

   /**
    * Disables JFrameExplorer by showing its glass pane.
    */
   private void disableJFrameExplorer()
   {
      // The glass pane is shown and given focus so clicks and keystrokes do not reach the frame
      // while it is busy. Off the event dispatch thread the same method is queued to run there.
      final Component component = getGlassPane();
      if (SwingUtilities.isEventDispatchThread())
      {
         component.setVisible(true);
         component.requestFocusInWindow();
      }
      else SwingUtilities.invokeLater(new Runnable() { public void run() { disableJFrameExplorer(); }});
   }

   /**
    * Enables JFrameExplorer by hiding its glass pane.
    */
   private void enableJFrameExplorer()
   {
      final Component component = getGlassPane();
      if (SwingUtilities.isEventDispatchThread())
      {
         component.setVisible(false);
      }
      else SwingUtilities.invokeLater(new Runnable() { public void run() { enableJFrameExplorer(); }});
   }

   private void grabFocusSafely(final Object component)
   {
      // Null and non-JComponent arguments are ignored without error.
      if(component == null || !(component instanceof JComponent)){
         return;
      }

      if (SwingUtilities.isEventDispatchThread())
      {
         ((JComponent)component).grabFocus();
      }
      else SwingUtilities.invokeLater(new Runnable() { public void run() { ((JComponent)component).grabFocus(); }});
   }

   /**
    * Gets the units that belong to the given tree node.
    *
    * @param gspNodeInfo  The GspTreeNodeInfo of the node.  Passing null returns an empty array.
    * @return UnitInfo[]  The units of the node, or an empty array for an unknown node type.
    */
   private UnitInfo[] getUnitListByNodeType(GspTreeNodeInfo gspNodeInfo) throws ExceptionRequestFailed
   {
      // A null node yields an empty array rather than null.
      if ( gspNodeInfo == null) {
         return new UnitInfo[0];
      }

      UnitInfo[] au = null;
      switch ( gspNodeInfo.getType() ) {
         // Types 8 and 13 both return all units; an empty string for types 2 and 5 asks for all
         // appliances or all servers, while types 3 and 6 pass the node name as the unit type.
         case 8:
            au = UnitsDb.getAllUnits();
            break;
         case 2:
            au = UnitsDb.getApplianceList("");
            break;
         case 3:
            au = UnitsDb.getApplianceList(gspNodeInfo.getName());
            break;
         case 5:
            au = UnitsDb.getServerList("");
            break;
         case 6:
            au = UnitsDb.getServerList(gspNodeInfo.getName());
            break;
         case 10:
         	au = UnitsDb.getCustomField1Units((String)gspNodeInfo.getValue("Custom Field 1 Value"));
            break;
         case 11:
         	au = UnitsDb.getCustomField2Units((String)gspNodeInfo.getValue("Custom Field 1 Value"), gspNodeInfo.getName());
            break;
         case 13:
         	au = UnitsDb.getAllUnits();
         	break;
         case 14:
            au = UnitsDb.getUnitsInFolder((String)gspNodeInfo.getValue("FOLDER ID"));
            break;
         default:
            au = new UnitInfo[0];
            break;
      }

      return au;
   }
   
   /**
    * Gets the group filter based on what tree node is selected.
    *
    * @param gspNodeInfo  The GspNodeInfo of the selected node in the Group Selector Pane. Passing null returns UnitListFilter.NONE.
    * @return UnitListFilter  The group filter.  It returns UnitListFilter.DEFAULT if a node for all units, all appliances
    *                         or all servers was selected.  If a unit type was selected it returns
    *                         UnitListFilter.getUnitTypeFilter.  If a CustomField1 or a CustomField2 was selected then it
    *                         will return UnitListFilter.getCustom1ValueFilter or UnitListFilter.getCustom2ValueFilter,
    *                         respectively.  For a folder it returns UnitListFilter.getFolderFilter.
    */
   private UnitListFilter getGroupFilter(GspTreeNodeInfo gspNodeInfo)
   {
      
      // A null node gives NONE, while the all-units, all-appliances and all-servers nodes give
      // DEFAULT.
      if ( gspNodeInfo == null )
         return UnitListFilter.NONE;
      
      switch ( gspNodeInfo.getType() ) {
         case 2:
         case 5:
         case 8:
         case 13:
            return UnitListFilter.DEFAULT;
            
         case 3:
         case 6:
            return UnitListFilter.getUnitTypeFilter(gspNodeInfo.getName());
            
         case 10: {
            String szCustomField1Value = (String)gspNodeInfo.getValue("Custom Field 1 Value");
            return UnitListFilter.getCustom1ValueFilter(szCustomField1Value);
         }

         case 11: {
            String szCustomField1Value = (String)gspNodeInfo.getValue("Custom Field 1 Value");
            return UnitListFilter.getCustom2ValueFilter(szCustomField1Value, gspNodeInfo.getName());
         }

         case 14:
            return UnitListFilter.getFolderFilter((String)gspNodeInfo.getValue("FOLDER ID"));

      }
      
      // Unknown node types also fall through to NONE.
      return UnitListFilter.NONE;
   }
}
