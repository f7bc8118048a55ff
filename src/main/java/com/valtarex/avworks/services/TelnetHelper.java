package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ExecuteCmd;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.ssh2.JFrameSSH;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

public class TelnetHelper extends Observable implements Observer,ActionListener
{
    /** Standard Class Identification */
    public static final String CNAME = "TelnetHelper";

    /** Resource Handle */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.services.Res");

    /** Trace Context for this class */
    private static final String TRACE_CONTEXT = "TelnetHelper";

    /** Macro Indentifier */
    public static final String MACRO_INDICATOR = "%";

    /** Length of macros */
    public static final int MACRO_LENGTH = 2;

    /** Default telnet port number */
    public static final int DEFAULT_TELNET_PORT_NUMBER = 23;

    /** Telnet viewer interface */
    public static final String TELNET_VIEWER_INTERFACE = "com.valtarex.avworks.services.InterfaceViewerAVWorks";
    
    /** SSH viewer interface */
    public static final String SSH_VIEWER_INTERFACE = "com.valtarex.avworks.services.InterfaceViewerAVWorks";

    /** Launch Status - success */
    public static final int LAUNCH_STATUS_SUCCESS = 0;
    
    /** Launch Status - error handled */
    public static final int LAUNCH_STATUS_ERROR_HANDLED = 1;
    
    /** Launch Status - unexpected error */
    private static final int LAUNCH_STATUS_UNEXPECTED_ERROR = 2;
    
    /** Launch Status - missing appliance/device properties */
    private static final int LAUNCH_STATUS_MISSING_UNIT_PROPERTIES = 3;

    /** Launch Status - missing options properties */
    private static final int LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES = 4;

    /** Launch Status - User Cancelled */
    private static final int LAUNCH_STATUS_USER_CANCELLED = 5;
    
    /** Username Macro - used in command line */
    public static final String USERNAME_MACRO = MACRO_INDICATOR + "U";

    /** Password Macro - used in command line */
    public static final String PASSWORD_MACRO = MACRO_INDICATOR + "W";

    /** IP Address Macro - used in command line */
    public static final String IP_ADDRESS_MACRO = MACRO_INDICATOR + "I";

    /** Port Number Macro - used in command line */
    public static final String PORT_NUMBER_MACRO = MACRO_INDICATOR + "P";

    /** Observer hint authentication has completed - begin making changes */
    public static final int HINT_AUTHENTICATION_COMPLETED = 1;


    /** Probe Observer - SSH session **/
    public static final int SSH_SESSION = 1;
    /** Probe Observer - Telnet session **/    
    public static final int TELNET_SESSION = 2;
    
    
    /** The parent frame of calling object - used as a parent for dialog boxes */
    private Frame m_fParent = null;

    /** The Unit Identifier */
    private String m_szUnitId = null;

    /** The Unit Identifier int conversion */
    private int m_nUnitId = -1;

    /** The Unit Type */
    private String m_szUnitType = null;

    /** The Unit Name */
    private String m_szUnitName = null;

    /** The Unit IP Address */
    private String m_szIpAddress = null;

    /** The Unit Port - telnet/serial console port of unit */
    private int m_nPort = -1;

    /** Reference to Progress Dialog - if cancel pressed, notify this dialog, prevent telnet */
    private JDialogElapsedTime m_jdetProgress = null;

    /** The cancel button for the progress dialog was selected */
    private boolean m_bCancelOfProgressPressed = false;

    /** Use Built-In telnet engine */
    private boolean m_bUseBuiltIn = true;

    /** Telnet is currently running */
    private boolean m_bTelnetRunning = false;

    /** When using 3rd party telnet, use this as the command */
    private String m_szTelnetCmd = null;

    /** When 3rd party telenet being run, argument string for the command */
    private String m_szTelnetArgs = null;

    /** Launched launch command in user entered in a Command Window */
    private boolean m_bLaunchInCommandWindow = false;

    /** Reference to a Built-In telnet inferface */
    private JFrameTelnet m_jftTelnet = null;

    /** Show the login dialog with JFrameTelnet window is launched */
    private boolean m_bShowFrameAtLogin = false;

    /** Username/Password used for macro expansion */
    private UsernamePassword m_upCredentials = null;

    /** The Appliance's Login Script Key to handle different appliance sessions */
    private String m_szLoginScriptKey = null;

    /** The Appliance's Access Character to enter CLI */
    private String m_szCliAccessCharacter = null;
    
    /** Indicate Telnet or Launching a Serial console. */
    private boolean m_bTelnetAction = true;


    /**
	 * Constructor for a complete show device parameter list
	 * 
	 * @param
	 *            fParent Reference to a Frame. For dialogs this calling
	 *            class Frame should be passed
	 * @param
	 *            szUnitId String - The Unit Identifier (ApplianceId,
	 *            Server Id, Port Id)
	 * @param
	 *            szUnitType String - The Unit Type - Constants are
	 *            defined Appliance, Device, Port (All Caps)
	 * @param
	 *            szUnitName String - The Unit Name - Used for Session
	 *            Titles
	 * @param
	 *            szIpAddress String - The Unit IP Address - Used when
	 *            connecting
	 * @param
	 *            nPort int - The Unit Port - Used when connecting
	 * @param
	 *            jdetProgress JDialogElapsedTime - a reference to a progress
	 *            dialog. Cancel performed by user will attempt to prevent the
	 *            operation
	 * @exception
	 *            ExceptionConstructorFailed - If an invalid unit type, name,
	 *            address, or port passed. Also if UnitId not integer and Unit
	 *            Type is appliance or device.
	 */
	public TelnetHelper(Frame fParent,
                        String szUnitId,
                        String szUnitType,
                        String szUnitName,
                        String szIpAddress,
                        int nPort,
                        JDialogElapsedTime jdetProgress,
                        String szLoginScriptKey,
                        boolean bTelnetAction,
                        String szCliAccessCharacter)
		throws ExceptionConstructorFailed
	{
		super();

		if (   (szUnitType != null)
			&& (szUnitType.length() > 0)
			&& (  szUnitType.equals("Appliance")
				|| szUnitType.equals("Device")
				|| szUnitType.equals("PORT")))
		{
			// Verify the address and port passed on the constructor are valid before proceeding.
			if (   (szIpAddress != null)
					&& (szIpAddress.length() > 0))
			{
				// The port is checked before any field is assigned, so a failed call leaves no
				// partly set state.
				if (nPort <= 0)
				{
					Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Port passed [" + nPort + "]");

					throw new ExceptionConstructorFailed();
				}

				m_fParent = fParent;
				m_szUnitId = szUnitId;
				m_szUnitType = szUnitType;
				m_szUnitName = szUnitName;
				m_szIpAddress = szIpAddress;
				m_nPort = nPort;				
				m_jdetProgress = jdetProgress;
				m_szLoginScriptKey = szLoginScriptKey;
				m_bTelnetAction = bTelnetAction;
				m_szCliAccessCharacter = szCliAccessCharacter;

				// Appliance and Device ids are used as database keys, so they must parse as int.
				// For example "17" is valid and "A17" throws.
				if (   m_szUnitType.equals("Appliance")
					|| m_szUnitType.equals("Device"))
				{
					// Perform a conversion to an integer - must be integer
					try
					{
						m_nUnitId = Integer.parseInt(m_szUnitId);
					}
					catch(NumberFormatException nfe)
					{
						Trace.logError(	TRACE_CONTEXT,
										"Unable to parse unit id as an integer["
											+ m_szUnitId
											+ "]");

						throw new ExceptionConstructorFailed("Unable to parse unit id.",
																   nfe);
					}
				}

				// If unit type of "Port" then at this point we MUST have the unit name, address
				// and port.  In all other cases we will retreat these values based on the unit
				// type
				if (   m_szUnitType.equals("PORT")
					&& (
						   (m_szUnitName == null)
						|| (m_szIpAddress == null)
						|| (m_nPort <= 0)))
				{
					Trace.logError(	TRACE_CONTEXT,
									"Additional data required when unit type of port used ");

					throw new ExceptionConstructorFailed();
				}

				// Registering as a listener lets the Cancel button set m_bCancelOfProgressPressed
				// through actionPerformed.
				if (m_jdetProgress != null)
				{
					m_jdetProgress.addListener(this);
				}

				Trace.logInfo(TRACE_CONTEXT,
							  "TelnetHelper called with "
							  + "UnitId[" + szUnitId +"]"
							  + "UnitType[" + szUnitType + "]"
							  + "UnitName[" + szUnitName + "]"
							  + "IpAddress[" + szIpAddress + "]"
							  + "Port[" + nPort + "]"
							  + "ProgressDialog[" + jdetProgress + "]"
							  + "LoginScriptKey[" + m_szLoginScriptKey + "]"
							  + "TelnetAction[" + m_bTelnetAction + "]"
							  + "CliAccessCharacter[" + m_szCliAccessCharacter + "]");
			}
			else
			{
				Trace.logError(TRACE_CONTEXT,"ERROR : Invalid IP Address passed [" + szIpAddress + "]");				

				throw new ExceptionConstructorFailed();
			}
		}
		else
		{
			Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type passed [" + szUnitType + "]");

			throw new ExceptionConstructorFailed();
		}
	}


