package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.Message;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

@SuppressWarnings("serial")
public class JFrameTelnet extends JFrame implements InterfaceWindowManager
{
	/**
	 * Loaded once when the class loads. A missing com.valtarex.telnet.Res bundle fails class
	 * initialisation, so no frame can be built.
	 */
	static ResourceBundle res     = ResourceBundle.getBundle("com.valtarex.telnet.Res");

	/**
	 * Must be set before any constructor runs. The constructors copy it into m_bTelnet and use it
	 * to choose the "appliance" unit type.
	 */
	static protected boolean m_bStartedFromCommandLine = false;

	//------------------------------------------------------
	// class attributes
	//------------------------------------------------------
	String m_szNodeID = "";
	/**
	 * Static, so every frame in the JVM shares it. Each constructor overwrites it, and a later
	 * window changes the address an earlier one sees.
	 */
	static String m_szAddress = "";
	String m_szUnitType = "";
	private String m_szDSSSLModeUsername = "";
	/**
	 * Stays -1 until a DSSSL setup assigns a physical port.
	 */
	private int m_nDSSSLModeNodePhysicalPort = -1;

	/**
	 * Filled only by the SSL and DSSSL node-ID constructors, with TelnetOptionsVC or
	 * TelnetOptionsDS. Other paths leave it null.
	 */
	InterfaceTelnetOptions m_ito = null;
	/**
	 * Holds the viewer chosen from m_szIntfViewer, or TelnetOptionsSA as the fallback. The SSL and
	 * DSSSL node-ID constructors never set it.
	 */
	public InterfaceViewer m_iv  = null;

	// 0 = standalone, 1 = plain text, 2 = SSL, 3 = DSSSL
	static int m_nOperatingMode = -1;

	/**
	 * Fully qualified class name passed to Class.forName. If it is null, forName throws, and the
	 * catch falls back to TelnetOptionsSA.
	 */
	static public String m_szIntfViewer;

	static public String m_szTitle;
	static public String m_szUser;
	static public String m_szPassword;
	static public String m_szServerName;
	static public String m_szDeviceId;

	//------------------------------------------------------
	// these are optional parameters.
	//------------------------------------------------------
	public boolean m_bTelnet = false;    
	/**
	 * Kept as strings. The DSSSL path later turns them into ints with Integer.parseInt, so they
	 * must hold decimal integers.
	 */
	static String  m_szClientRandomNumber;
	static String  m_szDeviceRandomNumber;
	/**
	 * A decimal integer string. It is parsed for the SSL and DSSSL connections, and a null value
	 * is rejected only when the mode is 2 or 3.
	 */
	static String  m_szDevicePhysicalPort;

	// DSView 2x mode
	boolean m_bDSView2xMode = false;

	//------------------------------------------------------------------
	// swing components and variables
	//------------------------------------------------------------------
	public JButton JButtonHelp = new JButton();
	public JLabel JLabelConsoleIcon = new JLabel();
	public JMenu JMenuHelp = new JMenu();
	public JMenuItem JMenuItemHelpAbout = new JMenuItem();


