/*
 * Builds a form for two sets of server settings, primary and secondary, laid out with
 * GridBagLayout as a header row followed by six rows: IP address, shared secret, access rights id,
 * UDP port, timeout and retry count. Each row has a label in column 0, the primary field in column
 * 1 and the secondary field in column 2. All label and heading text is fetched once, through the
 * controller's resource lookup, while the components are built. The constructor builds the
 * components first and then sizes the text fields. The getters hand the live fields to callers,
 * who read and write the values directly.
 */
package com.valtarex.avworks.nmm.common.authentication.components;

import com.valtarex.avworks.nmm.common.authentication.RadiusController;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The layout is fixed at construction, and nothing in the class adds, removes or reorders
 * components afterwards.
 */
public class RadiusOptionsPanel extends JPanel {
  public RadiusOptionsPanel(RadiusController controller) {
    // The controller must be stored before initComponents runs, because every label's text is
    // fetched through it. A null controller fails with a NullPointerException at the first
    // heading.
    m_controller = controller;
    initComponents();
    
    // Sizing has to come after initComponents, because the fields are null until it runs. For a
    // plain JTextField, setting the column count makes its preferred width that many times the
    // width of the character 'm' in its font, so both value columns ask for the same width.
    m_primaryIPTextField.setColumns(NUMBER_OF_COLUMNS);
    m_primarySharedSecretTextField.setColumns(NUMBER_OF_COLUMNS);
    m_primaryAccessRightsTextField.setColumns(NUMBER_OF_COLUMNS);
    m_primaryUDPPortTextField.setColumns(NUMBER_OF_COLUMNS);
    m_primaryTimeoutTextField.setColumns(NUMBER_OF_COLUMNS);
    m_primaryRetryTextField.setColumns(NUMBER_OF_COLUMNS);
    
    m_secondaryIPTextField.setColumns(NUMBER_OF_COLUMNS);
    m_secondarySharedSecretTextField.setColumns(NUMBER_OF_COLUMNS);
    m_secondaryAccessRightsTextField.setColumns(NUMBER_OF_COLUMNS);
    m_secondaryUDPPortTextField.setColumns(NUMBER_OF_COLUMNS);
    m_secondaryTimeoutTextField.setColumns(NUMBER_OF_COLUMNS);
    m_secondaryRetryTextField.setColumns(NUMBER_OF_COLUMNS);
  }

  /**
   * All widgets are created first and added afterwards. With relative placement, the order of the
   * add calls alone decides the grid, and the component whose gridwidth is REMAINDER closes its
   * row, so the next add starts again at column 0.
   */
  private void initComponents() {
    m_primaryColumnName = new JLabel();
    m_secondaryColumnName = new JLabel();
    m_ipLable = new JLabel();
    m_primaryIPTextField = new JTextFieldIPAddress();
    m_secondaryIPTextField = new JTextFieldIPAddress();
    m_sharedSecretLabel = new JLabel();
    m_primarySharedSecretTextField = new JTextField();
    m_secondarySharedSecretTextField = new JTextField();
    m_accessRightsLabel = new JLabel();
    m_primaryAccessRightsTextField = new JTextField();
    m_secondaryAccessRightsTextField = new JTextField();
    m_udpPortLabel = new JLabel();
    m_primaryUDPPortTextField = new JTextField();
    m_secondaryUDPPortTextField = new JTextField();
    m_timeoutLabel = new JLabel();
    m_primaryTimeoutTextField = new JTextField();
    m_secondaryTimeoutTextField = new JTextField();
    m_retryLable = new JLabel();
    m_primaryRetryTextField = new JTextField();
    m_secondaryRetryTextField = new JTextField();

    setLayout(new GridBagLayout());

    // -------------------------------
    // The Primary Column Name
    // -------------------------------
    m_primaryColumnName.setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_ENUM_Primary")); // NOI18N
    // A fresh GridBagConstraints for each component puts every setting back to its default, so a
    // REMAINDER gridwidth, fill or weightx from the previous component never carries over.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // Setting gridx to 1 skips column 0 and leaves the cell above the labels empty, so this
    // heading sits over the primary fields.
    gridBagConstraints.gridx = 1;
    this.add(m_primaryColumnName, gridBagConstraints);

    // -------------------------------
    // The Secondary Column Name
    // -------------------------------
    m_secondaryColumnName
        .setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_ENUM_Secondary")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    // gridx stays RELATIVE, so this heading lands right after the previous one, in column 2.
    // REMAINDER then ends the header row.
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    this.add(m_secondaryColumnName, gridBagConstraints);

    // -------------------------------
    // IP Address Lable
    // -------------------------------
    m_ipLable.setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_IpAddress") + ":"); // NOI18N
    // Each row label shows the resource string followed by a colon, while the two headings get no
    // colon.
    gridBagConstraints = new GridBagConstraints();
    // WEST left-aligns the label in its cell, as for every row label below. Labels get no fill and
    // no weight, so column 0 stays as wide as the widest label and takes no extra space.
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    // Every cell below the header gets 5 pixels on all four sides, so neighbouring fields end up
    // 10 pixels apart. The header cells keep the default of no inset.
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_ipLable, gridBagConstraints);

