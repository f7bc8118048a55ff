package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for entering one IP address into the list owned by JPanelSnmpSettings. Unlike the
 * SSH dialogs it is only hidden, never disposed, so one instance can be reused for adds and
 * modifies.
 */
public class JDialogNewIpAddress extends JDialogCentered
{
  // Localized string resources
  static ResourceManager resources =
    ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

  // A reference to our parent panel that has the list of IP addresses.
  private JPanelSnmpSettings parentSettings;

  /**
   * Set by showAdd or showModify, and read by the OK handler to choose between append and replace.
   */
  private boolean isAdding; // am I adding or modifying?
  private DefaultListModel addressList; // the list of IP addresses
  /**
   * Only meaningful after showModify. In add mode it keeps whatever value it last had, which is 0
   * if showModify was never called.
   */
  private int addressIndex; // the position of the chosen address in the list.
  
  /**
   * This is the key looked up in the Help bundle when Help is pressed. It must be set through
   * setHelpId before Help is used.
   */
  String helpId; 

  GridBagLayout contentLayout = new GridBagLayout();

  JLabel ipLabel = new JLabel();

  JTextField ipField = new JTextField();
  
  JPanel buttonPanel = new JPanel();

  JButton okButton = new JButton();

  JButton cancelButton = new JButton();

  JButton helpButton = new JButton();
  
  GridBagLayout buttonLayout = new GridBagLayout();

  /** @throws ExceptionConstructorFailed */
  public JDialogNewIpAddress(JPanelSnmpSettings parentSettings)
    throws ExceptionConstructorFailed
  {
    super(parentSettings.getParentFrame(), true);
    try
    {
      this.parentSettings = parentSettings;
      jbInit();

      // Make the button panel buttons the same size
      ButtonPanel.equalize(buttonPanel);
      pack();
      ipField.requestFocus();
    }
    catch (Exception e)
    {
      this.parentSettings.logError("Constructor failed with exception: "
        + e.getMessage(), e);
      throw new ExceptionConstructorFailed(e.getMessage());
    }
  }
  
   void setHelpId(String helpId) {
      this.helpId = helpId;
  }
  
  /**
   * This constructor has no parent panel. Showing the dialog or pressing OK reaches
   * parentSettings, so this instance suits only layout or preview use.
   */
  public JDialogNewIpAddress()
  {
    super();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    pack();
  }