	//================================================================
	// standalone mode constructor(string, int)
	//================================================================
	public JFrameTelnet( String szAddress, int nPort ) throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{

		// The no-arg constructor has to run first, so the Swing components exist before they are
		// shown or changed below.
		this();

		// Mode 0 is standalone. The later checks for modes 1 to 3 test this value, so in this
		// constructor they always take the mode-0 branch.
		m_nOperatingMode = 0;

		//-------------------------------------------------------------
		// set the Telnet flag if started from the command line
		//-------------------------------------------------------------            
		m_bTelnet = m_bStartedFromCommandLine;

		if ( m_bStartedFromCommandLine )
		{     
			m_szUnitType = "appliance";
		}
		//-------------------------------------------------------------
		// validate address and save it
		//-------------------------------------------------------------
		if ( (szAddress == null)   ||
				(szAddress.length() == 0) )
		{
			// Every failure path logs, shows a dialog that names the task, then throws. A caller
			// gets the exception only after the user has dismissed the message.
			Trace.logError( "JFrameTelnet", "standalone constructor invalid address parameter" );
			Object [] args = { getTaskName() };
			String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start1" ), args );
			Message.show( this, szMessage );
			throw new ExceptionConstructorFailed( "invalid address parameter" );
		}
		m_szAddress = szAddress;

		//-------------------------------------------------------------
		// in operating modes 1 to 3 make sure that there is a
		// device ID and server Name.
		//-------------------------------------------------------------
		if ( (m_nOperatingMode == 1) ||
				(m_nOperatingMode == 2)   ||
				(m_nOperatingMode == 3)
		)
		{
			// This block can't run here, because the operating mode was set to 0 just above. So
			// the device ID and server name keep whatever static values they had, and m_szNodeID
			// may be null or empty below.
			if ( (m_szDeviceId == null)           ||
					(m_szDeviceId.length() == 0)       )
			{
				Trace.logInfo( "JFrameTelnet", "invalid Device ID parameter on command line" );
				Trace.logInfo( "JFrameTelnet", "setting Device ID to IP Address" );
				m_szDeviceId = m_szAddress;
			}
			if ( (m_szServerName == null)   ||
					(m_szServerName.length() == 0) )
			{
				Trace.logInfo( "JFrameTelnet", "invalid ServerName parameter on command line" );
				Trace.logInfo( "JFrameTelnet", "setting ServerName to IP Address" );
				m_szServerName = m_szAddress;
			}
		}
		// Copies the static device ID, which may still be null in standalone mode.
		m_szNodeID = m_szDeviceId;

		//-------------------------------------------------------------
		// in SSL mode we need some additional information
		//-------------------------------------------------------------
		if ( (m_nOperatingMode == 2)       ||
				(m_nOperatingMode == 3)
		)
		{
			if ( m_szUser == null )                                                                   {
				Trace.logError( "JFrameTelnet", "invalid User parameter on command line" );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start2" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( "invalid User parameter on command line" );
			}
			if ( m_szDevicePhysicalPort == null )                                                     {
				Trace.logError( "JFrameTelnet", "invalid Device Physical Port parameter on command line" );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start3" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( "invalid Device Physical Port parameter on command line" );
			}
			if (m_nOperatingMode == 3)
			{
				if ( m_szClientRandomNumber == null )                                                     {
					Trace.logError( "JFrameTelnet", "invalid ClientRandomNumber parameter on command line" );
					Object [] args = { getTaskName() };
					String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start4" ), args );
					Message.show( this, szMessage );
					throw new ExceptionConstructorFailed( "invalid Client Random Number parameter on command line" );
				}
				if ( m_szDeviceRandomNumber == null )                                                     {
					Trace.logError( "JFrameTelnet", "invalid DeviceRandomNumber parameter on command line" );
					Object [] args = { getTaskName() };
					String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start5" ), args );
					Message.show( this, szMessage );
					throw new ExceptionConstructorFailed( "invalid Device Random Number parameter on command line" );
				}

				//-------------------------------------------------------------
				// setup the Node ID, username, and physical port for DSSSL mode
				//-------------------------------------------------------------
				m_szNodeID = m_szDeviceId;
				m_szDSSSLModeUsername = m_szUser;
				// Integer.parseInt throws NumberFormatException on a null or non-numeric port.
				// That exception isn't an ExceptionConstructorFailed, so it leaves the constructor
				// without a message box.
				m_nDSSSLModeNodePhysicalPort = Integer.parseInt(m_szDevicePhysicalPort);
			}
			else
			{
				if ( m_szPassword == null )                                                               {
					Trace.logError( "JFrameTelnet", "invalid Password parameter on command line" );
					Object [] args = { getTaskName() };
					String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start6" ), args );
					Message.show( this, szMessage );
					throw new ExceptionConstructorFailed( "invalid Password parameter on command line" );
				}
			}
		}

		//-------------------------------------------------------------
		// load the viewer named by m_szIntfViewer
		//-------------------------------------------------------------
		try
		{
			// try to create the class
			Class oNewClass = Class.forName( m_szIntfViewer );

			//-------------------------------------------------------------
			// fall back to the standalone viewer if that class was named
			//-------------------------------------------------------------
			if ( oNewClass.getName().compareTo( "com.valtarex.telnet.TelnetOptionsSA" ) == 0 )
			{
			    // Throwing here on purpose drops into the catch below, so naming TelnetOptionsSA
			    // always gets one built by its (address, port) constructor. A no-arg newInstance
			    // of it is never tried.
			    throw new java.lang.Exception();
			}

			// create the new attached telnet client
			Object oHandle = oNewClass.newInstance();
			m_iv = (InterfaceViewer)oHandle;
		}
		catch ( Exception e )
		{
			Trace.logInfo( "JFrameTelnet", "Unable to load InterfaceViewer specified" );
			Trace.logInfo( "JFrameTelnet", "Constructor() is loading standalone interface viewer" );
			try
			{
				m_iv = new TelnetOptionsSA( szAddress, nPort );
			}
			catch ( Exception x )
			{
				Trace.logError( "JFrameTelnet", "Contructor is unable to load the Interface Viewer", x );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start7" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( x.getMessage() );
			}
		}


		//-------------------------------------------------------------
		// display the product name in the About menu
		//-------------------------------------------------------------
		if ( m_nOperatingMode != 0 )
		{
			// Skipped in mode 0, so the standalone About item keeps its default text.
			JMenuItemHelpAbout.setText(res.getString("IDS_About") + " " + this.getProductName());
		}

		//-------------------------------------------------------------
		// set the image in the upper left corner
		//-------------------------------------------------------------
		if ( m_nOperatingMode != 3 )
		{
			// getResource returns null if the gif isn't on the classpath. Constructing the
			// ImageIcon with that null then fails with an exception that isn't wrapped.
			ImageIcon iiTr16 = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
			setIconImage(iiTr16.getImage());
		}

		//-------------------------------------------------------------
		// update the title
		//-------------------------------------------------------------
		if( m_szTitle != null && m_szTitle.length() != 0 )
		{
			this.setTitle( m_szTitle );
		}
		else
		{
			if( m_szServerName != null && m_szServerName.length() != 0 )
			{
				this.setTitle( m_szServerName + " - " + this.getProductName() );
			}
			else
			{                                      
				this.setTitle( m_szAddress + " - " + this.getProductName() );
			}
		}       

		//-------------------------------------------------------------
		// set menu help visibility
		//-------------------------------------------------------------
		if( m_nOperatingMode == 0 )
		{
			JMenuHelp.setVisible( true );
			JButtonHelp.setVisible( true );
			JLabelConsoleIcon.setVisible( true );
		}
		if( m_nOperatingMode == 3 )
		{
			JMenuHelp.setVisible( false );
			JButtonHelp.setVisible( false );//no online help
			JLabelConsoleIcon.setVisible( false );//no icon
		}

		//-------------------------------------------------------------
		// initialize and start the video terminal
		//-------------------------------------------------------------
		if ( m_nOperatingMode == 0 )
		{
			try
			{
				// An empty ID is passed in standalone mode. Other modes would pass the device ID.
				initializeVideoTerminal("");
			}
			catch ( ExceptionRequestFailed e )
			{
				throw new ExceptionConstructorFailed( e.getMessage() );
			}
		}
		else
		{
			try
			{
				initializeVideoTerminal( m_szDeviceId );
			}
			catch ( ExceptionRequestFailed e )
			{
				throw new ExceptionConstructorFailed( e.getMessage() );
			}
		}

		//-------------------------------------------------------------
		// now display the Frame
		//-------------------------------------------------------------
		setSize(getPreferredSize());
		// The frame is made visible before pack, so the user may briefly see it at its preferred
		// size before it is resized.
		setVisible(true); 
		this.pack();

		//-------------------------------------------------------------
		// now register the Frame with the window manager if its not Standalone
		//-------------------------------------------------------------
		if ( m_nOperatingMode != 0 )
		{
			// Standalone frames are never registered with the window manager.
			registerWithWindowManager();
		}

		//-------------------------------------------------------------
		// create the correct CPS connection object and set it in motion
		//-------------------------------------------------------------
		if ( (m_nOperatingMode == 0)       ||
				(m_nOperatingMode == 1)
		)
		{
			//-------------------------------------------
			// Create thread to start the Telnet operation.
			//------------------------------------------- 
			startTelnetThread( szAddress, nPort );
		}
		else
		{

			// This branch never runs in this constructor, because the mode is 0. The telnet thread
			// above always handles the connection.
			SecureCpsConnection scc = null;
			if ( m_nOperatingMode == 2 )
			{
				//-------------------------------------------
				// log in with user name and password
				//------------------------------------------- 
				scc = new SecureCpsConnection( this,
						m_szAddress,
						nPort,
						Integer.parseInt( m_szDevicePhysicalPort ),
						m_szUser,
						m_szPassword );
			}
			else
			{
				//-------------------------------------------
				// log in with client and device random numbers
				//------------------------------------------- 
				scc = new SecureCpsConnection( this,
						m_szAddress,
						nPort,
						Integer.parseInt( m_szDevicePhysicalPort ),
						Integer.parseInt( m_szClientRandomNumber ),
						Integer.parseInt( m_szDeviceRandomNumber ) );
			}

			//-------------------------------------------
			// Create threads to start the CPS operations.
			//------------------------------------------- 
			startSecureCpsConnection(scc);
		}
	} // finished constructor

