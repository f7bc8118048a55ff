/*
 * Modal dialog that lets the user pick a local file and then either pulls a configuration or user
 * database from the device into that file (mode 2) or pushes the file to the device and has it
 * loaded there (mode 3). The action button checks the path with canWriteFile or canReadFile, asks
 * for a password, and hands the work to background threads. For reads, a request sets the
 * create-file control, ThreadCreateMonitor polls creation status and starts ThreadRetrieveFile,
 * which saves the file through readFile; for writes, WriteThread runs writeFile and then loadFile,
 * whose ThreadLoadingMonitor polls load status. Both monitors pass each UI update to the event
 * dispatch thread and block until it has run. Local files go through PBEIOStreamFactory streams
 * keyed by the password, starting with a one-byte header length and a header text, and every stage
 * reports into the shared progressDialog.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.InputStreamProgressMonitoring;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JDialogPassword;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.dialogs.OutputStreamProgressMonitoring;
import com.valtarex.lib.util.PBEIOStreamFactory;
import com.valtarex.lib.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The JDialogFileSelection class provides the user with a method
 * to choose a file, using a standard file selection dialog. The
 * control handles the steps for reading the file from the DS server
 * and saving it to local disk, or for sending a local file to the
 * DS server.
 */
public class JDialogFileSelection extends JDialogCentered
{
    /**
     * Static, so every instance and the static nested thread classes share one manager; besides
     * message text, its strings decide fileType and pick between message variants by plain string
     * equality.
     */
    static ResourceManager resourceManager =
                        ResourceManager.getManager( "com.valtarex.avworks.nmm.cps.Res" );

    /**
     * Lazily filled caches that turn a numeric fail-reason code into text; getCreateReason and
     * getLoadingReason fill them on first use and index them with the code read from the device.
     */
    private MibEnumObject[] createReasonEnums = null;
    private MibEnumObject[] loadReasonEnums = null;

    /**
     * 2 reads from the device into a local file, 3 writes a local file to the device; set()
     * rejects any other value, and several branches treat every value other than 2 (or other than
     * 3) as the other mode.
     */
    protected int mode;     // The requested operation
    /**
     * Supplies the connection used for every device request and the error and reboot helpers; the
     * default constructor leaves it null.
     */
    protected AmpControllerCps controller;    // AMP Controller
    /**
     * Built on a background thread in the full constructor, so it stays null until that thread
     * finishes; the browse button stays disabled until then.
     */
    protected JFileChooser fileChooser;
    /**
     * One progress dialog shared by this dialog and all worker threads: the constructor creates
     * it, and performAction, writeFile, readFile, the monitors and the worker threads update, show
     * and hide it.
     */
    JDialogProgress progressDialog;
    protected String helpKey;
    /**
     * Result returned by showDialog: showDialog and the Close button set 2, and a validated action
     * sets 1 before the transfer starts.
     */
    protected int userSelection;

    /**
     * Holds localized text rather than a code; every branch that picks a configuration or
     * user-database message compares it with the configuration resource string.
     */
    protected String fileType;
    /**
     * Base for relative file names in getFileName and start folder of the chooser; a browse
     * selection moves it to the chosen file's parent.
     */
    protected File directory;
    /**
     * Full local path captured in performAction; writeFile and readFile open this path rather than
     * their fileName parameter, which names the device-side file.
     */
    protected String filePath;
    /**
     * Device-side name chosen in performAction from configType and handed to writeFile and
     * loadFile by WriteThread.
     */
    protected String remoteFileName;

    /**
     * Filled by getPassword; null means the user left the password dialog without confirming, and
     * performAction stops at that point.
     */
    protected char[] password;
    /**
     * performAction builds headerText beginning with one of these two strings, and writeFile
     * accepts a file only if its header starts with the string that matches configType, so a file
     * saved by readFile passes the check when sent back.
     */
    protected final String configFileHeader = "DS Config File";
    protected final String usersFileHeader = "DS Users File";

    /**
     * When true, getCreateStatus and getLoadingStatus count calls in pollCount instead of asking
     * the device; both counters share the one pollCount field.
     */
    private boolean createSimulated = false;
    private int pollCount = 0;
    private boolean loadSimulated = false;
    // Text to be written as the header of the file
    protected String headerText;
    // Determines if configuration is being used or usersConfiguration
    protected int configType;

    GridBagLayout buttonLayout = new GridBagLayout();
    JPanel mainPanel = new JPanel();
    GridBagLayout mainLayout = new GridBagLayout();
    JLabel fileLabel = new JLabel();
    /**
     * The document listener added in the full constructor enables the action button while this
     * field holds any character, whitespace included.
     */
    JTextFieldValtarex fileNameField = new JTextFieldValtarex();
    JButton browseButton = new JButton();
    JPanel buttonPanel = new JPanel();
    JButton closeButton = new JButton();
    JButton helpButton = new JButton();
    JButton actionButton = new JButton();

    /**
     * A default JDialogFileSelection constructor
     */
    public JDialogFileSelection() throws ExceptionConstructorFailed
    {
        // No owner frame and no controller; mode, fileType, configType and helpKey stay unset
        // until set() is called, and progressDialog stays null.
        super((Frame)null, "", true );
        try
        {
            jbInit();
            // Disabled until the user types or browses to a name; the default button makes Enter
            // trigger the same action.
            actionButton.setEnabled( false );
            this.getRootPane().setDefaultButton( actionButton );
        }
        catch (Exception ex)
        {
            final String errorMessage =
                resourceManager.getString("JDialogFileSelection_Unable_to_contstruct" );

            Trace.logError( "File Selection Dialog", errorMessage, ex );
            // Any failure while building the components is logged with its cause and rethrown as
            // ExceptionConstructorFailed carrying only the localized message.
            throw new ExceptionConstructorFailed( errorMessage );
        }

        pack();
    }

    /**
    * Constructs a JDialogFileSelection and initializes it through
    * the set method.
    *
    * @param controller The DS controller that should be used to
    *           initiate the request.
    * @param title The title of the file selection dialog
    * @param fileLabel The text of the label for the file name
    * @param deviceType 1 for the configuration, 2 for the user database
    * @param mode  2 to read from the device, 3 to write to it
    * @param helpKey The key needed to identify the correct
    *           help topic for this dialog
    */
    public JDialogFileSelection( AmpControllerCps controller,
        String title, String fileLabel, int deviceType,
                        int mode, String helpKey ) throws ExceptionConstructorFailed
    {
        // The controller's main frame owns the dialog, and the true flag makes it modal, so
        // showDialog blocks until the dialog is disposed or hidden.
        super( controller.getMainFrame(), "", true );

        int j = CpsPortInfo.strictMode;

        this.controller = controller;

        try
        {
            this.controller = controller;
            jbInit();

            // Determine which action button label is longest - Read or Write?
            if ( resourceManager.getString("JDialogFileSelection_Read" ).length() >
                resourceManager.getString("JDialogFileSelection_Write" ).length() )
            {
                this.actionButton.setText(
                    resourceManager.getString("JDialogFileSelection_Read" ) );
                if(j!=0) this.actionButton.setText(
                    resourceManager.getString("JDialogFileSelection_Write" ) );
            }
            else
            {
                this.actionButton.setText(
                    resourceManager.getString("JDialogFileSelection_Write" ) );
            }
            // equalize is called while the action button shows the longer of the Read and Write
            // labels; set() later assigns the label that matches the mode and calls equalize
            // again.
            ButtonPanel.equalize( this.buttonPanel );

            this.actionButton.setEnabled( false );
            this.setResizable( false );

            // Determine type of configuration
            this.configType = deviceType;
            if ( this.configType == 1 )
            {
                this.fileType = resourceManager.getString
                    ( "JDialogFileSelection_configuration" );
            }
            if ( this.configType == 2 ) {
                this.fileType = resourceManager.getString
                    ( "JDialogFileSelection_user_database" );
            }
            // A deviceType other than 1 or 2 throws here; the catch at the end of the constructor
            // logs it and turns it into ExceptionConstructorFailed, so no half-configured dialog
            // is returned.
            if ( j != 0 || ( this.configType != 1 && this.configType != 2 ) )
                throw new ExceptionConstructorFailed
                    ( resourceManager.getString("JDialogFileSelection_Invalid_configuration" ) );
            // Store the rest of the parameters
            this.set( title, fileLabel, this.configType, mode, helpKey );
            // Centers the dialog on the main frame; the fixed preferred width of 250 pixels that
            // follows keeps the field's natural height.
            this.setLocationRelativeTo( this.controller.getMainFrame() );
            // Widen the field
            Dimension d = this.fileNameField.getPreferredSize();
            this.fileNameField.setPreferredSize(
                new Dimension( 250, (int)d.getHeight() ) );

            // Pressing Enter in the field triggers the action button, which still does nothing
            // until the document listener has enabled it.
            this.getRootPane().setDefaultButton( this.actionButton );
            // Set the focus and add a listener for events
            this.fileNameField.requestFocus();
            // All three callbacks apply the same rule, enabled exactly when the document length is
            // above zero, so deleting the last character disables the button again whatever kind
            // of edit caused it.
            this.fileNameField.getDocument().addDocumentListener(
                new DocumentListener()
                {
                    public void changedUpdate( DocumentEvent e )
                    {
                        actionButton.setEnabled( e.getDocument().getLength() > 0 );
                    }

                    public void insertUpdate( DocumentEvent e )
                    {
                        actionButton.setEnabled( e.getDocument().getLength() > 0 );
                    }

                    public void removeUpdate( DocumentEvent e )
                    {
                        actionButton.setEnabled( e.getDocument().getLength() > 0 );
                    }
                }
            );

            // Must run before the chooser thread starts, because that thread reads directory as
            // the chooser's start folder.
            this.setDefaultDirectory();

            // JFileChooser is built off the event thread with the browse button disabled and a
            // wait cursor showing; m_jbBrowseButton_actionPerformed uses fileChooser without a
            // null check, and the disabled button is what keeps it from running before the chooser
            // exists.
            new Thread( "Create File Chooser Thread" )
            {
                public void run()
                {
                    browseButton.setEnabled( false );
                    setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
                    fileChooser = new JFileChooser( directory );
                    browseButton.setEnabled( true );
                    setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                }
            }.start();

            pack();

            // Create a progress dialog
            this.fileNameField.requestFocus();
            String title1;

            // Progress title: mode 3 gives the Write title, any other mode the Read title, with
            // separate texts for configuration and user database.
            if ( configType == 1 ){
                title1 = ( mode == 3 ) ?
                    resourceManager.getString(
                        "JDialogFileSelection_Write_Configuration" ) :
                        resourceManager.getString(
                        "JDialogFileSelection_Read_Configuration" );
                if(j!=0) title1 = ( mode == 3 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Write_User_Database" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Read_User_Database" );
            } else {
                title1 = ( mode == 3 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Write_User_Database" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Read_User_Database" );
            }
            // Created once per dialog; performAction and writeFile only change its title when it
            // already exists.
            this.progressDialog = new JDialogProgress( this, title1 );

        }
        catch (Exception ex)
        {
            final String errorMessage =
                resourceManager.getString("JDialogFileSelection_Unable_to_contstruct" );

            Trace.logError( "File Selection Dialog", errorMessage, ex );
            throw new ExceptionConstructorFailed( errorMessage );
        }
    }

