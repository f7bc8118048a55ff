/*
 * Modal or modeless Swing dialog that collects the settings for opening a session: host address,
 * session type, username, community or password, certificate files, timeout and retries. jbInit
 * builds the grid layout and wires the listeners, and the constructor then seeds the controls and
 * the session-type list. Choosing a session type runs jComboBoxSessionType_actionPerformed, which
 * enables, hides or fills each input to suit that type. Pressing Open validates the inputs in a
 * fixed order and copies them into the public m_ fields, records the host in the optional history
 * model, sets m_bOpenPressed and hides the dialog. Callers read openPressed() and those fields
 * once the dialog is hidden.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.Message;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog for entering the parameters of a new session.
 * 
 */
public class JDialogOpenSession extends JDialogCentered
{
    /**
     * The public m_ fields are the dialog's results, read by the caller once the dialog is hidden.
     * The community, certificate, timeout and retry defaults seed the controls in the constructor.
     * The address default is not copied into the combo box; it is overwritten from the combo box
     * when Open is pressed.
     */
    public String m_szAddress = "192.168.0.50";
    public String m_szUsername = "";
    public String m_szCommunityPassword = "public";
    public int m_nTimeout = 4000;
    public int m_nRetries = 3;
    public int m_nSessionType = SnmpSessionInfo.SESSION_TYPE_SNMP; //0=other, 1=SNMP, 2=ASMP, 3=AIDP
    public boolean m_bSSLConnection = false;
    /**
     * Starts false and is set true only at the end of jButtonOpen_actionPerformed, after every
     * check has passed. Cancel leaves it false, and so does a rejected Open.
     */
    boolean m_bOpenPressed = false;
    /**
     * Certificate paths and passphrase are filled from the inputs only while the certificate
     * fields are enabled (the ASMP-SSL-CERTS type). For every other type an accepted Open clears
     * them to empty strings.
     */
    public String m_szClientCertFile = "";
    public String m_szClientFilePassphrase = "";
    public String m_szCertAuthCertFile = "";

    /**
     * Created on the first Browse click and then shared by both Browse buttons, so the chooser
     * keeps its state between the two.
     */
    private JFileChooser m_jfcFileChooser;
    /**
     * Starts at the JVM working directory and is passed to the chooser when the chooser is
     * created; each approved selection replaces it with the chosen file's parent directory.
     */
    private File m_fBaseDirectory = new File(System.getProperty("user.dir"));
    /**
     * Optional history of host addresses. When it is non-null it becomes the model of the editable
     * host combo box, and each accepted address is inserted at its front and written out.
     */
    private DefaultComboBoxModelStringStore m_HostsHistory = null;

    JPanel panelControls = new JPanel();
    JComboBox jComboBoxHostAddress = new JComboBox();
    JLabel jLabelHostAddress = new JLabel();
    JTextField jTextFieldCommunityPassword = new JTextField();
    /**
     * Shares grid cell (1,3) with jTextFieldCommunityPassword. The session-type handler hides that
     * text field for ASMP-SSL so that this masked field is the one the user sees.
     */
    JPasswordField jPasswordField = new JPasswordField();
    JLabel jLabelCommunityPassword = new JLabel();
    JTextField jTextFieldTimeout = new JTextField();
    JLabel jLabelTimeout = new JLabel();
    JLabel jLabelRetries = new JLabel();
    JTextField jTextFieldRetries = new JTextField();
    JButton jButtonOpen = new JButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JButton jButtonCancel = new JButton();
    JComboBox jComboBoxSessionType = new JComboBox();
    JLabel jLabelSessionType = new JLabel();
    JPanel jPanelButtons = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JLabel jLabelUsername = new JLabel();
    JTextField jTextFieldUsername = new JTextField();
    JLabel jLabelClientCertFile = new JLabel();
    JTextField jTextFieldClientCertFile = new JTextField();
    JLabel jLabelClientFilePassphrase = new JLabel();
    JPasswordField jTextFieldClientFilePassphrase = new JPasswordField();
    JButton jButtonClientCertFile = new JButton();
    JLabel jLabelCertAuthCertFile = new JLabel();
    JTextField jTextFieldCertAuthCertFile = new JTextField();
    JButton jButtonCertAuthCertFile = new JButton();
    JLabel jLabelFiller1 = new JLabel();
    JLabel jLabelFiller2 = new JLabel();