	//================================================================
	// DSView 2x mode constructor(string, int, boolean)
	//================================================================
	public JFrameTelnet( String szAddress, int nPort, boolean bDSView2xMode ) throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{

		this();

		// This constructor forces DSSSL mode 3, yet it connects over plain telnet, with no
		// SecureCpsConnection.
		m_bDSView2xMode = bDSView2xMode;
		// A static assignment, so it also changes the mode seen by every other frame that is
		// already open.
		m_nOperatingMode = 3;

		//-------------------------------------------------------------
		// set the Telnet flag if started from the command line
		//-------------------------------------------------------------            
		m_bTelnet = m_bStartedFromCommandLine;

		//-------------------------------------------------------------
		// validate address and save it
		//-------------------------------------------------------------
		if ( (szAddress == null)   ||
				(szAddress.length() == 0) )
		{
			Trace.logError( "JFrameTelnet", "standalone constructor invalid address parameter" );
			Object [] args = { getTaskName() };
			String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start1" ), args );
			Message.show( this, szMessage );
			throw new ExceptionConstructorFailed( "invalid address parameter" );
		}
		// The user, port and random numbers are not checked here, unlike in the command-line DSSSL
		// path, because the telnet thread is given only the address and port.
		m_szAddress = szAddress;

		//-------------------------------------------------------------
		// update the title
		//-------------------------------------------------------------
		if( m_szTitle != null && m_szTitle.length() != 0 )
		{
			this.setTitle( m_szTitle );
		}
		else
		{
			if( m_szServerName != null && m_szServerName.length() != 0 )
			{
				this.setTitle( m_szServerName + " - " + this.getProductName() );
			}
			else
			{                                      
				this.setTitle( m_szAddress + " - " + this.getProductName() );
			}
		}       

		//-------------------------------------------------------------
		// set menu help visibility
		//-------------------------------------------------------------
		if( m_nOperatingMode == 3 )
		{
			JMenuHelp.setVisible( false );
			JButtonHelp.setVisible( false );//no online help
			JLabelConsoleIcon.setVisible( false );//no icon
		}

		//-------------------------------------------------------------
		// load the viewer named by m_szIntfViewer
		//-------------------------------------------------------------
		try
		{
			// try to create the class
			Class oNewClass = Class.forName( m_szIntfViewer );

			//-------------------------------------------------------------
			// fall back to the standalone viewer if that class was named
			//-------------------------------------------------------------
			if ( oNewClass.getName().compareTo( "com.valtarex.telnet.TelnetOptionsSA" ) == 0 )
			{
			    // Same on-purpose throw as the standalone constructor: naming TelnetOptionsSA
			    // routes creation to its (address, port) constructor in the catch.
			    throw new java.lang.Exception();
			}

			// create the new attached telnet client
			Object oHandle = oNewClass.newInstance();
			m_iv = (InterfaceViewer)oHandle;
		}
		catch ( Exception e )
		{
			Trace.logInfo( "JFrameTelnet", "Unable to load InterfaceViewer specified" );
			Trace.logInfo( "JFrameTelnet", "Constructor() is loading standalone interface viewer" );
			try
			{
				m_iv = new TelnetOptionsSA( szAddress, nPort );
			}
			catch ( Exception x )
			{
				Trace.logError( "JFrameTelnet", "Contructor is unable to load the Interface Viewer", x );
				Object [] args = { getTaskName() };
				String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start7" ), args );
				Message.show( this, szMessage );
				throw new ExceptionConstructorFailed( x.getMessage() );
			}
		}

		//-------------------------------------------------------------
		// initialize and start the video terminal
		//-------------------------------------------------------------
		try
		{
			// An empty ID is passed, the same as standalone, even though the mode is 3.
			initializeVideoTerminal("");
		}
		catch ( ExceptionRequestFailed e )
		{
			throw new ExceptionConstructorFailed( e.getMessage() );
		}

		//-------------------------------------------------------------
		// now display the Frame
		//-------------------------------------------------------------
		setSize(getPreferredSize());
		setVisible(true); 
		this.pack();

		//-------------------------------------------
		// Create thread to start the Telnet operation.
		//------------------------------------------- 
		startTelnetThread( szAddress, nPort );
	} // finished constructor

