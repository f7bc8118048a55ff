/*
 * A wizard page that asks whether to skip a unit or add it to the appliance database under a
 * user-chosen name. The constructor reads format arguments from the wizard's shared value map,
 * builds the layout and syncs the name field to the default "skip" choice. On Next, the "add" path
 * validates the name, builds an ApplianceInfo from a ProductInfo and IpAddress the wizard already
 * holds, stores it and fires change events. Every path that leaves the page writes the same set of
 * result values back into the wizard, with a differing flag and integer, for later pages to read.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingNotFound extends JPanel implements InterfaceWizardPanel {
  static ResourceManager resources = ResourceManager.getManager(zkmToString(""));

  JWrappingLabel headerLabel = new JWrappingLabel();
  JWrappingLabel descriptionLabel = new JWrappingLabel();
  GridBagLayout layout = new GridBagLayout();
  JRadioButton skipRadioButton = new JRadioButton();
  JRadioButton addRadioButton = new JRadioButton();
  JLabel nameLabel = new JLabel();
  JTextField nameField = new JTextField();
  ButtonGroup radioGroup = new ButtonGroup();

  private JDialogWizard wizard = null;
  private int pageNumber = -1;
  private String title = "";
  /**
   * Overwritten in the constructor before jbInit runs, so the labels are always formatted with the
   * wizard's arguments.
   */
  private Object[] messageArgs = { zkmToString("") };

  public JPanelAddWizardExistingNotFound(JDialogWizard wiz, int pageNum, String title) throws ExceptionConstructorFailed {
    wizard = wiz;
    pageNumber = pageNum;
    this.title = title;
    // Must come before jbInit, which passes these arguments to MessageFormat for the header and
    // description text.
    messageArgs = (Object[])wizard.getValue(zkmToString(""));
    
    try {
      // Any layout or resource failure is logged and rethrown as ExceptionConstructorFailed, so
      // the caller never gets a half-built page.
      jbInit();
    } catch (Exception ex) {
      Trace.logError(zkmToString(""), zkmToString(""));
      throw new ExceptionConstructorFailed();
    }
    
    // Syncs the name row to the initial radio selection, which jbInit sets to skip.
    enableDisable();
    onInit();
  }
  
  void jbInit() throws Exception {
    headerLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), messageArgs));
    this.setLayout(layout);
    descriptionLabel.setText(MessageFormat.format(resources.getString(zkmToString("")), messageArgs));
    // Skip is the default, which is why the name label and field below start disabled.
    skipRadioButton.setSelected(true);
    skipRadioButton.setText(resources.getString(zkmToString(""))); 
    skipRadioButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jRadioButtonNo_actionPerformed(e);
      }
    });
    skipRadioButton.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      // The Down arrow, pressed with no Shift, Alt or Control, moves the choice from skip to add.
      // Calling setSelected does not fire the ActionListener, so enableDisable is called here
      // directly. consume stops the key from being handled again.
      public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (!e.isShiftDown()) {
          if (!e.isAltDown()) {
            if (!e.isControlDown()) {
              if (keyCode == KeyEvent.VK_DOWN) {
                skipRadioButton.setSelected(false);
                addRadioButton.setSelected(true);
                addRadioButton.grabFocus();
                enableDisable();
                e.consume();
              }
            }
          }
        }
      }
    });
    addRadioButton.setText(resources.getString(zkmToString(""))); 
    addRadioButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        jRadioButtonYes_actionPerformed(e);
      }
    });
    addRadioButton.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {}
      // Mirror of the skip button's handler: the Up arrow returns the choice to skip and disables
      // the name row.
      public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (!e.isShiftDown()) {
          if (!e.isAltDown()) {
            if (!e.isControlDown()) {
              if (keyCode == KeyEvent.VK_UP) {
                addRadioButton.setSelected(false);
                skipRadioButton.setSelected(true);
                skipRadioButton.grabFocus();
                enableDisable();
                e.consume();
              }
            }
          }
        }
      }
    });
    nameLabel.setEnabled(false);
    nameLabel.setText(resources.getString(zkmToString(""))); 
    nameField.setEnabled(false);
    // Equal minimum and preferred sizes keep the field 180 by 21 pixels even when GridBagLayout
    // has little room.
    nameField.setMinimumSize(new Dimension(180, 21));
    nameField.setPreferredSize(new Dimension(180, 21));
    this.add(headerLabel, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0, 
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    this.add(descriptionLabel, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0, 
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
    this.add(skipRadioButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 11), 0, 0));
    this.add(addRadioButton, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 17, 0, 11), 0, 0));
    // The left inset of 34 indents the name row past the radio buttons' inset of 17, placing it
    // under the add option.
    this.add(nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
    // The only vertical weight (0.5) is on this cell, so extra height goes to the bottom row and
    // the content stays at the top.
    this.add(nameField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5, 
      GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
    // The group keeps the two buttons mutually exclusive when clicked. The arrow-key handlers also
    // set both states explicitly.
    this.radioGroup.add(skipRadioButton);
    this.radioGroup.add(addRadioButton);
  }
  
  public String getTitle() {
    return title;
  }

  public int getID() {
    return pageNumber;
  }

  public void onInit() {
  }

  public void onSetActive() {
    // Deferred to the event thread's queue so focus and button setup happen after the wizard has
    // shown this page. Focus goes to whichever radio button is selected.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (skipRadioButton.isSelected()) {
          skipRadioButton.grabFocus();
        } else if (addRadioButton.isSelected()) {
          addRadioButton.grabFocus();
        }
        wizard.setWizardButtons(11);
        wizard.setDefaultButton(2);      
      }
    });
  }

  /**
   * Returns 10 when a name check fails. Every other branch stores results in the wizard and
   * returns 13.
   */
  public int onNext() {
    boolean error = false;
    String groupName = AVWorksBranding.getApplianceName(true);
    Object[] groupArgs = { groupName };
    if (addRadioButton.isSelected()) {
      try {
        // Trimmed before all checks: "  Lab 1 " is tested as "Lab 1", length 5.
        String fullName = nameField.getText().trim();
        if (fullName.length() == 0) {
          Message.invokeLater(this, resources.getString(zkmToString("")), nameField);
          error = true;
        } else if (fullName.length() > 32) {
          String maxNameLength = Integer.toString(32);
          Object[] args = { maxNameLength };
          Message.invokeLater(this, MessageFormat.format(resources.getString(zkmToString("")), args), nameField);
          error = true;
        } else if (AppliancesDb.isNameDefined(fullName)) {
          String errorText = resources.getString(zkmToString(""));
          Message.invokeLater(this, errorText, nameField);
          error = true;
        } else if (ServersDb.isNameDefined(fullName)) {
          String errorText = resources.getString(zkmToString(""));
          Message.invokeLater(this, errorText, nameField);
          error = true;
        } else {
          // Both values come from the wizard's shared map. A bad cast or a missing value throws
          // and lands in the catch below.
          ProductInfo avrInfo = (ProductInfo)wizard.getValue(zkmToString(""));
          IpAddress applianceAddress = (IpAddress)wizard.getValue(zkmToString(""));
          // Built with ID 0 as a placeholder. The next line replaces it with the ID that
          // AppliancesDb.add returns.
          ApplianceInfo applianceInfo = new ApplianceInfo(0, fullName,
            avrInfo.getName(), avrInfo.getID(),
            "", applianceAddress.getString(),
            "", "", avrInfo.getNmmID(), true);
          applianceInfo.setID(AppliancesDb.add(applianceInfo));
          // The events fire only after the row exists, so listeners see the stored appliance with
          // its real ID.
          AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent(new UnitInfo[] {applianceInfo});
          AVWorksEventBroadcaster.fireDatabaseModifiedEvent();
          wizard.putValue(zkmToString(""), MessageFormat.format(resources.getString(zkmToString("")), messageArgs));
          wizard.putValue(zkmToString(""), MessageFormat.format(resources.getString(zkmToString("")), groupArgs));
          // The success path stores false and 4, while the skip and exception paths store true and
          // 5. The other three values are formatted the same way on every path.
          wizard.putValue(zkmToString(""), Boolean.valueOf(false));
          wizard.putValue(zkmToString(""), resources.getString(zkmToString("")));
          wizard.putValue(zkmToString(""), Integer.valueOf(4));
          return 13;
        }
      } catch (Exception ex) {
        wizard.putValue(zkmToString(""), MessageFormat.format(resources.getString(zkmToString("")), messageArgs));
        wizard.putValue(zkmToString(""), MessageFormat.format(resources.getString(zkmToString("")), groupArgs));
        wizard.putValue(zkmToString(""), Boolean.valueOf(true));
        wizard.putValue(zkmToString(""), resources.getString(zkmToString(""))); 
        wizard.putValue(zkmToString(""), Integer.valueOf(5));        
        return 13;
      }
    } else {
      wizard.putValue(zkmToString(""), MessageFormat.format(resources.getString(zkmToString("")), messageArgs));
      wizard.putValue(zkmToString(""), MessageFormat.format(resources.getString(zkmToString("")), groupArgs));
      wizard.putValue(zkmToString(""), Boolean.valueOf(true));
      wizard.putValue(zkmToString(""), resources.getString(zkmToString("")));
      wizard.putValue(zkmToString(""), Integer.valueOf(5));
      return 13;
    }
    // Reached only after a validation branch set error, because every other path returns earlier.
    return error ? 10 : 13;
  }

  public int onBack() {
    return wizard.getPreviousPageID();
  }

  public boolean onFinish() {
    return true;
  }
  
  public void onDestroy() {}

  void jRadioButtonNo_actionPerformed(ActionEvent e) {
    enableDisable();
  }
  
  void jRadioButtonYes_actionPerformed(ActionEvent e) {
    enableDisable();
  }

  /**
   * Enables the label and makes the field editable only while add is selected. The field's text is
   * kept when it is disabled.
   */
  private void enableDisable() {
    if (addRadioButton.isSelected()) {
      nameField.setEnabled(true);
      nameField.setEditable(true);
      nameLabel.setEnabled(true);
    }
    else {
      nameField.setEnabled(false);
      nameField.setEditable(false);
      nameLabel.setEnabled(false);
    }
  }

  // Decodes an encoded string with a repeating 5-value XOR key
  private static String zkmToString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key index cycles with the character position: characters 0, 5 and 10 use the first
      // value, 1, 6 and 11 the second, and so on.
      switch (i % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 57;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 10;
          break;
        default:
          key = 7;
          break;
      }
      // Each character is XORed on its own, so the output has the input's length, and applying the
      // same key again gives back the input.
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars);
  }
}
