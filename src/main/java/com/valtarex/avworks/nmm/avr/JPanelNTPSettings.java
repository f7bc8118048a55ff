/*
 * Reads, edits and writes a device's NTP settings through AvrSnmpHelper requests: an enable flag,
 * an update interval, primary and secondary server addresses, and a live status label for each
 * server. The constructor only builds the layout, with the main panel hidden. initialize later
 * loads the values with the listeners detached, then attaches them and starts a ThreadPollData
 * that calls updateStatus every 15 seconds. onSetActive and onKillActive resume and suspend that
 * polling, and onKillActive keeps the user on the panel while validation fails. applyValues
 * validates, writes the control values and then each server address row, waits briefly and
 * refreshes the status labels.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Displays and executes the SNMP actions associated with the NTP panel on the settings tab under
 * the global folder
 */
public class JPanelNTPSettings extends JPanelAmpPanel
{
    /** The classname for use with ResourceManager */
    public static final String CNAME = "JPanelNTPSettings";

    /** The ResourceManager to use */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /** The control listeners */
    private DocumentListener m_docListener = null;
    /**
     * Like m_docListener, these stay null until addEventListeners runs; removeEventListeners sets
     * them back to null, so a detach is skipped when nothing is attached.
     */
    private KeyListener m_keyListener = null;
    private ItemListener m_itemListener = null;

    /** MIB enumerated key */
    private static final Integer DISABLED = new Integer(1);

    /** MIB enumerated key */
    private static final Integer ENABLED = new Integer(2);

    /** Primary Server MIB object index */
    private static final String PRIMARY = "1";

    /** Secondary Server MIB object index */
    private static final String SECONDARY = "2";

    /** The polling thread */
    private ThreadPollData m_threadPollData;

    /** Flag to prevent repeat message boxes from being displayed */
    private boolean m_bNoRecentErrors = false;

    /** minimum wait time for slow hardware */
    private static final int APPLY_DELAY = 500;

    /**
     * Enumerated NTP server status values from the SNMP server table.
     */
    private final Integer NTP_NOT_ATTEMPTED = new Integer(1);
    /**
     * setStatusField compares the status integer with this value to decide whether to append the
     * server's error text to the label.
     */
    private final Integer NTP_FAILED = new Integer(4);

    /** the layouts and controls */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Its state drives enablePanel and decides which OIDs applyValues writes; the other input
     * controls are greyed out while it is clear.
     */
    JCheckBox m_cbNtpEnabled = new JCheckBox();
    JPanel m_jpMainPanel = new JPanel();
    JLabel m_jlNtpServer = new JLabel();
    JTextFieldIPAddress m_jtfPrimaryServer = new JTextFieldIPAddress();
    JLabel m_jlPrimaryStatus = new JLabel();
    JTextFieldIPAddress m_jtfSecondaryServer = new JTextFieldIPAddress();
    JLabel m_jlSecondaryStatus = new JLabel();
    JLabel m_jlUpdate = new JLabel();
    JTextFieldValtarex m_jtfUpdate = new JTextFieldValtarex();
    JLabel m_jlFiller = new JLabel();