	//==========================================================================================
	// plain text mode using node ID
	//==========================================================================================
	public JFrameTelnet(
			String szNodeID,
			String szDisplayName,
			String szAddress,
			int    nPort )  throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{      
	    this();
	    
	    // Mode 1 is plain text. Here the node ID comes from the caller instead of the static
	    // device ID.
	    m_nOperatingMode = 1;

		//-------------------------------------------------------------
		// set the unit type when started from the command line
		//-------------------------------------------------------------
		if ( m_bStartedFromCommandLine )
		{     
		    m_szUnitType = "appliance";
		}
		//-------------------------------------------------------------
		// validate node ID and save it
		//-------------------------------------------------------------
		if ( (szNodeID == null)    ||
			(szNodeID.length() == 0) )
		{
		    Trace.logInfo( "JFrameTelnet", "Serial Console Viewer plain text constructor invalid node ID parameter" );
		    Object [] args = { getTaskName() };
		    String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start8" ), args );
		    Message.show( this, szMessage );
		    throw new ExceptionConstructorFailed( "invalid node ID parameter" );
		}

		//-------------------------------------------------------------
		// validate address and save it
		//-------------------------------------------------------------
		if ( (szAddress == null)   ||
			(szAddress.length() == 0) )
		{
		    Trace.logError( "JFrameTelnet", "Serial Console Viewer plain text constructor invalid address parameter" );
		    // Unlike the other failure messages, this text is shown without MessageFormat, so any
		    // {0} placeholder in it appears literally.
		    Message.show( this, res.getString( "IDS_Unable_to_start1" ) );
		    throw new ExceptionConstructorFailed( "invalid address parameter" );
		}

		//-------------------------------------------------------------
		// apply member valiable values
		//-------------------------------------------------------------
		m_szNodeID = szNodeID;
		m_szAddress = szAddress;

		//-------------------------------------------------------------
		// load the telnet options class
		//-------------------------------------------------------------
		try
		{
		    // The standalone viewer is always built directly here. m_szIntfViewer is ignored.
		    m_iv = new TelnetOptionsSA( szAddress, nPort );
		}
		catch ( Exception x )
		{
		    Trace.logError( "JFrameTelnet", "Contructor is unable to load the Interface Viewer", x );
		    Object [] args = { getTaskName() };
		    String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start7" ), args );
		    Message.show( this, szMessage );
		    throw new ExceptionConstructorFailed( x.getMessage() );
		}

		//-------------------------------------------------------------
		// display the product name in the About menu
		//-------------------------------------------------------------
		JMenuItemHelpAbout.setText(res.getString("IDS_About") + " " + this.getProductName());

		//-------------------------------------------------------------
		// set the image in the upper left corner
		//-------------------------------------------------------------
		ImageIcon iiTr16 = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
		setIconImage(iiTr16.getImage());

		//-------------------------------------------------------------
		// update the title
		//-------------------------------------------------------------
		String szTitle = "";
		if( (szDisplayName != null) &&
			(szDisplayName.length() != 0) )
		{
		    szTitle = szDisplayName + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
		}
		else
		{
		    szTitle = szAddress + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
		}
		setTitle( szTitle );        

		//-------------------------------------------------------------
		// initialize and start the video terminal
		//-------------------------------------------------------------
		try
		{
		    // The node ID passed here was checked above to be non-empty.
		    initializeVideoTerminal( m_szNodeID );
		}
		catch ( ExceptionRequestFailed e )
		{
		    throw new ExceptionConstructorFailed( e.getMessage() );
		}

		//-------------------------------------------------------------
		// now display the Frame
		//-------------------------------------------------------------
		setSize(getPreferredSize());
		// The frame is shown, with no pack call, before registration and before the connection
		// starts.
		setVisible(true); 

		//-------------------------------------------------------------
		// now register the Frame with the window manager
		//-------------------------------------------------------------
		registerWithWindowManager();

		//-------------------------------------------------------------
		// create the correct CPS connection object and set it in motion
		//-------------------------------------------------------------
		startTelnetThread( m_szAddress, nPort );
	} // finished constructor

