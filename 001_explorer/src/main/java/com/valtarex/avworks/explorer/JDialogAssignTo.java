package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionAlreadyExists;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JListValtarex;
import com.valtarex.lib.gui.components.JTreeValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * This dialog supports the Assign To functionality. The user may assign a
 * server or appliance (unit) to a custom field value or to a folder.
 */
public class JDialogAssignTo extends JDialogCentered 
{
    static ResourceManager resourceManager = ResourceManager
        .getManager(decodeString(""));
    JPanel mainPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();
    JLabel categoryLabel = new JLabel();
    JComboBoxValtarex categoryCombo = new JComboBoxValtarex();
    JLabel treeLabel = new JLabel();
    JScrollPane treeScrollPane = new JScrollPane();
    JTreeValtarex tree = new JTreeValtarex();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    JListValtarex customFieldList = new JListValtarex();
    /** names of the first two entries of the category combo box */
    String[] unitNames;
    /**
     * the initially selected category, one more than its index in the
     * category combo box
     */
    int initialCategory = 0;
    public UnitInfo unit;
    /**
     * rootNode of the shown tree
     */
    private DefaultMutableTreeNode rootNode = null;
    /**
     * if user selects ok then this value will be set to true, in case of cancel
     * or close this will be false
     */
    public boolean confirmed = false;
    /**
     * list of custom field values - this list is loaded by
     * UnitsDb.getUniqueCustomField3Values()
     */
    DefaultListModel listModel = new DefaultListModel();
    String selectedName;
    /**
     * Value will be 1, 4, 2 or 3 in case the unit was assigned to a custom
     * field 1 value, to custom field 1 and 2 values, to a custom field 3 value
     * or to a folder. value will be 0 otherwise.
     */
    public int assignmentResult = 0; 
    /** assignedValue will only be set in case of folder assignments */
    public String assignedValue; 