    public JDialogOpenSession(
        Frame p_oParentFrame,
        String p_szTitle,
        boolean p_bIsModal,
        DefaultComboBoxModelStringStore p_HostsHistory)
    {
        // The history must be stored before jbInit runs, because jbInit installs it as the host
        // combo box model.
        super(p_oParentFrame, p_szTitle, p_bIsModal);
        m_HostsHistory = p_HostsHistory;
        try
        {
            // Listeners are attached in jbInit before the combo box items are added below, so the
            // selection changes that follow already reach jComboBoxSessionType_actionPerformed.
            jbInit();
            this.jTextFieldCommunityPassword.setText(m_szCommunityPassword);
            this.jTextFieldClientCertFile.setText(m_szClientCertFile);
            this.jTextFieldClientFilePassphrase.setText("");
            this.jTextFieldCertAuthCertFile.setText(m_szCertAuthCertFile);
            this.jTextFieldTimeout.setText(Integer.toString(m_nTimeout));
            this.jTextFieldRetries.setText(Integer.toString(m_nRetries));
            // Adding the first item to the empty list selects it. The item strings here must match
            // those compared in jComboBoxSessionType_actionPerformed and
            // jButtonOpen_actionPerformed.
            this.jComboBoxSessionType.addItem("SNMP");
            this.jComboBoxSessionType.addItem("AIDP");
            this.jComboBoxSessionType.addItem("ASMP-ANONYMOUS");
            this.jComboBoxSessionType.addItem("ASMP-SSL");
            this.jComboBoxSessionType.addItem("ASMP-SSL-CERTS");
            // setSelectedItem notifies the action listener, so the SNMP field states (username
            // disabled, Community label, "public", certificate fields off) are applied before the
            // dialog is sized.
            this.jComboBoxSessionType.setSelectedItem("SNMP");
            // pack runs after all items and texts are set, so the fixed, non-resizable size fits
            // the final contents.
            pack();
            // With Open as the default button, pressing Enter in the dialog triggers the same
            // validation as clicking Open.
            this.getRootPane().setDefaultButton(jButtonOpen);
            jButtonOpen.requestFocus();
        }
        catch (Exception ex)
        {
            // Any exception from the setup is only printed, and the constructor still returns the
            // dialog as far as it was built.
            ex.printStackTrace();
        }
    }

    public JDialogOpenSession()
    {
        // With no owner frame and no history model, no host history is read or written.
        this(null, "", false, null);
    }

