/*
 * Lets the user pick a PEM certificate file, shows its subject, issuer, serial number,
 * fingerprints and validity dates, and then uploads it to an appliance and asks the appliance to
 * load it over SNMP. Browse opens the chooser and calls displayCertificate, which parses the file.
 * Only when that parse succeeds does Browse record m_certificateFile and enable Send. Send wraps
 * that file in a progress-monitoring stream and starts a worker thread. The worker copies the
 * bytes, sets the load objects, polls the load status every two seconds, reports the result, and
 * after a success checks whether NTP is enabled. The chooser is built on a background thread by
 * the controller constructor and must exist before Browse is clicked, so Browse stays disabled
 * until then.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSizeConstrained;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.mindbright.jca.security.cert.CertificateEncodingException;
import com.mindbright.security.x509.X509Certificate;
import com.mindbright.ssh2.SSH2KeyFingerprint;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * This class is used to guide a user through the SNMP actions necessary to
 * upload a security certificate as well as show the certificate details of the
 * file the user selects.
 */
public class JDialogSendCert extends JDialogCentered {
    public static final String CNAME = "JDialogSendCert";
    /**
     * Resource manager shared by every instance; the captions and message texts of the dialog are
     * looked up from it by key.
     */
    protected static final ResourceManager m_res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
    /**
     * Context string passed to every Trace log call in this class, so its log lines can be
     * grouped.
     */
    public static final String TRACE_CONTEXT = "Send Certificate Dialog";
    private static final Integer DISABLED = new Integer(1);
    /**
     * The worker compares the first NTP value read after a successful load with this Integer. Any
     * other value, including DISABLED, brings up the NTP warning.
     */
    private static final Integer ENABLED = new Integer(2);

    // the AmpControllerAvr
    AmpControllerAvr m_acController;

    /*
     * This file chooser is to be used only if the user wants to use the file
     * chooser dialog to select a certificate.
     */
    protected JFileChooser m_jfcFileChooser = null;

    /**
     * Start directory for browsing. Browse updates it to the parent of each chosen file. The
     * chooser reads it only once, when the constructor thread creates it, and at that point the
     * field is still null, so the chooser opens in its default directory.
     */
    protected File m_fBaseDirectory;

    // Certificate file to be sent.
    private File m_certificateFile = null;

    /**
     * Built anew on every Send from m_certificateFile. The worker thread reads it through
     * AvrSnmpHelper.sendFile and closes it on success, on IOException and on user cancel.
     */
    private InputStream m_certificateStream = null;
    /**
     * Explicit reference to the dialog for the anonymous Runnables and Thread subclasses, which
     * pass it to Message.show as the parent window.
     */
    private JDialogSendCert m_this = this;
    /**
     * Text of the last load result. It is written on the worker thread and copied into a final
     * local before being handed to the event thread.
     */
    private String m_loadResult = "";

    /**
     * Remote name used both for the upload and as the dsLoadFileName value. The two must match, so
     * the appliance loads exactly the file that was just copied.
     */
    private final String m_szCertFileName = "cacert.pem";

    //Buttons
    private JButton m_jbBrowse, m_jbClose, m_jbHelp, m_jbSend;

    //Panels
    private JPanel m_jpButtonPanel;
    /**
     * Size-constrained panels holding the file row, the details grid and the button strip.
     */
    private JPanelSizeConstrained jpscCertificateDetails, jpscCertificateFile, jspcButtons;
    /**
     * Created lazily on the first Send and reused by later sends, so its settings are reset before
     * each use.
     */
    private JDialogProgress m_jdpProgress;

    //Labels
    private JLabel m_jlMD5, m_jlSHA, m_jlSerialNum, m_jlSubject, jLabel2, jlFiller, jlIssuer, jlUntil, jlValidity;
    /**
     * Read-only text fields. displayCertificate fills them and clearCertificateDetails blanks
     * them.
     */
    private JTextFieldValtarex m_jtBubbleBabble, m_jtFileText, m_jtIssuer, m_jtMD5, m_jtSerialNum, m_jtSubject,
            m_jtValidityFrom, m_jtValidityTo;

