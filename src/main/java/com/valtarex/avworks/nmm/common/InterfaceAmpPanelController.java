package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.asmp.AsmpErrorStatus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Abstract base class for AMP panel controllers.
 */
public abstract class InterfaceAmpPanelController extends PanelController
	implements InterfaceSnmpClient,InterfaceAmpPanel, InterfaceController
{
    public static final String CNAME = "InterfaceAmpPanelController";
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");
	/**
	 * Panel is created but has not begun initialization
	 */
	public static final int UNINITIALIZED = 101;
	/**
	 * Initialization has begun
	 */
	public static final int LOADING = 102;
	/**
	 * Initialization has completed successfully
	 */
	public static final int READY = 103;
	/**
	 * Panel is closed or unloaded
	 */
	public static final int DESTROYED = 104;

	public static final String TRACE_CONTEXT = "AMP Panel";

	
	public static int ASCII_NUL   = 0;      // Null
	public static int ASCII_BEL   = 7;      // Bell
	public static int ASCII_BS    = 8;      // Backspace
	public static int ASCII_HT    = 9;      // Horizontal Tab
	public static int ASCII_LF    = 10;     // Line Feed
	public static int ASCII_VT    = 11;     // Vert Tab
	public static int ASCII_FF    = 12;     // Form Feed
	public static int ASCII_CR    = 13;     // Carriage Return
	public static int ASCII_SPACE = 32;     // space
	public static int ASCII_TILDE = 126;    // Tilde
	
	
	
	/** 
	 * Counter used to build a unique key for each panel.
	 */
	protected static int m_nNextPanelId = 1;


	/**
	 * Flag to keep track of changes in screen
	 */
	protected boolean m_bIsModified;
	/** 
	 * keeps track of the state of the panel UNINITIALIZED, LOADING, READY and DESTROYED.
	 * @see #UNINITIALIZED
	 * @see #LOADING
	 * @see #READY
	 * @see #DESTROYED
	 */
	protected int m_nState = UNINITIALIZED;
	/**
	 * The last initializer thread started; no other one starts while it is alive.
	 */
	protected Thread m_tInitializer = null;
	/** 
	 * AMP Main Controller reference
	 */
	protected AmpController m_acAmpController;
	/**
	 * HELP key id use to retrieve correct help text from AMP Main controller
	 */
	protected String m_szHelpKey = "NO_HELP_AVAILABLE";
	/**
	 * Uniquely identifies the panel
	 */
	protected String m_szPanelKey = "amp_panel_"+(m_nNextPanelId++);
	/**
	 * Title of this AMP panel
	 */
	protected String m_szTitle = "No title defined";
	/**
	 * Tree label of this AMP panel
	 */
	protected String m_szLabel = "No label defined";
	/**
	 * Description of this AMP panel
	 */
	protected String m_szDescription = "No description defined";

	protected String m_szLoggingContextLabel;

	/**
	 * This is an error panel that will be used to replace the panel instance when appropriate.
	 */
	protected JPanel m_jpErrorPanel;
	/**
	 * This is either an error code or success indicator. <br>
	 * Use 0 to indicate no error. 
	 */
	protected int m_nErrorStatus;
	/**
	 * Identifies the name of the panel field that cause the exception where thrown.<br>
 	 * Used in conjunction with errorStatus to build the appropriate user message.
	 */
	protected String m_szErrorLabel;
	/**
	 * Built in JPanel that is used as main display by the Panel.
	 */
	protected JPanel m_jpContentPanel = new JPanel();
	/**
	 * Panel view.
	 */
	protected java.awt.Component m_view;
	
	/**
	 * Default constructor.
	 */
	public InterfaceAmpPanelController()
	{
		super(null, null);
	}

	/**
	 *  Base initialization that needs to be performed by all AMP panels<br>
	 *
	 *  Usually called and implemented by specialized AMP panel abstract classes.
	 * @param acAmpController AMP main controller reference
	 * @param szLabel String to be used for tree label of the AMP panel
	 * @param szTitle String to be used to display the title of the AMP panel
	 * @param szDescription String displayed as description of the AMP panel when panel is made current 
	 * @param szHelpKey Help key use to lookup AMP panel specific help in the HELP file
	 */

	public InterfaceAmpPanelController(AmpController acAmpController,
			String szLabel, String szTitle, String szDescription,
			String szHelpKey)
	{
		super(null, null); 
		m_acAmpController = acAmpController;
		m_szLabel = szLabel;
		m_szTitle = szTitle;
		m_szDescription = szDescription;
		m_szHelpKey = szHelpKey;
		m_szLoggingContextLabel = TRACE_CONTEXT+":"+getPanelTitle();
		m_jpContentPanel.setLayout(new BorderLayout());
		m_ampPanelController = this;
	}

	/**
	 * Resets the panel state to <code>UNINITIALIZED</code> and calls internal method initializeImpl.
	 * Failures are logged or reported to the user.
	 * <hr>
	 * @return true if initialization succeeded.
	 */

	protected boolean initialize()
	{
		try {
			setPanelState(UNINITIALIZED);
			return initializeImpl();
		}catch(ExceptionAsmpRequestFailed e)
		{
			// The error code is kept so that showErrorPane, run next by the initializer thread,
			// can choose the access-denied pane when it is 6.
			setErrorStatus(e.getErrorCode());
			logError(e.getMessage(),e);
		}catch(ExceptionInvalidArgument e)
		{
			// An empty message means the problem is already reported, so no dialog is shown.
			if (e.getMessage().length() != 0)
				Message.show(getAmpController().getMainFrame(), e.getMessage());
		}catch(Exception e)
		{
			getAmpController().showException(null,getTraceContext(),"",e);
		}
		return false;
	}

   protected abstract boolean initializeImpl()
		throws ExceptionAsmpRequestFailed, Exception;


	/**
	 * Identifies whether this AMP panel contains modified data.
	 *
	 * @return true if data has been modified.
	 */
	public boolean isModified()
	{
		return m_bIsModified;
	}

	/**
	 * Get the AMP Main frame
	 * @return main frame of the AMP controller
	 */
	public javax.swing.JFrame getParentFrame()
	{
		return m_acAmpController.getMainFrame();
	}
	/**
	 * Returns String that uniquely identifies this AMP Panel
	 *
	 * @return String Unique key that identifies so AMP panel
	 */
	public String getPanelKey()
	{
		return m_szPanelKey;
	}

	/**
	 * Returns label String reference for this AMP panel
	 *
	 * @return String with <config>label</config> value, which is displayed with this panels tree item reference
	 */
	public String getPanelLabel()
	{
		return m_szLabel;
	}

	/**
	 * Returns the Panels title String
	 *
	 * @return String with <config>title</config> value.
	 */
	public String getPanelTitle()
	{
		return m_szTitle;
	}

	/**
	 * Return the Panels description String
	 *
	 * @return String with <config>description</config> value. Description of this AMP panel.
	 */
	public String getPanelDescription()
	{
		return m_szDescription;
	}

	/**
	 * Return the Panels content pane;
	 *
	 * @return JPanel Content pane for this panel.
	 */
	public JPanel getContentPane()
	{
		return m_jpContentPanel;
	}

	/**
	 * @see com.valtarex.jwizard.common.PanelController#onInit()
	 */
	public boolean onInit()
	{
		return true;
	}
	/**
	 * Called before panel is made current.<br>
	 * Restores the panel view if an error pane was shown and starts a
	 * background initialization when the panel is still <code>UNINITIALIZED</code>.
	 * @return boolean true if panel has been successfully set to active
	 * @see com.valtarex.jwizard.common.PanelController#onSetActive()
	 */
	public boolean onSetActive() 
	{
		try {		
			// A previous failed load left the error pane in place of the view; the view goes back
			// first so a retry shows the real panel.
			if (m_jpErrorPanel != null) 
			{
				m_jpContentPanel.removeAll();
				m_jpContentPanel.add(getView());
				m_jpErrorPanel = null;
			}
		
			// Only an UNINITIALIZED panel starts loading, and not while an initializer is still
			// running: initialize() sets UNINITIALIZED again while it loads.
			if (m_nState == UNINITIALIZED && (m_tInitializer == null || !m_tInitializer.isAlive())) 
			{
				m_nState = LOADING;
				m_tInitializer = new ThreadedInitialize("AVR AMP Initialize - "  + getPanelLabel());
				m_tInitializer.start();
			}
			return true;
		}
		catch (Exception e) {
			Trace.logError(TRACE_CONTEXT,"Error in onSetActive method",e);
			return false;
		}
	}

	/**
	 * @see com.valtarex.jwizard.common.PanelController#onCancel()
	 */
	public void onCancel()
	{
		logInfo("onCancel() was called.");
	}

	/**
	 * Return String key value for the AMP panels help text
	 *
	 * @return String  helpKey value
	 */
	public String getHelpID()
	{
		return m_szHelpKey;
	}

	/**
	 * @see com.valtarex.jwizard.common.PanelController#onDestroy()
	 */
	public void onDestroy()
	{
		logInfo("onDestroy() was called.");
		m_nState = DESTROYED;
	}

   /**
     * Called just before user leaves the panel.  Validates entered data
     * when the panel is <code>READY</code>.
     *
     * @return the negation of validateInputFields(), true if validation
     * threw an exception, false if the panel is not ready.
     */
   	public boolean onKillActive() 
    {
    	// Validation runs only once loading has finished; otherwise the fields hold no data yet
    	// and leaving is allowed.
    	if (m_nState == READY)
    	{
    		try 
    		{
				// Returns true to keep the user on the panel when validation fails, the reverse of
				// validateInputFields.
				return !validateInputFields();
			}
			catch (ExceptionInvalidArgument e) 
			{
				Message.show(		
					getView(),
					e.getMessage());
				return true;
			}
			catch (Exception e) 
			{
				getAmpController().showException(
					null,
					getTraceContext(),
					"",
					e);
				return true;
			}
    	}
    	return false;
    }

	/**
	 * Applies the values and clears the modified flag on success.
	 * @return true if values were successfully applied
	 */
	public boolean onOK()
	{
		boolean bApplied = applyValues();
		if ( bApplied )
			m_bIsModified = false;
		return bApplied;
	}

	/**
	 * @see com.valtarex.jwizard.common.PanelController#onApply()
	 */
	public boolean onApply()
	{
		boolean bApplied = applyValues();
		if ( bApplied )
			m_bIsModified = false;
		return bApplied;
	}

	protected abstract boolean applyValuesImpl() throws Exception;

    protected abstract boolean validateInputFields()
        throws ExceptionInvalidArgument;
        
	/**
	 * Helper method for <link applyValues>onApply</link> and <link applyValues>onOK</link>
	 * @return True if values were successfully saved.
	 */
	protected boolean applyValues()
	{
		try
		{
			return applyValuesImpl();
		}catch(BadFieldValueException e){
			if (e.getCause() instanceof ExceptionSnmpRequestFailed )
			{
				ExceptionSnmpRequestFailed es = (ExceptionSnmpRequestFailed)e.getCause();
				setErrorStatus(es.getErrorCode());
				logError(es.getMessage(),es);
			}
			// The label is cleared first so that a label left by an earlier error cannot appear;
			// setErrorFieldFocus may set it again.
			setErrorFieldLabel(null);
			setErrorFieldFocus(e.getBadFieldId());
			String szMsg;
			if (getErrorFieldLabel() != null)
				szMsg = getResource("InterfaceAmpPanelController_Apply_Failed",new String[] {getErrorFieldLabel()});
			else
				szMsg = getResource("InterfaceAmpPanelController_SNMP_Apply_Failed");
        
			// The caret is moved only for an index of at least 1 that lies inside the text,
			// because setCaretPosition rejects positions past the end.
			if ( (e.getComponent() instanceof JTextField) &&
				(e.getLocationIndex() > 0))
			{
				int nLocationIndex = e.getLocationIndex();
				JTextField tf = (JTextField)e.getComponent();
				if (nLocationIndex < tf.getText().length()) 
					tf.setCaretPosition(nLocationIndex);
			}
			// This assumes the exception always has a cause; a BadFieldValueException without one
			// fails here with a NullPointerException.
			Message.show(getAmpController().getMainFrame(), szMsg+" "+e.getCause().getMessage());
		}catch(ExceptionAsmpRequestFailed e)
		{
			setErrorStatus(e.getErrorCode());
			logError(e.getMessage(),e);
			String szMsg = getResource("InterfaceAmpPanelController_SNMP_Apply_Failed");
			Message.show(getAmpController().getMainFrame(), szMsg+" "+e.getMessage());
		}catch(ExceptionInvalidArgument e)
		{
			if (e.getMessage().length() != 0)
				Message.show(getAmpController().getMainFrame(), e.getMessage());
		}catch(Exception e)
		{
			getAmpController().showException(null,getTraceContext(),"",e);
		}
		return false;
	}
	/**
	 * Returns label String reference for this AMP panel
	 *
	 * @return String of <config>label</config> value.
	 */
	public String toString()
	{
		return getPanelLabel();
	}

	/**
	 * Helper method that throws an ExceptionInvalidArgument when <code>textField</code> does not
	 * form a valid IP address.  The <code>label</code> will be used to reference the string field
	 * that is causing the failure.
	 *
	 * @param textField JTextField object containing String representing a potential IP address.
	 * @param label	Text label to be built as part of the exception message in case of and error.
	 * @param allowZeroAddress If true will not throw exception when address is all zeroes.
	 * @exception com.valtarex.lib.exceptions.ExceptionInvalidArgument Throws when IP address requirements are not met.
	 */
	public static void validateIpAddress(JTextField textField, JLabel label, boolean allowZeroAddress)
		throws ExceptionInvalidArgument
	{
		String szIpAddress = textField.getText().trim();
		if (szIpAddress.length() == 0)
		{
			String[] e = {removeColon(label.getText())} ;
			String szErrorMsg = getResourceString(res,"InterfaceAmpPanelController_The_0_field_is_not",e);
			textField.requestFocus();
			throw new ExceptionInvalidArgument(szErrorMsg);
		}
	
		if (!IpAddress.isValid(szIpAddress))
		{
			String[] e = {removeColon(label.getText())} ;
			String szErrorMsg = getResourceString(res,"InterfaceAmpPanelController_The_0_field_is_not",e);
			textField.requestFocus();
			throw new ExceptionInvalidArgument(szErrorMsg);
		}
			
		// Any address in the 127.x.x.x loopback range is rejected, even when allowZeroAddress is
		// true.
		if (szIpAddress.startsWith("127."))
		{
			String[] e = {removeColon(label.getText())} ;
			String szErrorMsg = getResourceString(res,"InterfaceAmpPanelController_The_0_field_is_not1",e);
			textField.requestFocus();
			throw new ExceptionInvalidArgument(szErrorMsg);
		}
	
		// The address is parsed and turned back into a string before the comparison, so the check
		// depends on the form IpAddress produces, not on what was typed.
		if (!allowZeroAddress && new IpAddress(szIpAddress).getString().equals("0.0.0.0"))
		{
			String[] e = {removeColon(label.getText())} ;
			String szErrorMsg = getResourceString(res,"InterfaceAmpPanelController_The_0_field_is_not2",e);
			textField.requestFocus();
			throw new ExceptionInvalidArgument(szErrorMsg);
	
		}
	}
	
	/**
	 * Helper method that throws an ExceptionInvalidArgument when <code>textField</code> does not
	 * form a valid IP address.  The <code>label</code> will be used to reference the string field
	 * that is causing the failure.
	 *
	 * @param textField JTextField object containing String representing a potential IP address.
	 * @param label	Text label to be built as part of the exception message in case of and error.
	 * @exception com.valtarex.lib.exceptions.ExceptionInvalidArgument Throws when IP address requirements are not met.
	 * @see com.valtarex.avworks.nmm.common.InterfaceAmpPanelController#validateIpAddress(JTextField,JLabel,boolean)
	 */
	public static void validateIpAddress(JTextField textField, JLabel label)
		throws  ExceptionInvalidArgument
	{
			validateIpAddress(textField,label, false);
	}
	
	/**
	 * Helper method that throws and ExceptionInvalidArgument when the String length of
	 * <code>textField</code> is bigger than <code>maxLength</code> or smaller than
	 * <code>minLength</code>, or when it contains non printable characters.
	 * The <code>label</code> will be used to reference the string field
	 * that is causing the failure.
	 * @param textField JTextField reference containing <code>String</code>
	 * @param label JLabel reference to the field being validated. Used to build the
	 * exception description's text if there is an error.
	 * @param printableAsciiOnly boolean. If true the string bytes will be checked to ensure that only
	 * characters in the range 32 to 126 or the control characters NUL, BEL, BS, HT, LF, VT, FF and CR are present.
	 * @param minLength int indicating min allowed input length
	 * @param maxLength int indicating max allowed input length
	 * @exception com.valtarex.lib.exceptions.ExceptionInvalidArgument
	 */
	public static void validateString(JTextField textField, JLabel label,
		int minLength, int maxLength,boolean printableAsciiOnly)
		throws ExceptionInvalidArgument
	{
		// The length is measured before any trimming, so leading and trailing blanks count toward
		// minLength and maxLength.
		String szString = textField.getText();		
		final int iLength = szString.length();
		if (iLength < minLength|| iLength > maxLength )
		{
			Object[]  e = {removeColon(label.getText()),String.valueOf(minLength),String.valueOf(maxLength) };
			String szErrorMsg = getResourceString(res,
				"InterfaceAmpPanelController_minmax_string_len0",e);
			
			textField.requestFocus();
			throw new ExceptionInvalidArgument(szErrorMsg);
		}
		
		if (printableAsciiOnly)
		{
			// getBytes uses the platform default charset, and Java bytes are signed: every byte of
			// a non-ASCII character is negative, so it fails the below-32 test and is rejected.
			byte abString[] = szString.getBytes();
			for (int i = 0; i < abString.length;i++)
			{
				if ( (abString[i] < ASCII_SPACE && abString[i] != ASCII_NUL  && abString[i] != ASCII_BEL
					&& abString[i] != ASCII_BS  && abString[i] != ASCII_HT && abString[i] != ASCII_LF
					&& abString[i] != ASCII_VT && abString[i] != ASCII_FF && abString[i] != ASCII_CR )
					|| abString[i] > ASCII_TILDE)
				{
					Object[]  e = {removeColon(label.getText())};
					String szErrorMsg = getResourceString(res,
						"InterfaceAmpPanelController_printable_ascii",e);
					textField.requestFocus();
					throw new ExceptionInvalidArgument(szErrorMsg);
				}
			}
		}
	}

	/**
	 * Helper method that throws and ExceptionInvalidArgument when the String length of
	 * <code>textField</code> is bigger than <code>maxLength</code> or smaller than
	 * <code>minLength</code>.
	 * The <code>label</code> will be used to reference the string field
	 * that is causing the failure.
	 * @param textField JTextField reference containing <code>String</code>
	 * @param label JLabel reference to the field being validated. Used to build the
	 * exception description's text if there is an error.
	 * @param minLength int indicating min allowed input length
	 * @param maxLength int indicating max allowed input length
	 * @exception com.valtarex.lib.exceptions.ExceptionInvalidArgument
	 */
	public static void validateString(JTextField textField, JLabel label,
		int minLength, int maxLength)
		throws ExceptionInvalidArgument
	{
		
			validateString(textField,label,minLength,maxLength, false);
	}
	
	/**
	 * Strips any ending colon character from the string parameter
	 * @param szText label text
	 * @return String after removing the ending colon from the parameter.
	 */
	public static String removeColon(String szText)
	{
		String szLabel = szText;
		// Only one trailing colon is removed; "Name::" becomes "Name:", and null or "" comes back
		// unchanged.
		if (szText != null &&
			szText.length() > 0 &&
			szText.charAt(szText.length()-1) == ':')
		{
			szLabel = szText.substring(0,szText.length()-1);
		}
		return szLabel;
	} 

	/**
	 * Convenience method to let the AMP base panel know that the panel data set is modified.<br>
	 *
	 */
	public void setIsModified(boolean bIsModified)
	{
		this.m_bIsModified = bIsModified;
		// Only a change to true is passed to the main controller; clearing the flag here leaves
		// the controller's modified state as it is.
		if (bIsModified)
			m_acAmpController.setModified(m_bIsModified);
	}
	
	/**
	 * Logs an information message to java logging utility.
	 * @param message String Content of information is reported
	 */
	public void logInfo(String message)
	{
		Trace.logInfo(m_szLoggingContextLabel,message);
	}
	/**
	 * Used to report errors, to the java logger using <code>DEFSEVERITY_ERROR</code>
	 * @param message Error message string
	 * @see com.valtarex.lib.debug.Trace
	 */
	public void logError(String message)
	{
		Trace.logError(m_szLoggingContextLabel,message);
	}
	
	/**
	 * Used to report errors to the java logger using <code>DEFSEVERITY_ERROR</code>
	 * @param message Error message string
	 * @param e Exception containing error detail and stacktrace to be reported.
	 * @see com.valtarex.lib.debug.Trace
	 */
	public void logError(String message, Exception e)
	{
		Trace.logError(m_szLoggingContextLabel,message,e);
	}

	/**
	 * If <code>busyState</code> is <code>true</code> the content panel shows a wait
	 * cursor, otherwise the default cursor.
	 */
	public void setBusy(final boolean busyState)
	{
		// The cursor change is queued on the Swing event thread, because callers include the
		// initializer thread.
		SwingUtilities.invokeLater(
			new Runnable() 
			{
				public void run() 
				{
					if (busyState)
						m_jpContentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					else
						m_jpContentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}
		);
	}

	/**
	 * Attempt to switch the main panel contents from the AMP panel shown to show
	 * an error message pane. This will allow a predetermined error message to be
	 * displayed when the underlying AMP panel could not be correctly displayed.
	 */
	public void showErrorPane()
	{
		if (m_nErrorStatus == AsmpErrorStatus.NOACCESS)
		{
			// An access-denied status selects the access-denied pane, which also disables the main
			// frame's help button.
			m_jpErrorPanel = new JPanelAccessDeniedMessage();
			m_acAmpController.getMainFrame().getHelpButton().setEnabled(false);
		}
		else
			m_jpErrorPanel = new JPanelGenericErrorMessage();
		m_jpContentPanel.removeAll();
		m_jpContentPanel.add(m_jpErrorPanel,BorderLayout.CENTER);
		m_jpContentPanel.invalidate();
		m_acAmpController.getMainFrame().validate();		
		// The status is reset after use so that a later generic failure does not show the
		// access-denied pane.
		m_nErrorStatus = 0;
	}

	/**
	 * If nField has an assigned component that is deemed visible and has "focus" enabled.
	 * Will place the cursor on that component.
	 * @param nField integer indicating which component should be given focus
	*/
	abstract public void setErrorFieldFocus(int nField);

	/**
	 * Sets the focus of the <code>obj</code> to the instantiated JComponent.<br>
	 *
	 * Component gets focus only if it is visible
	 * @param obj Object representing which component should be given focus
	 */
	abstract protected String setErrorFieldFocus(Object obj);

	/**
	 * Getter for the Trace Context name;
	 * @return String is assigned to Trace context to log events for this panel.
	 */
	public String getTraceContext()
	{
		return TRACE_CONTEXT;
	}

	public void setPanelState(int nState)
	{
		m_nState = nState;
	}

	public int getPanelState()
	{
		return m_nState;
	}

	/**
	 * The data is reloaded at once while the panel is on screen, unless a load is still running;
	 * a hidden panel drops to UNINITIALIZED so the next onSetActive loads it.
	 */
	public void setReloadData() 
	{
		if (m_jpContentPanel.isShowing()) 
		{
			if (m_tInitializer == null || !m_tInitializer.isAlive())
			{
				m_nState = LOADING;
				m_tInitializer = new ThreadedInitialize("AMP Reload - " + getPanelLabel());
				m_tInitializer.start();
			}
		}
		else
			m_nState = UNINITIALIZED;
	}

	/**
	 * Returns "" and logs when the bundle is null or the key is missing; args are applied with
	 * MessageFormat only when they are not null.
	 */
	public static String getResourceString(ResourceManager res,String key, Object[] args)
	{
		String szMsg = "";
		if (res != null)
		{
			try
			{
				szMsg = res.getString(key);
				if (args != null)
					szMsg = MessageFormat.format(szMsg,args);
			}catch(MissingResourceException e)
			{
				Trace.logError("AMP Panel:getResourceString","Resource string for key: "+key
					+" not found in given ResourceBundle: "+res+".");
			}
		}
		else
			Trace.logError("AMP Panel:getResourceString","The given ResourceBundle is null.");
		return szMsg;
	}

	public boolean doesModifyAppliance()
	{
		return true;
	}

	public AmpController getAmpController()
	{
		return m_acAmpController;
	}

	public ImageIcon loadImageIcon(String szResourceName, Class resourceClass)
	{
		URL url = resourceClass.getResource(szResourceName);
		return url == null ? null : new ImageIcon(url);
	}
	
	public void setVisible(boolean visible)
	{
		try
		{
			getView().setVisible(visible);
		}
		catch(Exception e)
		{
			throw new RuntimeException("Exception in call to AMP panels setVisible method",e);
		}
	}

	/**
	 * Used to identify error codes. When set this is also used to decide what message should
	 * be used to report the error.
	 * @param nErrorStatus error code, 0 for no error
	 */
	public void setErrorStatus(int nErrorStatus)
	{
		m_nErrorStatus = nErrorStatus;
	}

	/**
	 * Used to set the label for the component that was last associated with an error.
	 * @param szErrorLabel label of the component
	 */
	public void setErrorFieldLabel(String szErrorLabel)
	{
		m_szErrorLabel = szErrorLabel;
	}

	/**
	 * Return the Label associated with the last error reported.
	 * @return label of the component, or null
	 */
	public String getErrorFieldLabel()
	{
		return m_szErrorLabel;
	}

	public void reload()
	{
		// Unlike setReloadData, this runs initialize on the calling thread, and only when the
		// panel is showing.
		if (m_nState != UNINITIALIZED) 
		{
			setPanelState(UNINITIALIZED);
			if (getView().isShowing())
				setPanelState(initialize() ? READY : UNINITIALIZED);
		}
	}

	public String getResource(String szId)
	{
		return m_acAmpController.getResource(szId);
	}

	
	/**
	 * args are ignored, so placeholders in the resource text are not filled in.
	 */
	public String getResource(String szId, String[] args )
	{
		return m_acAmpController.getResource(szId);
	}
	
	public void initializeView(){}
	
	/**
	 * The view is created lazily on first use; createView is expected to set m_view.
	 */
	public Component getView()
	{
		if(m_view == null)
		{
			createView();
		}
		return m_view;
	}

	/**
	 * Thread that runs the panel initialization, updates the panel state and
	 * shows the error pane when initialization fails.
	 */
	class ThreadedInitialize extends Thread
	{
		ThreadedInitialize(String szThreadName)
		{
			super(szThreadName);
		}

		/**
		 * On any Throwable the state falls back to UNINITIALIZED and the busy flag is cleared, so
		 * the next activation can try again.
		 */
		public void run()
		{
			try
			{
				m_acAmpController.setBusy(true);
				if (initialize())
				{
					m_nState = READY;
				}
				else 
				{
					// A failed load returns the state to UNINITIALIZED, so the next onSetActive
					// retries.
					m_nState = UNINITIALIZED;
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							showErrorPane();
						}
					});
				}
				m_acAmpController.setBusy(false);
				
			}
			catch (Throwable t)
			{
				m_nState = UNINITIALIZED;
				m_acAmpController.setBusy(false);
				Trace.logError(getTraceContext(),"Unexpected exception:"+t.getMessage(),t);
			}
		}
	}
}