    // -------------------------------
    // Primary IP Text Field
    // -------------------------------
    gridBagConstraints = new GridBagConstraints();
    // This field has no weightx, yet it still widens with its column. GridBagLayout gives a column
    // the largest weightx among its cells, the later rows give columns 1 and 2 a weight of 1.0,
    // and HORIZONTAL fill stretches this field to the column's width.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_primaryIPTextField, gridBagConstraints);

    // -------------------------------
    // Secondary IP Text Field
    // -------------------------------
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_secondaryIPTextField, gridBagConstraints);

    // -------------------------------
    // Shared Secret Label
    // -------------------------------
    m_sharedSecretLabel.setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_SharedSecret") + ":"); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_sharedSecretLabel, gridBagConstraints);

    // -------------------------------
    // Primary Shared Secret Text Field
    // -------------------------------
    m_primarySharedSecretTextField.setText(" "); // NOI18N
    // The text set just above is a single space, not an empty string, so getText() on this field
    // and on the others seeded the same way returns a one-character string until it is replaced.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Because both value columns have weight 1.0, any width beyond the preferred size is split
    // evenly between the primary and secondary fields.
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_primarySharedSecretTextField, gridBagConstraints);

    // -------------------------------
    // Secondary Shared Secret Text Field
    // -------------------------------
    m_secondarySharedSecretTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_secondarySharedSecretTextField, gridBagConstraints);

    // -------------------------------
    // Access Right Label
    // -------------------------------
    m_accessRightsLabel.setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_AccessRightsId") + ":"); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_accessRightsLabel, gridBagConstraints);

    // -------------------------------
    // Primary Access Right Text Field
    // -------------------------------
    m_primaryAccessRightsTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_primaryAccessRightsTextField, gridBagConstraints);

    // -------------------------------
    // Secondary Access Right Text Field
    // -------------------------------
    m_secondaryAccessRightsTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_secondaryAccessRightsTextField, gridBagConstraints);

    // -------------------------------
    // UDP Port Label
    // -------------------------------
    m_udpPortLabel.setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_UdpPort") + ":"); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_udpPortLabel, gridBagConstraints);

    // -------------------------------
    // Primary UDP Port Text Field
    // -------------------------------
    gridBagConstraints = new GridBagConstraints();
    // This field is added with no initial text, unlike its secondary counterpart below, so it
    // starts empty.
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_primaryUDPPortTextField, gridBagConstraints);

    // Secondary UDP Port Text Field
    m_secondaryUDPPortTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_secondaryUDPPortTextField, gridBagConstraints);

    // -------------------------------
    // Timeout Label
    // -------------------------------
    m_timeoutLabel.setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_TimeOut") + ":"); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_timeoutLabel, gridBagConstraints);

    // -------------------------------
    // Primary Timeout Text Field
    // -------------------------------
    m_primaryTimeoutTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_primaryTimeoutTextField, gridBagConstraints);

    // -------------------------------
    // Secondary Timeout Text Field
    // -------------------------------
    m_secondaryTimeoutTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_secondaryTimeoutTextField, gridBagConstraints);

    // -------------------------------
    // Retry Count Label
    // -------------------------------
    m_retryLable
        .setText(m_controller.getAmpController().getResource("RadiusOptionsPanel_RetryCount") + ":"); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_retryLable, gridBagConstraints);

    // -------------------------------
    // Primary Retry Count Text Field
    // -------------------------------
    m_primaryRetryTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    this.add(m_primaryRetryTextField, gridBagConstraints);

    // -------------------------------
    // Secondary Retry Count Text Field
    // -------------------------------
    m_secondaryRetryTextField.setText(" "); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
    // As the last REMAINDER cell, this field closes the sixth field row, so the finished grid is
    // seven rows by three columns, counting the header.
    this.add(m_secondaryRetryTextField, gridBagConstraints);
  }

  /**
   * Each getter returns the widget itself, not its text, so callers read and set the value
   * directly on the panel's component.
   */
  public JTextFieldIPAddress getPrimaryIPTextField() {
    return m_primaryIPTextField;
  }

  public JTextFieldIPAddress getSecondaryIPTextField() {
    return m_secondaryIPTextField;
  }

  public JTextField getPrimarySharedSecretTextField() {
    return m_primarySharedSecretTextField;
  }

  public JTextField getSecondarySharedSecretTextField() {
    return m_secondarySharedSecretTextField;
  }

  public JTextField getPrimaryAccessRightsTextField() {
    return m_primaryAccessRightsTextField;
  }

  public JTextField getSecondaryAccessRightsTextField() {
    return m_secondaryAccessRightsTextField;
  }

  /**
   * The panel does no parsing or range check on any field, so text typed here reaches callers
   * exactly as entered.
   */
  public JTextField getPrimaryUDPPortTextField() {
    return m_primaryUDPPortTextField;
  }

  public JTextField getSecondaryUDPPortTextField() {
    return m_secondaryUDPPortTextField;
  }

  public JTextField getPrimaryTimeoutTextField() {
    return m_primaryTimeoutTextField;
  }

  public JTextField getSecondaryTimeoutTextField() {
    return m_secondaryTimeoutTextField;
  }

  /**
   * This is the primary field of the retry count row, the last row of the grid.
   */
  public JTextField getPrimaryRetryCountTextField() {
    return m_primaryRetryTextField;
  }

  public JTextField getSecondaryRetryCountTextField() {
    return m_secondaryRetryTextField;
  }

  /**
   * The field is protected, so subclasses reach the same controller that initComponents uses for
   * every label's text.
   */
  protected RadiusController m_controller;

  /**
   * The same width applies to all twelve text fields, so changing it widens or narrows both value
   * columns together.
   */
  private static final int NUMBER_OF_COLUMNS = 20;

  /**
   * There are eight labels, the two column headings and six row labels. Each gets its text once in
   * initComponents, and nothing in the class updates it later.
   */
  private JLabel m_accessRightsLabel;
  private JLabel m_ipLable;
  private JTextField m_primaryAccessRightsTextField;
  private JLabel m_primaryColumnName;
  private JTextFieldIPAddress m_primaryIPTextField;
  private JTextField m_primaryRetryTextField;
  private JTextField m_primarySharedSecretTextField;
  private JTextField m_primaryTimeoutTextField;
  private JTextField m_primaryUDPPortTextField;
  private JLabel m_retryLable;
  private JTextField m_secondaryAccessRightsTextField;
  private JLabel m_secondaryColumnName;
  private JTextFieldIPAddress m_secondaryIPTextField;
  private JTextField m_secondaryRetryTextField;
  private JTextField m_secondarySharedSecretTextField;
  private JTextField m_secondaryTimeoutTextField;
  private JTextField m_secondaryUDPPortTextField;
  private JLabel m_sharedSecretLabel;
  private JLabel m_timeoutLabel;
  private JLabel m_udpPortLabel;
}