    /**
     * Creates new form JDialogSendCert
     */
    public JDialogSendCert(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        // Send starts disabled and is enabled only by a Browse whose file passes
        // displayCertificate.
        m_jbSend.setEnabled(false);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Builds the whole form. The content pane is one GridBag column: row 0 is the file panel,
        // row 1 the details panel, row 2 the button strip, row 3 m_jpButtonPanel. All components
        // are created first so the later layout code can refer to any of them.
        m_jpButtonPanel = new JPanel();
        jpscCertificateFile = new JPanelSizeConstrained();
        jLabel2 = new JLabel();
        m_jbBrowse = new JButton();
        m_jtFileText = new JTextFieldValtarex();
        jpscCertificateDetails = new JPanelSizeConstrained();
        m_jtSubject = new JTextFieldValtarex();
        m_jlSubject = new JLabel();
        jlValidity = new JLabel();
        m_jlSerialNum = new JLabel();
        m_jlSHA = new JLabel();
        m_jlMD5 = new JLabel();
        m_jtIssuer = new JTextFieldValtarex();
        jlIssuer = new JLabel();
        m_jtSerialNum = new JTextFieldValtarex();
        m_jtBubbleBabble = new JTextFieldValtarex();
        m_jtMD5 = new JTextFieldValtarex();
        m_jtValidityFrom = new JTextFieldValtarex();
        jlUntil = new JLabel();
        m_jtValidityTo = new JTextFieldValtarex();
        jspcButtons = new JPanelSizeConstrained();
        m_jbSend = new JButton();
        m_jbClose = new JButton();
        m_jbHelp = new JButton();
        jlFiller = new JLabel();
        GridBagConstraints gridBagConstraints;

        getContentPane().setLayout(new GridBagLayout());

        // Disposing on close gives the window close box the same effect as the Close button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        m_jpButtonPanel.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // Row 3 of the content pane, under the Send/Close/Help strip.
        getContentPane().add(m_jpButtonPanel, gridBagConstraints);

        jpscCertificateFile.setLayout(new GridBagLayout());

        // Titled border whose caption comes from the shared resource manager.
        jpscCertificateFile.setBorder(new TitledBorder(m_res.getString("JDialogSendCert_CertificateFileLabel")));
        jpscCertificateFile.setDoubleBuffered(false);
        jpscCertificateFile.setMaximumSize(new Dimension(Integer.MAX_VALUE, 70));
        jpscCertificateFile.setMinimumSize(new Dimension(200, 100));
        jpscCertificateFile.setPreferredSize(new Dimension(850, 90));
        // This caption is read straight from the ResourceBundle rather than through m_res; both
        // name the same Res base bundle.
        jLabel2.setText(ResourceBundle.getBundle("com/valtarex/avworks/nmm/avr/Res").getString(
                "JDialogSendCert_FileLabel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateFile.add(jLabel2, gridBagConstraints);

        m_jbBrowse.setText(m_res.getString("JDialogSendCert_Browse"));
        // Routes Browse clicks to m_jbBrowseActionPerformed, which depends on the file chooser
        // already having been created.
        m_jbBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jbBrowseActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        // Browse sits in column 2 with no fill. The path field in column 1 has weight 1.0, so it
        // takes the extra width.
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 15, 5, 15);
        jpscCertificateFile.add(m_jbBrowse, gridBagConstraints);

        // Not editable, so the path can only change through Browse. It shows the chosen path even
        // when the file fails to parse.
        m_jtFileText.setEditable(false);
        m_jtFileText.setMinimumSize(new Dimension(300, 19));
        m_jtFileText.setPreferredSize(new Dimension(1000, 19));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jpscCertificateFile.add(m_jtFileText, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // File panel in row 0 of the content pane.
        getContentPane().add(jpscCertificateFile, gridBagConstraints);

        // Details grid: column 0 holds the captions and columns 1–3 hold the values, each value
        // spanning three columns. The exception is row 2, where the from date, the "until" caption
        // and the to date take columns 1, 2 and 3.
        jpscCertificateDetails.setLayout(new GridBagLayout());

        jpscCertificateDetails.setBorder(new TitledBorder(m_res.getString("JDialogSendCert_CertificateDetailsLabel")));
        jpscCertificateDetails.setMinimumSize(new Dimension(200, 200));
        jpscCertificateDetails.setPreferredSize(new Dimension(850, 200));
        m_jtSubject.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtSubject, gridBagConstraints);

        m_jlSubject.setText(m_res.getString("JDialogSendCert_Subject"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jlSubject, gridBagConstraints);

        jlValidity.setText(m_res.getString("JDialogSendCert_Validity"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(jlValidity, gridBagConstraints);

        m_jlSerialNum.setText(m_res.getString("JDialogSendCert_Serial"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jlSerialNum, gridBagConstraints);

        // Despite its name, this label carries the bubble babble caption and labels row 4, where
        // m_jtBubbleBabble sits.
        m_jlSHA.setText(m_res.getString("JDialogSendCert_BubbleBabble"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jlSHA, gridBagConstraints);

        m_jlMD5.setText(m_res.getString("JDialogSendCert_MD5"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jlMD5, gridBagConstraints);

        m_jtIssuer.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtIssuer, gridBagConstraints);

        jlIssuer.setText(m_res.getString("JDialogSendCert_Issuer"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(jlIssuer, gridBagConstraints);

        m_jtSerialNum.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtSerialNum, gridBagConstraints);

        m_jtBubbleBabble.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtBubbleBabble, gridBagConstraints);

        m_jtMD5.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtMD5, gridBagConstraints);

        // The validity row splits into the from field in column 1 and the to field in column 3,
        // with jlUntil between them in column 2.
        m_jtValidityFrom.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtValidityFrom, gridBagConstraints);

        jlUntil.setText(m_res.getString("JDialogSendCert_Until"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(jlUntil, gridBagConstraints);

        m_jtValidityTo.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jpscCertificateDetails.add(m_jtValidityTo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // Details panel in row 1 of the content pane.
        getContentPane().add(jpscCertificateDetails, gridBagConstraints);

        // Button strip: jlFiller in column 0 has weight 1.0 and takes all spare width, which
        // pushes the zero-weight Send, Close and Help buttons in columns 1–3 to the right edge.
        jspcButtons.setLayout(new GridBagLayout());

        jspcButtons.setMaximumSize(new Dimension(Integer.MAX_VALUE, 33));
        jspcButtons.setMinimumSize(new Dimension(200, 33));
        jspcButtons.setPreferredSize(new Dimension(850, 33));
        m_jbSend.setText(m_res.getString("JDialogSendCert_Send"));
        // Routes Send clicks to m_jbSendActionPerformed, which starts the upload worker.
        m_jbSend.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jbSendActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jspcButtons.add(m_jbSend, gridBagConstraints);

        m_jbClose.setText(m_res.getString("JDialogSendCert_Close"));
        m_jbClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jbCloseActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jspcButtons.add(m_jbClose, gridBagConstraints);

        m_jbHelp.setText(m_res.getString("JDialogSendCert_Help"));
        m_jbHelp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                m_jbHelpActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        jspcButtons.add(m_jbHelp, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Empty filler label; its only job is to absorb the horizontal space.
        jspcButtons.add(jlFiller, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        // Button strip in row 2 of the content pane.
        getContentPane().add(jspcButtons, gridBagConstraints);
    }

    /**
     * When the help button on this dialog is clicked, this method is called.
     * It brings up the relevant help page.
     *
     * @param evt The action event.
     */
    private void m_jbHelpActionPerformed(java.awt.event.ActionEvent evt) {
        Trace.logInfo(TRACE_CONTEXT, "Handling the Help button action for \"" + getTitle() + "\".");

        ResourceBundle rb = null;
        try {
            Trace.logInfo(TRACE_CONTEXT, "Loading Help.properties resource bundle");
            // The Help bundle is loaded again on each click. A load failure is logged, and the
            // lookup below still runs.
            rb = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
            Trace.logInfo(TRACE_CONTEXT, "Successfully loaded Help.properties");
        } catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, "FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
        }

        // Looks up the page key for this dialog and opens it with the owner cast to JFrame; an
        // owner of any other type raises ClassCastException.
        BrowserHelper.showHelpPage((JFrame) getOwner(), rb.getString("IDH_SEND_SECURITY_CERTIFICATE"));
    }

    /**
     * Sends the certificate to the appliance on a worker thread.
     *
     * @param evt The action event.
     */
    private void m_jbSendActionPerformed(java.awt.event.ActionEvent evt) {
        Trace.logInfo(TRACE_CONTEXT, "Handling the Send button action for \"" + getTitle() + "\".");
        // Builds the progress dialog once, titled from the Manage resource, and keeps it for later
        // sends.
        if (m_jdpProgress == null) {
            String manageTitle = m_res.getString("JDialogSendCert_Manage");
            m_jdpProgress = new JDialogProgress(this, manageTitle);
        }

        // Wrap the certificate file in a progress-monitoring stream.
        try {
            // Wraps the file chosen by the last successful Browse, so each read also advances
            // m_jdpProgress. If this fails, the error is shown on the event thread and the method
            // returns before the progress dialog is ever shown.
            m_certificateStream = new InputStreamProgressMonitoring(m_certificateFile, m_jdpProgress);
        } catch (ExceptionConstructorFailed ex) {
            final String errMsg = ex.getMessage();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    m_jdpProgress.reEnableParent();
                    m_jdpProgress.setVisible(false);
                    Message.show(m_this, errMsg);
                }
            });
            return;
        }

        // Resets the progress bar to 0 and the status text for this run. The dialog is reused, so
        // values from an earlier send would otherwise still show.
        m_jdpProgress.setValue(0);
        String copyingMessage = m_res.getString("JDialogSendCert_Copying_Certificate");
        m_jdpProgress.setStatusMessage(copyingMessage);
        m_jdpProgress.pack();
        m_jdpProgress.checkCancelButton();
        // Cancel is enabled for the copy stage. The worker treats ExceptionUserCancelled from the
        // copy as a quiet abort and shows no message.
        m_jdpProgress.setEnableCancelButton(true);

        // The parent is disabled before the progress dialog appears. Every exit path of the worker
        // calls reEnableParent to undo this.
        m_jdpProgress.disableParent();
        m_jdpProgress.setVisible(true);
        // SNMP traffic and the two-second polling run on this thread so the event thread stays
        // free. Every UI change from here goes through SwingUtilities.
        new Thread() {
            public void run() {
                // Copy the certificate file to the appliance.
                try {
                    // Streams the file over the connection's session, passing its length as the
                    // total size and m_szCertFileName as the remote name.
                    AvrSnmpHelper.sendFile(m_acController.getAsmpConnection().getAsmpSession(), m_certificateStream,
                            m_certificateFile.length(), m_szCertFileName);
                    m_certificateStream.close();
                } catch (IOException ioe) {
                    try {
                        m_certificateStream.close();
                    } catch (IOException ioex) {
                    }
                    final String message = ioe.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                } catch (ExceptionAsmpRequestFailed asmpx) {
                    final String message = asmpx.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                } catch (ExceptionRequestFailed rfx) {
                    final String message = rfx.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                } catch (ExceptionUserCancelled uc) {
                    try {
                        m_certificateStream.close();
                    } catch (java.io.IOException ioex) {
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                        }
                    });
                    return;
                } catch (Exception ex) {
                    final String message = ex.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                }

                // Load the security certificate.
                Object[] installCertObjects = new Object[2];
                Object[] installCertValues = new Object[2];
                installCertObjects[0] = "valtarex.ds.dsManagement.dsServer.dsLoadFileName.0";
                installCertValues[0] = m_szCertFileName;
                installCertObjects[1] = "valtarex.ds.dsManagement.dsServer.dsLoadFileControl.0";
                installCertValues[1] = new Integer(4);
                try {
                    AvrSnmpHelper.set(m_acController.getAsmpConnection(), installCertObjects, installCertValues);

                    // Poll while the load is in progress (status 2).
                    int status = 2;
                    while (status == 2) {
                        Thread.sleep(2000);
                        status = getLoadStatus();
                    }
                    // Status 3 maps to the success text and status 4 to the fail reason read from
                    // the appliance. Any other value leaves an empty message and logs an error.
                    switch (status) {
                    case 3:
                        m_loadResult = m_res.getString("JDialogSendCert_Success");
                        break;
                    case 4:
                        m_loadResult = getLoadFailReason();
                        break;
                    default:
                        m_loadResult = "";
                        Trace.logError(TRACE_CONTEXT, "Received an unexpected load status.");
                    }

                    final String loadResult = m_loadResult;
                    // invokeAndWait holds the worker until the result is shown and the progress
                    // dialog is hidden, so any NTP warning comes after the result message.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            Message.show(m_this, loadResult);
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                        }
                    });

                    // If the load is successful retrieve the NTP settings.
                    // If NTP is not enabled, warn the user.
                    if (status == 3) {
                        Object[] ntpObjects = new Object[2];
                        ntpObjects[0] = "valtarex.ds.dsManagement.dsNtp.dsNtpControl.0";
                        ntpObjects[1] = "valtarex.ds.dsManagement.dsNtp.dsNtpUpdateInterval.0";

                        if (!(AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), ntpObjects)[0]
                                .getInteger().equals(ENABLED))) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    Message.show(m_this, m_res.getString("JDialogSendCert_NTP_Warning"));
                                }
                            });
                        }
                    }

                } catch (ExceptionAsmpRequestFailed asmpx) {
                    final String message = asmpx.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                } catch (ExceptionUserCancelled uc) {
                    final String message = uc.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                } catch (Exception ex) {
                    final String message = ex.getMessage();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            m_jdpProgress.reEnableParent();
                            m_jdpProgress.setVisible(false);
                            Message.show(m_this, message);
                        }
                    });
                    return;
                }
            }
        }.start();
        return;
    }

    /**
     * If the file load fails this method is used to get the reason for failure.
     *
     * @return A string describing the reason for failure.
     * @exception Exception Thrown when the SNMP request fails.
     */
    public String getLoadFailReason() throws Exception {
        // Reads the single fail-code object as a string. The worker calls this only after polling
        // returns status 4, and any request failure propagates to the worker's catch blocks.
        Object[] getObjects = new Object[1];
        getObjects[0] = "valtarex.ds.dsManagement.dsServer.dsFileLoadFailCode.0";
        return AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), getObjects)[0].getString();
    }

    /**
     * Gets the load status of the most recent load performed by the appliance.
     *
     * @return a numeric return value indicating the current file load status.
     * @exception Exception Thrown when the SNMP request fails.
     */
    public int getLoadStatus() throws Exception {
        // Reads the current load status as an int. The poll loop treats 2 as still loading, 3 as
        // success and 4 as failure.
        Object[] getObjects = new Object[1];
        getObjects[0] = "valtarex.ds.dsManagement.dsServer.dsFileLoadStatus.0";
        return AvrSnmpHelper.getValues(m_acController.getAsmpConnection(), getObjects)[0].getInteger().intValue();
    }

    /**
     * This method is called to close the dialog. It is invoked by clicking on
     * the Close button.
     *
     * @param evt The action event.
     */
    private void m_jbCloseActionPerformed(java.awt.event.ActionEvent evt) {
        Trace.logInfo(TRACE_CONTEXT, "Handling the Close button action for \"" + getTitle() + "\".");
        // Releases the dialog, the same as closing the window because of DISPOSE_ON_CLOSE.
        dispose();
    }

    /**
     * When the Browse button on this dialog is clicked, this method is called.
     * It brings up a modal file chooser that determines the file to be sent to
     * the appliance. If a file is selected, the method then displays the
     * certificate information found in the file.
     *
     * @param evt The action event.
     */
    private void m_jbBrowseActionPerformed(java.awt.event.ActionEvent evt) {
        Trace.logInfo(TRACE_CONTEXT, "Handling the Browse button action for \"" + getTitle() + "\".");

        // Sets the chooser's preferred size from its own layout before each showing. The chooser
        // itself comes from the constructor's background thread.
        Dimension dim = m_jfcFileChooser.getLayout().preferredLayoutSize(m_jfcFileChooser);
        m_jfcFileChooser.setPreferredSize(dim);

        // Blocks until the user approves or cancels. On cancel nothing changes, so an earlier
        // selection and the Send state stay as they were.
        int result = m_jfcFileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = m_jfcFileChooser.getSelectedFile();
            m_jtFileText.setText(file.getPath());
            // Stored as the start directory; the chooser that already exists is not re-pointed by
            // this.
            m_fBaseDirectory = file.getParentFile();
            
            // On a parse failure the details are blanked, because a failed parse can leave some
            // fields filled, and Send is disabled. The message is queued with invokeLater, so it
            // appears after this handler finishes. m_certificateFile keeps its earlier value, but
            // Send stays disabled until a file parses.
            if (displayCertificate(file.getPath()) == false) {
                final String errMsg = m_res.getString("JDialogSendCert_BadFile");
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Message.show(m_this, errMsg);
                    }
                });                
                clearCertificateDetails();
                m_jbSend.setEnabled(false);
            }
            else {
                // Only a file that passed displayCertificate becomes the upload source, and then
                // Send is enabled.
                m_certificateFile = new File(file.getPath()); // Set certificate file.
                m_jbSend.setEnabled(true);
            }
        }
    }

    /**
     * The certificate detail fields are each blanked out before the contents
     * of a new certificate are displayed in the panel.
     */
    protected void clearCertificateDetails() {
        // Blanks all seven detail fields. It is called before each parse and after a failed one,
        // so values from an earlier certificate never sit beside a new one.
        m_jtSubject.setText("");
        m_jtIssuer.setText("");
        m_jtValidityFrom.setText("");
        m_jtValidityTo.setText("");
        m_jtSerialNum.setText("");
        m_jtBubbleBabble.setText("");
        m_jtMD5.setText("");
    }

    /**
     * Creates the send certificate dialog and sets its title from sTitle.
     * Disables the Browse button until the file chooser is created.
     *
     * @param acController controller of the AVR Target being managed.
     * @param sTitle title of the AVR Target being managed.
     * @param sModel model of the AVR Target being managed.
     * @exception ExceptionConstructorFailed if the dialog cannot be constructed.
     */
    public JDialogSendCert(AmpControllerAvr acController, String sTitle, String sModel) throws ExceptionConstructorFailed {
        // Modal dialog over the controller's main frame with the given title.
        super(acController.getMainFrame(), sTitle, true);

        initComponents();
        // Fixes the size at the preferred size of the freshly built form. The dialog cannot be
        // resized.
        setSize(getPreferredSize().width, getPreferredSize().height);
        setResizable(false);
        m_jbSend.setEnabled(false);

        // Clear the file name.
        m_jtFileText.setText("");

        // The controller supplies the connection that Send, getLoadStatus and getLoadFailReason
        // all use.
        m_acController = acController;

        // This centers the JDialog on the main application frame.
        setLocationRelativeTo(m_acController.getMainFrame());

        // Enter triggers Browse, the first step the user has to take.
        getRootPane().setDefaultButton(m_jbBrowse);
        m_jbBrowse.requestFocus();

        // Builds the chooser off the event thread. Browse is disabled and a wait cursor shown
        // until the chooser exists, then both are restored.
        new Thread("Create File Chooser Thread") {
            public void run() {
                m_jbBrowse.setEnabled(false);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                m_jfcFileChooser = new JFileChooser(m_fBaseDirectory);
                m_jbBrowse.setEnabled(true);
                setCursor(Cursor.getDefaultCursor());
            }
        }.start();

        ButtonPanel.equalize(m_jpButtonPanel);
        // Packs the dialog after the button panels are equalized, recomputing its size from the
        // layout.
        pack();
    }

    /**
     * Process the certificate in the file identified by sFile name and displays
     * the certificate information.
     *
     * @param sFileName The name of the file containing the certificate.
     * @return true if all certificate details are successfully displayed.
     */
    protected boolean displayCertificate(String sFileName) {
        Trace.logInfo(TRACE_CONTEXT, "Handling the displaying of the certificate information for \"" + getTitle()
                + "\".");
        // Parsing runs in stages: a PEM header check, a raw byte read, decoding with the SSH2
        // library's X509Certificate for the names, serial and fingerprints, and the standard X.509
        // CertificateFactory for the validity dates. Each stage opens the file itself.
        clearCertificateDetails();

        try {
            // Check to see if the certificate is in PEM format.
            FileReader fr = new FileReader(sFileName);
            // 27 is the length of "-----BEGIN CERTIFICATE-----". The file must start with exactly
            // that text, so leading whitespace or a byte-order mark fails. A file shorter than 27
            // characters leaves '\0' characters in the buffer, so it fails too.
            char[] charBuffer = new char[27];
            fr.read(charBuffer, 0, 27);
            String firstLine = new String(charBuffer);
            if (!firstLine.equals("-----BEGIN CERTIFICATE-----")) {
                // The certificate file is not in PEM Format.
                Trace.logInfo(TRACE_CONTEXT, "Certificate is not in PEM format.");
                fr.close();
                return false;
            }
            fr.close();
            fr = null;
            charBuffer = null;
        } catch (java.io.FileNotFoundException fnfe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate (checking PEM format) - FileNotFoundException");
            return false;
        } catch (java.io.IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate (checking PEM format) - IOException");
            return false;
        }

        // Load the buffer with certificate file.
        // It will be used to generate the bubble babble and MD5 fingerprints.
        byte[] buffer;
        InputStream iStream;
        try {
            File fCert = new File(sFileName);
            // The buffer is sized to the file length cast to int and filled by a single read call.
            buffer = new byte[(int) fCert.length()];
            iStream = new FileInputStream(sFileName);
            iStream.read(buffer);
            iStream.close();
        } catch (java.io.FileNotFoundException fnfe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - FileNotFoundException");
            return false;
        } catch (java.io.IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - Unable to read buffer");
            return false;
        }

        // Obtain the serial number, issuer, subject and fingerprints.
        try {
            // Decode the certificate in the buffer from Base64.
            String szCertText = new String(buffer);
            // Only the text before the first END marker is used, so a file holding several
            // certificates shows the first one. A missing END marker makes the parse fail.
            int endIndex = szCertText.indexOf("-----END CERTIFICATE-----");
            if (endIndex < 0) {
                Trace.logError(TRACE_CONTEXT, "displayCertificate - END marker not found");
                return false;
            }
            String szCertBeforeEnd = szCertText.substring(0, endIndex);
            String szCertBody = szCertBeforeEnd.replaceAll("-----BEGIN CERTIFICATE-----", "");
            // All whitespace, including line endings of any style, is stripped before decoding so
            // the Base64 text comes out contiguous.
            byte[] base64Bytes = StringUtilities.decodeBase64(szCertBody.replaceAll("\\s+", ""));

            // Parses the decoded DER bytes. A decode or parse failure surfaces as
            // ExceptionInvalidArgument and makes the method return false.
            X509Certificate cert = new X509Certificate(base64Bytes);
            m_jtSubject.setText(cert.getSubjectDN());
            m_jtIssuer.setText(cert.getIssuerDN());
            m_jtSerialNum.setText(cert.getSerialNumber().toString());
            try {
                // Both fingerprints are computed over the encoded form of the certificate returned
                // by getEncoded.
                m_jtBubbleBabble.setText(SSH2KeyFingerprint.bubbleBabble(cert.getEncoded()));

                m_jtMD5.setText(SSH2KeyFingerprint.md5Hex(cert.getEncoded()));
            } catch (CertificateEncodingException cee) {
                Trace.logError(TRACE_CONTEXT, "displayCertificate - CertificateEncodingException");
                return false;
            }
        } catch (ExceptionInvalidArgument iea) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - ExceptionInvalidArgument");
            return false;
        }

        try {
            iStream.close();
        } catch (java.io.IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - IOException");
        }

        // Obtain the validity dates.
        try {
            // The file is reopened from the start because CertificateFactory reads the PEM text
            // itself.
            iStream = new FileInputStream(sFileName);
        } catch (java.io.FileNotFoundException fnfe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - FileNotFoundException");
            return false;
        }

        try {
            // Generate the X509Certificate.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            java.security.cert.X509Certificate x509Cert = (java.security.cert.X509Certificate) cf
                    .generateCertificate(iStream);
            // Date.toString formats the dates in the JVM's default time zone.
            m_jtValidityFrom.setText((x509Cert.getNotBefore()).toString());
            m_jtValidityTo.setText((x509Cert.getNotAfter()).toString());

        } catch (CertificateException ce) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - CertificateException");
        }

        try {
            iStream.close();
        } catch (java.io.IOException ioe) {
            Trace.logError(TRACE_CONTEXT, "displayCertificate - IOException");
        }
        // True once the earlier stages succeeded; the validity dates may still be empty.
        return true;
    }
}
