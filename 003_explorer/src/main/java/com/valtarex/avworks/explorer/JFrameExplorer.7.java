package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.avworks.services.AVWorksWindowManager;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;
import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class JFrameExplorer extends JFrame 
{
    /** resource manager */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JLabel jLabelStatus = new JLabel();
    JMenuValtarex jMenuWindow = new JMenuValtarex();
    JTree jTreeGroups = new JTree();
    AbstractTableModelUnitList m_atmul;
    JMenuItemStatus jMenuItemWindowTile = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Window_Tile"),
            res.getString("JFrameExplorer_MenuStatus_Window_Tile_Disabled"), jLabelStatus);
    JMenuItemStatus jMenuItemWindowCascade = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Window_Cascade"),
            res.getString("JFrameExplorer_MenuStatus_Window_Cascade_Disabled"), jLabelStatus);
    JMenuItemStatus jMenuItemViewProperties = new JMenuItemStatus();

    private int m_nSelectedView = 1;
    private static JFrameExplorer m_jframeexplorer = null;
    private JPanelSelector m_jpsVspSelector = null;
    private DefaultMutableTreeNode m_dmtnRootNode = null;
    private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;

    // guards that keep the user from launching the same dialog twice
    private boolean m_bIsPropertiesActive = false;
    private boolean m_bIsAssignToActive = false;
    private boolean m_bIsNewApplianceActive = false;

    /**
     * This method is automatically called when the user chooses the Options menu item.
     * </p>
     */
    public void doActionToolsOptions()
    {
        // The options sheet is built and shown on a worker thread; the frame is disabled for that
        // time and finally re-enables it even if building a page fails.
        new Thread(new Runnable() 
            {
                public void run()   
                {
                    JDialogPropertySheet psDialog;
                    
                    try
                    {
                        disableJFrameExplorer();
                        psDialog = new JDialogPropertySheet(JFrameExplorer.this,res.getString("JFrameExplorer_Options"));

                        psDialog.addPage(new JPanelOptionsGeneral(psDialog,JFrameExplorer.this));
                        // Optional pages follow branding switches and NMM support; all switches
                        // default to off, so a missing setting leaves the page out.
                        if (AVWorksBranding.getBoolean("AGG_Port_Prompts", false)) 
                        {
                            psDialog.addPage(new JPanelOptionsHttp(psDialog));
                        }
                        if (NmmDb.isPropertySupported("Telnet")) 
                        {
                            psDialog.addPage(new JPanelOptionsTelnet(psDialog));
                        }
                        if (AVWorksBranding.getBoolean("vncFeature", false)) 
                        {
                            psDialog.addPage(new JPanelOptionsVNC(psDialog));
                        }
                        if (AVWorksBranding.getBoolean("rdpFeature", false))
                        {
                            psDialog.addPage(new JPanelOptionsRDP(psDialog));
                        }

                        displayPropertySheet(psDialog);
                        
                    }
                    catch (final Exception e)
                    {
                        Trace.logError("JFrameExplorer","failed to launch JDialogOptions",e);
                    }
                    finally  // done
                    {
                        enableJFrameExplorer();
                    }
                }
            }).start();
    }

    /**
     * This method is automatically called when the user selects the View Appliances menu item.
     * </p>
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewAppliances_actionPerformed(ActionEvent e) 
    {
        // Errors from the selector are swallowed, so a failed view switch leaves the current view
        // unchanged without notice.
        try
        {
            // set the selected view to Appliances
            m_jpsVspSelector.setSelected(1);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * This method is automatically called when the user selects the View Servers menu item.
     * </p>
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewServers_actionPerformed(ActionEvent e) 
    {
        try
        {
            // set the selected view to Servers
            m_jpsVspSelector.setSelected(2);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * This method is automatically called when the user selects the View Custom Field 1 menu item.
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewCF1_actionPerformed(ActionEvent e) 
    {
        try
        {
            // set the selected view to Custom Field 1
            m_jpsVspSelector.setSelected(3);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * This method is automatically called when the user selects the View Folders menu item.
     * </p>
     * @param e event that cause this action
     */
    void jRadioButtonMenuItemViewFolders_actionPerformed(ActionEvent e)
    {
        try
        {
            m_jpsVspSelector.setSelected(4);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The flag is checked and set on the event thread before the worker starts, so a second
     * request while the wizard is open is ignored; the finally block always clears it.
     */
    private void doActionNewAppliance()
    {
        if(m_bIsNewApplianceActive == true)
        {
            return;
        }
        m_bIsNewApplianceActive = true;
        
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        disableJFrameExplorer();
                        NewApplianceWizard.showWizard(m_jframeexplorer);
                        // The flag is cleared again in finally, so it is released even when the
                        // wizard throws.
                        m_bIsNewApplianceActive = false;
                    }
                    catch(final Exception e)
                    {
                        String errorMsg = res.getString("JFrameExplorer_Could_not_start_the10");
                        Message.show(JFrameExplorer.this, errorMsg);
                    }
                    finally
                    {
                        enableJFrameExplorer();
                        m_bIsNewApplianceActive = false;
                    }
                }
            }).start();
    }

    /**
     * At most one Assign To dialog at a time; the flag is cleared in finally on every exit path,
     * including the early returns for a bad selection.
     */
    private void doActionAssignTo()
    {
        // make sure user cannot launch the dialog twice
        if (m_bIsAssignToActive == true)
        {
            return;
        }
        else
        {
            m_bIsAssignToActive = true;
        }

        new Thread(new Runnable()
            {
                public void run()
                {
                    JDialogAssignTo dialog;

                    try
                    {
                        disableJFrameExplorer();
                        
                        // get the selected rows and make sure only one is selected.
                        int[] nSelectedRows = jTableUnitList.getSelectedRows();
                        // Assign To acts on exactly one unit; zero or several selected rows are
                        // logged and the action is dropped without a message to the user.
                        if(nSelectedRows.length > 1)
                        {
                            Trace.logError("JFrameExplorer:doActionAssignTo", "cannot perform action, more than one unit selected");
                            return;
                        }
                        else if (nSelectedRows.length == 0)
                        {
                            Trace.logError("JFrameExplorer:doActionAssignTo", "cannot perform action, no unit is selected");
                            return;
                        }
                        
                        UnitInfo unitToAssign = m_atmul.getRow(nSelectedRows[0]);
                        
                        // get the custom field labels shown by the dialog
                        String[] astrCustomLabels = new String[] {
                            getCustomFieldLabel(0, true),
                            getCustomFieldLabel(2, true)};

                        // the dialog view depends on the current view
                        int nDialogView;
                        // The Folders view (4) opens the dialog in mode 3; every other view uses
                        // mode 1.
                        if (m_nSelectedView != 4)
                        {
                            nDialogView = 1;
                        }
                        else
                        {
                            nDialogView = 3;
                        }  

                        try
                        {
                            UnitInfo[] aui = { unitToAssign };
                            dialog = new JDialogAssignTo(JFrameExplorer.this, astrCustomLabels, nDialogView, aui); 
                            dialog.setLocationRelativeTo(JFrameExplorer.this);
                            dialog.setVisible(true);
                            // The change events fire only when the user confirmed; cancelling
                            // leaves listeners untouched.
                            if (dialog.m_bOK)
                            {
                                AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitToAssign);
                                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                            }
                        }
                        catch(ExceptionConstructorFailed ecf)
                        {
                            Trace.logError("JFrameExplorer", "failed to launch JDialogAssignTo");
                            return;
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            Trace.logError("JFrameExplorer", "Failed to read selected unit from table model");
                            return;
                        }
                    }
                    finally
                    {
                        m_bIsAssignToActive = false;
                        enableJFrameExplorer();
                    }
                }
            }).start();  
    }

    /**
     * This method is called to bring up the Properties dialog for a unit.
     * </p>
     */
    private void doActionViewProperties()
    {
        // make sure user cannot launch the dialog twice
        if (m_bIsPropertiesActive == true)
        {
            return;
        }
        else
        {
            m_bIsPropertiesActive = true;
        }
        
        new Thread(new Runnable()
            {
                public void run()                   
                {     
                    disableJFrameExplorer();
                    
                    try
                    {
                        // get the selected rows and make sure only one is selected
                        int[] nSelectedRows = jTableUnitList.getSelectedRows();
                        // Several selected rows are rejected here; an empty selection instead
                        // throws at the row lookup and is logged by the
                        // ArrayIndexOutOfBoundsException handler.
                        if(nSelectedRows.length > 1)
                        {   
                            Trace.logError("JFrameExplorer:doActionViewProperties", "cannot perform action, more than one unit selected");
                            return;
                        }
                    
                        UnitInfo unitinfo = m_atmul.getRow(nSelectedRows[0]);
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Properties dialog");
                        // Tabs are shown in the order added: General, Network, Information, then
                        // the optional ones.
                        JDialogPropertySheet psDialog = new JDialogPropertySheet(JFrameExplorer.this,res.getString("JFrameExplorer_Properties"));
                    
                        String[] asCustomFieldLabel =   new String[3];
                        asCustomFieldLabel[0] = getCustomFieldLabel(0,true);
                        asCustomFieldLabel[1] = getCustomFieldLabel(1,true);
                        asCustomFieldLabel[2] = getCustomFieldLabel(2,true);
                    
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the General tab");
                        psDialog.addPage(new JPanelPropertiesGeneralTab(psDialog,unitinfo,asCustomFieldLabel));
                    
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Network tab");
                        psDialog.addPage(new JPanelPropertiesNetworkTab(psDialog,unitinfo));
                    
                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Information tab");
                        psDialog.addPage(new JPanelPropertiesInformationTab(psDialog,unitinfo));

                        // Appliances get no Connections, VNC or RDP tabs; the Telnet tab depends
                        // on the unit itself supporting Telnet.
                        if (!unitinfo.isAppliance())
                        {
                            Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");
                            psDialog.addPage(new JPanelPropertiesConnectionsTab(psDialog,unitinfo));
                        }

                        Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Telnet tab");
                        if (unitinfo.isPropertySupported("Telnet"))
                        {
                            psDialog.addPage(new JPanelPropertiesTelnetTab(psDialog,unitinfo));
                        }
                        
                        if (!unitinfo.isAppliance())
                        {
                            // create the VNC properties tab if the VNC feature is enabled and this isn't an appliance
                            if (AVWorksBranding.getBoolean("vncFeature", false))
                            {
                                Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");
                                psDialog.addPage(new JPanelPropertiesVNCTab(psDialog, unitinfo));
                            }
                            // create the RDP properties tab if the RDP feature is enabled and this isn't an appliance
                            if (AVWorksBranding.getBoolean("rdpFeature", false))
                            {
                                Trace.logInfo("JFrameExplorer:doActionViewProperties", "Creating the Connections tab");
                                psDialog.addPage(new JPanelPropertiesRDPTab(psDialog, unitinfo));
                            }
                        }

                        displayPropertySheet(psDialog);
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        Trace.logError("JFrameExplorer", "Failed to read selected unit from table model");
                        return;
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JFrameExplorer:doActionViewProperties", "Could not create the Property Sheet dialog");
                        String errorMsg = res.getString("JFrameExplorer_Could_not_execute_the_Props_fn");
                        Message.show(JFrameExplorer.this, errorMsg);
                    }
                    finally
                    {
                        // resetting flags insures that user can show these dialogs again
                        m_bIsPropertiesActive = false;
                        enableJFrameExplorer();
                    }
                }
            }).start();
    }
     
    private void displayPropertySheet(JDialogPropertySheet psDialog)
    {
        Trace.logInfo("JFrameExplorer:displayPropertySheet", "Calling the property sheet onInit method");
        // The sheet is shown only when onInit succeeds; otherwise nothing is displayed and the
        // caller's finally still re-enables the frame.
        if (psDialog.onInit())
        {
            Patch patch = new Patch();
            patch.fixNonResizableDlg(psDialog);
            psDialog.setLocationRelativeTo(this);
            psDialog.setVisible(true);
        }
    }


    /**
     * Select menu required to detect when Properties menu item must be
     * enabled or disabled.
     * </p>
     * @param e event that caused this action
     */
     void jMenuView_menuSelected(MenuEvent e) 
     {
         // Properties is enabled only for exactly one selected row, matching what
         // doActionViewProperties accepts.
         if(jTableUnitList.getSelectedRowCount() == 1)
            jMenuItemViewProperties.setEnabled(true);
         else
            jMenuItemViewProperties.setEnabled(false);
     }

    /**
     * Select the window menu to build it to the latest required by
     * the user. It will list all of the open child windows by window
     * type and include the option to do Tile and Cascade.
     * </p>
     * @param e event that caused this action
     */
    void jMenuWindow_menuSelected(MenuEvent e) 
    {
        // remove all the windows except for the tile and cascade menu items
        Component[] components = jMenuWindow.getMenuComponents();
        // Every menu component except the Tile and Cascade items is removed, separators included,
        // so the list is rebuilt fresh each time the menu opens.
        for (int i = 0; i < components.length; i++)
        {
            if (components[i] instanceof JMenuItem)
            {
                JMenuItem menuItem = (JMenuItem)components[i];
                if (menuItem.getActionCommand().equals("WindowCascade") || menuItem.getActionCommand().equals("WindowTile"))
                {
                    continue;
                }
            }
            jMenuWindow.remove(components[i]);
        }
        
        // find the open child viewer windows
        AVWorksWindow[] awwWindows = AVWorksWindowManager.findWindowsByTypes(new int[]{4, 5, 7, 8, 9}, true);
        // Tile and Cascade need at least two viewer windows; with zero or one they are disabled.
        if (awwWindows.length <= 1)
        {
           jMenuItemWindowTile.setEnabled(false);
           jMenuItemWindowCascade.setEnabled(false);
        }
        else
        {
           jMenuItemWindowTile.setEnabled(true);
           jMenuItemWindowCascade.setEnabled(true);
        }
        
        if (awwWindows.length != 0) // open windows, so will add them to the menu
        {
            // add one section per window type
            addViewersToMenu(awwWindows, 4);
            addViewersToMenu(awwWindows, 7);            
            addViewersToMenu(awwWindows, 5);
            addViewersToMenu(awwWindows, 8);
            addViewersToMenu(awwWindows, 9);
        }
    }
    
    /**
     * This private method is called only by jMenuWindow_menuSelected to perform the actual process
     * of adding the opened windows to the menu.
     * </p>
     * @param awwWindowsToAddToMenu the actual array of windows
     * @param nWindowType int value representing the type to add
     */
    private void addViewersToMenu(AVWorksWindow[] awwWindowsToAddToMenu, int nWindowType) 
    {
        boolean bSeparatorInserted = false;
        ImageIcon iaicon = null;
        for (int i=0; i < awwWindowsToAddToMenu.length; i++)
        {
            if (awwWindowsToAddToMenu[i].getWindowType() == nWindowType)
            {
                // always insert one separator before the start of any type
                if (!bSeparatorInserted)
                {
                    jMenuWindow.addSeparator();
                    bSeparatorInserted = true;
                }
                
                // create the new menu item for the window
                String strWindowName = awwWindowsToAddToMenu[i].getWindowName().trim();
                Object formatArgs[] = new Object[]{strWindowName};
                String strText = MessageFormat.format(res.getString("JFrameExplorer_MenuStatus_Window_Display"), formatArgs);
                // The formatted text is the status-bar hint; the visible label is replaced by the
                // plain trimmed window name after setAction, which would otherwise set the item
                // text from the action.
                JMenuItemStatus jMenuItemStatus = new JMenuItemStatus(strText, jLabelStatus);
                jMenuItemStatus.setAction(new AbstractActionWindowMenuItem(awwWindowsToAddToMenu[i]));
                jMenuItemStatus.setText(strWindowName);
                
                // see if we have a custom icon to use for this menu item
                switch (awwWindowsToAddToMenu[i].getWindowType())
                {
                    case 4:
                        iaicon = AVWorksBranding.getImage("videoApplicationIcon", null);
                        break;
                    case 5:
                        iaicon = AVWorksBranding.getImage("telnetApplicationIcon", null);
                        break;
                    case 7:
                        iaicon = AVWorksBranding.getImage("scvApplicationIcon", null);
                        break;
                    case 9:
                        iaicon = AVWorksBranding.getImage("vmApplicationIcon", null);
                        break;
                    default:
                        break;
                }
                
                // set the icon for the new menu item
                if (iaicon != null)
                {
                    jMenuItemStatus.setIcon(iaicon);
                    // The icon is reset so a later window whose type has no icon does not reuse
                    // the previous one.
                    iaicon = null;
                }
                
                // add the new menu item
                jMenuWindow.add(jMenuItemStatus);
            }
        }
    }
    
    /**
     *  Internal wrapper used to tie the menu item to an opened child window instance
     */
    private class AbstractActionWindowMenuItem extends AbstractAction
    {
        private AVWorksWindow m_vpw = null;
        public AbstractActionWindowMenuItem(AVWorksWindow vpw)
        {
            // keep the instance around for when the menu item is actually chosen
            m_vpw = vpw;
        }
        
        public void actionPerformed(ActionEvent e) 
        {
            Trace.logInfo("AbstractActionWindowMenuItem:actionPerformed", "about to bring window to front=" + m_vpw.getWindowName());
            Window window = m_vpw.getWindow();
            if (window instanceof Frame)
            {
                // A minimized frame is restored first; toFront alone would leave it iconified.
                if (((Frame)window).getState() == Frame.ICONIFIED)
                {
                    ((Frame)window).setState(Frame.NORMAL);
                }
            }
            window.toFront();
            window.requestFocus();
        }
    }
    
    /**
     * Action method for the Rename menu item on the File menu
     * </p>
     */
    private void doActionRename()
    {
        //run later so that the permanent focus owner is up to date
        
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    // Focus on the group tree means the rename is for a tree node; any other focus
                    // owner, including null, falls through to renaming the selected unit.
                    boolean bFocusOnTree = (getPermanentFocusOwner() == JFrameExplorer.this.jTreeGroups);
                
                    if (bFocusOnTree)
                    {
                        //the user has the group selector tree selected for rename
                        renameSelectedTreeNode();
                    }
                    else
                    {
                        //the user has the unit table selected for rename
                        renameSelectedUnit();
                    }
                }
            });
    }

    private Component getPermanentFocusOwner()
    {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }
    
    /**
     * Renames the selected unit.
     * </p>
     */
    private void renameSelectedUnit()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // get the selected rows and make sure only one is selected.
                        int[] nSelectedRows = jTableUnitList.getSelectedRows();
                        
                        // Only a multi-row selection is rejected here; an empty selection reaches
                        // the row lookup below.
                        if(nSelectedRows.length > 1)
                        {
                            Trace.logInfo("JFrameExplorer:renameSelectedUnit", "cannot perform action, more than one unit selected");
                            return;
                        }
                    
                        // With no row selected the array is empty, and this index throws; the
                        // catch below only logs it.
                        UnitInfo unitinfo = m_atmul.getRow(nSelectedRows[0]);
                        JDialogRename jdialogrename = new JDialogRename(JFrameExplorer.this, JDialogRename.UNIT, unitinfo.getName(), unitinfo, "", "");
                        jdialogrename.setLocationRelativeTo(JFrameExplorer.this);
                        jdialogrename.setVisible(true);
                        if (jdialogrename.m_bOK)
                        {
                            unitinfo.setName(jdialogrename.m_szNewName);
                            AVWorksEventBroadcaster.fireApplianceOrServerModifiedEvent(unitinfo);
                        }
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JFrameExplorer:renameSelectedUnit", "failed to launch JDialogRename");
                    }
                }
            }).start();
    }

    /**
     * Renames the selected tree node.
     * </p>
     */
    private void renameSelectedTreeNode()
    {
        new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        GspTreeNodeInfo gspTreeNodeInfo = getSelectedTreeNodeInfo();
                        if (gspTreeNodeInfo == null)
                        {
                            //the tree has focus but a tree node is NOT selected
                            Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "tree has focus but a tree node is not selected, doing nothing");
                            return;
                        }

                        // get the node to be renamed and remember it for later
                        DefaultMutableTreeNode selectedTreeNode = null;
                        JDialogRename jDialogRename;
                        
                        // The selected node is read under the root-node lock, the same lock taken
                        // while the tree is rebuilt below.
                        synchronized(m_dmtnRootNode)
                        {
                            selectedTreeNode = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
                        }
                        
                        // The node type picks the rename dialog: 14 is a folder and needs its
                        // parent folder ID, 11 is keyed by its Custom Field 1 value, 6 and 9
                        // rename by name only; any other type is not renameable and ends the task.
                        switch (gspTreeNodeInfo.getType())
                        {
                            case 14:
                                try
                                {
                                    String strFolderID = (String)gspTreeNodeInfo.getValue("FOLDER ID");
                                    String strFolderParentID = UnitsDb.getParentFolder(strFolderID);
                                    jDialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.FOLDER, gspTreeNodeInfo.getName(), null, strFolderID, strFolderParentID);
                                }
                                catch (ExceptionRequestFailed erf)
                                {
                                    Trace.logError("JFrameExplorer:renameSelectedTreeNode", "call to UnitsDb.getParentFolder failed");
                                    String errorMsg = res.getString("JFrameExplorer_Could_not_execute_the2");
                                    Message.show(JFrameExplorer.this, errorMsg);
                                    // Without a parent folder ID no dialog is built, so the task
                                    // ends after telling the user.
                                    return;
                                }
                                break;
                            case 11:
                                String strAVWorksID = (String)gspTreeNodeInfo.getValue("Custom Field 1 Value");
                                jDialogRename = new JDialogRename(JFrameExplorer.this, strAVWorksID, gspTreeNodeInfo.getName());
                                break;
                            case 6:
                                jDialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.SERVER_TYPE, gspTreeNodeInfo.getName(), null, "", "");
                                break;
                            case 9:
                                jDialogRename = new JDialogRename(JFrameExplorer.this, JDialogRename.CF1, gspTreeNodeInfo.getName(), null, "", "");
                                break;
                            default:
                                Trace.logInfo("JFrameExplorer:renameSelectedTreeNode", "node type not valid for rename");
                                return;
                        }
                        
                        jDialogRename.setLocationRelativeTo(JFrameExplorer.this);
                        jDialogRename.setVisible(true);
                        
                        if (jDialogRename.m_bOK)
                        {
                            UnitInfo[] aunitinfo = null;

                            // the value to rename depends on the node type and it's parents
                            switch (gspTreeNodeInfo.getType())
                            {
                                case 14:
                                    // nothing having directly to do with Folders
                                    break;
                                case 11:
                                    // rename the custom field 2 entries
                                    String strAVWorksID = (String)gspTreeNodeInfo.getValue("Custom Field 1 Value");
                                    aunitinfo = m_atmul.renameCustomField2(strAVWorksID, gspTreeNodeInfo.getName(), jDialogRename.m_szNewName);
                                    break;
                                case 6:
                                    aunitinfo = m_atmul.renameServerType(gspTreeNodeInfo.getName(), jDialogRename.m_szNewName);
                                    break;
                                case 9:
                                    // rename all custom field 1 entries
                                    aunitinfo = m_atmul.renameCustomField1(gspTreeNodeInfo.getName(), jDialogRename.m_szNewName);
                                    break;
                                default:
                                    break;
                            }

                            // For type 14 (folders) aunitinfo stays null here, and that null is
                            // what gets broadcast.
                            AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aunitinfo);

                            synchronized(m_dmtnRootNode)
                            {
                                // stop the tree from throwing any selections events
                                // so we don't get particular tree node related GUI support
                                // or functions being enabled
                                jTreeGroups.removeTreeSelectionListener(m_tslgspTreeSelectionListener);
 
                                // rename group selector tree node
                                gspTreeNodeInfo.setName(jDialogRename.m_szNewName);
                            
                                DefaultTreeModel dtmTree = (DefaultTreeModel)jTreeGroups.getModel();
                    
                                //remember this node's parent (needed for re-inserting)
                                DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode)selectedTreeNode.getParent();
                            
                                boolean bRenamedNodeCurrentlyExpanded;
                                // Expansion state is read before removal because the removed path
                                // is no longer in the tree; it is reapplied to the new path after
                                // re-insertion.
                                bRenamedNodeCurrentlyExpanded = jTreeGroups.isExpanded(new TreePath(selectedTreeNode.getPath()));
                    
                                //find and remove the node to be renamed
                                dtmTree.removeNodeFromParent(selectedTreeNode);
                        
                                //reinsert the node so that it lands in the right place
                                insertTreeNodeAlphabetically(dmtnParent, selectedTreeNode);
                            
                                //select the renamed node again
                            
                                TreeNode[] atnSelectedTreeNodePath = selectedTreeNode.getPath();
                                // The path is rebuilt after insertTreeNodeAlphabetically because
                                // the node's position, and so its TreePath, has changed.
                                TreePath tpSelectedTreeNodePath = new TreePath(atnSelectedTreeNodePath);
                            
                                jTreeGroups.setSelectionPath(tpSelectedTreeNodePath);
                            
                                if (bRenamedNodeCurrentlyExpanded)
                                {
                                    //keep the node expanded if it was expanded before the rename
                                    jTreeGroups.expandPath(tpSelectedTreeNodePath);
                                }
                                // Only Custom Field 1 nodes (type 9) carry child nodes whose
                                // stored "Custom Field 1 Value" must follow the new name; children
                                // of type 11 or 10 get the new value, others are left as they are.
                                if (gspTreeNodeInfo.getType() == 9)
                                {
                                    //a renamed Custom Field 1 group's node may have children in the tree 
                                    //in the form of Custom Field 2 group nodes so we must fix them too
                                
                                    //get each CF2's user object and modify the CF1 value
                        
                                    Enumeration enum2 = selectedTreeNode.children();
                                    while (enum2.hasMoreElements())
                                    {
                                        DefaultMutableTreeNode dmtnChild = (DefaultMutableTreeNode)enum2.nextElement();
                        
                                        Object objChildUserObject = dmtnChild.getUserObject();
                                        if ( (objChildUserObject != null) && (objChildUserObject instanceof GspTreeNodeInfo))
                                        {
                                            GspTreeNodeInfo gspChildTreeNodeInfo = (GspTreeNodeInfo)objChildUserObject;
                                            if ( (gspChildTreeNodeInfo.getType() == 11) ||
                                                 (gspChildTreeNodeInfo.getType() == 10) )
                                            {
                                                gspChildTreeNodeInfo.putValue("Custom Field 1 Value", gspTreeNodeInfo.getName());
                                            }
                                        }
                                    }
                                }
                    
                                // make sure that the title bar of the Units list reflects new name
                                updateUnitSelectorPaneTitlebar();

                                jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener); 
                            }
                                
                            //give the focus back to the tree
                        
                            grabFocusSafely(jTreeGroups);
                        }
                    }
                    catch (Exception e)
                    {
                        Trace.logError("JFrameExplorer:renameSelectedTreeNode", "failed to launch JDialogRename");
                    }
                }
            }).start();
    }
}
