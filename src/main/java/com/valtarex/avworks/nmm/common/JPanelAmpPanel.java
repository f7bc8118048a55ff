package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.EventTrappingPanel;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.asmp.AsmpErrorStatus;

import java.awt.Container;
import java.awt.Cursor;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * AMP Panes are inherited forms to be displayed inside the main AMP frame.
 * 
 */
public class JPanelAmpPanel extends EventTrappingPanel implements InterfaceSnmpClient, InterfaceAmpPanel
{

    public static final String CNAME = "JPanelAmpPanel";

    /** Resource Manager **/
    static ResourceManager      res      = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    // Panel States
    public static final int     UNINITIALIZED = 101;
    public static final int     LOADING = 102;
    public static final int     READY = 103;
    public static final int     DESTROYED = 104;

    protected AmpController     m_acController;
    protected String            m_szHelpKey = "NO_HELP_AVAILABLE";
    protected String            m_szPanelKey;
    protected String            m_szTitle;
    protected String            m_szLabel;
    protected String            m_szDescription;
    protected int               m_nState;
    protected boolean           m_bIsModified;
    protected String            m_szLoggingContextLabel;

    /** Tracing context **/
    public static final String  TRACE_CONTEXT = "AVR AMP panel";

    /** Object to hold the default content pane **/
    protected Container         m_jpDefaultContentPane;

    /** Object to hold ref to the error panel */
    protected JPanel            m_jpErrorPanel;

    /** the error status to be used when m_jpErrorPanel is shown when panel is displayed **/
    protected int               m_nErrorStatus;

    /** the error label used with the generic error panel **/
    protected String            m_szErrorLabel;

    /** constants which have an easy-translation to their ASCII counterparts **/
    public static int           ASCII_NUL  = 0;
    public static int           ASCII_BEL  = 7;
    public static int           ASCII_BS   = 8;
    public static int           ASCII_HT   = 9;
    public static int           ASCII_LF   = 10;
    public static int           ASCII_VT   = 11;
    public static int           ASCII_FF   = 12;
    public static int           ASCII_CR   = 13;
    public static int           ASCII_SPACE = 32;
    public static int           ASCII_TILDE = 126;

    /** increasing static counter used to give each panel its own panel key **/
    protected static int        m_nNextPanelId = 1;

    /**
     * Default Constructor
     */
    public JPanelAmpPanel()
    {
        m_nState = UNINITIALIZED;
        // Each panel takes the next value of a shared static counter, so keys stay distinct within
        // one class loader; the increment is not synchronized, so panels built on different
        // threads at the same time could share a key.
        m_szPanelKey = "ds_amp_panel_" + m_nNextPanelId++;
        m_szTitle = "No title defined";
        m_szLabel = "No label defined";
        m_szDescription = "No description defined";

        // Keeps the original content pane so onSetActive can put it back after showErrorPane has
        // swapped in an error panel.
        m_jpDefaultContentPane = getContentPane();

        m_jpDefaultContentPane.setVisible(true);

        m_szLoggingContextLabel = TRACE_CONTEXT;
    }

    /**
     * Construct a new AmpPanel and initialize it.
     * 
     * @param controller The controller which created us.
     */
    public JPanelAmpPanel(AmpController controller, String szPanelLabel, String szPanelTitle,
                          String szPanelDescription, String szHelpKey)
    {
        m_nState = UNINITIALIZED;
        // Shares the same counter as the default constructor, so keys are unique across both kinds
        // of construction.
        m_szPanelKey = "ds_amp_panel_" + m_nNextPanelId++;

        m_jpDefaultContentPane = getContentPane();

        m_jpDefaultContentPane.setVisible(true);

        m_acController = controller;
        m_szLabel = szPanelLabel;

        m_szTitle = szPanelTitle;
        m_szDescription = szPanelDescription;
        m_szHelpKey = szHelpKey;

        // Reads m_szTitle, which is already assigned above, so this must stay after the title is
        // set or the label would end in "null".
        m_szLoggingContextLabel = "AVR AMP panel:" + getPanelTitle();
    }

