package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JMenuValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.BackgroundImage;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.panels.JPanelSelector;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Manages the main Explorer frame
 */
public class JFrameExplorer extends JFrame
{
    /* resources */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

    /* Main menubar */
    JMenuBar jMenuBar1 = new JMenuBar();

    /* JMenu */
    JMenuValtarex jMenuFile = new JMenuValtarex();
    JMenu jMenuFileDatabase = new JMenu();

    /* Menu items */
    JMenuItemStatus jMenuItemFileExit = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_File_Exit"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseExport = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Export"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseSave = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Save"), jLabelStatus);
    JMenuItemStatus jMenuItemDatabaseLoad = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Database_Load"), jLabelStatus);

    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewAppliances = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewCF1 = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewServers = new JRadioButtonMenuItemStatus();
    JRadioButtonMenuItemStatus jRadioButtonMenuItemViewFolders = new JRadioButtonMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_View_Folders"), jLabelStatus);

    JMenuItemStatus jMenuItemToolsProductUpdate = new JMenuItemStatus(res.getString("JFrameExplorer_MenuStatus_Tools_Product_Update"), jLabelStatus);

    JMenuItemStatus jMenuItemNewAppliance = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsMigrate = new JMenuItemStatus();
    JMenuItemStatus jMenuItemToolsLicenseManager = new JMenuItemStatus();

    JPanelBackgroundImages jPanelViewSelectorPane = new JPanelBackgroundImages();

    JSplitPane jSplitPane1 = new JSplitPane();
    JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();
    JScrollPane jScrollPaneTreeView = new JScrollPane();
    JTree jTreeGroups = new JTree();
    JPanelTaskButtons jPanelTaskButtons = new JPanelTaskButtons();

    JPanel jPanelSearchBar = new JPanel();
    JTextField jTextFieldSearch = new JTextField();
    JButton jButtonSearch = new JButton();
    JButton jButtonClearResults = new JButton();

    AbstractTableModelUnitList m_atmul;

    /**
     * Upper limit on search text length, enforced by DefaultStyledDocumentSearchTextField on every
     * insert, including pastes.
     */
    private static int MAX_SEARCH_FIELD_SIZE = 64;

    /**
     * The initial view is selector id 1, the appliances entry registered in
     * initializeViewSelectorPane().
     */
    private int m_nSelectedView = 1;
    private JPanelSelector m_jpsVspSelector = null;
    private DefaultMutableTreeNode m_dmtnRootNode = null;
    private TreeSelectionListenerGroupSelectorPane m_tslgspTreeSelectionListener = null;
    private ButtonGroup m_bgViewMenu = null;

    //--------------------------------------------------------------------------
    //  DefaultStyledDocument that prevents characters from being entered
    //  into a field when the maximum column has been entered.
    //--------------------------------------------------------------------------
    private class DefaultStyledDocumentSearchTextField extends DefaultStyledDocument
    {
        private int m_nMaxCharacters;

        /**
         * Creates the Search Field
         */
        public DefaultStyledDocumentSearchTextField(int nMaxCharacters)
        {
            m_nMaxCharacters = nMaxCharacters;
        }

        /**
         * Inserts text into the search string
         * @param offset - The offset into the document to insert the content >= 0. All positions >= to the offset are shifted by the the length of the inserted content
         * @param str - The string to insert
         * @param a - The attributes to associate the inserted content with. This may be null if there is no attributes
         * @see DefaultStyledDocument#insertString
         */
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
        {
            // The whole insertion is accepted or rejected as a unit, so a paste that would
            // overflow is dropped rather than truncated. With MAX_SEARCH_FIELD_SIZE of 64 and 60
            // characters already present, a 4-character paste fits exactly, but a 5-character
            // paste (65 total) beeps and inserts nothing.
            if (getLength() + str.length() <= m_nMaxCharacters)
            {
                //Only insert the character if the field is not full
                super.insertString(offset, str, a);
            }
            else
            {
                //Beep if the user is trying to enter data into a field that is full.
                //The code ensures the data is not added to the search field
                Toolkit.getDefaultToolkit().beep();
            }
        }
    } //End DefaultStyledDocumentSearchTextField

