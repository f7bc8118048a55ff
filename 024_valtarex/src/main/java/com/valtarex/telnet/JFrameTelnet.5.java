package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ObserverHint;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Observer;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.Keymap;

/**
 * JFrameTelnet is the frame of a serial or Telnet console session.
 */
public class JFrameTelnet	extends javax.swing.JFrame
				implements InterfaceWindowManager
{
	/** Resource bundle */
	static java.util.ResourceBundle res = java.util.ResourceBundle.getBundle("com.valtarex.telnet.Res");

	/**
	 * maintains the reference to the Observable object so that
	 * observers can register interest in this frame.
	 */
	private ObservableTelnet	m_Observable	= new ObservableTelnet( this );
	/**
	 * The actual displayable telnet terminal itself is in the videoTerminal
	 * object.
	 */
	public VideoTerminal videoTerminal1 = null;
	/**
	 * Holds the name of the product
	 */
	static String m_szProductName = "";
	/**
	 * This flags if we've resized to deal with the menu bar as an
	 * additional component that increases the size requirements of
	 * the frame
	 */
	boolean m_bFrameSizeAdjusted = false;
	/**
	 * This flags if we were started from the command line
	 */
	protected static boolean	m_bStartedFromCommandLine	= false;
	/**
	 * If the user has used the GUI to close the frame
	 * prematurely.
	 */
	protected boolean	m_bUserCancel	= false;
	/**
	 * This holds the address that we're either talking directly to or
	 * talking through to get to the telnet server that we actually want.
	 */
	static String	m_szAddress	= "";
	/**
	 * This flags if we've registered with the window manager;  it can only
	 * be done once per JFrameTelnet object
	 */
	boolean m_bRegisteredWindow = false;
	/**
	 * This holds the key name associated with the default login script
	 * to run.  If it is empty or null, no automatic login is in progress.
	 */
	public String m_szDefaultLoginScriptKey = "";
	/**
	 * This maintains the reference to the InterfaceViewer object with
	 * which this frame is registered.
	 */
	public com.valtarex.lib.interfaces.InterfaceViewer m_iv = null;
	/**
	 * Telnet operating mode.
	 * 0 - standalone
	 * 1 - plaintext
	 * 2 - ssl
	 * 3 - dsssl
	 */
	static int m_nOperatingMode = -1;
	/**
	 * This is the constant prefix to the log file name which
	 * is used in generating the current log filename
	 */
	public static String LOG_FILENAME_PREFIX	= "scvTelnet";
	/**
	 * TelnetSessionProperties for Terminal
	 */
	public	TelnetSessionPropertiesTerminal	m_tspTerminal = null;
	/**
	 * TelnetSessionProperties for Logging
	 */
	public	TelnetSessionPropertiesLogging	m_tspLogging = null;
	/**
	 * TelnetSessionProperties for Login
	 */
	public	TelnetSessionPropertiesLogin	m_tspLogin = null;
	/**
	 * keeps track of whether we're currently logging.
	 */
	public boolean m_bLogging = false;
	/**
	 * Specifies whether the session is currently logging
	 */
	public boolean m_bDLogging = false;
	/**
	 * The full path name of the current log file directory
	 */
	public String m_szLogDirectory = "";
	/**
	 * This File object reference represents the current log file
	 */
	public java.io.File m_fLog = new java.io.File( "default.log" );
	/**
	 * This FileWriter object reference represents the current log file
	 */
	public java.io.FileWriter m_fw;
	/**
	 * The InterfaceViewer class name given on the command line.
	 */
	public static String	m_szIntfViewer;
	/**
	 * This specifies the title of the session.
	 */
	public static String	m_szTitle;
	/**
	 * This specifies the user name to try to login to the server with.
	 */
	public static String	m_szUser;
	/**
	 * This specifies the password to try to login to the server with.
	 */
	public static String	m_szPassword;
	/**
	 * This specifies the server name of the server specifying a particular
	 * instance of Telnet that we are connecting to.
	 */
	public static String	m_szServerName;
	/**
	 * This specifies the Telnet port to be used for connection to
	 * either the target host or to the Telnet port on the server
	 * providing connections to that target host.
	 */
	public static String	m_szTelnetPort = "";
	/**
	 * This specifies the DeviceId.
	 */
	public static String	m_szDeviceId;
	/**
	 * This specifies true if this is a telnet session
	 */
	public boolean	m_bTelnet = false;
	/**
	 * This specifies the operating mode.
	 * Values should be "standalone", "plaintext", etc
	 */
	public static String	m_szMode;
	/**
	 * client random number.
	 */
	static String m_szClientRandomNumber;
	/**
	 * device random number.
	 */
	static String m_szDeviceRandomNumber;
	/**
	 * device physical port.
	 */
	static String m_szDevicePhysicalPort;
	/**
	 * This JScrollPane manages the VideoTerminal window inside the
	 * JFrameTelnet frame, and generates the scroll bars for it.
	 */
	public javax.swing.JScrollPane JScrollPaneVT = new javax.swing.JScrollPane();
	/**
	 * This JPanel displays the logging box if the session
	 * is currently logging data to a logfile.
	 */
	public javax.swing.JPanel JPanelLogging = new javax.swing.JPanel();
	/**
	 * This JLabel is shown in the Logging Panel if
	 * the session is logging.
	 */
	public javax.swing.JLabel JLabelLogging = new javax.swing.JLabel();
	/**
	 * The JMenuBar that manages the menus displayed on this frame.
	 */
	public javax.swing.JMenuBar JMenuBar = new javax.swing.JMenuBar();
	/**
	 * This JMenuItem turns on logging if logging is off, and turns logging
	 * off if logging is on.
	 */
	public javax.swing.JMenuItem JMenuItemStartStopLogging = new javax.swing.JMenuItem();
	/**
	 * This JMenuItem pauses or resumes logging.
	 */
	public javax.swing.JMenuItem JMenuItemPauseResumeLogging = new javax.swing.JMenuItem();

	/**
	 * This is a single place to instantiate the VideoTerminal reference object including all
	 * the startup overhead needed so that we can just call it and walk
	 * away knowing everything is done
	 * @param szSessionName
	 * @throws ExceptionRequestFailed
	 */
	 public void initializeVideoTerminal ( String szSessionName ) throws
	ExceptionRequestFailed
	{
		// this creates the instance of the video terminal
		videoTerminal1 = new VideoTerminal();
		// this adds the video terminal to the scroll pane of the frame
		JScrollPaneVT.getViewport().add( videoTerminal1 );
		// The font and bounds are only initial values; after initializeTerminal the bounds are
		// reset to the terminal's preferred size.
		videoTerminal1.setFont( new java.awt.Font("Monospaced",0,11 ) );
		videoTerminal1.setBounds( 0, 0, 690, 465 );
		// get telnet options
		TelnetOptions lTelnetOptions = null;
		try {
			// Telnet options are optional: on failure the user is told and lTelnetOptions stays
			// null, while a failure of the terminal, logging or login properties aborts
			// initialization.
			lTelnetOptions = readTelnetOptionsFromDB();
		} catch ( Exception e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the") );
		}
		// Get the Telnet Session properties
		try {
			m_tspTerminal = readTerminalSessionPropertiesFromDB( szSessionName );
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the1") );
			// Only the message is rethrown, so the caller sees ExceptionRequestFailed without the
			// original stack.
			throw new ExceptionRequestFailed( e.getMessage() );
		}
		// Get the Telnet Session properties for Logging

		try {
			m_tspLogging = readLoggingSessionPropertiesFromDB( szSessionName );
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the2") );
			throw new ExceptionRequestFailed( e.getMessage() );
		}

		// create a default log directory if necessary
		createDefaultLogDirectory();
		// enable logging if requested by user
		if(m_tspLogging.getLogging())
		{
			m_szLogDirectory = m_tspLogging.getLogFileDirectory();
			// if no particular directory was given, use the default one
			if ( m_szLogDirectory.length() == 0) {
				createDefaultLogDirectory();
			}
			boolean doneOK = true;
			try
			{
				String szDate = getDateString();
				// Each session writes a new file, named for example scvTelnet plus the date string
				// plus ".log", in the log directory.
				m_fLog = new File(m_szLogDirectory + System.getProperty("file.separator") 
						+ LOG_FILENAME_PREFIX + szDate + ".log");
				// If the file cannot be opened, logging stays off and the logging panel and menu
				// items keep their previous state.
				m_fw = new FileWriter(m_fLog); // new file name
			}
			catch (Exception e)
			{
				Message.show(this, res.getString("IDS_Error_Unable_to"));
				Trace.logError("JFrameTelnet", "*** Exception processing in Initializing Video Terminal Log File .");
				Trace.logError("JFrameTelnet",e.getMessage());
				//We'll choose not to log
				doneOK = false;
			}
			if(doneOK)
			{
				m_bLogging = true;
				// the log is open, so show the logging panel.
				m_bDLogging = m_bLogging;
				JPanelLogging.setVisible( true );
				JLabelLogging.setVisible( true );
				JMenuItemStartStopLogging.setText(res.getString("IDS_Stop"));
				JMenuItemPauseResumeLogging.setVisible(true);
			} // if
		}

		// With no default login script key, auto-login is switched off before the terminal starts.
		if ( m_szDefaultLoginScriptKey == null
			|| m_szDefaultLoginScriptKey.length() == 0 ) {
			videoTerminal1.m_bAutoLoginInProgress = false;
		}

		try {
			// Login properties are read after logging is set up, and must succeed before
			// initializeTerminal gets them.
			m_tspLogin = readLoginSessionPropertiesFromDB( szSessionName );
		} catch ( ExceptionRequestFailed e ) {
			Trace.logError( "JFrameTelnet", e.getMessage() );
			Message.show( this,
				res.getString("IDS_Unable_to_read_the3") );
			throw new ExceptionRequestFailed( e.getMessage() );
		}

		readMacroGroupsFromDB();

		readMacrosFromDB();

		// create Terminal frame
		videoTerminal1.initializeTerminal( this, JScrollPaneVT,
			lTelnetOptions, m_tspTerminal, m_tspLogin );

		Dimension d = videoTerminal1.getPreferredSize();
		// Resizing to the preferred size only after initializeTerminal lets the terminal's chosen
		// dimensions take effect.
		videoTerminal1.setBounds( videoTerminal1.getX(),
				videoTerminal1.getY(), d.width, d.height );

		/* can't enable history items at this point, we haven't got a history yet */
		enableHistoryItems(false);
	}

	/**
	 * make sure that we have created a default log directory to use if necessary
	 * 
	 */
	void createDefaultLogDirectory()
	{
		// The default directory is user.home, then the product name directory, then "logs"; mkdirs
		// also creates missing parents and its result is not checked.
		m_szLogDirectory = System.getProperty("user.home");
		m_szLogDirectory += System.getProperty("file.separator")
							+ getProductNameDirectory();
		m_szLogDirectory += System.getProperty("file.separator") + "logs";
		File f = new File(m_szLogDirectory);
		if(!f.exists())
			f.mkdirs();
	}

	/**
	 * This method adds an Observer to be notified of changes
	 */
	public void addObserver (Observer obs)
	{	m_Observable.addObserver( obs ); }

	/**
	 * This method removes the observer from the notification list
	 */
	public void deleteObserver (Observer obs)
	{	m_Observable.deleteObserver( obs ); }

	/**
	 * This method notifies the registered Observers
	 * with the specified message indicating
	 * what is changing.
	 *
	 * @param Hint	ObserverHint.HINT_xxxxxx specifies what changed
	 */
	public void notifyObservers( int Hint )
	{	m_Observable.setChanged();
		// setChanged must come first, or Observable sends no notification.
		m_Observable.notifyObservers( new ObserverHint( Hint, this ) ); }

	/**
	 * This method is used to return the product name, taken from the
	 * branding class when it is available.
	 * @returns A string with the product name
	 *
	 */
	protected String getProductName() {
		// Modes 3 and 0 always use the default name and never load the branding class.
		if((m_nOperatingMode == 3) ||
			(m_nOperatingMode == 0)) {
			return res.getString("IDS_Default_Name");
		}

		try {
			// The branding class is loaded by reflection so the frame still works when it is
			// absent; any failure keeps the previous product name.
			String szQualName = "com.valtarex.avworks.services.AVWorksBranding";
			Class classVar = Class.forName (szQualName);
			Method getString = classVar.getMethod("getString",
					new Class[] {String.class, String.class});
			Object[] args = new Object[2];
			if(m_bTelnet) {
				args[0] = new String("telnetProductName");
				args[1] = new String(res.getString("IDS_Default_Name"));
			}
			else {
				args[0] = new String("scvProductName");
				args[1] = new String(res.getString("IDS_Default_Name"));
			}
			// The static name is shared by all frames and keeps the last branded value; an empty
			// result falls back to the default.
			m_szProductName = (String) getString.invoke(null, args);
		}
		catch (Exception e) {
			Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
		}
		if (m_szProductName.length() == 0)
			m_szProductName = res.getString("IDS_Default_Name");
		return m_szProductName;
	}

	/**
	 * This method is used to return the task name, taken from the
	 * branding class for serial sessions when it is available.
	 * @returns A string with the Telnet task name
	 *
	 */
	protected String getTaskName()
	{
		String taskKey = null;
		String taskName = null;
		// Telnet sessions always use the fixed Telnet task name; only serial sessions ask the
		// branding class.
		if(m_bTelnet){
			taskName = res.getString("IDS_Telnet");
		}
		else{
			try {
				String qualName = "com.valtarex.avworks.services.AVWorksBranding";
				Class classVar = Class.forName (qualName);
				Method getString = classVar.getMethod("getString", new Class[] { String.class, String.class });
				Object[] args = new Object[2];
				taskKey = new String("ConnectSerialLabel");
				args[0] = taskKey;
				args[1] = new String(res.getString("IDS_Default_Task"));
				taskName = (String) getString.invoke(null, args);
			}
			catch (Exception e) {
				Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default task name.");
			}
			// A missing or empty branded task name falls back to the default.
			if (taskName == null || taskName.length() == 0)
				taskName = res.getString("IDS_Default_Task");
		}

		return taskName;
	}

	/**
	 * This method is used to notify the window manager component of the containing client
	 * software that this JFrameTelnet has been opened.
	 */
	protected void registerWithWindowManager()
	{
		//if we've done this, don't do it again
		if (m_bRegisteredWindow)
			return;
		//if the user asked us to cancel, just cancel, don't register
		if(m_bUserCancel)
			return;
		try{
			Trace.logInfo("JFrameTelnet", "registerWindow: Entering registerWindow method.");
			JFrameTelnet wnd = this;
			// Telnet sessions register with window type 5 and serial sessions with type 7.
			if(m_bTelnet)
			{
				Trace.logInfo("JFrameTelnet", "registerWindowManager: Saving with Window Manager as Telnet Session type.");
				m_iv.registerWindow( wnd,
					m_szServerName + " - " + getProductName(),
					5);
			}
			else
			{
				Trace.logInfo("JFrameTelnet", "registerWindowManager: Saving with Window Manager as Serial Session type.");
				m_iv.registerWindow( wnd,
					m_szServerName + " - " + getProductName(),
					7);
			}
			// The flag is set only after a successful registration, so a failed attempt may be
			// retried later.
			m_bRegisteredWindow = true;
		}
		catch(Exception e)
		{
			Trace.logError("JFrameTelnet", "failed to instantiate " + e.getMessage() );
			
			try{
				// On failure, registration is retried once as type 5 whatever the session type;
				// its success does not set m_bRegisteredWindow.
				m_iv.registerWindow( this, m_szServerName + " - " + getProductName(), 5 );
				}
			catch(Exception f)
			{
				Trace.logError("JFrameTelnet.registerWithWindowManager", "failed to instantiate ", f);
			}
		}
	}

	/**
	 * getPreferredSize method
	 * 
	 *
	 * @return The preferredSize value
	 */
	public Dimension getPreferredSize() {
		// size depends on the screen width and the terminal width
		Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension ret = new Dimension();
		// videoTerminal1 must exist before this runs, which only initializeVideoTerminal ensures.
		TelnetSessionPropertiesTerminal terminalprops = videoTerminal1.getTelnetSessionPropertiesTerminal();
		// The size depends on screen-width bands of 1280, 1024 and 800 pixels and on whether the
		// terminal is 80 columns wide; below 800 the size is fixed at 600 by 410.
		if(scrnSize.width >= 1280) {//BIG SCREEN
			if(terminalprops.getTerminalSize().width == 80) {
				ret.width = 780;
				ret.height = 620;
			}
			else {
				ret.width = 1110;
				ret.height = 560;
			}
		}
		else if(scrnSize.width >= 1024) {//MEDIUM SCREEN
			if(terminalprops.getTerminalSize().width == 80) {
				ret.width = 690;
				ret.height = 535;
			}
			else {
				ret.width = 975;
				ret.height = 500;
			}
		}
		else if(scrnSize.width >= 800) {//SMALL SCREEN
			if(terminalprops.getTerminalSize().width == 80) {
				ret.width = 610;
				ret.height = 490;
			}
			else {
				ret.width = 710;
				ret.height = 420;
			}
		}
		else {//DEFAULT
			ret.width = 600;
			ret.height = 410;
		}
		// When the frame size has been adjusted, insets and menu bar height are added, e.g. 690 by
		// 535 plus insets of 8 and 8, 30 and 8, and a menu of 20 gives 706 by 593.
		if(m_bFrameSizeAdjusted)
		{
			Insets ins = getInsets();
			ret.width += (ins.left + ins.right);
			ret.height += ins.top + ins.bottom + JMenuBar.getPreferredSize().height;
		}
		return ret;
	}

	/**
	 * Override setVisible of container to place the frame at a
	 * fixed position before showing it.
	 */
	public void setVisible( boolean bShow )
	{
		if(bShow)
		{
			// Each showing moves the frame back to 25,25; hiding does not change its position.
			this.setLocation(25, 25);
		}
		super.setVisible( bShow );
	}	

	/**
	 * main method
	 * 
	 *
	 * @param args The command line arguments
	 */
	public static void main( String args[] ) throws Exception
	{
		m_bStartedFromCommandLine = true;

		String IntfViewerName = "";
		// Evaluate arguments to set debug tracing if asked to
		evaluateDebugArguments( args );

		// With no arguments there is nothing to connect to, so usage is printed and the process
		// exits with status 0.
		if (args.length < 1)
		{
			Trace.logError("JFrameConsole.main()", "there were no command line arguments");
			System.out.println("Syntax Error:");
			System.out.println("Usage: <address or <address=> [<port or port=>] [<title=>] [<username=>] [<password=>] [<server=>] [<ifaceviewer=>] [<device=>] [<mode=>] [<clientRandomNumber=>] [<deviceRandomNumber=>] [<devicePhysicalPort=>]");
			System.exit(0);
		}

		// The address is filled here only when no "address=" argument was read earlier, and only
		// from a bare first argument without an equals sign.
		if((m_szAddress.length() == 0) &&
		    (args[0].indexOf("=") == -1))
			m_szAddress = args[0];

		// A bare second argument is taken as the port only when no "port=" argument was given. The
		// value is assigned before parsing, so a non-numeric port stays set and fails later at
		// Integer.parseInt in the chosen mode.
		if((m_szTelnetPort.length() == 0) &&
			(args.length > 1) &&
			(args[1].indexOf("=") == -1)) {
			try {
				m_szTelnetPort = args[1];
				//parse it to make sure its really a port number
				Integer.parseInt(m_szTelnetPort);
			} catch(NumberFormatException nfe) {}
		}

		// In standalone mode the device ID and server name default to the address, since no
		// separate server sits between client and target.
		if(m_szDeviceId == null && "standalone".equals(m_szMode))
			m_szDeviceId = m_szAddress;
		if(m_szServerName == null && "standalone".equals(m_szMode))
			m_szServerName = m_szAddress;
		// Port 23 is used when neither a "port=" nor a bare second argument supplied one.
		if( m_szTelnetPort.length() == 0)
			m_szTelnetPort = "23";
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			Trace.logError("JFrameTelnet.main()", "failed to run JFrameTelnet " + e.getMessage());
		}
		// remove the default Enter and Escape bindings of text fields
		JTextField textField = new JTextField();
		// Removing Enter and Escape from the keymap shared by text fields lets those keys reach
		// the dialog's own handlers instead of being consumed by the field.
		KeyStroke lEnter = KeyStroke.getKeyStroke (KeyEvent.VK_ENTER, 0);
		KeyStroke lCancel = KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, 0);
		Keymap keyMap = textField.getKeymap();
		keyMap.removeKeyStrokeBinding (lEnter);
		keyMap.removeKeyStrokeBinding (lCancel);

		if(m_szMode != null)
		{
			// Modes are compared case-sensitively; any value other than these five throws, and a
			// null mode opens no frame. DSSSLPLAIN leaves m_nOperatingMode at -1.
			if(m_szMode.compareTo("DSSSLPLAIN") == 0)
			{
				try
				{
					new JFrameTelnet(m_szAddress, Integer.parseInt(m_szTelnetPort), true);
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("standalone") == 0)
			{
				m_nOperatingMode = 0;
				try
				{
					new JFrameTelnet(m_szAddress, Integer.parseInt(m_szTelnetPort));
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("plaintext") == 0)
			{
				m_nOperatingMode =1;
				try
				{
					new JFrameTelnet(m_szDeviceId, m_szServerName, m_szAddress, Integer.parseInt(m_szTelnetPort));
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("ssl") == 0)
			{
				m_nOperatingMode = 2;
				try
				{
					// The ssl and dsssl modes also parse the physical port and, for dsssl, both
					// random numbers; if any is missing the parse throws and main ends with that
					// exception, because only ExceptionConstructorFailed is caught.
					new JFrameTelnet(m_szDeviceId, m_szServerName, m_szAddress,
						Integer.parseInt(m_szTelnetPort), Integer.parseInt(m_szDevicePhysicalPort), m_szUser, m_szPassword);
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()",
						"failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else if(m_szMode.compareTo("dsssl") == 0)
			{
				m_nOperatingMode = 3;
				try
				{
					new JFrameTelnet(m_szDeviceId, m_szServerName, m_szAddress,
						Integer.parseInt(m_szTelnetPort), Integer.parseInt(m_szDevicePhysicalPort),
						Integer.parseInt(m_szClientRandomNumber), Integer.parseInt(m_szDeviceRandomNumber),
						m_szUser);
				}
				catch (ExceptionConstructorFailed e)
				{
					Trace.logError("JFrameConsole.main()", "failed to construct JFrameTelnet " + e.getMessage());
					System.exit(0);
				}
			}
			else
			{
				throw new Exception("invalid operating mode specified");
			}
		}
	}//end main method

	/**
	 * Evaluate the incoming arguments and set up tracing
	 * if the user asks for it.
	 * <p>
	 * If any debug argument is specified improperly, it will be interpreted
	 * as if not specified (such as an invalid IP address).
	 * @param args Command line arguments
	 */
	private static void evaluateDebugArguments( String args[])
	{
		String dbgLevel = "";
		boolean bNetwork = false;
		boolean bFile = false;
		boolean bConsole = false;
		String PathName = "debug.log";
		try
		{

			// Every key is read whatever the mode, so a key absent from the command line leaves
			// its static field unchanged, usually null or empty.
			m_szIntfViewer = getArgValue( args, "ifaceviewer" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Interface Viewer class on command line.");
		}
		try
		{
			m_szTitle = getArgValue( args, "title" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see title on command line.");
		}
		try
		{
			m_szUser = getArgValue( args, "username" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see user on command line.");
		}
		try
		{
			m_szPassword = getArgValue( args, "password" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see password on command line.");
		}
		try
		{
			m_szServerName = getArgValue( args, "server" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Server Name on a command line.");
		}
		try
		{
			m_szAddress = getArgValue( args, "address" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see IP address on command line.");
		}
		try
		{
			m_szTelnetPort = getArgValue( args, "port" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Telnet Port number on command line.");
		}
		try
		{
			m_szDeviceId = getArgValue( args, "device" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Device ID on command line.");
		}
		try
		{
			m_szMode = getArgValue( args, "mode" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Mode on command line. Defaulting to standalone.");
			// Only mode gets a default here; the other values stay unset and are filled later in
			// main.
			m_szMode = "standalone";
		}
		try
		{
			m_szClientRandomNumber = getArgValue( args, "clientRandomNumber" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Client Random Number on command line.");
		}
		try
		{
			m_szDeviceRandomNumber = getArgValue( args, "deviceRandomNumber" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Device Random Number on command line.");
		}
		try
		{
			m_szDevicePhysicalPort = getArgValue( args, "devicePhysicalPort" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{
			Trace.logInfo("JFrameTelnet", "Did not see Device Physical Port on command line.");
		}

		// get the options argument
		try
		{
			// Without a "debug=" argument no tracing is started, but all session values above have
			// already been read.
			dbgLevel = getArgValue( args, "debug" );
		}
		catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
		{	return;	// not asking for any one of these options
		}

		// determine what the user asked for
		// anything else specified is completely ignored
		if ( dbgLevel.indexOf( "file" ) != -1 )
			bFile = true;
		if ( dbgLevel.indexOf( "console" ) != -1 )
			bConsole = true;
		if ( dbgLevel.indexOf( "network" ) != -1 )
			bNetwork = true;
		String szNetParm = "";
		String szPort = "";
		if ( bFile )
		{
			PathName = "debug.log";
		}// if the user wants debugging to file

		// get the network address and port and validate it
		if ( bNetwork )
		{
			try
			{
				// Network tracing needs both address and port; missing either turns it off rather
				// than failing.
				szNetParm = getArgValue( args, "dbgnetaddr" );
				szPort = getArgValue( args, "dbgnetport" );
			}
			catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )
			{	bNetwork = false;	// not as specified, not usable at all
			}// user did not use selector, or didn't supply a parameter
		}// if network
		// did it work as we wanted?
		if ( bNetwork )
		{
			try
			{
				// verify address formats ok
				InetAddress.getByName( szNetParm );
				// verify port formats ok
				Integer.parseInt( szPort );
			}
			catch (UnknownHostException e) {	// turn off network debugging
				bNetwork = false;
			}
			catch (NumberFormatException e) {
				bNetwork = false;
			}
		}// if network

		if ( bFile || bConsole || bNetwork )
		{
			// Tracing starts once, whichever outputs were chosen; PathName and the network values
			// are not passed on.
			Trace.startLogging( null );
		}// if debugging enabled (some flavor of it, at least)
	}// evaluateDebugArguments

	/**
	 * Retrieve the argument value from the command line if it exists.
	 * @param args Argument buffer strings represented as Command line arguments
	 * @param szArg The match string to recognize and recover the jammed argument value.
	 * @return Argument value directly after the equal sign ("=")
	 * @throws com.valtarex.lib.exceptions.ExceptionNoValue The argument buffer does not exist or cannot be found
	 */
	private static String getArgValue( String args[], String szArg )
		throws com.valtarex.lib.exceptions.ExceptionNoValue
	{
		for ( int i = 0; i < args.length; i++ )
		{
			try
			{
				// Titles are parsed here instead of by parseForValue because a quoted title may
				// contain spaces and quotes that must be stripped.
				if( szArg.compareTo("title") == 0 )// add code for title which could have spaces and will therefore be in quotes
				{
					String szTitleUsValue;
					if( args[i].indexOf( szArg + "=" ) >= 0 )
					{
						// The value is everything after the six characters of "title=", so the key
						// is assumed to sit at the start of the argument even though the match
						// above finds it anywhere.
						szTitleUsValue = args[i].substring(6);
						if(szTitleUsValue.length() > 0 && szTitleUsValue.charAt(0) == '"')
						   szTitleUsValue =  szTitleUsValue.substring(1);
						// Only a quote after the first character ends the title; a lone leading
						// quote was already stripped, so "title=\"a b\"" yields a b and an
						// unquoted title is returned whole.
						int nQuoteFound = szTitleUsValue.lastIndexOf('"');
						if(nQuoteFound > 0)
						   szTitleUsValue = szTitleUsValue.substring(0,nQuoteFound);
						return szTitleUsValue;
					}
				}
				else
					// it either throws exception (no value)
					return parseForValue( args[i], szArg );// or returns a valid result
			}
			catch ( com.valtarex.lib.exceptions.ExceptionNoValue e )	{}// what we want
		}
		// Reached when no argument carries the key, or every match threw ExceptionNoValue; callers
		// treat this as "not given" and keep the field's previous value.
		throw new com.valtarex.lib.exceptions.ExceptionNoValue();
	}// private getArgValue
}
