/*
 * Provides the wizard page where the user defines cascade switches for the appliance being added,
 * assigns each detected input (rip) to one of them, and then writes the result to the database.
 * The existing-switches model m_atmes is the working copy of which rip IDs are attached to which
 * switch. The assign table m_atmas is rebuilt from the wizard's "RipInfo" value and m_atmes each
 * time the page is shown or a switch is modified or deleted. Combo edits in the assign table move
 * rip IDs between switches in m_atmes, and the Add, Modify and Delete buttons edit the switch list
 * through JDialogCascadeSwitch. onNext warns about inconsistent assignments, saves only switches
 * that have rips, and stores "Finish*" values in the wizard before returning the finish page ID.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.renderers.DefaultTableCellRendererIconName;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Wizard page holding two tables: the upper one assigns detected rips to switches and the lower
 * one lists the switches, with buttons to add, modify and delete them.
 */
public class JPanelAddWizardEnterSwitchConfig extends JPanel implements InterfaceWizardPanel {

  public static final String CNAME = "JPanelAddWizardEnterSwitchConfig";
  static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
  /**
   * Passed to setAvctStdTableFeatures for both tables before those features are enabled in jbInit.
   */
  protected static int AVCT_STD_TABLE_FEATURE_LEVEL = 1;
  /**
   * Column index that both tables are sorted on each time the page is activated.
   */
  protected static int INITIAL_SORT_COLUMN_NUM = 0;
  JLabel jLabelAssignSwitch = new JLabel();
  JLabel jLabelExistingSwitches = new JLabel();
  JLabel jLabelLegend = new JLabel();
  JButton jButtonAdd = new JButton();
  JButton jButtonModify = new JButton();
  JButton jButtonDelete = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Loaded from the classpath relative to this class and shown as the legend icon beside the
   * assign table.
   */
  ImageIcon m_iiSwitchConnected = new ImageIcon(
      com.valtarex.avworks.nmm.avr.JPanelAddWizardEnterSwitchConfig.class
          .getResource("switchdetected16.gif"));
  JScrollPane jScrollPaneAssign = new JScrollPane();
  JScrollPane jScrollPaneExisting = new JScrollPane();
  JTableValtarex jTableAssignSwitches = new JTableValtarex();
  JTableValtarex jTableExistingSwitches = new JTableValtarex();

  private JDialogWizard m_dialogWizard = null;
  private int m_nID = -1;
  private String m_szTitle = "";
  /**
   * Placeholder that the constructor replaces with the wizard's "ProductType" value.
   */
  private Object[] m_aoProductType = { "<PRODUCT TYPE>" };
  /**
   * Switches on this page, each recording the rip IDs attached to it; assignments are changed here
   * first and only written to the database in onNext.
   */
  AbstractTableModelExistingSwitches m_atmes = new AbstractTableModelExistingSwitches();
  /**
   * One row per online rip with a detected switch, rebuilt by updateAssignSwitchTable.
   */
  AbstractTableModelAssignSwitches m_atmas = new AbstractTableModelAssignSwitches();
  /**
   * Row height and margin are sized so the combo editor in the switch column fits inside a row.
   */
  private static final int TABLE_ROW_HEIGHT = 24;
  private static final int TABLE_ROW_MARGIN = 5;
  /**
   * Two separate combo instances: the first only paints the switch column, while the second is the
   * live cell editor whose item listener changes assignments.
   */
  JComboBoxCellRenderer m_jcbCellRenderer = new JComboBoxCellRenderer();
  JComboBoxCellRenderer m_jcbCellRendererEdit = new JComboBoxCellRenderer();
  /**
   * Rip info last read from the wizard by updateAssignSwitchTable; enableDisableAddButton reads
   * it, so it must be set before that runs.
   */
  private AvrRipInfo[] m_adri;

  public JPanelAddWizardEnterSwitchConfig(JDialogWizard dialogWizard, int nID, String szTitle)
      throws ExceptionConstructorFailed {
    m_dialogWizard = dialogWizard;
    m_nID = nID;
    m_szTitle = szTitle;
    // Read once at construction, so a later change to "ProductType" in the wizard is not seen by
    // this page.
    m_aoProductType = (Object[]) m_dialogWizard.getValue("ProductType");
    // Models are set before onInit runs because setupAssignSwitchesTable fetches columns 0 to 3
    // from the column model, and those columns must already exist.
    jTableAssignSwitches.setModel(m_atmas);
    jTableExistingSwitches.setModel(m_atmes);
    try {
      // Any exception while building the layout is logged and rethrown as
      // ExceptionConstructorFailed, so the caller gets no half-built page.
      jbInit();
    } catch (Exception ex) {
      Trace.logError("DsAddWizard:SwConfig:", "Unable to construct panel");
      throw new ExceptionConstructorFailed();
    }
    onInit();
  }