    /**
     * Constructor
     * 
     * @param controller the AMP controller
     */
    public JPanelNTPSettings(AmpController controller) throws ExceptionConstructorFailed
    {
        // The base class receives the short title, a "Global - NTP" style heading, a description
        // and a help topic key, all taken from the resource bundle except the help key.
        super(controller, res.getString("JPanelNTPSettings_NTP"),
            res.getString("JPanelNTPSettings_Global") + " - "
                + res.getString("JPanelNTPSettings_NTP"),
            res.getString("JPanelNTPSettings_Specify_NTP"), "IDH_SETTINGS_TAB_GLOBAL_NTP");

        // turn off visibility while we initiate
        m_jpMainPanel.setVisible(false);

        // Any layout or setup failure is logged, then rethrown as ExceptionConstructorFailed
        // carrying only the original message, so the caller gets no partially built panel.
        try
        {
            jbInit();
            // The update field gets a two-character document filter. Together with the digit-only
            // key listener and the 0..99 check in validateInputFields, this keeps the interval at
            // one or two digits.
            m_jtfPrimaryServer.setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED);
            ((AbstractDocument) m_jtfUpdate.getDocument()).setDocumentFilter(new LimitedSizeFilter(
                2));
        }
        catch (Exception e)
        {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * initialize the labels and set positions
     */
    void jbInit() throws Exception
    {
        // Builds a grid on the inner panel. Row 0 holds the checkbox; row 1 the server label,
        // primary field and primary status; row 2 the secondary field and status in columns 1 and
        // 2 with no label; row 3 the update label and field. The larger left inset on the labels
        // (35 against 10) indents them under the checkbox.
        this.setLayout(gridBagLayout1);
        m_jpMainPanel.setLayout(gridBagLayout2);

        m_jlNtpServer.setText(res.getString("JPanelNTPSettings_NTP_"));
        m_jlUpdate.setText(res.getString("JPanelNTPSettings_Update_"));
        m_cbNtpEnabled.setText(res.getString("JPanelNTPSettings_Enable_NTP"));
        m_jtfPrimaryServer.setColumns(12);
        m_jtfPrimaryServer.setName(res.getString("JPanelNTPSettings_Primary"));
        m_jtfSecondaryServer.setColumns(12);
        m_jtfSecondaryServer.setName(res.getString("JPanelNTPSettings_Secondary"));
        m_jtfUpdate.setColumns(4);

        // add the panel to our panel
        m_jpMainPanel.add(m_cbNtpEnabled, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        // The primary and secondary fields sit in column 1 and their status labels in column 2, so
        // each status label lines up beside the address it reports on.
        m_jpMainPanel.add(m_jlNtpServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
        m_jpMainPanel.add(m_jtfPrimaryServer, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        m_jpMainPanel.add(m_jlPrimaryStatus, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        m_jpMainPanel.add(m_jtfSecondaryServer, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        m_jpMainPanel.add(m_jlSecondaryStatus, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0));
        m_jpMainPanel.add(m_jlUpdate, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 35, 5, 5), 0, 0));
        m_jpMainPanel.add(m_jtfUpdate, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        // add our panel to the main panel
        this.add(m_jpMainPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // fill in horizontally to prevent panel from stretching
        this.add(m_jlFiller, new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * When we leave the panel, verify all input was okay, then turn off polling.
     */
    public boolean onKillActive()
    {
        // Returning true keeps the user on this panel and returning false lets them leave. A panel
        // that never reached READY always allows leaving, and it never touches the poll thread,
        // which may not exist yet.
        logInfo("onKillActive() was called.");

        // don't do anything if we were never initialized
        if (m_nState != READY)
        {
            return false;
        }

        try
        {
            // Polling is suspended only after validation passes. A refused leave therefore keeps
            // the status labels refreshing while the user corrects the input.
            if (!validateInputFields())
            {
                // don't close
                return true;
            }

            // stop polling
            Trace.logInfo("AVR AMP panel", "Suspending polling thread");
            m_threadPollData.suspendThread();
        }
        catch (ExceptionInvalidArgument e)
        {
            // An ExceptionInvalidArgument thrown by validateInputFields, for example an update
            // interval outside 0..99, is shown as its message and keeps the panel open. Any other
            // exception goes to the controller's exception display and also keeps the panel open.
            Message.show(this, e.getMessage());
            return true;
        }
        catch (Exception e)
        {
            m_acController.showException(null, getTraceContext(), "", e);
            return true;
        }
        return false;
    }

    /**
     * activate the panel and resume polling
     */
    public boolean onSetActive()
    {
        // The base class runs first, and polling resumes only in READY state, because only a
        // successful initialize creates m_threadPollData.
        super.onSetActive();

        if (m_nState == READY)
        {
            Trace.logInfo("AVR AMP panel", "Resuming polling thread");
            // The suspend flag is cleared before the interrupt. Interrupting breaks any sleep or
            // wait the thread is blocked in, so its next performTask already sees the flag
            // cleared.
            m_threadPollData.resumeThread();
            m_threadPollData.interrupt();
        }

        return true;
    }

    /**
     * stop the polling
     */
    public void onDestroy()
    {
        // Setting DESTROYED unconditionally makes later onKillActive and onSetActive calls fail
        // their READY checks and do nothing.
        logInfo("onDestroy() was called.");

        // The thread is stopped only in state READY, but the state is set to DESTROYED in every case.
        if (m_nState == READY)
        {
            Trace.logInfo("AVR AMP panel", "Stopping polling thread");
            m_threadPollData.stopThread();
        }
        m_nState = DESTROYED;
    }

    /**
     * initialize the check box and text fields
     */
    protected boolean initialize()
    {
        // remove any event listeners
        removeEventListeners();

        // only show panel for admins
        m_jpMainPanel.setVisible(m_acController.getAppliance().isUserApplianceAdmin());

        // First read: the control value (compared with ENABLED; any other integer, including
        // DISABLED, leaves the box unchecked) and the update interval, shown as text. The
        // listeners were removed above, so these setText and setSelected calls do not mark the
        // panel modified.
        try
        {
            Object[] oids = new Object[] { "valtarex.ds.dsManagement.dsNtp.dsNtpControl.0",
                "valtarex.ds.dsManagement.dsNtp.dsNtpUpdateInterval.0" };
            InterfaceValueObject[] values = AvrSnmpHelper.getValues(m_acController
                .getAsmpConnection(), oids);

            m_cbNtpEnabled.setSelected(values[0].getInteger().equals(ENABLED));
            m_jtfUpdate.setText(values[1].toString());

            logInfo("Setting values to " + values);
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // ASMP failures record the device error code in m_nErrorStatus before returning false.
            // Other failures are only logged, and in both cases no listeners are attached and no
            // poll thread starts.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }

        try
        {
            Object[] oids = new Object[] { "valtarex.ds.dsManagement.dsNtp.dsNtpServerTable."
                + "dsNtpServerTableEntry.dsNtpServerTableAddress" };

            InterfaceValueObject[][] table = AvrSnmpHelper.getTableValues(m_acController
                .getAsmpConnection(), oids);

            m_jtfPrimaryServer.setText(displayIPAddress(table[0][0].toString()));

            // row 0 holds the primary server, row 1 the secondary server
            m_jtfSecondaryServer.setText(displayIPAddress(table[1][0].toString()));

            // Enablement is set from the checkbox state just loaded, before the item listener
            // exists, so this does not mark the panel modified.
            enablePanel(m_cbNtpEnabled.isSelected());

            // now that initialized add the listeners.
            addEventListeners();
            Trace.logInfo("AVR AMP panel",
                "initialize: Creating and starting data polling thread.");
            // A new poll thread is created and started on every successful initialize; it starts
            // unsuspended, so status polling begins at once.
            m_threadPollData = new ThreadPollData();
            m_threadPollData.start();
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * apply the changes to the console server
     */
    protected boolean applyValues()
    {

        // values is created here because both branches below append to it; oids is assigned in
        // each branch and reused later for the address writes.
        List oids;
        List values = new ArrayList();
        String index;

        try
        {
            // A false result from validation returns false with no request sent. An
            // ExceptionInvalidArgument thrown from it is caught below, logged and also returns
            // false, but shows no message from this method.
            if (validateInputFields())
            {
                try
                {
                    // When enabled, control=ENABLED and the interval go out in one set call. new
                    // Integer on the trimmed text throws NumberFormatException for non-digit text,
                    // which the final catch reports as an internal failure. When disabled, only
                    // control=DISABLED is written, and the stored interval and addresses are left
                    // as they are.
                    if (m_cbNtpEnabled.isSelected())
                    {
                        oids = new ArrayList();
                        oids.add("valtarex.ds.dsManagement.dsNtp.dsNtpControl.0");
                        values.add(ENABLED);
                        oids.add("valtarex.ds.dsManagement.dsNtp.dsNtpUpdateInterval.0");
                        values.add(new Integer(m_jtfUpdate.getText().trim()));
                    }
                    else
                    {
                        oids = new ArrayList();
                        oids.add("valtarex.ds.dsManagement.dsNtp.dsNtpControl.0");
                        values.add(DISABLED);
                    }
                    AvrSnmpHelper.set(m_acController.getAsmpConnection(), oids.toArray(), values
                        .toArray());

                    // Disabling ends here: after the delay and a status refresh the panel is
                    // marked unmodified, and the server address fields are not written.
                    if (!m_cbNtpEnabled.isSelected())
                    {
                        // Give the system a moment to catch up before reading the status.
                        Thread.currentThread().sleep(APPLY_DELAY);
                        updateStatus();
                        setIsModified(false);
                        return true;
                    }
                }
                catch (ExceptionSnmpRequestFailed e)
                {
                    logError(e.getMessage(), e);
                    m_nErrorStatus = e.getErrorCode();

                    String szMessage;

                    // An error index of 2 points at the second OID of the set call, the update
                    // interval, which exists only in the enabled branch. That case names the
                    // update field in the message and focuses it; any other index gets a generic
                    // message.
                    if (e.getErrorIndex() == 2) // update interval index
                    {
                        m_szErrorLabel = m_jlUpdate.getText();
                        m_jtfUpdate.requestFocusInWindow();
                        szMessage = getResourceString(res, "JPanelNTPSettings_NTP_Apply_Failed",
                            new String[] { m_szErrorLabel }) + " " + e.getMessage();
                    }
                    else
                    {
                        szMessage = res.getString("JPanelNTPSettings_Generic_Apply_Failed");
                    }

                    // show error message
                    Message.show(this, szMessage);
                    return false;
                }

                try
                {
                    index = PRIMARY;
                    oids = Arrays
                        .asList(new Object[] { "valtarex.ds.dsManagement.dsNtp.dsNtpServerTable."
                            + "dsNtpServerTableEntry.dsNtpServerTableAddress" });
                    values = Arrays.asList(new Object[] { readIPAddress(m_jtfPrimaryServer) });

                    AvrSnmpHelper
                        .set(m_acController.getAsmpConnection(), oids.toArray(), values
                            .toArray(), index);
                    index = SECONDARY;
                }
                catch (ExceptionSnmpRequestFailed e)
                {
                    // A failed primary write stops the apply before the secondary is attempted,
                    // names the primary field in the message and focuses it; the panel stays
                    // modified.
                    logError(e.getMessage(), e);
                    m_nErrorStatus = e.getErrorCode();
                    m_szErrorLabel = res.getString("JPanelNTPSettings_Primary");
                    m_jtfPrimaryServer.requestFocus();
                    String[] sAtts = new String[] { m_szErrorLabel };
                    String szMessage = getResourceString(res,
                        "JPanelNTPSettings_NTP_Apply_Failed", sAtts);
                    // show error message
                    Message.show(this, szMessage + " " + e.getMessage());
                    return false;
                }

                try
                {
                    // The same oids list from the primary write (the address column) is reused
                    // with the secondary row index, so only the value changes between the two
                    // calls.
                    index = SECONDARY;
                    values = Arrays.asList(new Object[] { readIPAddress(m_jtfSecondaryServer) });

                    AvrSnmpHelper.set(m_acController.getAsmpConnection(), oids.toArray(), values
                        .toArray(), index);
                }
                catch (ExceptionSnmpRequestFailed e)
                {
                    logError(e.getMessage(), e);
                    m_nErrorStatus = e.getErrorCode();
                    m_szErrorLabel = res.getString("JPanelNTPSettings_Secondary");
                    m_jtfSecondaryServer.requestFocus();
                    String[] sAtts = new String[] { m_szErrorLabel };
                    String szMessage = getResourceString(res,
                        "JPanelNTPSettings_NTP_Apply_Failed", sAtts);
                    // show error message
                    Message.show(this, szMessage + " " + e.getMessage());
                    return false;
                }
            }
            else
            {
                return false;
            }

            // Give the system a moment to catch up before reading the status.
            Thread.currentThread().sleep(APPLY_DELAY);
            updateStatus();
            setIsModified(false);
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // ASMP failures show a message with the device error text and keep the error code. The
            // catch order matters: ExceptionSnmpRequestFailed is handled inside, and the later
            // catches run only for exceptions not caught earlier.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            String szMessage = res.getString("JPanelNTPSettings_NTP_Apply_Failed");
            // show error message
            Message.show(this, szMessage + " " + e.getMessage());
            return false;
        }
        catch (ExceptionRequestFailed e)
        {
            logError(e.getMessage(), e);
            // tell the user a failure occurred
            Message.show(this, res.getString("JPanelNTPSettings_Req_Failed_internal"));
            return false;
        }
        catch (ExceptionInvalidArgument e)
        {
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            // tell the user a failure occurred
            Message.show(this, res.getString("JPanelNTPSettings_Req_Failed_internal"));
            return false;
        }
        return true;
    }

    private boolean validateInputFields() throws ExceptionInvalidArgument
    {
        if (m_cbNtpEnabled.isSelected())
        {
            // The 0..99 bounds match the two-character limit of the update field.
            validateInt(m_jtfUpdate, m_jlUpdate, 0, 99);
            if (!m_jtfPrimaryServer.isDataValid() || !m_jtfSecondaryServer.isDataValid())
            {
                return false;
            }
            if (readIPAddress(m_jtfPrimaryServer).equals(readIPAddress(m_jtfSecondaryServer)))
            {
                m_jtfSecondaryServer.requestFocusInWindow();
                Message.show(this, res.getString("JPanelNTPSettings_Duplicate_Value_Error"));
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the IP address and populates blank with zeroes
     * 
     * @param jField The text field to access
     * @return String The IP address, or 0.0.0.0 when blank
     */

    private String readIPAddress(JTextFieldValtarex jField)
    {
        String szValue = jField.getText().trim();
        if (szValue.length() > 0)
            return szValue;
        else
            return "0.0.0.0";
    }

    /**
     * Displays the IP address, showing 0.0.0.0 as blank
     * 
     * @param szValue The value to display
     * @return String The IP address to display
     */

    private String displayIPAddress(String szValue)
    {
        if (szValue.equals("0.0.0.0"))
            return "";
        else
            return szValue;
    }

    /** add the event listeners */
    private void addEventListeners()
    {
        // New listener instances are made on each call. removeEventListeners must run first, as
        // initialize does, or a second set would be attached alongside the first.
        m_docListener = new DocumentListener()
        {
            // Attribute-only changes do not count as edits. Inserts and removals in either address
            // document mark the panel modified.
            public void changedUpdate(DocumentEvent event)
            {
            }

            public void insertUpdate(DocumentEvent event)
            {
                setIsModified(true);
            }

            public void removeUpdate(DocumentEvent event)
            {
                setIsModified(true);
            }
        };

        m_keyListener = new KeyAdapter()
        {
            public void keyTyped(KeyEvent event)
            {
                char c = event.getKeyChar();
                // Only digits and backspace reach the update field; every other character is
                // consumed before it reaches the document. Example: typing "a" changes nothing,
                // while "7" is inserted and marks the panel modified.
                if ((c == KeyEvent.VK_BACK_SPACE) || ((c >= '0') && (c <= '9')))
                {
                    setIsModified(true);
                }
                else
                {
                    event.consume();
                }
            }
        };

        m_itemListener = new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                // Checking or clearing the box toggles the dependent controls at once and counts
                // as an edit.
                enablePanel(e.getStateChange() == ItemEvent.SELECTED);
                setIsModified(true);
            }
        };

        this.m_jtfPrimaryServer.getDocument().addDocumentListener(m_docListener);
        this.m_jtfSecondaryServer.getDocument().addDocumentListener(m_docListener);
        this.m_jtfUpdate.addKeyListener(m_keyListener);
        this.m_cbNtpEnabled.addItemListener(m_itemListener);
    }

    /**
     * set all the panel items to enable
     * 
     * @param bEnable - value to set all items to
     */
    private void enablePanel(boolean bEnable)
    {
        // The checkbox itself is not included, so the user can always turn NTP back on.
        this.m_jlNtpServer.setEnabled(bEnable);
        this.m_jtfPrimaryServer.setEnabled(bEnable);
        this.m_jtfSecondaryServer.setEnabled(bEnable);
        this.m_jlUpdate.setEnabled(bEnable);
        this.m_jtfUpdate.setEnabled(bEnable);
        this.m_jlPrimaryStatus.setEnabled(bEnable);
        this.m_jlSecondaryStatus.setEnabled(bEnable);
    }

    /***************************************************************************************************************************************************************
     * Remove the event listeners. Description: When initiating the panel and setting items, unset these temporarily. Remember to reset these before
     * allowing user to modify items.
     */
    private void removeEventListeners()
    {
        // Each listener is detached from the exact components it was attached to, then nulled, so
        // repeated calls are harmless.
        if (this.m_docListener != null)
        {
            this.m_jtfPrimaryServer.getDocument().removeDocumentListener(m_docListener);
            this.m_jtfSecondaryServer.getDocument().removeDocumentListener(m_docListener);
            m_docListener = null;
        }
        if (this.m_keyListener != null)
        {
            this.m_jtfUpdate.removeKeyListener(m_keyListener);
            m_keyListener = null;
        }
        if (this.m_itemListener != null)
        {
            this.m_cbNtpEnabled.removeItemListener(m_itemListener);
            m_itemListener = null;
        }
    }

    /**
     * Set the error field focus.
     * 
     * @param oids - Object array containing single set oids.
     * @param nErrorIndex - array index that caused a snmp failure.
     */
    private void setErrorFieldFocus(Object[] oids, int nErrorIndex)
    {
        // Indexes outside 0..oids.length-1 leave m_szErrorLabel unchanged. Inside that range, only
        // the update-interval OID maps to a field to focus; any other OID clears the label and
        // logs the index.
        if ((nErrorIndex > -1) && (nErrorIndex < oids.length))
        {
            // only a known MIB value gets a field focus; any other index is logged.
            if (oids[nErrorIndex].equals("valtarex.ds.dsManagement.dsNtp.dsNtpUpdateInterval.0"))
            {
                m_szErrorLabel = m_jlUpdate.getText();
                m_jtfUpdate.requestFocusInWindow();
            }
            else
            {
                m_szErrorLabel = null;
                logError("Unknown error index=" + nErrorIndex);
            }
            // now make the error label friendly before we
            // put it in a pop-up message box.
            m_szErrorLabel = removeColon(m_szErrorLabel);
        }
    }

    /**
     * Get the latest status and update the labels.
     */
    private void updateStatus()
    {
        // Runs both on the poll thread and after applyValues. The table comes back indexed
        // [row][column]: row 0 is the primary and row 1 the secondary, column 0 is status and
        // column 1 is error text.
        try
        {
            Object[] oids = new Object[] {
                "valtarex.ds.dsManagement.dsNtp.dsNtpServerTable.dsNtpServerTableEntry."
                    + "dsNtpServerTableStatus",
                "valtarex.ds.dsManagement.dsNtp.dsNtpServerTable.dsNtpServerTableEntry."
                    + "dsNtpServerTableError" };
            InterfaceValueObject[][] status = AvrSnmpHelper.getTableValues(m_acController
                .getAsmpConnection(), oids);
            logInfo("Primary Status is " + status[0][0] + ":" + status[0][1]);
            logInfo("Secondary Status is " + status[1][0] + ":" + status[1][1]);

            // if there is no setting for secondary, mark it as not attempted.
            if (this.m_jtfSecondaryServer.getText().equalsIgnoreCase(""))
            {
                // The secondary's status is replaced by NTP_NOT_ATTEMPTED when its field is empty,
                // so any status the device reports for an unset secondary is not shown.
                status[1][0].setValue(new NameValue("", NTP_NOT_ATTEMPTED));
            }

            setStatusField(m_jlPrimaryStatus, status[0]);
            setStatusField(m_jlSecondaryStatus, status[1]);

            // A success re-arms the error dialog. The flag starts false, so a failure before the
            // first success is only handled quietly.
            m_bNoRecentErrors = true;

        }
        catch (ExceptionAsmpRequestFailed e)
        {
            // ASMP failures record the error code and log it, but never show a dialog and leave
            // m_bNoRecentErrors unchanged.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return;
        }
        catch (Exception e)
        {
            // Only the first failure after a success shows a dialog, and the flag then stays false
            // until a later success. Without this, a device that stays unreachable would raise a
            // dialog every 15 seconds.
            if (m_bNoRecentErrors)
            {
                m_bNoRecentErrors = false;

                Trace.logError(getTraceContext(), e.getMessage(), e);

                String szResourceKey = "JPanelNTPSettings_Unable_to_update_ntp_status";
                String szMessage = res.getString(szResourceKey) + " " + e.getMessage();

                m_acController.showException(null, null, null,
                    new ExceptionRequestFailed(szMessage, e));
            }
            return;
        }
    }

    /**
     * Set the text for the status field (Primary/Secondary). Since this is done in a stand alone
     * thread we must allow Swing thread to paint the label.
     */
    private void setStatusField(final JLabel status, InterfaceValueObject[] nameValue)
        throws Exception
    {

        // The text is computed on the calling thread and only the label update is posted to the
        // Swing event thread. A status equal to NTP_FAILED gets ": " plus column 1's error text
        // appended; any other status shows its text alone.
        final Integer intVal = nameValue[0].getInteger();
        final String statusDesc = nameValue[0].toString();
        final String errorDesc = intVal.equals(NTP_FAILED) ? ": " + nameValue[1].toString() : "";

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                status.setText(statusDesc + errorDesc);
            }
        });
    }

    /**
     * Inner class to handle polling
     */
    class ThreadPollData extends ThreadContinuous
    {
        /** poll interval of 15 seconds */
        private static final int POLL_INTERVAL = 15;

        /** thread suspension flag. */
        private boolean m_bThreadSuspended = false;

        /** The status and error values */
        private Map m_mStatus = new HashMap();
        private Map m_mError = new HashMap();

        /** default constructor */
        ThreadPollData()
        {
            // POLL_INTERVAL is in seconds, so 15 * 1000 = 15000 is passed to ThreadContinuous,
            // with "CCM NTP Poll" as the thread name.
            super("CCM NTP Poll", POLL_INTERVAL * 1000);
        }

        /**
         * performTask() - the polling task. If the thread is not suspended then update the status
         * fields.
         */
        protected void performTask()
        {
            // Suspension does not stop the thread. Each task run still happens, but it skips the
            // status request until resumeThread clears the flag.
            if (!m_bThreadSuspended)
            {
                JPanelNTPSettings.this.updateStatus();
            }
        }

        /**
         * Suspend polling while the user is not on this panel.
         */
        public void suspendThread()
        {
            Trace.logInfo("AVR AMP panel", "ThreadPollData: thread suspended.");
            // Called from onKillActive after validation succeeds; onDestroy uses stopThread
            // instead to end polling.
            m_bThreadSuspended = true;
        }

        /** method to resume this thread */
        public void resumeThread()
        {
            Trace.logInfo("AVR AMP panel", "ThreadPollData: thread resumed.");
            m_bThreadSuspended = false;
        }

    }

    /**
     * Limit the update count field
     */
    private class LimitedSizeFilter extends DocumentFilter
    {
        /**
         * The maximum document length in characters; the constructor passes 2 for the update
         * field.
         */
        int maxChars;

        public LimitedSizeFilter(int maxChars)
        {
            this.maxChars = maxChars;
        }

        public void insertString(FilterBypass fp, int offset, String string, AttributeSet aset)
            throws BadLocationException
        {
            // Inserts are routed through replace with a length of 0, so both paths apply the same
            // size check.
            replace(fp, offset, 0, string, aset);
        }

        public void replace(FilterBypass fp, int offset, int length, String text, AttributeSet aset)
            throws BadLocationException
        {
            // The resulting length is the current length minus the replaced characters plus the
            // new text. Example: with "12" present, replacing a selected "2" with "5" gives
            // 2-1+1=2, which is allowed; typing a third digit gives 2-0+1=3, which throws and
            // leaves the document unchanged.
            if ((fp.getDocument().getLength() - length + text.length()) <= maxChars)
            {
                fp.replace(offset, length, text, aset);
            }
            else
            {
                throw new BadLocationException(
                    "Replacing the new characters would have exceeded the "
                        + "maximum size of document", offset);
            }
        }
    }
}