  private void jbInit() throws Exception
  {
    ipLabel.setText(resources.getString("JDialogNewIpAddress_IP_Address_")); //$NON-NLS-1$
    getContentPane().setLayout(contentLayout);
    okButton.setText(resources.getString("JDialogNewIpAddress_OK")); //$NON-NLS-1$
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JDialogNewIpAddress.this.m_jbOk_actionPerformed(e);
      }
    });
    cancelButton.setText(resources.getString("JDialogNewIpAddress_Cancel")); //$NON-NLS-1$
    cancelButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        JDialogNewIpAddress.this.m_jbCancel_actionPerformed(e);
      }
    });
 
     helpButton.setText(resources.getString("JDialogNewIpAddress_Help")); //$NON-NLS-1$
    helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
	    m_jbHelp_actionPerformed(evt);
	}
    });
    
    
    buttonPanel.setLayout(buttonLayout);
    setModal(true);
    setResizable(false);

    ipField.setPreferredSize(new Dimension(125, 21));

    // A gridx of -1 is GridBagConstraints.RELATIVE, so the label and field fill row 0 left to
    // right in the order they are added.
    getContentPane().add(
      ipLabel,
      new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0,
                                         0.5,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE, new Insets(
                                           20, 20, 5, 5), 0, 0));
    getContentPane().add(
      ipField,
      new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0,
                                         0.5,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(20, 5, 5, 20), 0, 0));
    // A gridwidth of 0 is REMAINDER, so the button panel spans the whole of row 1.
    getContentPane().add(
      buttonPanel,
      new GridBagConstraints(GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 1.0,
                                         0.9,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5, 5, 5, 5), 0, 0));
    buttonPanel.add(
      okButton,
      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0,
                                         0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE, new Insets(5,
                                           5, 5, 5), 0, 0));
    buttonPanel.add(
      cancelButton,
      new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0,
                                         0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE, new Insets(5,
                                           5, 5, 5), 0, 0));
      
      // OK and Cancel use a gridy of RELATIVE, while Help is pinned to row 0. The order they are
      // added in decides the left-to-right order of the buttons.
      buttonPanel.add(
        helpButton,
        new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0,
                                                   0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE, new Insets(5,
                               5, 5, 5), 0, 0));
        
  }

  /**
   * Overridden so that every show, including the one from showAdd or showModify, recenters the
   * dialog on the parent panel. It then moves the dialog up by half its own height; for example, a
   * 120-pixel-tall dialog moves up 60 pixels.
   */
  public void setVisible(boolean show)
  {
    // When showing, position relative to the parent panel and shift up
    // by half the dialog height.
    if (show)
    {
      setLocationRelativeTo(parentSettings);
      Point csp = getLocation();
      csp.translate(0, -(getHeight() / 2));
      setLocation(csp);
    }
    super.setVisible(show);
  }

  /**
   * We build the contents and then show the dialog as an Add dialog.
   * 
   * @param addressList the list of IP addresses (from JPanelSnmpSettings).
   */
  public void showAdd(DefaultListModel addressList)
  {
    Trace.logInfo("CPS AMP:JDialogNewIpAddress", "showAdd called for \""
      + getTitle() + "\".");

    isAdding = true;
    this.addressList = addressList;
    ipField.setText("");
    ipField.requestFocus();

    // Make Ok the default button.
    getRootPane().setDefaultButton(okButton);

    setVisible(true);
  }

  /**
   * Similar to showAdd except that this sets isAdding to false and
   * populates the field with the data that has been selected for modification.
   * 
   * @param addressList the list of IP addresses (from JPanelSnmpSettings).
   * @param addressIndex the position of the IP address in the list.
   */
  public void showModify(DefaultListModel addressList, int addressIndex)
  {
    Trace.logInfo("CPS AMP:JDialogNewIpAddress", "showModify called for \""
      + getTitle() + "\".");
    isAdding = false;
    this.addressList = addressList;
    this.addressIndex = addressIndex;

    // Make Ok the default button.
    getRootPane().setDefaultButton(okButton);
    // elementAt throws ArrayIndexOutOfBoundsException for a bad index. In that case the error is
    // logged, the user sees a generic system error, and the dialog stays hidden.
    try
    {
      ipField.setText((String) addressList.elementAt(addressIndex));
      ipField.requestFocus();

      setVisible(true);
    }
    catch (ArrayIndexOutOfBoundsException aioobe)
    {
      parentSettings.logError(
        "The index=" + addressIndex + " of the " + "IP address to be modified "
          + "is not valid. " + "vIpAddresses has " + addressList.size()
          + " elements.", aioobe);
      ipField.setText("");

      Message.show(this, resources
        .getString("JDialogNewIpAddress_Asystem_error_has")); //$NON-NLS-1$

      setVisible(false);
    }
  }
  
  
   void m_jbHelp_actionPerformed(ActionEvent e) {
      ResourceBundle rbHelp = null;

      try {
         Trace.logInfo("Help", "Loading Help.properties resource bundle");
         rbHelp = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Help");
         Trace.logInfo("Help", "Successfully loaded Help.properties");
      } catch (Exception ex) {
         Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
      }

      // If the bundle failed to load, rbHelp is still null at this point.
      BrowserHelper.showHelpPage((JFrame) getOwner(), rbHelp.getString(this.helpId));
   }
  

  void m_jbCancel_actionPerformed(ActionEvent e)
  {
    Trace.logInfo("CPS AMP:JDialogNewIpAddress",
      "Cancel button pressed for \"" + getTitle() + "\".");
    setVisible(false);
  }

  /**
   * The Ok button has been pressed, we verify the input, update the list
   * and hide the dialog, which remains in memory.
   * @param e Not used.
   */
  void m_jbOk_actionPerformed(ActionEvent e)
  {
    Trace.logInfo("CPS AMP:JDialogNewIpAddress", "OK button pressed for \""
      + getTitle() + "\".");

    try
    {
      // The entry is validated before it is stored.
      if (isAdding)
      {
        JPanelSnmpSettings.validateIpAddress(ipField, ipLabel);

        // See if it is a dupe.
        if (addressList.contains(ipField.getText()))
        {
          // Duplicate.
          ipField.requestFocus();
          throw new Exception(resources
            .getString("JDialogNewIpAddress_Duplicate_IP_address")); //$NON-NLS-1$
        }
        addressList.addElement(ipField.getText());
        parentSettings.setIsModified(true);
      }
      // This branch runs only for a modify, and compares against the entry at addressIndex.
      if (!isAdding)
      {
        String oldAddr = (String) addressList.elementAt(addressIndex);
        // The old entry is compared after trimming the field, but the duplicate check and the
        // stored value use the untrimmed text. So an unchanged address with extra spaces is left
        // alone, and does not count as a duplicate of itself.
        if (!ipField.getText().trim().equals(oldAddr))
        {
          JPanelSnmpSettings.validateIpAddress(ipField, ipLabel);

          // See if it is a dupe.
          if (addressList.contains(ipField.getText()))
          {
            // Duplicate.
            ipField.requestFocus();
            throw new Exception(resources
              .getString("JDialogNewIpAddress_Duplicate_IP_address")); //$NON-NLS-1$
          }
          addressList.setElementAt(ipField.getText(), addressIndex);
          parentSettings.setIsModified(true);
        }
      }
      setVisible(false);
    }
    catch (Exception err)
    {
      Message.show(this, err.getMessage());
    }
  }
}
