package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelBackgroundImages;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;
import java.awt.Component;
import java.awt.Cursor;
import java.text.MessageFormat;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.event.MenuEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JFrameExplorer extends JFrame
{
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.explorer.Res");

	/** Group selector pane holding the tree view; it can be hidden. */
	JPanelBackgroundImages jPanelGroupSelectorPane = new JPanelBackgroundImages();

	/** The group tree view */
	JTree jTreeGroups = new JTree();

	/** The table model for the data in the unit list table */
	AbstractTableModelUnitList m_atmul;

	/** Menu Edit/Delete. */
	JMenuItemStatus jMenuItemEditDelete = new JMenuItemStatus();

	/** Menu Edit/Rename. */
	JMenuItemStatus jMenuItemEditRename = new JMenuItemStatus();

	/** Menu Edit/Assign to. */
	JMenuItemStatus jMenuItemEditAssignTo = new JMenuItemStatus();

	/** View being displayed */
	private int m_nSelectedView = 1;

	/** Self object reference */
	private static JFrameExplorer m_jframeexplorer = null;

	/** Root node of the tree view, also used as the lock for tree access */
	private DefaultMutableTreeNode m_dmtnRootNode = null;

	/**
	 * Deletes the units selected in the unit list, depending on the current view.
	 */
	private void deleteFromUnitList()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          GspTreeNodeInfo gspgti = null;

          // The tree selection is only consulted while the group pane is visible. Otherwise gspgti
          // stays null, and the view 3 and view 4 checks below rely on that null.
          if (jPanelGroupSelectorPane.isVisible())
          {
            // get the selection from the tree view
            gspgti = getSelectedTreeNodeInfo();
          }

          // An empty selection returns early, before getSelectedUnits is called, so the delete
          // methods never see an empty array.
          if (jTableUnitList.getSelectedRows().length == 0)
          {
            Trace.logInfo("JFrameExplorer:deleteFromUnitList", "unit list has focus, no rows selected");
            return;
          }
          else
          {
            UnitInfo[] aui = (UnitInfo[]) m_atmul.getSelectedUnits().toArray(new UnitInfo[0]);

            switch (m_nSelectedView)
            {
              case 1:
                deleteAppliances(aui);
                break;
              case 2:
                deleteServers(aui);
                break;
              case 3:
                // In view 3, the units are deleted outright when the group pane is hidden or a
                // type 8 node is selected. A visible pane with a type 10 or 11 node goes through
                // deleteOrRemoveUnits. Any other node type does nothing.
                if (!jPanelGroupSelectorPane.isVisible() || (gspgti != null && gspgti.getType() == 8))
                {
                  deleteUnits(aui);
                }
                else if (jPanelGroupSelectorPane.isVisible() && ((gspgti != null && gspgti.getType() == 10) || (gspgti != null && gspgti.getType() == 11)))
                {
                  deleteOrRemoveUnits(aui, gspgti);
                }
                break;
              case 4:
                // In view 4 the tree node decides the action: type 13 deletes outright, type 14
                // passes the node along. With no node selected, or any other type, nothing is
                // deleted.
                if (gspgti != null && gspgti.getType() == 13)
                {
                  deleteUnits(aui);
                }
                else if (gspgti != null && gspgti.getType() == 14)
                {
                  deleteOrRemoveUnits(aui, gspgti);
                }
                break;
              default:
                Trace.logInfo("JFrameExplorer:deleteFromUnitList", "unit list has focus, unrecognized view for delete");
                break;
            }
          }

          // Not reached when a delete throws; in that case the catch shows the message and
          // re-enables the frame instead.
          grabFocusSafely(jTableUnitList);
        }
        catch (ExceptionRequestFailed e)
        {
          // thrown by the delete calls
          String s = res.getString("JFrameExplorer_Delete_was");
          Message.show(JFrameExplorer.this, s);
          // The frame is re-enabled here because the failure can come after a delete call has
          // already disabled it.
          enableJFrameExplorer();
        }

      }
    }).start();
	}

	/**
	 * Deletes the node selected in the tree view.
	 */
	private void deleteFromTreeView()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          GspTreeNodeInfo gspgti = getSelectedTreeNodeInfo();

          if (gspgti == null)
          {
            Trace.logError("JFrameExplorer:deleteFromTreeView", "a node is not selected");
            // Returns before any delete runs, so no confirmation dialog is shown and the frame is
            // never disabled by this method.
            return;
          }

          UnitInfo[] aui = null;
          DefaultTreeModel dtm;
          DefaultMutableTreeNode dmtnSelectedNode = null;
          // The root node is the lock for tree access; the selected node and model are read
          // together under it so both come from the same tree state.
          synchronized(m_dmtnRootNode)
          {
            dmtnSelectedNode = (DefaultMutableTreeNode)jTreeGroups.getLastSelectedPathComponent();
            dtm = (DefaultTreeModel)jTreeGroups.getModel();
          }

          // respond to the delete depending on the type of node selected in the tree
          switch (gspgti.getType())
          {
            case 6:
              if (showDeleteServerTypeWarning(gspgti.getName()))
              {
                // The frame stays disabled while both the database and the table model are
                // updated. The events fire only after both finish, so listeners see the finished
                // state.
                disableJFrameExplorer();
                UnitsDb.deleteServerType(gspgti.getName());
                // The table model returns the units it changed, and those units are carried in the
                // units-modified event.
                aui = m_atmul.deleteServerType((gspgti.getName()));
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aui);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                updateStatusBar();
              }
              break;
            case 9:
              if (showDeleteCustomField1ValueWarning(gspgti.getName()))
              {
                disableJFrameExplorer();
                UnitsDb.deleteCustomField1Value(gspgti.getName());
                aui = m_atmul.deleteCustomField1Value(gspgti.getName());
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aui);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                updateStatusBar();
              }
              break;
            case 11:
              String sCustomField1Value = (String) gspgti.getValue("Custom Field 1 Value");
              if (showDeleteCustomField2ValueWarning(sCustomField1Value, gspgti.getName()))
              {
                disableJFrameExplorer();
                UnitsDb.deleteCustomField2Value(sCustomField1Value, gspgti.getName());
                aui = m_atmul.deleteCustomField2Value(sCustomField1Value, gspgti.getName());
                enableJFrameExplorer();
                AVWorksEventBroadcaster.fireDatabaseUnitsModifiedEvent(aui);
                AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
                updateStatusBar();
              }
              break;
            case 14:
              // The folder ID is stored on the node as a String. doActionNewFolder writes it that
              // way and parses it back as an int.
              String sFolderID = (String) gspgti.getValue("FOLDER ID");
              if (showDeleteFolderWarning(sFolderID, gspgti.getName()))
              {
                disableJFrameExplorer();
                UnitsDb.deleteFolder(sFolderID);
                // Removal is done under the root node lock, the same lock that guards reads of the
                // tree in this class.
                synchronized(m_dmtnRootNode)
                {
                  dtm.removeNodeFromParent(dmtnSelectedNode);
                }
                enableJFrameExplorer();
                // After a folder is removed, a row is added to the selection. With the root shown,
                // row 0 is the root itself, so row 1 is used; with the root hidden, row 0 is
                // already the first real node.
                if (jTreeGroups.isRootVisible())
                {
                  // Checks that the row exists before selecting it; for example, a visible root
                  // with no children gives a row count of 1, so nothing is selected.
                  if (jTreeGroups.getRowCount() >= 2)
                    jTreeGroups.addSelectionRow(1);
                }
                else
                {
                  if (jTreeGroups.getRowCount() >= 1)
                    jTreeGroups.addSelectionRow(0);
                }
              }
              break;
            default:
              Trace.logInfo("JFrameExplorer:deleteFromTreeView", "node type not valid for delete");
          }
        }
        catch (ExceptionRequestFailed e)
        {
          String s = res.getString("JFrameExplorer_Delete_was");
          Message.show(JFrameExplorer.this, s);
          // The frame is re-enabled on both failure paths, because the exception may be thrown
          // while it is disabled.
          enableJFrameExplorer();
        }
        catch (ExceptionNoValue e)
        {
          String s = res.getString("JFrameExplorer_Delete_was1");
          Message.show(JFrameExplorer.this, s);
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Launches the Discover Wizard.
	 */
	public void doActionToolsDiscover()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          // The page numbers passed below run from 1 for the welcome page to 8 for the completion
          // page, one per page in the order they are added.
          JDialogWizard dw = new JDialogWizard(m_jframeexplorer);
          ImageIcon imageIconWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));

          // welcome page
          String sWelcomeNotes = MessageFormat.format(res.getString("JFrameExplorer_This_wizard_will_help"), new Object[]{BrandingInfo.getApplianceNamePlural()}) + res.getString("JFrameExplorer_that_are_already");
          dw.addWelcomePage(1, 2, res.getString("JFrameExplorer_Discover_Wizard"), res.getString("JFrameExplorer_Welcome_to_the"), sWelcomeNotes, imageIconWelcome);

          // buttons for the wizard
          dw.setWizardButtons(10);

          // default button
          dw.setDefaultButton(2);

          // Enter IP Range
          JPanelDiscoverWizardAddressRange jpdwar = new JPanelDiscoverWizardAddressRange(dw, 2, res.getString("JFrameExplorer_Discover_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_Enter_Addr_Range"), res.getString("JFrameExplorer_Enter_the_IP_network"), null, jpdwar);

          // Wait for network search to finish.
          JPanelDiscoverWizardSearchingNetwork jpdwsn = new JPanelDiscoverWizardSearchingNetwork(dw, 3, res.getString("JFrameExplorer_Discover_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_Searching_Network"), res.getString("JFrameExplorer_Network_search_is_in"), null, jpdwsn);

          // No appliances found
          JPanelDiscoverWizardNoAppliancesFound jpdwnaf = new JPanelDiscoverWizardNoAppliancesFound(dw, 4, res.getString("JFrameExplorer_Discover_Wizard"));
          String s = MessageFormat.format(res.getString("JFrameExplorer_No_new_0_were_found"), new Object[]{BrandingInfo.getApplianceNamePlural()});
          dw.addInteriorPage(MessageFormat.format(res.getString("JFrameExplorer_No_Appliances"), new Object[]{BrandingInfo.getApplianceNamePlural()}), s, null, jpdwnaf);

          // Select appliances
          JPanelDiscoverWizardSelectAppliances jpdwsa = new JPanelDiscoverWizardSelectAppliances(dw, 5, res.getString("JFrameExplorer_Discover_Wizard"));
          s = MessageFormat.format(res.getString("JFrameExplorer_Select_the_0"), new Object[]{BrandingInfo.getApplianceNamePlural()});
          dw.addInteriorPage(MessageFormat.format(res.getString("JFrameExplorer_Select_Appliances"), new Object[]{BrandingInfo.getApplianceNamePlural()}), s, null, jpdwsa);

          // Adding appliances
          JPanelDiscoverWizardAddingAppliances jpdwaa = new JPanelDiscoverWizardAddingAppliances(dw, 6, res.getString("JFrameExplorer_Discover_Wizard"));
          s = MessageFormat.format(res.getString("JFrameExplorer_Adding_0_To"), new Object[]{BrandingInfo.getApplianceNamePlural()});
          dw.addInteriorPage(MessageFormat.format(res.getString("JFrameExplorer_Adding_Appliances"), new Object[]{BrandingInfo.getApplianceNamePlural()}), s, null, jpdwaa);

          // Not all appliances added
          JPanelDiscoverWizardNotAllAppliancesAdded jpdwnaaa = new JPanelDiscoverWizardNotAllAppliancesAdded(dw, 7, res.getString("JFrameExplorer_Discover_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_Not_Successful"), MessageFormat.format(res.getString("JFrameExplorer_One_or_more_devices"), new Object[]{AVWorksBranding.getApplianceName(false)}), null, jpdwnaaa);

          // finish page for the wizard
          dw.putValue("FinishHeader", res.getString("JFrameExplorer_Completing_the"));
          dw.putValue("FinishStatus", MessageFormat.format(res.getString("JFrameExplorer_You_have_successfully"), new Object[]{BrandingInfo.getApplianceNamePlural()}));
          dw.putValue("FinishClose", res.getString("JFrameExplorer_To_close_this_wizard"));
          // Both wizards use the same button-count values: welcome page buttons 10, default button
          // 2, finish buttons 4.
          dw.putValue("FinishButtons", new Integer(4));
          dw.addCompletionPage(8, res.getString("JFrameExplorer_Discover_Wizard"), imageIconWelcome);

          // The dialog is made resizable before pack and fixed again afterwards. The dialog is
          // then shown at its packed size and the user cannot resize it.
          dw.setResizable(true);
          dw.pack();
          dw.setResizable(false);
          // A thrown exception is logged by the catch. The finally block re-enables the frame in
          // every case, including when setup fails.
          dw.setVisible(true);
        }
        catch (Exception ex)
        {
          Trace.logError("JFrameExplorer", "failed to launch Discover Wizard", ex);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Launches the Migrate Wizard.
	 */
	public void doActionToolsMigrate()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          JDialogWizard dw = new JDialogWizard(m_jframeexplorer);
          ImageIcon imageIconWelcome = new ImageIcon(JDialogWizard.class.getResource("welcome.gif"));

          // welcome page
          dw.addWelcomePage(1, 2, res.getString("JFrameExplorer_Migrate_Wizard"), res.getString("JFrameExplorer_Migrate_Welcome_to_the"), res.getString("JFrameExplorer_This_wizard_will_help_migrate"), imageIconWelcome);

          // buttons for the wizard
          dw.setWizardButtons(10);

          // default button
          dw.setDefaultButton(2);

          // Select appliances
          JPanelMigrateWizardSelectAppliances jpmwsa = new JPanelMigrateWizardSelectAppliances(dw, 2, res.getString("JFrameExplorer_Migrate_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_MIGRATE_Select_Appliances"), res.getString("JFrameExplorer_MIGRATE_Select_the"), null, jpmwsa);

          // Copy names
          JPanelMigrateWizardCopyNames jpmwcn = new JPanelMigrateWizardCopyNames(dw, 3, res.getString("JFrameExplorer_Migrate_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_MIGRATE_Copy_Names"), res.getString("JFrameExplorer_MIGRATE_Copy_0_from_the_1_"), null, jpmwcn);

          // Migrate Progress
          JPanelMigrateWizardProgress jpmwp = new JPanelMigrateWizardProgress(dw, 4, res.getString("JFrameExplorer_Migrate_Wizard"));
          dw.addInteriorPage(res.getString("JFrameExplorer_MIGRATE_Migrating_0"), res.getString("JFrameExplorer_MIGRATE_Migrating_the_selected_0"), null, jpmwp);

          // finish page for the wizard
          dw.putValue("FinishHeader", res.getString("JFrameExplorer_Completing_the"));
          dw.putValue("FinishStatus", res.getString("JFrameExplorer_You_have_successfully"));
          dw.putValue("FinishClose", res.getString("JFrameExplorer_To_close_this_wizard"));
          dw.putValue("FinishButtons", new Integer(4));
          dw.addCompletionPage(5, res.getString("JFrameExplorer_Migrate_Wizard"), imageIconWelcome);

          dw.setResizable(true);
          dw.pack();
          dw.setResizable(false);
          dw.setVisible(true);
        }
        catch (Exception ex)
        {
          Trace.logError("JFrameExplorer", "failed to launch Migrate Wizard", ex);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Event handler for Database Export request.
	 */
	private void doActionDatabaseExport()
	{

		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();
          DBaseFileExport dbfe = new DBaseFileExport(JFrameExplorer.this);
          dbfe.export();
        }
        catch (Exception e)
        {
          Trace.logError("JFrameExplorer:doActionDatabaseExport", "Invalid parameter in constructor.", e);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}



	/**
	 * Handles database save request.
	 */
	private void doActionDatabaseSave()
	{

		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          DBaseFileSave dbfs = new DBaseFileSave(JFrameExplorer.this);
          dbfs.save();
        }
        catch (Exception e)
        {
          // This catch logs without the exception, so the cause of a save failure is not recorded.
          Trace.logError("JFrameExplorer:doActionDatabaseSave", "Invalid parameter in constructor.");
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Handles database load request.
	 */
	private void doActionDatabaseLoad()
	{
		new Thread("DatabaseLoad")
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          Trace.logInfo("JFrameExplorer.doActionDatabaseLoad", "Database Load starting");

          DBaseFileLoad dbfl = new DBaseFileLoad(JFrameExplorer.this);
          dbfl.load();

        }
        catch (Exception e)
        {
          Trace.logError("JFrameExplorer:doActionDatabaseLoad", "Unable to load database", e);
        }
        finally
        {
          // Unlike the other database actions, this finally only resets the cursor and does not
          // call enableJFrameExplorer.
          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
      }
    }.start();
	}

	/**
	 * Create a new folder
	 */
	private void doActionNewFolder()
	{
		new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          disableJFrameExplorer();

          // the new folder is created under the selected node
          GspTreeNodeInfo gspgti = getSelectedTreeNodeInfo();

          // Only nodes of type 12 or 14 can hold a new folder. Returning here still reaches the
          // finally block, so the frame is re-enabled.
          if (!(gspgti != null && (gspgti.getType() == 12 || gspgti.getType() == 14)))
          {
            return;
          }

          // A FOLDER ID value that is not numeric throws NumberFormatException. The general catch
          // then shows the could-not-add message.
          int iParentFolderID = Integer.parseInt((String) gspgti.getValue("FOLDER ID"));

          JDialogNewFolder dlgNewFolder = new JDialogNewFolder(JFrameExplorer.this, iParentFolderID);
          dlgNewFolder.setLocationRelativeTo(JFrameExplorer.this);
          dlgNewFolder.setVisible(true);

          // A node is added only when the dialog was not canceled and it reports that a folder was
          // actually created.
          if (!dlgNewFolder.wasCanceled())
          {
            if (dlgNewFolder.wasNewFolderAdded())
            {
              synchronized(m_dmtnRootNode)
              {
                // add the node to the tree view
                GspTreeNodeInfo gspgti1 = new GspTreeNodeInfo(14, dlgNewFolder.getNewFolderName());
                // The new folder's ID is stored as a String, matching how it is read back at the
                // parseInt above and in deleteFromTreeView.
                gspgti1.putValue("FOLDER ID", "" + dlgNewFolder.getNewFolderID());
                DefaultMutableTreeNode dmtnNew = new DefaultMutableTreeNode(gspgti1);

                // get parent node
                DefaultMutableTreeNode dmtnParent = (DefaultMutableTreeNode) jTreeGroups.getLastSelectedPathComponent();

                insertTreeNodeAlphabetically(dmtnParent, dmtnNew);
              }
            }
          }
        }
        catch (Exception e)
        {
          Trace.logError("JFrameExplorer:doActionNewFolder", "Failed to launch JDialogNewFolder");
          String s = res.getString("JFrameExplorer_Could_not_add_a_new");
          Message.show(JFrameExplorer.this, s);
        }
        finally
        {
          enableJFrameExplorer();
        }
      }
    }).start();
	}

	/**
	 * Call back for updating Edit menu before it is displayed.
	 *
	 * @param arg0  ignored.
	 */
	void jMenuEdit_menuSelected(MenuEvent arg0)
	{
		// Uses the permanent focus owner, so which component had focus is still known while the
		// menu itself is open.
		Component c = getPermanentFocusOwner();
		if (c == jTreeGroups)
		{
			// tree view has focus
			if (jTableUnitList.getSelectedRowCount() == 1)
			{
				jMenuItemEditAssignTo.setEnabled(true);
			}
			else
			{
			  jMenuItemEditAssignTo.setEnabled(false);
			}

			GspTreeNodeInfo gspgti = getSelectedTreeNodeInfo();
			if (gspgti == null)
			{
				jMenuItemEditDelete.setEnabled(false);
				jMenuItemEditRename.setEnabled(false);
			}
			else
			{
				// enable the options depending on the selected node type
				switch (gspgti.getType())
				{
					// These node types can be neither deleted nor renamed. Every other type
					// enables both items, including 6, 9, 11 and 14, which deleteFromTreeView
					// handles.
					case 1 :
					case 2 :
					case 3 :
					case 4 :
					case 5 :
					case 7 :
					case 8 :
					case 10 :
					case 12 :
					case 13 :
						jMenuItemEditDelete.setEnabled(false);
						jMenuItemEditRename.setEnabled(false);
						break;
					default :
						jMenuItemEditDelete.setEnabled(true);
						jMenuItemEditRename.setEnabled(true);
						break;
				}
			}
		}
		else
		{
			// unit list has focus
      if (jTableUnitList.getSelectedRowCount() == 0)
			{
				jMenuItemEditDelete.setEnabled(false);
				jMenuItemEditRename.setEnabled(false);
        jMenuItemEditAssignTo.setEnabled(false);
			}
      else if (jTableUnitList.getSelectedRowCount() == 1)
			{
				jMenuItemEditDelete.setEnabled(true);
				jMenuItemEditRename.setEnabled(true);
        jMenuItemEditAssignTo.setEnabled(true);
			}
			else
			{
				// more than one unit selected, so delete can still be enabled
				jMenuItemEditDelete.setEnabled(true);
				// Rename and Assign to work on a single unit, so they are turned off when several
				// rows are selected.
				jMenuItemEditRename.setEnabled(false);
        jMenuItemEditAssignTo.setEnabled(false);
			}
		}
	}
}
