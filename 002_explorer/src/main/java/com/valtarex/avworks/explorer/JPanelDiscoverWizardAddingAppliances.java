/*
 * Wizard page shown while discovered appliances are being added. It holds a message label, a
 * progress label, a progress bar and a stop button on a GridBagLayout. Activation, destruction and
 * stop clicks each schedule a $2, $3 or $4 runnable on the Swing event thread; the other lifecycle
 * callbacks only log. The worker thread updates progressBar and reads stopRequested. When the
 * worker finishes it calls gotoNextPage, which stores the results in the wizard with putValue and
 * shows page 8, including a status table if any appliance failed.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTableValtarex;
import com.valtarex.lib.gui.renderers.TableCellRendererNoFocus;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

public class JPanelDiscoverWizardAddingAppliances extends JPanel implements InterfaceWizardPanel {

  /**
   * Shared with the inner classes, which take their status and header strings from it.
   */
  static ResourceManager resources = ResourceManager.getManager(decodeString(""));
  GridBagLayout layout = new GridBagLayout();
  /**
   * gotoNextPage dereferences worker, so it must refer to the running thread when that call
   * arrives; it is cleared there inside a block synchronized on lock.
   */
  JPanelDiscoverWizardAddingAppliances$ThreadAddAppliances worker = null;
  /**
   * Monitor object for the synchronized block that clears worker.
   */
  Boolean lock = new Boolean(true);

  private JDialogWizard wizard = null;
  private int pageId = 6;
  private int pageSpacing = 8;

  JLabel messageLabel = new JLabel();
  JLabel progressLabel = new JLabel();
  JProgressBar progressBar = new JProgressBar();
  JButton stopButton = new JButton();
  private String title = "";
  /**
   * Read by the worker before each add; while this is true, appliances are given the stop status
   * text and are not added.
   */
  boolean stopRequested = false;

  //*************************************************************************
  //** Constructor
  //*************************************************************************
  public JPanelDiscoverWizardAddingAppliances(JDialogWizard wiz, int pageID, String title) {
    wizard = wiz;
    pageId = pageID;
    this.title = title;
    // A failure while building the UI is logged, not rethrown, so the panel is still constructed
    // even if some components were not added.
    try {
      jbInit();
    }
    catch (Exception ex) {
      Trace.logError(decodeString(""), decodeString(""));
      Trace.logError(decodeString(""), ex.getMessage());
    }
  }

  //*************************************************************************
  //** jbInit
  //*************************************************************************
  void jbInit() throws Exception {

    // The plural appliance name fills the single placeholder of the message pattern.
    String message = MessageFormat.format(resources.getString(decodeString("")),
      new String[]{BrandingInfo.getApplianceNamePlural()});
    messageLabel.setText(message);

    this.setLayout(layout);
    stopButton.setSelected(true);
    stopButton.setText(resources.getString(decodeString("")));
    stopButton.addActionListener(new JPanelDiscoverWizardAddingAppliances$1(this));
    // The message spans both columns of row 0. Row 2 holds the bar, which stretches horizontally
    // in column 0 with 10 pixels of extra height from ipady, and the stop button in column 1.
    this.add(messageLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    this.add(progressLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 11, 12), 0, 0));
    this.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 11), 0, 10));
    this.add(stopButton, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  //*************************************************************************
  //** getTitle
  //*************************************************************************
  public String getTitle() {
    return title;
  }

  //*************************************************************************
  //** getID
  //*************************************************************************
  public int getID() {
    return pageId;
  }

  //*************************************************************************
  //** onInit
  //*************************************************************************
  public void onInit() {
    Trace.logInfo(decodeString(""), decodeString(""));
  }

  //*************************************************************************
  //** onSetActive
  //*************************************************************************
  public void onSetActive() {
    Trace.logInfo(decodeString(""), decodeString(""));
    // invokeLater defers the $2 runnable to the event thread, so it runs after this callback
    // returns.
    SwingUtilities.invokeLater(new JPanelDiscoverWizardAddingAppliances$2(this));
  }

  //*************************************************************************
  //** onNext
  //*************************************************************************
  public int onNext() {
    Trace.logInfo(decodeString(""), decodeString(""));
    // Always returns -1 to the wizard.
    int result = -1;
    JDialogWizard wiz = wizard;
    return result;
  }

  //*************************************************************************
  //** onBack
  //*************************************************************************
  public int onBack() {
    Trace.logInfo(decodeString(""), decodeString(""));
    int result = -1;
    JDialogWizard wiz = wizard;
    return result;
  }

  //*************************************************************************
  //** onFinish
  //*************************************************************************
  public boolean onFinish() {
    Trace.logInfo(decodeString(""), decodeString(""));
    // Always lets the wizard finish.
    return true;
  }

  //*************************************************************************
  //** onDestroy
  //*************************************************************************
  public void onDestroy() {
    Trace.logInfo(decodeString(""), decodeString(""));
    JDialogWizard wiz = wizard;
    // The $3 runnable is queued on the event thread and runs after this callback has returned.
    SwingUtilities.invokeLater(new JPanelDiscoverWizardAddingAppliances$3(this));
  }

  //*************************************************************************
  //** jButtonStop_actionPerformed
  //*************************************************************************
  void jButtonStop_actionPerformed(ActionEvent e) {
    Trace.logInfo(decodeString(""), decodeString(""));
    JDialogWizard wiz = wizard;

    // The click is handled by queuing a $4 runnable on the event thread rather than acting inside
    // the listener.
    SwingUtilities.invokeLater(new JPanelDiscoverWizardAddingAppliances$4(this));
  }

  //*************************************************************************
  //** gotoNextPage
  //*************************************************************************
  public void gotoNextPage() {
    // Called from the worker's cleanup, so it can run on the worker's thread rather than the event
    // thread. It reads the error flag and the status rows that the worker filled.
    boolean hadError = worker.wasError();
    if (hadError == true) {
      // One row per appliance, in the order given to the worker.
      String[][] rows = worker.getErrorStatus();
      // Three pattern arguments: plural appliance name, singular appliance name, and the branded
      // cascade switch name.
      String instructionsStr = MessageFormat.format(resources.getString(decodeString("")),
        new String[]{BrandingInfo.getApplianceNamePlural(),
              BrandingInfo.getApplianceNameSingular(),
              AVWorksBranding.getCascadeSwitchName(true)});
      JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus model = new JPanelDiscoverWizardAddingAppliances$TableModelErrorStatus(this, rows);
      JTableValtarex table = new JTableValtarex(model);
      // Columns are found by header text, so these strings must match the column names
      // TableModelErrorStatus builds.
      TableColumn col1 = table.getColumn(AVWorksBranding.getServerName(true));
      TableColumn col2 = table.getColumn(resources.getString(decodeString("")));

      table.setBackground(UIManager.getColor(decodeString("")));
      // Selection is turned off both ways, and each column gets the no-focus renderer, so the
      // table only displays results.
      table.setRowSelectionAllowed(false);
      table.setColumnSelectionAllowed(false);
      TableCellRendererNoFocus renderer = new TableCellRendererNoFocus();
      col1.setCellRenderer(renderer);
      col2.setCellRenderer(renderer);

      // Six values are stored for page 8, the fourth being the table itself. Both branches store
      // an Integer 4 and a Boolean, which is true here and false on success.
      wizard.putValue(decodeString(""), resources.getString(decodeString("")));
      wizard.putValue(decodeString(""), instructionsStr);
      wizard.putValue(decodeString(""), new Boolean(true));
      wizard.putValue(decodeString(""), table);
      wizard.putValue(decodeString(""), resources.getString(decodeString("")));
      wizard.putValue(decodeString(""), new Integer(4));
      wizard.showPage(8);
    } else {
      // The success branch stores values of the same kinds, minus the table, before showing the
      // same page.
      wizard.putValue(decodeString(""), resources.getString(decodeString("")));

      String instructionsStr = MessageFormat.format(resources.getString(decodeString("")),
        new String[]{BrandingInfo.getApplianceNamePlural(),
              BrandingInfo.getApplianceNameSingular(),
              AVWorksBranding.getCascadeSwitchName(true)});
      wizard.putValue(decodeString(""), instructionsStr);
      wizard.putValue(decodeString(""), resources.getString(decodeString("")));
      wizard.putValue(decodeString(""), new Integer(4));
      wizard.putValue(decodeString(""), new Boolean(false));
      wizard.showPage(8);
    }
    // worker is cleared inside synchronized(lock), so any code that also synchronizes on lock sees
    // the update.
    synchronized (lock) {
      worker = null;
    }
  }

  // Decodes an encrypted string literal.
  private static String decodeString(String arg0)
  {
    // Each character is XORed with one of five values chosen by i % 5, so index 7 uses the case-2
    // value 48. Empty input returns an empty string.
    char[] chars = arg0.toCharArray();
    final int charslen = chars.length;

    for(int i=0;i<charslen;i++)
    {
      int keyIndex = i;
      int keyValue = 0;

      switch(i % 5)
      {
        case 0:     // 0x0B
          keyValue = 11;
          break;
        case 1:     // 0x70
          keyValue = 112;
          break;
        case 2:     // 0x30
          keyValue = 48;
          break;
        case 3:     // 0x34
          keyValue = 52;
          break;
        default:    // 0x12
          keyValue = 18;
          break;
      }

      chars[keyIndex] = (char) (chars[keyIndex] ^ keyValue);
    }

    return new String(chars);
  }
}
