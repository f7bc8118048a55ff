package com.valtarex.protocols.snmp;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Message;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that asks how often (or forever) and with what delay a request is repeated.
 */
public class JDialogSnmpRepeatSettings extends JDialogCentered
{
  JPanel panelControls = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JCheckBox jCheckBoxRepeatForever = new JCheckBox();
  JLabel jLabelRepeatCount = new JLabel();
  JTextField jTextFieldRepeatCount = new JTextField();
  JLabel jLabelRepeatDelay = new JLabel();
  JTextField jTextFieldRepeatDelay = new JTextField();
  JButton jButtonOK = new JButton();
  JButton jButtonCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();

  boolean m_bOkPressed = false;
  public boolean m_bRepeatForever = false;
  public int m_nRepeatCount = 10;
  /**
   * Delay between requests in milliseconds.
   */
  public int m_nRepeatDelay = 1000;

  public JDialogSnmpRepeatSettings(JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    panelControls.setLayout(gridBagLayout1);
    jCheckBoxRepeatForever.setText("Repeat until cancelled");
    jCheckBoxRepeatForever.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextFieldRepeatCount.setEnabled(!jCheckBoxRepeatForever.isSelected());
      }
    });
    jLabelRepeatCount.setText("Repeat count:");
    jTextFieldRepeatCount.setText(Integer.toString(m_nRepeatCount));
    jLabelRepeatDelay.setText("Delay (ms):");
    jTextFieldRepeatDelay.setText(Integer.toString(m_nRepeatDelay));
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        hide();
      }
    });
    getContentPane().setLayout(gridBagLayout2);
    jPanelButtons.setLayout(gridBagLayout3);
    setResizable(false);
    getContentPane().add(panelControls, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panelControls.add(jCheckBoxRepeatForever, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
    panelControls.add(jLabelRepeatCount, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    panelControls.add(jTextFieldRepeatCount, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 80, 3));
    panelControls.add(jLabelRepeatDelay, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
    panelControls.add(jTextFieldRepeatDelay, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 80, 3));
    getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5
            ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 12, 0), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.5
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0));
  }

  void jButtonOK_actionPerformed(ActionEvent e)
  {
    boolean bRepeatForever = jCheckBoxRepeatForever.isSelected();
    int nRepeatCount;
    int nRepeatDelay;
    try {
      nRepeatCount = Integer.parseInt(jTextFieldRepeatCount.getText().trim());
      nRepeatDelay = Integer.parseInt(jTextFieldRepeatDelay.getText().trim());
    }
    catch(NumberFormatException ex) {
      Message.show(getParent(), "Please enter a number for the repeat count and the delay");
      return;
    }
    // a count of 0 or less would mean "forever" to the request thread
    if ((!bRepeatForever && nRepeatCount <= 0) || nRepeatDelay < 0) {
      Message.show(getParent(), "Please enter a repeat count above 0 and a delay of 0 or more");
      return;
    }
    m_bRepeatForever = bRepeatForever;
    m_nRepeatCount = nRepeatCount;
    m_nRepeatDelay = nRepeatDelay;
    m_bOkPressed = true;
    hide();
  }

  boolean okPressed()
  {
    return m_bOkPressed;
  }
}