    //--------------------------------------------------------------------------
    //  DocumentListener used to disable and enable the search button if
    //  there are characters in the search field or the search field is
    //  empty.
    //--------------------------------------------------------------------------
    private class DocumentListenerSearchTextField implements DocumentListener
    {
        /**
         * Disables or enables the Search button depending on if there are
         * items in the field.
         * @param de DocumentEvent
         */
        public void insertUpdate(DocumentEvent de)
        {
            //Get the lenght of the document
            int nLength = jTextFieldSearch.getText().length();

            //Disable or enable the search button depending on if there are
            //items in the search edit field.
            if (nLength == 0)
            {
                // Length is read from the whole text, not from the event, so the button state
                // always reflects the current field contents.
                jButtonSearch.setEnabled(false);
            }
            else
            {
                jButtonSearch.setEnabled(true);
            }
        }

        /**
         * Disables or enables the Search button depending on if there are
         * items in the field.
         * @param de DocumentEvent
         */
        public void removeUpdate(DocumentEvent de)
        {
            //Get the lenght of the document
            int nLength = jTextFieldSearch.getText().length();

            //Disable or enable the search button depending on if there are
            //items in the search edit field.
            if (nLength == 0)
            {
                jButtonSearch.setEnabled(false);
            }
            else
            {
                jButtonSearch.setEnabled(true);
            }
        }

        /**
         * Attribute changes do not alter the text length, so the button state needs no update
         * here.
         */
        public void changedUpdate(DocumentEvent de)
        {
        }
    } // End of DocumentListenerSearchTextField

    //-------------------------------------------------------------------------
    // Initialzies the database and tests the integrity of the database.
    // Either upgrades the database or exits it either is going to fail. 
    //-------------------------------------------------------------------------
    private boolean initializeDatabase()
    {
        // The steps run in a fixed order: structure check, then the pre System Test 1 check, then
        // the version read, then an upgrade if one is needed. Each later step assumes the earlier
        // ones passed, and any failure returns false at once.
        boolean bReturn = true;

        // tests that the database is present or loadable and that
        // there is no problem with regards to schema
        try
        {
            DatabaseSession.verifyDatabaseStructure();
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JFrameExplorer:initializeDatabase", "Database verification failed", erf);
            return false;
        }

        // recognize a pre System test 1 database
        try
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Checking for pre System Test 1 database");
            // Only the first row of PRODUCTS is examined. An empty table skips this check entirely
            // and falls through to the version test.
            String strQueryID = DatabaseSession.executeQuery("SELECT NAME FROM PRODUCTS;");
            DBaseRequestQueryResults rqrResults = DatabaseSession.getQueryResults(strQueryID, 1);

            if (rqrResults.getRowCount() > 0)
            {
                rqrResults.nextRow();
                String strName = rqrResults.getString("NAME");
                try
                {
                    // the conversion fails for a pre System Test 1 database
                    StringUtilities.fromTwoByteAsciiHex(strName);

                    Trace.logInfo("JFrameExplorer:initializeDatabase", "The database is valid, it is not prior to System Test 1");
                }
                catch (ExceptionInvalidArgument eia)
                {
                    Trace.logError("JFrameExplorer:initializeDatabase", "Database is not supported because it is prior to System Test 1");

                    // display a message to the user indicating that the database is not supported
                    Message.show(this, res.getString("JFrameExplorer_Wrong_Database_Version"));
                    return false;
                }
            }
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JFrameExplorer:initializeDatabase", "An error occurred reading from the database");

            // display a message to the user indicating that Explorer could not read from the database
            Message.show(this, res.getString("JFrameExplorer_Database_Load_Failed"));

            return false;
        }

