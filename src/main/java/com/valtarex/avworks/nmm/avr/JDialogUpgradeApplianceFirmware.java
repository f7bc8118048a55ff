/*
 * Lets the user load new firmware onto an appliance, either by writing a TFTP server address and
 * file name for the appliance to fetch, or by streaming a local file over the controller's ASMP
 * session and then issuing a copy command. After the transfer is requested, a ThreadUpgradeMonitor
 * polls the upgrade status once per TIMER_INTERVAL and hands each reading to the event thread,
 * which switches the message card and, on success, asks whether to reboot. A confirmed reboot sets
 * the reboot variable, closes the controller's ASMP session and starts a ThreadRebootMonitor. That
 * monitor polls appliance status through an anonymous ASMP connection (MIB 2.0 or later) or an
 * AIDP session until a final status, then reopens the normal connection and resets the controller.
 * The monitors share the stop flags, m_bRebootInProgress and the CardLayout message panel with the
 * dialog, and closing the dialog raises both stop flags. Callers build the dialog with a
 * controller and then call showDialog.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceSnmpClient;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.FlashFileHeader;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpSession;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog that also acts as the InterfaceSnmpClient handed to AsmpConnection.openConnection
 * when the normal session is reopened after a reboot.
 */
public class JDialogUpgradeApplianceFirmware extends JDialogCentered implements InterfaceSnmpClient
{
    public static final String CNAME = "JDialogUpgradeApplianceFirmware";
    /**
     * Source of every user-visible string here; keys carry the class name as a prefix, and many
     * texts are formatted with APPLIANCE as argument {0}.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    JPanel m_jPanelFileSelect = new JPanel();
    JPanel m_jPanelSelect = new JPanel();
    JPanel m_jPanelSubSelect = new JPanel();
    JLabel m_jlServerIPLabel = new JLabel();
    
    /**
     * TFTP server address, prefilled in showDialog from the appliance's stored value and checked
     * in upgradeFirmwareTftp before any request is sent.
     */
    JTextField m_jtfServerIP = new JTextField();
    
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    JLabel m_jlFilrmwareFilenameLabel = new JLabel();
    /**
     * TFTP file name on the server; it must be 1 to 255 characters long before a TFTP upgrade is
     * sent.
     */
    JTextField m_jtfFilrmwareFilename = new JTextField();
    JLabel m_jLabelLoadFrom = new JLabel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    /**
     * Mode selectors; which one is selected picks both the upgrade path and the file-select card,
     * and decides which fields enableDialog toggles.
     */
    JRadioButton m_jRadioTftp = new JRadioButton();
    JRadioButton m_jRadioAsmp = new JRadioButton();
    ButtonGroup m_fileSelectGroup = new ButtonGroup();
    JPanel m_jpButtonPanel = new JPanel();
    JButton m_jbUpgradeButton = new JButton();
    JButton m_jbHelpButton = new JButton();
    JButton m_jbCloseButton = new JButton();
    JSeparator m_jlLine = new JSeparator();
    /**
     * Holds the TFTP and ASMP file-select cards, keyed by the TFTP and ASMP constants.
     */
    JPanel m_jpFileSelectCardPanel = new JPanel();
    CardLayout m_clFileSelectLayout = new CardLayout();
    JPanel m_jpAsmpFirmwareFile = new JPanel();
    JLabel m_jlAsmpFirmwareFileLabel = new JLabel();
    /**
     * Local path of the image to stream over ASMP, filled by hand or by the browse button.
     */
    JTextField m_jtfAsmpFirmwareFilename = new JTextField();
    JButton m_jbfAsmpFileBrowse = new JButton();
    /**
     * Message area; each state constant below names a card added to it in jbInit.
     */
    JPanel m_jpMessagePanel = new JPanel();
    CardLayout m_clMessagePanelLayoutManager = new CardLayout();
    /**
     * This instance is replaced in jbInit; the upgrade monitor later sets its text to the failure
     * reason shown on the UPGRADE_FAILED card.
     */
    JLabel jLabelUpgradeFailedReason = new JLabel();

    /**
     * Built once on a background thread by createFileChooser and null until then; the browse
     * button stays disabled while it is null.
     */
    protected JFileChooser m_jfcFileChooser;
    /**
     * Start folder for the file chooser; it is read only when the chooser is created, so later
     * updates after a browse affect only a chooser built afterwards.
     */
    protected File m_fBaseDirectory;
    
    public static final String TRACE_CONTEXT = "Upgrade Firmware Dialog";

    /**
     * Milliseconds each monitor thread sleeps between polls of the appliance.
     */
    public static final int TIMER_INTERVAL = 1000;

    /**
     * Supplies the ASMP connection, appliance MIB version, panel list and main frame that every
     * step here depends on.
     */
    AmpControllerAvr   m_acController;

     // sessions used while monitoring the reboot
    protected AidpSession       m_asAidpSession;
    /**
     * Opened lazily by getAnonymousAsmpConnection for reboot polling, set back to null when a
     * status read fails, and closed when the dialog closes.
     */
    protected AsmpConnection    m_acAnonAsmpConnection;
    /**
     * True from the moment rebootAppliance starts until the reboot monitor reaches a final status;
     * while true, closing asks for confirmation and also closes the AMP.
     */
    protected boolean           m_bRebootInProgress = false;


    /**
     * Current upgrade poller; a new upgrade stops the old one through its flag before replacing
     * it.
     */
    protected ThreadUpgradeMonitor m_tumUpgradeMonitor;
    /**
     * Reboot poller started by rebootAppliance; closeDialog stops it through its flag.
     */
    protected ThreadRebootMonitor m_trmRebootMonitor;

    /**
     * Card keys for the message panel; CardLayout.show brings up the card added under the matching
     * key.
     */
    protected static final String UPGRADE_READY = "upgrade_ready";
    protected static final String UPGRADE_IN_PROGRESS_TFTP = "upgrade_in_progress";
    protected static final String UPGRADE_IN_PROGRESS_ASMP = "upgrade_in_progress";
    protected static final String UPGRADE_SUCCEEDED = "upgrade_succeeded";
    protected static final String UPGRADE_FAILED = "upgrade_failed";
    protected static final String REBOOT_IN_PROGRESS = "reboot_in_progress";
    protected static final String REBOOT_KEYBOARD_FAILED = "reboot_keyboard_failure";
    protected static final String REBOOT_SUBSYSTEM = "reboot_subsystem_upgrade";
    protected static final String REBOOT_VIDEO_FAILED = "reboot_video_failure";
    protected static final String REBOOT_READY = "reboot_has_completed";
    protected static final String UNEXPECTED_STATUS = "unexpected_status";
    protected static final String WAITING_MESSAGE = "waiting";
    protected static final String PREVIOUS_FW_LOADED = "previous_fw_loaded";
    protected static final String DOWNLOADING = "download_in_progress";
    
    
    /**
     * Key of the blank card shown before any upgrade activity.
     */
    public static final String EMPTY_MESSAGE = "empty_message";
    
    /**
     * One-element argument array so MessageFormat can insert the branded appliance name as {0}.
     */
    private static Object[] APPLIANCE = new Object[] { AVWorksBranding.getApplianceName(true) };
    /**
     * Dialog title, built when the class loads and reused as the title of the modified-panels
     * warning.
     */
    public static final String TITLE = MessageFormat.format( res.getString("JDialogUpgradeApplianceFirmware_Upgrade_RIP_Firmware"),APPLIANCE);

    /**
     * Poll counters that only the simulated status sequences read and advance.
     */
    private int m_nUpgradeMessageCount = 0;
    private int m_nRebootMessageCount = 0;
    /**
     * When true, both status getters return canned sequences and rebootAppliance skips the reboot
     * request.
     */
    private boolean SIMULATE_UPGRADE = false;

    /**
     * Status the reboot monitor substitutes for real readings until it has seen a sign that the
     * reboot began.
     */
    protected static final int WAITING = -5;
    /**
     * Card names for the file-select panel.
     */
    public static final String TFTP = "TFTP_Panel";
    public static final String ASMP = "ASMP_Panel";
    /**
     * Name under which a streamed file is sent, and the same name later written as the upgrade
     * file name in the copy request.
     */
    private String m_szFileName="firmware.txt";
    /**
     * Transfer progress dialog, created on the first ASMP upgrade and reused afterwards.
     */
    JDialogProgress m_jdpProgress;    
    /**
     * Holds first a plain FileInputStream for the header check, then the progress-monitoring
     * stream that the send reads from.
     */
    InputStream m_firmwareStream=null;
    File m_firmwareFile=null;
    /**
     * Lets anonymous listeners and runnables refer to the dialog.
     */
    JDialogUpgradeApplianceFirmware m_this;
    
    /**
     * Construct and initialize the dialog.
     */
    public JDialogUpgradeApplianceFirmware() throws ExceptionConstructorFailed
    {
        // Delegates with a null controller; the dialog then has no owner frame.
        this(null);
    }

