/*
 * Lets the user move one unit into a Site (a first custom field value, optionally with a second),
 * a Location (a third custom field value) or a Folder. The constructor builds the dialog and
 * preselects a category. The category combo's listener puts either a tree or a location list into
 * the shared scroll pane. The OK handler writes the choice to UnitsDb or CustomFoldersDb first,
 * then mirrors it into the UnitInfo. Callers read m_bOK, m_nCustomFolderType, m_szFolderId and
 * m_uiUnit after the dialog is disposed.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
   public static final String CNAME = "JDialogAssignTo";
   /**
    * Shared by all instances; every label, title and message text in the dialog is looked up by
    * key in this bundle.
    */
   static ResourceManager res = ResourceManager.getManager(
      "com.valtarex.avworks.explorer.Res");

   JPanel jPanelAssignTo = new JPanel();
   GridBagLayout gridBagLayout1 = new GridBagLayout();
   JLabel jLabelCategory = new JLabel();
   JComboBoxValtarex jComboBoxCategory = new JComboBoxValtarex();
   JLabel jLabelTarget = new JLabel();
   JScrollPane jScrollPaneTarget = new JScrollPane();
   JTreeValtarex jTreeTarget = new JTreeValtarex();
   JPanel jPanelButton = new JPanel();
   GridBagLayout gridBagLayout2 = new GridBagLayout();
   JButton jButtonOK = new JButton();
   JButton jButtonCancel = new JButton();
   JButton jButtonHelp = new JButton();

   /**
    * Shown only for the Location category, in place of jTreeTarget inside jScrollPaneTarget, and
    * backed by m_dlm.
    */
   JListValtarex jListLocations = new JListValtarex();

   /**
    * Category codes are the combo index plus one: index 0 holds the first custom field label
    * (Sites), index 1 the second (Locations) and index 2 the Folder entry. For example,
    * CATEGORY_FOLDER (3) selects index 2. CATEGORY_CF1_CF2 has no combo entry; it is only reported
    * back in m_nCustomFolderType.
    */
   public static final int CATEGORY_CF1 = 1;
   public static final int CATEGORY_CF3 = 2;
   public static final int CATEGORY_FOLDER = 3;
   public static final int CATEGORY_CF1_CF2 = 4;

   String[] m_aszCustomFieldLabels;
   /**
    * Initial category as passed by the caller, in the 1-based codes above.
    */
   int m_nCategory = 0;

   public UnitInfo m_uiUnit;
   /**
    * Hidden root of the tree model; its children are removed and rebuilt whenever a tree category
    * is chosen.
    */
   private DefaultMutableTreeNode m_dmtnRootNode = null;
   /**
    * Set to true only at the end of a fully successful OK; it stays false on Cancel, Escape, or
    * any failed database write.
    */
   public boolean m_bOK = false;

   DefaultListModel m_dlm = new DefaultListModel();

   String m_szCFL1;
   String m_szCFL2;
   /**
    * Category code of the assignment that was actually stored, so callers can tell a Site-only
    * assignment from a Site-plus-subfolder one.
    */
   public int m_nCustomFolderType = 0;
   public String m_szFolderId;

   /**
    * Only aui[0] is used. An empty array fails before the try block, so that error is not wrapped
    * in ExceptionConstructorFailed.
    */
   public JDialogAssignTo(Frame frame, String[] aszCustomFieldLabels,
      int nCategory, UnitInfo[] aui) throws ExceptionConstructorFailed
   {
      super(frame, "", true);

      m_aszCustomFieldLabels = aszCustomFieldLabels;

      m_nCategory = nCategory;
      m_uiUnit = aui[0];

      // Build menu tree. If this fails, throw ExceptionConstructorFailed.
      try
      {
         // Build tree.
         m_dmtnRootNode = new DefaultMutableTreeNode();
         // The tree is filled through m_dmtnRootNode before this model is attached to jTreeTarget
         // further down.
         DefaultTreeModel dtmTreeModel = new DefaultTreeModel(m_dmtnRootNode);
         DefaultTreeCellRenderer dtcr = new DefaultTreeCellRenderer();
         dtcr.setOpaque(false);
         dtcr.setClosedIcon(
            BrandingInfo.getGroupSelectorPaneTreeViewClosedIcon());
         dtcr.setOpenIcon(BrandingInfo.getGroupSelectorPaneTreeViewOpenIcon());
         dtcr.setLeafIcon(BrandingInfo.getGroupSelectorPaneTreeViewLeafIcon());

         // The components are laid out and their listeners are attached before any tree content or
         // labels are added.
         jbInit();

         jTreeTarget.setRootVisible(false);

         // Build the tree view.
         if (m_nCategory == CATEGORY_CF1)
         {
            // Only the Site and Folder categories get a tree here. The Location list is filled by
            // jComboBoxCategory_actionPerformed when the category changes.
            ExplorerTreeViewCreator.createCustomField1TreeView(m_dmtnRootNode,
               m_aszCustomFieldLabels[0], "", false);
         }
         else if (m_nCategory == CATEGORY_FOLDER)
         {
            try
            {
               ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode,
                  false);
            }
            catch (ExceptionRequestFailed se)
            {
               Trace.logError("JDialogAssignTo.constructor",
                  "Unable to build Folders tree.",
                  new ExceptionConstructorFailed());
            }
         }

         jTreeTarget.setModel(dtmTreeModel);
         jListLocations.setModel(m_dlm);

         jTreeTarget.setCellRenderer(dtcr);

         // Pressing Enter anywhere in the dialog triggers the OK handler.
         getRootPane().setDefaultButton(jButtonOK);

         // The layout is packed before the combo items are added. The scroll pane's 180x180
         // preferred size, set in jbInit, fixes the target area's size.
         pack();

         // Set up the Assign To dialog with the appropriate labels.
         if (m_aszCustomFieldLabels.length != 2)
         {
            throw new ExceptionConstructorFailed(
               "Less than 3 Custom Field Labels supplied.");
         }

         // The order of these items must match the CATEGORY_ codes minus one, because both
         // handlers branch on the raw selected index.
         jComboBoxCategory.addItem(m_aszCustomFieldLabels[0]);
         jComboBoxCategory.addItem(m_aszCustomFieldLabels[1]);
         jComboBoxCategory.addItem(res.getString("JDialogAssignTo_Folder"));

         ButtonPanel.equalize(jPanelButton);

         // Listen for the user to press Escape, which will cause the dialog
         // to be dismissed.
         addKeyListener(new KeyAdapter()
         {
            public void keyPressed(KeyEvent ke)
            {
               if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
               {
                  jButtonCancel_actionPerformed();
               }
            }
         });

         // Select the correct combobox.
         jComboBoxCategory.setSelectedIndex(m_nCategory - 1);
      }
      catch (Exception e)
      {
         Trace.logError("JDialogAssignTo.constructor",
            "Constructor received exception");
         // Any failure in the setup above, including the label-count check, reaches the caller as
         // this exception.
         throw new ExceptionConstructorFailed();
      }
      jComboBoxCategory.requestFocus();
      // Applied after construction, once the dialog has already been made non-resizable in jbInit.
      new Patch().fixNonResizableDlg(this);
   }

   /**
    * Sets all texts and listeners and places the components. Column 0 holds the two labels, column
    * 1 and 2 hold the combo, column 2 holds the scroll pane, which takes all extra space (weights
    * 1.0), and column 3 holds the button panel across three rows.
    */
   private void jbInit() throws Exception
   {
      jPanelAssignTo.setLayout(gridBagLayout1);
      jLabelCategory.setText(res.getString("JDialogAssignTo_Category_"));
      jLabelTarget.setText(res.getString("JDialogAssignTo_Target_"));
      jPanelButton.setLayout(gridBagLayout2);
      jButtonOK.setRolloverEnabled(true);
      jButtonOK.setSelected(true);
      jButtonOK.setText(res.getString("JDialogAssignTo_OK"));
      jButtonOK.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonOK_actionPerformed();
         }
      });
      jButtonCancel.setText(res.getString("JDialogAssignTo_Cancel"));
      jButtonCancel.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonCancel_actionPerformed();
         }
      });
      // The Help mnemonic is the first character of a resource string, so that string must not be
      // empty.
      jButtonHelp.setMnemonic(
         res.getString("JDialogAssignTo_single_char_3").charAt(0));
      jButtonHelp.setText(res.getString("JDialogAssignTo_Help"));
      jButtonHelp.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jButtonHelp_actionPerformed();
         }
      });

      setResizable(false);
      setTitle(res.getString("JDialogAssignTo_Assign_To"));
      jScrollPaneTarget.setPreferredSize(new Dimension(180, 180));
      jComboBoxCategory.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            jComboBoxCategory_actionPerformed();
         }
      });
      jTreeTarget.setBackground(
         UIManager.getColor("Tree.background"));
      jTreeTarget.setShowsRootHandles(true);
      jListLocations.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // The tree and the list both allow only one selection, which matches the single target that
      // the OK handler reads.
      jTreeTarget.getSelectionModel()
         .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      getContentPane().add(jPanelAssignTo);
      jPanelAssignTo.add(jLabelCategory, new GridBagConstraints(0, 0, 1, 1,
         0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
         new Insets(12, 12, 11, 11), 0, 0));
      jPanelAssignTo.add(jComboBoxCategory, new GridBagConstraints(1, 0, 2, 1,
         0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
         new Insets(0, 0, 0, 11), 0, 0));
      jPanelAssignTo.add(jLabelTarget, new GridBagConstraints(0, 1, 1, 1, 0.0,
         0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
         new Insets(0, 12, 0, 0), 0, 0));
      jPanelAssignTo.add(jScrollPaneTarget, new GridBagConstraints(2, 1, 1, 1,
         1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
         new Insets(0, 0, 11, 11), 0, 0));
      // The viewport shows one view at a time. Adding the tree or the list here, and again in the
      // combo handler, swaps which one is visible.
      jScrollPaneTarget.getViewport().add(jTreeTarget, null);
      jPanelAssignTo.add(jPanelButton, new GridBagConstraints(3, 0, 1, 3, 0.0,
         0.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
         new Insets(0, 0, 0, 0), 0, 0));
      jPanelButton.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
         new Insets(12, 0, 5, 11), 0, 0));
      jPanelButton.add(jButtonCancel, new GridBagConstraints(0, 1, 1, 1, 0.0,
         1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 11), 0, 0));
      jPanelButton.add(jButtonHelp, new GridBagConstraints(0, 2, 1, 1, 0.0,
         1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
         new Insets(0, 0, 0, 11), 0, 0));
   }

   /**
    * Branches on the current combo index: 0 stores a Site, 1 a Location, 2 a Folder mapping. On
    * every failure path it returns early, so the dialog stays open and m_bOK stays false. The
    * database is always updated before m_uiUnit, so the UnitInfo never holds a value the database
    * rejected.
    */
   void jButtonOK_actionPerformed()
   {
      int nIndex = jComboBoxCategory.getSelectedIndex();
      // The UnitsDb setters take an array of units; this wraps the single unit being assigned.
      UnitInfo[] auiUnit = new UnitInfo[1];
      auiUnit[0] = m_uiUnit;

      if (nIndex != 1)
      {
         // A tree was displayed.
         // Recreate the Custom Folder 1/2 path (if it exists) for the specified
         // unit.
         jTreeTarget.setShowsRootHandles(true);
         DefaultMutableTreeNode node = null;
         GspTreeNodeInfo gtni = null;

         // The selection is read while holding the root node's lock. The same node is the one the
         // combo handler clears and refills.
         synchronized (m_dmtnRootNode)
         {
            node = (DefaultMutableTreeNode)jTreeTarget
               .getLastSelectedPathComponent();
            if (node == null)
            {
               // There was no selection. Since Sites and Folders require a
               // selection, display an error and do nothing.
               Message.show(this, res.getString("JDialogAssignTo_Unit_is_not_assigned"));
               return;
            }
            gtni = (GspTreeNodeInfo)node.getUserObject();
         }

         // Under Sites, a CF1 node stores only the first field. A CF2 node is a child of a CF1
         // node, so the parent's name supplies the first field and the node's own name the second.
         if (nIndex == 0)
         {
            // This is for Sites
            if (gtni.getType() == GspTreeNodeInfo.CF1_TYPE_NODE)
            {
               // This is a top-level custom folder 1
               m_szCFL1 = gtni.getName();

               try
               {
                  UnitsDb.setCustomField1(auiUnit, m_szCFL1);
               }
               catch (ExceptionRequestFailed se)
               {
                  Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
                     "Unable to update UnitsDb with modified UnitInfo.");
                  return;
               }

               m_uiUnit.setCustomField1(m_szCFL1);
               m_nCustomFolderType = CATEGORY_CF1;
            }
            else if (gtni.getType() == GspTreeNodeInfo.CF2_TYPE_NODE)
            {
               // This is a leaf node, get the top-level custom folder 1.
               node = (DefaultMutableTreeNode)node.getParent();
               GspTreeNodeInfo gtni2 = (GspTreeNodeInfo)node.getUserObject();
               try
               {
                  UnitsDb.setCustomField1AndCustomField2(auiUnit,
                     gtni2.getName(), gtni.getName());
               }
               catch (ExceptionRequestFailed se)
               {
                  Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
                     "Unable to update UnitsDb with modified UnitInfo.");
                  return;
               }
               m_uiUnit.setCustomField1(gtni2.getName());
               m_uiUnit.setCustomField2(gtni.getName());
               m_nCustomFolderType = CATEGORY_CF1_CF2;
            }
         }
         else if (nIndex == 2)
         {
            // This is for Folders.
            jTreeTarget.setShowsRootHandles(false);

            // The folder node carries its id as a string under the "FOLDER ID" key. It is parsed
            // to an int for the mapping call and kept as a string in m_szFolderId.
            String szFolderId = (String)gtni.getValue("FOLDER ID");
            // Appliances and servers are mapped through separate calls. Only an existing mapping
            // is reported to the user; a plain request failure is only logged.
            if (m_uiUnit.isAppliance() == true)
            {
               try
               {
                  CustomFoldersDb.mapAppliance(Integer.parseInt(szFolderId),
                     m_uiUnit.getID());
               }
               catch (ExceptionAlreadyExists ex)
               {
                  Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
                     "Unable to Map Appliance to Folder - Mapping already exists "
                        + ex.getMessage());
                  Message.show(this, MessageFormat.format(
                     res.getString("JDialogAssignTo_Unable_to_Assign"),
                     BrandingInfo.getApplianceNameSingular(),
                     BrandingInfo.getApplianceNameSingular()));
                  return;
               }
               catch (ExceptionRequestFailed ex)
               {
                  Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
                     "Unable to Map Appliance to Folder - Request Failed "
                        + ex.getMessage());
                  return;
               }
            }
            else
            {
               try
               {
                  CustomFoldersDb.mapServer(Integer.parseInt(szFolderId),
                     m_uiUnit.getID());
               }
               catch (ExceptionAlreadyExists ex)
               {
                  Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
                     "Unable to Map Server to Folder - Mapping already exists "
                        + ex.getMessage());
                  Message.show(this, MessageFormat.format(
                     res.getString("JDialogAssignTo_Unable_to_Assign1"),
                     BrandingInfo.getServerNameSingular(),
                     BrandingInfo.getServerNameSingular()));
                  return;
               }
               catch (ExceptionRequestFailed ex)
               {
                  Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
                     "Unable to Map Server to Folder " + ex.getMessage());
                  return;
               }
            }

            m_nCustomFolderType = CATEGORY_FOLDER;
            m_szFolderId = szFolderId;
         }
      }
      else
      {
         // A list was displayed.
         // Get selected location (if it exists)

         String szLocation = (String)jListLocations.getSelectedValue();
         // Without a selected location the same "not assigned" message as an empty tree selection
         // is shown, and the dialog stays open.
         if (szLocation == null)
         {
            Message.show(this, res.getString("JDialogAssignTo_Unit_is_not_assigned"));
            return;
         }

         try
         {
            UnitsDb.setCustomField3(auiUnit, szLocation);
         }
         catch (ExceptionRequestFailed se)
         {
            Trace.logError("JDialogAssignTo.jButtonOK_actionPerformed",
               "Unable to store UnitInfo in Location " + szLocation + " "
                  + se.getMessage());
            return;
         }
         m_uiUnit.setCustomField3(szLocation);
         m_nCustomFolderType = CATEGORY_CF3;
      }

      m_bOK = true;

      // The outcome fields are set before disposal, so callers that read them afterwards see the
      // stored choice.
      dispose();
   }

   void jButtonCancel_actionPerformed()
   {
      dispose();
   }

   /**
    * Runs on each category change and swaps the scroll pane's view. Index 1 shows the list filled
    * from the distinct third custom field values; indexes 0 and 2 rebuild the tree from scratch
    * under the shared root.
    */
   void jComboBoxCategory_actionPerformed()
   {
      int nIndex = jComboBoxCategory.getSelectedIndex();

      // If location was selected
      if (nIndex == 1)
      {
         jScrollPaneTarget.getViewport().add(jListLocations, null);

         // Fetch the locations
         String[] aszLocations = null;
         try
         {
            aszLocations = UnitsDb.getUniqueCustomField3Values();
            // An empty or missing result returns before the model is cleared, so whatever the list
            // already held remains visible.
            if (aszLocations == null || aszLocations.length == 0)
            {
               return;
            }
         }
         catch (ExceptionRequestFailed se)
         {
            Trace.logError(
               "JDialogAssignTo.jComboBoxCategory_actionPerformed",
               "Unable to get Locations from UnitsDb.");
            return;
         }

         // Clear current values
         m_dlm.removeAllElements();

         // Insert fetched values into list
         for (int i = 0; i < aszLocations.length; i++)
         {
            // Values are added in the order UnitsDb returns them.
            m_dlm.addElement(aszLocations[i]);
         }
      }
      else
      {
         // Tree views are used for Sites and Folders.
         // Build the appropriate tree.
         m_dmtnRootNode.removeAllChildren();
         // If building the tree fails, the root has already been emptied, so the tree view is left
         // showing nothing.
         if (nIndex == 0)
         {
            try
            {
               ExplorerTreeViewCreator.createCustomField1TreeView(
                  m_dmtnRootNode, m_aszCustomFieldLabels[0], "", false);
            }
            catch (ExceptionRequestFailed se)
            {
               Trace.logError(
                  "JDialogAssignTo.jComboBoxCategory_actionPerformed",
                  "Unable to build Sites tree.");
               return;
            }
         }
         else if (nIndex == 2)
         {
            try
            {
               ExplorerTreeViewCreator.createFoldersTreeView(m_dmtnRootNode,
                  false);
            }
            catch (ExceptionRequestFailed se)
            {
               Trace.logError(
                  "JDialogAssignTo.jComboBoxCategory_actionPerformed",
                  "Unable to build Folders tree.");
               return;
            }
         }

         jScrollPaneTarget.getViewport().add(jTreeTarget, null);
         // The model is told the nodes under the root changed, so the tree expands the hidden
         // root and shows the nodes just added.
         ((DefaultTreeModel) jTreeTarget.getModel()).reload();
      }
   }

   /**
    * Opens the help page for this dialog. It loads the Help bundle on every press, and if loading
    * fails it only logs the error and does nothing else.
    */
   void jButtonHelp_actionPerformed()
   {
      ResourceBundle resbundle = null;

      // Attempt to get Help.properties resource bundle
      try
      {
         Trace.logInfo("Help", "Loading Help.properties resource bundle");
         resbundle = ResourceBundle.getBundle(
            "com.valtarex.avworks.explorer.Help");
         Trace.logInfo("Help", "Successfully loaoded Help.properties");
      }
      catch (Exception e)
      {
         Trace.logError("Help", "FAILED TO LOAD "
            + "com.valtarex.avworks.explorer.Help");
      }

      if (resbundle == null)
      {
         return;
      }

      // The help topic is the value of the IDH_ASSIGN_TO key. The owner is cast to JFrame,
      // matching the Frame passed to the constructor.
      BrowserHelper.showHelpPage((JFrame)this.getOwner(),
         resbundle.getString("IDH_ASSIGN_TO"));   
   }
}