        // This initial value is never compared, because a failed version read returns before the
        // comparison.
        String strDatabaseVersion = "";

        // Check database version to determine if an upgrade is required
        try
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Getting database version");
            strDatabaseVersion = UpgradeDb.getDatabaseVersion();
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "Version not found");
            return false;
        }

        // Determine whether an upgrade is needed
        if (strDatabaseVersion.equals("Version 1.5"))
        {
            Trace.logInfo("JFrameExplorer:initializeDatabase", "The database does not need to be upgraded");
            return true;
        }
        else
        {
            try
            {
                Trace.logInfo("JFrameExplorer:initializeDatabase", "Calling UpgradeDb class to upgrade the database");
                // Call UpgradeDb class to perform upgrade
                UpgradeDb.upgrade();
            }
            catch (ExceptionRequestFailed erf)
            {
                Trace.logError("JFrameExplorer:initializeDatabase", "The database upgrade failed");
                Message.show(this, res.getString("JFrameExplorer_Database_Upgrade_Failed"));
                return false;
            }
        }
        // Reached only after a successful upgrade, so true is returned here.
        return bReturn;
    }

    /**
     * Prevents the user from be able to use the windows if
     * there is either a corrupt database is an invalid database.
     */
    private void setInvalidDatabaseMode()
    {
        //Cycle through all the menuitems and disable them
        int nMenuItemCount = jMenuBar1.getMenuCount();

        // Every menu and menu item is disabled first. The calls that follow re-enable just File,
        // Database, Load and Exit, so this loop must stay ahead of them.
        for (int nIndex = 0; nIndex < nMenuItemCount; ++nIndex)
        {
            JMenu jMenu = jMenuBar1.getMenu(nIndex);
            jMenu.setEnabled(false);

            Component[] componentArrayJMenuItem = jMenu.getMenuComponents();

            for (int nJ = 0; nJ < componentArrayJMenuItem.length; ++nJ)
            {
                componentArrayJMenuItem[nJ].setEnabled(false);
            }
        }

        //Now we will enable only the menu items that apply to this case
        jMenuFile.setEnabled(true);
        jMenuFileDatabase.setEnabled(true);
        jMenuItemDatabaseLoad.setEnabled(true);
        // Export and Save are set explicitly even though the loop already disabled them, so their
        // state does not depend on where they sit in the menu tree.
        jMenuItemDatabaseExport.setEnabled(false);
        jMenuItemDatabaseSave.setEnabled(false);
        jMenuItemFileExit.setEnabled(true);

        //Disable the left hand side view selectors
        Component[] cArray1 = m_jpsVspSelector.getComponents();
        // m_jpsVspSelector is dereferenced here, so this method may only run after
        // initializeViewSelectorPane() has created it.
        for (int nIndex = 0; nIndex < cArray1.length; ++nIndex)
        {
            cArray1[nIndex].setEnabled(false);
        }

        //Disable the top search bar
        Component[] cArray2 = jPanelSearchBar.getComponents();
        for (int nIndex = 0; nIndex < cArray2.length; ++nIndex)
        {
            cArray2[nIndex].setEnabled(false);
        }

        //Disable the center group box
        jTableUnitList.setEnabled(false);

        //Disable the bottom task button
        Component[] cArray3 = jPanelTaskButtons.getComponents();
        for (int nIndex = 0; nIndex < cArray3.length; ++nIndex)
        {
            cArray3[nIndex].setEnabled(false);
        }

        //Disable the group control
        jTreeGroups.setEnabled(false);
    }

    /**
     * Initializes the panels and loads the unit list data
     */
    private void initializeSelectorPanels() throws ExceptionRequestFailed
    {
        //Create the default model for the String Table
        try
        {
            // Any exception while building the model is shown to the user and rethrown as
            // ExceptionRequestFailed, so callers see a single failure type.
            m_atmul = new AbstractTableModelUnitList(jTableUnitList);

            //Set the column header for the table
            String[] strUnitListColumnHeaders = { res.getString("JFrameExplorer_Name"), res.getString("JFrameExplorer_Type"), getCustomFieldLabel(0, true), getCustomFieldLabel(1, true), getCustomFieldLabel(2, true) };

            // Headers are set before the model is attached to the table, so the table picks them
            // up when setModel is called.
            m_atmul.setColumnHeaders(strUnitListColumnHeaders);
            jTableUnitList.setModel(m_atmul);

            //Loads the data from the database in the buffer.  Cannot use the control
            //because this causes some screen update but the screen is not updated
            //until much later.
            m_atmul.initializeTableData(UnitsDb.getAllUnits(), 1);
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:initializeSelectorPanels", "Failed to create the table model for the unit list", e);
            Message.show(this, res.getString("JFrameExplorer_Could_not_start_the8")); // Unable to initialize the data. Specify fatal error
            throw new ExceptionRequestFailed();
        }
        //Do not want the user to be able to select cells.  They must always select
        //an entire row
        jTableUnitList.setColumnSelectionAllowed(false);

        //Do not show the grid
        jTableUnitList.setShowGrid(false);

        //Make the cell spacing of 0 pixels
        jTableUnitList.setIntercellSpacing(new Dimension(0, 0));

        //Set the height of the rows
        jTableUnitList.setRowHeight(19);

        //No margin between the rows
        jTableUnitList.setRowMargin(0);

        //Intiailize the search panel
        jButtonClearResults.setVisible(false);
        // The new document starts empty and inserting nothing fires no event, so the button has to
        // start disabled by hand.
        jButtonSearch.setEnabled(false);

        //This only allows the max number of characters to be typed into the field
        jTextFieldSearch.setDocument(new DefaultStyledDocumentSearchTextField(MAX_SEARCH_FIELD_SIZE));
        // The listener is attached to the document installed on the line above. A listener added
        // before setDocument would stay on the replaced document and never fire.
        jTextFieldSearch.getDocument().addDocumentListener(new DocumentListenerSearchTextField());

        // Branding setup runs only after the table model loaded successfully; a load failure
        // throws before it is reached.
        initializeBrandableComponents();
    }

    /**
     * Initializes all components that can be branded
     * @throws ExceptionRequestFailed
     */
    private void initializeBrandableComponents() throws ExceptionRequestFailed
    {
        setIconImage(BrandingInfo.getApplicationIcon().getImage());

        setTitle(BrandingInfo.getProductName());

        jRadioButtonMenuItemViewAppliances.setText(BrandingInfo.getApplianceNamePlural());

        jRadioButtonMenuItemViewServers.setText(BrandingInfo.getServerNamePlural());

        jRadioButtonMenuItemViewCF1.setText(getCustomFieldLabel(0, false));

        // The ButtonGroup ensures that exactly one of
        // the buttons is selected at a given time.
        m_bgViewMenu = new ButtonGroup();
        // Adding all four view items to one ButtonGroup makes selecting one clear the others.
        // updateViewMenu() runs after the group exists.
        m_bgViewMenu.add(jRadioButtonMenuItemViewAppliances);
        m_bgViewMenu.add(jRadioButtonMenuItemViewServers);
        m_bgViewMenu.add(jRadioButtonMenuItemViewCF1);
        m_bgViewMenu.add(jRadioButtonMenuItemViewFolders);
        updateViewMenu();

        jMenuItemNewAppliance.setText(BrandingInfo.getApplianceNameSingular());

        try
        {
            // A missing mnemonic is logged and skipped, and the item keeps its text without a
            // mnemonic. The same applies to the two blocks below.
            jMenuItemNewAppliance.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }
        try
        {
            jRadioButtonMenuItemViewAppliances.setMnemonic(BrandingInfo.getApplianceNameMnemonic());
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ApplianceNameMnemonic not defined");
        }
        try
        {
            jRadioButtonMenuItemViewServers.setMnemonic(BrandingInfo.getServerNameMnemonic());
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "ServerNameMnemonic not defined");
        }

        // hide the Check Updates menu item if the corresponding product update URL
        // has not been defined for this OEM
        try
        {
            // The URL itself is unused here; only whether it exists decides if Check Updates is
            // shown.
            BrandingInfo.getProductUpdateUrl();
            jMenuItemToolsProductUpdate.setVisible(true);
            jMenuItemToolsProductUpdate.setEnabled(true);
        }
        catch (ExceptionNoValue eno)
        {
            Trace.logInfo("JFrameExplorer:initializeBrandableComponents", "Appliance Update URL NOT defined");
            jMenuItemToolsProductUpdate.setVisible(false);
            jMenuItemToolsProductUpdate.setEnabled(false);
        }

        // Visibility and enabled state both follow the same branding flag, so a hidden item can
        // never be triggered through an accelerator.
        jMenuItemToolsLicenseManager.setVisible(BrandingInfo.isLicenseManagerEnabled());
        jMenuItemToolsLicenseManager.setEnabled(BrandingInfo.isLicenseManagerEnabled());

        jMenuItemToolsMigrate.setVisible(BrandingInfo.isMigrateEnabled());
        jMenuItemToolsMigrate.setEnabled(BrandingInfo.isMigrateEnabled());

        initializeViewSelectorPane();
        initializeGroupSelectorPane();
        initializeUnitSelectorPane();
        initializeMenusWithStatusText();
    }

    /**
     * Sets the initial state of the view selector pane
     */
    private void initializeViewSelectorPane()
    {
        // set the background color of this pane
        jPanelViewSelectorPane.setBackground(BrandingInfo.getViewSelectorPaneBackgroundColor());

        // add any images that need to appear in this pane
        BackgroundImage[] biImages = BrandingInfo.getViewSelectorPaneBackgroundImages();

        // An empty image array leaves the pane with only its background color.
        for (int nImage = 0; nImage < biImages.length; nImage++)
        {
            jPanelViewSelectorPane.addImage(biImages[nImage]);
        }

        Color colorControlTextNormal = BrandingInfo.getViewSelectorPaneControlTextNormalColor();
        Color colorControlTextSelected = BrandingInfo.getViewSelectorPaneControlTextSelectedColor();

        Insets insetsPanelSelector = BrandingInfo.getViewSelectorPaneSelectorInsets();
        int nSelectorPosition = BrandingInfo.getViewSelectorPaneSelectorPosition();

        // The arguments are gridx 1, gridy 1, gridwidth and gridheight 0
        // (GridBagConstraints.REMAINDER), and weights 1 and 1, with the selector anchored to the
        // south and stretched horizontally.
        GridBagConstraints gbcPanelSelector = new GridBagConstraints(1, 1, 0, 0, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, insetsPanelSelector, 0, 0);

        if (BrandingInfo.isViewSelectorPaneStyleButtons() == true)
        {
            m_jpsVspSelector = new JPanelSelector(nSelectorPosition, colorControlTextNormal, colorControlTextSelected);
        }
        else
        {
            Color colorTabHighlight = BrandingInfo.getViewSelectorPaneTabHighlightColor();
            Color colorTabShadow = BrandingInfo.getViewSelectorPaneTabShadowColor();
            Color colorTabBackgroundNormal = BrandingInfo.getViewSelectorPaneTabBackgroundNormalColor();
            Color colorTabBackgroundSelected = BrandingInfo.getViewSelectorPaneTabBackgroundSelectedColor();

            m_jpsVspSelector = new JPanelSelector(nSelectorPosition, colorControlTextNormal, colorControlTextSelected, colorTabBackgroundNormal, colorTabBackgroundSelected, colorTabHighlight, colorTabShadow);
        }

        // One shared action serves all four selectors, which are told apart by the ids 1 to 4
        // passed to addSelector.
        AbstractActionViewSelectorButton aaViewSelectorPanelSelect = new AbstractActionViewSelectorButton();

        // Id 1 is the appliances selector, which matches the default m_nSelectedView of 1.
        m_jpsVspSelector.addSelector(1, BrandingInfo.getAppliancesImageNormal(), BrandingInfo.getAppliancesImageSelected(), BrandingInfo.getApplianceNamePlural(), aaViewSelectorPanelSelect);
        m_jpsVspSelector.addSelector(2, BrandingInfo.getServersImageNormal(), BrandingInfo.getServersImageSelected(), BrandingInfo.getServerNamePlural(), aaViewSelectorPanelSelect);
        m_jpsVspSelector.addSelector(3, BrandingInfo.getSitesImageNormal(), BrandingInfo.getSitesImageSelected(), getCustomFieldLabel(0, false), aaViewSelectorPanelSelect);
        m_jpsVspSelector.addSelector(4, BrandingInfo.getFoldersImageNormal(), BrandingInfo.getFoldersImageSelected(), res.getString("JFrameExplorer_Folders"), aaViewSelectorPanelSelect);

        jPanelViewSelectorPane.add(m_jpsVspSelector, gbcPanelSelector);

        try
        {
            // A failure to select the initial view is only logged; the pane still shows, just with
            // no selector highlighted.
            m_jpsVspSelector.setSelected(m_nSelectedView);
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:initializeViewSelectorPane", "failed to set the selected button");
        }
    }

    /**
     * Initializes the JTree groups and the cutomer units.
     * @throws ExceptionRequestFailed
     */
    private void initializeGroupSelectorPane() throws ExceptionRequestFailed
    {
        //Set the background color of this pane
        jPanelGroupSelectorPane.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());

        //Add any images that need to appear in this pane
        BackgroundImage[] biImages = BrandingInfo.getGroupSelectorPaneBackgroundImages();

        for (int nImage = 0; nImage < biImages.length; nImage++)
        {
            jPanelGroupSelectorPane.addImage(biImages[nImage]);
        }

        //Set the insets of the scroll panel
        GridBagLayout gbLayout = (GridBagLayout) jPanelGroupSelectorPane.getLayout();
        // getConstraints returns a copy, so the edited insets take effect only through the
        // setConstraints call below.
        GridBagConstraints gbcScrollPaneGroups = gbLayout.getConstraints(jScrollPaneTreeView);
        gbcScrollPaneGroups.insets = BrandingInfo.getGroupSelectorPaneTreeViewInsets();

        gbLayout.setConstraints(jScrollPaneTreeView, gbcScrollPaneGroups);

        // Try to change the icons for the nodes in the tree used
        // to display the collapsed view.
        try
        {
            // If either icon fails to load, both UIManager entries are skipped and the tree keeps
            // the look-and-feel defaults.
            ImageIcon iiExpanded = new ImageIcon(getClass().getResource("expandedtreeicon.gif"));
            ImageIcon iiCollapsed = new ImageIcon(getClass().getResource("collapsedtreeicon.gif"));

            // These defaults must be set before the JTree below is created, because a tree reads
            // its expand and collapse icons when its UI is installed.
            UIManager.put("Tree.expandedIcon", iiExpanded);
            UIManager.put("Tree.collapsedIcon", iiCollapsed);
        }
        catch (Exception e)
        {
            Trace.logError("JFrameExplorer:initializeGroupSelectorPane", "Failed to load the tree collapsed and tree expanded icons");
        }

        // Create the root of the tree
        jTreeGroups = new JTree();
        jScrollPaneTreeView.getViewport().add(jTreeGroups, null);

        // Set the root to be visible based on an value in the branding file
        jTreeGroups.setRootVisible(BrandingInfo.isGroupSelectorPaneTreeViewRootVisible());

        // Set weather the root handles are visible
        jTreeGroups.setShowsRootHandles(BrandingInfo.isGroupSelectorPaneTreeViewRootHandlesEnabled());

        // The root node has no user object; whether it is drawn depends on the branding
        // root-visible flag set above.
        m_dmtnRootNode = new DefaultMutableTreeNode();

        // Add the root node to explorer
        DefaultTreeModel treeModel = new DefaultTreeModel(m_dmtnRootNode);
        jTreeGroups.setModel(treeModel);

        // Draw angled lines between the nodes
        jTreeGroups.putClientProperty("JTree.lineStyle", "Angled");

        // Only one node can be selected at a time
        jTreeGroups.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // This listener detects if the tree on the left hand side has
        // been selected.
        //  If a group has been selected then it finds the
        // groups and updates the units that are associated
        // with the group

        m_tslgspTreeSelectionListener = new TreeSelectionListenerGroupSelectorPane();
        // The listener is kept in a field so other code can reach the same instance later.
        jTreeGroups.addTreeSelectionListener(m_tslgspTreeSelectionListener);

        // Specify the background colors and default icons to use.
        DefaultTreeCellRenderer dtcrRenderer = new DefaultTreeCellRenderer();

        // A non-opaque renderer lets the pane's background color and images show through behind
        // the tree rows.
        dtcrRenderer.setOpaque(false);

        dtcrRenderer.setBackgroundNonSelectionColor(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        dtcrRenderer.setTextNonSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextNormalColor());

        dtcrRenderer.setTextSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextSelectedlColor());
        dtcrRenderer.setBackgroundSelectionColor(BrandingInfo.getGroupSelectorPaneTreeViewTextBackgroundSelectedColor());
        dtcrRenderer.setClosedIcon(BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
        dtcrRenderer.setOpenIcon(BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
        dtcrRenderer.setLeafIcon(BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());

        jTreeGroups.setCellRenderer(dtcrRenderer);

        jScrollPaneTreeView.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());
        jTreeGroups.setBackground(BrandingInfo.getGroupSelectorPaneBackgroundColor());

        // Create an keystroke listener if the delete key is pressed
        jTreeGroups.addKeyListener(
            new KeyAdapter()
            {
                // Delete is acted on only when no Ctrl, Alt or Shift modifier is held, so modified
                // Delete keystrokes are ignored.
                public void keyPressed(KeyEvent ke)
                {
                    //Only the delete key alone is allowed
                    if (ke.isControlDown() == false
                        && ke.isAltDown() == false
                        && ke.isShiftDown() == false
                        && ke.getKeyCode() == KeyEvent.VK_DELETE)
                    {
                        doActionDelete();
                    }
                }
            }
        );

        //Get the number of units from the database
        try
        {
            //Set the default size of center group box
            if (showsGroupSelectorPane() == true)
            {
                // When the group pane is shown, the divider is 4 pixels wide and starts 160 pixels
                // from the left.
                jSplitPane1.setDividerSize(4);
                jSplitPane1.setDividerLocation(160);
                jPanelGroupSelectorPane.setVisible(true);
            }
            else
            {
                // Setting both the divider size and its location to 0 collapses the split, so the
                // hidden group pane takes no space.
                jSplitPane1.setDividerSize(0);
                jSplitPane1.setDividerLocation(0);
                jPanelGroupSelectorPane.setVisible(false);
            }
        }
        catch (ExceptionRequestFailed erf)
        {
            Trace.logError("JFrameExplorer:initializeGroupSelectorPane", "Failed to read the unit count from database");
            // A database read failure in showsGroupSelectorPane() is reported to the user and
            // rethrown, ending initialization.
            Message.show(null, res.getString("JFrameExplorer_Could_not_start_the9")); //Unable to initialize the data.  Specify fatal error
            throw new ExceptionRequestFailed();
        } //End catch
    } //End initializeGroupselectorPane
}
