package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Asks for the OID a MIB walk starts at, whether it stops at the end of that OID's branch or at
 * the end of the MIB, and the HTML file the walk is written to.
 */
public class JDialogWalkMib extends JDialogCentered
{
  JPanel panelControls = new JPanel();
  JPanel jPanelButtons = new JPanel();
  JLabel jLabelStartOid = new JLabel();
  JComboBox jComboBoxStartOid = new JComboBox();
  JLabel jLabelWalkUntil = new JLabel();
  JRadioButton jRadioButtonEndOfOid = new JRadioButton();
  JRadioButton jRadioButtonEndOfMib = new JRadioButton();
  ButtonGroup buttonGroupWalkUntil = new ButtonGroup();
  JLabel jLabelOutputFilename = new JLabel();
  JTextField jTextFieldOutputFilename = new JTextField();
  JButton jButtonWalk = new JButton();
  JButton jButtonCancel = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();

  boolean m_bWalkPressed = false;
  public String m_szStartOid = "";

  private DefaultComboBoxModelStringStore m_OidHistory = null;

  public JDialogWalkMib(Frame frame, String title, boolean modal, DefaultComboBoxModelStringStore oidHistory)
  {
    super(frame, title, modal);
    // The history is the combo model, so it must be set before jbInit.
    m_OidHistory = oidHistory;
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
    jLabelStartOid.setText("Start Object Identifier (OID):");
    jComboBoxStartOid.setEditable(true);
    jComboBoxStartOid.setModel(m_OidHistory);
    jLabelWalkUntil.setText("Walk until:");
    jRadioButtonEndOfOid.setText("End of OID");
    jRadioButtonEndOfOid.setSelected(true);
    jRadioButtonEndOfMib.setText("End of MIB");
    buttonGroupWalkUntil.add(jRadioButtonEndOfOid);
    buttonGroupWalkUntil.add(jRadioButtonEndOfMib);
    jLabelOutputFilename.setText("Output file:");
    jTextFieldOutputFilename.setText("walkmib.html");
    jButtonWalk.setText("Walk");
    jButtonWalk.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonWalk_actionPerformed(e);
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
    panelControls.add(jLabelStartOid, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
    panelControls.add(jComboBoxStartOid, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 12), 200, 3));
    panelControls.add(jLabelWalkUntil, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    panelControls.add(jRadioButtonEndOfOid, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    panelControls.add(jRadioButtonEndOfMib, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
    panelControls.add(jLabelOutputFilename, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
    panelControls.add(jTextFieldOutputFilename, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 0, 3));
    getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5
            ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonWalk, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 12, 0), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.5
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0));
  }

  void jButtonWalk_actionPerformed(ActionEvent e)
  {
    String szStartOid = (String)jComboBoxStartOid.getSelectedItem();
    if (szStartOid == null || szStartOid.trim().length() == 0) {
      Message.show(getParent(), "The Object Name entered is invalid");
      return;
    }
    if (jTextFieldOutputFilename.getText().trim().length() == 0) {
      Message.show(getParent(), "Please enter the name of the output file");
      return;
    }
    m_szStartOid = szStartOid.trim();

    // store it in the OID history
    m_OidHistory.insertElementAt(m_szStartOid, 0);
    try {
      m_OidHistory.write();
    }
    catch (IOException ex) {
      JOptionPaneFixedSize.showMessageDialog(this, "Unable to write Oid storage file.", "Error Message", JOptionPane.ERROR_MESSAGE);
      Trace.logError("JDialogWalkMib:jButtonWalk_actionPerformed", "Problem writing Oid History.");
    }
    m_bWalkPressed = true;
    hide();
  }

  boolean walkPressed()
  {
    return m_bWalkPressed;
  }
}