    /**
     * Builds the whole component tree: panelControls in content row 0 holds label and input pairs
     * in grid rows 0 to 9, and jPanelButtons in content row 1 holds Open and Cancel. The five
     * listeners attached here forward each event to the matching handler method.
     */
    void jbInit() throws Exception
    {
        panelControls.setLayout(gridBagLayout1);
        jLabelHostAddress.setText("Host Address:");
        jLabelCommunityPassword.setText("Community:");
        jLabelTimeout.setText("Timeout:");
        jLabelRetries.setText("Retries:");
        jButtonOpen.setText("Open");
        jButtonOpen.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonOpen_actionPerformed(e);
            }
        });
        getContentPane().setLayout(gridBagLayout3);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Editable, so the user can type an address that is not yet in the history.
        jComboBoxHostAddress.setEditable(true);
        if (m_HostsHistory != null)
        {
            // Sharing the model makes earlier addresses selectable, and it lets the insert in
            // jButtonOpen_actionPerformed show up in the list directly.
            jComboBoxHostAddress.setModel(m_HostsHistory);
        }
        jLabelSessionType.setText("Session Type:");
        jPanelButtons.setLayout(gridBagLayout2);
        setResizable(false);
        setTitle("Open Session");
        jLabelUsername.setText("Username:");
        jComboBoxSessionType.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jComboBoxSessionType_actionPerformed(e);
            }
        });
        jLabelClientCertFile.setText("Client Certificate File:");
        jButtonClientCertFile.setText("Browse...");
        jLabelClientFilePassphrase.setText("Client Certificate File Passphrase:");
        jLabelCertAuthCertFile.setText("CA Certificate File:");
        jButtonCertAuthCertFile.setText("Browse...");
        panelControls.setBorder(BorderFactory.createEtchedBorder());
        // The blank filler labels occupy columns 2 and 3 of the retries row. Their width and
        // horizontal weight keep the single-column timeout and retries fields narrower than the
        // wider inputs above them.
        jLabelFiller1.setText("               ");
        jLabelFiller2.setText("               ");

        jButtonClientCertFile.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonClientCertFile_actionPerformed(e);
                }
            });
        jButtonCertAuthCertFile.addActionListener(
            new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jButtonCertAuthCertFile_actionPerformed(e);
                }
            });

        // Both panels take weight 1.0 in both directions and fill their cells, so they share any
        // extra space in the content pane.
        getContentPane().add(
            panelControls,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelHostAddress,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jComboBoxHostAddress,
            new GridBagConstraints(
                1,
                0,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelSessionType,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jComboBoxSessionType,
            new GridBagConstraints(
                1,
                1,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelUsername,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jTextFieldUsername,
            new GridBagConstraints(
                1,
                2,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelCommunityPassword,
            new GridBagConstraints(
                0,
                3,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jTextFieldCommunityPassword,
            new GridBagConstraints(
                1,
                3,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        // Same constraints as jTextFieldCommunityPassword, so the two inputs overlap in one cell.
        // Which one is read on Open depends on whether the text field is visible and enabled.
        panelControls.add(
            jPasswordField,
            new GridBagConstraints(
                1,
                3,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelClientCertFile,
            new GridBagConstraints(
                0,
                4,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        // The certificate path spans three columns (1 to 3), leaving the next column for its
        // Browse button.
        panelControls.add(
            jTextFieldClientCertFile,
            new GridBagConstraints(
                1,
                4,
                3,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        // A gridx of -1 is GridBagConstraints.RELATIVE, which puts the button just after the
        // previously added component in this row, here column 4.
        panelControls.add(
            jButtonClientCertFile,
            new GridBagConstraints(
                -1,
                4,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(12, 0, 0, 12),
                0,
                0));

        panelControls.add(
            jLabelClientFilePassphrase,
            new GridBagConstraints(
                0,
                5,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jTextFieldClientFilePassphrase,
            new GridBagConstraints(
                1,
                5,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));

        panelControls.add(
            jLabelCertAuthCertFile,
            new GridBagConstraints(
                0,
                7,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jTextFieldCertAuthCertFile,
            new GridBagConstraints(
                1,
                7,
                3,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));

        // RELATIVE placement again, so this Browse button lands after the three-column CA path
        // field in row 7.
        panelControls.add(
            jButtonCertAuthCertFile,
            new GridBagConstraints(
                -1,
                7,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(12, 0, 0, 12),
                0,
                0));

        panelControls.add(
            jLabelTimeout,
            new GridBagConstraints(
                0,
                8,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jTextFieldTimeout,
            new GridBagConstraints(
                1,
                8,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelRetries,
            new GridBagConstraints(
                0,
                9,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jTextFieldRetries,
            new GridBagConstraints(
                1,
                9,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 0, 12, 12),
                0,
                0));
        panelControls.add(
            jLabelFiller1,
            new GridBagConstraints(
                2,
                9,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 0, 12),
                0,
                0));
        panelControls.add(
            jLabelFiller2,
            new GridBagConstraints(
                3,
                9,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(12, 12, 0, 12),
                0,
                0));

        getContentPane().add(
            jPanelButtons,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0),
                0,
                0));
        // Open has horizontal weight 0.5 and EAST anchor, so extra width goes to its cell and both
        // buttons stay pushed to the right edge.
        jPanelButtons.add(
            jButtonOpen,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.5,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(12, 12, 12, 12),
                0,
                0));
        jPanelButtons.add(
            jButtonCancel,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(12, 0, 12, 12),
                0,
                0));
    }

    /**
     * Reads the inputs into the result fields and checks them in this order: address, certificate
     * files, timeout, retries. The first failure shows a message, focuses the offending control
     * and returns with m_bOpenPressed still false. Address, community and username are assigned
     * before any check, so a rejected attempt still changes those public fields.
     */
    void jButtonOpen_actionPerformed(ActionEvent e)
    {
        // The host combo box is editable, so the selected item is the typed or chosen text, cast
        // to String.
        m_szAddress = (String)jComboBoxHostAddress.getSelectedItem();
        // The plain community text field is read only while it is both visible and enabled, which
        // the session-type handler allows only for SNMP. Every other type reads the masked
        // password field instead.
        if (jTextFieldCommunityPassword.isVisible()
            && jTextFieldCommunityPassword.isEnabled())
        {
            m_szCommunityPassword = jTextFieldCommunityPassword.getText();
        }
        else
        {
            m_szCommunityPassword = new String(jPasswordField.getPassword());
        }
        // The username field is enabled only for ASMP-SSL, so any other type stores an empty
        // username rather than the "N/A" placeholder.
        if (jTextFieldUsername.isEnabled())
        {
        	m_szUsername = jTextFieldUsername.getText();
        }
        else
        {
        	m_szUsername = "";
        }
        // An empty address is rejected before the format check. Both checks show the same message.
        if (m_szAddress.length() == 0)
        {
            Message.show(getParent(), "The Host Address entered is invalid");
            jComboBoxHostAddress.requestFocus();
            return;
        }
        // The address must also pass IpAddress.isValid, otherwise the dialog stays open with focus
        // back on the host box.
        if (!IpAddress.isValid(m_szAddress))
        {
            Message.show(getParent(), "The Host Address entered is invalid");
            jComboBoxHostAddress.requestFocus();
            return;
        }
        // The certificate inputs are enabled only for ASMP-SSL-CERTS, so their "N/A" placeholders
        // are never copied into the results.
        if (jTextFieldClientCertFile.isEnabled())
        {
            m_szClientCertFile = jTextFieldClientCertFile.getText();
            m_szClientFilePassphrase =
                new String(jTextFieldClientFilePassphrase.getPassword());
            m_szCertAuthCertFile = jTextFieldCertAuthCertFile.getText();
            // At least one certificate path is required. A client path of "" together with a CA
            // path of "ca.pem" is accepted, while two empty paths are rejected. The passphrase is
            // not checked.
            if( m_szClientCertFile.length() == 0 &&
                m_szCertAuthCertFile.length() == 0 )
            {
                Message.show(
                    getParent(),
                    "Please enter either a client or CA certificate file.");
                jTextFieldClientCertFile.requestFocus();
                return;
            }
        } else
        {
            m_szClientCertFile = "";
            m_szClientFilePassphrase = "";
            m_szCertAuthCertFile = "";
        }
        // Integer.parseInt throws NumberFormatException on empty or non-numeric text such as "4s",
        // which is reported as not numeric.
        try
        {
            m_nTimeout = Integer.parseInt(jTextFieldTimeout.getText());
        }
        catch (NumberFormatException nfe)
        {
            Message.show(
                getParent(),
                "The Timeout value entered is invalid\nReason: The value is not numeric");
            jTextFieldTimeout.requestFocus();
            return;
        }
        // Accepted range is 1 to 300000 inclusive: "4000" passes, while "0" or "300001" are
        // rejected with the range message.
        if (m_nTimeout <= 0 || m_nTimeout > 300000)
        {
            Message.show(
                getParent(),
                "The Timeout value entered is invalid\nReason: The value should be from 1 - 300000");
            jTextFieldTimeout.requestFocus();
            return;
        }
        try
        {
            m_nRetries = Integer.parseInt(jTextFieldRetries.getText());
        }
        catch (NumberFormatException nfe)
        {
            Message.show(
                getParent(),
                "The Retry value entered is invalid\nReason: The value is not numeric");
            jTextFieldRetries.requestFocus();
            return;
        }
        // Accepted range is 1 to 500 inclusive: "3" passes, "0" and "501" do not.
        if (m_nRetries <= 0 || m_nRetries > 500)
        {
            Message.show(
                getParent(),
                "The Retry value entered is invalid\nReason: The value should be from 1 - 500");
            jTextFieldRetries.requestFocus();
            return;
        }
        // Maps the selected label to a session constant, ignoring case. Two labels map to ASMP and
        // differ only in m_bSSLConnection. The SNMP and AIDP branches leave m_bSSLConnection as it
        // was, and a label matching none of them gives SESSION_TYPE_NONE.
        String szSessionTypeSelection =
            (String)jComboBoxSessionType.getSelectedItem();
        if (szSessionTypeSelection.equalsIgnoreCase("AIDP"))
        {
            m_nSessionType = SnmpSessionInfo.SESSION_TYPE_AIDP;
        }
        else if (szSessionTypeSelection.equalsIgnoreCase("ASMP-ANONYMOUS"))
        {
            m_nSessionType = SnmpSessionInfo.SESSION_TYPE_ASMP;
            m_bSSLConnection = false;
        }
        else if (
            szSessionTypeSelection.equalsIgnoreCase("ASMP-SSL")
                || szSessionTypeSelection.equalsIgnoreCase("ASMP-SSL-CERTS"))
        {
            // ASMP-SSL and ASMP-SSL-CERTS produce the same type and SSL flag; whether certificates
            // were supplied is visible only through the certificate fields filled earlier.
            m_nSessionType = SnmpSessionInfo.SESSION_TYPE_ASMP;
            m_bSSLConnection = true;
        }
        else if (szSessionTypeSelection.equalsIgnoreCase("SNMP"))
        {
            m_nSessionType = SnmpSessionInfo.SESSION_TYPE_SNMP;
        }
        else
        {
            m_nSessionType = SnmpSessionInfo.SESSION_TYPE_NONE;
        }
        // History is updated only after every check has passed, so rejected addresses are never
        // stored.
        if (m_HostsHistory != null)
        {
            // Index 0 puts the accepted address at the front of the model the host combo box
            // shows.
            m_HostsHistory.insertElementAt(m_szAddress, 0);
            try
            {
                // A failed write is reported to the user and logged, but it does not stop the
                // Open: the session settings are still accepted below.
                m_HostsHistory.write();
            }
            catch (java.io.IOException ioe)
            {
                JOptionPaneFixedSize.showMessageDialog(
                    this,
                    "Unable to write Host storage file.",
                    "Error Message",
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                Trace.logError(
                    "JDialogOpenSession:jButtonOpen_actionPerformed",
                    "Problem writing Host History.");
            }
        }
        // Set last, so openPressed() returns true only when every result field has been filled
        // from valid input.
        m_bOpenPressed = true;
        // Hiding the dialog ends the blocking show when the dialog is modal. The caller then
        // checks openPressed().
        hide();
    }

    /**
     * Lets the caller tell an accepted Open from Cancel or a closed window once the dialog is
     * hidden.
     */
    boolean openPressed()
    {
        return m_bOpenPressed;
    }

    /**
     * Hides the dialog without touching m_bOpenPressed. The result fields keep whatever an earlier
     * rejected Open attempt wrote into them.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        hide();
    }

    /**
     * Centres the dialog on its parent each time it is shown. For a parent at x=100 with width 800
     * and a dialog 400 wide, x becomes 100 + (800 - 400) / 2 = 300, and y is worked out the same
     * way.
     */
    public void setVisible(boolean b)
    {
        if (b)
        {
            Rectangle rectParent = getParent().getBounds();
            Rectangle rectBounds = getBounds();
            setLocation(
                rectParent.x + (rectParent.width - rectBounds.width) / 2,
                rectParent.y + (rectParent.height - rectBounds.height) / 2);
        }
        super.setVisible(b);
    }

    /**
     * Applies the input state for the chosen session type. Each branch sets the username,
     * community or password, both certificate paths, the passphrase and the Browse buttons, so the
     * result does not depend on the previous selection. A label matching no branch changes
     * nothing.
     */
    void jComboBoxSessionType_actionPerformed(ActionEvent e)
    {
        String szSessionType = (String)jComboBoxSessionType.getSelectedItem();
        // ASMP-SSL is the only type with an editable username. It hides the plain community field
        // so that the masked password field sharing its cell is shown, and it clears that field.
        if (szSessionType.equalsIgnoreCase("ASMP-SSL"))
        {
            jTextFieldUsername.setEnabled(true);
            jTextFieldUsername.setEditable(true);
            jTextFieldUsername.setText("");
            jLabelCommunityPassword.setText("Password:");
            jTextFieldCommunityPassword.setVisible(false);
            jPasswordField.setText("");
            jTextFieldClientCertFile.setEnabled(false);
            jTextFieldClientCertFile.setEditable(false);
            // "N/A" fills disabled inputs for display only; jButtonOpen_actionPerformed skips
            // disabled inputs, so the placeholder never becomes a result.
            jTextFieldClientCertFile.setText("N/A");
            jButtonClientCertFile.setEnabled(false);
            jTextFieldClientFilePassphrase.setEnabled(false);
            jTextFieldClientFilePassphrase.setEditable(false);
            jTextFieldClientFilePassphrase.setText("N/A");
            jTextFieldCertAuthCertFile.setEnabled(false);
            jTextFieldCertAuthCertFile.setEditable(false);
            jTextFieldCertAuthCertFile.setText("N/A");
            jButtonCertAuthCertFile.setEnabled(false);
        } else if (szSessionType.equalsIgnoreCase("ASMP-SSL-CERTS"))
        {
            // Certificate mode: username and community are shown as "N/A" and disabled. Since the
            // community text field is then disabled, Open reads the masked password field, which
            // this branch does not clear.
            jTextFieldUsername.setEnabled(false);
            jTextFieldUsername.setEditable(false);
            jTextFieldUsername.setText("N/A");
            jLabelCommunityPassword.setText("Password:");
            jTextFieldCommunityPassword.setVisible(true);
            jTextFieldCommunityPassword.setEnabled(false);
            jTextFieldCommunityPassword.setEditable(false);
            jTextFieldCommunityPassword.setText("N/A");
            
            jTextFieldClientCertFile.setEnabled(true);
            jTextFieldClientCertFile.setEditable(true);
            // Restores the paths from the last accepted Open. These are empty unless that Open
            // used certificates, because the other types clear them.
            jTextFieldClientCertFile.setText(this.m_szClientCertFile);
            jButtonClientCertFile.setEnabled(true);
            jTextFieldClientFilePassphrase.setEnabled(true);
            jTextFieldClientFilePassphrase.setEditable(true);
            // The passphrase always starts empty here, even when a path is restored, so it must be
            // typed again on each selection.
            jTextFieldClientFilePassphrase.setText("");
            
            jTextFieldCertAuthCertFile.setEnabled(true);
            jTextFieldCertAuthCertFile.setEditable(true);
            jTextFieldCertAuthCertFile.setText(this.m_szCertAuthCertFile);
            jButtonCertAuthCertFile.setEnabled(true);
        } else if (szSessionType.equalsIgnoreCase("ASMP-ANONYMOUS"))
        {
           // ASMP-ANONYMOUS and AIDP set the same input state and differ only in the session type
           // chosen on Open.
           jTextFieldUsername.setEnabled(false);
           jTextFieldUsername.setEditable(false);
           jTextFieldUsername.setText("N/A");
           jLabelCommunityPassword.setText("Password:");
           jTextFieldCommunityPassword.setVisible(true);
           jTextFieldCommunityPassword.setEnabled(false);
           jTextFieldCommunityPassword.setEditable(false);
           jTextFieldCommunityPassword.setText("N/A");
           jTextFieldClientCertFile.setEnabled(false);
           jTextFieldClientCertFile.setEditable(false);
           jTextFieldClientCertFile.setText("N/A");
           jButtonClientCertFile.setEnabled(false);
           jTextFieldClientFilePassphrase.setEnabled(false);
           jTextFieldClientFilePassphrase.setEditable(false);
           jTextFieldClientFilePassphrase.setText("");
           jTextFieldCertAuthCertFile.setEnabled(false);
           jTextFieldCertAuthCertFile.setEditable(false);
           jTextFieldCertAuthCertFile.setText("N/A");
           jButtonCertAuthCertFile.setEnabled(false);
        } else if (szSessionType.equalsIgnoreCase("AIDP"))
        {
           jTextFieldUsername.setEnabled(false);
           jTextFieldUsername.setEditable(false);
           jTextFieldUsername.setText("N/A");
           jLabelCommunityPassword.setText("Password:");
           jTextFieldCommunityPassword.setVisible(true);
           jTextFieldCommunityPassword.setEnabled(false);
           jTextFieldCommunityPassword.setEditable(false);
           jTextFieldCommunityPassword.setText("N/A");
           jTextFieldClientCertFile.setEnabled(false);
           jTextFieldClientCertFile.setEditable(false);
           jTextFieldClientCertFile.setText("N/A");
           jButtonClientCertFile.setEnabled(false);
           jTextFieldClientFilePassphrase.setEnabled(false);
           jTextFieldClientFilePassphrase.setEditable(false);
           jTextFieldClientFilePassphrase.setText("");
           jTextFieldCertAuthCertFile.setEnabled(false);
           jTextFieldCertAuthCertFile.setEditable(false);
           jTextFieldCertAuthCertFile.setText("N/A");
           jButtonCertAuthCertFile.setEnabled(false);
        } else if (szSessionType.equalsIgnoreCase("SNMP"))
        {
           // SNMP is the only type whose plain community field is visible and enabled, so Open
           // reads its text rather than the masked field.
           jTextFieldUsername.setEnabled(false);
           jTextFieldUsername.setEditable(false);
           jTextFieldUsername.setText("N/A");
           jLabelCommunityPassword.setText("Community:");
           jTextFieldCommunityPassword.setVisible(true);
           jTextFieldCommunityPassword.setEnabled(true);
           jTextFieldCommunityPassword.setEditable(true);
           // Switching back to SNMP always resets the community to "public", discarding any text
           // typed earlier.
           jTextFieldCommunityPassword.setText("public");
           jTextFieldClientCertFile.setEnabled(false);
           jTextFieldClientCertFile.setEditable(false);
           jTextFieldClientCertFile.setText("N/A");
           jButtonClientCertFile.setEnabled(false);
           jTextFieldClientFilePassphrase.setEnabled(false);
           jTextFieldClientFilePassphrase.setEditable(false);
           jTextFieldClientFilePassphrase.setText("");
           jTextFieldCertAuthCertFile.setEnabled(false);
           jTextFieldCertAuthCertFile.setEditable(false);
           jTextFieldCertAuthCertFile.setText("N/A");
           jButtonCertAuthCertFile.setEnabled(false);
        }
    }

    /**
     * The client certificate file selector
     * @param e
     */
    void jButtonClientCertFile_actionPerformed(ActionEvent e)
    {
        // Show the wait cursor while the dialog is generated.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Create the dialog, set the size so there is room for Swing's
        // extras (e.g. icons), and display it.
        if (m_jfcFileChooser == null)
        {
            // The chooser is built once and reused by both Browse buttons, so m_fBaseDirectory
            // only affects where it starts on first creation.
            m_jfcFileChooser = new JFileChooser(m_fBaseDirectory);
        }
        // Sets the chooser's preferred size to what its own layout manager computes for its
        // current contents.
        Dimension dimensionChooser =
            m_jfcFileChooser.getLayout().preferredLayoutSize(m_jfcFileChooser);
        m_jfcFileChooser.setPreferredSize(dimensionChooser);
        // Restore the default cursor now the dialog is generated.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // showOpenDialog blocks until the user approves or cancels; on cancel the path field keeps
        // its previous text.
        if (m_jfcFileChooser.showOpenDialog(this)
            == JFileChooser.APPROVE_OPTION)
        {
            // User selected a file. Get the file's path.
            File f = m_jfcFileChooser.getSelectedFile();
            // The full path of the chosen file goes into the field that Open reads while
            // certificate mode is active.
            this.jTextFieldClientCertFile.setText(f.getPath());
            // Save the directory as the new base. The next time this file
            // selector is called, it will start from the same location.
            m_fBaseDirectory = f.getParentFile();
            // The button is already enabled whenever this handler can run, since a disabled button
            // fires no action.
            this.jButtonClientCertFile.setEnabled(true);
        }
        // Focus goes back to the path field whether or not a file was chosen.
        jTextFieldClientCertFile.requestFocus();
    }

    /**
     * The CA certificate file selector
     * @param e
     */
    void jButtonCertAuthCertFile_actionPerformed(ActionEvent e)
    {
        // Show the wait cursor while the dialog is generated.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Create the dialog, set the size so there is room for Swing's
        // extras (e.g. icons), and display it.
        if (m_jfcFileChooser == null)
        {
            // Same shared, lazily created chooser as the client-certificate handler.
            m_jfcFileChooser = new JFileChooser(m_fBaseDirectory);
        }
        // Applies the layout's computed preferred size to the chooser before it is shown, as in
        // the client handler.
        Dimension dimensionChooser =
            m_jfcFileChooser.getLayout().preferredLayoutSize(m_jfcFileChooser);
        m_jfcFileChooser.setPreferredSize(dimensionChooser);
        // Show our file dialog.
        int iFileDialogResponse = m_jfcFileChooser.showOpenDialog(this);
        // Restore the default cursor now the dialog is generated.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // If user selected a file, save the pathname.
        if (iFileDialogResponse == JFileChooser.APPROVE_OPTION)
        {
            // User selected a file. Get the file's path.
            File f = m_jfcFileChooser.getSelectedFile();
            // The chosen CA path is stored in the field that Open copies into
            // m_szCertAuthCertFile. Here the wait cursor stays set on this dialog until the
            // chooser closes.
            this.jTextFieldCertAuthCertFile.setText(f.getPath());
            // Save the directory as the new base. The next time this file
            // selector is called, it will start from the same location.
            m_fBaseDirectory = f.getParentFile();
            // The button is already enabled whenever this handler can run, since a disabled button
            // fires no action.
            this.jButtonCertAuthCertFile.setEnabled(true);
        }
        // Focus goes back to the CA path field whether or not a file was approved.
        jTextFieldCertAuthCertFile.requestFocus();
    }
}
