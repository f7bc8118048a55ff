package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.LaunchBrowserHelp;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/* Note: this is a top level container  */
public class JDialogMacroGroups extends JDialogCentered
{

   private static final String TRACE_CONTEXT = "VideoViewerTrace";
   static ResourceBundle RES =
         ResourceBundle.getBundle("com.valtarex.video.Res");

   JPanel panel1 = new JPanel();

   JPanel jPanelButtons = new JPanel();

   JButton jButtonHelp = new JButton();

   JButton jButtonCancel = new JButton();

   JButton jButtonOK = new JButton();

   JTabbedPane jTabbedPane = new JTabbedPane();

   JButton jButtonApply = new JButton();

   DefaultListModel defaultListModelMacrosAvailable = new DefaultListModel();

   DefaultListModel defaultListModelMacrosInGroup = new DefaultListModel();

   InterfaceApplianceSession m_applianceSession; // reference to appliance session object

   ApplianceSessionInfo m_sessionInfo;

   JButton jButtonCreate = new JButton();

   JButton jButtonRename = new JButton();

   JButton jButtonDelete = new JButton();

   /* keeps track of any macro group changes. */
   boolean m_bSessionInfoChanged = false;

   /* builds one tab per macro group of the appliance session */
   public JDialogMacroGroups(JDialog frame, InterfaceApplianceSession iApplSession)
   {
      // Non-modal, so the dialog does not block its owner; Create and Rename open their own modal
      // dialogs on top of it.
      super(frame, "", false);
      Trace.logInfo(TRACE_CONTEXT, "(JDialogMacroGroups constructor)");

      m_applianceSession = iApplSession; // save this

      try
      {
         this.setResizable(true);
         jbInit();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }

      /* get the macro group names. */
      /* just loop thru getting individual groups and then gen tabs out of them. */
      m_sessionInfo = m_applianceSession.getPersistentData();
      String asMacroGroupNames[] = m_sessionInfo.getMacroGroupNames();
      String asMacroNames[] = m_sessionInfo.getMacroNames();

      for (int iGrp = 0; iGrp < asMacroGroupNames.length; iGrp++)
      {
         /* get the macro group from the session info; setup panel; put in tab. */
         JPanelMacroGroup jPanelMacroGroup = new JPanelMacroGroup(m_sessionInfo.getMacroGroup(asMacroGroupNames[iGrp]),
               asMacroNames, this);

         jTabbedPane.add(jPanelMacroGroup);
         jTabbedPane.setTitleAt(iGrp, asMacroGroupNames[iGrp]);
      }

      /* if no macro groups exist, then disable it. */
      if (asMacroGroupNames.length == 0)
      {
         jButtonRename.setEnabled(false);
         jButtonDelete.setEnabled(false);
      }

      getRootPane().setDefaultButton(jButtonOK);
      pack();
      jButtonOK.requestFocus();
      this.setResizable(false);
   }

   /* default constructor, otherwise use the constructor
    * with the iApplSession param */
   public JDialogMacroGroups()
   {
      this(null, null);
   }

