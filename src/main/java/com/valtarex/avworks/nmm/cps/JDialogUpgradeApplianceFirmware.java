/*
 * A modal Swing dialog that upgrades an appliance's firmware by one of two routes chosen with
 * radio buttons. The TFTP route writes a server address and file name into one row of the
 * appliance's image table through CpsSnmpHelper, writes that row's status, and then polls the
 * status. The ASMP route streams a local file to the appliance through the controller while a
 * progress dialog shows its progress. Both routes end in rebootAppliance, which starts a monitor
 * thread that probes the appliance until it answers again. Worker threads share the monitor,
 * stream and flag fields and update Swing components directly, and showDialog must run first
 * because it fills the firmware table and type combo.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.FlashFileHeader;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JDialogProgressEventListener;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.CardLayout;
import java.awt.Color;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for upgrading the appliance firmware
 * 
 */
public class JDialogUpgradeApplianceFirmware extends JDialogCentered  implements InterfaceSnmpClient
{
    /**
     * Holds every localized string the dialog uses, including the static title, which is built at
     * class load.
     */
    static ResourceManager resources =
        ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    
    /**
     * Created lazily by getRebootStatus and reused for each anonymous probe of applianceAddress
     * while a reboot is being watched.
     */
    private AsmpConnection asmpConnection = null;

    /**
     * Rows read from the image table by showDialog, indexed [row][column] with the column
     * constants below; the combo handler picks the row as the selected type's value minus one.
     */
    private InterfaceValueObject[][] firmwareTable = null;
    /**
     * These indices follow the order of the ids array in getFirmwareTableImage: description, then
     * TFTP address, then file name.
     */
    private static int                       columnDescription = 0;
    private static int                       columnIpAddress = 1;
    private static int                       columnFileName = 2;
    
    /**
     * Set by rebootAppliance and cleared by the reboot monitor once the appliance answers again;
     * while it is true, checkCloseWindow asks for confirmation and afterwards closes the amp.
     */
    protected boolean                       rebootInProgress = false;
    /**
     * A new monitor is made for each TFTP upgrade; closeDialog stops it by setting its finished
     * flag.
     */
    protected  ThreadUpgradeMonitor    upgradeMonitor;
    protected  ThreadRebootMonitor     rebootMonitor;
    
    /**
     * Captured in rebootAppliance and used both by the reboot probes and by openAsmpSession to
     * reconnect.
     */
    private InetAddress                     applianceAddress = null;
    /**
     * One-element argument array for MessageFormat, shared by all instances and filled once by the
     * static block below.
     */
    private static Object[]                 applianceNameArgs = new Object[1];
    /**
     * Static initializers run in the order they appear, so this block fills applianceNameArgs
     * before dialogTitle is formatted with it; moving it below dialogTitle would format the title
     * with a null argument.
     */
    static
    {
        applianceNameArgs[0] = AVWorksBranding.getApplianceName(true);
    }
    /**
     * Computed once per class load and reused as the title of both the dialog and the file
     * chooser.
     */
    private static final String dialogTitle = MessageFormat.format(
        resources.getString( "JDialogUpgradeApplianceFirmware_Upgrade_RIP_Firmware"),
        applianceNameArgs);
    /**
     * Assigned only after jbInit; nearly every method dereferences it, so a null controller makes
     * construction fail in mibSpecificSetup.
     */
    private AmpController     ampController;
    
    // simulation variables.
    private int     upgradeStatusPolls = 0;
    /**
     * Counts probes in the simulated reboot; getRebootStatus turns the count into a reboot state.
     */
    private int     rebootStatusPolls = 0;
    
    // simulations of the mib access
    private boolean upgradeSimulated = false;
    /**
     * When true, rebootAppliance skips the reboot set and getRebootStatus answers from
     * rebootStatusPolls; the upgrade flag above plays the same role for the upgrade status and for
     * isUpgradeInProgress.
     */
    private boolean rebootSimulated = false;
    
    /** file chooser for the ASMP firmware file **/
    protected JFileChooser    fileChooser;
    
    /**
     * Set by setDefaultDirectory and updated after each approved browse; createFileChooser opens
     * the chooser in it.
     */
    protected File            lastDirectory;

    /**
     * Made on the first ASMP upgrade and reused afterwards, so its cancel listener is registered
     * only once.
     */
    JDialogProgress progressDialog;
    /**
     * Wraps firmwareFile so that reading it reports to progressDialog; the upload thread sets it
     * to null once uploadViaAsmp returns.
     */
    InputStream firmwareStream = null;
    /**
     * Set by updateFirmwareFile from the ASMP file name field and read again when the upload
     * stream is opened.
     */
    File               firmwareFile = null;
    
    JDialogUpgradeApplianceFirmware     parentDialog;

    /* default values for dialog variables */
    private String            defaultFirmwareFileName = "firmware.txt";
    
    
    /**
     * What indices these firmware types are in the firmwareTypeCombo
     */
    protected int            type1Index = -1;
    /**
     * Combo positions of the entries whose value is 1 and 2, found by showDialog; each stays -1
     * when no such entry exists, and selecting -1 clears the combo.
     */
    protected int            type2Index = -1;
    
    /**
     * when the tftp button is pressed, go with the last
     *  type selected. This is the index into firmwareTypeCombo.
     **/
    protected int firmwareTypeToUse = -1;

    /** this is a flag to tell the ActionListener for firmwareTypeCombo 
     * that the firmwareTypeCombo is being set programmatically - not
     * by the user choosing from the menu
     **/
    protected boolean settingTypeProgrammatically = false;

    /**
     * Made in the constructor before jbInit, because jbInit registers it on the combo as its last
     * step.
     */
    JDialogUpgradeApplianceFirmware.FirmwareTypeActionListener firmwareTypeListener;
    
    public JDialogUpgradeApplianceFirmware()
      throws ExceptionConstructorFailed
    {
        // Passes a null controller: the other constructor's setup then fails inside its try
        // block, which throws ExceptionConstructorFailed.
        this(null);
    }

    /**
     * Builds the components, stores the controller, routes window closing through closeDialog,
     * sizes the dialog and then chooses the starting card. Any exception along the way is logged
     * and rethrown as ExceptionConstructorFailed with a localized message.
     */
    public JDialogUpgradeApplianceFirmware( AmpController ampController)
        throws ExceptionConstructorFailed
    {
        // With a null controller the dialog gets no owner frame.
        super(ampController == null ? null : ampController.getMainFrame(), dialogTitle, true);

        firmwareTypeListener = new FirmwareTypeActionListener();
        
        try
        {
            // jbInit must come before setUp: setUp adds cards to messagePanel, and jbInit is where
            // that panel gets its card layout.
            jbInit();
            this.ampController = ampController;
            
            setUp();

            // With the default close action disabled, the title-bar close goes only through the
            // listener below, so the monitors are stopped; this path skips the confirmation that
            // checkCloseWindow asks for.
            this.setDefaultCloseOperation(
                                          JDialogUpgradeApplianceFirmware.DO_NOTHING_ON_CLOSE);
            this
                .addWindowListener(new WindowAdapter(){

                    public void windowClosing( WindowEvent w)
                    {
                        closeDialog();
                    }
                });
            
            // Gives the Upgrade, Close and Help buttons equal sizes.
            ButtonPanel.equalize(buttonPanel);
            
            // Pressing Enter starts an upgrade until enableDialog moves the default to Close.
            getRootPane().setDefaultButton(upgradeButton);
            pack();
            // Set after pack so that the dialog keeps its packed size.
            this.setResizable(false);
            
            
            int existingItemCount = firmwareTypeCombo.getItemCount();
            
            // Needs ampController, so it must follow the assignment above.
            mibSpecificSetup();
            // Gives lastDirectory a value before createFileChooser can read it.
            setDefaultDirectory();

        }
        catch( Exception e)
        {
            String errorMsg = resources.getString(
                                                  "JDialogUpgradeApplianceFirmware_Failed_to_construct1");
            Trace.logError( getTraceContext(), errorMsg, e);
            throw new ExceptionConstructorFailed( errorMsg);
        }
    }
    
