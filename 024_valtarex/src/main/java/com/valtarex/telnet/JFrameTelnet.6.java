package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.Message;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JToggleButton;

public class JFrameTelnet extends JFrame implements InterfaceWindowManager
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
	public VideoTerminal videoTerminal1 = null;

	boolean m_bFrameSizeAdjusted = false;

	String m_szUnitType = "";
	public String m_szDefaultLoginScriptKey = "";

	InterfaceTelnetOptions m_ito = null;
	public InterfaceViewer m_iv = null;			// The viewer or usermanger

	static int m_nOperatingMode = -1;

	public AbstractTableModelMacroGroups m_atmmMacroGroupDataStore = null;
	AbstractTableModelMacroDatastore m_atmmd = null;
	public String m_szMacroGroup = res.getString("IDS_All");

	public TelnetSessionPropertiesTerminal m_tspTerminal = null;
	public TelnetSessionPropertiesLogging m_tspLogging = null;
	public static String m_szDeviceId;
	public boolean m_bTelnet = false;	// Used to determine if preferences are read
	// as Serial Telnet or SCV Preferences

	DefaultLoginScript m_dlsScript;

	// Static method used to retrieve the requested value, the token used to find the
	// value is used as a lookup index.
	// Returns:	The value in the token, ExceptionNoValue
	//			if the token couldn't be located.
	private static String parseForValue(String szTokens, String szToken)
	throws ExceptionNoValue
	{
		int nIndex = -1;
		StringTokenizer st = new StringTokenizer(szTokens);
		String szTemp;
		String szData;

		while (st.hasMoreTokens() == true)
		{
			szTemp = st.nextToken();
			nIndex = szTemp.indexOf("=", 0);

			if (nIndex != -1)
			{
				szData = szTemp.substring(0, nIndex);

				if (szData.equalsIgnoreCase(szToken) == true)
				{
					return (szTemp.substring(nIndex+1));
				}
			}
		}

		// Reached when no token matches, including when szTokens is empty or only whitespace.
		throw new ExceptionNoValue();
	}

	public JToggleButton JToggleButtonHistory =
		new JToggleButton();
	public JLabel JLabelStatus = new JLabel();
	public JMenuBar JMenuBar = new JMenuBar();
	public JCheckBoxMenuItem JCheckBoxMenuItemHistory =
		new JCheckBoxMenuItem();

	/**
	 * Every preference is read from m_ito when it is set and from m_iv otherwise, so one of the
	 * two must be non-null before this is called.
	 */
	public TelnetOptions readTelnetOptionsFromDB()
 	throws
		ExceptionRequestFailed,
		ExceptionNotSupported
 	{

		Trace.logInfo("JFrameTelnet", "Reading telnet preferences");
		try {
			// Get the exit preference
			String szPromptOnExit = "";
			if (m_ito != null) {
				szPromptOnExit = m_ito.getApplicationPreference("PromptOnExit", "true");
			} else {
				szPromptOnExit = m_iv.getApplicationPreference("PromptOnExit","true");
			}

			// Retrieve the background color for the terminal in its normal mode
			String szNormalBackgroundColor = "";
			// Colours are stored as the signed int from getRGB(), alpha included. Opaque blue is
			// 0xFF0000FF, stored as "-16776961", which Integer.parseInt reads back without
			// trouble.
			int nNormalBackgroundColor = new Color(0, 0, 255).getRGB();
			if (m_ito != null) {
				szNormalBackgroundColor = m_ito.getApplicationPreference("NormalBackgroundColor", Integer.toString(nNormalBackgroundColor));
			} else {
				szNormalBackgroundColor = m_iv.getApplicationPreference("NormalBackgroundColor", Integer.toString(nNormalBackgroundColor));
			}
        	// new Color(int) keeps only the low 24 bits, so any alpha in the stored value is
        	// dropped and the colour is always opaque.
        	Color colorNormalTerminalBackground = new Color(Integer.parseInt(szNormalBackgroundColor));

        	// Retrieve the normal text color, and create a new color object from it
			String szNormalTextColor = "";
			int nNormalTextColor = new Color(255, 255, 255).getRGB();
			if (m_ito != null) {
				szNormalTextColor = m_ito.getApplicationPreference("NormalTextColor", Integer.toString(nNormalTextColor));
			} else {
				szNormalTextColor = m_iv.getApplicationPreference("NormalTextColor", Integer.toString(nNormalTextColor));
			}
			Color colorNormalTextTerminal = new Color(Integer.parseInt(szNormalTextColor));

			// Retrieve the background color for the terminal in its history mode
			String szHistoryBackgroundColor = "";
			int nHistoryBackgroundColor = new Color(0, 128, 128).getRGB();
			if (m_ito != null) {
				szHistoryBackgroundColor = m_ito.getApplicationPreference("HistoryBackgroundColor", Integer.toString(nHistoryBackgroundColor));
			} else {
				szHistoryBackgroundColor = m_iv.getApplicationPreference("HistoryBackgroundColor", Integer.toString(nHistoryBackgroundColor));
			}
			Color colorHistoryTerminalBackground = new Color(Integer.parseInt(szHistoryBackgroundColor));

			// Retrieve the history text color, and create a new color object from it
			String szHistoryTextColor = "";
			int nHistoryTextColor = new Color(255, 255, 255).getRGB();
			if (m_ito != null) {
				szHistoryTextColor = m_ito.getApplicationPreference("HistoryTextColor", Integer.toString(nHistoryTextColor));
			} else {
				szHistoryTextColor = m_iv.getApplicationPreference("HistoryTextColor", Integer.toString(nHistoryTextColor));
			}
			Color colorHistoryTextTerminal = new Color(Integer.parseInt(szHistoryTextColor));

			String szCaretType = "";
			int nDefaultCaretType = 1;
			if (m_ito != null) {
				szCaretType = m_ito.getApplicationPreference("CaretType", Integer.toString(nDefaultCaretType));
			} else {
				szCaretType = m_iv.getApplicationPreference("CaretType", Integer.toString(nDefaultCaretType));
			}
			// The caret type is passed on as read; no range is enforced here.
			int nCaretType = Integer.parseInt(szCaretType);

			// Any text other than "true" (ignoring case) gives false for PromptOnExit.
			return new TelnetOptions(new Boolean(szPromptOnExit),
									 colorNormalTerminalBackground,
									 colorNormalTextTerminal,
									 colorHistoryTerminalBackground,
									 colorHistoryTextTerminal,
									 nCaretType);
		} catch (ExceptionNotSupported ens) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTelnetOptions() failed - ExceptionNotSupported\n");
			throw new ExceptionNotSupported("Unable to read telnet options - request failed.");
		} catch ( ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTelnetOptions() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read telnet options - request failed.");
		} catch ( NumberFormatException e) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTelnetOptions() failed - NumberFormatException\n");
			throw new ExceptionRequestFailed("Unable to read telnet options - number format error.");
		}

	}

	/**
	 * Serial Telnet sessions always read the Telnet key. Viewer sessions pick the Telnet or SCV
	 * key by m_bTelnet, so that flag must be set before this call.
	 */
	public void readMacroGroupsFromDB()
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading macro groups from DB");
		try {
			// Read the macro groups the user has saved
			String szMacroGroups = "";
			if (m_ito != null) {		// Its a Serial Telnet session
				szMacroGroups = m_ito.getApplicationPreference("Telnet Macro Groups", "true");
			} else {				// Its a viewer or usermanager session
				if (m_bTelnet) {	// Viewer, read for Telnet
					szMacroGroups = m_iv.getApplicationPreference("Telnet Macro Groups", "true");
				} else {				// Viewer, read for SCV
					szMacroGroups = m_iv.getApplicationPreference("SCV Macro Groups", "true");
				}
			}

			// "true" is the default passed to the lookup and marks that nothing has been saved.
			// The method then returns, leaving any existing group store and the selected group
			// unchanged.
			if (szMacroGroups.compareTo("true") == 0) {
				return;
			}

			if (m_atmmMacroGroupDataStore == null) {
				m_atmmMacroGroupDataStore = new AbstractTableModelMacroGroups(this);
			}

			m_atmmMacroGroupDataStore.loadMacroGroupsFromDB(szMacroGroups);

			// The selected group may have been deleted from the saved list. It falls back to the
			// "All" group so it always names a group that exists.
			if (m_atmmMacroGroupDataStore.doesNameExist(m_szMacroGroup) == false)
			{
				m_szMacroGroup = res.getString("IDS_All");
			}
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacroGroupsFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macro Groups.");
		} catch ( NumberFormatException e) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacroGroupsFromDB() failed - NumberFormatException\n");
			throw new ExceptionRequestFailed("Unable to read Macro Groups - Encountered a number format error.");
		} catch (ExceptionNotSupported ens) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacroGroupsFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macro Groups.");
		}
	}

	public void readMacrosFromDB()
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading macros from DB");
		try {
			// Read the macros the user has saved
			String szMacros = "";
			if (m_ito != null) {		// Its a Serial Telnet session
				szMacros = m_ito.getApplicationPreference("Telnet Terminal Macros", "true");
			} else {				// Its a viewer or usermanager session
				if (m_bTelnet) {	// Viewer, read for Telnet
					szMacros = m_iv.getApplicationPreference("Telnet Terminal Macros", "true");
				} else {				// Viewer, read for SCV
					szMacros = m_iv.getApplicationPreference("SCV Terminal Macros", "true");
				}
			}

			// As with macro groups, "true" means nothing is saved, and m_atmmd is left untouched.
			if (szMacros.compareTo("true") == 0) {
				return;
			}

			if (m_atmmd == null) {
				m_atmmd = new AbstractTableModelMacroDatastore();
			}

			m_atmmd.buildMacroDatastoreFromDB(szMacros);
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacrosFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macros.");
		} catch ( NumberFormatException e) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacrosFromDB() failed - NumberFormatException\n");
			throw new ExceptionRequestFailed("Unable to read Macros - Encountered a number format error.");
		} catch (ExceptionNotSupported ens) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readMacrosFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read Macros.");
		}
	}


	/**
	 * Serial Telnet uses the szDeviceId argument, but viewer sessions use the static m_szDeviceId
	 * and m_szUnitType fields, so those must be set first. Stores the result in m_tspTerminal and
	 * sets m_szMacroGroup as side effects.
	 */
	public TelnetSessionPropertiesTerminal readTerminalSessionPropertiesFromDB( String szDeviceId )
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading telnet terminal session properties");
		String szProperty = new String("");
		try {									// We are either a Serial Telnet session
			if (m_ito != null) {				// or we are a viewer session
				szProperty = m_ito.getNodeProperty(szDeviceId, "Telnet Terminal Session Properties", "");
			} else {							// We are a viewer
				if (m_bTelnet) {			// Viewer, read for Telnet
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "Telnet Terminal Session Properties", "");
				} else {						// Viewer, read for SCV
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "SCV Terminal Session Properties", "");
				}
			}
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readTerminalSessionPropertiesFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read terminal properties - request failed.");
		}

		// An empty string, the lookup default, is passed on to the properties class. Only null is
		// treated as a failure.
		if (szProperty == null) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", "****** readTerminalSessionPropertiesFromDB() failed\n");
			throw new ExceptionRequestFailed("Unable to read terminal properties - request returned null.");
		}

		m_tspTerminal = new TelnetSessionPropertiesTerminal(szProperty);

		m_szMacroGroup = m_tspTerminal.getSelectedMacroGroup();

		// A saved entry with no selected group falls back to the "All" group, so m_szMacroGroup is
		// never left null.
		if (m_szMacroGroup == null)
		{
			m_szMacroGroup = res.getString("IDS_All");
		}

		return m_tspTerminal;
	}

	/**
	 * Same device id rule as the terminal properties. The result is also kept in m_tspLogging.
	 */
	public TelnetSessionPropertiesLogging readLoggingSessionPropertiesFromDB( String szDeviceId )
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading telnet logging session properties");
		String szProperty = new String("");
		try {									// We are either a Serial Telnet session
			if (m_ito != null) {				// or we are a viewer session
				szProperty = m_ito.getNodeProperty(szDeviceId, "Telnet Logging Session Properties", "");
			} else {							// We are a viewer
				if (m_bTelnet) {			// Viewer, read for Telnet
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "Telnet Logging Session Properties", "");
				} else {						// Viewer, read for SCV
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "SCV Logging Session Properties", "");
				}
			}
			} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoggingSessionPropertiesFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read logging properties - request failed.");
		}

		if (szProperty == null) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoggingSessionPropertiesFromDB() failed - returned null\n");
			throw new ExceptionRequestFailed("Unable to read logging properties - request returned null.");
		}

		m_tspLogging = new TelnetSessionPropertiesLogging(szProperty);

		return m_tspLogging;
	}

	// This method will read the Login Script settings from the DB.
	// If the node is using the Default Login Script it will read the
	// default script from the memory the default script is stored in.
	// If it is using a custom login script, it will read that custom
	// script previously saved.
	// Throw:
	//		ExceptionRequestFailed - Unable to read the login
	public TelnetSessionPropertiesLogin readLoginSessionPropertiesFromDB( String szDeviceId )
	throws
		ExceptionRequestFailed {

		Trace.logInfo("JFrameTelnet", "Reading telnet login session properties");
		String szDefaultProperty = null;
		String szProperty = new String("");

		// m_dlsScript is only used when a default script key is set, and in that case it must
		// already be assigned. Any failure while loading it becomes ExceptionRequestFailed.
		if (m_szDefaultLoginScriptKey != null && m_szDefaultLoginScriptKey.length() != 0) {
			try {
				Trace.logInfo("JFrameTelnet", "readLoginSessionPropertiesFromDB: Loading Default Login Script");
				m_dlsScript.initDefaultLoginScript(this, m_szDefaultLoginScriptKey);
			} catch (Exception e) {
				com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoginSessionPropertiesFromDB() failed - unable to initialize the Default Login Script\n");
				throw new ExceptionRequestFailed("Unable to initialize Default Login Script");
			}
		}
		try {									// We are either a Serial Telnet session
			if (m_ito != null) {				// or we are a viewer session
				szProperty = m_ito.getNodeProperty(szDeviceId, "Telnet Login Session Properties", "");
			} else {							// We are a viewer
				if (m_bTelnet) {			// Viewer, read for Telnet
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "Telnet Login Session Properties", "");
				} else {						// Viewer, read for SCV
					szProperty = m_iv.getUnitPreference(m_szDeviceId, m_szUnitType, "SCV Login Session Properties", "");
				}
			}
		} catch (ExceptionRequestFailed erf) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoginSessionPropertiesFromDB() failed - ExceptionRequestFailed\n");
			throw new ExceptionRequestFailed("Unable to read login properties - request failed.");
		}
		if (szProperty == null) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet", " ****** readLoginSessionPropertiesFromDB() failed - returned null\n");
			throw new ExceptionRequestFailed("Unable to read login properties - request failed. Returned null");
		}

		// Instantiate a new Login Session Property class - this will parse the string
		// thats returned from the DB initializing the local members.
		TelnetSessionPropertiesLogin returnLogin = new TelnetSessionPropertiesLogin(szProperty, m_dlsScript);
		Trace.logInfo("JFrameTelnet", "readLoginSessionPropertiesFromDB: read the following Login properties from the DB " + szProperty);

		// Now that we have the saved login script, we'll need to compare the
		// script to the default login script.  If the text matches to the default login script text,
		// we know that the machine uses the default script, if it does not, then it is using a custom settings.
		if (returnLogin.m_bAutoLogin)	// Compare only if the login script is being performed
		{
			int nEqualMatches = 0;
			int nAutoLoginInitialCharacters[] = returnLogin.getAutoLoginInitialCharacter();
			// These placeholders stand in when there is no default script. A saved script then
			// counts as default only where its fields equal -1 or "".
			int nInitialCharacters[] = {-1,-1,-1,-1,-1};
			String szAutoLoginExpectedItems[] = {"", "", "", ""};
			String szAutoLoginSendItems[] = {"", "", "", ""};
			String szExpectedItems[] = {"", "", "", ""};
			String szSendItems[] = {"", "", "", ""};
			String szAutoLoginSuccessString = "";
			String szAutoLoginFailureString = "";
			String szSuccessString = "";
			String szFailureString = "";

			// Now check the initial characters against the initial characters on the Default Login Script
			if (m_szDefaultLoginScriptKey != null && m_szDefaultLoginScriptKey.length() != 0)
			{
				nInitialCharacters        = m_dlsScript.getInitialCharacter();
				szExpectedItems           = m_dlsScript.getExpectedStrings();
				szSendItems               = m_dlsScript.getSendStrings();
				szSuccessString           = m_dlsScript.getSuccessString();
				szFailureString           = m_dlsScript.getFailureString();
			}

			szAutoLoginExpectedItems  = returnLogin.getAutoLoginExpected();
			szAutoLoginSendItems      = returnLogin.getAutoLoginSend();
			szAutoLoginSuccessString  = returnLogin.getSuccessString();
			szAutoLoginFailureString  = returnLogin.getFailureString();

			// Only the first four initial characters are compared, although the placeholder array
			// holds five.
			for (int i = 0; i < 4; i++)
			{
				if (nAutoLoginInitialCharacters[i] == nInitialCharacters[i])
				{
					nEqualMatches++;
				}
			}

			// A saved field holding the literal text "null" counts as matching, whatever the
			// default holds.
			if (szAutoLoginExpectedItems[0].compareTo(szExpectedItems[0])==0 ||
				szAutoLoginExpectedItems[0].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginExpectedItems[1].compareTo(szExpectedItems[1])==0 ||
				szAutoLoginExpectedItems[1].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginExpectedItems[2].compareTo(szExpectedItems[2])==0 ||
				szAutoLoginExpectedItems[2].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginExpectedItems[3].compareTo(szExpectedItems[3])==0 ||
				szAutoLoginExpectedItems[3].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[0].compareTo(szSendItems[0])==0 ||
				szAutoLoginSendItems[0].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[1].compareTo(szSendItems[1])==0 ||
				szAutoLoginSendItems[1].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[2].compareTo(szSendItems[2])==0 ||
				szAutoLoginSendItems[2].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSendItems[3].compareTo(szSendItems[3])==0 ||
				szAutoLoginSendItems[3].compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginSuccessString.compareTo(szSuccessString)==0 ||
				szAutoLoginSuccessString.compareTo("null")==0)
			{
				nEqualMatches++;
			}

			if (szAutoLoginFailureString.compareTo(szFailureString)==0 ||
				szAutoLoginFailureString.compareTo("null")==0)
			{
				nEqualMatches++;
			}

			// 14 is the full count: 4 initial characters + 4 expected + 4 send + success +
			// failure. Only a full match replaces the saved fields with the current default
			// script, so a node on the default always picks up its latest text.
			if (nEqualMatches == 14)
			{
				returnLogin.setInitialCharacters(m_dlsScript.getInitialCharacter());
				returnLogin.setExpectedStrings(m_dlsScript.getExpectedStrings());
				returnLogin.setSendStrings(m_dlsScript.getSendStrings());
				returnLogin.setSuccessString(m_dlsScript.getSuccessString());
				returnLogin.setFailureString(m_dlsScript.getFailureString());
			}
		}

		return returnLogin;
	}


	public void addNotify() {
		// The size is read before super.addNotify() because insets are only known once the peer
		// exists. The content size set earlier is grown by the frame border and menu bar height.
		Dimension d = getSize();
		super.addNotify();
		// The flag makes the adjustment happen once. Without it, every later addNotify would grow
		// the frame again.
		if (m_bFrameSizeAdjusted) {
		return;
		}
		m_bFrameSizeAdjusted = true;

		Insets insets = getInsets();
		JMenuBar jmb = getRootPane().getJMenuBar();
		int nMenuHeight=0;
		if (null != jmb) {
			nMenuHeight = jmb.getPreferredSize().height;
		}
		setSize(insets.left + insets.right + d.width,
				insets.top + insets.bottom + d.height + nMenuHeight);
	}

	void JButtonScreenCapture_actionPerformed(ActionEvent e) {
		if (videoTerminal1 != null)
		{
			// Get the systems clip board and store its contents
			Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringBuffer szTempString = new StringBuffer();

			// In history mode the history display buffer is copied; otherwise the visible rows are
			// copied. Each row is decoded with the platform default charset and ends with "\n".
			if (videoTerminal1.getHistoryMode() == true)
			{
				for (int i = 0; i < videoTerminal1.m_nHistoryDisplayBufferSize-1; i++)
				{
					szTempString.append(new StringBuffer().append(new String(videoTerminal1.m_abyHistoryDisplayBuffer[i])).append("\n").toString());
				}
			}
			else
			{
				// Store the display buffers contents
				// in the clip board
				for (int i = 0; i < videoTerminal1.m_nNumRows; i++)
				{
					szTempString.append(new StringBuffer().append(new String(videoTerminal1.m_abyTerminalBuffer[i])).append("\n").toString());
				}
			}
			StringSelection contents = new StringSelection(szTempString.toString());
			// A null owner means no notice is given when another program replaces the clipboard
			// contents.
			clip.setContents(contents, null);
		}
		else
		{
			Message.show(null, res.getString("IDS_Unable_to_capture"));
		}

		videoTerminal1.requestFocus();
	}

	void JButtonPrintScreen_actionPerformed(ActionEvent e) {

		// Printing runs on its own thread so the print dialog and the job do not block the event
		// thread. Focus goes back to the terminal at once, before printing ends.
		Thread t = new Thread(new Runnable() {

			public void run()
			{

		        PrinterJob printJob = PrinterJob.getPrinterJob();

				printJob.setPrintable(videoTerminal1);

				if (printJob.printDialog())
				{
					try {
						printJob.print();
					}
					catch (Exception pe)
					{
						com.valtarex.lib.debug.Trace.logError("JFrameTelnet.constructor()", "failed to execute print screen " + pe.getMessage());
					}
				}
			}
		}, "PrintThread");
		t.start();

		videoTerminal1.requestFocus();
	}

	void JButtonPasteScreen_actionPerformed(ActionEvent e) {
		Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();

        // A null result means the clipboard has no contents, so the method returns without
        // changing terminal state or focus.
        Transferable trans = clip.getContents(this);
        if (trans == null) {
			return;
		}
		try {
			// Only text content is accepted. Any other flavor, or failure to read, is reported to
			// the user and leaves the terminal's clipboard fields unchanged.
			String szContents = (String)trans.getTransferData(DataFlavor.stringFlavor);
			// Nothing is sent here. The bytes, in the platform default charset, are handed to the
			// terminal, and m_bClipBoard marks them as waiting.
			videoTerminal1.m_abyClipBoard = szContents.getBytes();
			videoTerminal1.m_bClipBoard = true;
		} catch (Exception ufe) {
			com.valtarex.lib.debug.Trace.logError("JFrameTelnet.constructor()", "Unsupported DataFlavor during Clipboard Paste");
			Message.show(null, res.getString("IDS_Unable_to_paste_from"));
		}

		videoTerminal1.requestFocus();

	}

	/**
	 * The menu item and the toggle button both route here. Each passes its own selected state.
	 */
	void JCheckBoxMenuItemHistory_actionPerformed(ActionEvent e) {
		performHistoryModeChange( JCheckBoxMenuItemHistory.isSelected() );
	}

	void JToggleButtonHistory_actionPerformed(ActionEvent e) {
		performHistoryModeChange( JToggleButtonHistory.isSelected() );
	}

	/**
	 * Shared path for entering or leaving history mode. History items are enabled first, then the
	 * terminal switches mode and takes focus, then the status text is updated.
	 */
	void performHistoryModeChange( boolean bInHistory )
	{
		enableHistoryItems( bInHistory );

		videoTerminal1.setHistoryMode( bInHistory );
		videoTerminal1.requestFocus();

		if ( bInHistory )
		{
			// While in history mode the status line shows how to return, replacing the connection
			// text until the mode is left.
			JLabelStatus.setText( res.getString("IDS_ESC_to_return_to") );
		}
		else
		{
			// Operating modes 0, 1 and 4 are plain connections; any other mode is over SSL
			if (m_nOperatingMode == 0 ||
			m_nOperatingMode == 1 ||
			m_nOperatingMode == 4 )
			{
				JLabelStatus.setText( res.getString("IDS_Connected") );
			}
			else
			{
				JLabelStatus.setText( res.getString("IDS_Connected_over_SSL") );
			}
		}

	}

}