    /**
     * called by onSetActive() when a panel is first displayed
     * 
     * @return boolean true if the panel was initialized without error
     */
    protected boolean initialize()
    {
        // derived classes should override this method with their specific
        // initialization code.
        return true;
    }

    /**
     * @return true if data in this control was modified
     */
    public boolean isModified()
    {
        return m_bIsModified;
    }

    /**
     * @return returns a ref to the mainframe object
     */
    public JFrame getParentFrame()
    {
        return m_acController.getMainFrame();
    }

    /**
     * 
     * @return String a unique string identifying this dialog, used by controller & checkboxes to
     *         enable tracking of panels by key
     * 
     */
    public String getPanelKey()
    {
        return m_szPanelKey;
    }

    /**
     * 
     * @return String descriptive label describing the panel in few words
     * 
     */
    public String getPanelLabel()
    {
        return m_szLabel;
    }

    /**
     * 
     * @return String descriptive title for the panel.
     * 
     */
    public String getPanelTitle()
    {
        return m_szTitle;
    }

    /**
     * 
     * @return String descriptive Text For the panel.
     * 
     */
    public String getPanelDescription()
    {
        return m_szDescription;
    }

    /**
     * Handle initialization.
     * 
     */
    public boolean onInit()
    {
        return true;
    }

    /**
     * Handle the panel becoming active.
     * 
     */
    public boolean onSetActive()
    {
        logInfo("onSetActive() was called.");

        // A non-null error panel means an error pane may have replaced the default pane; restoring
        // it first lets a retried initialize show its real content.
        if (m_jpErrorPanel != null)
        {
            setContentPane(m_jpDefaultContentPane);
        }
        
        setHelpButtonEnabled();

        // Only an UNINITIALIZED panel starts a load. LOADING and READY panels are left alone, so
        // repeated activation never starts a second initialize thread.
        if (m_nState == UNINITIALIZED)
        {
            // The state is set before the thread starts, so a second onSetActive that arrives
            // before the thread runs sees LOADING and does not start another load.
            m_nState = LOADING;

            ThreadedInitialize threadedInitialize = new ThreadedInitialize("AVR AMP Initialize - "
                                                                           + this.getPanelLabel());
            threadedInitialize.start();
        }
        return true;
    }

    /**
     * Handle the user hitting cancel.
     */
    public void onCancel()
    {
        logInfo("onCancel() was called.");
    }

    /**
     * Handle a call to get help.
     * 
     * @return szHelpId HelpID of this panel
     */
    public String getHelpID()
    {
        return m_szHelpKey;
    }

    /**
     * Handle the destroying of windows or resources.
     * 
     */
    public void onDestroy()
    {
        logInfo("onDestroy() was called.");
        m_nState = DESTROYED;
    }

    /**
     * Called to allow the panel to verify if it can go to another panel. By default, always return
     * false.
     * 
     * @return True to allow selected object to continue.
     */
    public boolean onKillActive()
    {
        logInfo("onKillActive() was called.");
        // Returning false by default means a derived panel that does not override this will veto
        // leaving the panel, if the controller honours the result.
        return false;
    }

    /**
     * Called by the controller on OK. This will apply changes to configuration and return true to
     * indicate that changes were applied.
     * 
     * @return True, changes applied. False, no changes or failure to apply changes.
     */
    public boolean onOK()
    {
        // The modified flag is cleared only on success, so a failed apply keeps the
        // unsaved-changes state.
        boolean bRetVal = applyValues();

        if (bRetVal)
        {
            m_bIsModified = false;
        }
        return bRetVal;
    }

    /**
     * Called by the controller on Apply. This will apply changes to configuration and return true
     * to indicate that changes were applied.
     * 
     * @return True, changes applied. False, no changes or failure to apply changes.
     */
    public boolean onApply()
    {
        // This matches onOK: m_bIsModified is cleared only when applyValues reports success.
        boolean bRetVal = applyValues();

        if (bRetVal)
        {
            m_bIsModified = false;
        }
        return bRetVal;
    }

