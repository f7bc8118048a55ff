package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.CustomFieldLabelsDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JButtonTask;
import com.valtarex.lib.util.ResourceManager;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Enumeration;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JFrameExplorer extends JFrame
{

    // resource manager
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");
  
    JPanel jPanelUnitSelectorPaneTitlebar = new JPanel();

    JLabel jLabelUnitSelectorPaneTitle = new JLabel();
    JLabel jLabelStatus = new JLabel();

    JTree jTreeGroups = new JTree();
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();

    // View menu
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders = new JRadioButtonMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_View_Folders"), jLabelStatus);

    // File menu
    JMenuItemStatus jMenuItemNewAppliance = new JMenuItemStatus();

    // Edit menu
    JMenuItemStatus jMenuItemEditDelete = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditRename = new JMenuItemStatus();
    JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus();

    // View menu (items that aren't group-selectors)
    JMenuItemStatus jMenuItemViewProperties = new JMenuItemStatus();

    // Tools menu
    JMenuItemStatus jMenuItemToolsDiscover = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsMigrate = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsLicenseManager = new JMenuItemStatus();

    // state data
    private String[][] m_aszCustomFieldLabelsCache = new String[3][2]; // [Custom Field Id][Singular (0)/Plural (1)]
    /**
     * View numbers used throughout: 1 appliances, 2 servers, 3 custom field 1, 4 folders.
     */
    private int m_nSelectedView = 1;
    private DefaultMutableTreeNode m_dmtnRootNode = null;

    // the ButtonGroup for the View menu
    private ButtonGroup m_bgViewMenu = null;
    
    // The context operation buttons shown above the unit list
    ImageIcon m_iiNewAppliance = AVWorksBranding.getImage("newapplianceActionIcon",null); 
    ImageIcon m_iiProperties = AVWorksBranding.getImage("propertiesActionIcon", null); 
    ImageIcon m_iiAssignTo = AVWorksBranding.getImage("assigntoActionIcon", null);
    private JButtonTask m_jbtNewAppliance = null;    
    private JButtonTask m_jbtProperties = null;     
    private JButtonTask m_jbtAssignTo = null;         
    
    // stores the search string currently being used, empty if there is no active search
    private String m_szSearchString = "";
    private ListSelectionListenerUnitList m_lslulUnitListSelectionListener = null;
    
    // used to keep a record of characters typed when in the unit list
    private String m_szListSelectByTyping = "";
    /**
     * Counts down once per interval of the typing timeout; when it runs out the typed characters
     * are cleared. resetListCharTypedInterval sets it back to 10.
     */
    private int m_nNewListCharTypedIntervalCountdown = 10; // intervals left before the typed
                                                           // characters are cleared
    
    /**
     * Listens to selection changes on the Unit list
     *
     */
    private class ListSelectionListenerUnitList implements ListSelectionListener 
    {

        public void valueChanged(ListSelectionEvent ev) 
        {
            // we are only interested in changes to List...
            if (ev.getValueIsAdjusting() != true) 
            {
               updateTaskButtons();
            }
        }

    }

    
    private void initializeUnitSelectorPane()
    {
        jPanelUnitSelectorPaneTitlebar.setBackground(BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());

        jLabelUnitSelectorPaneTitle.setBackground(BrandingInfo.getUnitSelectorPaneTitlebarBackgroundColor());
        jLabelUnitSelectorPaneTitle.setForeground(BrandingInfo.getUnitSelectorPaneTitlebarTextColor());        

        // add list selection  listener
        m_lslulUnitListSelectionListener = new JFrameExplorer.ListSelectionListenerUnitList();
        // The listener is on the selection model, so it follows keyboard and programmatic
        // selection as well as mouse clicks.
        jTableUnitList.getSelectionModel().addListSelectionListener(m_lslulUnitListSelectionListener);
        String szApplianceNameSingular = BrandingInfo.getApplianceNameSingular();
    
        
        // add the buttons to the context button bar above the Unit List
        m_jbtNewAppliance = new JButtonTask();
        m_jbtNewAppliance.setBackground(Color.white);
        m_jbtNewAppliance.setForeground(Color.black);
        m_jbtNewAppliance.setFont(new Font("Dialog", 0, 10));
        m_jbtNewAppliance.setBorder(null);
        m_jbtNewAppliance.setBorderPainted(false);
        m_jbtNewAppliance.setIcon(m_iiNewAppliance);
        m_jbtNewAppliance.setText(res.getString("JFrameExplorer_New1")+szApplianceNameSingular);
        m_jbtNewAppliance.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
        // The task buttons do not take focus, so clicking one leaves focus in the unit list or
        // tree, which doActionDelete relies on when picking what to delete.
        m_jbtNewAppliance.setRequestFocusEnabled(false);
        m_jbtNewAppliance.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                 doActionNewAppliance();
             }            
        });

        
        m_jbtProperties = new JButtonTask();
        m_jbtProperties.setBackground(Color.white);
        m_jbtProperties.setForeground(Color.black);
        m_jbtProperties.setFont(new Font("Dialog", 0, 10));
        m_jbtProperties.setBorder(null);
        m_jbtProperties.setBorderPainted(false);
        m_jbtProperties.setIcon(m_iiProperties);
        m_jbtProperties.setText(res.getString("JFrameExplorer_Properties"));
        m_jbtProperties.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)); 
        m_jbtProperties.setRequestFocusEnabled(false);        
        m_jbtProperties.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                 doActionViewProperties();
             }            
        });
       
        m_jbtAssignTo = new JButtonTask();
        m_jbtAssignTo.setBackground(Color.white);
        m_jbtAssignTo.setForeground(Color.black);
        m_jbtAssignTo.setFont(new Font("Dialog", 0, 10));
        m_jbtAssignTo.setBorder(null);
        m_jbtAssignTo.setBorderPainted(false);
        m_jbtAssignTo.setIcon(m_iiAssignTo);
        m_jbtAssignTo.setText(res.getString("JFrameExplorer_Assign_To"));
        m_jbtAssignTo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        m_jbtAssignTo.setRequestFocusEnabled(false);        
        m_jbtAssignTo.addActionListener(new ActionListener()
        {
             public void actionPerformed(ActionEvent ae)
             {
                 doActionAssignTo();
             }            
        });        
                        
                
        // attach listener to detect mouse events in the unit list
        jTableUnitList.addMouseListener(new UnitListMouseListener());
        
        // attach listener to detect focus events in the Unit list
        jTableUnitList.addFocusListener(new FocusListener()
        {
            private ThreadCheckListTypingTimeout m_threadListTypingTimeout;
            public void focusGained(FocusEvent e)
            {
                Trace.logInfo("JFrameExplorer:UnitListFocusListener", 
                        "jTableUnitList focusGained");
                // Typed characters are cleared on both focus gain and loss so a search never
                // carries over between visits to the list.
                m_szListSelectByTyping = "";
                // A new timeout checker is made on each focus gain; focusLost only tells the
                // latest one to stop, so focusLost must follow a focusGained on this listener.
                m_threadListTypingTimeout = new ThreadCheckListTypingTimeout(); 
            }
            public void focusLost(FocusEvent e)
            {
                Trace.logInfo("JFrameExplorer:UnitListFocusListener", 
                        "jTableUnitList focusLost");
                m_szListSelectByTyping = "";
                m_threadListTypingTimeout.setListIsFocus(false);
            }
        });
        jTableUnitList.addKeyListener(new UnitListKeyListener());
    }
    
    /**
     *  Resets the count of the number of intervals between new characters typed
     *  used to determine when the current string no longer relates to what the
     *  user had typed and should be reset
     */
    private void resetListCharTypedInterval()
    {
        m_nNewListCharTypedIntervalCountdown = 10;
    }
    
    private void initializeMenusWithStatusText()
    {        
        String szNewApplianceStatus = res.getString("JFrameExplorer_MenuStatus_File_New_Appliance");

        String szEditDeleteStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Delete");
        String szEditDeleteDisabledStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Delete_Disabled");
        String szEditRenameStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Rename");
        String szEditRenameDisabledStatus = res.getString("JFrameExplorer_MenuStatus_Edit_Rename_Disabled");
        String szEditAssignToStatus = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo");
        String szEditAssignToDisabledStatus = res.getString("JFrameExplorer_MenuStatus_Edit_AssignTo_Disabled");

        String szViewAppliancesStatus = res.getString("JFrameExplorer_MenuStatus_View_Appliances");        
        String szViewServersStatus = res.getString("JFrameExplorer_MenuStatus_View_Servers");
        String szViewCF1Status = res.getString("JFrameExplorer_MenuStatus_View_CF1");
        String szViewPropertiesStatus = res.getString("JFrameExplorer_MenuStatus_View_Properties");
        String szViewPropertiesDisabledStatus = res.getString("JFrameExplorer_MenuStatus_View_Properties_Disabled");
        
        String szToolsDiscoverStatus = res.getString("JFrameExplorer_MenuStatus_Tools_Discover");
        String szToolsLicenseManagerStatus = res.getString("JFrameExplorer_MenuStatus_Tools_License_Manager");
        String szToolsMigrateStatus = res.getString("JFrameExplorer_MenuStatus_Tools_Migrate");
        
        String szAppliancesPlural = BrandingInfo.getApplianceNamePlural();
        String szApplianceSingular = BrandingInfo.getApplianceNameSingular();

        String szServersPlural = BrandingInfo.getServerNamePlural();
        String szServerSingular = BrandingInfo.getServerNameSingular();
        // Custom field labels are read from the cache, so updateCustomFieldLabelsCache must run
        // before this or the texts get null labels.
        String szCustomField1Plural = getCustomFieldLabel(0, false);
        String szCustomField1Singular = getCustomFieldLabel(0, true);
        String szCustomField3Singular = getCustomFieldLabel(2, true);

        // File menu
        jMenuItemNewAppliance.setStatusText(MessageFormat.format(szNewApplianceStatus, new Object[] { szApplianceSingular }), jLabelStatus);
        
        // Edit menu  
        String szEditDeleteStatusFilled = MessageFormat.format(szEditDeleteStatus, new Object[] {szAppliancesPlural, szServersPlural});
        String szEditDeleteStatusDisabledFilled = MessageFormat.format(szEditDeleteDisabledStatus, new Object[] {szAppliancesPlural, szServersPlural});
        jMenuItemEditDelete.setStatusText(szEditDeleteStatusFilled, szEditDeleteStatusDisabledFilled, jLabelStatus);

        String szEditRenameStatusFilled = MessageFormat.format(szEditRenameStatus, new Object[] {szApplianceSingular, szServerSingular});
        String szEditRenameStatusDisabledFilled = MessageFormat.format(szEditRenameDisabledStatus, new Object[] {szApplianceSingular, szServerSingular});
        jMenuItemEditRename.setStatusText(szEditRenameStatusFilled, szEditRenameStatusDisabledFilled, jLabelStatus);

        // The Assign To texts take four arguments: appliance singular, server singular, custom
        // field 1 singular and custom field 3 singular, in that order for {0} to {3}.
        String szEditAssignToStatusFilled = MessageFormat.format(szEditAssignToStatus, new Object[] {szApplianceSingular, szServerSingular, szCustomField1Singular,szCustomField3Singular});
        String szEditAssignToStatusDisabledFilled = MessageFormat.format(szEditAssignToDisabledStatus, new Object[] {szApplianceSingular, szServerSingular, szCustomField1Singular,szCustomField3Singular});
        jMenuItemEditAssignTo.setStatusText(szEditAssignToStatusFilled, szEditAssignToStatusDisabledFilled, jLabelStatus);
        
        // View menu -> Items that aren't group selectors
        String szViewPropertiesStatusFilled = MessageFormat.format(szViewPropertiesStatus, new Object[] {szApplianceSingular, szServerSingular});
        String szViewPropertiesStatusDisabledFilled = MessageFormat.format(szViewPropertiesDisabledStatus, new Object[] {szApplianceSingular, szServerSingular});
        jMenuItemViewProperties.setStatusText(szViewPropertiesStatusFilled, szViewPropertiesStatusDisabledFilled, jLabelStatus);
        
        // Tools menu 
        jMenuItemToolsDiscover.setStatusText(MessageFormat.format(szToolsDiscoverStatus, new Object[] { szAppliancesPlural }), jLabelStatus);    
        // The Migrate text is used as is, with no MessageFormat arguments.
        jMenuItemToolsMigrate.setStatusText(szToolsMigrateStatus, jLabelStatus);
        jMenuItemToolsLicenseManager.setStatusText(MessageFormat.format(szToolsLicenseManagerStatus, new Object[] { szAppliancesPlural }), jLabelStatus);

        // View menu -> Group selectors
        jRadioButtonMenuItemViewServers.setStatusText(MessageFormat.format(szViewServersStatus, new Object[] { szServersPlural }), jLabelStatus);
        jRadioButtonMenuItemViewCF1.setStatusText(MessageFormat.format(szViewCF1Status, new Object[] { szCustomField1Plural }), jLabelStatus);
        jRadioButtonMenuItemViewAppliances.setStatusText(MessageFormat.format(szViewAppliancesStatus, new Object[] { szAppliancesPlural }), jLabelStatus);
    }
    
    // returns true if the group selector pane should be shown for the current view selection
    private boolean showsGroupSelectorPane() throws ExceptionRequestFailed
    {
        boolean bShowGroupSelectorPane = false;
        // Views 1 and 2 show the pane only when branding allows it and there are at least two
        // types to pick between; every other view always shows it.
        switch (m_nSelectedView)
        {
            case 1: // appliances
                if (BrandingInfo.isGroupSelectorPaneEnabledForAppliances())
                {
                    if (UnitsDb.getApplianceTypeCount() >= 2)
                    {
                        bShowGroupSelectorPane = true;
                    }
                }
                break;

            case 2: // servers
                if (BrandingInfo.isGroupSelectorPaneEnabledForServers())
                {
                    if (UnitsDb.getServerTypeCount() >= 2)
                    {
                        bShowGroupSelectorPane = true;
                    }
                }
                break;

            default:
                bShowGroupSelectorPane = true;
                break;
        }
        return bShowGroupSelectorPane;
    }

    private void updateViewMenu()
    {
        // Any view number other than 2, 3 or 4, including 1, selects the Appliances item.
        switch (m_nSelectedView)
        {
            default: // appliances, the default selection
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewAppliances.getModel(), true);
                break;
                
            case 2:
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewServers.getModel(), true);
                break;
                
            case 3:
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewCF1.getModel(), true);
                break;                
                
            case 4:
                m_bgViewMenu.setSelected(jRadioButtonMenuItemViewFolders.getModel(), true);
                break;  
        }
    }
    
    private int getStartupView() throws ExceptionRequestFailed
    {
        boolean bDefaultView = true;
        String szSelectedView;
        
        // get the Default View option from the database
        try
        {
            bDefaultView = OptionsDb.getBooleanValue("ExplorerDefaultViewEnabled");
        }
        catch (ExceptionNoValue exceptionNoValue)
        {
            // Option is not defined
            Trace.logInfo("JFrameExplorer:getStartupView",
                "No value is defined for the Default view option");
        }

        // When the option is missing bDefaultView stays true, so the view then depends only on
        // whether any server exists: 2 if at least one, otherwise 1.
        if (bDefaultView)
        // Default view is set
        {
            if (ServersDb.getCount() > 0)
            // There is at least one server defined 
            {
                Trace.logInfo("JFrameExplorer:getStartupView",
                    "At least one server defined, view is Servers");
                return 2;
            }
            else
            // No servers are defined
            {
                Trace.logInfo("JFrameExplorer:getStartupView",
                    "No servers defined, view is Appliances");
                return 1;
            }
        }
        else
        // Selected View is set
        {
            // Get the Selected View option from the database
            try
            {
                szSelectedView = OptionsDb.getStringValue("ExplorerSelectedView");
                // The stored view is matched against the current display labels, not a fixed key,
                // so it must be saved with the same branding and custom field labels to match.
                if (szSelectedView.equals(BrandingInfo.getApplianceNamePlural()))
                // The selected view is Appliances
                {
                    Trace.logInfo("JFrameExplorer:getStartupView",
                        "The selected view is Appliances");
                    return 1;
                }
                else if (szSelectedView.equals(BrandingInfo.getServerNamePlural()))
                // The selected view is Servers
                {
                    Trace.logInfo("JFrameExplorer:getStartupView",
                        "The selected view is Servers");
                    return 2;
                }
                else if(szSelectedView.equals(getCustomFieldLabel(0, false)))
                {
                    // The selected view is CF1
                    Trace.logInfo("JFrameExplorer:getStartupView",
                            "The selected view is CF1");
                    return 3;
                }
                else if(szSelectedView.equals(res.getString("JFrameExplorer_Folders")))
                {
                    // The selected view is Folders
                    Trace.logInfo("JFrameExplorer:getStartupView",
                            "The selected view is Folders");
                    return 4;
                }
                else
                // The selected view is not valid
                {
                    Trace.logInfo("JFrameExplorer:getStartupView",
                        "The selected view was not valid, defaulting to Appliances");
                    return 1;
                }
            }
            catch (ExceptionNoValue exceptionNoValue)
            {
                // Option is not defined
                Trace.logInfo("JFrameExplorer:getStartupView",
                    "No value is defined for the Selected_View option, defaulting to Appliances");
                return 1;
            }
        }
    }

    private void updateCustomFieldLabelsCache() throws ExceptionRequestFailed
    {
        // Both reads and this refill lock the same array, so a reader never sees a row with only
        // one of its two labels updated.
        synchronized (m_aszCustomFieldLabelsCache)
        {
            // Row n of the cache holds the labels of custom field n+1, column 0 singular and
            // column 1 plural.
            m_aszCustomFieldLabelsCache[0][0] = CustomFieldLabelsDb.getSingular(1);
            m_aszCustomFieldLabelsCache[0][1] = CustomFieldLabelsDb.getPlural(1);
            
            m_aszCustomFieldLabelsCache[1][0] = CustomFieldLabelsDb.getSingular(2);
            m_aszCustomFieldLabelsCache[1][1] = CustomFieldLabelsDb.getPlural(2);
            
            m_aszCustomFieldLabelsCache[2][0] = CustomFieldLabelsDb.getSingular(3);
            m_aszCustomFieldLabelsCache[2][1] = CustomFieldLabelsDb.getPlural(3);
        }
    }
    
    private String getCustomFieldLabel(int nId, boolean bSingular)
    {
        synchronized (m_aszCustomFieldLabelsCache)
        {
            // Ids are zero-based here (0..2) while CustomFieldLabelsDb uses 1..3; an id outside
            // 0..2 returns an empty string instead of throwing.
            if (nId < 0 || nId >= m_aszCustomFieldLabelsCache.length)
            {
                return "";
            }
            if (bSingular)
            {
                return m_aszCustomFieldLabelsCache[nId][0];
            }
            else
            {
                return m_aszCustomFieldLabelsCache[nId][1];
            }
        }
    }

    private void updateStatusBar()
    {
        // the label is only updated on the event dispatch thread
        if (SwingUtilities.isEventDispatchThread())
        {
            jLabelStatus.setText(
                    jTableUnitList.getRowCount() +
                    res.getString("JFrameExplorer_Object_s_"));
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    jLabelStatus.setText(
                            jTableUnitList.getRowCount() +
                            res.getString("JFrameExplorer_Object_s_"));
                }
            });
        }
    }

    private void resetSearchBar()
    {
        // Same thread rule as updateStatusBar; from other threads the method queues itself on the
        // event dispatch thread, so m_szSearchString is cleared later, not on return.
        if (SwingUtilities.isEventDispatchThread())
        {
            jButtonClearResults.setVisible(false);
            jTextFieldSearch.setText("");
            m_szSearchString = "";
            jButtonSearch.setEnabled(false);
        }
        else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    resetSearchBar();
                }
            });
        }
    }
    
    private void insertTreeNodeAlphabetically(DefaultMutableTreeNode dmtnParent, DefaultMutableTreeNode dmtnChild)
    {
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);
        collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);

        Object objectChild = dmtnChild.getUserObject();
        // A child whose user object is not a GspTreeNodeInfo is never inserted; the method returns
        // without touching the model.
        if (objectChild != null && objectChild instanceof GspTreeNodeInfo)
        {
            String szNewInfo = ((GspTreeNodeInfo)objectChild).getName();
            // Inserting through the tree model rather than the node fires the insert event the
            // JTree needs to repaint.
            DefaultTreeModel model = (DefaultTreeModel)jTreeGroups.getModel();
            
            Enumeration enumNodes = dmtnParent.children();

            while (enumNodes.hasMoreElements())
            {
                DefaultMutableTreeNode dmtnTemp = (DefaultMutableTreeNode)enumNodes.nextElement();
                Object objectTemp = dmtnTemp.getUserObject();

                if (objectTemp != null && objectTemp instanceof GspTreeNodeInfo)
                {
                    GspTreeNodeInfo gspInfo = (GspTreeNodeInfo)objectTemp;
                    // nodes of these types are skipped when looking for the insert position
                    if (gspInfo.getType() != 2
                        && gspInfo.getType() != 5
                        && gspInfo.getType() != 8
                        && gspInfo.getType() != 10
                        && gspInfo.getType() != 13)
                    {
                        // Comparison is case-insensitive but accent-sensitive at SECONDARY
                        // strength, so "alpha" and "Alpha" tie and the new node goes before the
                        // existing one because of the <= test.
                        if (collator.compare(szNewInfo, gspInfo.getName()) <= 0)
                        {
                            // The index is read from the parent at this moment, so the new node
                            // takes the place of dmtnTemp and pushes it one position down.
                            model.insertNodeInto(dmtnChild, dmtnParent, dmtnParent.getIndex(dmtnTemp));
                            return;
                        }
                    }
                }
            }
            // No sibling sorted after the new name, or the parent has no children, so the node is
            // appended at the end.
            model.insertNodeInto(dmtnChild, dmtnParent, dmtnParent.getChildCount());
        }
    }
    
    private void updateCustomFieldLabelsInTreeNodes(boolean bUpdateCF1, boolean bUpdateAll)
    {
        String szCF1NamePlural = getCustomFieldLabel(0, false);
        String szCF2NamePlural = getCustomFieldLabel(1, false);
        
        DefaultTreeModel model = (DefaultTreeModel)jTreeGroups.getModel();
        // Breadth-first walk visits every node under the root, so m_dmtnRootNode must be set
        // before this is called.
        for (Enumeration enumNodes = m_dmtnRootNode.breadthFirstEnumeration(); enumNodes.hasMoreElements();)
        {
            DefaultMutableTreeNode dmtnTemp = 
                    (DefaultMutableTreeNode)enumNodes.nextElement();
            Object objectTemp = dmtnTemp.getUserObject();
            
            if (objectTemp != null && objectTemp instanceof GspTreeNodeInfo)
            {
                GspTreeNodeInfo gspTreeNodeInfo = (GspTreeNodeInfo)objectTemp;
                switch (gspTreeNodeInfo.getType())
                {
                    case 7:
                        if (bUpdateCF1)
                        {
                            gspTreeNodeInfo.setName(szCF1NamePlural);
                            // The name is changed in place on the user object, so nodeChanged is
                            // needed for the tree to redraw the new label.
                            model.nodeChanged(dmtnTemp);
                        }
                        break;

                    case 10:
                        if (bUpdateAll)
                        {
                            // Type 10 nodes are labelled with the plural of custom field 2, for
                            // example "All" plus " " plus "Rooms" gives "All Rooms".
                            gspTreeNodeInfo.setName(res.getString("JFrameExplorer_All") + " " + szCF2NamePlural);
                            model.nodeChanged(dmtnTemp);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
    
    /**
     *  Deletes the current selection: from the tree view when it holds the
     *  focus, otherwise from the unit list.
     */
    private void doActionDelete()
    {
        // Deferred so the focus owner is read after any pending focus changes have been processed.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The permanent focus owner is used so a transient focus change, such as a menu
                // opening, does not switch the delete over to the unit list.
                if (getPermanentFocusOwner() == jTreeGroups)
                {
                    deleteFromTreeView();
                }
                else
                {
                    deleteFromUnitList();
                }
            }
        });        

    }
    

}