	/**
	 * Constructor for an abbreviated parameter list - retreat name, ip address
	 * and port based on unit id if appliance or device
	 * 
	 * @param
	 *            fParent Frame - The parent for this window
	 * @param
	 *            szUnitId The Unit Identifier (ApplianceId, Server
	 *            Id, Port Id)
	 * @param
	 *            szUnitType The Unit Type - Constants are defined
	 *            Appliance, Device, Port (All Caps)
	 * @param
	 *            jdetProgress a reference to a progress dialog. Cancel performed by
	 *            user will attempt to prevent the operation
	 * @exception
	 *            ExceptionConstructorFailed - If an invalid unit type passed.
	 *            Also if unitId not integer and unitType is appliance or device
	 */
	public TelnetHelper(Frame fParent,
						String szUnitId,
						String szUnitType,
						JDialogElapsedTime jdetProgress)
		throws ExceptionConstructorFailed
	{
		super();

		if (   (szUnitType != null)
			&& (szUnitType.length() > 0)
			&& (  szUnitType.equals("Appliance")
				|| szUnitType.equals("Device")
				|| szUnitType.equals("PORT")))
		{
			m_fParent = fParent;
			m_szUnitId = szUnitId;
			m_szUnitType = szUnitType;
			m_jdetProgress = jdetProgress;
			m_szLoginScriptKey = null;
			m_szCliAccessCharacter = null;

			// The address and port are cleared so that determineNameIpAddressPort reads them from
			// storage, since that read happens only when the port is not positive.
			m_szIpAddress = null;
			m_nPort = -1;

			if (   m_szUnitType.equals("Appliance")
				|| m_szUnitType.equals("Device"))
			{
				// Perform a conversion to an integer - must be integer
				try
				{
					m_nUnitId = Integer.parseInt(m_szUnitId);
				}
				catch(NumberFormatException nfe)
				{
					Trace.logError(TRACE_CONTEXT,
								   "Unable to parse unit id as an integer["
								   + m_szUnitId
								   + "]");

					throw new ExceptionConstructorFailed("Unable to parse unit id.",
															   nfe);
				}
			}

			if (m_jdetProgress != null)
			{
				m_jdetProgress.addListener(this);
			}

			Trace.logInfo(TRACE_CONTEXT,
						  "TelnetHelper called with "
						  + "UnitId[" + szUnitId +"]"
						  + "UnitType[" + szUnitType + "]"
						  + "ProgressDialog[" + jdetProgress + "]");
		}
		else
		{
			Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type passed [" + szUnitType + "]");

			throw new ExceptionConstructorFailed();
		}
	}

	/**
	 * Constructor for an abbreviated parameter list - retreat name, ip address
	 * and port based on unit id if appliance or device
	 * 
	 * @param
	 *            fParent Frame - The parent for this window
	 * @param
	 *            szUnitId The Unit Identifier (ApplianceId, Server
	 *            Id)
	 * @param
	 *            szUnitType The Unit Type - Constants are defined
	 *            Appliance, Device (Port is not supported here)
	 * @param
	 *            jdetProgress a reference to a progress dialog. Cancel performed by
	 *            user will attempt to prevent the operation
	 * @param
	 *            szLoginScriptKey The login script key
	 * @param
	 *            szCliAccessCharacter The access character to enter CLI
	 * @exception
	 *            ExceptionConstructorFailed - If an invalid unit type passed.
	 *            Also if unitId not integer and unitType is appliance or device
	 */
	public TelnetHelper(Frame fParent,
						String szUnitId,
						String szUnitType,
                        JDialogElapsedTime jdetProgress,
						String szLoginScriptKey,
						String szCliAccessCharacter)
		throws ExceptionConstructorFailed
	{
		super();

		if (   (szUnitType != null)
			&& (szUnitType.length() > 0)
			&& (  szUnitType.equals("Appliance")
				|| szUnitType.equals("Device")
				|| szUnitType.equals("PORT")))
		{
			// This constructor gives no name, address or port, and PORT units cannot look them up,
			// so PORT is rejected here.
			if (szUnitType.equals("PORT"))
			{
				Trace.logError(TRACE_CONTEXT, "Unit type of Port not supported with this constructor");

				throw new ExceptionConstructorFailed();
			}

			m_fParent = fParent;
			m_szUnitId = szUnitId;
			m_szUnitType = szUnitType;
			m_jdetProgress = jdetProgress;
			m_szLoginScriptKey = szLoginScriptKey;
			m_szCliAccessCharacter = szCliAccessCharacter;

			m_szIpAddress = null;
			m_nPort = -1;

			if (   m_szUnitType.equals("Appliance")
				|| m_szUnitType.equals("Device"))
			{
				// Perform a conversion to an integer - must be integer
				try
				{
					m_nUnitId = Integer.parseInt(m_szUnitId);
				}
				catch(NumberFormatException nfe)
				{
					Trace.logError(TRACE_CONTEXT,
								   "Unable to parse unit id as an integer["
								   + m_szUnitId
								   + "]");

					throw new ExceptionConstructorFailed("Unable to parse unit id.",
															   nfe);
				}
			}

			if (m_jdetProgress != null)
			{
				m_jdetProgress.addListener(this);
			}

			Trace.logInfo(TRACE_CONTEXT,
						  "TelnetHelper called with "
						  + "UnitId[" + szUnitId +"]"
						  + "UnitType[" + szUnitType + "]"
						  + "ProgressDialog[" + jdetProgress + "]"
						  + "LoginScriptKey[" + m_szLoginScriptKey + "]"
						  + "CliAccessCharacter[" + m_szCliAccessCharacter + "]");
		}
		else
		{
			Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type passed [" + szUnitType + "]");

			throw new ExceptionConstructorFailed();
		}
	}