  //Component initialization
  void jbInit() throws Exception {
    // The branded name is fetched in two forms: the true form fills the assign label and is reused
    // for the legend, and the false form fills the existing-switches label.
    String CascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
    Object[] messageArguments = new Object[] { CascadeSwitchName };
    String format = MessageFormat.format(res
        .getString("JPanelAddWizardEnterSwitchConfig_Assign_Switch0_"), messageArguments);
    jLabelAssignSwitch.setText(format);
    this.setLayout(gridBagLayout1);
    CascadeSwitchName = AVWorksBranding.getCascadeSwitchName(false);
    Object[] messageArguments2 = new Object[] { CascadeSwitchName };
    String format2 = MessageFormat.format(res
        .getString("JPanelAddWizardEnterSwitchConfig_Existing_Switches0_"), messageArguments2);
    jLabelExistingSwitches.setText(format2);
    jLabelLegend.setIcon(m_iiSwitchConnected);
    // Reuses messageArguments from the assign label, so the legend shows the same form of the
    // switch name.
    String format5 = MessageFormat.format(res
        .getString("JPanelAddWizardEnterSwitchConfig__0_detected"), messageArguments);
    jLabelLegend.setText(format5);
    jButtonAdd.setMargin(new Insets(0, 5, 0, 5));
    jButtonAdd.setText(res.getString("JPanelAddWizardEnterSwitchConfig_Add_"));
    jButtonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jButtonAdd_actionPerformed(ae);
      }
    });
    jButtonModify.setMargin(new Insets(0, 5, 0, 5));
    jButtonModify.setText(res.getString("JPanelAddWizardEnterSwitchConfig_Modify_"));
    jButtonModify.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jButtonModify_actionPerformed(ae);
      }
    });
    jButtonDelete.setMargin(new Insets(0, 5, 0, 5));
    jButtonDelete.setText(res.getString("JPanelAddWizardEnterSwitchConfig_Delete"));
    jButtonDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        jButtonDelete_actionPerformed(ae);
      }
    });
    // Painting the viewports in the table background colour makes the empty area below the last
    // row match the rows.
    jScrollPaneAssign.getViewport().setBackground(UIManager.getColor("Table.background"));
    jScrollPaneAssign.setPreferredSize(new Dimension(350, 40));
    jScrollPaneExisting.getViewport().setBackground(UIManager.getColor("Table.background"));
    jScrollPaneExisting.setPreferredSize(new Dimension(350, 40));
    jTableAssignSwitches.setBackground(UIManager.getColor("Table.background"));
    jTableExistingSwitches.setBackground(UIManager.getColor("Table.background"));
    // Row 0 holds the assign label and the legend, row 1 the assign table across three columns,
    // row 2 the existing label, and rows 3 to 5 the existing table beside the Add, Modify and
    // Delete buttons in column 2.
    this.add(jLabelAssignSwitch, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 11), 0, 0));
    // Only this pane has vertical weight (0.5), so extra height goes to the assign table while the
    // existing table keeps its preferred height.
    this.add(jScrollPaneAssign, new GridBagConstraints(0, 1, 3, 1, 0.5, 0.5,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jLabelExistingSwitches, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0, 0, 11), 0, 0));
    this.add(jScrollPaneExisting, new GridBagConstraints(0, 3, 2, 3, 0.5, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 11), 0, 0));
    this.add(jLabelLegend, new GridBagConstraints(1, 0, 3, 1, 0.5, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButtonAdd, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jButtonModify, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    this.add(jButtonDelete, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(1, 0, 0, 0), 0, 0));
    jScrollPaneExisting.getViewport().add(jTableExistingSwitches, null);
    jScrollPaneAssign.getViewport().add(jTableAssignSwitches, null);
    // The feature level is set before enableAvctStdTableFeatures so that the enable call works
    // with this level.
    jTableAssignSwitches.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
    jTableAssignSwitches.enableAvctStdTableFeatures();
    jTableExistingSwitches.setAvctStdTableFeatures(AVCT_STD_TABLE_FEATURE_LEVEL);
    jTableExistingSwitches.enableAvctStdTableFeatures();
  }

  //Return the title for this page
  public String getTitle() {
    return m_szTitle;
  }

  //Return the unique ID for this page
  public int getID() {
    return m_nID;
  }

  /**
   * Runs once from the constructor and only configures renderers, editors and listeners; the table
   * data is loaded later in onSetActive.
   */
  public void onInit() {
    setupExistingSwitchesTable();
    setupAssignSwitchesTable();
  }

  //Sets the wizard buttons and refreshes the tables when this page is shown
  public void onSetActive() {
    // Deferred with invokeLater, then on each activation the tables are rebuilt from the current
    // "RipInfo", so changes made on earlier pages show up when the user returns here.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        m_dialogWizard.setWizardButtons(11);
        m_dialogWizard.setDefaultButton(2);
        // Must run before initializeComponentStates, whose enableDisableAddButton reads the m_adri
        // array set here.
        updateAssignSwitchTable();
        initializeComponentStates();
      }
    });
  }

  //Warns about unassigned switches, then writes the configuration to the database
  public int onNext() {
    // Built before the try block so both the success and the failure headers can use it.
    Object[] assetName = new Object[] { AVWorksBranding.getApplianceName(true) };
    try {
      ApplianceInfo appInf = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");
      AvrRipInfo[] ripInf = (AvrRipInfo[]) m_dialogWizard.getValue("RipInfo");
      AvrServerInfo[] sInf = (AvrServerInfo[]) m_dialogWizard.getValue("ServerInfo");
      boolean alreadyCheckedUserWarning = false;
      // Splits the switches: any switch with no attached rips sets the warning flag and is left
      // out of what is saved. Example: three switches with 2, 0 and 1 rips raise the warning, and
      // the two switches with rips are kept.
      Vector tableDataAll = m_atmes.getTableData();
      Vector tableDataFiltered = new Vector();
      //check if a switch is added to the existing table, but the switch is not assigned to any cpu
      for (int i = 0; i < tableDataAll.size(); i++) {
        AvrSwitchInfo tempSwtInf = (AvrSwitchInfo) tableDataAll.elementAt(i);
        if (tempSwtInf.getAttachedRipIDs().length == 0) {
          alreadyCheckedUserWarning = true;
        } else {
          tableDataFiltered.addElement(tempSwtInf);
        }
      }
      if (alreadyCheckedUserWarning) {
        String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
        String serverName = AVWorksBranding.getDsrIqName(false);
        Object[] messageArguments3 = new Object[] { cascadeSwitchName, serverName, cascadeSwitchName };
        Object[] messageArguments4 = new Object[] { cascadeSwitchName };
        String text3 = MessageFormat.format(res
            .getString("JPanelAddWizardEnterSwitchConfig_Switch_Not_Assigned"),
            messageArguments3);
        String title = MessageFormat.format(res
            .getString("JPanelAddWizardEnterSwitchConfig_Switch_Not_Assigned_Title"),
            messageArguments4);
        // Any answer other than Yes returns this page's own ID, keeping the user here; answering
        // Yes continues without the switches that have no rips.
        if (JOptionPaneFixedSize.showConfirmDialog(this.getParent(), text3, title,
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
          return AvrAddApplianceWizard.ENTER_SWITCH_CONFIG_PAGE;
        }
      }
      //check the rips to detect if a switch is detected, but a switch is not selected
      AvrSwitchInfo[] swtInf = new AvrSwitchInfo[tableDataFiltered.size()];
      tableDataFiltered.copyInto(swtInf);
      // Asks the helper whether rips report a detected switch while not being assigned among the
      // filtered switches; a No answer again keeps the user on this page.
      if (AvrDatabaseHelper.isSwitchDetectedButNotAssigned(ripInf, swtInf, false)) {
        String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
        String serverName = AVWorksBranding.getDsrIqName(true);
        Object[] messageArguments3 = new Object[] { cascadeSwitchName, serverName, cascadeSwitchName,
            serverName };
        Object[] messageArguments4 = new Object[] { cascadeSwitchName };
        String text3 = MessageFormat.format(res
            .getString("JPanelAddWizardEnterSwitchConfig_A0_has_been_detected1"),
            messageArguments3);
        String title = MessageFormat.format(res.getString("JPanelAddWizardEnterSwitchConfig_No_0_assigned"),
            messageArguments4);
        if (JOptionPaneFixedSize.showConfirmDialog(this.getParent(), text3, title,
            JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
          return AvrAddApplianceWizard.ENTER_SWITCH_CONFIG_PAGE;
        }
      }

      // Locks every control before the database write; initializeComponentStates unlocks them the
      // next time the page becomes active, for example after Back. resyncAppliance then saves the
      // appliance, the filtered switches, the rips and the server info.
      disableComponents();
      // update database
      AvrDatabaseHelper.resyncAppliance(appInf, swtInf, ripInf, sInf);

      // set up the finish page for success
      m_dialogWizard
          .putValue("FinishHeader", MessageFormat.format(res
              .getString("JPanelAddWizardEnterSwitchConfig_Completing_the_New"), assetName));
      // Success and failure store different Boolean and Integer values under the same keys, so
      // whatever reads these keys can tell the two outcomes apart.
      m_dialogWizard.putValue("FinishExclamation", new Boolean(false));
      m_dialogWizard.putValue("FinishStatus", res
          .getString("JPanelAddWizardEnterSwitchConfig_The_database_was"));
      m_dialogWizard.putValue("FinishClose", res
          .getString("JPanelAddWizardEnterSwitchConfig_Click_Finish_to_exit_"));
      m_dialogWizard.putValue("FinishButtons", new Integer(4));

      return AvrAddApplianceWizard.FINISH_PAGE;
    } catch (Exception e) {
      // Any exception in the try block, from a wizard value cast, a confirm dialog or the database
      // resync, leads here and stores the failure messages instead.
      Trace.logError("DsAddWizard:SwConfig:onNext", "Error updating database");
      m_dialogWizard.putValue("FinishHeader", MessageFormat.format(res
          .getString("JPanelAddWizardEnterSwitchConfig_New_Wizard_Unsuccessful"), assetName));
      m_dialogWizard.putValue("FinishExclamation", new Boolean(true));
      m_dialogWizard.putValue("FinishStatus", res
          .getString("JPanelAddWizardEnterSwitchConfig_There_was_an_error_database"));
      m_dialogWizard.putValue("FinishClose", res
          .getString("JPanelAddWizardEnterSwitchConfig_Click_Back_to_retry"));
      m_dialogWizard.putValue("FinishButtons", new Integer(5));
    }
    // Reached only through the catch block, so failures also go on to the finish page and show the
    // error text.
    return AvrAddApplianceWizard.FINISH_PAGE;
  }

  public int onBack() {
    // Goes back to whichever page the wizard reports as previous instead of a fixed page ID.
    return m_dialogWizard.getPreviousPageID();
  }

  //The return value of this method will be used
  //either to trap or allow event to dispatch; i.e.
  //{ return(myValidateData()); }
  public boolean onFinish() {
    // Never blocks finishing; all checking and saving happen in onNext.
    return true;
  }

  //Any destruction code for this panel goes here called just before
  //removal of panel from dialog container.
  public void onDestroy() {
  }

  /**
   * Also disables the combo editor, so no assignment can be changed while or after the database is
   * written.
   */
  private void disableComponents() {
    jScrollPaneAssign.setEnabled(false);
    jScrollPaneAssign.getVerticalScrollBar().setEnabled(false);

    jTableAssignSwitches.setEnabled(false);
    jTableAssignSwitches.getTableHeader().setEnabled(false);

    jScrollPaneExisting.setEnabled(false);
    jScrollPaneExisting.getVerticalScrollBar().setEnabled(false);

    jTableExistingSwitches.setEnabled(false);
    jTableExistingSwitches.getTableHeader().setEnabled(false);

    jButtonAdd.setEnabled(false);
    jButtonModify.setEnabled(false);
    jButtonDelete.setEnabled(false);
    m_jcbCellRendererEdit.setEnabled(false);
  }

  /**
   * Unlocks what disableComponents locked, with three exceptions: Add depends on whether any rips
   * are listed, and Modify and Delete stay off until the selection listener sees a selected row.
   * Both tables are then sorted on INITIAL_SORT_COLUMN_NUM.
   */
  private void initializeComponentStates() {
    jScrollPaneAssign.setEnabled(true);
    jScrollPaneAssign.getVerticalScrollBar().setEnabled(true);

    jTableAssignSwitches.setEnabled(true);
    jTableAssignSwitches.getTableHeader().setEnabled(true);

    jScrollPaneExisting.setEnabled(true);
    jScrollPaneExisting.getVerticalScrollBar().setEnabled(true);

    jTableExistingSwitches.setEnabled(true);
    jTableExistingSwitches.getTableHeader().setEnabled(true);

    enableDisableAddButton();
    jButtonModify.setEnabled(false);
    jButtonDelete.setEnabled(false);
    m_jcbCellRendererEdit.setEnabled(true);

    // Sort the table
    jTableAssignSwitches.sortTableData(INITIAL_SORT_COLUMN_NUM);
    jTableExistingSwitches.sortTableData(INITIAL_SORT_COLUMN_NUM);
  }

  private void setupExistingSwitchesTable() {
    jTableExistingSwitches.getTableHeader().setReorderingAllowed(false);
    jTableExistingSwitches.setShowGrid(false);
    jTableExistingSwitches.setIntercellSpacing(new Dimension(0, 0));

    // Modify works on one switch, so it is enabled only for a single selected row, while Delete
    // handles any number. Example: selecting 3 rows enables Delete and disables Modify, and
    // clearing the selection disables both.
    jTableExistingSwitches.getSelectionModel().addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            int numSelected = jTableExistingSwitches.getSelectedRowCount();
            if (numSelected == 0) {
              jButtonModify.setEnabled(false);
              jButtonDelete.setEnabled(false);
            } else if (numSelected == 1) {
              jButtonModify.setEnabled(true);
              jButtonDelete.setEnabled(true);
            } else if (numSelected > 1) {
              jButtonModify.setEnabled(false);
              jButtonDelete.setEnabled(true);
            }
          }
        });
  }

  private void setupAssignSwitchesTable() {
    // Rows cannot be selected here; the only interaction is editing the switch combo in column 2.
    jTableAssignSwitches.setRowSelectionAllowed(false);
    jTableAssignSwitches.getTableHeader().setReorderingAllowed(false);
    jTableAssignSwitches.setShowGrid(false);

    // The row height and margin set to keep the combo cell editor inside the
    // size allocated.
    jTableAssignSwitches.setRowHeight(TABLE_ROW_HEIGHT);
    jTableAssignSwitches.setRowMargin(TABLE_ROW_MARGIN);

    // detected asset column
    TableColumn col = jTableAssignSwitches.getColumnModel().getColumn(3);
    col.setMinWidth(25);
    col.setMaxWidth(25);
    col.setCellRenderer(new DefaultTableCellRendererIconName());

    // switch column
    TableColumn col2 = jTableAssignSwitches.getColumnModel().getColumn(2);
    col2.setCellRenderer(m_jcbCellRenderer);
    // The editor combo is wrapped in a DefaultCellEditor, so a choice in it reaches the item
    // listener added below.
    col2.setCellEditor(new DefaultCellEditor(m_jcbCellRendererEdit));

    // non editable columns
    TableCellRendererNoFocus tcrndtne = new TableCellRendererNoFocus();
    // Columns 0 and 1 use a renderer without focus highlighting because they are not edited.
    jTableAssignSwitches.getColumnModel().getColumn(1).setCellRenderer(tcrndtne);
    jTableAssignSwitches.getColumnModel().getColumn(0).setCellRenderer(tcrndtne);
    // Applies a combo choice at once to m_atmes; the assign table's own data is not rebuilt here.
    m_jcbCellRendererEdit.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
          int editingRow = jTableAssignSwitches.getEditingRow();
          int editingColumn = jTableAssignSwitches.getEditingColumn();
          // Only reacts while a cell is being edited, so selection events from the combo that do
          // not come from a user edit are ignored.
          if (editingRow != -1 && editingColumn != -1) {
            int selectedData = jTableAssignSwitches.getSelectedRow();
            // The selected view row is passed through mapIndex before it is used as a model index,
            // because the table is re-sorted with sortTableData.
            int actualIndex = jTableAssignSwitches.mapIndex(selectedData);
            AvrAssignSwitchInfo asi = m_atmas.getAssignedSwitchEntry(actualIndex);

            try {
              ApplianceInfo appInfo = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");
              // Choosing the localized "None" entry detaches the rip from the switch it is
              // currently on.
              if (((String) e.getItem()).equals(res.getString("JPanelAddWizardEnterSwitchConfig_None"))) {
                String currSwitchName = asi.getAssignedSwitch();
                // switch name currently does not have appliance id in front of it                
                if (currSwitchName.indexOf(':') == -1) {
                  currSwitchName = appInfo.getID() + ":" + currSwitchName;

                }
                m_atmes.deleteRipFromSwitch(asi.getRipID(), currSwitchName);

              } else {
                // check to ensure assigned switch can support another rip
                String switchName = appInfo.getID() + ":" + (String) e.getItem();

                AvrSwitchInfo asi2 = m_atmes.getSwitch(switchName);
                // The limit depends on the switch type. Example: with a limit of 4, a switch with
                // 3 attached rips accepts this one, but a switch with 4 does not.
                int maxNumUsers = AvrDatabaseHelper.getSwitchUserCount(asi2.getSwitchType());

                // can support another user, go ahead and assign
                if (asi2.getAttachedRipIDs().length < maxNumUsers) {
                  // check to see if a switch is already assigned
                  // need to take the client user off this switch if client is
                  // changing switch assingment
                  if (!asi.getAssignedSwitch().equals(
                      res.getString("JPanelAddWizardEnterSwitchConfig_None"))) {
                    String currSwitchName = asi.getAssignedSwitch();
                    // switch name currently does not have appliance id in front of it                    
                    if (currSwitchName.indexOf(':') == -1) {
                      currSwitchName = appInfo.getID() + ":" + currSwitchName;

                    }
                    // remove switch reference from one switch but not from database
                    // yet
                    m_atmes.deleteRipFromSwitch(asi.getRipID(), currSwitchName);
                  }
                  // referenced added to this new switch
                  m_atmes.addRipToSwitch(asi.getRipID(), switchName);

                } else // maximum number of users exceeded
                {
                  // cancel edit
                  jTableAssignSwitches.getCellEditor().cancelCellEditing();
                  String productType = AVWorksBranding.getDsrIqName(false);
                  String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(true);
                  Object[] messageArguments3 = new Object[] { productType, cascadeSwitchName, };
                  String userWarningMsg = MessageFormat
                      .format(
                          res
                              .getString("JPanelAddWizardEnterSwitchConfig_The_maximum_number_attached"),
                          messageArguments3);
                  Message.show(getParent(), userWarningMsg);
                }
              }
            } catch (Exception e1) {
              // Any failure during reassignment also cancels the edit, so the cell shows the
              // previous switch and m_atmes keeps whatever changes were made before the failure.
              jTableAssignSwitches.getCellEditor().cancelCellEditing();
              Trace.logError("DsAddWizard:SwConfig:itemStateChanged",
                  "Error getting user count for switch.");
              String productType = AVWorksBranding.getDsrIqName(true);
              String switchName = AVWorksBranding.getCascadeSwitchName(true);
              Object[] messageArguments3 = new Object[] { productType, switchName };
              String userWarningMsg = MessageFormat.format(res
                  .getString("JPanelAddWizardEnterSwitchConfig_Unable_to_attach_the"),
                  messageArguments3);
              Message.show(getParent(), userWarningMsg);
            }
          }
        }
      }
    });
  }

  // getSwitchesFromDB - builds a vector of existing switches from the database.
  //
  // Returns the vector of existing switches
  public Vector getSwitchesFromDB(ApplianceInfo appInfo) throws ExceptionNoValue,
      ExceptionRequestFailed {

    // Stays empty and is returned as it is when the appliance query reports no value.
    Vector vExistingSwitches = new Vector();
    ApplianceInfo[] swtchs = null;

    try {
      // Parse the database for all switches that belong to the same parent
      // appliance
      swtchs = AppliancesDb.getAllAppliances("WHERE AMP=" + Integer.toString(0));

      for (int j = 0; j < swtchs.length; j++) {
        int parentID = ConnectionPath.parseSwitchNameForParentID(swtchs[j].getName());

        if (parentID == appInfo.getID()) {
          Vector tmpInt = new Vector();
          // Stays empty when the interface query reports no value, so a switch with no connected
          // interfaces is still listed.
          String[] allConnectedInterfaces = new String[0];

          try {
            // Selects interfaces of this appliance whose connection ID is this switch's ID and
            // whose connection type matches the given code.
            InterfaceInfo[] ii_array = InterfacesDb.getInterfaceInfoList("WHERE "
                + "(APPLIANCE_ID=" + Integer.toString(appInfo.getID()) + ")" + " AND"
                + " (CONN_ID=" + Integer.toString(swtchs[j].getID()) + ")" + " AND"
                + " (CONN_TYPE=" + Integer.toString(2) + ")");

            for (int i = 0; i < ii_array.length; i++) {
              tmpInt.add(ii_array[i].getName());
            }
            allConnectedInterfaces = new String[tmpInt.size()];
            tmpInt.copyInto(allConnectedInterfaces);
          } catch (ExceptionNoValue e1) {
            // No connected interfaces is not an error; the switch is still added with an empty
            // interface list.
            Trace.logInfo("DsAddWizard:getSwitchesFromDB", "No interfaces connected to switch.");
          }
          vExistingSwitches.add(new AvrSwitchInfo(swtchs[j].getName(), swtchs[j].getType(),
              swtchs[j].getProductID(), swtchs[j].getID(), allConnectedInterfaces));
        }
      }
      return vExistingSwitches;
    } catch (ExceptionNoValue env) {
      // If there is no switch available, returns the empty vector.
      return vExistingSwitches;
    } catch (Exception e) {
      Trace.logError("DsAddWizard:SwConfig:getSwitchesFromDB", "Error getting switches from db.");
      // Any other failure is logged and reported to the caller as ExceptionRequestFailed instead
      // of the original exception.
      throw new ExceptionRequestFailed();
    }
  }

  //getAssignedSwitches- Returns array of AvrAssignSwitchInfos (rips and their assigned switches)
  public AvrAssignSwitchInfo[] getAssignedSwitches(AvrRipInfo[] ripInfo) {
    // Copies the current switches into an array so AvrDatabaseHelper.getSwitchForRip can find the
    // switch holding each rip.
    Vector vData = m_atmes.getTableData();
    AvrSwitchInfo[] swInfo = new AvrSwitchInfo[vData.size()];
    vData.copyInto(swInfo);
    Vector v = new Vector();
    for (int i = 0; i < ripInfo.length; i++) {
      AvrRipInfo rip = ripInfo[i];
      // Skips rips whose status equals the localized "Offline" text, and of the rest keeps only
      // those that report a detected switch.
      if (!rip.getRipStatus().equals(res.getString("JPanelAddWizardEnterSwitchConfig_Offline"))) {
        //only display rips that are connected to switches.
        if (rip.isSwitchDetected()) {
          // Defaults to the localized "None", which is also the last entry of the switch combo.
          String assignedSwitchName = res.getString("JPanelAddWizardEnterSwitchConfig_None");
          AvrSwitchInfo assignedSwitch = AvrDatabaseHelper
              .getSwitchForRip(rip.getRipID(), swInfo);
          if (assignedSwitch != null) {
            assignedSwitchName = assignedSwitch.getSwitchName();
          }
          // The port label is one more than the rip's input port, so input port 0 is shown as "1".
          v.add(new AvrAssignSwitchInfo(String.valueOf(rip.getInputPort() + 1), rip.getRipID(),
              assignedSwitchName, rip.isSwitchDetected()));
        }
      }
    }
    AvrAssignSwitchInfo[] arry = new AvrAssignSwitchInfo[v.size()];
    v.copyInto(arry);
    return arry;
  }

  // updateAssignSwitchTable- rebuilds the assign table from the current rip info
  // and the existing switches
  private void updateAssignSwitchTable() {
    // Caches the rip array in m_adri for enableDisableAddButton, then rebuilds the rows and
    // refreshes the combo entries.
    m_adri = (AvrRipInfo[]) m_dialogWizard.getValue("RipInfo");
    AvrAssignSwitchInfo[] aasi = getAssignedSwitches(m_adri);
    m_atmas.setTableData(aasi);
    populateAssignSwitchCombo();
  }

  //populateAssignSwitchCombo
  private void populateAssignSwitchCombo() {
    // Populate the switches combo box
    Vector vData = m_atmes.getTableData();
    // One slot more than the number of switches, so the localized "None" always comes last. With
    // two switches, indexes 0 and 1 hold the parsed names and index 2 holds "None".
    String[] swNames = new String[vData.size() + 1];
    for (int i = 0; i < vData.size(); i++) {
      AvrSwitchInfo tmpSwtchInfo = (AvrSwitchInfo) vData.elementAt(i);
      swNames[i] = ConnectionPath.parseSwitchName(tmpSwtchInfo.getSwitchName());
    }
    swNames[vData.size()] = res.getString("JPanelAddWizardEnterSwitchConfig_None");
    // The same list goes to the renderer and to the editor so both show the same choices.
    m_jcbCellRenderer.addItems(swNames);
    m_jcbCellRendererEdit.addItems(swNames);
    // Fired so the assign table repaints its switch cells with the new combo entries.
    m_atmas.fireTableDataChanged();
  }

  //enableDisableAddButton - disables add button if no rips with a detected switch are listed
  private void enableDisableAddButton() {
    // Add is enabled only when at least one online rip with a detected switch is listed. m_adri
    // must already have been set by updateAssignSwitchTable, because getAssignedSwitches loops
    // over it.
    AvrAssignSwitchInfo[] assignedSwitch = getAssignedSwitches(m_adri);
    if (assignedSwitch.length > 0) {
      jButtonAdd.setEnabled(true);
    } else {
      jButtonAdd.setEnabled(false);
    }
  }

  void jButtonAdd_actionPerformed(ActionEvent e) {
    try {
      Vector vData = m_atmes.getTableData();
      // Full switch names, prefix included, of every current switch are handed to the dialog.
      String[] switchNames = new String[vData.size()];
      for (int i = 0; i < vData.size(); i++) {
        AvrSwitchInfo tempSInfo = (AvrSwitchInfo) vData.elementAt(i);
        switchNames[i] = tempSInfo.getSwitchName();
      }
      Frame owner = (Frame) m_dialogWizard.getParent();
      ApplianceInfo appInfo = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");

      JDialogCascadeSwitch dlg = new JDialogCascadeSwitch(m_dialogWizard, appInfo.getID(),
          appInfo.getProductID(), null, switchNames);
      dlg.setLocationRelativeTo(this);
      // The outcome is read right after show returns, and nothing changes unless OK was pressed.
      dlg.show();

      if (dlg.wasOkPressed()) {
        AvrSwitchInfo asi = dlg.getSwitchInfo();
        // A new switch has no rips yet, so only the combo choices are refreshed and the assign
        // rows are left as they are.
        m_atmes.addSwitch(asi);
        populateAssignSwitchCombo();
      }
    } catch (Exception ex) {
      Object[] messageArguments3 = new Object[] { AVWorksBranding.getCascadeSwitchName(true) };
      String userWarningMsg = MessageFormat.format(res
          .getString("JPanelAddWizardEnterSwitchConfig_Unable_to_display_the_Add"),
          messageArguments3);
      Message.show(this.getParent(), userWarningMsg);
    }
  }

  void jButtonModify_actionPerformed(ActionEvent e) {
    try {

      Vector vData = m_atmes.getTableData();
      String[] switchNames = new String[vData.size()];
      for (int i = 0; i < vData.size(); i++) {
        AvrSwitchInfo tempSInfo = (AvrSwitchInfo) vData.elementAt(i);
        switchNames[i] = tempSInfo.getSwitchName();
      }
      // The single selected row, which the selection listener guarantees while Modify is enabled,
      // is turned into a model index before m_atmes is read and written.
      int selectedData = jTableExistingSwitches.getSelectedRow();
      int actualIndex = jTableExistingSwitches.mapIndex(selectedData);
      AvrSwitchInfo asi = m_atmes.getSwitch(actualIndex);
      ApplianceInfo appInfo = (ApplianceInfo) m_dialogWizard.getValue("ApplianceInfo");

      JDialogCascadeSwitch dlg = new JDialogCascadeSwitch(m_dialogWizard, appInfo.getID(),
          appInfo.getProductID(), asi, switchNames);
      dlg.setLocationRelativeTo(this);
      dlg.show();

      if (dlg.wasOkPressed()) {
        asi = dlg.getSwitchInfo();
        m_atmes.setSwitch(actualIndex, asi);
        // The whole assign table is rebuilt because the edited switch can change the names shown
        // for assigned rips.
        updateAssignSwitchTable();
      }
    } catch (Exception ex) {
      Object[] messageArguments3 = new Object[] { AVWorksBranding.getCascadeSwitchName(true) };

      String userWarningMsg = MessageFormat.format(res
          .getString("JPanelAddWizardEnterSwitchConfig_Unable_to_display_the1"),
          messageArguments3);
      Message.show(this.getParent(), userWarningMsg);
    }
  }

  void jButtonDelete_actionPerformed(ActionEvent e) {
    int[] selectedData = jTableExistingSwitches.getSelectedRows();
    // Guard for when Delete is triggered with nothing selected; the method only logs and returns.
    if (selectedData.length == 0) {
      Trace.logInfo("DsAddWizard:SwConfig:delete", "no entries selected");
      return;
    }
    try {
      int actualIndex;
      boolean anyConnectedSwitches = false;
      // Stops at the first selected switch that has rips attached; that switch alone is enough to
      // choose the stronger warning text.
      for (int i = 0; i < selectedData.length; i++) {
        actualIndex = jTableExistingSwitches.mapIndex(selectedData[i]);
        if (m_atmes.getSwitch(actualIndex).getAttachedRipIDs().length > 0) {
          anyConnectedSwitches = true;
          break;
        }
      }

      String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(false);
      Object[] messageArguments3 = new Object[] { cascadeSwitchName };
      String userWarningMsg = MessageFormat
          .format(res
              .getString("JPanelAddWizardEnterSwitchConfig_Are_you_sure_you_want_to_delete_selected1"),
              messageArguments3);
      if (anyConnectedSwitches) {
        String serverName = AVWorksBranding.getDsrIqName(false);
        String ripName = AVWorksBranding.getServerName(false);
        String cascadeSwitchName2 = AVWorksBranding.getCascadeSwitchName(true);
        Object[] messageArguments4 = new Object[] { cascadeSwitchName, serverName, cascadeSwitchName2,
            ripName, cascadeSwitchName2 };
        userWarningMsg = MessageFormat
            .format(res
                .getString("JPanelAddWizardEnterSwitchConfig_Are_you_sure_you_want"),
                messageArguments4);
      }
      if (JOptionPaneFixedSize.showConfirmDialog(this.getParent(), userWarningMsg, res
          .getString("JPanelAddWizardEnterSwitchConfig_Delete"),
          JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        return;
      }
      // The view rows are turned into model indexes and sorted ascending before deletion. Example:
      // view rows [3, 1] may map to model rows [2, 0], which are passed as [0, 2].
      for (int i = 0; i < selectedData.length; i++) {
        selectedData[i] = jTableExistingSwitches.mapIndex(selectedData[i]);
      }
      Arrays.sort(selectedData);
      m_atmes.deleteSwitch(selectedData);
      // The assign table is rebuilt so its rows and combo choices match the switches that remain.
      updateAssignSwitchTable();
    } catch (Exception ex) {
      String cascadeSwitchName = AVWorksBranding.getCascadeSwitchName(false);
      Object[] messageArguments3 = new Object[] { cascadeSwitchName };
      String userWarningMsg = MessageFormat.format(res
          .getString("JPanelAddWizardEnterSwitchConfig_Unable_to_delete_the"), messageArguments3);
      Message.show(this.getParent(), userWarningMsg);
    }
  }
}