	//==========================================================================================
	// SSL mode using node ID, user name and password
	//==========================================================================================
	public JFrameTelnet(
			String szNodeID,
			String szDisplayName,
			String szAddress,
			int    nPort,
			int    nPhysicalPort,
			String szUsername,
			String szPassword )  throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{      
	    this();
	    
	    // Mode 2 is SSL, which logs in with a user name and password.
	    m_nOperatingMode = 2;

	    //-------------------------------------------------------------
	    // set the unit type when started from the command line
	    //-------------------------------------------------------------
	    if ( m_bStartedFromCommandLine )
	    {     
		m_szUnitType = "appliance";
	    }
	    //-------------------------------------------------------------
	    // validate node ID and save it
	    //-------------------------------------------------------------
	    if ( (szNodeID == null)    ||
		    (szNodeID.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid node ID parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start8" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid node ID parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate address and save it
	    //-------------------------------------------------------------
	    if ( (szAddress == null)   ||
		    (szAddress.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid address paramater" );
		Message.show( this, res.getString( "IDS_Unable_to_start1" ) );
		throw new ExceptionConstructorFailed( "invalid address parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate username and password parameters
	    //-------------------------------------------------------------
	    if ( szUsername == null)
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid username parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start10" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid username parameter" );
	    }

	    if ( szPassword == null)
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer SSL mode constructor invalid password parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start11" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid Password parameter on command line" );
	    }

	    //-------------------------------------------------------------
	    // apply member valiable values
	    //-------------------------------------------------------------
	    m_szNodeID = szNodeID;
	    m_szAddress = szAddress;

	    //-------------------------------------------------------------
	    // load the telnet class
	    //-------------------------------------------------------------
	    try 
	    {
		Trace.logInfo( "JFrameTelnet", "SSL mode constructor about to dynamically get the TelnetOptionsVC class" );
		// Loaded by name, with its public no-arg constructor. A missing class, a missing
		// constructor, or a class that doesn't implement InterfaceTelnetOptions all lead to
		// IDS_Unable_to_start9.
		Class oNewClass = Class.forName( "com.valtarex.telnet.TelnetOptionsVC" );
		java.lang.reflect.Constructor co = oNewClass.getConstructor();

		m_ito = (InterfaceTelnetOptions)co.newInstance();
	    }
	    catch ( Exception e )
	    {
		Trace.logError( "JFrameTelnet", "failed to instantiate " + e.getMessage() );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start9" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( e.getMessage() );
	    }

	    //-------------------------------------------------------------
	    // display the product name in the About menu
	    //-------------------------------------------------------------
	    JMenuItemHelpAbout.setText(res.getString("IDS_About") + " " + this.getProductName());

	    //-------------------------------------------------------------
	    // set the image in the upper left corner
	    //-------------------------------------------------------------
	    ImageIcon iiTr16 = new ImageIcon(JFrameTelnet.class.getResource("images/telnet16.gif"));
	    setIconImage(iiTr16.getImage());

	    //-------------------------------------------------------------
	    // update the title
	    //-------------------------------------------------------------
	    String szTitle = "";
	    if( (szDisplayName != null) &&
		    (szDisplayName.length() != 0) )
	    {
		szTitle = szDisplayName + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    else
	    {
		szTitle = szAddress + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    setTitle( szTitle );        

	    //-------------------------------------------------------------
	    // initialize and start the video terminal
	    //-------------------------------------------------------------
	    try
	    {
		initializeVideoTerminal( m_szNodeID );
	    }
	    catch ( ExceptionRequestFailed e )
	    {
		throw new ExceptionConstructorFailed( e.getMessage() );
	    }

	    //-------------------------------------------------------------
	    // now display the Frame
	    //-------------------------------------------------------------
	    setSize(getPreferredSize());
	    setVisible(true); 

	    //-------------------------------------------------------------
	    // now register the Frame with the window manager
	    //-------------------------------------------------------------
	    registerWithWindowManager();

	    //-------------------------------------------------------------
	    // create the correct CPS connection object and set it in motion
	    //-------------------------------------------------------------
	    SecureCpsConnection scc = new SecureCpsConnection( this,
		    m_szAddress,
		    nPort,
		    nPhysicalPort,
		    szUsername,
		    szPassword );
	    // Runs only after the frame is visible and registered, so connection events find the
	    // window already set up.
	    startSecureCpsConnection( scc );
	} // finished constructor

	//==========================================================================================
	// DSSSL mode using node ID, user name and random numbers
	//==========================================================================================
	public JFrameTelnet(
			String szNodeID,
			String szDisplayName,
			String szAddress,
			int    nPort,
			int    nPhysicalPort,
			int    nClientRandomNumber,
			int    nDeviceRandomNumber,
			String szUsername )  throws com.valtarex.lib.exceptions.ExceptionConstructorFailed
	{      
	    this();
			
		// Mode 3 is DSSSL, which logs in with the user name and the client and device random
		// numbers, not a password.
		m_nOperatingMode = 3;

	    //-------------------------------------------------------------
	    // set the unit type when started from the command line
	    //-------------------------------------------------------------
	    if ( m_bStartedFromCommandLine )
	    {     
		m_szUnitType = "appliance";
	    }
	    //-------------------------------------------------------------
	    // validate node ID and save it
	    //-------------------------------------------------------------
	    if ( (szNodeID == null)    ||
		    (szNodeID.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor invalid node ID parameter" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start8" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid node ID parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate address and save it
	    //-------------------------------------------------------------
	    if ( (szAddress == null)   ||
		    (szAddress.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor invalid address paramater" );
		Message.show( this, res.getString( "IDS_Unable_to_start1" ) );
		throw new ExceptionConstructorFailed( "invalid address parameter" );
	    }

	    //-------------------------------------------------------------
	    // validate username parameter
	    //-------------------------------------------------------------
	    if ( (szUsername == null)    ||
		    (szUsername.length() == 0) )
	    {
		Trace.logError( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor invalid username paramater" );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start10" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( "invalid username parameter" );
	    }

	    //-------------------------------------------------------------
	    // apply member valiable values
	    //-------------------------------------------------------------
	    m_szNodeID = szNodeID;
	    m_szDSSSLModeUsername = szUsername;
	    // The random numbers are not stored. They go straight into the connection below.
	    m_nDSSSLModeNodePhysicalPort = nPhysicalPort;
	    m_szAddress = szAddress;

	    //-------------------------------------------------------------
	    // load the telnet class
	    //-------------------------------------------------------------
	    try 
	    {
		Trace.logInfo( "JFrameTelnet", "Serial Console Viewer DSSSL mode constructor about to dynamically get the TelnetOptionsDS class" );
		// Same reflective load as the SSL path, but a failure here shows IDS_Unable_to_start12.
		Class oNewClass = Class.forName( "com.valtarex.telnet.TelnetOptionsDS" );
		java.lang.reflect.Constructor co = oNewClass.getConstructor();

		m_ito = (InterfaceTelnetOptions)co.newInstance();
	    }
	    catch ( Exception e )
	    {
		Trace.logError( "JFrameTelnet", "failed to instantiate " + e.getMessage() );
		Object [] args = { getTaskName() };
		String szMessage = MessageFormat.format( res.getString( "IDS_Unable_to_start12" ), args );
		Message.show( this, szMessage );
		throw new ExceptionConstructorFailed( e.getMessage() );
	    }

	    //-------------------------------------------------------------
	    // update the title
	    //-------------------------------------------------------------
	    String szTitle = "";
	    if( (szDisplayName != null) &&
		    (szDisplayName.length() != 0) )
	    {
		szTitle = szDisplayName + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    else
	    {
		szTitle = szAddress + " - " + this.getProductName() + " " + res.getString("IDS_Telnet");
	    }
	    setTitle( szTitle );        

	    //-------------------------------------------------------------
	    // set menu help visibility for DSSSL mode
	    //-------------------------------------------------------------
	    JMenuHelp.setVisible( false );
	    JButtonHelp.setVisible( false );
	    JLabelConsoleIcon.setVisible( false );

		    //-------------------------------------------------------------
		    // initialize and start the video terminal
		    //-------------------------------------------------------------
		    try
		    {
			initializeVideoTerminal( m_szNodeID );
		    }
		    catch ( ExceptionRequestFailed e )
		    {
				throw new ExceptionConstructorFailed( e.getMessage() );
		    }

	    //-------------------------------------------------------------
	    // now display the Frame
	    //-------------------------------------------------------------
	    setSize(getPreferredSize());
	    // This frame is never registered with the window manager, unlike the plain and SSL node-ID
	    // frames.
	    setVisible(true); 

	    //-------------------------------------------------------------
	    // create the correct CPS connection object and set it in motion
	    //-------------------------------------------------------------
	    SecureCpsConnection scc = new SecureCpsConnection( this,
		    m_szAddress,
		    nPort,
		    m_nDSSSLModeNodePhysicalPort,
		    nClientRandomNumber,
		    nDeviceRandomNumber );

	    // The physical port passed here is the member assigned just above.
	    startSecureCpsConnection( scc );
	}
}