    /**
     * The cancel (or stop) buttton was pressed on the progress dialog
     * 
     * @param
     *            ae The event associated with this click
     */
    public void actionPerformed(ActionEvent ae)
    {
        Trace.logInfo(TRACE_CONTEXT,"Cancel pressed in Progress Dialog...");

        // Only a flag is set here. launchViewer checks it at several points and stops at the next
        // one it reaches.
        m_bCancelOfProgressPressed = true;

        // The helper stops listening after the first cancel, so later presses do nothing here.
        m_jdetProgress.removeListener(this);
        m_jdetProgress.setVisible(false);
    }

    /**
     * Launch a telnet viewer. Note that this will block until the viewer
     * completes.
     * 
     * @param
     *            bFrameVisible boolean - True the frame if its built-in or
     *            show a dialog if 3rd party viewer
     * @return int - Return 0 (LAUNCH_STATUS_SUCCESS) when successful,1
     *         (LAUNCH_STATUS_ERROR_HANDLED) if error encountered and was handled.
     */
    public int launchViewer(boolean bFrameVisible) {
    	return launchViewer(bFrameVisible, TELNET_SESSION);
    }
    
    /**
     * Launch a viewer. Note that this will block until the viewer
     * completes.
     * 
     * @param
     *            bFrameVisible boolean - True the frame if its built-in or
     *            show a dialog if 3rd party viewer
     * @param 
     * 			  nType int - TELNET_SESSION or SSH_SESSION
     * @return int - Return 0 (LAUNCH_STATUS_SUCCESS) when successful,1
     *         (LAUNCH_STATUS_ERROR_HANDLED) if error encountered and was handled.
     */
    public int launchViewer(boolean bFrameVisible, int nType)
    {
    	int nDetermined = 0;

    	// was the user cancel pressed on the progress dialog. if so don't
    	// launch telnet
    	if (m_bCancelOfProgressPressed)
    	{
   			Trace.logInfo(TRACE_CONTEXT,"User canceled operation");

   			// since the user clicked cancel, no error
   			return LAUNCH_STATUS_SUCCESS;
    	}

    	// determine name, ip address, and port (name is used for title, all used for 3rd party)
    	nDetermined = determineNameIpAddressPort();

    	if (nDetermined != LAUNCH_STATUS_SUCCESS)
    	{
    		Trace.logError(	TRACE_CONTEXT,
    						"ERROR : Unable to determine IP Address and Port to launch Telnet ["
    						+ nDetermined  + "]");

			showUnableToLaunch(null,null);

			return LAUNCH_STATUS_ERROR_HANDLED;
    	}

    	// The name is read after the lookup, because the lookup may have filled it in.
    	String szName = m_szUnitName;

        // determine use build-in telnet viewer
    	nDetermined = determineTelnetViewer();

    	if (nDetermined == LAUNCH_STATUS_USER_CANCELLED)
    	{
    		Trace.logInfo(TRACE_CONTEXT,"User canceled viewer launch");

    		return LAUNCH_STATUS_SUCCESS;
    	}
    	else
    	if (nDetermined != LAUNCH_STATUS_SUCCESS)
        {
        	Trace.logError(TRACE_CONTEXT,
        				   "ERROR : Unable to determine Telnet Viewer ["
        				   + nDetermined + "]");

			showUnableToLaunch(null,null);

			return LAUNCH_STATUS_ERROR_HANDLED;
        }

    	// if the user wants to use the built-in telnet viewer, launch it
    	if (isUseBuiltIn())
    	{
    		try
    		{
                // serial, fire up simple frame
    			// does user want launched as telnet or ssh
   			 if (nType == TELNET_SESSION )
                {
                    Trace.logInfo(TRACE_CONTEXT, 
                            "Launching Telnet with " + 
                            "IPAddress[" + m_szIpAddress + "]" +
                            "Port[" + m_nPort + "]" +
                            "UnitName[" + szName + "]" +
                            "UnitId[" + m_szUnitId + "]" + 
                            "UnitType[" + m_szUnitType + "]" +
                            "TelnetViewerInt[" + TELNET_VIEWER_INTERFACE + "]" +
                            "LoginScriptKey[" + m_szLoginScriptKey + "]" +
                            "CliAccessCharacter[" + m_szCliAccessCharacter + "]" +
                            "ShowFrame[" + m_bShowFrameAtLogin + "]" +
                            "TelnetAction[" + m_bTelnetAction + "]" +
                            "ProgressDialog[" + m_jdetProgress + "]");

   				m_jftTelnet =
                    new JFrameTelnet(m_fParent, 
                                     m_szIpAddress, 
                                     m_nPort, 
                                     szName, 
                                     m_szUnitId, 
                                     m_szUnitType, 
                                     TELNET_VIEWER_INTERFACE,
                                     m_szLoginScriptKey,
                                     m_szCliAccessCharacter,
                                     m_bShowFrameAtLogin,
                                     m_bTelnetAction,
                                     m_jdetProgress);
                }
                // SSH2 shell, fire up ssh terminal
                else
                {
                    // adjust the port number for the ssh session
                    if (m_szUnitType.equalsIgnoreCase("Device")) {
                        int nPortOffset = 100; // nPort ref is for telnet session, ssh uses a higher port 
                        m_nPort += nPortOffset;
                    } else if (m_szUnitType.equalsIgnoreCase("Appliance")) {
                        int nPortOffset = 1;
                        m_nPort -= nPortOffset;
                    }
                    
                    Trace.logInfo(TRACE_CONTEXT,
                        "Launching SSH session with "+
                        "IPAddress["+m_szIpAddress+"]"+
                        "Port["+m_nPort+"]"+
                        "UnitName["+szName+"]"+
                        "UnitId["+m_szUnitId+"]"+
                        "UnitType["+m_szUnitType+"]"+
                        "TelnetViewerInt["+TELNET_VIEWER_INTERFACE+"]"+
                        "LoginScriptKey["+m_szLoginScriptKey+"]"+
                        "CliAccessCharacter["+m_szCliAccessCharacter+"]"+
                        "ShowFrame["+m_bShowFrameAtLogin+"]"+
                        "TelnetAction["+m_bTelnetAction+"]"+
                        "ProgressDialog["+m_jdetProgress+"]");                        
                    // The SSH frame is kept in the same field as the telnet frame. This is why it
                    // is cast back to JFrameSSH before startSSH2Shell is called.
                    m_jftTelnet = new JFrameSSH( m_fParent, 
                                                 m_szIpAddress,                                                
                                                 m_nPort,
                                                 szName,                                                 
                                                 m_szUnitId,
                                                 m_szUnitType,
                                                 SSH_VIEWER_INTERFACE,
                                                 m_szLoginScriptKey,
                                                 m_szCliAccessCharacter,
                                                 m_bShowFrameAtLogin,
                                                 m_bTelnetAction,
                                                 m_jdetProgress);                    
                }				

   				// Observing the frame lets update() pass its hints 1 and 2 on to this helper's own
   				// observers.
   				m_jftTelnet.addObserver(this);

        		setTelnetRunning(true);

	    		// If a progress dialog was passed to us, remove us as a listener as this
	    		// is out last time touching this dialog (when opened stopped button)
	    		if (m_jdetProgress != null)
	    		{
	    			m_jdetProgress.removeListener(this);
	    		}

	    		// check cancel pressed one last time
	    		if (m_bCancelOfProgressPressed)
	    		{
	    			Trace.logInfo(TRACE_CONTEXT,"User canceled the operation before calling start");

	    			setTelnetRunning(false);

	   				// since the user clicked cancel, no error
	    			return LAUNCH_STATUS_SUCCESS;
	    		}

	    		int nStatus = 0;

	    		// This call blocks until the viewer closes, so the running flag stays true for the
	    		// whole session.
	    		if (nType == TELNET_SESSION)
	    		    nStatus=m_jftTelnet.startSerialConsoleViewer(bFrameVisible);
	    		else
	    		    nStatus=((JFrameSSH)m_jftTelnet).startSSH2Shell(bFrameVisible);        		

	    		setTelnetRunning(false);

	    		// a negative status means the viewer exited with an error
	    		if (nStatus < 0)
	    		{
	    			Trace.logInfo(	TRACE_CONTEXT,
	    							"Serial Console Viewer exited with error [" + nStatus + "]");

	   				showUnableToLaunch(null,null);

	    			return LAUNCH_STATUS_ERROR_HANDLED;
	    		}
        	}
    		catch(ExceptionConstructorFailed ecf)
    		{
       			Trace.logError(TRACE_CONTEXT,"ERROR : Unable to execute built in Telnet viewer",ecf);

        		setTelnetRunning(false);

    			showUnableToLaunch(null,null);

    			return LAUNCH_STATUS_ERROR_HANDLED;
    		}
    		catch(ExceptionRequestFailed erf)
    		{
    			Trace.logError(TRACE_CONTEXT,"ERROR : Unable to execute built in Telnet viewer",erf);

        		setTelnetRunning(false);

    			showUnableToLaunch(null,null);

    			return LAUNCH_STATUS_ERROR_HANDLED;
    		}
    	}
    	else
    	{
            // If a progress dialog was passed to us, clear it if visible
            if (m_jdetProgress != null)
            {
                m_jdetProgress.setVisible(false);
                m_jdetProgress.removeListener(this);
            }

    		// check cancel pressed one last time
    		if (m_bCancelOfProgressPressed)
    		{
    			Trace.logInfo(TRACE_CONTEXT,"User canceled operation");

   				// since the user clicked cancel, no error
    			return LAUNCH_STATUS_SUCCESS;
    		}

    		// the arguments may hold the expanded password, so they are not logged
    		Trace.logInfo(	TRACE_CONTEXT,
    						"Launching 3rd Party Telnet: TelnetCmd["
    						+ m_szTelnetCmd
    						+ "]");

    		Trace.logInfo(TRACE_CONTEXT,"Notifying all observers");
    		// setChanged must come before notifyObservers, or java.util.Observable sends nothing.
    		// Here observers are told at once, because a third-party viewer gives no completion
    		// hint of its own.
    		setChanged();
    		notifyObservers(new ObserverHint(HINT_AUTHENTICATION_COMPLETED, this));

    		setTelnetRunning(true);

    		try
    		{
    			int nExecuteStatus = 0;

				// launch the command - wait until completes
				nExecuteStatus = ExecuteCmd.execute(m_szTelnetCmd,m_szTelnetArgs,m_bLaunchInCommandWindow,true);

				Trace.logInfo(TRACE_CONTEXT,"3rd Party Telnet Completed with " + nExecuteStatus);

	    		setTelnetRunning(false);

	    		if (nExecuteStatus != 0)
	    		{
	    			Trace.logError(TRACE_CONTEXT,"Problem launching 3rd Party Telnet. Error["
	    						   + nExecuteStatus
	    						   + "]");

       				showUnableToLaunch("TelnetHelper_UnableToPerform_ErrorEncountered",new File(m_szTelnetCmd));

       				return LAUNCH_STATUS_ERROR_HANDLED;
	    		}
        	}
        	catch(ExceptionRequestFailed erf)
        	{
       			Trace.logError(TRACE_CONTEXT,"ERROR : Unable to execute command",erf);

        		setTelnetRunning(false);

           		if (m_bLaunchInCommandWindow)
           		{
           			// can't know for certain it was the command file as opposed to a "command
           			// window" failure so just separate these two situations
       				showUnableToLaunch("TelnetHelper_UnableToPerform_InvalidCmdWindow",null);
           		}
           		else
           		{
       				showUnableToLaunch("TelnetHelper_UnableToPerform_ErrorEncountered",new File(m_szTelnetCmd));
           		}

    			return LAUNCH_STATUS_ERROR_HANDLED;
        	}
        	catch(ExceptionFileNotFound enf)
        	{
       			Trace.logError(TRACE_CONTEXT,"ERROR : Command not found",enf);

        		setTelnetRunning(false);

       			showUnableToLaunch("TelnetHelper_UnableToPerform_FileNotFound",enf.getFile());

       			return LAUNCH_STATUS_ERROR_HANDLED;
        	}
        	catch(ExceptionNotAFile enaf)
        	{
       			Trace.logError(TRACE_CONTEXT,"ERROR : Command not a file",enaf);

        		setTelnetRunning(false);

       			showUnableToLaunch("TelnetHelper_UnableToPerform_NotAFile",enaf.getFile());

       			return LAUNCH_STATUS_ERROR_HANDLED;
        	}
        	catch(ExceptionFileNotReadable enfr)
        	{
       			Trace.logError(TRACE_CONTEXT,"ERROR : Command file not readable",enfr);

        		setTelnetRunning(false);

       			showUnableToLaunch("TelnetHelper_UnableToPerform_FileNotReadable",enfr.getFile());

       			return LAUNCH_STATUS_ERROR_HANDLED;
        	}
    	}

    	return LAUNCH_STATUS_SUCCESS;
    }