    public JDialogUpgradeApplianceFirmware (AmpControllerAvr AcController)
                                                        throws ExceptionConstructorFailed
    {
        // The owner is the controller's main frame, or none for a null controller; true makes the
        // dialog modal.
        super( AcController == null ? null : AcController.getMainFrame(), TITLE, true);
        
        try
        {
            // Builds every component first, because the steps below read or configure them.
            jbInit ();
            m_this=this;
            m_acController = AcController;
                                    
            // the dialog cannot be resized
            setResizable(false);
            // The window's close box does nothing by itself, so the windowClosing listener below
            // can route it through checkCloseWindow and its confirmation.
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

            addWindowListener(new WindowAdapter()
            { 
                @Override
                public void windowClosing(WindowEvent e) 
                { m_this.checkCloseWindow(); } 
            });

            // try to make all of the button work like a sane group
            ButtonPanel.equalize(m_jpButtonPanel);

            // set the default button
            
            getRootPane().setDefaultButton(m_jbUpgradeButton);

            // Sizes the dialog once all components exist, before the MIB-dependent card is chosen.
            pack();

            // early versions of MIB did not support ASMP file transfer
            int nMajorMibVersion = m_acController.getAppliance().getMibMajorVersion().intValue();
            // Picks the default transfer mode and card from the appliance's MIB version.
            mibSpecificSetup();
            // Sets the start folder later used when the file chooser is created.
            setDefaultDirectory();
            
        }
        catch (Exception e)
        {
            // Any failure during setup is logged with its cause and rethrown as
            // ExceptionConstructorFailed carrying only the message.
            String szMessage = res.getString("JDialogUpgradeApplianceFirmware_Failed_to_construct1");
            Trace.logError (getTraceContext (), szMessage,  e);
            throw new ExceptionConstructorFailed (szMessage);
        }
    }
    
    /**
     * Chooses mode and card from the MIB version; called at construction and again after a reboot,
     * when the rebooted appliance may report another version.
     */
    void mibSpecificSetup()
    {
    	  //  controls whether the mib is at least version 2.0
	  if (!m_acController.getAppliance().hasMinMibVersion(2, 0))
        {
            // MIB below 2.0 supports only TFTP, so the TFTP card is shown and the ASMP radio is
            // disabled.
            m_clFileSelectLayout.show (m_jpFileSelectCardPanel, TFTP);
            m_jtfServerIP.requestFocus ();

            // the mib supports TFTP, but not ASMP
            m_jRadioTftp.getModel().setSelected(true);

            m_jRadioAsmp.getModel().setEnabled(false);
            m_jRadioTftp.getModel().setEnabled(true);
        }
        else
        {
            // MIB 2.0 or later defaults to ASMP, with both radios usable.
            m_clFileSelectLayout.show (m_jpFileSelectCardPanel, ASMP);
            m_jtfAsmpFirmwareFilename.requestFocus ();

            // the MIB supports ASMP, default to that option
            m_jRadioAsmp.getModel().setSelected(true);

            m_jRadioTftp.getModel().setEnabled(true);
            m_jRadioAsmp.getModel().setEnabled(true);
        }
    }


