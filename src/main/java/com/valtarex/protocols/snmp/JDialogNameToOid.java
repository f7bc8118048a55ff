package com.valtarex.protocols.snmp;

import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Small dialog that turns a MIB name typed by the user into its numeric OID using the loaded MIBs
 * and shows the result in a second field.
 */
public class JDialogNameToOid extends JDialogCentered
{
  /**
   * The panel controls.
   */
  JPanel panelControls = new JPanel();

  /**
   * The j label name.
   */
  JLabel jLabelName = new JLabel();

  /**
   * The j label oid.
   */
  JLabel jLabelOid = new JLabel();

  /**
   * The j text field name.
   */
  JTextField jTextFieldName = new JTextField();

  /**
   * The j text field OID.
   */
  JTextField jTextFieldOid = new JTextField();

  /**
   * The j label oid example.
   */
  JLabel jLabelOidExample = new JLabel();

  /**
   * The j button get OID.
   */
  JButton jButtonGetOid = new JButton();

  /**
   * The j button cancel.
   */
  JButton jButtonCancel = new JButton();

  /**
   * The grid bag layout1.
   */
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * The j panel buttons.
   */
  JPanel jPanelButtons = new JPanel();

  /**
   * The grid bag layout2.
   */
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * The grid bag layout3.
   */
  GridBagLayout gridBagLayout3 = new GridBagLayout();

  /**
   * Instantiates a new j dialog name to OID.
   *
   * @param parent the parent
   * @param title The title of the dialog
   * @param modal Flag determining if the dialog is modal
   */
  public JDialogNameToOid(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Instantiates a new j dialog name to OID.
   */
  public JDialogNameToOid()
  {
    this(null, "", false);
  }

  /**
   * Jb init.
   *
   * @throws Exception the exception
   */
  void jbInit() throws Exception
  {
    panelControls.setLayout(gridBagLayout1);
    jLabelName.setText("Name:");
    jLabelOid.setText("OID:");
    jLabelOidExample.setHorizontalAlignment(SwingConstants.RIGHT);
    jLabelOidExample.setText("(e.g. mib-2.system.sysLocation.0)");
    jButtonGetOid.setText("Get OID");
    jButtonGetOid.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonGetOid_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    getContentPane().setLayout(gridBagLayout2);
    jPanelButtons.setLayout(gridBagLayout3);
    // The size is fixed by pack(); the ipadx of 200 on the text fields sets their minimum width.
    setResizable(false);
    getContentPane().add(panelControls, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panelControls.add(jTextFieldName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 200, 3));
    panelControls.add(jTextFieldOid, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 12), 200, 3));
    panelControls.add(jLabelOidExample, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 12), 80, 0));
    panelControls.add(jLabelName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
    panelControls.add(jLabelOid, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
    getContentPane().add(jPanelButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.5
            ,GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanelButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.5
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 12, 12, 12), 0, 0));
    jPanelButtons.add(jButtonGetOid, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 12, 0), 0, 0));
  }

  /**
   * Button Handler -> Get OID.
   *
   * @param e the e
   */
  void jButtonGetOid_actionPerformed(ActionEvent e)
  {
    try {
      // Whitespace around the name is trimmed before lookup. The OID field is left unchanged when
      // the name is unknown.
      AsnObjectIdentifier oid = Mib.NameToOid(jTextFieldName.getText().trim());
      jTextFieldOid.setText(oid.getStringValue());
    }
    catch(ExceptionUnknownMibName ex)
    {
      // Only an unknown name is caught and reported; any other exception from the lookup escapes
      // the handler.
      Message.show(getParent(), "Unable to convert name to OID\n\nReason: The name specified does not\nexist in any loaded MIB files");
    }
  }

  /**
   * Button Handler -> Cancel.
   *
   * @param e the e
   */
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    // Unlike Close in the multi-bind dialog, Cancel disposes the dialog, so this instance should
    // not be shown again.
    hide();
    dispose(); // we want to destroy everything
  }

  /* (non-Javadoc)
   * @see java.awt.Component#setVisible(boolean)
   */
  public void setVisible(boolean b)
  {
    // Centers on the parent, using the same arithmetic as the multi-bind dialog. The no-argument
    // constructor gives a null parent, which throws here when the dialog is shown.
    if (b == true)
    {
      Rectangle rect = getParent().getBounds();
      Rectangle rectDialog = getBounds();
      setLocation(rect.x + (rect.width - rectDialog.width) / 2,
                  rect.y + (rect.height - rectDialog.height) / 2);
    }
    super.setVisible(b);
  }
}