    /**
     * Get notification from JFrameTelnet
     * 
     * @param
     *            o Observable
     * @param
     *            arg Object passed
     */
    public void update(Observable o, Object arg)
    {
    	Trace.logInfo(TRACE_CONTEXT,"Observer Notification Received");

    	// should have passed an observer hint
    	if ((   (arg != null)
    		 && (arg instanceof ObserverHint)))
    	{
    		ObserverHint oh = (ObserverHint)arg;

    		if (   (m_jftTelnet != null)
    			&& (oh.getHintObject() == m_jftTelnet))
    		{
    			// hints 1 and 2 from the viewer frame are passed along to our observers
    			if (   (oh.getHint() == JFrameTelnet.HINT_AUTOLOGIN_COMPLETED)
    				|| (oh.getHint() == JFrameTelnet.HINT_NO_AUTOLOGIN))
    			{
    	    		Trace.logInfo(TRACE_CONTEXT,"Notifying all observers");

    	    		setChanged();
    	    		notifyObservers(new ObserverHint(HINT_AUTHENTICATION_COMPLETED, this));
    			}
    			else
    			{
    				Trace.logInfo(TRACE_CONTEXT,"JFrameTelnet hint=" + oh.getHint());
    			}
    		}
    	}
    	else
    	{
    		Trace.logInfo(TRACE_CONTEXT,"Unexpected object passed with Notification");
    	}
    }

    /**
     * Determine if user specified 3rd party Telnet Viewer is currently running
     *  
     * @return boolean - True if running, else false
     */
    public boolean isUserSpecifiedRunning()
    {
    	// This is true only while a third-party command is running. A built-in viewer that is
    	// running returns false.
    	boolean bRunning = false;

    	if (   isTelnetRunning()
    		&& (isUseBuiltIn() == false))
    	{
    		bRunning = true;
    	}

    	return bRunning;
    }