    /**
     * This method will apply the panels contents. It should be implemented by derived panels;
     * this default implementation only tells the user that storing is not implemented.
     * 
     * @return boolean True if values were applied, false if an error occured.
     */
    protected boolean applyValues()
    {
        // Let the user know that this method hasn't been implemented.
        Message.show(this, "Storing of values has not been implemented for this panel.");
        // Returning false keeps m_bIsModified set in onOK and onApply for panels that do not
        // override this.
        return false;
    }

    /**
     * Get a string representation of the object.
     * 
     * @return The string representation of the object.
     */
    public String toString()
    {
        return this.getPanelLabel();
    }

    /**
     * Validate an ip address, rejecting empty, invalid and loopback addresses.
     * 
     * @param jtfToValidate Address to validate.
     * @param jlLabel
     * @param bZeroAllowed
     * @throws ExceptionInvalidArgument
     */
    public static void validateIpAddress(JTextField jtfToValidate, JLabel jlLabel,
                                         boolean bZeroAllowed) throws ExceptionInvalidArgument
    {
        String szAddr = jtfToValidate.getText().trim();
        // The field is rewritten only when trimming changed the text, which avoids a needless
        // document update.
        if (szAddr.length() != jtfToValidate.getText().length())
        {
            SafeTextFieldUpdate.setTextField(jtfToValidate, szAddr);
        }
        if (szAddr.length() == 0)
        {
            Object[] arr = { removeColon(jlLabel.getText()) };
            String szMessage = getResourceString(res, 
                                                 "JPanelAmpPanel_The_0_field_is_not", 
                                                 arr);
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szMessage);
        }

