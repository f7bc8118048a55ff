package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.components.TableModelColumnSorted;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JPanelRipsSettings extends JPanelAmpPanel {
  static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));
  /**
   * the initial table mode
   */
  protected static int initialMode = 1;
  /**
   * the mode the rip table is created with
   */
  protected static int tableMode = 1;

  // ==============
  // GUI components
  // ==============
  /**
   * Grid Bag Layout manager
   */
  GridBagLayout layout = new GridBagLayout();
  /**
   * The scroll pane
   */
  JScrollPane scrollPane = new JScrollPane();
  /**
   * The table listing the rips
   */
  JTableValtarex ripTable;
  JPanel buttonPanel = new JPanel();
  JButton clearOfflineButton = new JButton();
  JButton modifyLanguageButton = new JButton();
  JButton modifyNameButton = new JButton();

  /**
   * Change flags, one per rip of the table
   */
  protected boolean[] ripChanged;
  /**
   * A variable saying if the keyboard layout was modified
   */
  protected boolean layoutModified;
  /**
   * A class encapsulating the language value (keyboardLayout) of the keyboard layout
   */
  protected InterfaceValueObject language;
  /**
   * A variable saying if the the language is being edited at the moment and then not to overwrite
   * the changes
   */
  protected boolean languageEditing = false;
  /**
   * the language dialog
   */
  protected JDialogModifyKeyboardLayout languageDialog;
  /**
   * the trace context
   */
  protected String traceContext;
  /**
   * An object holding the data being used to show the status of a DSR
   */
  protected JPanelRipsSettings$RipStatusIcon onlineIcon;
  /**
   * An object holding the data being used to show the status of a DSR
   */
  protected JPanelRipsSettings$RipStatusIcon upgradingIcon;
  /**
   * An object holding the data being used to show the status of a DSR
   */
  protected JPanelRipsSettings$RipStatusIcon offlineIcon;
  /**
   * The thread updating the Rip table
   */
  protected JPanelRipsSettings$ThreadRipTableUpdater ripTableUpdater;
  /**
   * The table model holding the Rip table data
   */
  JPanelRipsSettings$RipTableModel ripTableModel;
  /**
   * The column sorter of the Rip table
   */
  private TableModelColumnSorted tableSorter;
  /**
   * The controller
   */
  AmpControllerAvr controller;
  /**
   * A variable saying if the the columns have already been packed
   */
  protected boolean columnsPacked = false;

  public JPanelRipsSettings(AmpControllerAvr control) throws ExceptionConstructorFailed {
    super(control, AVWorksBranding.getDsrIqName(false),
        AVWorksBranding.getDsrIqName(false), "", zkmToString(""));
    controller = control;
    try {
      panelDescription = MessageFormat.format(
          resourceManager.getString(
              zkmToString("")), AVWorksBranding
              .getDsrIqName(true));
      URL urlOffline = getClass().getResource(
          zkmToString(""));
      URL urlOnline = getClass()
          .getResource(zkmToString(""));
      URL urlUpgrading = getClass().getResource(
          zkmToString(""));

      offlineIcon = urlOffline == null ? new JPanelRipsSettings$RipStatusIcon(this, 3)
          : new JPanelRipsSettings$RipStatusIcon(this, 3, urlOffline);
      onlineIcon = urlOnline == null ? new JPanelRipsSettings$RipStatusIcon(this, 1)
          : new JPanelRipsSettings$RipStatusIcon(this, 1, urlOnline);
      upgradingIcon = urlUpgrading == null ? new JPanelRipsSettings$RipStatusIcon(this, 2)
          : new JPanelRipsSettings$RipStatusIcon(this, 2, urlUpgrading);
      createPanel();
      JPanelRipsSettings$StatusIconRenderer renderer = new JPanelRipsSettings$StatusIconRenderer(this);
      ripTable.setDefaultRenderer(classForName(zkmToString("")), renderer);
      ripTable.setDefaultRenderer(classForName(zkmToString("")), renderer);
      traceContext = zkmToString("");
    }
    catch (Exception e) {
      String message = MessageFormat.format(
          resourceManager.getString(zkmToString("")), AVWorksBranding
              .getDsrIqName(true));
      Trace.logError(zkmToString(""), zkmToString(""), e);
      throw new ExceptionConstructorFailed(message, e);
    }
  }

  /**
   * The panel creation method
   */
  private void createPanel() throws Exception {
    // The DSR table
    ripTable = new JTableValtarex(tableMode);
    ripTable.setColumnSelectionAllowed(false);
    ripTable.setRowSelectionAllowed(false);
    ripTable.setShowGrid(false);
    ripTable.getTableHeader().setReorderingAllowed(false);
    ripTableModel = new JPanelRipsSettings$RipTableModel(this);
    tableSorter = new TableModelColumnSorted(ripTableModel, ripTable);
    tableSorter.sortByColumn(1, false);

    jbInit();
    ripTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ripTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        modifyLanguageButton.setEnabled(getSelectedRip().isOnline());
      }

    });
  }

  /**
   * Setup the GUI
   * 
   * @throws Exception the exception
   */
  private void jbInit() throws Exception {
    setLayout(layout);
    scrollPane.getViewport().setBackground(
        UIManager.getColor(zkmToString("")));
    scrollPane.setPreferredSize(new Dimension(300, 300));

    modifyLanguageButton.setVisible(true);
    modifyLanguageButton.setEnabled(false);
    modifyLanguageButton.setText(resourceManager.getString(zkmToString("")));
    modifyLanguageButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_jbSIPModifyLanguage_actionPerformed(e);
      }
    });
    modifyNameButton.setText(resourceManager.getString(zkmToString("")));
    modifyNameButton.setVisible(true);
    modifyNameButton.setEnabled(true);
    modifyNameButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        m_jbSIPModifyName_actionPerformed(e);
      }
    });
    clearOfflineButton.setText(resourceManager.getString(zkmToString("")));
    clearOfflineButton.setEnabled(true);
    clearOfflineButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        clearOfflineRipsAction();
      }
    });

    this.add(scrollPane, new GridBagConstraints(0, 0, 1, 3, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

    this.add(modifyLanguageButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
    this.add(clearOfflineButton, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
    this.add(modifyNameButton, new GridBagConstraints(1, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
    scrollPane.getViewport().add(ripTable, null);
  }

  public boolean initialize() {
    boolean result = false;
    ripTableModel.fireTableStructureChanged();
    tableSorter.packAllColumns(2);

    clearOfflineButton.setVisible(controller
        .isFeatureSupported(zkmToString("")));
    modifyNameButton.setVisible(controller.getAppliance().hasMinMibVersion(2, 0));
    modifyLanguageButton.setVisible(false);
    ripTable.setRowSelectionAllowed(false);
    columnsPacked = false;
    try {
      // In case there is another thread
      if (ripTableUpdater != null)
        ripTableUpdater.stopThread();
      // Initialize a new thread updating the dsr table
      ripTableUpdater = new JPanelRipsSettings$ThreadRipTableUpdater(this);
      try {
        if (!isModified())
          language = getLanguage();
        ripTableModel.loadRipTable();
      }
      catch (Exception e) {
        Trace.logError(zkmToString(""), zkmToString(""), e);
        throw new ExceptionAsmpRequestFailed();
      }
      ripTableUpdater.start();
      result = true;
    }
    catch (ExceptionAsmpRequestFailed e) {
      errorCode = e.getErrorCode();
      logError(e.getMessage(), e);
    }
    catch (Exception e) {
      logError(MessageFormat.format(resourceManager.getString(zkmToString("")), AVWorksBranding
          .getDsrIqName(true)), e);
    }
    return result;
  }

  /**
   * The method to be called to cleanly destroy the panel that will not be shown anymore.
   */
  public void onDestroy() {
    logInfo(zkmToString(""));
    if (panelState == 103)
      ripTableUpdater.stopThread();
    panelState = 104;
  }

  /**
   * Method getting called when the DSR settings tab gets active
   */
  public boolean onSetActive() {
    panelState = 101;
    return super.onSetActive();
  }

  /**
   * Method getting called when the DSR settings tab is no more active
   */
  public boolean onKillActive() {
    logInfo(zkmToString(""));
    ripTableUpdater.stopThread();
    return false;
  }

  /**
   * The clear offline DSRs action
   */
  private void clearOfflineRipsAction() {
    if (ripTableUpdater != null)
      ripTableUpdater.suspendThread();
    Object[] binds = {AVWorksBranding.getDsrIqName(false),
        AVWorksBranding.getApplianceName(true), AVWorksBranding.getServerName(false),
        AVWorksBranding.getServerName(false), AVWorksBranding.getDsrIqName(false)};
    String messageText = MessageFormat.format(resourceManager
        .getString(zkmToString("")),
        binds);
    int option = JOptionPane.showConfirmDialog(controller.getMainFrame(), messageText, resourceManager
        .getString(zkmToString("")), JOptionPane.YES_NO_OPTION);
    if (option != JOptionPane.OK_OPTION) {
      Trace
          .logInfo(zkmToString(""), zkmToString(""));
      ripTableUpdater.resumeThread();
      ripTableUpdater.interrupt();
      return;
    }
    Trace.logInfo(zkmToString(""), zkmToString(""));
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      AvrSnmpHelper.set(controller.getAsmpConnection(), new Object[]{zkmToString("")},
          new Integer[]{new Integer(2)});
    }
    catch (ExceptionSnmpRequestFailed ese) {
      showClearOfflineRequestError(ese);
    }
    catch (ExceptionAsmpRequestFailed eare) {
      showClearOfflineRequestError(eare);
    }
    catch (Exception e) {
      Message.show(this, e.getMessage());
    }
    finally {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    ripTableUpdater.resumeThread();
    ripTableUpdater.interrupt();
  }

  private void showClearOfflineRequestError(Exception e) {
    Trace.logError(zkmToString(""), e.getMessage(), e);

    String clearItMsg = MessageFormat.format(
        resourceManager.getString(zkmToString("")),
        new Object[]{AVWorksBranding.getDsrIqName(false)});
    Message.show(this, new StringBuffer(clearItMsg).append(e.getMessage()).toString());
  }

  protected InterfaceValueObject getLanguage() {
    InterfaceValueObject result = null;
    try {
      ArrayList oids = new ArrayList();
      boolean isVersion = controller.getAppliance().hasMinMibVersion(2, 0);
      if (isVersion)
        oids.add(zkmToString(""));
      else
        oids.add(zkmToString(""));
      InterfaceValueObject[] res = AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids
          .toArray());
      if (!languageEditing)
        result = res[0];
    }
    catch (Exception e) {}
    return result;
  }

  /**
   * Method applying global DSR settings.
   * 
   * @return true if applying was ok, false otherwise
   */
  public boolean applyValues() {
    try {
      ArrayList result = new ArrayList();
      AvrSnmpHelper.setValues(controller.getAsmpConnection(),
          new InterfaceValueObject[]{language});
      modified = false;
      layoutModified = false;
      columnsPacked = false;
      return true;
    }
    catch (Exception e) {
      controller.showException(null, getTraceContext(), null, e);
      return false;
    }
  }

  void m_jbSIPModifyName_actionPerformed(ActionEvent e) {}

  /**
   * Method catching pressing on the modify language button.
   * 
   * @param e Action event
   */
  void m_jbSIPModifyLanguage_actionPerformed(ActionEvent e) {
    try {
      if (languageDialog == null)
        languageDialog = new JDialogModifyKeyboardLayout(this);
      languageEditing = true;
      InterfaceValueObject dsrMode = language;
      languageDialog.showLanguage(dsrMode);
      if (languageDialog.layoutChanged()) {
        layoutModified = true;
        setIsModified(true);
        language = dsrMode;
        languageEditing = false;
        tableSorter.fireTableDataChanged();
      }
      languageEditing = false;
    }
    catch (Exception ex) {
      logError(
          resourceManager.getString(zkmToString("")), ex);
    }
  }

  /**
   * Returns the selected Rip object
   * 
   * @return the selected Rip object
   */
  private JPanelRipsSettings$Rip getSelectedRip() {
    return ripTableModel.getRip(tableSorter.getSortedRowIndexAt(ripTable.getSelectedRow()));
  }

  /**
   * The trace context associated with the panel
   * 
   * @return a String representing the trace context
   */
  public String getTraceContext() {
    return traceContext;
  }

  /**
   * Resize the columns of the rip table to fit the content
   */
  void resizeTableColumnWidths() {
    Runnable r = new JPanelRipsSettings$ColumnPackingTask(this);
    if (!columnsPacked)
      if (SwingUtilities.isEventDispatchThread())
        r.run();
      else
        SwingUtilities.invokeLater(r);
  }

  /**
   * Stores the error code of a failed request
   * 
   * @param code the error code
   */
  void storeErrorCode(int code) {
    errorCode = code;
  }

  private static String zkmToString(String str) {
    char[] zkmStringArray = str.toCharArray();
    int length = zkmStringArray.length;
    for (int i = 0; i < length; i++) {
      int current = i;
      zkmStringArray[current] = (char) (zkmStringArray[current] ^ (i % 5 != 1 ?
          i % 5 != 2 ? i % 5 != 3 ? i % 5 != 4 ? 19 : 13
              : 112 : 25 : 4));
    }
    return new String(zkmStringArray);
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