    /**
     * Set if using built-bin telnet engine
     * 
     * @param
     *            bUseBuiltIn boolean - true if using built-in, false if
     *            3rd party
     */
    private void setUseBuiltIn(boolean bUseBuiltIn)
    {
    	m_bUseBuiltIn = bUseBuiltIn;
    }

    /**
     * Determine if using built-in telnet engine
     * 
     * @return boolean - true if using built-in, false if 3rd party
     */
    private boolean isUseBuiltIn()
    {
    	return(m_bUseBuiltIn);
    }

    /**
     * Set if telnet running
     * 
     * @param
     *            bRunning boolean - true if running, false if not
     */
    private void setTelnetRunning(boolean bRunning)
    {
    	m_bTelnetRunning = bRunning;
    }

    /**
     * Determine if telnet running
     * 
     * @return boolean - true if running, false if not
     */
    private boolean isTelnetRunning()
    {
    	return(m_bTelnetRunning);
    }

    /**
     * Determine the unit's name, IP address, and Port by looking it up in the
     * database
     * 
     * @return int - 0 on success, non-zero on failure (error code)
     */
    private int determineNameIpAddressPort()
    {
    	try
    	{
    		// if appliance get appliance information
    		if (m_szUnitType.equals("Appliance"))
    		{
        		// get the appliance information
        		ApplianceInfo ai = AppliancesDb.getApplianceInfo(m_nUnitId);

        		// if no unit name then take from appliance
        		if (m_szUnitName == null)
        		{
        			m_szUnitName = ai.getName();
        		}

        		// a port passed on the constructor overrides the stored values
        		if (m_nPort <= 0)
        		{
                    m_nPort =    AppliancePropertiesDb.getIntegerValue(	m_nUnitId,
                                                                         "TELNET_PORT",
                                                                         DEFAULT_TELNET_PORT_NUMBER);
        			m_szIpAddress = ai.getAddress();
        		}
    		}
    		else
    		if (m_szUnitType.equals("Device"))
    		{
        		// get the Server information
        		ServerInfo si = ServersDb.getServerInfo(m_nUnitId);

        		// if no unit name then take from server
        		if (m_szUnitName == null)
        		{
        			m_szUnitName = si.getName();
        		}

        		// a port passed on the constructor overrides the stored values
        		if (m_nPort <= 0)
        		{ 
                    // A Device reads its address from the server property TELNET_IP, not from the
                    // server record. If that property is missing, the address stays null and the
                    // check below fails.
                    m_nPort =    ServerPropertiesDb.getIntegerValue(m_nUnitId,
                                                                    "TELNET_PORT",
                                                                    DEFAULT_TELNET_PORT_NUMBER);

                    m_szIpAddress = ServerPropertiesDb.getStringValue(m_nUnitId, 
                                                             "TELNET_IP",
                                                             null);
                    
        		}
    		}
    		// Port based units already carry name, address and port
    		else
    		if (!m_szUnitType.equals("PORT"))
    		{
    			Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + m_szUnitType + "]");

    			return LAUNCH_STATUS_UNEXPECTED_ERROR;
    		}
    	}
    	catch(ExceptionNoValue env)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Unable to get unit information",env);