    /**
      *  Initialize the dialog.
      */
    private void jbInit () throws Exception
    {
        // Content pane rows from top: mode selector, separator, file-select cards, message cards,
        // button row.
        this.getContentPane ().setLayout (contentLayout);

        m_jLabelLoadFrom.setText(res.getString("JDialogUpgradeApplianceFirmware_Load_From"));
        m_jRadioTftp.setText(res.getString("JDialogUpgradeApplianceFirmware_Tftp"));
        // Only the TFTP radio has a listener; because both radios share a group, deselecting TFTP
        // also changes its model and lets the handler show the ASMP card.
        m_jRadioTftp.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            { m_jRadioTftp_stateChanged(e); }
        });
                    
        m_jRadioAsmp.setText(res.getString("JDialogUpgradeApplianceFirmware_Asmp"));
        // The group keeps exactly one transfer mode selected.
        m_fileSelectGroup.add(m_jRadioTftp);
        m_fileSelectGroup.add(m_jRadioAsmp);
        
       
       
        m_jPanelSubSelect.setLayout(new GridBagLayout());
        this.getContentPane ().add (m_jPanelSubSelect, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 12, 0, 10), 0, 0));

        m_jPanelSelect.setLayout(gridBagLayout3);
        
        // add a panel containing the radio buttons and their labels
        m_jPanelSubSelect.add (m_jPanelSelect, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        m_jPanelSelect.add(m_jLabelLoadFrom, new GridBagConstraints(0, 0, 1, 1, .1, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        m_jPanelSelect.add(m_jRadioTftp, new GridBagConstraints(1, 0, 1, 1, .6, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        m_jPanelSelect.add(m_jRadioAsmp, new GridBagConstraints(2, 0, 1, 1, .6, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        
        // Empty filler panel to the right of the selector row, taking up the spare width.
        m_jPanelSubSelect.add (new JPanel (), new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));


        m_jbUpgradeButton.setText(res.getString("JDialogUpgradeApplianceFirmware_Upgrade"));
        m_jbUpgradeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { m_jbUpgradeButton_actionPerformed(e); }
        });

        m_jbHelpButton.setText(res.getString("JDialogUpgradeApplianceFirmware_Help"));
        m_jbHelpButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { m_jbHelpButton_actionPerformed(e); }
        });

        m_jbCloseButton.setText(res.getString("JDialogUpgradeApplianceFirmware_Close"));
        m_jbCloseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            { m_jbCloseButton_actionPerformed(e); }
        });

        this.getContentPane().add (m_jlLine, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 12, 5, 10), 0, 0));


        // File-select area uses a CardLayout so only the active mode's fields are visible.
        m_jpFileSelectCardPanel.setLayout (m_clFileSelectLayout);
        this.getContentPane ().add (m_jpFileSelectCardPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 12, 0, 10), 0, 0));

        m_jlServerIPLabel.setText(res.getString("JDialogUpgradeApplianceFirmware_TFTP_Server_IP"));
        m_jlFilrmwareFilenameLabel.setText(res.getString("JDialogUpgradeApplianceFirmware_Firmware_Filename_"));

        m_jPanelFileSelect.setLayout (gridBagLayout1);
        // TFTP card: server address row above file name row.
        m_jpFileSelectCardPanel.add (m_jPanelFileSelect, TFTP);

        // 47 columns sets the preferred width of both text fields and so the dialog width after
        // pack.
        m_jtfServerIP.setColumns (47);
        m_jtfFilrmwareFilename.setColumns (47);
        m_jPanelFileSelect.add(m_jlServerIPLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        m_jPanelFileSelect.add(m_jtfServerIP, new GridBagConstraints(1, 0, 1, 1, 1.0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        m_jPanelFileSelect.add(m_jlFilrmwareFilenameLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
        m_jPanelFileSelect.add(m_jtfFilrmwareFilename, new GridBagConstraints(1, 1, 3, 1, 1.0, 0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 5, 0, 0), 0, 0));

        m_jbfAsmpFileBrowse.setText(res.getString("JDialogUpgradeApplianceFirmware_Browse"));

        m_jlAsmpFirmwareFileLabel.setText(res.getString("JDialogUpgradeApplianceFirmware_Firmware_Filename_"));

        m_jbfAsmpFileBrowse.addActionListener(new ActionListener()
        { public void actionPerformed(ActionEvent e)
            { m_jbfAsmpFileBrowse_actionPerformed(e); } });

        m_jpAsmpFirmwareFile.setLayout(new GridBagLayout());
        // ASMP card: file name row, then a spacer label and the browse button on the row below.
        m_jpFileSelectCardPanel.add (m_jpAsmpFirmwareFile, ASMP);
        m_jpAsmpFirmwareFile.add(m_jlAsmpFirmwareFileLabel, new GridBagConstraints(0, 0, 1, 1, .1, 1
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 0), 0, 0));
        m_jpAsmpFirmwareFile.add(m_jtfAsmpFirmwareFilename, new GridBagConstraints(1, 0, 3, 1, 1, 1
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 12, 0), 0, 0));
        m_jpAsmpFirmwareFile.add(new JLabel(" "), new GridBagConstraints(0, 1, 3, 1, 1.0, 1
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        m_jpAsmpFirmwareFile.add(m_jbfAsmpFileBrowse, new GridBagConstraints(1, 1, 1, 1, 1, 1
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        m_jpMessagePanel.setLayout(m_clMessagePanelLayoutManager);

        this.getContentPane ().add (m_jpMessagePanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 12, 0, 10), 0, 0));


        // JPanel to display when there is no upgrade progress to report
        m_jpMessagePanel.add (new JPanel (), EMPTY_MESSAGE);

        // failed upgrade message panel
        JPanel jpFailedMessagePanel = new JPanel ();
        jpFailedMessagePanel.setLayout (new GridBagLayout ());
        // A grid width of 0 is GridBagConstraints.REMAINDER, so each label fills the rest of its
        // row and the labels stack vertically.
        GridBagConstraints gbcFailedMessage = new GridBagConstraints (GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0);

        JLabel jLabelUpgradeFailed = new JLabel(res.getString("JDialogUpgradeApplianceFirmware_Error_upgrading"));

        
        jLabelUpgradeFailed.setHorizontalAlignment (SwingConstants.LEFT);
        jpFailedMessagePanel.add (jLabelUpgradeFailed, gbcFailedMessage);

        //Make sure that the default contents do not lock up the dialog
        GridBagConstraints gbcReasonMessage = new GridBagConstraints (GridBagConstraints.RELATIVE, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 0, 0, 0), 0, 0);

        jLabelUpgradeFailedReason = new JLabel(  res.getString("JDialogUpgradeApplianceFirmware_Reason") + 
        								    	 res.getString("JDialogUpgradeApplianceFirmware_Reason") +
    											 res.getString("MibEnumValtarexAvr_ENUM_imageUpgradeBadType")+ 
    											 res.getString("JDialogUpgradeApplianceFirmware_Reason"));
        jLabelUpgradeFailedReason.setHorizontalAlignment (SwingConstants.LEFT);
        jpFailedMessagePanel.add (jLabelUpgradeFailedReason, gbcReasonMessage);

        // Failure card: fixed heading line plus the reason label the monitor fills in.
        m_jpMessagePanel.add (jpFailedMessagePanel, UPGRADE_FAILED);


        // Upgrade-phase cards; each has a second single-space line so it takes two text rows.
        setupUpgradeMessage(UPGRADE_READY, res.getString("JDialogUpgradeApplianceFirmware_image_update_ready"));
        setupUpgradeMessage(UPGRADE_IN_PROGRESS_TFTP, res.getString("JDialogUpgradeApplianceFirmware_TFTP_update_is"));
        setupUpgradeMessage(UPGRADE_IN_PROGRESS_ASMP, res.getString("JDialogUpgradeApplianceFirmware_ASMP_copy"));        

        setupUpgradeMessage(UPGRADE_SUCCEEDED, res.getString("JDialogUpgradeApplianceFirmware_Firmware_File_Transfer_Complete"));
        setupUpgradeMessage(UNEXPECTED_STATUS, res.getString("JDialogUpgradeApplianceFirmware_Unexpected_appliance"));
        setupUpgradeMessage(REBOOT_READY, MessageFormat.format( res.getString("JDialogUpgradeApplianceFirmware_Reboot_has_completed"), APPLIANCE));

        // Reboot-phase cards carry a red warning line under the message.
        setupRebootMessage(WAITING_MESSAGE,  res.getString("JDialogUpgradeApplianceFirmware_reboot_waiting"));
        setupRebootMessage(REBOOT_IN_PROGRESS, res.getString("JDialogUpgradeApplianceFirmware_Reboot_status_In"));
        setupRebootMessage(REBOOT_SUBSYSTEM, res.getString("JDialogUpgradeApplianceFirmware_Reboot_status"));
        setupUpgradeMessage(REBOOT_VIDEO_FAILED,  res.getString("JDialogUpgradeApplianceFirmware_Reboot_status_Video"));
        setupUpgradeMessage(REBOOT_KEYBOARD_FAILED,  res.getString("JDialogUpgradeApplianceFirmware_Reboot_status1"));
        setupUpgradeMessage(PREVIOUS_FW_LOADED, MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Old_Firwmare_loaded"), APPLIANCE));

        // Starts with no message shown.
        m_clMessagePanelLayoutManager.show (m_jpMessagePanel, EMPTY_MESSAGE);

        JPanel jpButtonGridPanel = new JPanel();
        jpButtonGridPanel.setLayout(new GridBagLayout());
        this.getContentPane ().add (jpButtonGridPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));

        // Spacer label sharing the row so the button panel is pushed to the right edge.
        jpButtonGridPanel.add (new JLabel(" "), new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jpButtonGridPanel.add (m_jpButtonPanel, new GridBagConstraints(1, 0, 1, 1, .1, 1
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Buttons appear in the order Upgrade, Close, Help; equalize in the constructor gives them
        // matching sizes.
        m_jpButtonPanel.add(m_jbUpgradeButton, null);
        m_jpButtonPanel.add (m_jbCloseButton, null);
        m_jpButtonPanel.add(m_jbHelpButton, null);
    }
    /**
     * Reads the selection state rather than the event, because a ChangeEvent also fires for arm
     * and rollover changes; re-showing the same card is harmless.
     */
    void m_jRadioTftp_stateChanged(ChangeEvent e)
    {
        if(m_jRadioTftp.getModel().isSelected())
        {
            m_clFileSelectLayout.show (m_jpFileSelectCardPanel, TFTP);
            m_jtfServerIP.requestFocus();
        }
        else
        {
            m_clFileSelectLayout.show (m_jpFileSelectCardPanel, ASMP);
            m_jtfAsmpFirmwareFilename.requestFocus();
        }
    }

    /**
     * Builds a two-line card: the given message and a blank reason line, added to the message
     * panel under szMessageType.
     */
    private void setupUpgradeMessage (String szMessageType, String szLabel )
    {
        JPanel jpMessagePanel = new JPanel ();

        jpMessagePanel.setLayout (new GridBagLayout ());
        GridBagConstraints gbcMessage = new GridBagConstraints (GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0);
        JLabel jLabelMessage = new JLabel(szLabel);
        jLabelMessage.setHorizontalAlignment (SwingConstants.LEFT);
        jpMessagePanel.add (jLabelMessage, gbcMessage);

        GridBagConstraints gbcReasonMessage = new GridBagConstraints (GridBagConstraints.RELATIVE, 1, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 0, 0, 0), 0, 0);
        JLabel jLabelReasonMessage = new JLabel(" "); 
        jLabelReasonMessage.setHorizontalAlignment (SwingConstants.LEFT);
        jpMessagePanel.add (jLabelReasonMessage, gbcReasonMessage);

        m_jpMessagePanel.add (jpMessagePanel, szMessageType);
    }


    /**
     * Builds a two-line card: the given message and a red warning line formatted with the
     * appliance name, added under szMessageType.
     */
    private void setupRebootMessage (String szMessageType, String szLabel )
    {
        JPanel jpMessagePanel = new JPanel ();

        jpMessagePanel.setLayout (new GridBagLayout ());
        GridBagConstraints gbcMessage = new GridBagConstraints (GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (0, 0, 0, 0), 0, 0);
        JLabel jLabelMessage = new JLabel(szLabel);
        jLabelMessage.setHorizontalAlignment (SwingConstants.LEFT);
        jpMessagePanel.add (jLabelMessage, gbcMessage);

        GridBagConstraints gbcWarning = new GridBagConstraints (GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 0, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets (4, 0, 0, 0), 0, 0);

        String szWarning = MessageFormat.format( res.getString("JDialogUpgradeApplianceFirmware_WARNING_Do_NOT_power"),APPLIANCE);
        
        JLabel jLabelWarning = new JLabel(szWarning);
        jLabelWarning.setForeground(Color.red);
        jLabelWarning.setHorizontalAlignment (SwingConstants.LEFT);
        jpMessagePanel.add (jLabelWarning, gbcWarning);

        m_jpMessagePanel.add (jpMessagePanel, szMessageType);
    }


    /**
     * Opens the dialog unless an upgrade is already running, warns about unsaved panel changes,
     * prefills the TFTP fields from the appliance, and starts creating the file chooser.
     */
    public void showDialog ()
    {
            String szMessage;
            
            int nResponse;
            int nUpgradeStatus;
            Vector vPanelList;
            PanelTreePathPair ptpPair;
            InterfaceAmpPanel amppPanel;

        try
        {
            // check if there is an upgrade in progress
            nUpgradeStatus = getUpgradeStatus ();

            // IMAGE_FILE_UPDATE_IN_PROGRESS means an upgrade is already running on the appliance, so
            // the dialog is not opened a second time.
            if (nUpgradeStatus == InterfaceDsSnmpConstants.IMAGE_FILE_UPDATE_IN_PROGRESS)
            {
                szMessage =  MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Appliance_firmware"), APPLIANCE);
                                               
                Message.show (m_acController.getMainFrame (), szMessage);
                return;
            }

            // check if any panels have changed since the last update command was issued
            vPanelList = m_acController.getPanelList ();
            boolean bAnyPanelModified = false;

            // Stops at the first modified panel, since one is enough to trigger the warning.
            for (int i = 0; i < vPanelList.size (); i++ )
            {
                ptpPair = (PanelTreePathPair)  vPanelList.elementAt (i);
                amppPanel = ptpPair.getPanel();

                if ( amppPanel.isModified() )
                {
                    bAnyPanelModified = true;
                    break;
                }
            }

            // most likely this is warning someone about lost settings
            if ( bAnyPanelModified )
            {
                szMessage =  MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Firmware_upgrade_warning"), APPLIANCE);


                // Closing the confirmation window counts the same as answering No.
                nResponse = JOptionPaneFixedSize.showConfirmDialog(m_acController.getMainFrame (), szMessage,
                                        TITLE, JOptionPane.YES_NO_OPTION);

                if (nResponse == JOptionPane.NO_OPTION || nResponse == JOptionPane.CLOSED_OPTION)
                    return;
            }
            
            // attempt to find what TFTP server is being used and what the suggested file name is 
            
            Object [] oidTftpSearch = new Object []
            {
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1",
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1"
            };

            InterfaceValueObject [] avovPair;
            try
            {
                // Fetches the stored TFTP address and file name in one request; an ASMP failure
                // shows a message and any other error shows the exception, both leaving the dialog
                // closed.
                avovPair = AvrSnmpHelper.getValues (m_acController.getAsmpConnection (), oidTftpSearch);
            }
            catch(ExceptionAsmpRequestFailed ex)
            {
                  szMessage = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                                                  APPLIANCE );

            	Message.show(m_acController.getMainFrame (),szMessage +" "+ ex.getMessage());
            	return;
            }
            catch ( Exception ex)
            {
            	String jopError = res.getString("JDialogUpgradeApplianceFirmware_Error_while_JDUAF");
            	m_acController.showException (null, getTraceContext (), jopError, ex);
            	return;
            }
            
            // One value is expected per requested ID, and both are read by index below.
            if (avovPair.length != oidTftpSearch.length)
            {
                m_acController.showInternalError ();
                return;
            }
            
            String szTftpIp;
            
            // An unparseable address makes the IpAddress constructor throw, which is handled by
            // the outer general catch.
            szTftpIp = avovPair[0].getString();
            
            IpAddress ipTftpServer = new IpAddress (szTftpIp);
            
            if (ipTftpServer.isLoopbackAddress ()|| ipTftpServer.isZeroAddress ())
            {
               szTftpIp = "";
            }
            
            final String szfTftpIp = szTftpIp;
            final String szfFirmwareFile = avovPair[1].getString();
            
            // The dialog is modal, so setVisible(true) blocks inside this event-thread task while
            // Swing keeps dispatching events; the second task queued below therefore runs while
            // the dialog is already on screen.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run () 
                {
                    setLocationRelativeTo (m_acController.getMainFrame());
                    setVisible(true);
                } 
            });

            SwingUtilities.invokeLater(new Runnable()
            {
                public void run () 
                {
                    // Sets the prefilled values, clears any message left from an earlier use, and
                    // re-enables the inputs.
                    m_jtfServerIP.setText(szfTftpIp);
                    m_jtfFilrmwareFilename.setText(szfFirmwareFile);
                    m_clMessagePanelLayoutManager.show (m_jpMessagePanel, EMPTY_MESSAGE);
                    enableDialog (true);
                    m_jtfServerIP.requestFocus ();
                } 
            });
            
            // create the file chooser the first time as it can be slow
            if(m_acController.getAppliance().hasMinMibVersion(2, 0))
            {
                if(m_jfcFileChooser == null)
                    createFileChooser ();
            }
        }
        catch (ExceptionAsmpRequestFailed ex)
        {
            szMessage = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                                                  APPLIANCE );

            Message.show(m_acController.getMainFrame (), szMessage + " " + ex.getMessage());
        }
        catch (Exception e)
        {

        	String error = res.getString("JDialogUpgradeApplianceFirmware_Error_upgrading");
            m_acController.showException (null, getTraceContext (), error, e);
        }

    }


    /**
     * Sends the upgrade by whichever transfer mode is selected.
     */
    void m_jbUpgradeButton_actionPerformed (ActionEvent e)
    {    	
    	if(m_jRadioAsmp.getModel().isSelected())
    		upgradeFirmwareAsmp(e);
    	else
    		upgradeFirmwareTftp(e);
    }
    
    /**
     * Checks the server address and file name, disables the inputs, and on a background thread
     * writes the server, file name and control value in one set request before starting a new
     * upgrade monitor.
     */
    void upgradeFirmwareTftp (ActionEvent e)
    {
        IpAddress ipTftpSever;
        String szMessage;

        // validate the server IP
        try
        {
            // Surrounding spaces are trimmed for the check; text that does not parse throws
            // ExceptionInvalidArgument, which is handled below.
            ipTftpSever = new IpAddress ( m_jtfServerIP.getText ().trim());

            if(ipTftpSever.isLoopbackAddress())
            {
               // display loopback address
               szMessage = res.getString("JDialogUpgradeApplianceFirmware_Invalid_IP_Loopback");


               Message.show(this, szMessage);

               m_jtfServerIP.requestFocus ();
               return;
            }
            if(ipTftpSever.isZeroAddress())
            {
               szMessage = res.getString("JDialogUpgradeApplianceFirmware_Invalid_IP_0");



               Message.show(this, szMessage);

               m_jtfServerIP.requestFocus ();
               return;
            }	
        }
        catch (ExceptionInvalidArgument eia)
        {
        	szMessage = res.getString("JDialogUpgradeApplianceFirmware_Invalid_IP_Address");

            Message.show(this, szMessage);

            m_jtfServerIP.requestFocus ();
            return;
        }

        // validate the File Name String
        try
        {
            // Checks that the field holds 1 to 255 characters; on failure the exception message is
            // shown and focus returns to the field.
            JPanelAmpPanel.validateString (m_jtfFilrmwareFilename, m_jlFilrmwareFilenameLabel, 1, 255);
        }
        catch (ExceptionInvalidArgument eia)
        {
            Message.show(this, eia.getMessage ());

            m_jtfFilrmwareFilename.requestFocus ();
            return;
        }

        // Inputs are disabled before the request thread starts, so Upgrade cannot be pressed again
        // while it runs.
        enableDialog (false);


        // IDs and values are matched by position: server address, file name, then control value 2.
        Object [] oaPropIDs = new Object []
        {
            "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1",
            "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1",
            "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeControl.1"
        };

        Object [] oaValues = new Object []
        {
            m_jtfServerIP.getText (),
            m_jtfFilrmwareFilename.getText (),
            new Integer(2)
        };

        // The set request and monitor start run off the event thread so the dialog stays
        // responsive while the appliance answers.
        new Thread ("Send Upgrade Appliance Firmware Request")
        {
            public void run ()
            {
                String szError;

                try
                {
                    AvrSnmpHelper.set (m_acController.getAsmpConnection (), oaPropIDs, oaValues);

                    // A running monitor is told to stop; it leaves its loop at its next flag
                    // check, while the new monitor starts polling at once.
                    if (m_tumUpgradeMonitor != null && m_tumUpgradeMonitor.isAlive ())
                        m_tumUpgradeMonitor.m_bStopThread = true;

                    m_tumUpgradeMonitor = new ThreadUpgradeMonitor ();
                    m_tumUpgradeMonitor.start ();
                }
                catch (ExceptionAsmpRequestFailed ex)
                {
                    // Errors are reported only while the dialog is still showing; the inputs are
                    // then re-enabled so the user can retry.
                    if (isShowing ()) //check if AMP was closed by the user
                    {
                        szError = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                                                            APPLIANCE );

                        Message.show(JDialogUpgradeApplianceFirmware.this, szError + " " + ex.getMessage());
                        enableDialog (true);
                    }
                }
                catch (Exception e)
                {
                    if (isShowing ()) //check if AMP was closed by the user
                    {
                        szError = res.getString("JDialogUpgradeApplianceFirmware_Exception_while_JDUAF");
                        
                        m_acController.showException (null, getTraceContext (), szError, e);
                        
                        enableDialog (true);
                    }
                }
            }
        }.start (); // NamedThread
    }
    
    /**
     * Validates the local file and its flash header against the product ID, streams it to the
     * appliance under m_szFileName with a progress dialog, then sends the copy request and starts
     * the upgrade monitor.
     */
    void upgradeFirmwareAsmp(ActionEvent e)
    {
    
        try
        {
        	JPanelAmpPanel.validateString (m_jtfAsmpFirmwareFilename, m_jlAsmpFirmwareFileLabel, 1, 255);
            m_firmwareFile=new File(m_jtfAsmpFirmwareFilename.getText ());
            
            
            // A missing file stops here with a not-found message and focus back in the field.
            if (!m_firmwareFile.exists())
            {
               String szMessage = res.getString("JDialogUpgradeApplianceFirmware_Error_File_Not_Found");


               Message.show(JDialogUpgradeApplianceFirmware.this, szMessage);

               m_jtfAsmpFirmwareFilename.requestFocus ();
               return;            	
            }
            
            m_firmwareStream=new FileInputStream(m_firmwareFile);
            

            // check if file is compatable
            
            FlashFileHeader header= new FlashFileHeader(m_firmwareStream);
            int nFamilyCode= header.getProductFamilyCode();
            int nOEMCode = header.getProductOEMCode();
            String nVersion = header.getVersion();
           
            int nFileSize = (int)m_firmwareFile.length(); 
            // The header stream is closed here; the send below opens a new stream on the same
            // file.
            m_firmwareStream.close();
          
            // A file built for another product ID is refused before anything is sent.
            if (!header.isFirmwareFileCompatable(m_acController.getApplianceInfo().getProductID()))
            {
            	String szMessage = res.getString("JDialogUpgradeApplianceFirmware_NotCompatable");


               Message.show(JDialogUpgradeApplianceFirmware.this, szMessage);

               m_jtfAsmpFirmwareFilename.requestFocus ();
               return;            	
            }
            
            
            
        }
        catch (FileNotFoundException ex)
        {
        	try {m_firmwareStream.close();}catch (Exception ie){};
            String szMessage = res.getString("JDialogUpgradeApplianceFirmware_Error_File_Not_Found");


            Message.show(JDialogUpgradeApplianceFirmware.this, szMessage);

            m_jtfAsmpFirmwareFilename.requestFocus ();
            return;
        }
        catch (IOException ex)
        {
            try {m_firmwareStream.close();}catch (Exception ie){};
            String szMessage = res.getString("JDialogUpgradeApplianceFirmware_Error_FileHeader");

            Message.show(JDialogUpgradeApplianceFirmware.this, szMessage);

            m_jtfAsmpFirmwareFilename.requestFocus ();
            return;
        }
        catch (ExceptionInvalidArgument ex)
        {
        	try {m_firmwareStream.close();}catch (Exception ie){};
            Message.show(JDialogUpgradeApplianceFirmware.this, ex.getMessage ());

            m_jtfAsmpFirmwareFilename.requestFocus ();
            return;
        }
        // Inputs stay disabled through the transfer and copy; each failure path below re-enables
        // them.
        enableDialog (false);

        try
        {
            // The progress dialog is made once and reused on later upgrades, with its value reset
            // to 0 each time.
            if (m_jdpProgress == null)
            {
            	String title = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Manage_0_"), AVWorksBranding.getApplianceName(true));            	
            	m_jdpProgress = new JDialogProgress (this, title);
            }
            // Reading this stream advances the progress dialog; its constructor's
            // ExceptionConstructorFailed is handled at the end of this method.
            m_firmwareStream = new InputStreamProgressMonitoring (m_firmwareFile, m_jdpProgress);

            m_jdpProgress.setValue(0);
            String szText=MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Transfer_Firmware"), AVWorksBranding.getApplianceName(true));
            m_jdpProgress.setStatusMessage (szText);
            m_jdpProgress.pack ();

            // Shows the progress dialog with Cancel enabled and the upgrade dialog disabled behind
            // it.
            m_jdpProgress.checkCancelButton ();
            m_jdpProgress.setEnableCancelButton (true);
            m_jdpProgress.disableParent ();
            m_jdpProgress.setVisible (true);

            // The file transfer runs on its own thread; every failure path hands the GUI cleanup
            // to the event thread with invokeLater.
            new Thread ()
            {
                public void run ()
                {
                    try
                    {
                        // Sends the whole file length under the fixed remote name; a Cancel in the
                        // progress dialog surfaces as ExceptionUserCancelled.
                        AvrSnmpHelper.sendFile(m_acController.getAsmpConnection().getAsmpSession(),
                                    m_firmwareStream, m_firmwareFile.length(), m_szFileName);

                        m_firmwareStream.close();
                    }
                    catch(IOException e)
                    {
                       try
                       { m_firmwareStream.close();}
                       catch(IOException ioexc){};
                       
                       final String errMsg = e.getMessage ();
                       SwingUtilities.invokeLater(new Runnable()
                       {
                            public void run () 
                            {
                                m_jdpProgress.reEnableParent ();
                                m_jdpProgress.setVisible (false);
                                enableDialog (true);
                                Message.show(m_this ,errMsg);
                            }
                       }); 
                      
                       return;
                    }
                    catch(ExceptionAsmpRequestFailed e)
                    {
                       final String errMsg = e.getMessage ();
                       SwingUtilities.invokeLater(new Runnable()
                       {
                            public void run () 
                            {
                                m_jdpProgress.reEnableParent ();
                                m_jdpProgress.setVisible (false);
                                enableDialog (true);
                                Message.show(m_this,errMsg);
                            }
                       }); 
                      
                       return;
                    }
                    catch(ExceptionRequestFailed e)
                    {
                       final String errMsg = e.getMessage ();
                       SwingUtilities.invokeLater(new Runnable()
                       {
                            public void run () 
                            {
                                m_jdpProgress.reEnableParent ();
                                m_jdpProgress.setVisible (false);
                                enableDialog (true);
                                Message.show(m_this,errMsg);
                            }
                       }); 
                      
                       return;
                    }
                    catch(ExceptionUserCancelled e)
                    {
                          SwingUtilities.invokeLater(new Runnable()
                          {
                               public void run () 
                               {
                                   m_jdpProgress.reEnableParent ();
                                   m_jdpProgress.setVisible (false);
                                   enableDialog (true);
                               }
                          });
                    
                          return;
                    }
                    catch(Exception e)
                    {
                       final String errMsg = e.getMessage ();
                       SwingUtilities.invokeLater(new Runnable()
                       {
                            public void run () 
                            {
                                m_jdpProgress.reEnableParent ();
                                m_jdpProgress.setVisible (false);
                                enableDialog (true);
                                Message.show(m_this,errMsg);
                            }
                       }); 
                      
                       return;
                    }
                    
                    // Reached only after a complete send: the progress dialog is dismissed before
                    // the copy request.
                    m_jdpProgress.reEnableParent ();
                    m_jdpProgress.setVisible (false);



			       //Update image
    					  enableDialog (false);

    				      // IDs and values are matched by position: the file name just sent, then
    				      // control value 3.
    				      Object [] oaPropIDs = new Object []
    				      {
    				          "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1",
    				          "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeControl.1"
    				      };

    				      Object [] oaValues = new Object []
    				      {
                                              m_szFileName,
                                              new Integer(3)
                              };

                      // send the filename and the copy command, then monitor the result
                      try
                      {
                          AvrSnmpHelper.set (m_acController.getAsmpConnection (), oaPropIDs, oaValues);

                          // Same replacement as the TFTP path: the old monitor is flagged to stop
                          // and a new one starts polling.
                          if (m_tumUpgradeMonitor != null && m_tumUpgradeMonitor.isAlive ())
                              m_tumUpgradeMonitor.m_bStopThread = true;

                          m_tumUpgradeMonitor = new ThreadUpgradeMonitor ();
                          m_tumUpgradeMonitor.start ();
                      }
                      catch (ExceptionAsmpRequestFailed ex)
                      {
                          if (isShowing ()) //check if AMP was closed by the user
                          {
                              String szError = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                              																	APPLIANCE );

                              Message.show(JDialogUpgradeApplianceFirmware.this, szError + " " + ex.getMessage());
                              enableDialog (true);
                          }
                      }
                      catch (Exception e)
                      {
                          if (isShowing ()) //check if AMP was closed by the user
                          {
                              String szError = res.getString("JDialogUpgradeApplianceFirmware_Exception_while_JDUAF");					
                              m_acController.showException (null, getTraceContext (), szError, e);
                              enableDialog (true);
                          }
                      }
               }
            }.start ();
                
        }
        catch (ExceptionConstructorFailed ecf)
        {
            Message.show(this,ecf.getMessage ());
            m_jtfAsmpFirmwareFilename.requestFocus ();
            enableDialog (true);
        }
    }
    /**
     * Looks up the firmware-upgrade topic in the Help bundle and opens it through BrowserHelper,
     * with the owner window as parent.
     */
    void m_jbHelpButton_actionPerformed (ActionEvent e)
    {
        ResourceBundle rb = null;
        try
        {
           Trace.logInfo("Help","Loading Help.properties resource bundle");
           rb = ResourceBundle.getBundle("com.valtarex.avworks.nmm.avr.Help");
           Trace.logInfo("Help","Successfully loaded Help.properties");

        }
        catch (Exception ex2)
        {
           Trace.logError("Help","FAILED TO LOAD com.valtarex.avworks.nmm.avr.Help");
        }
        
        BrowserHelper.showHelpPage((JFrame) getOwner(), rb.getString("IDH_UPGRADE_APPLIANCE_FIRMWARE"));
    }

    /**
     * Confirms closing only while a reboot is monitored, then disposes the dialog, stops its
     * threads, closes the anonymous connection and, during a reboot, the AMP as well.
     */
    void checkCloseWindow ()
    {
        boolean bContinue = true;
        
        if (m_bRebootInProgress)
        {
            int nResponse = JOptionPaneFixedSize.showConfirmDialog (this,
                                                res.getString ("JDialogUpgradeApplianceFirmware_Confirm_Cancel_Reboot_Monitor"),
                                                res.getString ("JDialogUpgradeApplianceFirmware_Confirm_Cancel"),
                                                        JOptionPane.YES_NO_OPTION,
                                                        JOptionPane.WARNING_MESSAGE);

            // Only an explicit Yes continues; No or closing the confirmation keeps the dialog
            // open.
            bContinue = nResponse == JOptionPane.YES_OPTION;
        }

        if (bContinue)
        {
            // stop the threads if they are running
            Trace.logInfo(TRACE_CONTEXT, "Upgrade Appliance Firmware dialog is closing.");
            
            // Disposes the dialog and raises both monitor stop flags before the connection below
            // is closed.
            closeDialog ();

            if (m_acAnonAsmpConnection != null)  // close the created anonymous ASMP connection
            {
                try
                { m_acAnonAsmpConnection.closeAsmpSession();  }
                catch (ExceptionRequestFailed eLaunchFailed)
                {
                    Trace.logError(CNAME,"Unable to close ASMP session", eLaunchFailed);
                }
            }

            //if we launched a new connection to complete a device reset, we must close the AMP
            if (m_bRebootInProgress)
                m_acController.closeAmp ();
        }
    }
    
    /**
     * Disposes the dialog and flags any monitor threads to stop; each one ends at its next flag
     * check, after finishing its current poll or sleep.
     */
    public void closeDialog()
    {
    
        dispose();

        if (m_trmRebootMonitor != null)
            m_trmRebootMonitor.m_bStopThread = true;


        if (m_tumUpgradeMonitor != null)
            m_tumUpgradeMonitor.m_bStopThread = true;
    }
    

    /**
     * The Close button follows the same confirmation path as the window's close box.
     */
    void m_jbCloseButton_actionPerformed (ActionEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "Cancel button pressed.");   

        checkCloseWindow ();
    }


    /**
     * Escape follows the same confirmation path as the Close button.
     */
    public boolean doEscape()
    {
        Trace.logInfo(TRACE_CONTEXT, "<ESC> key pressed. \"" + getTitle() + "\" dialog is closing...");
        checkCloseWindow ();
        return true;
    }

    /**
     * Polls the upgrade status, runs UpgradeStatusMonitorRunnable on the event thread for each
     * reading and waits for it, sleeps TIMER_INTERVAL, and repeats until a stop flag is set; if
     * the runnable asked for a reboot it then calls rebootAppliance.
     */
    class ThreadUpgradeMonitor extends Thread
    {
        /**
         * Starts at -1 so the first status read normally differs and is displayed.
         */
        int m_nLastStatus = -1;
        int m_nStatus;

        /**
         * Failure text read only when the status is IMAGE_FILE_UPDATE_FAILED, for the runnable to
         * show.
         */
        String m_szReason = null;

        /**
         * Set by closeDialog, by a newer upgrade replacing this monitor, or by the runnable on a
         * final status.
         */
        boolean m_bStopThread = false;
        /**
         * Set on the event thread when the user agrees to reboot; acted on by this thread once the
         * loop ends.
         */
        boolean m_bRebootAppliance = false;

        ThreadUpgradeMonitor ( )
        {
            super ( "Firmware Upgrade Monitor" );
        }

        public void run ()
        {
            try
            {
                while (!m_bStopThread)
                {
                    m_nStatus = getUpgradeStatus ();

                    if (m_nStatus == InterfaceDsSnmpConstants.IMAGE_FILE_UPDATE_FAILED)
                    {
                        // A null reason from the appliance is replaced by a generic failure text.
                        m_szReason = getUpgradeReason ();

                        if (m_szReason == null )
                            m_szReason = res.getString("JDialogUpgradeApplianceFirmware_firmware_upgrade_failed");
                    }

                    // A new runnable each pass, so each pass waits on its own lock object.
                    UpgradeStatusMonitorRunnable uis = new UpgradeStatusMonitorRunnable ();

                    // The lock is held before the runnable is queued, and the runnable's notify
                    // needs the same lock, so the notify cannot happen before wait has released it
                    // and a wakeup cannot be lost.
                    synchronized (uis)
                    {
                        // run updateStatusMessage in the event queue
                        SwingUtilities.invokeLater (uis);

                        // wait for the task to be completed before moving on
                        uis.wait ();
                    }

                    // The runnable may have set the stop flag for a final status, so the loop ends
                    // without sleeping.
                    if (m_bStopThread)
                        break;

                    Thread.sleep (TIMER_INTERVAL);
                }
            }
            catch (ExceptionAsmpRequestFailed eai)
            {
                if (isShowing ()) //check if AMP was closed by the user
                {
                    String szError = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                                                  APPLIANCE );

                    Message.show(JDialogUpgradeApplianceFirmware.this, szError + " " + eai.getMessage());
                }

                closeDialog ();
            }
            catch (Exception e)
            {
                if (isShowing ()) //check if AMP was closed by the user
                {
                    m_acController.showException (null, getTraceContext (), res.getString("JDialogUpgradeApplianceFirmware_Error_while_polling"), e);
                }

                closeDialog ();
            }

            // The reboot runs here, on this monitor thread after the loop, not on the event
            // thread; if it fails the dialog and the AMP are both closed.
            if (m_bRebootAppliance)
            {
                try
                {
                    rebootAppliance();
                }
                catch (Exception e)
                {
                    if (isShowing ())
                    {
                        String szError = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Unable_to_Reboot"),
                                                              APPLIANCE );

                        Message.show(m_acController.getMainFrame (), szError + " " + e.getMessage());
                    } 

                    closeDialog ();
                    m_acController.closeAmp ();
                }
            }
        }

        /**
         * Runs on the event thread; acts only when the status differs from the last one shown,
         * updating the card and, for final statuses, the stop flag and inputs.
         */
        class UpgradeStatusMonitorRunnable implements Runnable
        {
            public void run ()
            {
                try
                {
                    if ( m_nStatus != m_nLastStatus )
                    {

                        m_nLastStatus = m_nStatus;

                        switch ( m_nStatus )
                        {
                            case InterfaceDsSnmpConstants.IMAGE_FILE_UPDATE_READY:

                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UPGRADE_READY);
                                break;

                            // The same in-progress status picks its card from the selected
                            // transfer mode.
                            case InterfaceDsSnmpConstants.IMAGE_FILE_UPDATE_IN_PROGRESS:
                                if (m_jRadioAsmp.getModel().isSelected())
                                	m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UPGRADE_IN_PROGRESS_ASMP);
                                else
                                	m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UPGRADE_IN_PROGRESS_TFTP);

                                break;

                            // Success ends polling and asks whether to reboot; Yes sets the flag
                            // the monitor thread acts on, No re-enables the inputs.
                            case InterfaceDsSnmpConstants.IMAGE_FILE_UPDATE_SUCCEEDED:
                                m_bStopThread = true;

                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UPGRADE_SUCCEEDED);
                                String szConfirmMsg= MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Firmware_file_has"),APPLIANCE );

                                String szTitle = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Confirm_Reboot"),
                                                                      APPLIANCE );

                                // The modal question blocks this event-thread task, and the
                                // monitor thread keeps waiting because notify runs only after the
                                // switch.
                                int nResponse = JOptionPaneFixedSize.showConfirmDialog(JDialogUpgradeApplianceFirmware.this, szConfirmMsg, szTitle,
                                                              JOptionPane.YES_NO_OPTION);
                                if (nResponse == JOptionPane.YES_OPTION)
                                    m_bRebootAppliance = true;
                                else
                                    enableDialog (true);

                                break;

                            // Failure ends polling and shows the reason; for example a reason of "
                            // bad image " becomes "bad image." with the resource "Reason" text and
                            // a space in front.
                            case InterfaceDsSnmpConstants.IMAGE_FILE_UPDATE_FAILED:
                                // stop monitoring upgrade status
                                m_bStopThread = true;
                                m_szReason = m_szReason.trim();
                                int nReasonLen =  m_szReason.length();

                                if (m_szReason != null && nReasonLen != 0)
                                {
                                    if (m_szReason.charAt(nReasonLen-1) != '.')
                                        m_szReason = m_szReason + ".";
                                    m_szReason =  res.getString("JDialogUpgradeApplianceFirmware_Reason") +
                                                            " " + m_szReason;
                                    jLabelUpgradeFailedReason.setText(m_szReason);
                                }
                                else
                                    jLabelUpgradeFailedReason.setText(" ");

                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UPGRADE_FAILED);
                                
                                //enable upgrade button, load from buttons and close
                                enableDialog (true);
                                
                                break;
                            // Any other status ends polling, is logged with its number and shows
                            // the unexpected-status card; the inputs stay disabled.
                            default:
                                m_bStopThread = true;

                                String szError = res.getString("JDialogUpgradeApplianceFirmware_Error_unexpected");


                                Trace.logError(TRACE_CONTEXT, szError + " (status=" + m_nStatus + ").");

                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UNEXPECTED_STATUS);
                        }
                    }
                }
                catch (Exception e)
                {
                    // stop monitoring upgrade status
                    m_bStopThread = true;

                    //enable field and load from buttons

                    enableDialog (true);
                    
                    if (isShowing ()) //check if AMP was closed by the user
                    {
                        String szError = res.getString("JDialogUpgradeApplianceFirmware_Error_while_polling");


                        m_acController.showException (null, getTraceContext (), szError, e);
                    }
                }

                // Wakes the monitor thread waiting on this runnable.
                synchronized (this)
                {
                    // notify the main thread that we are done
                    notify ();
                } 
            }
        }
    }

    // this private class handles all of the polling and flow through the reboot process
    class ThreadRebootMonitor extends Thread
    {
        /**
         * -1 makes the first status the runnable sees count as a change.
         */
        int m_nLastStatus = -1;
        int m_nStatus;

        boolean m_bStopThread = false;
        /**
         * Set by the runnable on each final status; tells this loop to reopen the normal session
         * after the event-thread pass.
         */
        boolean m_bOpenAsmpSession = false;

        ThreadRebootMonitor ( )
        {
            super ( "Reboot Monitor" );
        }

        public void run ()
        {
            try
            {
                // Once true it stays true for the rest of the loop.
                boolean bReboot = false;

                // One runnable is reused for every pass, so its bFirmwareRejected flag carries
                // from the rejection status to the later ready status.
                RebootStatusMonitorRunnable rsm = new RebootStatusMonitorRunnable ();
                while (!m_bStopThread)
                {
                    try
                    {
                        // get the current status
                        m_nStatus = getRebootStatus ();
                        // A startup or subsystem-upgrade status proves the reboot has begun; until
                        // then every reading, even a ready one, is replaced by WAITING, so a ready
                        // status seen before the reboot starts cannot end the monitor.
                        if (!bReboot && (m_nStatus == InterfaceDsSnmpConstants.APPLIANCE_STATUS_STARTUP
                                || m_nStatus == InterfaceDsSnmpConstants.APPLIANCE_STATUS_SUBSYSTEM_UPGRADE))
                        {
                            bReboot = true;
                            Trace.logInfo(TRACE_CONTEXT, " Detected start of reboot with first startup related appliance status.");
                        }

                        if (!bReboot)
                        {
                            Trace.logInfo(TRACE_CONTEXT, " Status switched to WAITING.");
                            m_nStatus = WAITING;
                        }
                    }
                    catch (ExceptionRequestFailed eaoe)
                    {
                        Trace.logError(TRACE_CONTEXT, "Exception: " + eaoe.getMessage(), eaoe);

                        bReboot = true;
                        Trace.logInfo(TRACE_CONTEXT, " Detected start of reboot with first apparent UDP timeout.");
                    }

                    // Same locking pattern as the upgrade monitor, so the runnable's notify cannot
                    // be missed.
                    synchronized (rsm)
                    {
                        // run updateStatusMessage in the GUI event thread
                        SwingUtilities.invokeLater (rsm);

                        // wait for the task to be completed by the GUI event thread
                        rsm.wait ();
                    }

                    // Runs after a final status: on failure the dialog and AMP are closed; on
                    // success the controller is reset, the mode is chosen again from the new MIB
                    // version and the inputs are enabled.
                    if (m_bOpenAsmpSession)
                    {
                        // attempt to open the ASMP session for normal communication purposes
                        if (!openAsmpSession ())
                        {
                            Trace.logError(TRACE_CONTEXT, " ASMP session was not created after firmware upgrade, the AMP will close.");
                            
                            m_bStopThread = true;

                            if (isShowing ())
                            {
                                 String szError = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_Request_Failed_ASMP_communications"),
                                                                       AVWorksBranding.getApplianceName(true));

                                Message.show(JDialogUpgradeApplianceFirmware.this, szError);
                            }
                            
                            closeDialog ();
                            m_acController.closeAmp ();
                        }
                        else
                        {
                            //due to reboot, we may get mib of different version
                            m_acController.resetAmp ();
                            mibSpecificSetup ();
                            Trace.logInfo(TRACE_CONTEXT, "ASMP connection was successful, marking all panels as uninitialized and unmodified");
                            enableDialog(true);
                        }
                    }

                    // The runnable sets the stop flag together with the reopen flag, so the loop
                    // ends right after the reopen attempt.
                    if (m_bStopThread)
                        break;
                    
                    // sleep for the specificed poll interval
                    Thread.sleep (TIMER_INTERVAL);
                }
            }
            catch (Exception e)
            {
                if (isShowing ())
                {
                    // show the exception to the user
                    String szError = res.getString("JDialogUpgradeApplianceFirmware_reboot_error");
                    m_acController.showException (null, getTraceContext (), szError, e);
                }

                m_bStopThread = true;

                closeDialog ();
                m_acController.closeAmp ();
            }
        }

        /**
         * Runs on the event thread for each reboot reading; shows the matching card and, on final
         * statuses, sets the stop, reopen and reboot-progress flags together.
         */
        class RebootStatusMonitorRunnable implements Runnable
        {
            /**
             * Remembers a rejected-firmware status so the later ready status shows the
             * previous-firmware card instead of the completed card.
             */
            boolean bFirmwareRejected = false;
            
            public void run ()
            {
                try
                {
                    if (m_nStatus != m_nLastStatus)  // update the GUI only if the status is different
                    {
                        m_nLastStatus = m_nStatus;

                        switch (m_nStatus)
                        {
                            // Startup and subsystem-upgrade statuses only update the card; polling
                            // continues.
                            case InterfaceDsSnmpConstants.APPLIANCE_STATUS_STARTUP:
                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, REBOOT_IN_PROGRESS);
                                break;

                            // Status 1 ends the reboot. Every panel is cleared of its modified
                            // flag and set to state UNINITIALIZED. The cached MIB versions are also cleared,
                            // so that they are read again from the rebooted appliance.
                            case InterfaceDsSnmpConstants.APPLIANCE_STATUS_READY:
    
                                Trace.logInfo(TRACE_CONTEXT, "ASMP connection was successful, marking all panels as uninitialized and unmodified");

                                Vector vPanelList = m_acController.getPanelList();
                                InterfaceAmpPanel amppPanel;
                                int nSelectedIndex = 0;

                                // mark all panels as uninitialized and unmodified
                                for (int iPos = 0; iPos < vPanelList.size(); iPos++)
                                {
                                    amppPanel = ((PanelTreePathPair) vPanelList.elementAt(iPos)).getPanel();

                                    Trace.logInfo(TRACE_CONTEXT, "Setting panel to uninitialized and unmodified = " + amppPanel.getPanelTitle ());
   
                                    amppPanel.setIsModified(false);
                                    amppPanel.setPanelState(JPanelAmpPanel.UNINITIALIZED);
                                }

                                m_acController.clearMibMajorVersion ();
                                m_acController.clearMibMinorVersion ();

                                // The rejection flag is cleared once used, so the
                                // previous-firmware card is shown only once per rejection.
                                if(bFirmwareRejected)
                                {
                                   m_clMessagePanelLayoutManager.show (m_jpMessagePanel, PREVIOUS_FW_LOADED);
                                   bFirmwareRejected = false;
                                }
                                else
                                {
                                    m_clMessagePanelLayoutManager.show (m_jpMessagePanel, REBOOT_READY);
                                }
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                m_bRebootInProgress = false;

                                break;
    
                            case InterfaceDsSnmpConstants.APPLIANCE_STATUS_SUBSYSTEM_UPGRADE:
                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, REBOOT_SUBSYSTEM);
                                break;
    
                            // Video and keyboard/mouse failures are final: polling stops and the
                            // normal session is reopened, leaving the failure card visible.
                            case InterfaceDsSnmpConstants.APPLIANCE_STATUS_VIDEO_FAILURE:
                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, REBOOT_VIDEO_FAILED);
    
                                // monitoring is no longer necessary
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                m_bRebootInProgress = false;
                                m_bOpenAsmpSession = true;

                               break;
    
                            case InterfaceDsSnmpConstants.APPLIANCE_STATUS_KBD_MSE_FAILURE:
                                 m_clMessagePanelLayoutManager.show (m_jpMessagePanel, REBOOT_KEYBOARD_FAILED);
    
                                // monitoring is no longer necessary
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                m_bRebootInProgress = false;
                                m_bOpenAsmpSession = true;

                                break;
                            // A rejection keeps polling; the waiting card and a message are shown,
                            // and the flag makes the later ready status report that the old
                            // firmware is running.
                            case InterfaceDsSnmpConstants.APPLIANCE_STATUS_FIRMWARE_UPGRADE_REJECTED:
                               Trace.logInfo(TRACE_CONTEXT, "Firmware rejected during reboot.");
                               m_clMessagePanelLayoutManager.show (m_jpMessagePanel, WAITING_MESSAGE);
                               String szMessage =  MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_New_Firmware_rejected"), APPLIANCE);
                               
                               Message.show(m_acController.getMainFrame(), szMessage);
                               m_bRebootInProgress = true;
                               bFirmwareRejected = true;
                               break;

                            // Shown while no reboot has been detected yet.
                            case WAITING:
                                Trace.logInfo(TRACE_CONTEXT, " Waiting for reboot to start.");

                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, WAITING_MESSAGE);
                                break;

                            // Any other status is logged, shows the unexpected-status card and
                            // ends monitoring as a final status.
                            default:
                                Trace.logError(getTraceContext (), "Unexpected status message.");

                                m_clMessagePanelLayoutManager.show (m_jpMessagePanel, UNEXPECTED_STATUS);
                                // monitoring is no longer necessary
                                m_bStopThread = true;
                                m_bOpenAsmpSession = true;
                                m_bRebootInProgress = false;
                                m_bOpenAsmpSession = true;
                        }
                    }
                }
                catch (Exception e)
                {
                   m_bStopThread = true;
                   m_bOpenAsmpSession = true;
                   m_bRebootInProgress = false;
                   m_bOpenAsmpSession = true;

                   if (isShowing ())
                   {
                        // show the exception to the user
                        String szError = res.getString("JDialogUpgradeApplianceFirmware_reboot_error");
                        m_acController.showException (null, getTraceContext (), szError, e);
                   }
                }

                // Wakes the reboot monitor thread waiting on this runnable.
                synchronized (this)
                {
                    // notify the main thread that we are done
                    notify ();
                }
            }
        }
    }

    /**
     * Reads the upgrade status; in simulation the calls return 1, 2, 2, 3, then 4, after which the
     * counter resets so the sixth call returns 1 again.
     */
    protected int getUpgradeStatus () throws Exception
    {
        if (SIMULATE_UPGRADE)
        {
            m_nUpgradeMessageCount++;
            if (m_nUpgradeMessageCount < 2)
                return 1;
            else if (m_nUpgradeMessageCount < 4)
                return 2;
            else if (m_nUpgradeMessageCount < 5)
                return 3;
            else
            {
                m_nUpgradeMessageCount = 0;
                return 4;
            }
        }
        else
        {
            Object [] oaPropIDs = new Object []
            {
                "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeStatus.1"
            };

            InterfaceValueObject [] oaResults;
            
            // Reads the single status ID over the controller's ASMP connection and returns the
            // integer of the first result.
            oaResults = AvrSnmpHelper.getValues (m_acController.getAsmpConnection (), oaPropIDs);

            int nStatus =  oaResults[0].getInteger();

            Trace.logInfo (TRACE_CONTEXT, " Appliance Update Status: " + nStatus);

            return nStatus;
        }
    }

    /**
     * Reads the appliance status during reboot; in simulation the calls return 2, 3, 3, 6, then 1
     * and the counter resets.
     */
    protected int getRebootStatus () throws Exception
    {
        if (SIMULATE_UPGRADE)
        {
            m_nRebootMessageCount++;
            if (m_nRebootMessageCount < 2)
                return 2;
            else if (m_nRebootMessageCount < 4)
                return 3;
            else if (m_nRebootMessageCount < 5)
                return 6;
            else
            {
                m_nRebootMessageCount = 0;
                return 1;
            }

        }
        else
        {
            int nStatus;
            // MIB 2.0 or later is polled over the anonymous ASMP connection, older MIBs over AIDP,
            // whose exceptions pass through unchanged.
            if (m_acController.getAppliance().hasMinMibVersion(2, 0))
            {

                try
                {
                    nStatus = AvrAsmpHelper.getApplianceStatus (getAnonymousAsmpConnection ());
                }

                catch(Exception e)
                {
                    // The failed connection is dropped so the next poll opens a fresh one, and the
                    // failure becomes ExceptionRequestFailed, which the reboot monitor reads as
                    // the reboot having started.
                    m_acAnonAsmpConnection = null;
                    String szMessage = MessageFormat.format(res.getString("JDialogUpgradeApplianceFirmware_ASMP_Request_timed_out_"),
                                                             APPLIANCE );

                    throw new ExceptionRequestFailed (szMessage );
                }

            }
            else
                nStatus = AvrAidpHelper.getApplianceStatus (getAidpSession ());

            Trace.logInfo (TRACE_CONTEXT, " Appliance Reboot Status: " + nStatus);

            return nStatus;
        }
    }

    //private method to be called by all places that will call AidpHelper
    private synchronized AidpSession getAidpSession ()
    {
        if (m_asAidpSession == null)
        {
            Trace.logInfo (TRACE_CONTEXT, "Openning AIDP connection.");
            m_asAidpSession = new AidpSession (m_acController.getIpAddress());
        }

        return m_asAidpSession;
    }
    
    //private method to be called by all places that will call AsmpHelper
    private synchronized AsmpConnection getAnonymousAsmpConnection ()
            throws ExceptionRequestFailed 
    {
    	if (m_acAnonAsmpConnection == null)
    	{
    		AsmpConnection acConnection = new AsmpConnection ();
    		try
    		{
    			acConnection.openAnonymousConnection(m_acController.getIpAddress());
    		}
    		catch (IOException ioe)
    		{
    			Trace.logError(CNAME, "getAnonymousAsmpConnection", ioe); 
    			m_acAnonAsmpConnection = null;
    			throw new ExceptionRequestFailed (ioe); 
    		}
    		// we want to use this asmp connection in other places
    		m_acAnonAsmpConnection = acConnection;
    	}
    	
    	return m_acAnonAsmpConnection;
    	    	
    }

    /**
     * Reads the failure text from the fail-reason ID for MIB major versions below 2, otherwise
     * from the fail-code ID, and returns the first result as a string.
     */
    protected String getUpgradeReason () throws Exception
    {
        int nMajorMibVersion = m_acController.getAppliance().getMibMajorVersion().intValue();
        ArrayList alParameters = new ArrayList  ();

        if (nMajorMibVersion < 2 )
            alParameters.add ("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFailReason.1");
        else
            alParameters.add ("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFailCode.1");

        String szReason = AvrSnmpHelper.getValues(m_acController.getAsmpConnection (),
                                  alParameters.toArray())[0].getString();

        Trace.logInfo (TRACE_CONTEXT, " Upgrade reason string:" + szReason);

        return szReason;
    }

    /**
     * Marks the reboot as in progress first, so closing from now on asks for confirmation, then
     * writes 2 to the reboot ID unless simulating, closes the controller's session and starts the
     * reboot monitor.
     */
    void rebootAppliance () throws Exception
    {
        m_bRebootInProgress = true;

        if (!SIMULATE_UPGRADE)
        {
            Object [] oaPropIDs = new Object []
            {
                "valtarex.ds.dsManagement.dsServer.dsReboot.0"
            };

            Object [] oaValues = new Object []
            {
              new Integer(2)
            };
            AvrSnmpHelper.set (m_acController.getAsmpConnection (), oaPropIDs, oaValues);
        }

        // The controller's session is closed before the reboot monitor starts; the monitor polls
        // over its own connection and reopens the main session at the end.
        m_acController.closeAsmpSession ();

        //start new thread to wait for results
        m_trmRebootMonitor = new ThreadRebootMonitor ();
        m_trmRebootMonitor.start ();
    }



    //Enables or disables dialog input components
    void enableDialog (boolean bEnable)
    {
        m_jbUpgradeButton.setEnabled(bEnable);

        if(m_jRadioAsmp.getModel().isSelected())
        {
        	m_jtfAsmpFirmwareFilename.setEnabled(bEnable);
        	
            // Browse stays off until the background-built file chooser exists, even when enabling.
            m_jbfAsmpFileBrowse.setEnabled(bEnable && m_jfcFileChooser != null);
        }
        else
        {
        	m_jtfFilrmwareFilename.setEnabled(bEnable);
        	m_jtfServerIP.setEnabled(bEnable);
        	
        }    
        // if the MIB is at least version 2.0, allow the radio buttons to be disabled as well
        if(m_acController.getAppliance().hasMinMibVersion(2, 0))
        {
        	m_jRadioTftp.getModel().setEnabled(bEnable);
        	m_jRadioAsmp.getModel().setEnabled(bEnable);
        }
        else
        {
        	m_jRadioTftp.getModel().setEnabled(true);
        	m_jRadioAsmp.getModel().setEnabled(false);
        }
        
    	
        

        if (bEnable)
        {
            m_jbUpgradeButton.requestFocus();
        }

        // With inputs enabled, Enter triggers Upgrade; while disabled, Enter and focus go to Close
        // so the user can still leave.
        if (bEnable == true)
            getRootPane().setDefaultButton(m_jbUpgradeButton);
        else
        {
            getRootPane().setDefaultButton(m_jbCloseButton);
            m_jbCloseButton.requestFocus();
        }
    }

    /**
     *  Open a new session with the current user name and password.
     */
    boolean openAsmpSession ()
    {
        try
        {
            Trace.logInfo(TRACE_CONTEXT, "Attempting to open the ASMP connection.");

            AsmpConnection acAsmpConnection = m_acController.getAsmpConnection ();

            return acAsmpConnection.openConnection(m_acController.getIpAddress(), this, null, true) == 1;
        }
        catch (Throwable eLaunchFailed)
        {
            Trace.logError(TRACE_CONTEXT, " ASMP session was not created.", eLaunchFailed);
        }
        
        return false;
    }

    /**
     * Moves focus to the TFTP field for a column index: 0 is the server address and 1 the file
     * name, matching the order of the first two IDs in the TFTP set request; other values do
     * nothing.
     */
    public void setErrorFieldFocus (int nErrorColumn)
    {
        switch (nErrorColumn)
        {
            case 0:
                m_jtfServerIP.requestFocus ();
                break;
            case 1:
                m_jtfFilrmwareFilename.requestFocus ();
                break;
            default:
                break;
        }
    }

    /**
     * Context string used when logging errors and showing exceptions through the controller.
     */
    public String getTraceContext ()
    {
        return "AVR AMP Upgrade Firmware";
    }

	
	
	/**
	 * Opens the file chooser sized to its preferred layout; an approved choice fills the ASMP file
	 * name field and records the file's folder as the base directory.
	 */
	void m_jbfAsmpFileBrowse_actionPerformed(ActionEvent e)
	{
		Dimension dimSize = m_jfcFileChooser.getLayout().preferredLayoutSize(m_jfcFileChooser);	
		m_jfcFileChooser.setPreferredSize(dimSize);
		File myFile;
	
		if(m_jfcFileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			myFile = m_jfcFileChooser.getSelectedFile();
			m_jtfAsmpFirmwareFilename.setText(myFile.getPath());
			m_fBaseDirectory = myFile.getParentFile();
			m_jbfAsmpFileBrowse.setEnabled(true);
		}
		m_jtfAsmpFirmwareFilename.requestFocus();
	}
	/**
	 * This method sets the default directory of the file chooser.
	 * 
	 */
	private void setDefaultDirectory()
	{
	
		String dataPath = null;
		try {
			dataPath = AVWorksService.getDBasePath();
		}
		catch(ExceptionRequestFailed ex) {
			dataPath = System.getProperty("user.home");
			if(dataPath == null) {
				dataPath = ".";
			}
		}
		m_fBaseDirectory = new File(dataPath);		
	}
	
	/**
	 * This method sets up the file chooser.
         * Creating the file chooser can be slow, so to not lock up Java AWT,
         * this method creates the file chooser in another thread.
	 *
	 */
	void createFileChooser()
	{
        // Builds the chooser on a worker thread: the browse button is disabled and a wait cursor
        // shown first, and the finally block queues re-enabling them; both go through invokeLater
        // in order, so the re-enable always runs after the disable.
        new Thread("Create File Chooser Thread")
        {       
            public void run ()
            {
                try
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run () 
                        {
                            m_jbfAsmpFileBrowse.setEnabled(false);
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                            
                        } 
                    });                    
                
                    m_jfcFileChooser = new JFileChooser(m_fBaseDirectory);
                }
                finally
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run () 
                        {
                            m_jbfAsmpFileBrowse.setEnabled(true);
                            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));                            
                        } 
                    });
                }
            }
        }.start ();

	}	 
}

/* END OF FILE */