    /**
     * Chooses the starting card from isASMPFirmwareUpgradeAvailable. With ASMP available, both
     * radios are enabled and ASMP is selected; without it, TFTP is forced, the ASMP radio is
     * disabled and the combo is enabled.
     */
    void mibSpecificSetup()
    {
        if (isASMPFirmwareUpgradeAvailable())
        {
            cardLayout.show( cardPanel, "ASMP_Panel");
            asmpFileNameField.requestFocus();
            // Selecting through the button model fires no ActionEvent, so the radio listeners do
            // not run; that is why the card is shown by hand above.
            asmpRadioButton.getModel().setSelected(true);
            tftpRadioButton.getModel().setEnabled( true);
            asmpRadioButton.getModel().setEnabled( true);
        }
        else
        {
            cardLayout.show( cardPanel, "TFTP_Panel");
            tftpServerField.requestFocus();
            tftpRadioButton.getModel().setSelected(true);
            tftpRadioButton.getModel().setEnabled( true);
            asmpRadioButton.getModel().setEnabled( false);
            firmwareTypeCombo.setEnabled(true);
        }

    }
    
    /**
     * Select the firmware image type at the given combo box index.
     * This may be set programmatically or via JComboBox
     * @param index
     */
    void setSelectedFirmwareType( int index)
    {
        // setSelectedIndex fires the combo's action listener before it returns, so
        // m_jcbFirmwareType_actionPerformed runs inside this call; index -1 clears the selection,
        // and the handler then returns without touching the fields.
        settingTypeProgrammatically = true;
        firmwareTypeCombo.setSelectedIndex( index);
        settingTypeProgrammatically = false;
    }
    