    		return LAUNCH_STATUS_UNEXPECTED_ERROR;
    	}
    	catch(ExceptionRequestFailed erf)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Request Failed, unable to get properties",erf);

    		return LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
    	}

    	// Every unit type must end with a name, an address and a positive port. Otherwise it
    	// returns the missing-unit-properties status.
    	if (   (m_szUnitName == null)
    		|| (m_szIpAddress == null)
    		|| (m_nPort <= 0))
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Invalid properties for Telnet");

    		return LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
    	}

    	return LAUNCH_STATUS_SUCCESS;
    }

    /**
     * Determine the launch string for the unit and determine if it should be
     * launched in a new command window
     * 
     * @return int - 0 on success, non-zero on failure (error code)
     */
    private int determineTelnetViewer()
    {
    	boolean bUseSystem = true;
    	int nErrorType = LAUNCH_STATUS_SUCCESS;

    	try
    	{
        	// if appliance type then use the the Appliance Properties to get
        	// the "Use System Defaults" property
    		if (m_szUnitType.equals("Appliance"))
    		{
               // If the "use system defaults" flag is missing, it is treated as true, so units
               // without their own settings use the system options.
               bUseSystem = AppliancePropertiesDb.getBooleanValue(m_nUnitId,
                                                                   "TELNET_USE_DEFAULT",
                                                                   true);
    		}
    		else
   			// if device type then use the the Server Properties to get the
    		// "Use System Defaults" property
    		if (m_szUnitType.equals("Device"))
    		{
                bUseSystem = ServerPropertiesDb.getBooleanValue(m_nUnitId,
                                                                 "TELNET_USE_DEFAULT",
                                                                 true);
    		}
    		else
    		// port type always uses the system settings
    		if (m_szUnitType.equals("PORT"))
    		{
    			// PORT units have no property storage, so they always use the system settings.
    			bUseSystem = true;
    		}
    		else
    		{
    			Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + m_szUnitType + "]");

    			return LAUNCH_STATUS_UNEXPECTED_ERROR;
    		}
    	}
    	catch(ExceptionRequestFailed erf)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Request Failed, unable to unit property - UseDefault",erf);

    		return LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
    	}

    	if (bUseSystem)
    	{
    		nErrorType = getSystemDefinedTelnetProperties();
    	}
    	else
    	{
    		nErrorType = getUnitDefinedTelnetProperties();
    	}

    	// Macros are expanded only for a third-party command. The built-in viewer gets the address
    	// and port directly.
    	if (   (nErrorType == LAUNCH_STATUS_SUCCESS)
    		&& (isUseBuiltIn() == false))
    	{
    		// perform macro expansion on argument string
    		nErrorType = expandCommandLineMacros();
    	}

    	return nErrorType;
    }

    /**
     * Expand all command line macros in the argument string
     * 
     * @return int - 0 on success, non-zero on failure (error code)
     */
    private int expandCommandLineMacros()
    {
    	// no arguments given for the 3rd party command is not an error
    	if (m_szTelnetArgs == null)
    	{
			Trace.logInfo(TRACE_CONTEXT,"No Telnet Arguments, no substitution");

    		return LAUNCH_STATUS_SUCCESS;
    	}

    	// use a string buffer as we are going to potentially have to replace several items within
    	// its contents
    	StringBuffer sbMessage = new StringBuffer(m_szTelnetArgs);

    	// see if username/password is present in the arguments string. if it isn't we don't want
    	// to prompt the user. If it is and we don't already have user credentials prompt the user
    	// unless cached credentials exist
    	if (   (   (sbMessage.indexOf(USERNAME_MACRO) >= 0)
    			|| (sbMessage.indexOf(PASSWORD_MACRO) >= 0))
    		&& (m_upCredentials == null))
   		{
        	// A cached username with at least one character is reused. Otherwise the user is asked
        	// through a modal dialog that fills m_upCredentials.
        	if (CachedCredentials.getUsername().length() <= 0)
        	{
	    		m_upCredentials = new UsernamePassword();

	    		try
	    		{
	    			JDialogLogin jdLogin = new JDialogLogin(m_fParent,
	    													TelnetHelper.res.getString("TelnetHelper_UserLoginTitle"),
	    													m_upCredentials);
	                jdLogin.setModal(true);
	                jdLogin.setVisible(true);

	                // if ok not pressed we desire to go no further
	    	        if (jdLogin.wasOkPressed() == false)
	    	        {
	    				Trace.logInfo(TRACE_CONTEXT,"User cancelled login");

	    	        	// If the dialog is closed without OK, this returns a cancelled status.
	    	        	// launchViewer treats that as a quiet success and shows no error.
	    	        	return LAUNCH_STATUS_USER_CANCELLED;
	    	        }
        		}

	    		catch(ExceptionConstructorFailed ecf)
	    		{
	    			Trace.logError(TRACE_CONTEXT,"ERROR : Unable to prompt for User Credentials",ecf);

	    			return LAUNCH_STATUS_UNEXPECTED_ERROR;
	    		}
	    	}
    		else{
    			m_upCredentials = CachedCredentials.getCredentials();
    		}
    	}
    	if (m_upCredentials == null)
    	{
    		// If no macro needed credentials, empty ones are set here, so the replacement code
    		// below never works on a null object.
    		m_upCredentials = new UsernamePassword("","");
    	}

		String szMacro = null;

		Trace.logInfo(TRACE_CONTEXT,"Arg String before substitution [" + m_szTelnetArgs + "]");

		// start each search after the end of the last replacement
		int nSearchIndex = 0;
		int nMacroIndex = -1;

		// Each pass finds the next "%" at or after nSearchIndex, so text just put in by a
		// replacement is never scanned again. Example: "-l %U %I:%P" with username "bob", address
		// "host1" and port 23 becomes "-l bob host1:23".
		while(   (nMacroIndex = sbMessage.indexOf(MACRO_INDICATOR,nSearchIndex))
			  >= 0)
		{
			try
			{
				// A macro is always the indicator plus one character, so a "%" as the last
				// character has no full macro. substring then throws, and the loop stops with that
				// "%" left as it is.
				szMacro = sbMessage.substring(nMacroIndex,nMacroIndex+MACRO_LENGTH);
			}
			catch(StringIndexOutOfBoundsException sioob)
			{
				Trace.logInfo(TRACE_CONTEXT,
							  "Index out of bounds % at end. Index["
							  + nMacroIndex
							  + "] length["
							  + sbMessage.length()
							  + "]");

				break;
			}

			Trace.logInfo(TRACE_CONTEXT,"Processing macro [" + szMacro + "]");

			if (szMacro.equals(IP_ADDRESS_MACRO))
			{
				sbMessage = sbMessage.replace(nMacroIndex,
											  nMacroIndex + MACRO_LENGTH,
											  m_szIpAddress);

				// be sure to skip past current replacement
				nSearchIndex = nMacroIndex + m_szIpAddress.length();
			}
			else
			if (szMacro.equals(PORT_NUMBER_MACRO))
			{
				// need a string for the replace method				
				String szPort = String.valueOf(m_nPort);
				
				sbMessage = sbMessage.replace(nMacroIndex,
											  nMacroIndex + MACRO_LENGTH,
											  szPort);

				// be sure to skip past current replacement
				nSearchIndex = nMacroIndex + szPort.length();
			}
			else
			if (szMacro.equals(USERNAME_MACRO))
			{
				String szUsername = m_upCredentials.getUsername();

				if (szUsername == null)
				{
					szUsername = "";
				}

				sbMessage = sbMessage.replace(nMacroIndex,
											  nMacroIndex + MACRO_LENGTH,
											  szUsername);

				// be sure to skip past current replacement
				nSearchIndex = nMacroIndex + szUsername.length();
			}
			else
			if (szMacro.equals(PASSWORD_MACRO))
			{
				String szPassword = m_upCredentials.getPassword();

				if (szPassword == null)
				{
					szPassword = "";
				}

				sbMessage = sbMessage.replace(nMacroIndex,
											  nMacroIndex + MACRO_LENGTH,
											  szPassword);

				// be sure to skip past current replacement
				nSearchIndex = nMacroIndex + szPassword.length();
			}
			else
			{
				// not a known macro, continue searching after these two characters
				nSearchIndex = nMacroIndex + szMacro.length();
			}
		}

		// store off result
		m_szTelnetArgs = sbMessage.toString();

		// the substituted string may hold the password, so it is not logged
		Trace.logInfo(TRACE_CONTEXT,"Arg String substitution complete");

		return LAUNCH_STATUS_SUCCESS;
    }

    /**
     * Get the system default telnet launch string - will read from system
     * options
     * 
     * @return String - The default telnet application
     * @exception ExceptionRequestFailed - If unable to make request
     */
    public static String getDefaultLaunchString()
    	throws ExceptionRequestFailed
    {
    	return(OptionsDb.getStringValue("TELNET_APPLICATION",null));
    }

    /**
     * Set the system default telnet launch string - allow the user to enter the
     * default launch string for telnet-this is stored in the system options
     * table
     * 
     * @param
     *            szLaunchString String - The system default telnet launch
     *            string
     * @exception
     *            ExceptionRequestFailed - If unable to make request
     */
    public static void setDefaultLaunchString(String szLaunchString)
    	throws ExceptionRequestFailed
    {
    	OptionsDb.setValue("TELNET_APPLICATION",szLaunchString);
    }

    /**
     * Get a specific unit's telnet launch string
     * 
     * @param
     *            szUnitId String - The Unit Identifier (ApplianceId, Server Id,
     *            Port Id)
     * @param
     *            szUnitType String - The Unit Type - Constants are defined
     *            Appliance, Device, Port (All Caps)
     * @return String - The launch string
     * @exception
     *            ExceptionRequestFailed - If the unit type is invalid or unable
     *            to process request
     */
    public static String getUnitLaunchString(String szUnitId, String szUnitType)
    	throws ExceptionRequestFailed
    {
    	String szLaunchString = null;
    	int nUnitId = -1;

    	if (szUnitType == null)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Unit Type passed is null");

    		throw new ExceptionRequestFailed();
    	}

    	// port based units have no launch strings
    	if (szUnitType.equals("PORT"))
    	{
    		Trace.logInfo(TRACE_CONTEXT,"Port Type, no launch strings, null returned");

    		// no string to return
    		return szLaunchString;
    	}

    	// perform a conversion to an integer - must be integer
    	try
    	{
    		// The id must parse as an int before any property lookup, and a parse failure is
    		// rethrown as ExceptionRequestFailed.
    		nUnitId = Integer.parseInt(szUnitId);
    	}
		catch(NumberFormatException nfe)
		{
			Trace.logError(TRACE_CONTEXT,
						   "Unable to parse unit id as an integer["
						   + szUnitId
						   + "]");

			throw new ExceptionRequestFailed(nfe);
		}

    	if (szUnitType.equals("Appliance"))
    	{
    		szLaunchString =    AppliancePropertiesDb.getStringValue(nUnitId,
                                                                      "TELNET_APPLICATION",
                                                                      null);
    	}
    	else
    	if (szUnitType.equals("Device"))
    	{
    		szLaunchString =    ServerPropertiesDb.getStringValue(nUnitId,
                                                                   "TELNET_APPLICATION",
                                                                   null);
    	}
    	else
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + szUnitType + "]");

    		throw new ExceptionRequestFailed();
    	}

    	return szLaunchString;
    }

    /**
     * Set a specific unit's telnet launch string
     * 
     * @param
     *            szUnitId String - The Unit Identifier (ApplianceId, Server Id,
     *            Port Id)
     * @param
     *            szUnitType String - The Unit Type - Constants are defined
     *            Appliance, Device, Port (All Caps)
     * @param
     *            szLaunchString String - The launch string
     * @exception
     *            ExceptionRequestFailed - If the unit type is invalid or unable
     *            to process request
     */
    public static void setUnitLaunchString(	String szUnitId,
    										String szUnitType,
    										String szLaunchString)
    	throws ExceptionRequestFailed
    {
    	int nUnitId = -1;

    	if (szUnitType == null)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Unit Type passed is null");

    		throw new ExceptionRequestFailed();
    	}

    	// port based units have no launch strings
    	if (szUnitType.equals("PORT"))
    	{
    		Trace.logError(TRACE_CONTEXT,"Port Type, storage of launch strings not supported");

    		throw new ExceptionRequestFailed();
    	}

    	// perform a conversion to an integer - must be integer
    	try
    	{
    		nUnitId = Integer.parseInt(szUnitId);
    	}
		catch(NumberFormatException nfe)
		{
			Trace.logError(TRACE_CONTEXT,
						   "Unable to parse unit id as an integer["
						   + szUnitId
						   + "]");

			throw new ExceptionRequestFailed(nfe);
		}

    	if (szUnitType.equals("Appliance"))
    	{
    		AppliancePropertiesDb.setValue(nUnitId,
                                            "TELNET_APPLICATION",
                                            szLaunchString);
    	}
    	else
    	if (szUnitType.equals("Device"))
    	{
    		ServerPropertiesDb.setValue(nUnitId,
                                         "TELNET_APPLICATION",
                                         szLaunchString);
    	}
    	else
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + szUnitType + "]");

    		throw new ExceptionRequestFailed();
    	}
    }

    /**
     * Get a specific unit's telnet command line argument string
     * 
     * @param
     *            szUnitId String - The Unit Identifier (ApplianceId, Server Id,
     *            Port Id)
     * @param
     *            szUnitType String - The Unit Type - Constants are defined
     *            Appliance, Device, Port (All Caps)
     * @return String - The command line argument string
     * @exception
     *            ExceptionRequestFailed - If the unit type is invalid or unable
     *            to process request
     */
    public static String getUnitCommandLine(String szUnitId, String szUnitType)
    	throws ExceptionRequestFailed
    {
    	String szCommandLine = null;
    	int nUnitId = -1;

    	if (szUnitType == null)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Unit Type passed is null");

    		throw new ExceptionRequestFailed();
    	}

    	// port based units have no command line strings
    	if (szUnitType.equals("PORT"))
    	{
    		Trace.logInfo(TRACE_CONTEXT,"Port Type, no command line strings, null returned");

    		// no string to return
    		return szCommandLine;
    	}

    	// perform a conversion to an integer - must be integer
    	try
    	{
    		nUnitId = Integer.parseInt(szUnitId);
    	}
		catch(NumberFormatException nfe)
		{
			Trace.logError(TRACE_CONTEXT,
						   "Unable to parse unit id as an integer["
						   + szUnitId
						   + "]");

			throw new ExceptionRequestFailed(nfe);
		}

    	if (szUnitType.equals("Appliance"))
    	{
    		szCommandLine =    AppliancePropertiesDb.getStringValue(nUnitId,
                                                                      "TELNET_APPLICATION_ARGS",
                                                                      null);
    	}
    	else
    	if (szUnitType.equals("Device"))
    	{
    		szCommandLine =    ServerPropertiesDb.getStringValue(nUnitId,
                                                                   "TELNET_APPLICATION_ARGS",
                                                                   null);
    	}
    	else
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + szUnitType + "]");

    		throw new ExceptionRequestFailed();
    	}

    	return szCommandLine;
    }


    /**
     * Get the system default argument/command line string
     * 
     * @return String - The system default argument/command line string
     * @exception
     *            ExceptionRequestFailed - If unable to make request
     */
    public static String getDefaultCommandLine()
    	throws ExceptionRequestFailed
    {
    	return(OptionsDb.getStringValue("TELNET_APPLICATION_ARGS",null));
    }

    /**
     * Set the system default argument/command line string 
     * 
     * @param
     *            szCommandLine - The system default argument/command line string
     * @exception
     *            ExceptionRequestFailed - If unable to make request
     */
    public static void setDefaultCommandLine(String szCommandLine)
    	throws ExceptionRequestFailed
    {
    	OptionsDb.setValue("TELNET_APPLICATION_ARGS",szCommandLine);
    }

    /**
     * Set a specific unit's telnet command line argument string
     *   
     * @param
     *            szUnitId String - The Unit Identifier (ApplianceId,
     *            Server Id, Port Id)
     * @param
     *            szUnitType String - The Unit Type - Constants are
     *            defined Appliance, Device, Port (All Caps)
     * @param
     *            szCommandLine - The command line string
     * @exception
     *            ExceptionRequestFailed - If the unit type is invalid
     *            or unable to process request
     */
    public static void setUnitCommandLine(	String szUnitId,
    										String szUnitType,
    										String szCommandLine)
    	throws ExceptionRequestFailed
    {
    	int nUnitId = -1;

    	if (szUnitType == null)
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Unit Type passed is null");

    		throw new ExceptionRequestFailed();
    	}

    	// port based units have no command line strings
    	if (szUnitType.equals("PORT"))
    	{
    		Trace.logError(TRACE_CONTEXT,
    					   "Port Type, storage of command line strings not supported");

    		throw new ExceptionRequestFailed();
    	}

    	// perform a conversion to an integer - must be integer
    	try
    	{
    		nUnitId = Integer.parseInt(szUnitId);
    	}
		catch(NumberFormatException nfe)
		{
			Trace.logError(TRACE_CONTEXT,
						   "Unable to parse unit id as an integer["
						   + szUnitId
						   + "]");

			throw new ExceptionRequestFailed(nfe);
		}

    	if (szUnitType.equals("Appliance"))
    	{
    		AppliancePropertiesDb.setValue(nUnitId,
                                            "TELNET_APPLICATION_ARGS",
                                            szCommandLine);
    	}
    	else
    	if (szUnitType.equals("Device"))
    	{
    		ServerPropertiesDb.setValue(nUnitId,
                                         "TELNET_APPLICATION_ARGS",
                                         szCommandLine);
    	}
    	else
    	{
    		Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + szUnitType + "]");

    		throw new ExceptionRequestFailed();
    	}
    }

    /**
     * Get the system defined telnet properties
     * 
     * @return int - 0 on success, non-zero on failure (error code)
     */
    private int getSystemDefinedTelnetProperties()
    {
    	// these values come only from the system options table
    	try
    	{
    		// If the flag is missing, the built-in viewer is used. Only the settings for the
    		// chosen viewer are read.
    		setUseBuiltIn(OptionsDb.getBooleanValue("TELNET_USE_BUILTIN",true));

    		// when using built-in telnet we only need to know if we want to show the
    		// frame at login, when not using build-in we are more concerned about items
    		// related to launching the session
    		if (isUseBuiltIn() == false)
    		{
    			m_szTelnetCmd = getDefaultLaunchString();
    			m_szTelnetArgs = getDefaultCommandLine();

    			m_bLaunchInCommandWindow = OptionsDb.getBooleanValue("TELNET_LAUNCH_IN_WINDOW",
    															   		   false);
    		}
    		else
    		{
                m_bShowFrameAtLogin =    OptionsDb.getBooleanValue("TELNET_SHOW_LOGIN_WINDOW",
                                                                     false);
    		}
    	}
    	catch(ExceptionRequestFailed erf)
    	{
    		Trace.logError(	TRACE_CONTEXT,
    						"ERROR : Request Failed, unable to system option proterties for Telnet",
    						erf);

    		return LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES;
    	}

    	// A third-party viewer needs a command. Null arguments are allowed, and expansion skips
    	// them.
    	if (   (isUseBuiltIn() == false)
    		&& (m_szTelnetCmd == null))
    	{
    		Trace.logError(TRACE_CONTEXT,
    					   "ERROR : Request Failed, unable to system option properties for Telnet");

    		return LAUNCH_STATUS_MISSING_SYSTEM_PROPERTIES;
    	}

    	return LAUNCH_STATUS_SUCCESS;
    }

    /**
     * Get the unit defined telnet properties
     * 
     * @return int - 0 on success, non-zero on failure (error code)
     */
    private int getUnitDefinedTelnetProperties()
    {
    	try
    	{
        	if (m_szUnitType.equals("Appliance"))
        	{
                // Appliance and Device read the same property keys, from their own property
                // tables.
                setUseBuiltIn(AppliancePropertiesDb.getBooleanValue(m_nUnitId,
                                                                     "TELNET_USE_BUILTIN",
                                                                     true));

                // when using built-in telnet we only need to know if we want to show the
                // frame at login, when not using build-in we are more concerned about items
                // related to launching the session
                if (isUseBuiltIn() == false)
    			{
        			m_szTelnetCmd = getUnitLaunchString(m_szUnitId,m_szUnitType);
        			m_szTelnetArgs = getUnitCommandLine(m_szUnitId,m_szUnitType);

        			m_bLaunchInCommandWindow =    AppliancePropertiesDb.getBooleanValue(m_nUnitId,
                                                                                         "TELNET_LAUNCH_IN_WINDOW",
                                                                                         false);
    			}
                else
                {
                    m_bShowFrameAtLogin =    AppliancePropertiesDb.getBooleanValue(m_nUnitId,
                                                                                     "TELNET_SHOW_LOGIN_WINDOW",
                                                                                         false);
                }

        	}
        	else
        	if (m_szUnitType.equals("Device"))
        	{
                setUseBuiltIn(ServerPropertiesDb.getBooleanValue(m_nUnitId,
                                                                  "TELNET_USE_BUILTIN",
                                                                  true));
                // when using built-in telnet we only need to know if we want to show the
                // frame at login, when not using build-in we are more concerned about items
                // related to launching the session
                if (isUseBuiltIn() == false)
    			{
        			m_szTelnetCmd = getUnitLaunchString(m_szUnitId,m_szUnitType);
        			m_szTelnetArgs = getUnitCommandLine(m_szUnitId,m_szUnitType);

        			m_bLaunchInCommandWindow =    ServerPropertiesDb.getBooleanValue(m_nUnitId,
                                                                                              "TELNET_LAUNCH_IN_WINDOW",
                                                                                              false);
    			}
    			else
                {
                    m_bShowFrameAtLogin =    ServerPropertiesDb.getBooleanValue(m_nUnitId,
                                                                                      "TELNET_SHOW_LOGIN_WINDOW",
                                                                                      false);
                }

        	}
        	else
        	{
        		Trace.logError(TRACE_CONTEXT,"ERROR : Invalid Unit Type [" + m_szUnitType + "]");

        		return LAUNCH_STATUS_UNEXPECTED_ERROR;
        	}
    	}
    	catch(ExceptionRequestFailed erf)
    	{
    		Trace.logError(	TRACE_CONTEXT,
    						"ERROR : Request Failed, unable to unit properties for Telnet",
    						erf);

    		return LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
    	}

    	// if using 3rd party telnet, a command is required
    	if (   (isUseBuiltIn() == false)
    		&& (m_szTelnetCmd == null))
    	{
    		Trace.logError(TRACE_CONTEXT,
    					   "ERROR : Request Failed, unable to unit properties for Telnet");

    		return LAUNCH_STATUS_MISSING_UNIT_PROPERTIES;
    	}

    	return LAUNCH_STATUS_SUCCESS;
    }

    /**
     * If a failure occurs, show unable to launch message
     * 
     * @param
     *            szLaunchFailCode String - The launch fail code
     * @param
     *            fFile File - The file (if unable to launch file)
     */
    private void showUnableToLaunch(String szLaunchFailCode,File fFile)
    {
    	String szFullMessage = null;

   		Trace.logInfo(TRACE_CONTEXT,"Problem launching Telnet/SCV via Telnet Helper");

    	// was a specific item passed - if not use the generic unable to connect
    	if (szLaunchFailCode == null)
    	{
    		szLaunchFailCode = "TelnetHelper_UnableToConnect";
    	}

    	// was the user cancel pressed on the progress dialog. if so don't continue
    	if (m_bCancelOfProgressPressed)
    	{
   			Trace.logInfo(TRACE_CONTEXT,
   						  "User canceled operation, no need to show error [" + szLaunchFailCode + "]");

   			return;
    	}

   		Object[] oaArguments = null;
    	String szUnableMessage = TelnetHelper.res.getString(szLaunchFailCode);

    	// This is the end of the sentence.
    	String szUnableDetail = null;

    	// The sentence ending is chosen by the action type. For a serial launch it uses the
    	// branded label so the message matches the menu text.
    	if (m_bTelnetAction)
    		szUnableDetail = res.getString("TelnetHelper_TelnetAction");
    	else
    		// make the message match what is used from the menu or unit tree
    		szUnableDetail = AVWorksBranding.getString(	"ConnectSerialLabel",
    													res.getString("TelnetHelper_Default_ConnectSerialLabel"));

    	// hide the progress dialog as we no longer need to show it
    	if (m_jdetProgress != null)
    	{
    		m_jdetProgress.setVisible(false);
    	}

        // add the file path to the arguments if given
        if (fFile == null)
        {
            // Message patterns use {0} for the action text. Patterns tied to a file also use {1}
            // for the file path.
            oaArguments = new Object[] {szUnableDetail};
        }
        else
        {
            oaArguments = new Object[] {szUnableDetail, fFile.getPath()};
        }

        // set-up the message with the full text
    	szFullMessage = MessageFormat.format(szUnableMessage,oaArguments);

    	// show the error message that report problem
    	Message.show(m_fParent,szFullMessage);
    }


    /**
     * Test
     * 
     * @param
     *            saryArgs StringArray
     */
    public static void main(String[] saryArgs)
    {
		Trace.startLogging(null);

		try
		{
			AVWorksService.start();

			JDialogElapsedTime test = new JDialogElapsedTime(null, "It me!!", "We be busy..");
			// This test entry point runs the short constructor for Device 17 and then blocks in
			// launchViewer until the viewer closes.
			TelnetHelper telnetHelper = new TelnetHelper(null, "" + 17, "Device", test);
			telnetHelper.launchViewer(false);
			String s = "did we exit launch...";
		}
		catch (Exception e)
		{
			Trace.logError("TelnetHelper", "Error Reason = " + e.getMessage());
		}
		finally
		{
			AVWorksService.shutdown();
		}
    }
}