   void jbInit() throws Exception
   {
      panel1.setLayout(gridBagLayout2);
      this.setTitle(RES.getString("IDS_Macro_Groups")); /* "Macro Groups" */
      jPanelButtons.setLayout(gridBagLayout1);
      jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt(0));
      jButtonHelp.setText(RES.getString("IDS_Help")); /* "Help" */
      jButtonHelp.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonHelp_actionPerformed(e);
            }
         });
      jButtonCancel.setText(RES.getString("IDS_Cancel")); /* "Cancel" */
      jButtonCancel.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonCancel_actionPerformed(e);
            }
         });
      jButtonOK.setText(RES.getString("IDS_OK")); /* "OK" */
      jButtonOK.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonOK_actionPerformed(e);
            }
         });
      jButtonApply.setEnabled(false);
      jButtonApply.setMnemonic(RES.getString("IDS_Apply_Mnemonic").charAt(0));
      jButtonApply.setText(RES.getString("IDS_Apply")); /* "Apply" */
      jButtonApply.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonApply_actionPerformed(e);
            }
         });
      jButtonCreate.setText(RES.getString("IDS_Create_")); /* "Create..." */
      jButtonCreate.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonCreate_actionPerformed(e);
            }
         });
      jButtonRename.setText(RES.getString("IDS_Rename_")); /* "Rename..." */
      jButtonRename.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonRename_actionPerformed(e);
            }
         });
      jButtonDelete.setText(RES.getString("IDS_Delete")); /* "Delete" */
      jButtonDelete.addActionListener(new java.awt.event.ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               jButtonDelete_actionPerformed(e);
            }
         });
      getContentPane().add(panel1, BorderLayout.CENTER);
      panel1.add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 12, 11, 11), 0, 0));
      panel1.add(jTabbedPane, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(12, 12, 11, 11), 100, 100));
      /* button panel: OK button */
      jPanelButtons.add(jButtonOK, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      /* button panel: Cancel button */
      jPanelButtons.add(jButtonCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      /* button panel: Apply button */
      jPanelButtons.add(jButtonApply, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      /* button panel: Help button */
      jPanelButtons.add(jButtonHelp, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
      /* button panel, column 0: Create button */
      jPanelButtons.add(jButtonCreate, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      /* button panel, column 0: Rename button */
      jPanelButtons.add(jButtonRename, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      /* button panel, column 0: Delete button */
      jPanelButtons.add(jButtonDelete, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
   }

   /* OK button will update appl info. */
   void jButtonOK_actionPerformed(ActionEvent e)
   {
      // Every tab here is a JPanelMacroGroup, because both the constructor and Create add only
      // those; the casts below depend on that.
      int iTabCount = jTabbedPane.getComponentCount();
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      /* go thru all the tabs; for each changed macro group, */
      /* remove the old one from the session info and put in the new one. */
      for (int i = 0; i < iTabCount; i++)
      {
         JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup) jTabbedPane.getComponent(i);
         if (jPanelMacroGroup.isGroupChanged())
         {
            // The group is removed before saveChanges() and added back afterwards, so the session
            // info ends up holding the group in its saved state.
            m_sessionInfo.removeMacroGroup(jPanelMacroGroup.getMacroGroup());
            /* call saveChanges() in panel; need to get the macro group. */
            jPanelMacroGroup.saveChanges();
            m_sessionInfo.addMacroGroup(jPanelMacroGroup.getMacroGroup());
            m_bSessionInfoChanged = true;

         }
      }
      /* only call this if there was changes */
      if (m_bSessionInfoChanged)
      {
         // Any earlier Apply, Create, Rename or Delete also leaves m_bSessionInfoChanged set, so
         // OK writes the data again even when no tab reports a change now.
         m_applianceSession.setPersistentMacroData(m_sessionInfo);
      }

      // The cursor is reset after dispose(), so the wait cursor set above stays in place while the
      // data is written.
      this.setVisible(false);
      this.dispose(); /* cleanup of the dialog */
      /* reset the default cursor for anyone interested */
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Cancel writes nothing, but Create, Rename and Delete have already changed m_sessionInfo in
    * place. If that object is shared with the session, those edits remain in memory without being
    * saved.
    */
   void jButtonCancel_actionPerformed(ActionEvent e)
   {
      this.setVisible(false);
      this.dispose(); /* cleanup of the dialog */
   }

   /* apply changes; then disable the button */
   void jButtonApply_actionPerformed(ActionEvent e)
   {
      // This repeats the OK loop but keeps the dialog open. The flag is never cleared here, so
      // later Apply or OK presses write the data again.
      int iTabCount = jTabbedPane.getComponentCount();
      /* loop thru panels in tabbed pane; */
      for (int i = 0; i < iTabCount; i++)
      {
         JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup) jTabbedPane.getComponent(i);
         if (jPanelMacroGroup.isGroupChanged())
         {
            m_sessionInfo.removeMacroGroup(jPanelMacroGroup.getMacroGroup());
            /* call saveChanges() in panel; need to get the macro group. */
            jPanelMacroGroup.saveChanges();
            m_sessionInfo.addMacroGroup(jPanelMacroGroup.getMacroGroup());
            m_bSessionInfoChanged = true;
         }
      }
      if (m_bSessionInfoChanged)
      {
         m_applianceSession.setPersistentMacroData(m_sessionInfo);
      }
      // This is disabled only after the write. A later edit re-enables it through
      // setApplyButtonEnabled().
      jButtonApply.setEnabled(false);
   }

   void jButtonHelp_actionPerformed(ActionEvent e)
   {
      // A missing Help bundle is logged and the button simply does nothing. It does not throw to
      // the event thread.
      ResourceBundle helpRB = null;

      try
      {
         Trace.logInfo("Help", "Loading Help.properties resource bundle");
         helpRB = ResourceBundle.getBundle("com.valtarex.video.Help");
         Trace.logInfo("Help", "Successfully loaoded Help.properties");
      }
      catch (Exception ex)
      {
         Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
      }
      if (helpRB == null)
      {
         return;
      }
      LaunchBrowserHelp.showPage(helpRB.getString("IDH_MACRO_GROUPS"));
   }

   /* this is called when there is a change to the macro structure. */
   public void setApplyButtonEnabled()
   {
      // This is public so that each JPanelMacroGroup, which is handed this dialog, can report its
      // edits.
      jButtonApply.setEnabled(true);
   }

   /* just creates the group and adds it into the model/view, and then marks it selected and changed. */
   void jButtonCreate_actionPerformed(ActionEvent e)
   {

      /* just call the actual dialog; if it returns with a ok, then add the name in */
      /* the tab. else, don't do anything. */
      JDialogCreateMacroGroup jDialogCreateMacroGroup;
      // The empty name starts the dialog blank. m_sessionInfo is passed so the dialog can check
      // the new name against existing groups.
      jDialogCreateMacroGroup = new JDialogCreateMacroGroup(this, "", m_sessionInfo);
      jDialogCreateMacroGroup.setModal(true);
      jDialogCreateMacroGroup.setVisible(true);
      if (jDialogCreateMacroGroup.wasOKPressed())
      {
         KeyboardMacroGroup kmgNewMacroGroup;
         // The new group is added to m_sessionInfo right away, before OK or Apply is pressed.
         kmgNewMacroGroup = new KeyboardMacroGroup(jDialogCreateMacroGroup.getMacroGroupName(), 0);
         m_sessionInfo.addMacroGroup(kmgNewMacroGroup);
         JPanelMacroGroup jPanelMacroGroup;
         jPanelMacroGroup = new JPanelMacroGroup(kmgNewMacroGroup, m_sessionInfo.getMacroNames(), this);
         /* figure out where to add tab; go to end */
         int iLastTabIndex = jTabbedPane.getTabCount();

         jTabbedPane.add(jPanelMacroGroup);
         // The title must be set after add(), because setTitleAt() fails for an index that does
         // not exist yet.
         jTabbedPane.setTitleAt(iLastTabIndex, jDialogCreateMacroGroup.getMacroGroupName());
         jTabbedPane.setSelectedIndex(iLastTabIndex); // reset the tab
         m_bSessionInfoChanged = true;
         this.setApplyButtonEnabled(); // enable the apply button
         /* since there is now at least 1, enable them! */
         jButtonRename.setEnabled(true);
         jButtonDelete.setEnabled(true);
      }
   }

   /* renames the group; show its name in the dialog; adjust the name */
   void jButtonRename_actionPerformed(ActionEvent e)
   {
      /* get the panel; get the macro group; and the name */
      JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup) jTabbedPane.getSelectedComponent();
      // Rename and Delete are disabled whenever no tabs exist, so a tab is assumed to be selected
      // here.
      KeyboardMacroGroup kmgMacroGroup = jPanelMacroGroup.getMacroGroup();
      JDialogCreateMacroGroup jDialogCreateMacroGroup;
      // The current name is passed to prefill the dialog.
      jDialogCreateMacroGroup = new JDialogCreateMacroGroup(this, kmgMacroGroup.getName(), m_sessionInfo);
      jDialogCreateMacroGroup.setModal(true);
      jDialogCreateMacroGroup.setVisible(true);
      // Only the session info and the tab title are renamed; kmgMacroGroup keeps the name it got
      // from the session info.
      if (jDialogCreateMacroGroup.wasOKPressed())
      {
         /* rename in sess info; should be passed the name */
         m_sessionInfo.renameMacroGroup(kmgMacroGroup.getName(), jDialogCreateMacroGroup.getMacroGroupName());
         /* reset tab name based on sub name */
         jTabbedPane.setTitleAt(jTabbedPane.getSelectedIndex(), jDialogCreateMacroGroup.getMacroGroupName());

         // The group is renamed in m_sessionInfo directly, so the Apply button is enabled by hand
         // even though no tab reports a change.
         m_bSessionInfoChanged = true;
         setApplyButtonEnabled();
      }
   }

   /* delete macro group. Will get group selected; and delete group from session info. */
   /* delete tab from tab pane */
   void jButtonDelete_actionPerformed(ActionEvent e)
   {
      /* get the macro group; get that name; put in display, and call an "are you sure?" */
      JPanelMacroGroup jPanelMacroGroup = (JPanelMacroGroup) jTabbedPane.getSelectedComponent();
      // The name is captured before the tab is removed, and is used both in the prompt and to
      // delete the group from the session info.
      KeyboardMacroGroup kmgMacroGroup = jPanelMacroGroup.getMacroGroup();
      Object[] aoArgs = { kmgMacroGroup.getName() };
      // A YES_NO dialog returns YES_OPTION, which equals OK_OPTION (both 0), so the check below
      // matches Yes.
      int iResult = JOptionPaneFixedSize.showConfirmDialog(this, MessageFormat.format(
            RES.getString("IDS_Delete_Macro_Group"), aoArgs), /* "Delete macro group \"{0}\"?" */
            RES.getString("IDS_Delete_Macro_Group_Title"), /* "Delete Macro Group" */
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      /* if true remove tab from tab pane and delete from session info. */
      if (iResult == JOptionPane.OK_OPTION)
      {
         // The tab is removed by its selected index before the session info changes. JTabbedPane
         // then selects a neighbouring tab, if there is one.
         jTabbedPane.remove(jTabbedPane.getSelectedIndex());
         /* remove the macro group from the session info */
         m_sessionInfo.removeMacroGroup(kmgMacroGroup.getName());
         /* set the selected macro group to the first one. */
         String[] sArray = m_sessionInfo.getMacroGroupNames();
         // If groups remain, the first one in the list from getMacroGroupNames() becomes the
         // selected group.
         if (sArray.length > 0)
         {
            try
            {
               // If this fails, the error is only printed, and the deletion still goes ahead.
               m_sessionInfo.setSelectedMacroGroupName(sArray[0]);
            }
            catch (ExceptionRequestFailed eRF)
            {
               eRF.printStackTrace();
            }
            catch (ExceptionNotSupported eNS)
            {
               eNS.printStackTrace();
            }
         }
         else
         {
            /* use the empty string to set it to null. */
            try
            {
               // The empty string is what this code passes to clear the selected group when no
               // groups remain.
               m_sessionInfo.setSelectedMacroGroupName("");
            }
            catch (ExceptionRequestFailed eRF)
            {
               eRF.printStackTrace();
            }
            catch (ExceptionNotSupported eNS)
            {
               eNS.printStackTrace();
            }

            /* since there are now zero possible macro groups to delete, disable it */
            jButtonRename.setEnabled(false);
            // These stay disabled until Create adds a group again, which mirrors the check in the
            // constructor for zero groups.
            jButtonDelete.setEnabled(false);

         }
         // The deletion is already in m_sessionInfo, but it is only saved by a later OK or Apply.
         m_bSessionInfoChanged = true;
         setApplyButtonEnabled();
      }
   }

   /* definitions */
   GridBagLayout gridBagLayout1 = new GridBagLayout();

   GridBagLayout gridBagLayout2 = new GridBagLayout();

}