    /**
     * Component initialization
     * @throws Exception  on error
     */
    private void jbInit() throws Exception
    {
       
        // The content pane uses a grid of six rows: the source radios, a separator, the firmware
        // type, the TFTP or ASMP card, the message card and the buttons.
        getContentPane().setLayout( contentLayout);
        loadFromLabel.setText(resources.getString(
                                                  "JDialogUpgradeApplianceFirmware_Load_From"));
        tftpRadioButton.setText(resources.getString( "JDialogUpgradeApplianceFirmware_Tftp"));
        // Choosing TFTP shows its card, enables the combo and restores the last type the user
        // picked; reselecting that type refills the server and file name fields through the combo
        // handler.
        tftpRadioButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e)
            {
                cardLayout.show( cardPanel, "TFTP_Panel");
                firmwareTypeCombo.setEnabled(true);
                if (firmwareTypeToUse != -1)
                {
                    synchronized (firmwareTypeCombo) {
                        setSelectedFirmwareType( firmwareTypeToUse);
                    }
                }
            }
        });
        asmpRadioButton.setText( resources.getString( "JDialogUpgradeApplianceFirmware_Asmp"));
        // Choosing ASMP clears the type and disables the combo, because on this route
        // updateFirmwareFile takes the type from the file header.
        asmpRadioButton.addActionListener( new ActionListener(){
            public void actionPerformed( ActionEvent e)
            {
                cardLayout.show( cardPanel, "ASMP_Panel");
                synchronized (firmwareTypeCombo) {
                    setSelectedFirmwareType( -1);
                }
                firmwareTypeCombo.setEnabled(false);                
            }
        });
        // The shared group makes the two radios mutually exclusive.
        sourceButtonGroup.add( tftpRadioButton);
        sourceButtonGroup.add( asmpRadioButton);
        sourceContainer.setLayout( new GridBagLayout());
        getContentPane().add(
                             sourceContainer,
                             new GridBagConstraints( 0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL, new Insets( 5, 12, 0, 10), 0, 0));
        sourcePanel.setLayout( sourceLayout);
        sourceContainer.add( sourcePanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
        sourcePanel.add( loadFromLabel, new GridBagConstraints( 0, 0, 1, 1, 0.1, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
        sourcePanel.add( tftpRadioButton, new GridBagConstraints( 1, 0, 1, 1, 0.6, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
        sourcePanel.add( asmpRadioButton, new GridBagConstraints( 2, 0, 1, 1, 0.6, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0), 0, 0));
        sourceContainer.add( new JPanel(), new GridBagConstraints( 1, 0, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0), 0, 0));
        getContentPane().add(
                             separator,
                             new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH, new Insets( 5, 12, 5, 10), 0, 0));
        getContentPane().add(
                             firmwareTypeLabel,
                             new GridBagConstraints( 0, 2, 1, 1, .14, 1.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets( 0, 12, 12, 0), 0, 0));
        getContentPane().add(
                             firmwareTypeCombo,
                             new GridBagConstraints( 1, 2, 1, 1, .86, 1.0, GridBagConstraints.WEST,
                                     GridBagConstraints.NONE, new Insets( 0, 5, 12, 0), 55,0));
        // The cards are registered below as "TFTP_Panel" and "ASMP_Panel"; those names must match
        // the show calls, because CardLayout does nothing for an unknown name.
        cardPanel.setLayout( cardLayout);
        getContentPane().add(
                             cardPanel,
                             new GridBagConstraints( 0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                     GridBagConstraints.BOTH, new Insets( 0, 12, 0, 10), 0, 0));
        fileNameLabel.setText(resources.getString(
                                                  "JDialogUpgradeApplianceFirmware_Firmware_Filename_"));
        upgradeButton.setText(resources.getString(
                                                  "JDialogUpgradeApplianceFirmware_Upgrade"));
        upgradeButton.addActionListener( new ActionListener()
        {

            public void actionPerformed( ActionEvent e)
            {
                m_jbUpgradeButton_actionPerformed( e);
            }
        });
        closeButton.setText(resources.getString(
                                                "JDialogUpgradeApplianceFirmware_Close"));
        closeButton.addActionListener( new ActionListener()
        {

            public void actionPerformed( ActionEvent e)
            {
                m_jbCloseButton_actionPerformed();
            }
        });
        helpButton.setText(resources.getString(
                                               "JDialogUpgradeApplianceFirmware_Help"));
        helpButton.addActionListener( new ActionListener()
        {

            public void actionPerformed( ActionEvent e)
            {
                m_jbHelpButton_actionPerformed();
            }
        });
        tftpServerLabel.setText(resources.getString(
                                                    "JDialogUpgradeApplianceFirmware_TFTP_Server_IP"));
        firmwareTypeLabel
            .setText(resources.getString("JDialogUpgradeApplianceFirmware_TFTP_Firmware_type"));
        // Both TFTP fields are 47 columns wide, and the cells give them no extra weight, so they
        // keep that width.
        fileNameField.setColumns(47);
        tftpServerField.setColumns(47);
        tftpPanel.setLayout(new GridBagLayout());
        cardPanel.add( tftpPanel, "TFTP_Panel");
        tftpPanel.add( tftpServerLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 12, 0), 0, 0));
        tftpPanel.add( tftpServerField, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 12, 0), 0, 0));
        tftpPanel.add( fileNameLabel, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 12, 0), 0, 0));
        tftpPanel.add( fileNameField, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 5, 12, 0), 0, 0));
        browseButton.setText(resources.getString(
                                                 "JDialogUpgradeApplianceFirmware_Browse"));
        asmpFileNameLabel.setText(resources.getString(
                                                      "JDialogUpgradeApplianceFirmware_Firmware_Filename_"));
        browseButton.addActionListener( new ActionListener()
        {

            public void actionPerformed( ActionEvent e)
            {
                m_jbfAsmpFileBrowse_actionPerformed( e);
            }
        });
        asmpPanel.setLayout(new GridBagLayout());
        cardPanel.add( asmpPanel, "ASMP_Panel");
        asmpPanel.add( asmpFileNameLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 12, 0), 50, 0));
        asmpPanel.add( asmpFileNameField, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 12, 0), 0, 0));
        // The Browse button sits in the field's column on the row below it, aligned to the right.
        asmpPanel.add(
                      browseButton,
                      new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                              GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
        getContentPane().add( messagePanel, new GridBagConstraints( 0, 4, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0), 0, 0));
        getContentPane().add( buttonPanel, new GridBagConstraints( 0, 5, 2, 1, 1.0, 1.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0, 0));
        buttonPanel.add( upgradeButton, null);
        buttonPanel.add( closeButton, null);
        buttonPanel.add( helpButton, null);
        // The message cards are added later by setUp; until then messagePanel is empty.
        messagePanel.setLayout( messageLayout);
        
        // Registered last, while the combo is still empty; showDialog fills it later, and the
        // first item added fires this listener.
        firmwareTypeCombo.addActionListener( firmwareTypeListener);
        
    }

    /**
     * Registers each message card by the name that messageLayout.show looks up: an empty card, the
     * failure card, four upgrade cards and four reboot cards. A misspelled name in a show call
     * would silently leave the previous card visible.
     */
    private void setUp()
    {
        // setup the message panels
        JPanel nomessage = new JPanel();
        messagePanel.add( nomessage, "empty_message");
        JPanel updateFailed = new JPanel();
        updateFailed.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints( GridBagConstraints.RELATIVE,
                                                         GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, new Insets( 6, 12, 5, 0), 0, 0);
        // Fixed heading of the failure card; upgradeFailedLabel under it receives the text from
        // getUpgradeReason.
        JLabel err = new JLabel(
                                resources.getString("JDialogUpgradeApplianceFirmware_Error_upgrading"));
        err.setHorizontalAlignment(SwingConstants.LEFT);
        updateFailed.add( err, new GridBagConstraints( 0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 5, 0), 0, 0));
        gbc = new GridBagConstraints( GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 5, 0), 0, 0);
        upgradeFailedLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Row 1 of the failure card; its text is empty until the upgrade monitor sets it.
        updateFailed.add( upgradeFailedLabel, new GridBagConstraints( 0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 5, 0), 0, 0));
        messagePanel.add( updateFailed, "upgrade_failed");
        setupUpgradeMessage( "upgrade_ready",
            resources.getString(
                "JDialogUpgradeApplianceFirmware_image_update_ready"));
        setupUpgradeMessage( "upgrade_in_progress",
            resources.getString(
                "JDialogUpgradeApplianceFirmware_update_is"));
        setupUpgradeMessage( "upgrade_succeeded",
            resources.getString(
                "JDialogUpgradeApplianceFirmware_Firmware_File_Transfer_Complete"));
        setupUpgradeMessage( "unexpected_status",
            resources.getString(
                "JDialogUpgradeApplianceFirmware_Unexpected_appliance"));
        
        // Both completion texts are formatted with the appliance name; setupRebootMessage leaves
        // out the red warning for these two names.
        setupRebootMessage( "reboot_has_completed", 
            MessageFormat.format(resources.getString(
                "JDialogUpgradeApplianceFirmware_Reboot_has_completed"),applianceNameArgs));
        setupRebootMessage( "asmp connection done", 
            MessageFormat.format(resources.getString(
                    "JDialogUpgradeApplianceFirmware_Upgrade_has_completed"),applianceNameArgs));
        setupRebootMessage( "waiting", 
            resources.getString(
                "JDialogUpgradeApplianceFirmware_reboot_waiting"));
        setupRebootMessage( "reboot_in_progress",
            resources.getString(
                "JDialogUpgradeApplianceFirmware_Reboot_status_In"));
        // The dialog starts with no message shown.
        messageLayout.show( messagePanel, "empty_message");           
    }
 
    /**
     * Adds a card with the given heading over a JWrappingLabel holding a single space, set to 3
     * rows and 32 columns, and registers the card under messageName.
     */
    private void setupUpgradeMessage( String  messageName, String messageText)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints( GridBagConstraints.RELATIVE,
                                                         GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, new Insets( 6, 12, 5, 0), 0, 0);
        JLabel label = new JLabel( messageText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add( label, gbc);
        
        GridBagConstraints gbc2 = new GridBagConstraints( GridBagConstraints.RELATIVE, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets( 0, 12, 5, 0), 0, 0);
        JWrappingLabel label2 = new JWrappingLabel( " ");
        label2.setRows(3);
        label2.setColumns(32);
        panel.add( label2, gbc2);
        messagePanel.add( panel, messageName);        
    }
    /**
     * Adds a card with the given heading over a red warning line built from a resource string with
     * the appliance name inserted; the two completion cards get a single space in place of the
     * warning.
     */
    private void setupRebootMessage( String  messageName, String messageText)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints( GridBagConstraints.RELATIVE,
                                                         GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, new Insets( 6, 12, 5, 0), 0, 0);
        JLabel label = new JLabel( messageText);
        label.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add( label, gbc);
        
        GridBagConstraints gbc2 = new GridBagConstraints( GridBagConstraints.RELATIVE,
                                                         GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL, new Insets( 0, 12, 5, 0), 0, 0);
        String message =
            resources.getString(
                "JDialogUpgradeApplianceFirmware_WARNING_Do_NOT_power");

        message = MessageFormat.format(message,applianceNameArgs);
        // A leading space is put before the formatted warning.
        String suffixText = new StringBuffer().append(" ").append(message).toString();
        // These two names must match the card names used in setUp and by the reboot monitor;
        // otherwise a completion card would still show the warning.
        if (messageName.equals( "reboot_has_completed")
            || messageName.equals("asmp connection done"))
            suffixText = " "; 
        JLabel warningMessageLabel = new JLabel( suffixText);
        warningMessageLabel.setForeground(Color.red);
        warningMessageLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add( warningMessageLabel, gbc2);
        messagePanel.add( panel, messageName);        
    }  
    
    /**
     * Set the initial state of the dialog
     * error condition is reset
     */ 
    public void showDialog()
    {
        // Refuses to open while any image row reports an upgrade, warns about unsaved panel edits,
        // loads the image table and types on first use, sets up the type and card, then shows the
        // modal dialog. Any exception is reported in a message with the exception's text.
        try
        {

            // isUpgradeInProgress reads the status of every image row and returns true if any row
            // holds 2.
            if(isUpgradeInProgress() == true)
            { 
                String msg = MessageFormat.format( resources.getString(
                    "JDialogUpgradeApplianceFirmware_Appliance_firmware"),applianceNameArgs);
                Message.show( ampController.getMainFrame(), msg);
                return;
            }            
            // firmware update is not in progress. If there are unsaved changes, bring up warning dialog
            Vector panelList = ampController.getPanelList();
            boolean unsavedChanges = false;
            // Stops at the first modified panel, because one is enough to show the warning.
            for (int i = 0; i < panelList.size(); i++)
            {
                PanelTreePathPair panelTPpair = ((PanelTreePathPair) panelList.elementAt( i));
                if (panelTPpair.getPanel().isModified())
                {
                    unsavedChanges = true;
                    break;
                }
            }
            if (unsavedChanges)
            {
                String msg = MessageFormat.format( resources.getString(
                    "JDialogUpgradeApplianceFirmware_Firmware_upgrade_warning"),applianceNameArgs);
                
                int response = JOptionPaneFixedSize.showConfirmDialog( ampController.getMainFrame(), msg,
                    dialogTitle, JOptionPane.YES_NO_OPTION);
                // Closing the prompt counts as No, so the dialog does not open.
                if (response == JOptionPane.NO_OPTION || response == JOptionPane.CLOSED_OPTION) 
                    return;
            }


            // the first time, get the list of available firmware from the table (ccmImageTable)
            if (this.firmwareTypeCombo.getItemCount() == 0)
            {
                // Loaded only while the combo is empty, so later openings reuse the table read the
                // first time; it is read before the items are added because the first addItem
                // fires the combo handler, which reads this table.
                this.firmwareTable = getFirmwareTableImage();
    
                // Each NameValue pairs a display name with the image table index as its value.
                NameValue[] pairs =
                    CpsSnmpHelper.getInstance().getMibEnumPairs(
                        "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableIndex");
                for (int i = 0; i < pairs.length; i++)
                {
                    this.firmwareTypeCombo.addItem( pairs[i]);
                    
                    Object value = pairs[i].getValue();
                    if (value != null && value instanceof Integer)
                    {
                        // Example: values 1 and 2 added in that order give type1Index 0 and
                        // type2Index 1, and firmwareTypeToUse starts at 0, the type-1 entry.
                        if (((Integer)value).intValue() == 1)
                        {
                            // set the selected index
                            type1Index = this.firmwareTypeCombo.getItemCount() - 1;
                            this.firmwareTypeToUse = type1Index;
                        }
                        else if (((Integer)value).intValue() == 2)
                            type2Index = this.firmwareTypeCombo.getItemCount() - 1;
                    }
                }
                
            }

            // no image type applies while an ASMP upgrade is possible
            if (asmpRadioButton.isEnabled() && isASMPFirmwareUpgradeAvailable())
            {
                // While the ASMP route is offered, the type starts cleared and the combo disabled;
                // if TFTP is selected, the next block turns them back on.
                setSelectedFirmwareType( -1);
                firmwareTypeCombo.setEnabled(false);
                
            }
            if (tftpRadioButton.isSelected())
            {
                // On the TFTP route the type-1 entry is reselected each time the dialog opens,
                // which refills the server and file fields from the table; if type1Index is -1,
                // the selection is cleared.
                firmwareTypeCombo.setEnabled( true);
                setSelectedFirmwareType( this.type1Index);
                cardLayout.show( cardPanel, "TFTP_Panel");
            }
            
            // Centers the dialog over the controller's main frame.
            this.setLocationRelativeTo( ampController.getMainFrame());
            messageLayout.show( messagePanel, "empty_message");        
            // Re-enables the controls, which an earlier upgrade may have left disabled.
            enableDialog( true);
            tftpServerField.requestFocus();
        
            // The chooser is made only once and only when the ASMP route is offered; until it
            // exists, the Browse button stays disabled.
            if (isASMPFirmwareUpgradeAvailable() && fileChooser == null)
                createFileChooser();
            // The dialog was built modal, so this call blocks until it is disposed.
            this.setVisible( true);            
        }
        catch( Exception e)
        {
            String msg = MessageFormat.format( 
                resources.getString(
                    "JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                applianceNameArgs);

            Message.show( ampController.getMainFrame(),
                          new StringBuffer().append( msg).append( " ").append( e.getMessage()).toString());
        }
    }
    
    /**
     * Read from the snmp agent table ccmImageTable to
     * determine available images and their IP addresses
     * @return a table containing the results of the get
     * @throws Exception
     */
    private InterfaceValueObject[][] getFirmwareTableImage() throws Exception {
        // Reads three columns of every image table row in one request; the result is indexed
        // [row][column] in the order of ids. Both handlers log the failure and rethrow the same
        // exception.
        try {

            // columns read from ccmImageTable
            Object[] ids = new Object[] {
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableDescription",
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableTftpIPAddress",
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFileName"};
     
            return CpsSnmpHelper.getTableValues( ampController.getAsmpConnection(), ids);            
        }
        catch( ExceptionAsmpRequestFailed e) {
            Trace.logError("Upgrade Firmware Dialog", e.getMessage(), e);
            throw e;
          }
        catch( Exception e) {
            Trace.logError("Upgrade Firmware Dialog", e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Forwards the combo's action events to m_jcbFirmwareType_actionPerformed.
     */
    private class FirmwareTypeActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            m_jcbFirmwareType_actionPerformed( evt);
        }        
    }

    /**
     * Copies the TFTP address and file name of the selected type's table row into the TFTP fields.
     * Any failure, such as a missing table, a row out of range or a bad address, clears both
     * fields. While TFTP is selected, it also records the pick for later use.
     */
    void m_jcbFirmwareType_actionPerformed( ActionEvent evt)
    {

        // Index -1 comes from setSelectedFirmwareType(-1), so clearing the type leaves the fields
        // unchanged.
        if (firmwareTypeCombo.getSelectedIndex() == -1)
        {
            return;
        }
        else
        {
            Integer value = (Integer) ((NameValue) firmwareTypeCombo.getSelectedItem()).getValue();
            // The table row is the type value minus one: type 1 reads row 0, and type 2 reads row
            // 1.
            int selectedIndex = value.intValue() - 1;
            try
            {
                // changing the type changes the fields.
                String tmpVal = firmwareTable[selectedIndex][columnIpAddress].getString();
                IpAddress ipAddress = new IpAddress(tmpVal);
                // An address that IpAddress reports as loopback or zero is shown as an empty
                // field, so the user has to enter a server.
                if (ipAddress.isLoopbackAddress() || ipAddress.isZeroAddress())
                {
                    tmpVal = "";
                }
                tftpServerField.setText( tmpVal);

                String fileName = firmwareTable[selectedIndex][columnFileName].getString();
                fileNameField.setText( fileName);
                tftpServerField.requestFocus();
                Trace.logInfo("Upgrade Firmware Dialog", "firmware file = " + 
                        fileName + " ip = " + tmpVal);
            }
            catch( Exception e)
            {
                Trace.logError("Upgrade Firmware Dialog", "Got exception when trying to populate ip and filename from table " + 
                        e.getMessage());
                fileNameField.setText( "");
                tftpServerField.setText( "");
            }
            // firmwareTypeToUse changes only while TFTP is selected; the TFTP radio listener uses
            // it to restore the user's last choice.
            if (tftpRadioButton.isSelected())
            {
                // remember the type selected by the user so that it is the value
                // selected if they then switch to TFTP 
                firmwareTypeToUse = firmwareTypeCombo.getSelectedIndex();
            }
        }
    }
    
    /**
     * The selected radio decides the route: the ASMP path when ASMP is selected, the TFTP path
     * otherwise.
     */
    void m_jbUpgradeButton_actionPerformed( ActionEvent e)
    {
        if (asmpRadioButton.getModel().isSelected())
        {
            upgradeFirmwareAsmp( e);
        }
        else
        {
            upgradeFirmwareTftp( e);
        }
    }
  
    /**
     * upgrades firmware via tftp
     */
    void upgradeFirmwareTftp( ActionEvent e)
    {
        // Stays true until the address passes validation, so the handler below knows which field
        // failed and focuses that one.
        boolean error = true;
        try
        {
            /*
             * validate the ip address and filename
             */
            JPanelAmpPanel.validateIpAddress( tftpServerField, tftpServerLabel);
            error = false;
            // The name is trimmed before validation, so the stored value has no outer whitespace
            // and must still be 1 to 255 characters long.
            fileNameField.setText( fileNameField.getText().trim());
            JPanelAmpPanel.validateString( fileNameField, fileNameLabel, 1, 255);
            
        }
        catch( ExceptionInvalidArgument ie)
        {
            Message.show( this, ie.getMessage());
            if (error)
            {
                tftpServerField.requestFocus();
                return;
            }
            else
            {
                fileNameField.requestFocus();
                return;
            }            
        }

        // The controls are disabled before the worker starts; the catch below or the upgrade
        // monitor enables them again.
        enableDialog( false);

        // The sets run on their own thread so that the network calls do not block the event
        // thread.
        new Thread("Send Upgrade Appliance Firmware Request")
        {
            public void run()
            {
                try
                {
                    // The selected type's value is appended as the row index to each column name;
                    // for example, type 2 addresses "...ccmImageTableTftpIPAddress.2". With no
                    // type selected this throws, and the catch reports it.
                    String fileType = getSelectedImageType().toString();
                    if (upgradeSimulated == false)
                    {
                        Object[] ids = new Object[] {
                            "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableTftpIPAddress." + fileType,
                            "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFileName." + fileType};
                        Object[] values = new Object[] { tftpServerField.getText(), fileNameField.getText() };
                        // The status of 3 is written only after the address and file name sets
                        // have succeeded; if either set throws, no status is written.
                        CpsSnmpHelper.set( ampController.getAsmpConnection(), ids, values);

                        Object[] statusTableID = new Object[] {
                            "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeStatus." + fileType};
                        Object[] statusValues = new Object[] { new Integer( 3) };
                        CpsSnmpHelper.set( ampController.getAsmpConnection(), statusTableID, statusValues);
                    }

                    // watch the upgrade status until the upgrade finishes
                    upgradeMonitor = new ThreadUpgradeMonitor();
                    // The monitor polls the same row's status once per second.
                    upgradeMonitor.start();
                }
                catch( Exception ex)
                {
                    // On failure the controls come back and the exception's text is appended to
                    // the localized error.
                    enableDialog( true);
                    String errorMsg = MessageFormat.format(
                        resources.getString(
                            "JDialogUpgradeApplianceFirmware_Unable_to_Upgrade_Appliance"),
                        applianceNameArgs);
                    Message.show( JDialogUpgradeApplianceFirmware.this, errorMsg + " " + ex.getMessage());
                }
            }
        }.start();
    }
    
    /**
     * Obtain the type corresponding to the selected firmware image
     * @return the ccmImageTableIndex object corresponding to the selected
     *  firmware image type
     */
    private Integer getSelectedImageType()
    {
        // The value is the image table index of the entry selected in the combo; this fails if
        // nothing is selected.
        return (Integer) ((NameValue) firmwareTypeCombo.getSelectedItem()).getValue();
    }
    
    /**
     *  Validate the selected firmware file and select the image type
     *  that is read from the file header.
     *  
     */
    protected boolean updateFirmwareFile()
    {
        // Validates the ASMP file name and the file itself, selects the combo type given by the
        // file header, and checks the header against the appliance's product ID. Each failure
        // shows a message, focuses the file field, clears the type and returns false.
        FileInputStream is = null;
        try
        {
            // An empty name, or one longer than 255 characters, throws ExceptionInvalidArgument,
            // which is handled below.
            JPanelAmpPanel.validateString( asmpFileNameField, asmpFileNameLabel, 1, 255);
            firmwareFile = new File( asmpFileNameField.getText());
            if (firmwareFile.exists() == false)
            {
                Message.show(this, resources.getString(
                    "JDialogUpgradeApplianceFirmware_Error_File_Not_Found"));
                asmpFileNameField.requestFocus();
                setSelectedFirmwareType( -1);

                return false;
            }
            else if (firmwareFile.canRead() == false)
            {
                Message.show(this, resources.getString(
                    "JDialogUpgradeApplianceFirmware_Error_File_Access_Denied"));
                asmpFileNameField.requestFocus();
                setSelectedFirmwareType( -1);
                return false;
            }
            
            // Read the header information
            is = new FileInputStream( firmwareFile);
            
            // The header is parsed from the start of the file.
            FlashFileHeader fileHeader = new FlashFileHeader( is);

            int indexToUse = -1;
            // Header type 1 selects type1Index and type 2 selects type2Index; any other type
            // clears the selection.
            if (fileHeader.getFlashFileType() == 1)
            {
                indexToUse = type1Index;
            }
            else if (fileHeader.getFlashFileType() == 2)
            {
                indexToUse = type2Index;
            }
            setSelectedFirmwareType( indexToUse);

            fileHeader.getProductFamilyCode();
            fileHeader.getProductOEMCode();
            fileHeader.getVersion();
            firmwareFile.length();
            
            // Closing here and again in finally is harmless, because a second close of a
            // FileInputStream does nothing.
            is.close();

            // The check runs after the stream is closed and compares against the product ID the
            // controller reports for the appliance.
            if (fileHeader.isFirmwareFileCompatable( 
                ampController.getApplianceInfo().getProductID()) == false)
            {
                Message.show( this,
                              resources.getString("JDialogUpgradeApplianceFirmware_NotCompatible"));
                asmpFileNameField.requestFocus();
                setSelectedFirmwareType( -1);

                return false;
            }

        }
        catch( IOException ie)
        {
            Message.show( this,
                          resources.getString("JDialogUpgradeApplianceFirmware_Error_FileHeader"));
            asmpFileNameField.requestFocus();
            setSelectedFirmwareType( -1);
            
            return false;            
        }
        catch( ExceptionInvalidArgument ie)
        {
            Message.show( this, ie.getMessage());
            asmpFileNameField.requestFocus();
            setSelectedFirmwareType( -1);
            return false;
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch( IOException e)
                {
                    // ignored;
                }
            }
        }
        
        return true;
    }

    /**
     * Validates the file, then shows a progress dialog and uploads the file on a worker thread. A
     * successful upload leads to rebootAppliance; a false result shows the failure card; an
     * exception clears the message area. All three paths except success re-enable the controls.
     */
    void upgradeFirmwareAsmp( ActionEvent e)
    {
        if (updateFirmwareFile() == false)
            return;

        // The controls stay disabled until the upload fails or the reboot monitor ends.
        enableDialog( false);
        
        try
        {
            if (progressDialog == null)
            {
                String title = MessageFormat.format(
                    resources.getString(
                        "JDialogUpgradeApplianceFirmware_Manage_0_"), AVWorksBranding
                    .getApplianceName( true));
                // Built once, so the cancel listener below is attached only once for all uploads.
                progressDialog = new JDialogProgress( this, title);
                progressDialog.addListener(
                                           new JDialogProgressEventListener()
                                           {
                                               // This callback is invoked when an event is fired
                                               public void statusStateChanged( JDialogProgress.JDialogProgressEvent event)
                                               {
                                                   // Cancel button was pressed
                                                   if (progressDialog.isCancelled())
                                                   {
                                                       // Cancelling asks the controller to stop the
                                                       // transfer that uploadViaAsmp is running on the
                                                       // worker thread.
                                                       ampController.stopUploadingViaAsmp();
                                                   }
                                               }
                                           });
            }

            // Each attempt opens a new monitored stream over firmwareFile, so progress starts
            // again from the beginning.
            firmwareStream = new InputStreamProgressMonitoring( firmwareFile, progressDialog);
            
            // The progress dialog is reset and fully set up before it is shown.
            progressDialog.setValue( 0);
            
            String transferText =
                MessageFormat.format(
                    resources.getString("JDialogUpgradeApplianceFirmware_Transfer_Firmware"),
                    AVWorksBranding.getApplianceName( true));

            progressDialog.setStatusMessage( transferText);
            progressDialog.pack();
            progressDialog.checkCancelButton();
            progressDialog.setEnableCancelButton( true);
            progressDialog.disableParent();
            progressDialog.setVisible( true);
            new Thread()
            {
                public void run()
                {
                    Trace.logInfo("Upgrade Firmware Dialog", "AsmpUpdateThread going on...");
                    try
                    {
                        // Blocks this worker until the transfer ends; the result says whether it
                        // succeeded.
                        boolean asmpFileStatus = 
                            ampController.uploadViaAsmp( progressDialog, AsmpObjectsDef.COMMAND_FILE_TYPE_FIRMWARE,
                                                        firmwareStream);
                        firmwareStream = null;
                        
                        if (asmpFileStatus == true)
                        {
                            progressDialog.setStatusMessage( MessageFormat.format(resources.getString(
                                "JDialogUpgradeApplianceFirmware_Firmware_File_Transfer_Complete"),applianceNameArgs));

                            // The cancel button is disabled once the transfer is complete, before
                            // the reboot starts.
                            progressDialog.setEnableCancelButton( false);
                            // An exception from the reboot request falls into the catch below,
                            // which disposes the progress dialog and clears the message area.
                            rebootAppliance();
                        }
                        else
                        {
                            progressDialog.dispose();
                            messageLayout.show( messagePanel, "upgrade_failed");
                            enableDialog( true);
                        }
                    }
                    catch( Exception ee)
                    {
                        Trace.logError("Upgrade Firmware Dialog", ee.getMessage());
                        progressDialog.dispose();
                        messageLayout.show( messagePanel, "empty_message");
                        enableDialog( true);
                    }
                }
            }.start();
        }
        catch( ExceptionConstructorFailed ece)
        {
            Message.show( this, ece.getMessage());
            asmpFileNameField.requestFocus();
            enableDialog( true);
            return;
            
        }

    }


    
    /**
     * Loads the help bundle and opens the page named by the IDH_UPGRADE_APPLIANCE_FIRMWARE key in
     * a browser, using the dialog's owner as the parent.
     */
    void m_jbHelpButton_actionPerformed()
    {
        ResourceBundle helpBundle = null;

        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            helpBundle = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch( Exception e)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
        }

        BrowserHelper.showHelpPage( (JFrame) this.getOwner(), helpBundle
            .getString("IDH_UPGRADE_APPLIANCE_FIRMWARE"));
    }   
    
    /**
     * Close the dialog, asking first if a reboot is being monitored
     */
    void checkCloseWindow()
    {
        // When no reboot is being watched, the dialog closes at once. During a reboot the user
        // must confirm, and after a confirmed close the controller's amp is closed as well.
        Trace.logInfo("Upgrade Firmware Dialog", "checkCloseWindow called");
        boolean close = true;
        
        if (rebootInProgress)
        {
            int newConnection =  JOptionPaneFixedSize.showConfirmDialog(this,
                resources.getString(
                    "JDialogUpgradeApplianceFirmware_Confirm_Cancel_Reboot_Monitor"),
                resources.getString(
                    "JDialogUpgradeApplianceFirmware_Confirm_Cancel"), 
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

            
            // Any answer other than Yes, including closing the prompt, keeps the dialog open.
            close = (newConnection == JOptionPane.YES_OPTION) ? true : false;
        }
        
        if (close)
        {
            Trace.logInfo("Upgrade Firmware Dialog", "Upgrade Appliance Firmware dialog is closing.");
            closeDialog();

            // Still true at this point, because closeDialog only signals the monitors to stop.
            if (rebootInProgress)
            {
                Trace.logInfo("Upgrade Firmware Dialog", "Reboot in Progress, closing amp");
                ampController.closeAmp();
            }        
        }
    }
    
    /**
     * Stop the reboot and upgrade monitors
     */
    public void closeDialog()
    {
        // After disposing, it signals both monitors; each one exits the next time it wakes from
        // its sleep, before it polls again.
        dispose();
        
        if (rebootMonitor != null)
            rebootMonitor.stopped = true;
        if (upgradeMonitor != null)
            upgradeMonitor.finished = true;
    }
    
    /**
     * Just close the window
     */
    void m_jbCloseButton_actionPerformed()
    {
        // Routes through checkCloseWindow so that the reboot confirmation applies.
        Trace.logInfo("Upgrade Firmware Dialog", "Cancel button pressed.");
        checkCloseWindow();       
    }
    
    /**
     * Escape goes through the same confirmation as the Close button, and the method returns true.
     */
    public boolean doEscape()
    {
        Trace.logInfo("Upgrade Firmware Dialog",
                      new StringBuffer().append( "<ESC> key pressed. \"").append( getTitle()).append(
                                                                                                      "\" dialog is closing...").toString());

        checkCloseWindow();
        return true;
    }
    
    /**
     * Get the status of the upgrade as determined by a mib variable
     * @return the upgrade status from the mib
     */
    private int getUpgradeStatus() throws Exception
    {
        // Returns the status of the selected type's row. The upgrade monitor treats 1 as ready, 2
        // as in progress, 3 as succeeded, 4 as failed and any other value as unexpected. The combo
        // is disabled during an upgrade, so it keeps pointing at the row that was started.
        int     status = 0;
        if (upgradeSimulated)
        {
            // In simulation, calls 1 to 5 return 1, 2, 2, 3 and 4; the fifth call resets the
            // counter, so the sequence then repeats.
            upgradeStatusPolls++;
            if (upgradeStatusPolls < 2)
                status = 1;
            else if (upgradeStatusPolls < 4)
                status = 2;
            else if (upgradeStatusPolls < 5)
                status = 3;
            else
            {
                status = 4;
                upgradeStatusPolls = 0;   // to retry simulation.
            }
        }
        else
        {
            Integer type = (Integer) ((NameValue) firmwareTypeCombo.getSelectedItem()).getValue();

            Object[] statusTableID = new Object[] {
                    "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeStatus"};
            
            InterfaceValueObject result[] =
                CpsSnmpHelper.getValues( ampController.getAsmpConnection(), statusTableID,
                                         type.toString());

            // Only one column was requested, so the first value is the status.
            status = result[0].getInteger(); 
            Trace.logInfo("Upgrade Firmware Dialog", " Appliance Upgrade Status: " + status + "for table index = " + type.toString()); 
        }
        return status;
    }
    
    /**
     * Get a flag indicating whether an upgrade is currently in progress 
     * by traversing the list in the table
     * @return the upgrade status from the mib
     */
    private boolean isUpgradeInProgress() throws Exception
    {
        // In simulation no upgrade is ever reported.
        if (upgradeSimulated)
            return false;

        Object[] statusTableID = new Object[] {
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeStatus"};
        
        InterfaceValueObject result[][] =
            CpsSnmpHelper.getTableValues( ampController.getAsmpConnection(), statusTableID);

        // An empty table returns false; the first row whose status is 2 returns true.
        for (int i = 0; i < result.length; i++)
        {
            int status = result[i][0].getInteger(); 
            Trace.logInfo("Upgrade Firmware Dialog", " Appliance Upgrade Status: " + status);
            if (status == 2)
                return true;
        }
        return false;
    }
    
    /**
     * Get the reboot status by checking whether the appliance answers.
     * @param lastRebootStatus the status from the previous check
     * @return -1 while waiting for the reboot to start, 0 while rebooting, 1 when done
     */
    private int getRebootStatus( int lastRebootStatus) throws Exception
    {
        // Decides the reboot state from whether the appliance answers a read of its system object
        // ID, based on the previous state: -1 means the reboot has not yet begun, 0 means it is
        // rebooting and 1 means it is done. The simulated branch takes the state from
        // rebootStatusPolls and returns before the trace line.
        int     status = 0;
        if (rebootSimulated)
        {
            rebootStatusPolls++;
            
            if (rebootStatusPolls < 1)
                status = -1;
            else if (rebootStatusPolls > 1 && rebootStatusPolls < 3)
                status = 0;
            else
                status = 1;
            return status;
        }
        else
        {

            try
            {
                if (asmpConnection == null)
                    asmpConnection = new AsmpConnection();
                // Each probe opens an anonymous connection to the address saved by
                // rebootAppliance.
                asmpConnection.openAnonymousConnection( applianceAddress);
                ApplianceCps cps = new ApplianceCps( asmpConnection);
                String temp = cps.getSysObjectId();
                
                // Example sequence: answer, answer, no answer, no answer, answer gives -1, -1, 0,
                // 0, 1. Answers count as still waiting until a failed probe has been seen.
                if (temp != null && lastRebootStatus == -1)
                {
                    Trace.logInfo("Upgrade Firmware Dialog", "got some value, waiting for reboot to start");
                    status = -1;
                }
                else if (temp != null && lastRebootStatus == 0)
                {
                    Trace.logInfo("Upgrade Firmware Dialog", "got some value, reboot done");
                    status = 1;
                    // The probe session is closed only when the reboot is found complete.
                    asmpConnection.closeAsmpSession();
                }
                else
                {
                    Trace.logInfo("Upgrade Firmware Dialog", "did not get any value, reboot started");
                    status = 0;
                }
            }
            catch( Exception e)
            {
                Trace.logError("Upgrade Firmware Dialog",
                               "Error reading appliance, reboot started: " + e.getMessage());
                // A failed read counts as the reboot being under way, the same as a null answer.
                status = 0;
            }
        }
        Trace.logInfo("Upgrade Firmware Dialog", " Appliance Reboot Status: " + status);
        return status;
    }
    
    /**
     * Read the reason why the upgrade failed
     * @return a string describing why the upgrade failed
     * @throws Exception
     */
    private String getUpgradeReason() throws Exception
    {
        // Reads the failure reason of the selected type's row and maps it to a localized string.
        // For example, "5" gives the fail5 text, and any code outside 0 to 16 and 9999 gets the
        // same text as code 0.
        String  message;
        Integer type = (Integer) ((NameValue) firmwareTypeCombo.getSelectedItem()).getValue();

        Object[] statusTableID = new Object[] {
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFailReason"};
        
        InterfaceValueObject result[] =
            CpsSnmpHelper.getValues( ampController.getAsmpConnection(), statusTableID,
                                     type.toString());

        // The reason arrives as a string; a non-numeric value throws NumberFormatException, which
        // the upgrade monitor catches.
        int status = Integer.parseInt(result[0].getString());
        switch( status)
        {
            case 0:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_failed");
                break;
            case 1:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail1");
                break;
            case 2:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail2");
                break;
            case 3:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail3");
                break;
            case 4:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail4");
                break;
            case 5:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail5");
                break;
            case 6:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail6");
                break;
            case 7:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail7");
                break;
            case 8:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail8");
                break;
            case 9:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail9");
                break;
            case 10:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail10");
                break;
            case 11:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail11");
                break;
            case 12:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail12");
                break;
            case 13:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail13");
                break;
            case 14:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail14");
                break;
            case 15:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail15");
                break;
            case 16:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail16");
                break;
            case 9999:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_fail9999");
                break;
            default:
                message = resources.getString(
                    "JDialogUpgradeApplianceFirmware_firmware_upgrade_failed");
        }
        Trace.logInfo("Upgrade Firmware Dialog", " Upgrade reason string:" + message);
        return message;
    }


    /**
     * Reboot the appliance by setting the ccmReboot mib var.
     * @throws Exception
     */
    void rebootAppliance() throws Exception
    {
        // The flag is set first, so that a close from this point on asks for confirmation.
        rebootInProgress = true;
        // The address is saved for the reboot probes and for openAsmpSession after the reboot.
        applianceAddress = ampController.getIpAddress();
        if (rebootSimulated == false)
        {
            Object[] oids = new Object[] {
                "equinox.ccm.ccmManagement.ccmServer.ccmReboot.0" };
            Object[] values = new Object[] {
                new Integer( 2) };
                
            // The value 2 is written to ccmReboot.0 on the controller's current connection; in
            // simulation this write is skipped.
            CpsSnmpHelper.set( ampController.getAsmpConnection(), oids, values);
        }        

        // The controller's session is closed before monitoring starts; the monitor probes with its
        // own anonymous connection.
        ampController.closeAsmpSession();

        rebootMonitor = new ThreadRebootMonitor();
        rebootMonitor.start();
       
    }


    
    /**
     * Enable or disable the dialog controls; 'close' stays enabled
     * @param enable  enable the dialog buttons [true] or disable [false]
     */
    void enableDialog( boolean enable)
    {
        // Close and Help are never touched, so they stay usable during an upgrade. The combo is
        // enabled only when TFTP is selected, Browse only once the chooser exists, and the ASMP
        // radio only when that route is offered.
        upgradeButton.setEnabled( enable);
        tftpServerField.setEnabled( enable);
        fileNameField.setEnabled( enable);
        firmwareTypeCombo.setEnabled( enable && tftpRadioButton.isSelected());
        browseButton.setEnabled( enable && fileChooser != null);
        asmpRadioButton.setEnabled( enable && isASMPFirmwareUpgradeAvailable());
        tftpRadioButton.setEnabled( enable);
        asmpFileNameField.setEnabled( enable);
        if (enable)
            upgradeButton.requestFocus();
        if (enable)
        {
            getRootPane().setDefaultButton( upgradeButton);
        }
        else
        {
            // While the controls are disabled, Enter activates Close, so it cannot start a second
            // upgrade.
            getRootPane().setDefaultButton( closeButton);
            closeButton.requestFocus();
        }
    }

    /**
     * Opens an asmp session with the appliance
     * @return true if successful false if not
     */
    boolean openAsmpSession()
    {
        // Reopens the controller's connection to the address saved by rebootAppliance, passing
        // this dialog as the client. Only a result of 1 counts as success; any other result, or
        // anything thrown, returns false.
        try
        {
            Trace.logInfo("Upgrade Firmware Dialog", "Attempting to open the ASMP connection.");
            
            int result = ampController.getAsmpConnection().openConnection(applianceAddress, this, 
                        null, true);
            
            Trace.logInfo("Upgrade Firmware Dialog", "return from openAsmpSession = " + result);

            ampController.getAsmpConnection();


            if (result != 1)
            {
                return false;
            }
            
            return true;
        }
        catch( Throwable t)
        {
            t.printStackTrace();
            Trace.logError("Upgrade Firmware Dialog",
                           " ASMP session was not created: " + t.getMessage());
            return false;
        }

    }

    public void setErrorFieldFocus( int fieldWithError)
    {
        // Only code 0 is handled, by focusing the TFTP file name field; every other code is
        // ignored.
        switch(fieldWithError) {
            case 0: fileNameField.requestFocus(); break;
        }
    }
    
    public String getTraceContext()
    {
        // The same context string that this class passes to Trace in its log calls.
        return "Upgrade Firmware Dialog";
    }

    /**
     * Invoked from an ActionPerformed and shows the file browser dialog.
     *
     */
    void m_jbfAsmpFileBrowse_actionPerformed( ActionEvent e)
    {
        /*
         * layout the file chooser at its preferred size
         */
        Dimension d = fileChooser.getLayout().preferredLayoutSize( fileChooser);
        fileChooser.setPreferredSize( d);
        
        int returnVal = fileChooser.showOpenDialog( this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File file = fileChooser.getSelectedFile();
            asmpFileNameField.setText( file.getPath());
            // Keeps the folder of the approved file in lastDirectory, which createFileChooser uses
            // as the starting folder.
            lastDirectory = file.getParentFile();
            browseButton.setEnabled( true);
            // The file is checked, and its type selected, as soon as it is picked; the result is
            // ignored here because upgradeFirmwareAsmp checks the file again.
            updateFirmwareFile();
        }
        asmpFileNameField.requestFocus();
    }

    /**
     * Initialize the initial directory for the file chooser
     */
    private void setDefaultDirectory()
    {
        // The starting folder falls back from the database path to the user's home directory and
        // then to ".".
        String dBasePath = null;
        try
        {
            dBasePath = AVWorksService.getDBasePath();
        }
        catch( ExceptionRequestFailed ignored)
        {
            if ((dBasePath = System.getProperty( "user.home")) == null)
                dBasePath = ".";
        }
        lastDirectory = new File(dBasePath);
    }

    /**
     * determine whether the minimum MIB required for upgrading via ASMP has been found
     * @return true if the appliance supports upgrading via ASMP
     */
    public boolean isASMPFirmwareUpgradeAvailable() {
        // ASMP upgrades are offered only when the appliance reports hasMinMibVersion(3, 2).
        return ampController.getAppliance().hasMinMibVersion( 3, 2);
    }
    
    void createFileChooser()
    {
        // The chooser is built on its own thread; until that finishes, fileChooser stays null and
        // Browse stays disabled.
        new Thread("Create File Chooser Thread")
        {
            public void run()
            {
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle( dialogTitle);
                fileChooser.setCurrentDirectory( lastDirectory);
                browseButton.setEnabled( true);
            }
        }.start();
    }

    /**
     * Although these fields are declared at the end, their initializers run right after the super
     * call and before the constructor body, so jbInit finds every component already created.
     */
    GridBagLayout contentLayout = new GridBagLayout();
    JLabel loadFromLabel = new JLabel();
    JRadioButton tftpRadioButton = new JRadioButton();
    JRadioButton asmpRadioButton = new JRadioButton();
    ButtonGroup sourceButtonGroup = new ButtonGroup();
    JPanel sourcePanel = new JPanel();
    JPanel sourceContainer = new JPanel();
    GridBagLayout sourceLayout = new GridBagLayout();
    JSeparator separator = new JSeparator();
    JPanel cardPanel = new JPanel();
    CardLayout cardLayout = new CardLayout();
    JPanel asmpPanel = new JPanel();
    JLabel asmpFileNameLabel = new JLabel();
    JTextField asmpFileNameField = new JTextField();
    JButton browseButton = new JButton();
    JPanel tftpPanel = new JPanel();
    JLabel fileNameLabel = new JLabel();
    JTextField fileNameField = new JTextField();
    JPanel buttonPanel = new JPanel();
    JButton upgradeButton = new JButton();
    JButton closeButton = new JButton();
    JButton helpButton = new JButton();
    JPanel messagePanel = new JPanel();
    CardLayout messageLayout = new CardLayout();
    JLabel upgradeFailedLabel = new JLabel();
    JLabel tftpServerLabel = new JLabel();
    JTextField tftpServerField = new JTextField();
    JLabel firmwareTypeLabel = new JLabel();
    JComboBox firmwareTypeCombo = new JComboBox();
    
    /**
     * Upgrade Monitor Thread for periodically checking the upgrade status
     *
     */
    protected class ThreadUpgradeMonitor extends Thread
    {
        /**
         * Set by a final status, by a failure, or by closeDialog.
         */
        boolean finished = false;

        public void run()
        {
            while (!finished)
            {
                try
                {
                    // The flag is checked again after each one-second sleep, so a close during the
                    // sleep stops the loop without another poll.
                    Thread.sleep( 1000);
                    if (finished)
                        break;
                    int status = getUpgradeStatus();
                    Trace.logInfo("Upgrade Firmware Dialog", " Upgrade status API: " + status);
                    // Statuses 1 and 2 only update the message card and keep the loop running.
                    if (status == 1)
                    {
                        messageLayout.show( messagePanel, "upgrade_ready");
                    }
                    else if (status == 2)
                    {
                        messageLayout.show( messagePanel, "upgrade_in_progress");
                    }
                    else if (status == 3)
                    {
                        messageLayout.show( messagePanel, "upgrade_succeeded");
                        finished = true;
                        // A success stops the loop and starts the reboot; if the reboot request
                        // throws, the catch below re-enables the controls.
                        rebootAppliance();
                    }
                    else if (status == 4)
                    {
                        // The reason is read before the failure card is shown, so the card appears
                        // with its text already in place.
                        upgradeFailedLabel.setText( getUpgradeReason());
                        messageLayout.show( messagePanel, "upgrade_failed");
                        finished = true;
                        enableDialog( true);
                    }
                    else
                    {
                        messageLayout.show( messagePanel, "unexpected_status");
                        finished = true;
                        enableDialog( true);
                    }
                }
                catch( Exception ie)
                {
                    // Any failure ends monitoring and re-enables the controls, leaving the last
                    // message card visible.
                    Trace.logError("Upgrade Firmware Dialog", ie.getMessage());
                    finished = true;
                    enableDialog( true);
                }
            }
        }
    }
    
    /**
     * Reboot Monitor Thread for periodically checking reboot status using AMP connectivity 
     *
     */
    protected class ThreadRebootMonitor extends Thread
    {
        /**
         * Set by closeDialog; the loop checks it after each sleep.
         */
        protected  boolean stopped = false;
        
        public void run()
        {
            // Shows the waiting card before the first probe.
            messageLayout.show( messagePanel, "waiting");
            int lastRebootStatus = -1;
            try
            {
                while (!stopped)
                {
                    // Probes every two seconds until the reboot is done or the monitor is stopped.
                    Thread.sleep( 2000);
                    if (stopped)
                        break;
                    int status = getRebootStatus( lastRebootStatus);
                    // The in-progress card is shown only on the change from -1 to 0, so later
                    // failed probes do not show it again.
                    if (status == 0 && lastRebootStatus == -1)
                    {
                        messageLayout.show( messagePanel, "reboot_in_progress");
                        Trace.logInfo("Upgrade Firmware Dialog", "reboot in progress");
                    }
                    if (status == 1)
                    {
                        messageLayout.show( messagePanel, "reboot_has_completed");
                        Trace.logInfo("Upgrade Firmware Dialog", "reboot completed");
                        // Cleared before reconnecting, so closing no longer asks for confirmation;
                        // the completion card changes to "asmp connection done" only if
                        // openAsmpSession succeeds.
                        rebootInProgress = false;
                        if (openAsmpSession())
                            messageLayout.show( messagePanel, "asmp connection done");
                        enableDialog( true);
                        return;
                    }
                    // The next probe uses this status to detect the change from one state to the
                    // next.
                    lastRebootStatus = status;
                }
            }
            catch( Exception e)
            {
                // getRebootStatus and openAsmpSession handle their own failures, so this catch is
                // reached from an interrupted sleep or the calls that update the display; it
                // re-enables the controls.
                Trace.logError("Upgrade Firmware Dialog", e.getMessage());
                enableDialog( true);
            }
        }
    }
    
}