    /**
     * Creates a new modal assign to dialog
     * 
     * @param parentFrame
     *            the parent frame
     * @param unitNames
     *            an array with exactly two names, used as the first two
     *            entries of the category combo box
     * @param initialCategory
     *            the initially selected category, one more than its index in
     *            the category combo box
     * @param unit
     *            the units for which the assignment should be made; only the
     *            first one is used
     * @throws ExceptionConstructorFailed
     *             in case of errors
     */
    public JDialogAssignTo(Frame parentFrame, String[] unitNames,
        int initialCategory, UnitInfo[] unit)
        throws ExceptionConstructorFailed
    {
        // call the parent constructor
        super(parentFrame, "", true);

        this.unitNames = unitNames;
        this.initialCategory = initialCategory;
        this.unit = unit[0];
        try
        {
            rootNode = new DefaultMutableTreeNode();
            DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
            DefaultTreeCellRenderer treeCellRenderer = new DefaultTreeCellRenderer();
            treeCellRenderer.setOpaque(false);
            treeCellRenderer.setClosedIcon(BrandingInfo
                .getGroupSelectorPaneTreeViewClosedIcon());
            treeCellRenderer.setOpenIcon(BrandingInfo
                .getGroupSelectorPaneTreeViewOpenIcon());
            treeCellRenderer.setLeafIcon(BrandingInfo
                .getGroupSelectorPaneTreeViewLeafIcon());

            // initialise the dialog
            jbInit();

            tree.setRootVisible(false);

            // now load the default view into the tree and set the model of the
            // tree
            if (this.initialCategory == 1)
            {
                ExplorerTreeViewCreator.createCustomField1TreeView(rootNode,
                    this.unitNames[0], "", false);
            }
            if (this.initialCategory == 3)
            {
                try
                {
                    ExplorerTreeViewCreator.createFoldersTreeView(rootNode, false);
                }
                catch (ExceptionRequestFailed ex)
                {
                    Trace.logError(
                        decodeString(""), 
                        decodeString(""), 
                        new ExceptionConstructorFailed());
                }
            }

            tree.setModel(treeModel);
            customFieldList.setModel(listModel);
            tree.setCellRenderer(treeCellRenderer);

            // set the OK button as the default button
            getRootPane().setDefaultButton(okButton);
            pack();

            if (this.unitNames.length != 2)
            {
                throw new ExceptionConstructorFailed(decodeString(""));
            }
            categoryCombo.addItem(this.unitNames[0]);
            categoryCombo.addItem(this.unitNames[1]);
            categoryCombo.addItem(resourceManager
                .getString(decodeString("")));

            // equalize all buttons
            ButtonPanel.equalize(buttonPanel);

            /*
             * handles the ENTER and ESCAPE key events to provide "hot
             * keys"/mnemonic
             */
            this.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent evt)
                {
                    //Enter key activation
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        JDialogAssignTo.this.jButtonOK_actionPerformed();
                    }
                    else
                    //escape key activation
                    if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
                    {
                        JDialogAssignTo.this.jButtonCancel_actionPerformed();
                    }
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                }
            });

            // finally, select the initial choice
            categoryCombo.setSelectedIndex(initialCategory - 1);
        }
        catch (Exception ex)
        {
           
            Trace.logError(decodeString(""), 
                decodeString(""));
            throw new ExceptionConstructorFailed();
        }
        categoryCombo.requestFocus();
        Patch patch = new Patch();
        patch.fixNonResizableDlg(JDialogAssignTo.this);
    }

    /**
     * Called from the constructor, this method is responsible for configuring
     * the components and adding them to the GUI. Also initialize listeners.
     */
    private void jbInit() throws Exception
    {
        // set the layout of the main panel
        mainPanel.setLayout(mainLayout);

        // set the category label text
        categoryLabel.setText(resourceManager
            .getString(decodeString("")));

        // set the tree label text
        treeLabel.setText(resourceManager
            .getString(decodeString("")));


        buttonPanel.setLayout(buttonLayout);

        // set the OK button
        okButton.setRolloverEnabled(true);
        okButton.setSelected(true);
        okButton.setText(resourceManager
            .getString(decodeString("")));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonOK_actionPerformed();
            }
        });

        // set the Cancel button
        cancelButton.setText(resourceManager
            .getString(decodeString("")));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonCancel_actionPerformed();
            }
        });

        // set the Help button
        helpButton.setMnemonic(resourceManager.getString(
            decodeString("")).charAt(0));
        helpButton.setText(resourceManager
            .getString(decodeString("")));
        helpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButtonHelp_actionPerformed();
            }
        });

        this.setResizable(false);

        // set the title of this dialog
        this.setTitle(resourceManager
            .getString(decodeString("")));

        treeScrollPane.setPreferredSize(new Dimension(180, 180));

        // set the category combo
        categoryCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jComboBoxCategory_actionPerformed();
            }
        });

        tree.setBackground(UIManager.getColor(decodeString("")));
        tree.setShowsRootHandles(true);

        // now configure the custom field list
        customFieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tree.getSelectionModel().setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);

        // add all components
        this.getContentPane().add(mainPanel);
        mainPanel.add(categoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(12, 12, 11, 11), 0, 0));
        mainPanel.add(categoryCombo, new GridBagConstraints(1, 0, 2, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 11), 0, 0));
        mainPanel.add(treeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(0, 12, 0, 0), 0, 0));
        mainPanel.add(treeScrollPane, new GridBagConstraints(2, 1, 1, 1, 1.0,
            1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 11, 11), 0, 0));
        treeScrollPane.getViewport().add(tree, null);

        mainPanel.add(buttonPanel, new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(12, 0, 5, 11), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
            1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 11), 0, 0));
        buttonPanel.add(helpButton, new GridBagConstraints(0, 2, 1, 1, 0.0,
            1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 11), 0, 0));
    }

    /**
     * Called by the okButton's action listener; performs the selected
     * assignment and closes the dialog on success.
     */
    void jButtonOK_actionPerformed()
    {
        int selectedCategory = categoryCombo.getSelectedIndex();
        UnitInfo[] unitInfo = new UnitInfo[1];
        unitInfo[0] = this.unit;
        if (selectedCategory == 1) // Custom Field 3 selected
        {
            String selectedValue = (String) customFieldList
                .getSelectedValue();
            if (selectedValue == null)
            {
                Message.show(JDialogAssignTo.this, resourceManager
                    .getString(decodeString("")));
                return;
            }
            try
            {
                UnitsDb.setCustomField3(unitInfo, selectedValue);
            }
            catch (ExceptionRequestFailed ex)
            {
                
                Trace.logError(decodeString(""), 
                    decodeString("") + selectedValue
                        + " " + ex.getMessage());
                return;
            }

            this.unit.setCustomField3(selectedValue);
            this.assignmentResult = 2;

        }
        else
        {
            tree.setShowsRootHandles(true);

            // a tree node must be selected
            DefaultMutableTreeNode node = null;
            GspTreeNodeInfo info = null;
            synchronized (rootNode)
            {
                node = (DefaultMutableTreeNode) tree
                    .getLastSelectedPathComponent();
                // check for selected node
                if (node == null)
                {
                    Message.show(JDialogAssignTo.this, resourceManager
                        .getString(decodeString("")));
                    return;
                }
                info = (GspTreeNodeInfo) node.getUserObject();
            }

            // custom field 1 tree
            if (selectedCategory == 0)
            {
                GspTreeNodeInfo parentInfo = null;
                if (info.getType() == 9)
                {
                    selectedName = info.getName();
                    try
                    {
                        UnitsDb.setCustomField1(unitInfo, selectedName);
                    }
                    catch (ExceptionRequestFailed ex)
                    {
                        // there is nothing that can be done by the
                        // user - so,
                        // just log the error
                        
                        Trace.logError(decodeString(""), 
                            decodeString(""));
                        return;
                    }

                    this.unit.setCustomField1(selectedName);
                    this.assignmentResult = 1;
                }
                // a child node was selected: assign both the parent's and the
                // node's name
                else if (info.getType() == 11)
                {
                    // just get the parent node
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) 
                        node.getParent();
                    parentInfo = (GspTreeNodeInfo) parentNode
                        .getUserObject();
                    try
                    {
                        UnitsDb.setCustomField1AndCustomField2(unitInfo,
                            parentInfo.getName(), info.getName());
                    }
                    catch (ExceptionRequestFailed ex)
                    {
                        
                        Trace.logError(decodeString(""), 
                            decodeString(""));
                        return;
                    }

                    this.unit.setCustomField1(parentInfo.getName());
                    this.unit.setCustomField2(info.getName());
                    this.assignmentResult = 4;
                }
            }
            // a folder has been selected
            if (selectedCategory == 2)
            {
                tree.setShowsRootHandles(false);
                String folderPath = (String) info.getValue(decodeString(""));
                boolean isAppliance = unitInfo[0].isAppliance();
                // map the unit to the selected folder
                if (isAppliance)
                {
                    try
                    {
                        CustomFoldersDb.mapAppliance(Integer.parseInt(folderPath), 
                            unitInfo[0].getID());
                    }
                    catch (ExceptionAlreadyExists aex)
                    {
                        // the unit has already been added => issue the error
                        // and return without closing the dialog

                        
                        Trace.logError(decodeString(""), 
                            decodeString("") + aex.getMessage());
                        Message.show(JDialogAssignTo.this, MessageFormat.format(
                            resourceManager
                                .getString(decodeString("")),
                            new Object[]
                            {
                                BrandingInfo.getApplianceNameSingular(),
                                BrandingInfo.getApplianceNameSingular()
                            }));
                        return;
                    }
                    catch (ExceptionRequestFailed ex)
                    {
                        
                        Trace.logError(decodeString(""), 
                            decodeString("") + ex.getMessage());
                        return;
                    }
                }
                else
                {
                    try
                    {
                        CustomFoldersDb.mapServer(Integer.parseInt(folderPath),
                            unitInfo[0].getID());
                    }
                    catch (ExceptionAlreadyExists aex)
                    {
                        // the unit has already been added => issue the error
                        // and return without closing the dialog

                        
                        Trace.logError(decodeString(""), 
                            decodeString("") + aex.getMessage());
                        Message.show(JDialogAssignTo.this, MessageFormat.format(
                            resourceManager
                                .getString(decodeString("")),
                            new Object[]
                            {
                                BrandingInfo.getServerNameSingular(),
                                BrandingInfo.getServerNameSingular()
                            }));
                        return;
                    }
                    catch (ExceptionRequestFailed ex)
                    {
                        
                        Trace.logError(decodeString(""), 
                            decodeString("") + ex.getMessage());
                        return;
                    }
                }

                this.assignmentResult = 3;
                this.assignedValue = folderPath;
            }
        }
        this.confirmed = true;
        this.dispose();

    }

    /**
     * Called by the cancelButton's actionPerformed method to handle relay.
     */
    void jButtonCancel_actionPerformed()
    {
        this.dispose();
    }

    /**
     * Called by the categoryCombo's actionPerformed method to handle relay.
     */
    void jComboBoxCategory_actionPerformed()
    {
        // show the list box with the Custom Field 3 values/names
        int selectedIndex = categoryCombo.getSelectedIndex();
        if (selectedIndex == 1)
        {
            treeScrollPane.getViewport().add(customFieldList, null);
            String[] customValues = null;
            try
            {
                customValues = UnitsDb.getUniqueCustomField3Values();
            }
            catch (ExceptionRequestFailed ex)
            {
                
                Trace.logError(decodeString(""), 
                    decodeString(""));
                return;
            }
            if (customValues == null)
            {
                return;
            }
            if (customValues.length == 0)
            {
                return;
            }
            listModel.removeAllElements();
            for (int i = 0; i < customValues.length; i++)
            {
                listModel.addElement(customValues[i]);
            }
            return;
        }
        // remove all child nodes
        rootNode.removeAllChildren();
        if (selectedIndex == 0)
        {
            try
            {
                ExplorerTreeViewCreator.createCustomField1TreeView(rootNode,
                    this.unitNames[0], "", false);
            }
            catch (ExceptionRequestFailed ex)
            {
                // there is not much the user can do
                
                Trace.logError(decodeString(""), 
                    decodeString(""));
                return;
            }
        }
        // now load the folders tree
        if (selectedIndex == 2)
        {
            try
            {

                ExplorerTreeViewCreator.createFoldersTreeView(rootNode, false);

            }
            catch (ExceptionRequestFailed ex)
            {
                // there is not much the user can do
                
                Trace.logError(decodeString(""), 
                    decodeString(""));
                return;
            }
        }

        treeScrollPane.getViewport().add(tree, null);
        tree.updateUI();
    }

    void jButtonHelp_actionPerformed()
    {
        // load the help
        ResourceBundle guiResource = null;
        try
        {
            Trace.logInfo(decodeString(""), 
                decodeString(""));
            guiResource = ResourceBundle.getBundle(
                decodeString(""));
            Trace.logInfo(decodeString(""), 
                decodeString(""));
        }
        catch (Exception ex)
        {
            
            Trace.logError(decodeString(""), 
                decodeString(""));
        }
        // show help
        BrowserHelper.showHelpPage((JFrame) this.getOwner(), guiResource
            .getString(decodeString("")));
    }
    
    // decodes the XOR-obfuscated string constants
    private static String decodeString(String s)
    {
        char[] c = s.toCharArray();
        for (int i = 0, n = c.length; i < n; i++)
        {
            c[i] = (char)(c[i] ^ (i % 5 == 0 ? 126 : i % 5 == 1 ? 90 : i
                % 5 == 2 ? 5 : i % 5 == 3 ? 34 : 117));
        }
        return new String(c);
    }
}
