/*
 * Modal dialog that assigns one unit to a custom field 1 value (optionally with a custom field 2
 * child), to a custom field 3 value, or to a custom folder, then writes that choice to the
 * database. The constructor builds the tree model and renderer, lays out the widgets through
 * jbInit, fills the combo with three categories and selects the starting one. The combo listener
 * swaps the scroll pane's view between the tree and a flat list and reloads its contents. The OK
 * handler reads the selection for the current combo index, saves it through UnitsDb or
 * CustomFoldersDb, mirrors it into the unit, and leaves accepted, assignmentType and
 * assignmentValue set for the caller to read once the modal dialog has closed.
 */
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

public class JDialogAssignTo extends JDialogCentered
{
    /**
     * Localized strings for the labels, buttons, title and messages, shared by every instance of
     * the dialog.
     */
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    JPanel mainPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();
    JLabel categoryLabel = new JLabel();
    JComboBoxValtarex categoryCombo = new JComboBoxValtarex();
    JLabel treeLabel = new JLabel();
    JScrollPane treeScrollPane = new JScrollPane();
    JTreeValtarex treeView = new JTreeValtarex();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();
    JListValtarex valueList = new JListValtarex();

    /**
     * Must hold exactly two names; the constructor adds a third, folder entry itself.
     */
    String[] categoryNames;
    /**
     * One-based category number: 1 is the custom field 1 tree, 2 the custom field 3 list, 3 the
     * folders tree.
     */
    int initialCategory = 0;
    /**
     * The unit being assigned; only the first element of the constructor's array is kept.
     */
    public UnitInfo unit;

    /**
     * Hidden root of the tree; its children are cleared and rebuilt each time the category
     * changes.
     */
    private DefaultMutableTreeNode rootNode = null;
    /**
     * Becomes true only after a save succeeds, so it stays false on Cancel, Escape, an empty
     * selection or a database failure.
     */
    public boolean accepted = false;


    /**
     * Backs valueList and is refilled with the distinct custom field 3 values whenever category
     * index 1 is chosen.
     */
    DefaultListModel listModel = new DefaultListModel();
    String selectedName;


    // the following are used as return values from this dialog
    public int assignmentType = 0;
    /**
     * Set only by a folder assignment (type 3), where it holds the folder id string that was
     * mapped.
     */
    public String assignmentValue;