    /**
     * Lays out a label on row 0, the name field and browse button on row 1 and the button panel on
     * row 2, and routes the four buttons to their handlers; the label and action button texts set
     * here are replaced by set().
     */
    private void jbInit() throws Exception
    {
        this.mainPanel.setLayout(mainLayout);
        this.fileLabel.setText( resourceManager.getString("JDialogFileSelection_Save_to_" ) );
        this.browseButton.setText( resourceManager.getString("JDialogFileSelection_Browse_" ) );
        this.browseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbBrowseButton_actionPerformed();
            }
        });
        this.closeButton.setText( resourceManager.getString("JDialogFileSelection_Close" ) );
        this.closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbCloseButton_actionPerformed( e );
            }
        });
        this.helpButton.setText( resourceManager.getString("JDialogFileSelection_Help" ) );
        this.helpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbHelpButton_actionPerformed();
            }
        });
        this.actionButton.setText( resourceManager.getString("JDialogFileSelection_Read" ) );
        this.actionButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                m_jbActionButton_actionPerformed();
            }
        });
        this.buttonPanel.setLayout( buttonLayout );
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(
            fileLabel,
            new GridBagConstraints(
                0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 12, 12, 11, 0 ),
                0, 0
            )
        );
        // Weight 1.0 with horizontal fill lets the name field take all extra width while the
        // browse button beside it keeps its natural size.
        mainPanel.add(fileNameField,
            new GridBagConstraints(
                0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets( 0, 12, 11, 11 ),
                0, 0
            )
        );
        mainPanel.add(
            browseButton,
            new GridBagConstraints(
                1, 1, 1, 1, 0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets( 0, 0, 11, 11 ),
                0, 0
            )
        );
        // The button panel spans all remaining columns and is anchored east, so Read/Write, Close
        // and Help sit right-aligned in that order.
        mainPanel.add(buttonPanel,
            new GridBagConstraints(
                0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets( 0, 0, 0, 0 ),
                0, 0
            )
        );
        buttonPanel.add(
            actionButton,
            new GridBagConstraints(
                0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets( 12, 12, 11, 11 ),
                0, 0
            )
        );
        buttonPanel.add(
            closeButton,
            new GridBagConstraints(
                1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets( 12, 0, 11, 11 ),
                0, 0
            )
        );
        buttonPanel.add(
            helpButton,
            new GridBagConstraints(
                2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets( 12, 0, 11, 11 ),
                0, 0
            )
        );
    }
    /**
     * Sets the initial directory of the file chooser.
     */
    private void setDefaultDirectory()
    {
        // Use the dBase path if available, else the user's home directory
        String dirString = null;
        // The database path is preferred; if getDBasePath throws ExceptionRequestFailed the user's
        // home directory is used, and "." when that property is missing.
        try {
            dirString = AVWorksService.getDBasePath();
        }
        catch(ExceptionRequestFailed ex) {
            dirString = System.getProperty("user.home");
            if(dirString == null)
                dirString = ".";
        }
        this.directory = new File(dirString);
    }

    /**
    * Sets the title, the label for the file name, the file type,
    * the mode and the help key.
    *
    * @param dialogTitle The title of the file selection dialog
    * @param fileLabel The text of the label for the file name
    * @param deviceType 1 for the configuration, 2 for the user database
    * @param dialogMode  2 to read from the device, 3 to write to it
    * @param helpKey The key used to reference the help link
    *           which will be used if Help is selected.
    */
    public void set( String dialogTitle, String fileLabel,
                     int deviceType, int dialogMode,
                     String helpKey )
        throws ExceptionRequestFailed
    {
        int j = CpsPortInfo.strictMode;

        // helpKey is stored before validation, so it is kept even when the type or mode later
        // turns out invalid.
        this.helpKey = helpKey;

        // Determine type of configuration
        this.configType = deviceType;
        // fileType is set before the range check; for an invalid deviceType it keeps its earlier
        // value while configType has already been overwritten.
        if ( this.configType == 1 )
        {
            this.fileType = resourceManager.getString
                ( "JDialogFileSelection_configuration" );
        }
        if ( this.configType == 2 ) {
            this.fileType = resourceManager.getString
                ( "JDialogFileSelection_user_database" );
        }
        // Invalid device types stop here with ExceptionRequestFailed, before the title, label or
        // mode are changed.
        if ( j != 0 || ( this.configType != 1 && this.configType != 2 ) )
            throw new ExceptionRequestFailed
                ( resourceManager.getString("JDialogFileSelection_Invalid_configuration" ) );

        // Title and label change only after the type is accepted; an invalid mode found below
        // still leaves them changed but leaves this.mode unchanged.
        this.setTitle( dialogTitle );
        this.fileLabel.setText( fileLabel );
        // Store the mode and update the appearance of the button
        if ( dialogMode == 2 ) {
            this.actionButton.setText(
                resourceManager.getString("JDialogFileSelection_Read" ) );
        }
        if ( dialogMode == 3 ) {
            this.actionButton.setText(
                resourceManager.getString("JDialogFileSelection_Write" ) );
        }
        // Modes other than 2 or 3 are rejected after the button label has been decided, so an
        // invalid mode keeps the label from the previous call.
        if ( j != 0 || ( dialogMode != 2 && dialogMode != 3 ) )
            throw new ExceptionRequestFailed(
                resourceManager.getString("JDialogFileSelection_Invalid_file" ) );

        this.mode = dialogMode;

        // The button is re-enabled only if the field already holds non-blank text, so calling
        // set() on a reused dialog keeps an entered name usable.
        ButtonPanel.equalize( this.buttonPanel );

        // Enable the action button if the length of the text in the file
        // name field is greater than zero
        this.actionButton.setEnabled( this.fileNameField.getText().trim().length() > 0 );
        this.pack();
    }


    /**
     * Handler for the Read/Write button. An empty name shows a mode-specific prompt; otherwise the
     * local path is checked, and only a passing check records userSelection 1 and starts
     * performAction. A failed check leaves the dialog open for another try.
     */
    void m_jbActionButton_actionPerformed()
    {
        // getFileName already trims the text and resolves a relative name against directory, so a
        // name made only of spaces arrives here as an empty string.
        String fileName = this.getFileName().trim();
        boolean valid = false;
        String errorMessage = null;

        // Check for a name if the field is empty
        if ( fileName.length() == 0 )
        {
            this.fileNameField.requestFocus();

            // Choose the message by mode and file type
            if ( this.mode == 2 )
            {
                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    errorMessage = resourceManager.getString
                        ("JDialogFileSelection_empty_write_file_name_1" );
                }
                else {
                    errorMessage = resourceManager.getString
                        ( "JDialogFileSelection_empty_write_file_name_2" );

                }
            }
            else	// Mode check makes sure we won't reach this if mode is invalid
            {
                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    errorMessage = resourceManager.getString
                        ("JDialogFileSelection_empty_read_file_name_1" );
                }
                else {
                    errorMessage = resourceManager.getString
                        ( "JDialogFileSelection_empty_read_file_name_2" );

                }
            }

            Message.show( this, errorMessage );
        }
        else
            if ( this.mode == 2 )
            valid = this.canWriteFile( fileName );
        else
            valid = this.canReadFile( fileName );

        // Mode 2 checks the local path with canWriteFile because the file will be saved there; any
        // other mode checks it with canReadFile. Both checks show their own error before returning
        // false.
        if ( valid )
        {
            this.userSelection = 1;
            Trace.logInfo( "File Selection Dialog", "JDialogFileSelection." +
                           "m_jbActionButton_actionPerformed: m_nUserSelection="+
                           this.userSelection );
            this.performAction();
        }
    }

    /**
     * Starts the transfer for the current mode. Mode 3 asks for the password and hands off to
     * WriteThread; mode 2 sets the header text, asks for the password, shows the progress dialog
     * and asks the device to create the file on a new thread, leaving ThreadCreateMonitor to drive
     * the remaining steps.
     */
    private void performAction()
    {
        int j = CpsPortInfo.strictMode;

        try {
            // When writing the file to the device, start the write thread and return;
            // otherwise read the file from the device.
            if ( this.mode == 3 ) {
                // configType 1 -- configuration
                // configType 2 -- user database
                if ( this.configType == 1 ) {
                    // The remote name depends only on configType and is passed by WriteThread to
                    // writeFile and loadFile.
                    this.remoteFileName = "config00.txt";
                    if(j!=0) this.remoteFileName = "user.txt";
                }
                else {
                    this.remoteFileName = "user.txt";
                }
                this.filePath = this.getFileName();
                // A null password means the password dialog was left without confirming; nothing
                // has been started yet, so returning leaves the file dialog as it was.
                this.password = this.getPassword();

                if ( this.password == null ) {
                    return;
                }

                // WriteThread does the upload and load off the event thread; performAction returns
                // at once, leaving the modal dialog open underneath the progress dialog.
                new WriteThread(this).start();
                if(j==0) return;
            }

            // if we are here, we are reading.
            // Set the appropriate header text depending on configType
            if ( this.configType == 1 )
            {
                // The header starts with configFileHeader or usersFileHeader followed by the
                // creation date's text, so a file saved here later passes writeFile's prefix check
                // for the same configType.
                this.headerText = "DS Config File created on ("+new Date()+")";
                if(j!=0)
                    this.headerText = "DS Users File created on ("+
                    new Date()+")";
            }
            else
            {
                this.headerText = "DS Users File created on ("+new Date()+")";
            }

            this.filePath = this.getFileName();
            this.password = this.getPassword();

            // No reason to continue if the user canceled out of the
            // password entry dialog
            if ( this.password == null )
                return;

            // Create a progress dialog
            if ( this.progressDialog == null )
            {
                // Only reached when progressDialog is still null, which is the case after the
                // default constructor; the full constructor has already created it.
                String title = ( this.configType == 1 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Read_Configuration" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Read_User_Database" );
                this.progressDialog = new JDialogProgress( this, title);
                if(j!=0)
                    this.progressDialog.setTitle( ( this.configType == 1 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Read_Configuration" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Read_User_Database" ));
            }
            else
            {
                this.progressDialog.setTitle( ( this.configType == 1 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Read_Configuration" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Read_User_Database" ) );
            }

            // Read progress uses four steps: the create monitor moves it to 1 while the device
            // builds the file and to 2 once it is ready, and readFile then replaces the range with
            // one based on the file size.
            this.progressDialog.setRange( 0, 4 );
            this.progressDialog.setValue( 0 );
            this.progressDialog.setStatusMessage( getFileStatusMessage() );
            this.progressDialog.pack();

            // The parent is disabled and the progress dialog shown before the request goes out, so
            // the user cannot start a second transfer while this one runs.
            this.progressDialog.setEnableCancelButton( true );
            this.progressDialog.checkCancelButton();
            this.progressDialog.disableParent();
            this.progressDialog.setVisible( true );

            try
            {
                // Tell the DS server to create the file
                int controlValue = ( this.configType == 1 ) ? 2 : 3;
                // One scalar set: the create control receives 2 for the configuration or 3 for the
                // user database, the same mapping loadFile uses for the load control.
                Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                                  "ccmCreateNewFileControl.0" };
      Object[] values = new Object[] { new Integer(controlValue) };

                // The device request runs on its own thread so the event thread keeps painting the
                // progress dialog; only after a successful set does it start ThreadCreateMonitor.
                new Thread("Send ASMP Read File Request")
                {
                    public void run()
                    {
                        try
                        {
                CpsSnmpHelper.set
                    ( controller.getAsmpConnection(), oids, values );

                  // start a create-file monitor thread
                  (new ThreadCreateMonitor( JDialogFileSelection.this )).start();
                }
                        catch ( ExceptionAsmpRequestFailed ex2 )
                        {
                            // A failed device request is logged, reported with the localized
                            // prefix plus the exception text only while the dialog is showing, and
                            // then the progress dialog is hidden and the parent re-enabled.
                            Trace.logError( "File Selection Dialog", ex2.getMessage() );
                            if ( JDialogFileSelection.this.isShowing() )
                            {
                                fileNameField.requestFocus();
                                String message = null;
                                if ( fileType.equals
                                 ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                        {
                            message = resourceManager.getString
                                ("JDialogFileSelection_Unable_to_Read_File_1" );
                        }
                                else {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_Unable_to_Read_File_2" );

                                }

                                Message.show(
                                    progressDialog,
                                    message + " " + ex2.getMessage()
                                );
                            }

                            progressDialog.reEnableParent();
                            progressDialog.setVisible( false );
                        }
                        catch ( Exception e )
                        {
                            // Any other failure of the request thread goes through
                            // controller.showException with the progress dialog as owner, followed
                            // by the same hide-and-re-enable step.
                            Trace.logError( "File Selection Dialog", e.getMessage() );

                            if ( JDialogFileSelection.this.isShowing() )
                            {
                                fileNameField.requestFocus();
                                String message =
                                    resourceManager.getString("JDialogFileSelection_An_error_has_occured1" );
                                controller.showException
                                    ( progressDialog, null,
                                    "File Selection Dialog", message, e );
                            }

                            progressDialog.reEnableParent();
                            progressDialog.setVisible( false );
                        }
                    }
                }.start();

            }
            catch ( Exception ex )
            {
                // Covers only failures while building the request and starting its thread; errors
                // during the request itself are handled inside that thread.
                if ( this.isShowing() )
                {
                    fileNameField.requestFocus();
                    String message =
                        resourceManager.getString("JDialogFileSelection_An_error_has_occured1" );
                    controller.showException
                        ( progressDialog, null,
                        "File Selection Dialog", message, ex );
                }
                progressDialog.reEnableParent();
                progressDialog.setVisible( false );
            }
        }
        catch ( Exception e )
        {
            // Show an error
            if ( this.isShowing() )
            {
                fileNameField.requestFocus();
                // Reached for failures before the progress dialog is shown, such as the password
                // dialog throwing ExceptionInvalidArgument; the error is shown over this dialog
                // and nothing is left running.
                controller.showException
                    ( this, null,
                    "File Selection Dialog",
                    resourceManager.getString("JDialogFileSelection_Error_reading_user" ), e );
            }

            return;
        }
    }

    /**
     * Shows the password dialog, which fills the buffer passed in; its last argument is true only
     * in mode 2. A return value of 0 yields the entered characters, any other value yields null,
     * which callers treat as a cancel.
     */
    public char[] getPassword()
        throws ExceptionInvalidArgument
    {
        StringBuffer fileName = new StringBuffer();

        int userSelection = JDialogPassword.showDialog
            ( this, resourceManager.getString("JDialogFileSelection_Enter_Password" ), fileName,
            this.mode == 2 );

        if ( userSelection == 0 )
            return fileName.toString().toCharArray();
        else
            return null;
    }

    /**
     * Prepares a local file for upload and sends it under fileName on the device. It checks the
     * path in filePath, opens a decoding stream keyed by password, reads and checks the header,
     * and sends the rest. It returns true only after sendFile returns; every failure path returns
     * false, and WriteThread then skips loadFile.
     */
    boolean writeFile( String fileName )
        throws    ExceptionRequestFailed
    {
        // Simulated path: shows a fresh progress dialog at step 1 of 4, waits three seconds and
        // reports success without touching the file or the device.
        if (loadSimulated)
        {
            String title = ( this.configType == 1 ) ?
                resourceManager.getString
                    ( "JDialogFileSelection_Write_Configuration" ) :
                    resourceManager.getString
                    ( "JDialogFileSelection_Write_User_Database" );

            this.progressDialog = new JDialogProgress( this, title);
            this.progressDialog.setRange( 0, 4 );
            this.progressDialog.setValue( 1 );

            this.progressDialog.setStatusMessage( this.getFileTransferMessage() );
            this.progressDialog.pack();

            this.progressDialog.checkCancelButton();
            this.progressDialog.setEnableCancelButton( true );
            this.progressDialog.disableParent();
            this.progressDialog.setVisible( true );

            try {
                Thread.sleep(3000);
            }
            catch(Exception ex) {
            }
            return true;
        }

        try
        {
            // Opens filePath, the local source; the fileName parameter is the device-side name
            // used only by sendFile.
            File localFile = new File( this.filePath );

            // Make sure the file exists before trying to read it.
            if ( localFile.exists() == false )
            {
                String message = null;

                if ( this.fileType.equals
                    (resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_write_file_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_write_file_2" );

                }

                throw new ExceptionRequestFailed( message );
            }
            // Make sure we have read access to the file!
            if ( localFile.canRead()  == false )
            {
                String message = null;

                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_write_file1_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_write_file1_2" );

                }

                throw new ExceptionRequestFailed( message );
            }
            // Create a progress dialog
            if ( this.progressDialog == null )
            {
                String title = ( this.configType == 1 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Write_Configuration" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Write_User_Database" );

                this.progressDialog = new JDialogProgress( this, title);
                if(CpsPortInfo.strictMode!=0)
                    this.progressDialog.setTitle( ( this.configType == 1 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Write_Configuration" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Write_User_Database" ));
            }
            else
            {
                this.progressDialog.setTitle( ( this.configType == 1 ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Write_Configuration" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Write_User_Database" ) );
            }

            // The monitor wraps the local file together with the progress dialog, and the stream
            // from PBEIOStreamFactory reads through it using the password.
            InputStreamProgressMonitoring monitor =
                new InputStreamProgressMonitoring( localFile, this.progressDialog );

            InputStream inputStream = null;
            try
            {
                inputStream = PBEIOStreamFactory.getInputStream
                    ( this.password, monitor );
            }
            catch ( IOException ex )
            {
                if ( this.isShowing() )
                {
                    this.fileNameField.requestFocus();
                    String message = null;

                    if ( this.fileType.equals
                        ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_io_error_writing_file_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_io_error_writing_file_2" );

                    }

                    Message.show( this.progressDialog, message );
                }
                return false;
            }
            catch ( Throwable th )
            {
                if ( this.isShowing() )
                {
                    this.fileNameField.requestFocus();
                    String message = null;

                    if ( this.fileType.equals
                        ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_gen_error_writing_file_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_gen_error_writing_file_2" );

                    }

                    Message.show( this.progressDialog, message );
                }
                return false;
            }
            // The range is rescaled to twice whatever upper limit the dialog holds at this point,
            // and the value restarts at 0 before the dialog is shown.
            this.progressDialog.setValue( 0 );
            this.progressDialog.setRange
                ( 0,  2 * this.progressDialog.getUpperLimit() );
            this.progressDialog.setStatusMessage( this.getFileTransferMessage() );
            this.progressDialog.pack();

            this.progressDialog.checkCancelButton();
            this.progressDialog.setEnableCancelButton( true );
            this.progressDialog.disableParent();
            this.progressDialog.setVisible( true );

            // Read the length of the file header, then the header itself
            int payloadSizeLen = inputStream.read();

            // read() returns -1 at end of stream, so an empty file or one that cannot be decoded
            // is reported as a failed write rather than read further.
            if ( payloadSizeLen < 0 )
            {
                String message = null;

                if ( this.fileType.equals
                    (resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Failed_to_write_file_0_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Failed_to_write_file_0_2" );

                }

                throw new ExceptionRequestFailed( message );
            }

            // The header is payloadSizeLen bytes long, 0 to 255 as read() returns them. The
            // payload size sent later is the file length on disk minus the length byte, minus the
            // header, minus 8 bytes: a 1000-byte file with a 45-byte header gives 1000 - 1 - 45 -
            // 8 = 946.
            byte[] payloadSize = new byte[payloadSizeLen];
            inputStream.read( payloadSize, 0, payloadSizeLen );

            // The header bytes are decoded with the platform default charset, the same one
            // readFile uses when encoding headerText.
            String filePbeType = new String( payloadSize );

            Trace.logInfo("File Selection Dialog",
                    " file header: \"" + filePbeType + "\"" );
            // Make sure the file being loaded matches the
            // configuration that is currently active
            // by looking at the header text
            boolean isAlreadyConfigFile =
                filePbeType.startsWith( this.configFileHeader );
            // Both prefix flags are computed; only the one matching configType decides, so a user
            // database header offered as a configuration fails, and so does any header starting
            // with neither prefix.
            boolean isAlreadyUserFile =
                filePbeType.startsWith( this.usersFileHeader );


            // If configuration != filePbeType (either configuration
            // or usersConfiguration doesn't match with the header
            // of the file selected) throw an ExceptionRequestFailed
            if ( ( (this.configType == 1) && (isAlreadyConfigFile == false) ) ||
                 ( (this.configType == 2) && (isAlreadyUserFile == false) ) )
            {
                // A mismatched header gets the same message as a missing one, chosen only by file
                // type.
                String message = this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ) ?
                    resourceManager.getString
                        ( "JDialogFileSelection_Failed_to_write_file_0_1" ) :
                        resourceManager.getString
                        ( "JDialogFileSelection_Failed_to_write_file_0_2" );

                throw new ExceptionRequestFailed( message );
            }

            // Remaining payload: file length minus the length byte,
            // the header and 8 further bytes
            long payloadSize2 =
            localFile.length()-1-payloadSizeLen-8;

            // Send the file to the DS Device
            CpsSnmpHelper.sendFile
                ( this.controller.getAsmpConnection().getAsmpSession(), inputStream,
                payloadSize2, fileName );
        }
        catch ( ExceptionAsmpRequestFailed ex2 )
        {
            // Device request failures show the localized prefix plus the exception text, hide the
            // progress dialog and re-enable the parent before returning false.
            if ( this.isShowing() )
            {
                this.fileNameField.requestFocus();
                String message = null;

                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_Write_File_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_Write_File_2" );
                }

                Message.show(
                    this.progressDialog,
                    message + " " + ex2.getMessage()
                );
            }

            this.progressDialog.reEnableParent();
            this.progressDialog.setVisible( false );
            return false;
        }
        catch ( Exception e )
        {
            // Show an error
            if ( this.isShowing() )
            {
                // Every other exception, including the ExceptionRequestFailed thrown by the checks
                // above, is reported through controller.showException before the progress dialog
                // is hidden.
                this.fileNameField.requestFocus();
                controller.showException
                    ( this.progressDialog, null,
                    "File Selection Dialog",
                    resourceManager.getString("JDialogFileSelection_Error_while_writing" ), e );
            }

            this.progressDialog.reEnableParent();
            this.progressDialog.setVisible( false );
            return false;
        }

        return true;
    }

    /**
     * Tells the device to load the file that writeFile uploaded, then starts ThreadLoadingMonitor
     * to follow the load. It returns true once the request has been accepted, not when the load is
     * done.
     */
    boolean loadFile( String fileName )
    {
        // Simulated path: starts the monitor at once, and getLoadingStatus then counts polls
        // instead of asking the device.
        if (loadSimulated)
        {
            // start a loading monitor thread
            (new ThreadLoadingMonitor( JDialogFileSelection.this )).start();
            return true;
        }


        // Sets two values in one request: the file name to load, and the load control with 2 for
        // the configuration or 3 for the user database.
        try
        {
            // Tell the DS server to load the file
            Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                              "ccmLoadFileName.0",
                              "equinox.ccm.ccmManagement.ccmServer." +
                              "ccmLoadFileControl.0" };
    int controlValue = ( this.configType == 1 ) ? 2 : 3;

      Object[] values = new Object[]
        { fileName, new Integer(controlValue) };

            CpsSnmpHelper.set
                ( this.controller.getAsmpConnection(), oids, values );

            // start a loading monitor thread
            (new ThreadLoadingMonitor( JDialogFileSelection.this )).start();
        }
        catch ( ExceptionAsmpRequestFailed ex2 )
        {
            // On failure the progress dialog is hidden and false is returned; WriteThread ignores
            // the result, so no monitor thread is started for a failed request.
            if ( this.isShowing() )
            {
                this.fileNameField.requestFocus();
                String message = null;

                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_Write_File_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_Write_File_2" );

                }

                Message.show(
                    this.progressDialog,
                    message + " " + ex2.getMessage()
                );
            }

            this.progressDialog.reEnableParent();
            this.progressDialog.setVisible( false );
            return false;
        }
        catch ( Exception ex )
        {
            if ( this.isShowing() )
            {
                this.fileNameField.requestFocus();
                Message.show(
                    this.progressDialog,
                    resourceManager.getString("JDialogFileSelection_An_error_has_occured" ) +
                                            ex.getMessage()
                );
            }

            this.progressDialog.reEnableParent();
            this.progressDialog.setVisible( false );
            return false;
        }

        return true;
    }

    /**
     * Called by ThreadRetrieveFile with the name the device gave the created file. It saves the
     * device file into filePath through an encoding stream, writing the header first, then reports
     * success and disposes the whole dialog. Errors are reported and the progress dialog hidden,
     * but the file dialog stays open.
     */
    void readFile( String fileName )
    {
        try
        {
            if(!createSimulated) {
                File localFile = new File( this.filePath );
                // The remote size scales the progress bar only; the transfer itself is driven by
                // retrieveFile.
                long payloadSize = SnmpHelper.getRemoteFileSize
                    ( this.controller.getAsmpConnection().getAsmpSession(),
                    fileName );

                Trace.logInfo("File Selection Dialog","Size of file to read = "+payloadSize);

                // A reported size of 0 is replaced by 8192 so the progress range below never
                // collapses to zero width.
                if ( payloadSize == 0 )
                    payloadSize = 8192;

                // The range covers twice the file size and starts at its midpoint: a 5000-byte
                // file gives range 0 to 10000 starting at 5000. The doubled size is cast to int,
                // so it must fit within an int.
                this.progressDialog.setRange
                    ( 0, (int)( 2 * payloadSize ) );

                this.progressDialog.setValue
                    ( this.progressDialog.getUpperLimit() / 2 );

                // The monitor writes to the local file and knows the expected size, so it can
                // advance the progress dialog as bytes pass through.
                OutputStreamProgressMonitoring monitor =
                    new OutputStreamProgressMonitoring
                    ( localFile, payloadSize, this.progressDialog );

                // Everything written below, header included, passes through the stream built from
                // the password, and writeFile reads it back through the matching input stream.
                OutputStream stream = PBEIOStreamFactory.getOutputStream
                    ( this.password, monitor );

                // Write header text to file
                byte b[] = this.headerText.getBytes();
                // write(int) stores only the low 8 bits, so the header must stay under 256 bytes
                // for writeFile's read() to get its length back; the fixed prefix plus a date
                // string fits easily.
                stream.write(b.length);
                stream.write(b);
                // Retrieve the file
                CpsSnmpHelper.retrieveFile
                    ( this.controller.getAsmpConnection().getAsmpSession(), stream, fileName );

                // The stream is flushed and closed before success is reported, so the file on disk
                // is complete when the message appears.
                stream.flush();
                stream.close();

                if(CpsPortInfo.strictMode!=0) {
                    Thread.sleep(3000);
                    this.progressDialog.setValue(4);
                    this.progressDialog.setStatusMessage( "Configuration file has been successfully saved");
                }
            }
            else {
                // Simulated path: no file is written; after three seconds the progress shows 4 and
                // a fixed success text.
                Thread.sleep(3000);
                this.progressDialog.setValue(4);
                this.progressDialog.setStatusMessage( "Configuration file has been successfully saved");

            }
            // The success message is shown only while the dialog is visible, but dispose below
            // runs either way.
            if ( this.isShowing() )
            {
                String message = null;

                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_file_read_succeeded_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_file_read_succeeded_2" );

                }

                Message.show(
                    this.progressDialog, message
                );
            }

            // Disposing the modal dialog ends the blocking setVisible in showDialog, which then
            // returns the userSelection of 1 set when the action was validated.
            this.dispose();
        }
        catch ( ExceptionAsmpRequestFailed ex2 )
        {
            // Device request failures while fetching the size or data are reported with the prefix
            // and exception text; the dialog stays open so the user can retry.
            if ( this.isShowing() )
            {
                this.fileNameField.requestFocus();
                String message = null;

                if ( this.fileType.equals(
                    resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_Read_File_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_Unable_to_Read_File_2" );

                }

                Message.show(
                    this.progressDialog,
                    message + " " + ex2.getMessage()
                );
            }

                    this.progressDialog.reEnableParent();
                    this.progressDialog.setVisible( false );
        }
        catch ( Throwable ex )
        {
            // Any other Throwable, including local I/O errors, is logged with its stack and
            // reported with the generic read-error text before the progress dialog is hidden.
            if ( this.isShowing() )
            {
                this.fileNameField.requestFocus();
                String message = null;

                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_gen_error_read_file_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_gen_error_read_file_2" );

                }

                Trace.logError("File Selection Dialog",
                                 "Error while reading file: "+ex.getMessage(), ex );

                Message.show(
                    this.progressDialog, message
                );
            }

                    this.progressDialog.reEnableParent();
                    this.progressDialog.setVisible( false );
        }
    }

    /**
     * Returns the device's load status code, which the loading monitor treats as 2 in progress, 3
     * done, 4 failed and anything else as a monitor error. With loadSimulated, calls 1 to 4 after
     * a reset return 2 and the fifth and later return 3.
     */
    public int getLoadingStatus()
        throws    Exception
    {
        if (loadSimulated)
        {
            pollCount++;
            if (pollCount < 5)
              return 2;
            else
              return 3;
        }

        Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                          "ccmFileLoadStatus.0" };
        // Reads the single load-status value; it must hold an integer, because getInteger is
        // unboxed twice, once for the log and once for the return.
        InterfaceValueObject[] results = CpsSnmpHelper.getValues
            ( this.controller.getAsmpConnection(), oids );
        Trace.logInfo("File Selection Dialog",
                        "getLoadingStatus() returning "+
                        results[0].getInteger().intValue() );

        return results[0].getInteger().intValue();
    }

    /**
     * Same polling contract as getLoadingStatus for file creation. In simulated mode it shares
     * pollCount, which only ThreadLoadingMonitor resets, so earlier counts carry over into this
     * one.
     */
    public int getCreateStatus()
        throws    Exception
    {
        if (createSimulated)
        {
            pollCount++;
            if (pollCount < 5)
              return 2;
            else
              return 3;
        }

        Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                          "ccmFileCreationStatus.0" };
        InterfaceValueObject[] results = CpsSnmpHelper.getValues
            ( this.controller.getAsmpConnection(), oids );
        Trace.logInfo("File Selection Dialog",
                        "getCreateStatus() returning "+
                        results[0].getInteger().intValue() );


        return results[0].getInteger().intValue();
    }

    /**
     * Reads the numeric load-failure code and returns its text from the enum objects for that OID,
     * loading them once. A code outside the array throws ArrayIndexOutOfBoundsException, which the
     * loading monitor's catch reports.
     */
    public String getLoadingReason()
        throws    Exception
    {
        Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                          "ccmFileLoadFailReason.0" };
        InterfaceValueObject[] results = CpsSnmpHelper.getValues
            ( this.controller.getAsmpConnection(), oids );

        if (loadReasonEnums == null) {
            loadReasonEnums =
                MibEnum.getEnumObjectsForOID( "equinox.ccm.ccmManagement.ccmServer.ccmFileLoadFailReason" );
        }

        // The Integer from getInteger is unboxed and used directly as the array index.
        String reason =
            loadReasonEnums[results[0].getInteger()].getStrValue();

        Trace.logInfo("File Selection Dialog",
                        "getLoadingReason() returning "+reason );
        return reason;
    }

    /**
     * Creation counterpart of getLoadingReason, called by ThreadCreateMonitor only when the status
     * is 4.
     */
    public String getCreateReason()
        throws    Exception
    {
        Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                          "ccmFileCreationFailReason.0" };
        InterfaceValueObject[] results = CpsSnmpHelper.getValues
            ( this.controller.getAsmpConnection(), oids );

        if (createReasonEnums == null) {
            createReasonEnums =
                MibEnum.getEnumObjectsForOID( "equinox.ccm.ccmManagement.ccmServer.ccmFileCreationFailReason" );
        }

        String reason =
            createReasonEnums[results[0].getInteger()].getStrValue();

        Trace.logInfo("File Selection Dialog",
                        "getCreateReason() returning "+reason );
        return reason;
    }

    /**
     * Picks one of four transfer templates by file type and by mode (2 reads from the device, any
     * other mode writes to it) and fills placeholder 0 with the appliance name. Comparing the
     * chosen text with the read_from_the string matches mode == 2 as long as the two resource
     * strings differ.
     */
    String getFileTransferMessage()
    {
        String type = ( this.mode == 2 ) ?
            resourceManager.getString
                ( "JDialogFileSelection_read_from_the" ) :
            resourceManager.getString
                ( "JDialogFileSelection_written_to_the" );

        String temp = null;

        if ( this.fileType.equals
            ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
        {
            if ( type.equals( resourceManager.getString("JDialogFileSelection_read_from_the" ) )) {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_2_1" );
            }
            else {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_2_2" );
            }
        }
        else {
            if ( type.equals
                ( resourceManager.getString("JDialogFileSelection_read_from_the" ) )) {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_2_3" );
            }
            else {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_2_4" );
            }
        }

        return MessageFormat.format(temp, new Object[]
                                    {AVWorksBranding.getApplianceName(true)});
    }


    /**
     * Like getFileTransferMessage but for the device-side stage: mode 2 picks the created
     * templates, any other mode the loaded ones, again split by file type and filled with the
     * appliance name.
     */
    String getFileStatusMessage()
    {
        String state = ( this.mode == 2 ) ?
            resourceManager.getString
                ( "JDialogFileSelection_created" ) :
            resourceManager.getString
                ( "JDialogFileSelection_loaded" );

        String temp = null;

        if ( this.fileType.equals
            ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
        {
            if ( state.equals( resourceManager.getString("JDialogFileSelection_created" ) )) {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_in_2" );
            }
            else {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_in_1" );
            }
        }
        else {
            if ( state.equals(
                resourceManager.getString("JDialogFileSelection_created" ) )) {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_in_4" );
            }
            else {
                temp = resourceManager.getString
                    ( "JDialogFileSelection__0_is_now_being_1_in_3" );

            }

        }

        return MessageFormat.format(temp, new Object[]
                                    {AVWorksBranding.getApplianceName(true)});
    }

    /**
     * Closing records userSelection 2 and disposes the dialog, so showDialog returns 2; a transfer
     * already running on its threads is not stopped.
     */
    void m_jbCloseButton_actionPerformed( ActionEvent e )
    {
        this.userSelection = 2;
        this.dispose();
    }

    /**
     * Loads the help resource bundle on each click, looks up helpKey in it and opens that page
     * with the owner frame as parent; a failed load is only logged.
     */
    void m_jbHelpButton_actionPerformed()
    {
        ResourceBundle help = null;
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            help = ResourceBundle.getBundle( "com.valtarex.avworks.nmm.cps.Help" );
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch (Exception ex)
        {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
        }
        BrowserHelper.showHelpPage((JFrame)getOwner(), help.getString( this.helpKey ));
    }

    /**
     * Opens the file chooser built by the constructor's thread, sized to its layout's preferred
     * size. On approval the chosen path fills the name field, directory moves to the chosen file's
     * parent and the action button is enabled.
     */
    void m_jbBrowseButton_actionPerformed()
    {
        Dimension preferredSize =
            this.fileChooser.getLayout().preferredLayoutSize( fileChooser );
        this.fileChooser.setPreferredSize(preferredSize);
        int result;

        // Mode 3 sends an existing local file, so an Open dialog is used; mode 2 saves into a
        // file, so a Save dialog is used.
        if ( this.mode == 3 )
            result = this.fileChooser.showOpenDialog( this );
        else
            result = this.fileChooser.showSaveDialog( this );

        if ( result == JFileChooser.APPROVE_OPTION )
        {
            File selectedFile = this.fileChooser.getSelectedFile();
            this.fileNameField.setText( selectedFile.getPath() );
            this.directory = selectedFile.getParentFile();
            this.actionButton.setEnabled( true );
        }

        this.fileNameField.requestFocus();
    }

    /**
     * Shows the modal dialog and returns 1 if an action was validated and started, or 2 if the
     * dialog was closed any other way, since 2 is preset here.
     */
    public int showDialog()
    {
        this.userSelection = 2;

        // Clears a field holding only whitespace so the user starts from an empty name.
        if ( this.fileNameField.getText().trim().length() == 0 )
            this.fileNameField.setText("");

        this.fileNameField.requestFocus();
        this.getRootPane().setDefaultButton( this.actionButton );
        this.setVisible( true );

        return this.userSelection;
    }

    /**
     * Returns the trimmed text as a path, or "" for blank input; a relative name is resolved
     * against directory, e.g. "backup.cfg" with directory /home/op becomes /home/op/backup.cfg.
     */
    public String getFileName()
    {
        String results = this.fileNameField.getText().trim();

        if ( results == null || results.length() == 0 )
            return "";

        File file = new File( results );

        if ( !file.isAbsolute() )
            file = new File( this.directory, results );

        return file.getPath();
    }

    /**
     * Decides whether the local path may be created or overwritten and shows one message for each
     * refusal. An existing path must be a writable file the user agrees to overwrite; a new path
     * needs an existing, writable parent. Any IOException while resolving the path counts as a
     * refusal.
     */
    private boolean canWriteFile( String fileName )
    {
        int j = CpsPortInfo.strictMode;

        Trace.logInfo("File Selection Dialog", "Checking write access to file: "+fileName );
        boolean valid = false;

        try
        {
            // The canonical form resolves "." and ".." and links, so the checks below look at the
            // real target and its real parent.
            File fileToWrite = new File( fileName ).getCanonicalFile();

            // Each failed check sets valid and leaves the labeled block, so once a check decides,
            // the later checks are skipped.
            checks:
            {
                // If the file exists, make sure we have write access.
                if ( fileToWrite.exists() == true )
                {
                    // If the file is a directory, return false
                    if ( fileToWrite.isDirectory() )
                    {
                        String message = null;

                        if ( this.fileType.equals
                            ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                        {
                            message = resourceManager.getString
                                ("JDialogFileSelection_write_file_is_directory_1" );
                        }
                        else {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_write_file_is_directory_2" );

                        }

                        if ( this.isShowing() )
                        {
                            this.fileNameField.requestFocus();
                            Message.show( this, message );
                        }
                        valid =false;
                        if(j==0) break checks;
                    }

                    // if we can write to the file, confirm overwrite
                    if ( fileToWrite.canWrite() )
                    {
                        // An existing writable file is accepted only if the user answers Yes to
                        // the overwrite question; No or closing the question returns false without
                        // any further message.
                        int result = JOptionPaneFixedSize.showConfirmDialog(this,
                            resourceManager.getString
                                ( "JDialogFileSelection_replace_existing_file" ),
                            resourceManager.getString
                                ( "JDialogFileSelection_overwrite_file" ),
                            JOptionPane.YES_NO_OPTION );

                        valid = result == JOptionPane.YES_OPTION;
                        if(j==0) break checks;
                    }

                    // If we cannot write to the file, show an error.
                    if ( this.isShowing() )
                    {
                        this.fileNameField.requestFocus();
                        String message = null;

                        if ( this.fileType.equals
                            ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                        {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_access_denied_to_file_1" );
                        }
                        else {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_access_denied_to_file_2" );

                        }

                        Message.show( this, message );
                    }
                    valid = false;
                    if(j==0) break checks;
                }

                // If the directory doesn't exist, show an error
                // (Also make sure that directory != root directory (i.e. / or c:/)
                if ( fileToWrite.getParentFile() != null &&
                    fileToWrite.getParentFile().exists() == false )
                {
                    Trace.logInfo("File Selection Dialog",
                                    "Directory does not exists: "+
                                    fileToWrite.getParentFile().getPath() );

                    if ( this.isShowing() )
                    {
                        this.fileNameField.requestFocus();
                        String message = null;

                        if ( this.fileType.equals(
                            resourceManager.getString("JDialogFileSelection_configuration" ) ) )
                        {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_no_such_directory_1" );
                        }
                        else {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_no_such_directory_2" );

                        }

                        Message.show( this, message );
                    }

                    valid = false;
                    if(j==0) break checks;
                }

                // If we can't write to the parent directory, show an error
                // (Also make sure that directory != root directory (i.e. / or c:/)
                if (fileToWrite.getParentFile() != null &&
                    fileToWrite.getParentFile().canWrite() == false)
                {
                    Trace.logInfo("File Selection Dialog",
                                    "Checking write access to directory: "+
                                    fileToWrite.getParentFile().getPath() );

                    if ( this.isShowing() )
                    {
                        this.fileNameField.requestFocus();
                        String message = null;

                        if ( this.fileType.equals
                            ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                        {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_access_denied_to_directory_1" );
                        }
                        else {
                            message = resourceManager.getString
                                ( "JDialogFileSelection_access_denied_to_directory_2" );

                        }

                        Message.show( this, message );
                    }

                    valid = false;
                    if(j!=0) valid = true;
                }
                else
                    // We are always allowed to write to a non-existent file, AFTER
                    // we've performed both of the above checks
                    valid = true;
            }
        }
        catch ( IOException e )
        {
            // getCanonicalFile can throw IOException; the path is then refused and a generic
            // message shown.
            valid = false;
            Trace.logError("File Selection Dialog",
                             "Error while checking for file write access." , e );

            // Show an unknown error
            if ( this.isShowing() )
            {
                this.fileNameField.requestFocus();
                String message;

                if ( this.fileType.equals
                    ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_unable_to_write2_1" );
                }
                else {
                    message = resourceManager.getString
                        ( "JDialogFileSelection_unable_to_write2_2" );
                }

                Message.show( this, message );
            }
        }

        Trace.logInfo("File Selection Dialog", "Write access to file "+fileName + " " +
                        ( ( valid ) ? " confirmed." : "denied or canceled.") );

        this.fileNameField.requestFocus();
        return valid;
    }


    /**
     * Accepts the local path only if it exists, is not a directory and is readable, showing a
     * type-specific message for the first failed check. Unlike canWriteFile it uses the path
     * without making it canonical.
     */
    private boolean canReadFile( String fileName )
    {
        int j = CpsPortInfo.strictMode;

        Trace.logInfo("File Selection Dialog", "Checking read access to file: "+fileName );
        boolean valid = false;

        // Make sure the file can be read
        File fileToRead = new File( fileName );

        // As in canWriteFile, each failure leaves the labeled block, so at most one message is
        // shown.
        checks:
        {
            if ( !fileToRead.exists() )
            {
                if ( this.isShowing() )
                {
                    this.fileNameField.requestFocus();
                    String message = null;

                    if ( this.fileType.equals
                        ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_file_does_not_exist_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_file_does_not_exist_2" );

                    }

                    Message.show( this, message );
                }

                valid = false;
                if(j==0) break checks;
            }

            if (fileToRead.isDirectory())
            {
                if ( this.isShowing() )
                {
                    this.fileNameField.requestFocus();
                    String message = null;

                    if ( this.fileType.equals
                        ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_read_file_is_directory_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_read_file_is_directory_2" );

                    }

                    Message.show( this, message );
                }

                valid = false;
                if(j==0) break checks;
            }

            // Make sure the file can be read
            if ( fileToRead.canRead() == false )
            {
                if ( this.isShowing() )
                {
                    this.fileNameField.requestFocus();
                    String message = null;

                    if ( this.fileType.equals
                        ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_read_access_denied_to_file_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_read_access_denied_to_file_2" );

                    }

                    Message.show( this, message );
                }

                valid = false;
                if(j!=0) valid = true;
            }
            else
                // If we get here, then we are allowed to read from the specified
                // file
                valid = true;
        }

        Trace.logInfo("File Selection Dialog", "Read access to file "+fileName + " " +
                        ( ( valid ) ? " confirmed." : "denied.") );

        this.fileNameField.requestFocus();
        return valid;
    }

    /**
    * This is the Thread that is used to handle monitoring the status
    * of a file that is being created
    */
    private static class ThreadCreateMonitor extends Thread
    {
        /**
         * The monitor and its update runnable share these fields: the thread writes status and
         * reason, while the runnable on the event thread reads them and sets finished and
         * lastStatus.
         */
        private final JDialogFileSelection dialog;
        int lastStatus = -1;
        int status;
        boolean finished = false;
        String reason;

        ThreadCreateMonitor( JDialogFileSelection dialog )
        {
            super( "CPS-AMP File Create Monitor" );
            this.dialog = dialog;
        }

        /**
         * Polls the creation status every two seconds and hands each result to the event thread,
         * waiting until that update has run; the loop ends once the runnable sets finished.
         * Polling errors hide the progress dialog after an optional message.
         */
        public void run()
        {
            int j = CpsPortInfo.strictMode;

            try
            {
                while ( this.finished == false )
                {
                    // Update the status information
                    this.status = this.dialog.getCreateStatus();

                    // The reason is fetched only for status 4, the case the runnable reports as a
                    // creation failure.
                    if ( this.status == 4 )
                        this.reason = this.dialog.getCreateReason();

                    // Invoke on the EDT
                    CreateMonitorUpdateRunnable r =
                        new CreateMonitorUpdateRunnable( this );
                    // The monitor holds r's lock while queuing it, and the runnable's notify needs
                    // the same lock, so the notify cannot happen before wait has released it and
                    // the wakeup is not lost.
                    synchronized (r)
                    {
                        SwingUtilities.invokeLater( r );
                        r.wait();
                    }

                    // finished has already been set by the event-thread update, so a finished
                    // monitor returns here without sleeping.
                    if ( this.finished && j == 0 )
                        return;

                    // Sleep
                    Thread.sleep( 2000 );
                    if(j!=0) return;
                }
            }
            catch ( ExceptionAsmpRequestFailed ex2 )
            {
                if ( dialog.isShowing() )
                {
                    dialog.fileNameField.requestFocus();
                    String message = null;

                    if ( dialog.fileType.equals
                        ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Unable_to_Read_File_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Unable_to_Read_File_2" );

                    }

                    String message2 = message + " " + ex2.getMessage();
                    Message.show(
                        dialog.progressDialog,
                        message2
                    );
                }

                dialog.progressDialog.reEnableParent();
                dialog.progressDialog.setVisible( false );
            }
            catch ( Exception ex )
            {
                if ( dialog.isShowing() )
                {
                    dialog.fileNameField.requestFocus();
                    String message =
                        resourceManager.getString("JDialogFileSelection_Error_while1" );

                    dialog.controller.showException
                        ( dialog.progressDialog, null,
                        "File Selection Dialog", message, ex );
                }

                dialog.progressDialog.reEnableParent();
                dialog.progressDialog.setVisible( false );
            }
        }

        /**
    * This class is a Runnable to display the information for this thread.
        * This class performs the AWT work to ensure that it is done on the
        * event dispatch thread.
        *
        */
        private static class CreateMonitorUpdateRunnable implements Runnable
        {
            private final ThreadCreateMonitor monitor;

            CreateMonitorUpdateRunnable( ThreadCreateMonitor monitor )
            {
                this.monitor = monitor;
            }

            /**
             * Event-thread step for one creation poll. A pressed Cancel stops the monitor;
             * otherwise status 2 shows the creation message once, status 3 moves to step 2 and
             * starts ThreadRetrieveFile, status 4 shows the creation failure with its reason, and
             * any other value shows a monitor error. It ends by waking the waiting monitor thread.
             */
            public void run()
            {
                int j = CpsPortInfo.strictMode;
                try
                {
                    update:
                    {
                        // Stop if the user has pressed the Cancel Button
                        if ( this.monitor.dialog.progressDialog.checkCancelButton() )
                        {
                            this.monitor.dialog.fileNameField.requestFocus();
                            this.monitor.dialog.progressDialog.reEnableParent();
                            this.monitor.dialog.progressDialog.setVisible( false );
                            this.monitor.finished = true;
                            if(j==0) break update;
                        }

                        switch ( this.monitor.status )
                        {
                            case 2:
                                {
                                    // A repeat of the previous status 2 changes nothing, so the
                                    // dialog is not repacked every two seconds.
                                    if ( this.monitor.status ==
                                        this.monitor.lastStatus )
                                        break;

                                    this.monitor.dialog.progressDialog.setValue( 1 );

                                    this.monitor.dialog.progressDialog.setStatusMessage(
                                        this.monitor.dialog.getFileStatusMessage() );

                                    this.monitor.dialog.progressDialog.pack();
                                    if(j==0) break;
                                }
                            case 3:
                                {
                                    this.monitor.finished = true;
                                    this.monitor.dialog.progressDialog.setValue( 2 );

                                    this.monitor.dialog.progressDialog.setStatusMessage(
                                        this.monitor.dialog.getFileTransferMessage() );
                                    this.monitor.dialog.progressDialog.pack();
                                    // Retrieval runs on its own thread because readFile makes
                                    // device and disk calls that must not block the event thread.
                                    new ThreadRetrieveFile
                                        ( this.monitor.dialog ).start();

                                    if(j==0) break;
                                }
                            case 4:
                                {
                                    this.monitor.finished = true;
                                    if ( this.monitor.dialog.isShowing() )
                                    {
                                        this.monitor.dialog.fileNameField.requestFocus();
                                        Message.show(
                                            this.monitor.dialog.progressDialog,
                                            resourceManager.getString
                                                ( "JDialogFileSelection_File_creation_failed" ) +
                                            this.monitor.reason
                                        );
                                    }

                                    this.monitor.dialog.progressDialog.reEnableParent();
                                    this.monitor.dialog.progressDialog.setVisible( false );
                                    if(j==0) break;
                                }
                            default:
                                {
                                    this.monitor.finished = true;
                                    if ( this.monitor.dialog.isShowing() )
                                    {
                                        this.monitor.dialog.fileNameField.requestFocus();
                                        Message.show(
                                            this.monitor.dialog.progressDialog,
                                            resourceManager.getString
                                                ( "JDialogFileSelection_File_creation_monitor" )
                                        );
                                    }

                                    this.monitor.dialog.progressDialog.reEnableParent();
                                    this.monitor.dialog.progressDialog.setVisible( false );
                                }
                        }

                        // Recorded after each update so the next poll can detect a repeated
                        // in-progress status.
                        this.monitor.lastStatus = this.monitor.status;
                    }

                }
                catch ( Exception ex )
                {
                    // Any exception during the update ends the monitor, shows the error over the
                    // file dialog and hides the progress dialog.
                    this.monitor.finished = true;
                    if ( this.monitor.dialog.isShowing() )
                    {
                        this.monitor.dialog.fileNameField.requestFocus();
                        String message = resourceManager.getString
                                ( "JDialogFileSelection_Error_while1" );

                        this.monitor.dialog.controller.showException
                            ( this.monitor.dialog, null,
                            "File Selection Dialog", message, ex );
                    }

                    this.monitor.dialog.progressDialog.reEnableParent();
                    this.monitor.dialog.progressDialog.setVisible( false );
                }

                // Runs on every path, including after an exception, so the monitor thread blocked
                // in wait always wakes.
                synchronized (this)
                {
                    notify();
                }
            }
        }
    }

    private static class ThreadLoadingMonitor extends Thread
    {
        private final JDialogFileSelection dialog;
        int lastStatus = -1;
        int status;
        boolean finished = false;
        String reason;

        ThreadLoadingMonitor( JDialogFileSelection dialog )
        {
            super( "CPS File Loading Monitor" );
            this.dialog = dialog;
            // Resetting the shared poll counter makes each load start a fresh simulated count of
            // four in-progress polls.
            this.dialog.pollCount = 0;
        }

        public void run()
        {
            try
            {
                // There is no pause between load polls; each round waits only for its event-thread
                // update to finish before asking again.
                while ( this.finished == false )
                {
                    // Update the status information
                    this.status = this.dialog.getLoadingStatus();

                    if ( this.status == 4 )
                        this.reason = this.dialog.getLoadingReason();

                    // Invoke on the EDT
                    RunnableLoadingMonitorUpdate r =
                        new RunnableLoadingMonitorUpdate( this );

                    synchronized (r)
                    {
                        SwingUtilities.invokeLater( r );
                        r.wait();
                    }

                    // Runs after the event-thread update. Status 3 shows the success message,
                    // disposes the file dialog and, while the main frame is visible, closes the
                    // connection through closeAmp when checkIfRebootRequired returns true. Any
                    // other status hides the progress dialog and re-enables the parent.
                    switch(status) {
                    case 3:
                          String message = null;
                          if ( this.dialog.isShowing() )
                          {
                              if ( this.dialog.fileType.equals
                                           ( resourceManager.getString("JDialogFileSelection_configuration" ) ))
                              {
                                  message = resourceManager.getString
                                      ( "JDialogFileSelection_file_write_succeeded_1" );
                              }
                              else {
                                  message = resourceManager.getString
                                      ( "JDialogFileSelection_file_write_succeeded_2" );


                              }
                              this.dialog.progressDialog.reEnableParent();
                              this.dialog.progressDialog.setVisible( false );
                              Message.show(
                                  this.dialog,
                                  message
                              );
                          }
                          // Disposing ends the modal showDialog call; the reboot check follows
                          // and, when it triggers, closeAmp runs and the thread ends at once.
                          dialog.dispose();
                          if(dialog.controller.getMainFrame().isShowing()) {
                              boolean b = dialog.controller.checkIfRebootRequired();
                              if(b) {
                                  dialog.controller.closeAmp();
                                  return;
                              }
                          }
                          break;
                    default:
                          this.dialog.progressDialog.reEnableParent();
                          this.dialog.progressDialog.setVisible( false );
                          break;
                    }
                }
            }
            catch ( ExceptionAsmpRequestFailed ex2 )
            {
                // Load polling failures hide the progress dialog first, so the message appears
                // over the file dialog itself.
                if ( this.dialog.isShowing() )
                {
                    if ( this.dialog.progressDialog != null )
                    {
                        this.dialog.progressDialog.setVisible( false );
                    }

                    this.dialog.fileNameField.requestFocus();
                    String message = null;

                    if ( this.dialog.fileType.equals(
                        resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Unable_to_Write_File_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Unable_to_Write_File_2" );

                    }

                    Message.show(
                        this.dialog,
                        message + " " + ex2.getMessage()
                    );
                }

                this.dialog.progressDialog.reEnableParent();
                this.dialog.progressDialog.setVisible( false );
            }
            catch ( Exception ex )
            {
                if ( this.dialog.isShowing() )
                {
                    if ( this.dialog.progressDialog != null )
                    {
                        this.dialog.progressDialog.setVisible( false );
                    }

                    this.dialog.fileNameField.requestFocus();
                    String message =
                        resourceManager.getString("JDialogFileSelection_Error_while_0" );

                    this.dialog.controller.showException
                        ( this.dialog, null, "File Selection Dialog", message, ex );
                }

                this.dialog.progressDialog.reEnableParent();
                this.dialog.progressDialog.setVisible( false );
            }
        }

        /**
    * This class is a Runnable to display the information for this thread.
        * This class performs the AWT work to ensure that it is done on the
        * event dispatch thread.
        *
        */
        private static class RunnableLoadingMonitorUpdate implements Runnable
        {
            private final ThreadLoadingMonitor monitor;

            RunnableLoadingMonitorUpdate( ThreadLoadingMonitor monitor )
            {
                this.monitor = monitor;
            }

            /**
             * Event-thread step for one load poll. Cancel is honoured only before the load reports
             * 3; status 2 sets 75 percent once, status 3 sets 100 percent and invalidates the
             * users settings panel, status 4 shows the failure with its reason, and any other
             * value shows a monitor error. It ends by waking the waiting thread.
             */
            public void run()
            {
                int j = CpsPortInfo.strictMode;

                try
                {
                    update:
                    {
                        // Stop if the user has pressed the Cancel Button
                        if ( this.monitor.dialog.progressDialog.checkCancelButton() &&
                                    this.monitor.status != 3)
                        {
                            this.monitor.dialog.progressDialog.reEnableParent();
                            this.monitor.dialog.progressDialog.setVisible( false );
                            this.monitor.finished = true;
                            // When the file dialog is no longer visible the cancel is handled
                            // silently without a message.
                            if ( !this.monitor.dialog.isShowing() )
                                break update;

                            this.monitor.dialog.fileNameField.requestFocus();
                            Message.show(
                                this.monitor.dialog.progressDialog,
                                resourceManager.getString
                                    ( "JDialogFileSelection_File_loading_canceled" )
                            );

                            if(j==0) break update;
                        }

                        switch ( this.monitor.status )
                        {
                            case 2:
                                {
                                    if ( this.monitor.status ==
                                                this.monitor.lastStatus )
                                        break;

                                    // The load phase shows fixed percentages, 75 while the device
                                    // loads and 100 when it is done, instead of byte counts.
                                    this.monitor.dialog.progressDialog.setPercentValue(75);

                                    this.monitor.dialog.progressDialog.setStatusMessage(
                                        this.monitor.dialog.getFileStatusMessage() );

                                    this.monitor.dialog.progressDialog.pack();
                                    if(j==0) break;
                                }
                            case 3:
                                {
                                    this.monitor.dialog.progressDialog.setPercentValue(100);
                                    this.monitor.finished = true;
                                    // The users settings panel is invalidated after a successful
                                    // load, so its contents can be rebuilt from the newly loaded
                                    // data.
                                    this.monitor.dialog.controller.invalidateUsersSettingsPanel();
                                    if(j==0) break;
                                }
                            case 4:
                                {
                                    this.monitor.finished = true;
                                    if ( !this.monitor.dialog.isShowing() )
                                        break;

                                    this.monitor.dialog.fileNameField.requestFocus();
                                    Object[] params = new Object[]
                                    {AVWorksBranding.getApplianceName(true)};
                                    // The failure message names the appliance through placeholder
                                    // 0 and ends with the reason fetched by getLoadingReason.
                                    String message = MessageFormat.format
                    (resourceManager.getString("JDialogFileSelection_Loading_of_file"), params);

    Message.show(
                                        this.monitor.dialog.progressDialog,
                                        message + " " + this.monitor.reason
                        );
                                    if(j==0) break;
                                }
                            default:
                                {
                                    this.monitor.finished = true;
                                    if ( this.monitor.dialog.isShowing() )
                                    {
                                        this.monitor.dialog.fileNameField.requestFocus();
                                        Message.show(
                                            this.monitor.dialog.progressDialog,
                                            resourceManager.getString
                                                ( "JDialogFileSelection_File_loading_monitor" )
                                        );
                                    }
                                }
                        }

                        this.monitor.lastStatus = this.monitor.status;
                    }
                }
                catch ( Exception ex )
                {
                    this.monitor.finished = true;
                    if ( this.monitor.dialog.isShowing() )
                    {
                        this.monitor.dialog.fileNameField.requestFocus();
                        String message =
                            resourceManager.getString("JDialogFileSelection_Error_while_0" );

                        this.monitor.dialog.controller.showException
                            ( this.monitor.dialog, null,
                            "File Selection Dialog", message, ex );
                    }

                    this.monitor.dialog.progressDialog.reEnableParent();
                    this.monitor.dialog.progressDialog.setVisible( false );
                }
                // Wakes the monitor thread waiting on this runnable; it runs after the catch so an
                // update that failed still releases the thread.
                synchronized (this)
                {
                    notify();
                }
            }
        }
    }

    /**
    * This is the Thread that is used to retrieve and save the file
    * that was created
        */
    private static class ThreadRetrieveFile extends Thread
    {
        private final JDialogFileSelection dialog;

        ThreadRetrieveFile( JDialogFileSelection dialog )
        {
            super( "CPS-AMP Retrieve File" );
            this.dialog = dialog;
        }

        /**
         * Asks the device for the created file's name, has readFile fetch and save it, then hides
         * the progress dialog. A failed name request shows the read-failure text with the
         * exception message; any other error fills the error template's placeholder 0 with the
         * exception message.
         */
        public void run()
        {
            try
            {
                // Read the name of the file from the DS
                Object[] oids = { "equinox.ccm.ccmManagement.ccmServer." +
                                  "ccmCreatedFileName.0" };
                InterfaceValueObject[] results = CpsSnmpHelper.getValues
                    ( this.dialog.controller.getAsmpConnection(), oids );
                // The created-file value must be a string; this name, not remoteFileName, is what
                // readFile requests from the device.
                String fileName = results[0].getString();
                Trace.logInfo("File Selection Dialog", "Remote file name: "+fileName );
                this.dialog.readFile( fileName );
                this.dialog.progressDialog.reEnableParent();
                this.dialog.progressDialog.setVisible( false );
            }
            catch ( ExceptionAsmpRequestFailed ex2 )
            {
                Trace.logError("File Selection Dialog", ex2.getMessage() );

                if ( this.dialog.isShowing() )
                {
                    this.dialog.fileNameField.requestFocus();
                    String message = null;

                    if ( this.dialog.fileType.equals(
                        resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Unable_to_Read_File_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Unable_to_Read_File_2" );

                    }

                    String message2 = message + " " + ex2.getMessage();
                    Message.show(
                        this.dialog.progressDialog,
                        message2
                    );
                }

                this.dialog.progressDialog.reEnableParent();
                this.dialog.progressDialog.setVisible( false );
            }
            catch ( Exception ex )
            {
                if ( this.dialog.isShowing() )
                {
                    this.dialog.fileNameField.requestFocus();
                    String message = null;
                    if ( this.dialog.fileType.equals(
                        resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Error_while2_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Error_while2_2" );

                    }

                    String message2 = MessageFormat.format(message, new Object[]
                    {ex.getMessage()});

                    Message.show(
                        this.dialog.progressDialog,
                        message2
                    );

                }

                this.dialog.progressDialog.reEnableParent();
                this.dialog.progressDialog.setVisible( false );
            }
        }
    }

    private static class WriteThread extends Thread
    {
        private final JDialogFileSelection dialog;

        WriteThread( JDialogFileSelection dialog )
        {
            super( "CPS-AMP Write File" );
            this.dialog = dialog;
        }

        /**
         * Runs an upload followed by a load. Cancel is disabled first because the transfer cannot
         * be interrupted; a false from writeFile hides the progress dialog and stops, and
         * otherwise loadFile starts the load and its monitor.
         */
        public void run()
        {
            try
            {
                // Do not allow canceling while the file transfer is in progress
                this.dialog.progressDialog.setEnableCancelButton( false );

                if ( this.dialog.writeFile( this.dialog.remoteFileName ) == false )
                {
                    this.dialog.progressDialog.reEnableParent();
                    this.dialog.progressDialog.setVisible( false );
                    return;
                }

                // loadFile's result is not checked here; loadFile hides the progress dialog itself
                // when its request fails.
                this.dialog.loadFile( this.dialog.remoteFileName );
            }
            catch ( Exception ex )
            {
                // Unexpected exceptions fill the sending-error template's placeholder 0 with the
                // exception message and then hide the progress dialog.
                if ( this.dialog.isShowing() )
                {
                    this.dialog.fileNameField.requestFocus();
                    String message = null;

                    if ( this.dialog.fileType.equals(
                        resourceManager.getString("JDialogFileSelection_configuration" ) ))
                    {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Error_while_sending_1" );
                    }
                    else {
                        message = resourceManager.getString
                            ( "JDialogFileSelection_Error_while_sending_2" );

                    }

                    String message2 = MessageFormat.format(message, new Object[] {ex.getMessage()});
                    Message.show(
                        this.dialog.progressDialog,
                        message2
                        );
                }

                this.dialog.progressDialog.reEnableParent();
                this.dialog.progressDialog.setVisible( false );
            }
        }
    }
}
