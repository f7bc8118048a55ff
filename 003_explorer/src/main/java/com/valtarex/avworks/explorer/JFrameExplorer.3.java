package com.valtarex.avworks.explorer;

import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.util.ResourceManager;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class JFrameExplorer extends JFrame {
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    JLabel jLabelStatus = new JLabel();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenuValtarex jMenuFile = new JMenuValtarex();
    JMenuValtarex jMenuEdit = new JMenuValtarex();
    JMenuValtarex jMenuView = new JMenuValtarex();
    JMenuValtarex jMenuTools = new JMenuValtarex();
    JMenuValtarex jMenuWindow = new JMenuValtarex();
    JMenuValtarex jMenuHelp = new JMenuValtarex();
    /**
     * Status items all share jLabelStatus, the single label in the bottom panel, so they all write
     * to one status line.
     */
    JMenuItemStatus jMenuItemFileExit = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_File_Exit"), jLabelStatus);
    JMenu jMenuFileNew = new JMenu();
    /**
     * This item takes a second status string, alongside jLabelStatus, that the single-string items
     * do not.
     */
    JMenuItemStatus jMenuItemNewFolder = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_File_New_Folder"), res.getString("JFrameExplorer_MenuStatus_File_New_Folder_Disabled"), jLabelStatus);
    JPanelBackgroundImages jPanelViewSelectorPane = new JPanelBackgroundImages();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelCenter = new JPanel();
    JSplitPane jSplitPane1 = new JSplitPane();
    JPanel jPanelUnitSelectorPane = new JPanel();
    JPanel jPanelUnitSelectorPaneTitlebar = new JPanel();
    JLabel jLabelUnitSelectorPaneTitle = new JLabel();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
    JScrollPane jScrollPaneTreeView = new JScrollPane();
    JTree jTreeGroups = new JTree();
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons();
    JPanel jPanelSearchBar = new JPanel();
    JLabel jLabelSearch = new JLabel();
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel jPanelUnitList = new JPanel();
    JScrollPane jScrollPaneUnitList = new JScrollPane();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JPanel jPanelBottom = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JMenu jMenuFileDatabase = new JMenu();
    JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Export"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseSave = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Save"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseLoad = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Load"), jLabelStatus);
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders = new JRadioButtonMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_View_Folders"), jLabelStatus);
    JMenuItemStatus jMenuItemToolsOptions = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Tools_Options"), jLabelStatus);
    JMenuItemStatus jMenuItemToolsProductUpdate = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Tools_Product_Update"), jLabelStatus);
    JMenuItemStatus jMenuItemWindowTile = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Window_Tile"), res.getString("JFrameExplorer_MenuStatus_Window_Tile_Disabled"), jLabelStatus);
    JMenuItemStatus jMenuItemWindowCascade = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Window_Cascade"), res.getString("JFrameExplorer_MenuStatus_Window_Cascade_Disabled"), jLabelStatus);
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    Border border1;

    /**
     * Component initialization.
     */
    private void jbInit() throws Exception {
        // The etched border uses white highlights with a grey shadow and frames the status bar
        // panel.
        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
        // The content pane takes the look-and-feel window color, so any gaps match the list and
        // tree backgrounds.
        getContentPane().setBackground(UIManager.getColor("window"));
        // Closing is left to this_windowClosing, so the frame stays open until that handler acts.
        // With the default HIDE_ON_CLOSE the frame would vanish before the handler could decide
        // anything.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setJMenuBar(jMenuBar1);
        // Window closing is routed to this_windowClosing. windowActivated is intentionally left
        // empty.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                this_windowClosing(event);
            }

            public void windowActivated(WindowEvent event)
            {
            }
        });
        getContentPane().setLayout(borderLayout1);
        // Each mnemonic is the first character of its resource string. An empty resource value
        // makes charAt(0) throw StringIndexOutOfBoundsException, which aborts jbInit.
        jMenuFile.setMnemonic(res.getString("JFrameExplorer_File_Menu_Mnemonic").charAt(0));
        jMenuFile.setText(res.getString("JFrameExplorer_File"));
        jMenuEdit.setActionCommand("EditMenu");
        jMenuEdit.setMnemonic(res.getString("JFrameExplorer_Edit_Menu_Mnemonic").charAt(0));
        jMenuEdit.setText(res.getString("JFrameExplorer_Edit"));
        // Each time the Edit menu opens, jMenuEdit_menuSelected runs, so item state can reflect
        // the current selection. Deselect and cancel are ignored.
        jMenuEdit.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuEdit_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuView.setActionCommand("ViewMenu");
        jMenuView.setMnemonic(res.getString("JFrameExplorer_View_Menu_Mnemonic").charAt(0));
        jMenuView.setText(res.getString("JFrameExplorer_View"));
        // The View menu is refreshed in jMenuView_menuSelected every time it opens.
        jMenuView.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuView_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuTools.setActionCommand("ToolsMenu");
        jMenuTools.setMnemonic(res.getString("JFrameExplorer_Tools_Menu_Mnemonic").charAt(0));
        jMenuTools.setText(res.getString("JFrameExplorer_Tools"));
        jMenuWindow.setActionCommand("WindowMenu");
        jMenuWindow.setMnemonic(res.getString("JFrameExplorer_Window_Menu_Mnemonic").charAt(0));
        jMenuWindow.setText(res.getString("JFrameExplorer_Window"));
        // The Window menu is refreshed on open through jMenuWindow_menuSelected.
        jMenuWindow.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuWindow_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuHelp.setActionCommand("HelpMenu");
        jMenuHelp.setMnemonic(res.getString("JFrameExplorer_Help_Menu_Mnemonic").charAt(0));
        jMenuHelp.setText(res.getString("JFrameExplorer_Help"));
        jMenuItemFileExit.setActionCommand("FileExit");
        jMenuItemFileExit.setMnemonic(res.getString("JFrameExplorer_File_Exit_Menu_Mnemonic").charAt(0));
        jMenuItemFileExit.setText(res.getString("JFrameExplorer_Exit"));
        // Exit goes through doActionCloseFrame, not dispose(), so it shares whatever checks that
        // method applies.
        jMenuItemFileExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionCloseFrame();
            }
        });
        jMenuFileNew.setActionCommand("FileNewMenu");
        jMenuFileNew.setMnemonic(res.getString("JFrameExplorer_File_New_Menu_Mnemonic").charAt(0));
        jMenuFileNew.setText(res.getString("JFrameExplorer_New"));
        // The New submenu is refreshed on open through jMenuFileNew_menuSelected.
        jMenuFileNew.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent event) {
                jMenuFileNew_menuSelected(event);
            }

            public void menuDeselected(MenuEvent event) {
            }

            public void menuCanceled(MenuEvent event) {
            }
        });
        jMenuItemNewFolder.setActionCommand("NewFolder");
        jMenuItemNewFolder.setMnemonic(res.getString("JFrameExplorer_New_Folder_Menu_Mnemonic").charAt(0));
        jMenuItemNewFolder.setText(res.getString("JFrameExplorer_Folder"));
        // The icon is loaded from a gif beside this class on the classpath. getResource returns
        // null if the file is absent.
        jMenuItemNewFolder.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        jMenuItemNewFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionNewFolder();
            }
        });
        jMenuItemNewAppliance.setActionCommand("NewAppliance");
        jMenuItemNewAppliance.setMnemonic(res.getString("JFrameExplorer_New_Appliance_Menu_Mnemonic").charAt(0));
        jMenuItemNewAppliance.setIcon(new ImageIcon(JFrameExplorer.class.getResource("newappliance16.gif")));
        jMenuItemNewAppliance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionNewAppliance();
            }
        });
        jPanelViewSelectorPane.setLayout(gridBagLayout2);
        jPanelCenter.setLayout(gridBagLayout7);
        jPanelCenter.setBackground(UIManager.getColor("window"));
        // The preferred size sets the center area's starting size when the frame is packed.
        jPanelCenter.setPreferredSize(new Dimension(400, 400));
        // A 4-pixel divider keeps the split pane narrow.
        jSplitPane1.setDividerSize(4);
        jSplitPane1.setLastDividerLocation(160);
        jPanelUnitSelectorPane.setBackground(Color.WHITE);
        // A 0x0 minimum lets the split divider push this pane fully closed. Without it the divider
        // would stop at the pane's computed minimum width.
        jPanelUnitSelectorPane.setMinimumSize(new Dimension(0, 0));
        jPanelUnitSelectorPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent event) {
                jPanelUnitSelectorPane_componentResized(event);
            }
        });
        jPanelUnitSelectorPane.setLayout(gridBagLayout8);
        jPanelUnitSelectorPaneTitlebar.setBackground(Color.white);
        jPanelUnitSelectorPaneTitlebar.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanelUnitSelectorPaneTitlebar.setLayout(gridBagLayout3);
        jLabelUnitSelectorPaneTitle.setFont(new Font("SansSerif", Font.BOLD, 16));
        jPanelGroupSelectorPane.setLayout(gridBagLayout10);
        jPanelTaskButtons.setLayout(flowLayout1);
        jPanelSearchBar.setBackground(Color.white);
        jPanelSearchBar.setLayout(gridBagLayout4);
        jLabelSearch.setText(res.getString("JFrameExplorer_Search_"));
        jButtonSearch.setText(res.getString("JFrameExplorer_Search"));
        jButtonSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonSearch_actionPerformed(event);
            }
        });
        jButtonClearResults.setText(res.getString("JFrameExplorer_Clear_Results"));
        jButtonClearResults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonClearResults_actionPerformed(event);
            }
        });
        jPanelUnitList.setLayout(gridBagLayout6);
        jPanelUnitList.setBackground(UIManager.getColor("window"));
        // With horizontal scrolling off, the table always fits the viewport width and columns are
        // squeezed rather than scrolled.
        jScrollPaneUnitList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneUnitList.getViewport().setBackground(UIManager.getColor("window"));
        jScrollPaneUnitList.setBorder(BorderFactory.createLineBorder(Color.black));
        // The small minimum keeps GridBagLayout from dropping the list to its minimum size when
        // the frame gets short.
        jScrollPaneUnitList.setMinimumSize(new Dimension(22, 10));
        // The preferred height of 10 is only a floor. The 0.5 weighty and BOTH fill in the parent
        // rows stretch the list to the space left over.
        jScrollPaneUnitList.setPreferredSize(new Dimension(452, 10));
        jScrollPaneTreeView.getViewport().setBackground(UIManager.getColor("window"));
        jScrollPaneTreeView.setBorder(null);
        // A zero minimum on the tree scroller is kept together with the group pane's zero minimum.
        // Both are needed before the left side can shrink to nothing.
        jScrollPaneTreeView.setMinimumSize(new Dimension(0, 0));
        jPanelTaskButtons.setBackground(Color.white);
        jPanelTaskButtons.setBorder(BorderFactory.createLineBorder(Color.black));
        jPanelBottom.setLayout(gridBagLayout9);
        jPanelBottom.setBorder(border1);
        jMenuFileDatabase.setActionCommand("FileDatabaseMenu");
        jMenuFileDatabase.setMnemonic(res.getString("JFrameExplorer_File_Database_Menu_Mnemonic").charAt(0));
        jMenuFileDatabase.setText(res.getString("JFrameExplorer_Database"));
        jMenuItemDatabaseExport.setActionCommand("DatabaseExport");
        jMenuItemDatabaseExport.setMnemonic(res.getString("JFrameExplorer_Database_Export_Menu_Mnemonic").charAt(0));
        jMenuItemDatabaseExport.setText(res.getString("JFrameExplorer_Export"));
        jMenuItemDatabaseExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDatabaseExport();
            }
        });
        jMenuItemDatabaseSave.setActionCommand("DatabaseSave");
        jMenuItemDatabaseSave.setMnemonic(res.getString("JFrameExplorer_Database_Save_Menu_Mnemonic").charAt(0));
        jMenuItemDatabaseSave.setText(res.getString("JFrameExplorer_Save"));
        jMenuItemDatabaseSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDatabaseSave();
            }
        });
        jMenuItemDatabaseLoad.setActionCommand("DatabaseLoad");
        jMenuItemDatabaseLoad.setMnemonic(res.getString("JFrameExplorer_Database_Load_Menu_Mnemonic").charAt(0));
        jMenuItemDatabaseLoad.setText(res.getString("JFrameExplorer_Load"));
        jMenuItemDatabaseLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDatabaseLoad();
            }
        });
        jMenuItemEditDelete.setActionCommand("EditDelete");
        jMenuItemEditDelete.setMnemonic(res.getString("JFrameExplorer_Edit_Delete_Menu_Mnemonic").charAt(0));
        jMenuItemEditDelete.setText(res.getString("JFrameExplorer_Delete"));
        // The blank icon reserves the icon column, so item text lines up with items that have real
        // icons.
        jMenuItemEditDelete.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        jMenuItemEditDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionDelete();
            }
        });
        jMenuItemEditRename.setActionCommand("EditRename");
        jMenuItemEditRename.setMnemonic(res.getString("JFrameExplorer_Edit_Rename_Menu_Mnemonic").charAt(0));
        jMenuItemEditRename.setText(res.getString("JFrameExplorer_Rename"));
        jMenuItemEditRename.setIcon(new ImageIcon(JFrameExplorer.class.getResource("blank16.gif")));
        jMenuItemEditRename.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionRename();
            }
        });
        jMenuItemEditAssignTo.setActionCommand("EditAssignTo");
        jMenuItemEditAssignTo.setMnemonic(res.getString("JFrameExplorer_Edit_Assign_To_Menu_Mnemonic").charAt(0));
        jMenuItemEditAssignTo.setText(res.getString("JFrameExplorer_Assign_To"));
        jMenuItemEditAssignTo.setIcon(new ImageIcon(JFrameExplorer.class.getResource("assignto16.gif")));
        jMenuItemEditAssignTo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionAssignTo();
            }
        });
        jRadioButtonMenuItemViewAppliances.setMnemonic(res.getString("JFrameExplorer_View_Appliance_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewAppliances.setActionCommand("ViewAppliances");
        jRadioButtonMenuItemViewAppliances.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewAppliances_actionPerformed(event);
            }
        });
        jRadioButtonMenuItemViewServers.setMnemonic(res.getString("JFrameExplorer_View_Servers_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewServers.setActionCommand("ViewServers");
        jRadioButtonMenuItemViewServers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewServers_actionPerformed(event);
            }
        });
        jRadioButtonMenuItemViewCF1.setMnemonic(res.getString("JFrameExplorer_View_Custom_Field1_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewCF1.setActionCommand("ViewCF1");
        jRadioButtonMenuItemViewCF1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewCF1_actionPerformed(event);
            }
        });
        // The CF1 view item's label comes from the Sites resource key.
        jRadioButtonMenuItemViewCF1.setText(res.getString("JFrameExplorer_Sites"));
        jRadioButtonMenuItemViewFolders.setMnemonic(res.getString("JFrameExplorer_View_Folders_Menu_Mnemonic").charAt(0));
        jRadioButtonMenuItemViewFolders.setActionCommand("ViewFolders");
        jRadioButtonMenuItemViewFolders.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jRadioButtonMenuItemViewFolders_actionPerformed(event);
            }
        });
        jRadioButtonMenuItemViewFolders.setText(res.getString("JFrameExplorer_Folders"));
        jMenuItemViewProperties.setActionCommand("ViewProperties");
        jMenuItemViewProperties.setMnemonic(res.getString("JFrameExplorer_View_Properties_Menu_Mnemonic").charAt(0));
        jMenuItemViewProperties.setText(res.getString("JFrameExplorer_Properties"));
        jMenuItemViewProperties.setIcon(new ImageIcon(JFrameExplorer.class.getResource("properties16.gif")));
        jMenuItemViewProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionViewProperties();
            }
        });
        jMenuItemToolsDiscover.setActionCommand("ToolsDiscover");
        jMenuItemToolsDiscover.setMnemonic(res.getString("JFrameExplorer_Tools_Discover_Menu_Mnemonic").charAt(0));
        jMenuItemToolsDiscover.setText(res.getString("JFrameExplorer_Discover"));
        jMenuItemToolsDiscover.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionToolsDiscover();
            }
        });
        jMenuItemToolsMigrate.setActionCommand("ToolsMigrate");
        jMenuItemToolsMigrate.setMnemonic(res.getString("JFrameExplorer_Tools_Migrate_Menu_Mnemonic").charAt(0));
        jMenuItemToolsMigrate.setText(res.getString("JFrameExplorer_Migrate"));
        jMenuItemToolsMigrate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionToolsMigrate();
            }
        });
        jMenuItemToolsLicenseManager.setActionCommand("ToolsLicenseManager");
        jMenuItemToolsLicenseManager.setMnemonic(res.getString("JFrameExplorer_Tools_License_Manager_Menu_Mnemonic").charAt(0));
        jMenuItemToolsLicenseManager.setText(res.getString("JFrameExplorer_License_Manager"));
        jMenuItemToolsLicenseManager.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionLicenseManager();
            }
        });
        jMenuItemToolsOptions.setActionCommand("ToolsOptions");
        jMenuItemToolsOptions.setMnemonic(res.getString("JFrameExplorer_Tools_Options_Menu_Mnemonic").charAt(0));
        jMenuItemToolsOptions.setText(res.getString("JFrameExplorer_Options"));
        jMenuItemToolsOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionToolsOptions();
            }
        });
        jMenuItemToolsProductUpdate.setActionCommand("ToolsProductUpdate");
        jMenuItemToolsProductUpdate.setMnemonic(res.getString("JFrameExplorer_Tools_Product_Update_Menu_Mnemonic").charAt(0));
        jMenuItemToolsProductUpdate.setText(res.getString("JFrameExplorer_Product_Update"));
        jMenuItemToolsProductUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionProductUpdate();
            }
        });
        jMenuItemWindowTile.setActionCommand("WindowTile");
        jMenuItemWindowTile.setMnemonic(res.getString("JFrameExplorer_Window_Tile_Menu_Mnemonic").charAt(0));
        jMenuItemWindowTile.setText(res.getString("JFrameExplorer_Tile"));
        jMenuItemWindowTile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionWindowTile();
            }
        });
        jMenuItemWindowCascade.setActionCommand("WindowCascade");
        jMenuItemWindowCascade.setMnemonic(res.getString("JFrameExplorer_Window_Cascade_Menu_Mnemonic").charAt(0));
        jMenuItemWindowCascade.setText(res.getString("JFrameExplorer_Cascade"));
        jMenuItemWindowCascade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionWindowCascade();
            }
        });
        jMenuItemHelpContentsIndex.setActionCommand("HelpContentsAndIndex");
        jMenuItemHelpContentsIndex.setMnemonic(res.getString("JFrameExplorer_Help_Contents_Menu_Mnemonic").charAt(0));
        jMenuItemHelpContentsIndex.setText(res.getString("JFrameExplorer_Contents_and_Index"));
        jMenuItemHelpContentsIndex.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionHelpContentsAndIndex();
            }
        });
        jMenuItemHelpAbout.setActionCommand("HelpAbout");
        jMenuItemHelpAbout.setMnemonic(res.getString("JFrameExplorer_Help_About_Menu_Mnemonic").charAt(0));
        jMenuItemHelpAbout.setText(res.getString("JFrameExplorer_About"));
        jMenuItemHelpAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionHelpAbout();
            }
        });
        jTextFieldSearch.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jTextFieldSearch_actionPerformed(event);
            }
        });
        // The field's preferred width is 250, but the 1.0 weight and HORIZONTAL fill let it grow
        // past that.
        jTextFieldSearch.setPreferredSize(new Dimension(250, 21));
        // The view selector band is given a preferred height of 80, and BorderLayout.NORTH keeps
        // that height.
        jPanelViewSelectorPane.setPreferredSize(new Dimension(640, 80));
        jPanelGroupSelectorPane.setBackground(UIManager.getColor("window"));
        // The left pane's own zero minimum pairs with the tree scroller's zero minimum on the
        // divider's left side.
        jPanelGroupSelectorPane.setMinimumSize(new Dimension(0, 0));
        // The tree foreground is set to the window background color, not a text color.
        jTreeGroups.setForeground(UIManager.getColor("window"));
        jLabelStatus.setFont(new java.awt.Font("Dialog", 0, 11));
        // Alignment 0.0 aligns the label's top edge in layouts that honor alignmentY.
        jLabelStatus.setAlignmentY((float) 0.0);
        jLabelStatus.setIconTextGap(0);
        // The status line starts with the resource text for an empty count until something updates
        // it.
        jLabelStatus.setText(res.getString("JFrameExplorer_0Object_s_"));
        jMenuItemToolsClearLogin.setMnemonic(res.getString("JFrameExplorer_Tools_Clear_Login_Menu_Mnemonic").charAt(0));
        jMenuItemToolsClearLogin.setText(res.getString("JFrameExplorer_Tools_Clear_Login_Menu_Text"));
        jMenuItemToolsClearLogin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                doActionClearLogin();
            }
        });
        // The bottom panel goes SOUTH, so it keeps its preferred height and the center gets the
        // rest.
        getContentPane().add(jPanelBottom, BorderLayout.SOUTH);
        getContentPane().add(jPanelCenter, BorderLayout.CENTER);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuEdit);
        jMenuBar1.add(jMenuView);
        jMenuBar1.add(jMenuTools);
        jMenuBar1.add(jMenuWindow);
        jMenuBar1.add(jMenuHelp);
        jMenuFile.add(jMenuFileNew);
        jMenuFile.add(jMenuFileDatabase);
        // The separator keeps Exit apart from New and Database.
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuItemFileExit);
        jMenuFileNew.add(jMenuItemNewFolder);
        jMenuFileNew.add(jMenuItemNewAppliance);
        getContentPane().add(jPanelViewSelectorPane, BorderLayout.NORTH);
        // With weights of 1.0 and BOTH fill, the split pane takes the whole center panel.
        jPanelCenter.add(jSplitPane1,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                new Insets(0, 0, 0, 0), 0, 0));
        // Unit panes go on the right and the group tree on the left. The constraint, not the order
        // of the add calls, decides the side.
        jSplitPane1.add(jPanelUnitSelectorPane, JSplitPane.RIGHT);
        jSplitPane1.add(jPanelGroupSelectorPane, JSplitPane.LEFT);
        // The tree scroller fills the group pane completely, with no insets.
        jPanelGroupSelectorPane.add(jScrollPaneTreeView,
                                    new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                           , GridBagConstraints.CENTER,
                                                           GridBagConstraints.BOTH,
                                                           new Insets(0, 0, 0, 0), 0, 0));
        // The tree is put into the viewport, not the scroll pane itself, so it scrolls.
        jScrollPaneTreeView.getViewport().add(jTreeGroups, null);
        // Row 0 of the unit pane is the title bar. It stretches horizontally only and is anchored
        // top-left.
        jPanelUnitSelectorPane.add(jPanelUnitSelectorPaneTitlebar,
                                   new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 0, 0), 0, 0));
        // Only a right inset of 11 is set here. The search bar's own cells supply the left spacing
        // through the label's 11-pixel inset.
        jPanelUnitSelectorPane.add(jPanelSearchBar,
                                   new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 0, 0, 11), 0, 0));
        // The label and both buttons use weightx 0, so all extra width goes to the search field.
        jPanelSearchBar.add(jLabelSearch,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(6, 11, 6, 11), 0, 0));
        // Being the only weighted column, the text field absorbs any width change in the search
        // bar.
        jPanelSearchBar.add(jTextFieldSearch,
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(6, 0, 6, 6), 0, 0));
        jPanelSearchBar.add(jButtonSearch,
                            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(6, 0, 6, 0), 0, 0));
        jPanelSearchBar.add(jButtonClearResults,
                            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(6, 6, 6, 0), 0, 0));
        // The -1000 right inset and ipadx of 385 work together. The label is padded 385 pixels
        // wider than its minimum, and the negative inset takes that width back out of the cell's
        // demand. For example, a 120-pixel title asks for 11 + 505 - 1000 pixels, which is below
        // zero, so a long title never forces the right pane wider.
        jPanelUnitSelectorPaneTitlebar.add(jLabelUnitSelectorPaneTitle,
                                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                                  , GridBagConstraints.WEST,
                                                                  GridBagConstraints.NONE,
                                                                  new Insets(6, 11, 6, -1000), 385, 0));
        // This is the only row in the unit pane with vertical weight, so all spare height goes to
        // the unit list. The title bar, search bar and task buttons keep their preferred heights.
        jPanelUnitSelectorPane.add(jPanelUnitList,
                                   new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(0, 11, 0, 11), 0, 0));
        // The task buttons sit in the last row with 11-pixel margins on the left, bottom and
        // right, matching the list above.
        jPanelUnitSelectorPane.add(jPanelTaskButtons,
                                   new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(0, 11, 11, 11), 0, 0));
        // The scroller fills jPanelUnitList, which only wraps it to supply the side insets given
        // in the row above.
        jPanelUnitList.add(jScrollPaneUnitList,
                           new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5
                                                  , GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.BOTH,
                                                  new Insets(0, 0, 0, 0), 0, 0));
        // The table is added to the viewport, so JScrollPane can show its header and scroll it.
        jScrollPaneUnitList.getViewport().add(jTableUnitList, null);
        // The status label takes all the width of the bottom panel, with a 3-pixel left gap from
        // the etched border.
        jPanelBottom.add(jLabelStatus,
                         new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 3, 0, 0), 0, 0));
        jMenuFileDatabase.add(jMenuItemDatabaseExport);
        jMenuFileDatabase.add(jMenuItemDatabaseSave);
        jMenuFileDatabase.add(jMenuItemDatabaseLoad);
        jMenuEdit.add(jMenuItemEditDelete);
        jMenuEdit.add(jMenuItemEditRename);
        jMenuEdit.add(jMenuItemEditAssignTo);
        jMenuView.add(jRadioButtonMenuItemViewAppliances);
        jMenuView.add(jRadioButtonMenuItemViewServers);
        jMenuView.add(jRadioButtonMenuItemViewCF1);
        jMenuView.add(jRadioButtonMenuItemViewFolders);
        // The separator divides the view choices from Properties.
        jMenuView.addSeparator();
        jMenuView.add(jMenuItemViewProperties);
        jMenuTools.add(jMenuItemToolsDiscover);
        jMenuTools.add(jMenuItemToolsMigrate);
        jMenuTools.add(jMenuItemToolsLicenseManager);
        jMenuTools.add(jMenuItemToolsOptions);
        jMenuTools.add(jMenuItemToolsProductUpdate);
        // Clear Login is set apart from the other tools by a separator.
        jMenuTools.addSeparator();
        jMenuTools.add(jMenuItemToolsClearLogin);
        jMenuWindow.add(jMenuItemWindowTile);
        jMenuWindow.add(jMenuItemWindowCascade);
        jMenuHelp.add(jMenuItemHelpContentsIndex);
        jMenuHelp.addSeparator();
        jMenuHelp.add(jMenuItemHelpAbout);
        // The divider is placed only after both sides have been added. It uses the same 160 as
        // setLastDividerLocation, so the first toggle returns to the same spot.
        jSplitPane1.setDividerLocation(160);
        // The glass pane shows a wait cursor and swallows mouse and key input while it is visible
        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The empty mouse listener is what makes the glass pane a mouse target. Without any mouse
        // listener, clicks would fall through to the components underneath.
        getGlassPane().addMouseListener(new MouseAdapter() {});
        // Every key event is consumed so that nothing typed while the pane is up reaches any
        // component.
        getGlassPane().addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent event) {
                event.consume();
            }

            public void keyReleased(KeyEvent event) {
                event.consume();
            }

            public void keyTyped(KeyEvent event) {
                event.consume();
            }
        });
        // Key events only arrive at a focused component. The glass pane must be focusable, and be
        // given focus when it is shown, or the key listener above never fires.
        getGlassPane().setFocusable(true);
    }

}