    public JDialogAssignTo(Frame frame,
                           String[] categoryNames, int initialCategory,
                           UnitInfo[] units)
        throws ExceptionConstructorFailed
    {
        // Modal with an empty title for now; jbInit sets the localized title.
        super(frame, "", true);

        this.categoryNames   = categoryNames;
        this.initialCategory = initialCategory;
        this.unit = units[0];
        try
        {
            rootNode = new DefaultMutableTreeNode();

            DefaultTreeModel model = new DefaultTreeModel(rootNode);
            // Renderer with branded icons; making it non-opaque lets the tree's background colour
            // show behind the cells.
            DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
            renderer.setOpaque(false);
            renderer.setClosedIcon(BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
            renderer.setOpenIcon(BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
            renderer.setLeafIcon(BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());

            // Must run before the tree is configured and filled, because it creates the layout and
            // attaches every listener.
            jbInit();
            treeView.setRootVisible(false);

            // Pre-fills the tree for the two tree-based categories; for category 2 the combo
            // handler builds the list instead.
            if(this.initialCategory == 1)
                ExplorerTreeViewCreator.createCustomField1TreeView(rootNode, this.categoryNames[0], "", false);
            if(this.initialCategory == 3)
            {
                try
                {
                    ExplorerTreeViewCreator.createFoldersTreeView(rootNode, false);
                }
                catch(ExceptionRequestFailed e)
                {
                    // A folder load failure is only logged, and the dialog still opens with an
                    // empty tree.
                    Trace.logError("", "", new ExceptionConstructorFailed());
                }
            }

           

            treeView.setModel(model);
            valueList.setModel(listModel);
            treeView.setCellRenderer(renderer);

            // Enter anywhere in the dialog triggers OK.
            getRootPane().setDefaultButton(okButton);
            this.pack();

            // The combo gets the two given names plus a localized folder entry, giving indexes 0
            // to 2; any other length aborts construction.
            if(categoryNames.length == 2)
            {
                categoryCombo.addItem(categoryNames[0]);
                categoryCombo.addItem(categoryNames[1]);
                categoryCombo.addItem(resources.getString(decodeString("")));
            }
            else
            {
                // Thrown inside the try block, so the catch below logs it and replaces it with a
                // plain ExceptionConstructorFailed.
                throw new ExceptionConstructorFailed(decodeString(""));
            }

            // Gives the three buttons a common size.
            ButtonPanel.equalize(buttonPanel);

            addKeyListener(new JDialogAssignTo$1(this));

            // Combo indexes start at 0 and categories at 1, so initialCategory 3 selects index 2,
            // the folders entry.
            categoryCombo.setSelectedIndex(this.initialCategory - 1);
        }
        catch(Exception e)
        {
            Trace.logError("", "");
            throw new ExceptionConstructorFailed();
        }

        categoryCombo.requestFocus();
        new Patch().fixNonResizableDlg(this);
    }

    /**
     * Lays out the label and combo on row 0, and the tree label and scroll pane on row 1, where
     * the pane takes all spare space. A column of buttons at x 3 spans three rows.
     */
    private void jbInit() throws Exception
    {
        mainPanel.setLayout(mainLayout);
        categoryLabel.setText(resources.getString(decodeString("")));
        treeLabel.setText(resources.getString(decodeString("")));

        buttonPanel.setLayout(buttonLayout);

        okButton.setRolloverEnabled(true);
        okButton.setSelected(true);
        okButton.setText
            (resources.getString(decodeString("")));
        okButton.addActionListener
            (new JDialogAssignTo$2(this));


        cancelButton.setText
            (resources.getString(decodeString("")));
        cancelButton.addActionListener
            (new JDialogAssignTo$3(this));

        // The mnemonic is the first character of a localized string, so that string must not be
        // empty.
        helpButton.setMnemonic
            (resources.getString(decodeString("")).charAt(0));
        helpButton.setText
            (resources.getString(decodeString("")));
        helpButton.addActionListener
            (new JDialogAssignTo$4(this));


        this.setResizable(false);
        this.setTitle(resources.getString(decodeString("")));
        // Fixed preferred size for the tree area, because the dialog cannot be resized.
        treeScrollPane.setPreferredSize(new Dimension(180, 180));
        categoryCombo.addActionListener(new JDialogAssignTo$5(this));
        treeView.setBackground(UIManager.getColor(decodeString("")));
        treeView.setShowsRootHandles(true);
        // Both views allow a single selection, so the OK handler reads exactly one item.
        valueList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        treeView.getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);

        this.getContentPane().add(mainPanel);
        mainPanel.add(categoryLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));

        mainPanel.add(categoryCombo, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 11), 0, 0));

        mainPanel.add(treeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));

        mainPanel.add(treeScrollPane, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 11, 11), 0, 0));

        // The viewport shows the tree at first; the combo handler replaces it with the list for
        // index 1.
        treeScrollPane.getViewport().add(treeView, null);

        mainPanel.add(buttonPanel, new GridBagConstraints(3, 0, 1, 3, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 5, 11), 0, 0));

        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));

        buttonPanel.add(helpButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));
    }

    /**
     * Every path returns early when nothing is selected or a database call fails, which leaves
     * accepted false and the dialog open. The database is written before the unit object, so the
     * unit changes only after a save succeeds.
     */
    void jButtonOK_actionPerformed()
    {
        int category = categoryCombo.getSelectedIndex();

        // The database calls take an array of units, so the single unit is wrapped.
        UnitInfo[] units = new UnitInfo[1];
        units[0] = this.unit;

        if(category == 1)
        {
            String value = (String)valueList.getSelectedValue();
            if(value == null)
            {
                Message.show
                    (this, resources.getString(decodeString("")));
                return;
            }
            try
            {
                UnitsDb.setCustomField3(units, value);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError
                    ("", "" + value + " " + e.getMessage());
                return;
            }
            this.unit.setCustomField3(value);
            assignmentType = 2;
        }
        else
        {
            treeView.setShowsRootHandles(true);
            DefaultMutableTreeNode node = null;
            GspTreeNodeInfo nodeInfo = null;

            synchronized(rootNode) 
            {
                // The tree uses single selection, so the last path component is the one selected
                // node.
                node = (DefaultMutableTreeNode)
                    treeView.getLastSelectedPathComponent();
                if(node == null)
                {
                    Message.show
                        (this, resources.getString(decodeString("")));
                    return;
                }
                // Tree nodes carry GspTreeNodeInfo as their user object; its type code decides
                // what gets stored.
                nodeInfo = (GspTreeNodeInfo)node.getUserObject();
            } // end of synchronized code block   

            
            if(category == 0)
            {
                // A type 9 node names a custom field 1 value and gives assignmentType 1.
                if(nodeInfo.getType() == 9)
                {
                    selectedName = nodeInfo.getName();
                    try
                    {
                        UnitsDb.setCustomField1(units, selectedName);
                    }
                    catch(ExceptionRequestFailed e)
                    {
                        Trace.logError("", "");
                        return;
                    }
                    this.unit.setCustomField1(selectedName);
                    assignmentType = 1;
                }
                else if(nodeInfo.getType() == 11)
                {
                    GspTreeNodeInfo nodeParent =
                        (GspTreeNodeInfo)((DefaultMutableTreeNode)node.getParent()).getUserObject();
                    try
                    {
                        UnitsDb.setCustomField1AndCustomField2
                            (units, nodeParent.getName(), nodeInfo.getName());
                    }
                    catch(ExceptionRequestFailed e)
                    {
                        Trace.logError("", "");
                        return;
                    }

                    this.unit.setCustomField1(nodeParent.getName());
                    this.unit.setCustomField2(nodeInfo.getName());
                    assignmentType = 4;
                }
            }
            else if(category == 2)
            {   
                treeView.setShowsRootHandles(false);
                // The folder id is stored in the node as text and parsed to an int for the mapping
                // call.
                String value = (String)nodeInfo.getValue(decodeString(""));
                // Whether the unit is an appliance picks the mapping call and the singular name
                // shown in the duplicate message.
                if(unit.isAppliance())
                {
                    try
                    {
                        CustomFoldersDb.mapAppliance(Integer.parseInt(value), unit.getID());
                    }
                    catch(ExceptionAlreadyExists e)
                    {
                        Trace.logError
                            ("", "" + e.getMessage());
                        Message.show
                            (this, MessageFormat.format
                             (resources.getString(decodeString("")),
                              BrandingInfo.getApplianceNameSingular(),
                              BrandingInfo.getApplianceNameSingular()));
                        return;
                    }
                    catch(ExceptionRequestFailed e)
                    {
                        Trace.logError
                            ("", "" + e.getMessage());
                        return;
                    }
                }
                else
                {
                    try
                    {
                        CustomFoldersDb.mapServer(Integer.parseInt(value), unit.getID());
                    }
                    catch(ExceptionAlreadyExists e)
                    {
                        Trace.logError
                            ("", "" + e.getMessage());
                        Message.show
                            (this, MessageFormat.format
                             (resources.getString(decodeString("")),
                              BrandingInfo.getServerNameSingular(),
                              BrandingInfo.getServerNameSingular()));
                        return;
                    }
                    catch(ExceptionRequestFailed e)
                    {
                        Trace.logError
                            ("", "" + e.getMessage());
                        return;
                    }
                }
                assignmentType = 3;
                assignmentValue = value;
            }
        }
        // Reached only when no branch returned early.
        accepted = true;

        this.dispose();
    }

    void jButtonCancel_actionPerformed()
    {
        // Closes the dialog without touching the database; accepted stays false.
        this.dispose();
    }

    /**
     * Index 1 puts the list into the viewport and reloads it without touching the tree. The other
     * indexes clear the tree, rebuild it for that category and put it back into the viewport.
     */
    void jComboBoxCategory_actionPerformed()
    {
        int category = categoryCombo.getSelectedIndex();

        if(category == 1)
        {
            treeScrollPane.getViewport().add(valueList, null);

            String[] items;
            try
            {
                items = UnitsDb.getUniqueCustomField3Values();
                // A null or empty result returns before the model is cleared, so the list keeps
                // its earlier contents.
                if(items == null)
                    return;
                if(items.length == 0)
                    return;

                listModel.removeAllElements();
                for(int i = 0; i < items.length; i++)
                    listModel.addElement(items[i]);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError
                    ("", "");
                return;
            }
            return;
        }
        else
        {
            // Clears the old children first so that switching categories does not pile up nodes
            // from the previous tree.
            rootNode.removeAllChildren();
        }

        if(category == 0)
        {
            try
            {
                ExplorerTreeViewCreator.createCustomField1TreeView
                    (rootNode, categoryNames[0], "", false);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError
                    ("", "");
                return;
            }
        }
        else if(category == 2)
        {
            try
            {
                ExplorerTreeViewCreator.createFoldersTreeView(rootNode, false);
            }
            catch(ExceptionRequestFailed e)
            {
                Trace.logError
                    ("", "");
                return;
            }
        }
                
        // A viewport holds one view, so adding the tree replaces the list if it was showing.
        treeScrollPane.getViewport().add(treeView, null);
        // The nodes were changed directly on rootNode without model events, so the tree has to be
        // refreshed to show them.
        treeView.updateUI();

    }

    /**
     * Loads the help resource bundle and opens the page it names in a browser, with the owner
     * frame as parent. A failure to load the bundle is only logged.
     */
    void jButtonHelp_actionPerformed()
    {
        ResourceBundle bundle = null;

        try
        {
            Trace.logInfo("", "");
            bundle = ResourceBundle.getBundle(decodeString(""));
            Trace.logInfo("", "");
        }
        catch(Exception e)
        {
            Trace.logError("", "");
        }
        
        // The owner must be a JFrame for this cast to succeed.
        BrowserHelper.showHelpPage((JFrame)getOwner(), bundle.getString(decodeString("")));
    }

    // XORs each character with a key that repeats every five characters
    private static String decodeString(String text)
    {
        char[] buffer = text.toCharArray();

        // XOR is its own inverse, so running the same routine twice gives back the input. For
        // example, the character at index 7 uses 7 % 5 = 2, so mask 0x50.
        for (int i = 0, count = buffer.length; i < count; i++) 
        {
            int mask;

            switch (i % 5) 
            {
            case 0:
                mask = 0x2D;
                break;
            case 1:
                mask = 0x1B;
                break;
            case 2:
                mask = 0x50;
                break;
            case 3:
                mask = 0x7D;
                break;
            default:
                mask = 0x0F;
                break;
            } // end of switch {}

            buffer[i] = (char)(buffer[i] ^ mask);
        }

        return new String(buffer);
    } // end of decodeString()
} // end of class JDialogAssignTo