        // Empty input is checked first because it shares the same message key as a malformed
        // address.
        if (!IpAddress.isValid(szAddr))
        {
            Object[] arr = { removeColon(jlLabel.getText()) };
            String szMessage = getResourceString(res, 
                                                 "JPanelAmpPanel_The_0_field_is_not", 
                                                 arr);
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szMessage);
        }

        if (szAddr.startsWith("127."))
        {
            Object[] arr = { removeColon(jlLabel.getText()) };
            String szMessage = getResourceString(res, 
                                                 "JPanelAmpPanel_The_0_field_is_not1", 
                                                 arr);
            jtfToValidate.requestFocus();
            throw new ExceptionInvalidArgument(szMessage);
        }

        if (!bZeroAllowed)
        {
            IpAddress ipTest = new IpAddress(szAddr);
            if (ipTest.getString().equals("0.0.0.0"))
            {
                Object[] arr = { removeColon(jlLabel.getText()) };
                String szMessage = getResourceString(res, 
                                                     "JPanelAmpPanel_The_0_field_is_not2", 
                                                     arr);
                jtfToValidate.requestFocus();
                throw new ExceptionInvalidArgument(szMessage);
            }
        }

    }

    /**
     * Validate a standard IP address, anything except 0.0.0.0.
     * 
     * @param jtfToValidate Address to validate.
     * @param jlLabel
     * @throws ExceptionInvalidArgument
     */
    public static void validateIpAddress(JTextField jtfToValidate, JLabel jlLabel)
        throws ExceptionInvalidArgument
    {
        validateIpAddress(jtfToValidate, jlLabel, false);
    }

    /**
     * Validate a string's length.
     * 
     * @param jtfToValidate String to validate.
     * @param jlLabel associated label
     * @param nMinLen Minimum length for the string
     * @param nMaxLen Maximum length for the string
     * @throws ExceptionInvalidArgument
     */
    public static void validateString(JTextField jtfToValidate, JLabel jlLabel, int nMinLen,
                                      int nMaxLen, boolean bPrintable)
        throws ExceptionInvalidArgument
    {
        try
        {
            validateString(jtfToValidate.getText(), jlLabel.getText(), nMinLen, nMaxLen, bPrintable);
        }
        catch (ExceptionInvalidArgument e)
        {
            // Focus goes back to the offending field before the exception is rethrown, so the user
            // lands on the value to correct.
            jtfToValidate.requestFocus();
            throw e;
        }
    }

    /**
     * Validate a string's length.
     * 
     * @param szToValidate String to validate.
     * @param nMinLen Minimum length for the string
     * @param nMaxLen Maximum length for the string
     * @throws ExceptionInvalidArgument
     */
    public static void validateString(String szToValidate, String szLabel, int nMinLen,
                                      int nMaxLen, boolean bPrintable)
        throws ExceptionInvalidArgument
    {
        int nLen = szToValidate.length();
        // Both bounds are inclusive. With nMinLen 1 and nMaxLen 32, lengths 1 through 32 pass and
        // 0 or 33 fail.
        if (nLen < nMinLen || nLen > nMaxLen)
        {
            Object[] arr = { removeColon(szLabel), String.valueOf(nMinLen), String.valueOf(nMaxLen) };
            String szMessage = getResourceString(res, 
                                                 "JPanelAmpPanel_minmax_string_len0", 
                                                 arr);
            throw new ExceptionInvalidArgument(szMessage);
        }

        if (bPrintable)
        {
            // getBytes uses the platform default charset, and Java bytes are signed, so any byte
            // at 0x80 or above is negative. Those bytes slip past the "> ASCII_TILDE" test but
            // fall under "< ASCII_SPACE" and are rejected unless they equal an allowed control
            // value.
            byte[] abBytes = szToValidate.getBytes();
            for (int nIndex = 0; nIndex < abBytes.length; nIndex++)
            {
                // Since we are checking for printable, disallow
                // all values less than SPACE (except NUL, BEL, BS, HT, LF, VT, FF, CR),
                // and all values > ASCII_TILDE.
                if ((abBytes[nIndex] < ASCII_SPACE && abBytes[nIndex] != ASCII_NUL 
                        && abBytes[nIndex] != ASCII_BEL && abBytes[nIndex] != ASCII_BS
                        && abBytes[nIndex] != ASCII_HT && abBytes[nIndex] != ASCII_LF 
                        && abBytes[nIndex] != ASCII_VT && abBytes[nIndex] != ASCII_FF 
                        && abBytes[nIndex] != ASCII_CR)
                    || abBytes[nIndex] > ASCII_TILDE)
                {
                    // we don't allow chars like ESC, DEL, and so on.
                    // Only what is listed in the if() above is allowed.
                    Object[] arr = { removeColon(szLabel) };
                    String szMessage = getResourceString(res, 
                                                         "JPanelAmpPanel_printable_ascii", 
                                                         arr);
                    throw new ExceptionInvalidArgument(szMessage);
                }
            }
        }

        // else string is all OK - return to caller
    }

    /**
     * Validate a string's length.
     * 
     * @param jtfToValidate String to validate.
     * @param jlLabel associated label
     * @param nMinLen Minimum length for the string
     * @param nMaxLen Maximum length for the string
     * @throws ExceptionInvalidArgument
     */
    public static void validateString(JTextField jtfToValidate, JLabel jlLabel, int nMinLen,
                                      int nMaxLen) throws ExceptionInvalidArgument
    {
        JPanelAmpPanel.validateString(jtfToValidate, jlLabel, nMinLen, nMaxLen, false);
    }

    /**
     * Validate an integer value.
     * 
     * @param jtfToValidate Field to validate.
     */
    public static void validateInt(JTextField jtfToValidate, JLabel jlLabel, int nMinValue,
                                   int nMaxValue) throws ExceptionInvalidArgument
    {
        // Surrounding whitespace is ignored here, but unlike validateIpAddress the trimmed text is
        // not written back to the field.
        String szValue = jtfToValidate.getText().trim();
        int nValue;
        try
        {
            // Empty text, non-numeric text and values outside the int range all throw here and are
            // reported with the same message as an out-of-range value.
            nValue = Integer.parseInt(szValue);
        }
        catch (Exception e)
        {
            jtfToValidate.requestFocus();
            Object[] arr = { removeColon(jlLabel.getText()), 
                    String.valueOf(nMinValue), 
                    String.valueOf(nMaxValue) };
            String szMessage = getResourceString(res, 
                                                 "JPanelAmpPanel_Invald_number_entered", 
                                                 arr);

            throw new ExceptionInvalidArgument(szMessage);
        }

        // Both bounds are inclusive.
        if (nValue < nMinValue || nValue > nMaxValue)
        {
            jtfToValidate.requestFocus();
            Object[] arr = { removeColon(jlLabel.getText()), 
                    String.valueOf(nMinValue), 
                    String.valueOf(nMaxValue) };
            String szMessage = getResourceString(res, 
                                                 "JPanelAmpPanel_Invald_number_entered",
                                                 arr);

            throw new ExceptionInvalidArgument(szMessage);
        }
    }

    /**
     * Removes the trailing colon if it exists. Trims the returned string
     * 
     * @param szString
     * @return
     */
    public static String removeColon(String szString)
    {
        String szTemp = szString;
        if(szTemp != null && szTemp.length() > 0)
        {
            // Only one trailing colon is removed, and trimming happens after that, so for "Name :"
            // the result is "Name". For "Name: " the colon is not the last character, so the
            // result is "Name:".
            if(szTemp.charAt(szTemp.length() - 1) == ':')
                szTemp = szTemp.substring(0, szTemp.length() - 1);
            
            szTemp = szTemp.trim();
        }
                                
        // Null and empty input are returned unchanged.
        return szTemp;
    }

    /**
     * Sets the panels m_bIsModified status to that of the input, if and only if the panels current
     * state is READY.
     * 
     * @param isModified
     */
    public void setIsModified(boolean isModified)
    {
        // Changes are ignored while the panel is loading, so fields filled in by initialize do not
        // mark the panel dirty.
        if (m_nState == READY)
        {
            m_bIsModified = isModified;
            m_acController.setModified(m_bIsModified);
        }
    }

    public void logInfo(String szMessage)
    {
        Trace.logInfo(m_szLoggingContextLabel, szMessage);
    }

    public void logError(String szMessage)
    {
        Trace.logError(m_szLoggingContextLabel, szMessage);
    }

    public void logError(String szMessage, Exception e)
    {
        Trace.logError(m_szLoggingContextLabel, szMessage, e);
    }

    /**
     * Set whether the panel is busy or not.
     * <p>
     * When the UI is busy, apply the wait cursor and trap any user keyboard/mouse events.
     * </p>
     * 
     * @param busyState
     */
    public void setBusy(final boolean busyState)
    {
        // The update is deferred to the event dispatch thread, because callers such as the
        // initialize thread run off the EDT.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                if (busyState)
                {
                    enableEventTrapping();
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                else
                {
                    disableEventTrapping();
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        });
    }

    /**
     * used to let derived classes easily display a generic error message. Example 1: If access to
     * the server returns a permission-failed error when this panel is shown. Example 2: If the
     * initialize method fails.
     */
    public void showErrorPane()
    {
        if (m_nErrorStatus == AsmpErrorStatus.NOACCESS)
        {
            // The error panel is built fresh on each call, so the identity check below is always
            // true and the pane is always replaced.
            m_jpErrorPanel = new JPanelAccessDeniedMessage();
        }
        else
        {
            m_jpErrorPanel = new JPanelGenericErrorMessage();
        }

        if (getContentPane() != m_jpErrorPanel)
        {
            setContentPane(m_jpErrorPanel);
        }

        // Invalidating and then validating the main frame is needed for the swapped content pane
        // to lay out and show.
        this.invalidate();
        m_acController.getMainFrame().validate();

        // clear error status to make sure that on re-paint
        // we don't show this again.
        m_nErrorStatus = 0;
    }

    /**
     * Sets the content pane and updates the help button, so that the help button is disabled
     * while the error pane is showing.
     * 
     * @param contentPane
     */
    public void setContentPane(Container contentPane)
    {
        super.setContentPane(contentPane);
        setHelpButtonEnabled();
    }
    
    /**
     * used to dynamically enable or disable the help button, based on the state of the panel.
     */
    public void setHelpButtonEnabled()
    {
        // contentPane is the inherited field set by super.setContentPane. While the error panel is
        // shown, help is disabled.
        m_acController.getMainFrame().getHelpButton().setEnabled(contentPane != m_jpErrorPanel);
    }

    /** used to indicate which input field in panel had cursor placed when error occured **/
    public void setErrorFieldFocus(int nFieldID)
    {

    }

    /**
     * 
     * @return String nameplate of this classs's tracing context.
     */
    public String getTraceContext()
    {
        return JPanelAmpPanel.TRACE_CONTEXT;
    }

    /** called by the panel thread when the panel is first displayed **/
    class ThreadedInitialize extends Thread
    {
        ThreadedInitialize(String name)
        {
            super(name);
        }

        public void run()
        {
            try
            {
                m_acController.setBusy(true);
                // On failure the state returns to UNINITIALIZED, so the next onSetActive tries
                // initialization again.
                if (initialize())
                {
                    m_nState = READY;
                }
                else
                {
                    m_nState = UNINITIALIZED;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run()
                        {
                            showErrorPane();
                        }
                    });
                }
                // This is reached only when no exception is thrown; the catch block clears busy on
                // its own path.
                m_acController.setBusy(false);
            }
            catch (Throwable e)
            {
                // we do this to ensure that if there is an exception, that
                // the cursor is restored.
                m_nState = UNINITIALIZED;
                m_acController.setBusy(false);
                Trace.logError(getTraceContext(), "Unexpected exception:" + e.getMessage(), e);
            }
        }
    };

    public void setPanelState(int nState)
    {
        m_nState = nState;
    }

    /**
     * used to ensure that panels update views when entries are added, modified or deleted. Setting
     * the state to UNINITIALIZED will cause panel initialize method to be called when acive and
     * will cause data to be reloaded.
     */
    public void setReloadData()
    {

        // first check if panel is being viewed or not. If not, then set state
        // to UNINIT, else force this to occur now...
        if (this.isShowing())
        {
            // A visible panel reloads at once in a new thread unless a load is already running;
            // a hidden one is only marked UNINITIALIZED and reloads on its next activation.
            if (m_nState != LOADING)
            {
                m_nState = LOADING;
                ThreadedInitialize threadedInitialize = new ThreadedInitialize("AVR AMP Reload - "
                                                                               + this.getPanelLabel());
                threadedInitialize.start();
            }

        }
        else
        {
            m_nState = UNINITIALIZED;
        }

    }

    /**
     * Returns an expanded message string for the specified message id in the specified resource
     * manager. If there are no argument values, args can be null and the unformatted message is
     * returned.
     * 
     * @param manager the resource manager to provide access to message text.
     * @param styleId the resource id of the desired message style
     * @param args a list of values to substitute in the message format, or null.
     */
    public static String getResourceString(ResourceManager manager, String styleId, Object[] args)
    {
        String formatStyle = manager.getString(styleId);
        // With null args the raw pattern is returned, so quote characters in it are not processed
        // the way MessageFormat would process them.
        return args != null ? MessageFormat.format(formatStyle, args) : formatStyle;
    }

    /**
     * @return boolean true if panel's onApply(), onOK(), onRestore() or onDefaultSettings() calls
     *         cause any changes in appliance data, else false.
     */
    public boolean doesModifyAppliance()
    {
        return true;
    }

    /**
     * Get the controller associated with this panel.
     *
     * @return the controller associated with this panel.
     */
    public AmpController getController()
    {
        return m_acController;
    }
}
