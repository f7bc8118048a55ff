package com.valtarex.protocols.snmp;

import com.valtarex.lib.gui.dialogs.JDialogCentered;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * About box of the SNMP utility.
 */
public class JDialogSnmpUtilAbout extends JDialogCentered
{
  JLabel jLabelTitle = new JLabel();
  JLabel jLabelText = new JLabel();
  JButton jButtonOK = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public JDialogSnmpUtilAbout(JFrameSnmp frame, String szTitle)
  {
    super(frame, "About " + szTitle, true);
    try {
      jLabelTitle.setText(szTitle);
      jLabelText.setText("SNMP, ASMP and AIDP requests to appliances");
      jButtonOK.setText("OK");
      jButtonOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          hide();
          dispose();
        }
      });
      getContentPane().setLayout(gridBagLayout1);
      setResizable(false);
      getContentPane().add(jLabelTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
      getContentPane().add(jLabelText, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0));
      getContentPane().add(jButtonOK, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
      pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
