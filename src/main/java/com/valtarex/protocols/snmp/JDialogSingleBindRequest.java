/*
 * Provides a dialog that sends one SNMP Get, GetNext or Set for a single variable binding, either
 * once or repeatedly, and counts the passes and fails. A button handler checks the OID and value
 * in request() and loads them into the single shared m_request. It then starts a
 * SingleRequestPollThread, which sends that request through whichever SNMP, ASMP or AIDP session
 * the session info selects. The thread writes the returned name, value and syntax back into the
 * same widgets and updates the counters. The thread disables the inputs while it runs, and its
 * cleanup re-enables them and clears m_threadBkgndPoll, which Cancel checks to choose between
 * stopping the run and hiding the dialog.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

//-----------------------------------------------------------------------------
//  Class:  JDialogSingleBindRequest
//
// Description:
//  Dialog that issues SNMP Get, GetNext and Set requests for a single
// variable binding, either once or repeatedly, and shows the pass and
// fail counts of the requests.
//
//-----------------------------------------------------------------------------
public class JDialogSingleBindRequest extends JDialogCentered {
    JPanel        panelComponents     = new JPanel();
    JComboBox     jComboBoxObject     = new JComboBox();
    JComboBox     jComboBoxAsnType    = new JComboBox();
    JTextArea     jTextAreaValue      = new JTextArea();
    JTextField    jTextFieldPass      = new JTextField();
    JTextField    jTextFieldFail      = new JTextField();
    JLabel        jLabelObject        = new JLabel();
    JLabel        jLabelPass          = new JLabel();
    JLabel        jLabelFail          = new JLabel();
    JLabel        jLabelAsnType       = new JLabel();
    TitledBorder  titledBorder1;
    JLabel        jLabelValue         = new JLabel();
    GridBagLayout gridBagLayout1      = new GridBagLayout();
    JPanel        jPanelButtons       = new JPanel();
    JButton       jButtonGetOne       = new JButton();
    JButton       jButtonGetMulti     = new JButton();
    JButton       jButtonGetNext      = new JButton();
    JButton       jButtonSetOne       = new JButton();
    JButton       jButtonSetMulti     = new JButton();
    GridBagLayout gridBagLayout3      = new GridBagLayout();
    JButton       jButtonCancel       = new JButton();

    /**
     * Only the handle that matches m_sessioninfo's session type is used by performTask; the other
     * two may stay null.
     */
    ThreadSnmpService m_snmp             = null;
    ThreadAsmpSession m_AsmpSession      = null;
    SnmpSessionInfo   m_sessioninfo      = null;
    AidpSession       m_AidpSession      = null;
    /**
     * Non-null only while a poll run is active: request() sets it and the thread's cleanup() sets
     * it back to null, so Cancel reads it to decide whether to stop a run or hide.
     */
    SingleRequestPollThread    m_threadBkgndPoll;

    /**
     * When present, this shared model is both the OID combo's model and the store that request()
     * prepends to and writes out.
     */
    private DefaultComboBoxModelStringStore m_OidHistory = null;
    /**
     * Reset to zero by each new poll thread's constructor and incremented by performTask, so the
     * counts cover only the current run.
     */
    private int m_nFail = 0;
    private int m_nPass = 0;

    /**
     * One request object is reused for every button press: request() replaces its binding list and
     * type, and the thread reads the agent's reply back from this same object.
     */
    SnmpRequest m_request = null;

    /**
     * Only this constructor fills in the session handles and builds m_request, so request() and
     * the poll thread need an instance made through it; sessioninfo must be non-null because it is
     * read right away.
     */
    public JDialogSingleBindRequest(Frame owner, ThreadSnmpService snmp, ThreadAsmpSession asmpSession, AidpSession AidpSession, SnmpSessionInfo sessioninfo, DefaultComboBoxModelStringStore OidHistory) {
        this(owner, "Single Bind Request", true, OidHistory);
        m_snmp = snmp;
        m_AsmpSession = asmpSession;
        m_AidpSession = AidpSession;
        m_sessioninfo = sessioninfo;
        // 160 = GetRequest PDU type
        m_request = new SnmpRequest(null, m_sessioninfo.getAddress(), m_sessioninfo.getCommunityPassword(), AsnObject.SNMP_PDU_GET, m_sessioninfo.getTimeout(), m_sessioninfo.getRetries());
    }

    public JDialogSingleBindRequest(Frame owner, String title, boolean modal, DefaultComboBoxModelStringStore OidHistory) {
        super(owner, title, modal);
        // Store a reference to the history
        m_OidHistory = OidHistory;

        // jbInit has to run after m_OidHistory is assigned, because it installs that model on the
        // OID combo only when it is non-null.
        try {
            jbInit();
            pack();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * With no history model, the OID combo keeps its own model and request() stores no history.
     */
    public JDialogSingleBindRequest() {
        this(null, "", false, null);
    }

    /**
     * Builds the layout and wires each button to its handler; the ASN type items are added last
     * and their order is what the index switches elsewhere depend on.
     */
    void jbInit() throws Exception {
        titledBorder1 = new TitledBorder("");
        panelComponents.setLayout(gridBagLayout1);
        jTextAreaValue.setBorder(null);
        jTextAreaValue.setLineWrap(true);
        jLabelObject.setText("Object Identifier (OID):");
        jLabelPass.setText("Pass:");
        jLabelFail.setText("Fail:");
        jLabelAsnType.setText("ASN Type:");
        titledBorder1.setTitle("Value");
        jLabelValue.setText("Value:");
        jButtonGetOne.setText("Get (1)");
        jButtonGetOne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonGetOne_actionPerformed(e);
            }
        });
        jButtonGetMulti.setText("Get (n)");
        jButtonGetMulti.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonGetMulti_actionPerformed(e);
            }
        });
        jButtonGetNext.setText("GetNext");
        jButtonGetNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonGetNext_actionPerformed(e);
            }
        });
        jButtonSetOne.setText("Set (1)");
        jButtonSetOne.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSetOne_actionPerformed(e);
            }
        });
        jButtonSetMulti.setText("Set (n)");
        jButtonSetMulti.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSetMulti_actionPerformed(e);
            }
        });
        jPanelButtons.setLayout(gridBagLayout3);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        // Editable so a new OID can be typed as well as picked from the history.
        jComboBoxObject.setEditable(true);
        if (m_OidHistory != null)
            jComboBoxObject.setModel(m_OidHistory);
        jTextFieldPass.setEditable(false);
        jTextFieldFail.setEditable(false);
        panelComponents.add(jLabelPass, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
        panelComponents.add(jTextFieldPass, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 120, 3));
        // The value area is the only cell with a vertical weight of 1.0, so any extra height the
        // dialog gets goes to it.
        panelComponents.add(jTextAreaValue, new GridBagConstraints(0, 5, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 79));
        panelComponents.add(jLabelValue, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        panelComponents.add(jTextFieldFail, new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 12, 0), 120, 3));
        panelComponents.add(jLabelFail, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
        panelComponents.add(jComboBoxAsnType, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 200, 3));
        panelComponents.add(jLabelObject, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        panelComponents.add(jLabelAsnType, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 0), 0, 0));
        panelComponents.add(jComboBoxObject, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, 0), 0, 3));
        // The command buttons sit in their own column on the right, with the form panel filling
        // the centre.
        getContentPane().add(jPanelButtons, BorderLayout.EAST);
        jPanelButtons.add(jButtonGetOne, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        jPanelButtons.add(jButtonGetMulti, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        jPanelButtons.add(jButtonGetNext, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        jPanelButtons.add(jButtonSetOne, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        jPanelButtons.add(jButtonSetMulti, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(12, 12, 0, 12), 0, 0));
        // A vertical weight of 0.5 with a NORTH anchor keeps Cancel just below Set (n) and leaves
        // the spare space under it.
        jPanelButtons.add(jButtonCancel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));
        getContentPane().add(panelComponents, BorderLayout.CENTER);

        // NOTE: the combo indices are mapped to ASN syntax values in request() and performTask()
        jComboBoxAsnType.addItem("ASN_NULL");
        jComboBoxAsnType.addItem("ASN_INTEGER32");
        jComboBoxAsnType.addItem("ASN_OCTETSTRING");
        jComboBoxAsnType.addItem("ASN_OBJECTIDENTIFIER");
        jComboBoxAsnType.addItem("ASN_COUNTER32");
        jComboBoxAsnType.addItem("ASN_IPADDRESS");
        jComboBoxAsnType.addItem("ASN_GAUGE32");
        jComboBoxAsnType.addItem("ASN_TIMETICKS");
        // ASN_OPAQUE is index 8, which has no case in request(), so a Set with it selected reaches
        // the default branch and shows the invalid type message.
        jComboBoxAsnType.addItem("ASN_OPAQUE");
    }

    // Request types: 160 = Get, 161 = GetNext, 163 = Set
    void jButtonGetOne_actionPerformed(ActionEvent e) {
        // A repeat count of 1 sends exactly one request: performTask counts 1 down to 0 and stops
        // the thread.
        request(AsnObject.SNMP_PDU_GET, 1, 0);
    }

    void jButtonGetNext_actionPerformed(ActionEvent e) {
        request(AsnObject.SNMP_PDU_GETNEXT, 1, 0);
    }

    /**
     * Opens the modal repeat settings dialog and starts nothing unless OK was pressed; setVisible
     * blocks until that dialog closes.
     */
    void jButtonGetMulti_actionPerformed(ActionEvent e) {
        JDialogSnmpRepeatSettings myDialog = new JDialogSnmpRepeatSettings((JFrame)this.getParent(), "Enter Repeat Settings", true);

        // Get the user response
        myDialog.setVisible(true);

        // If they pressed OK, then start the request
        if (myDialog.okPressed()) {
            // Repeat forever becomes a count of 0, which performTask never decrements, so the run
            // only ends through Cancel.
            if (myDialog.m_bRepeatForever) {
                request(AsnObject.SNMP_PDU_GET, 0, myDialog.m_nRepeatDelay);
            }
            else {
                request(AsnObject.SNMP_PDU_GET, myDialog.m_nRepeatCount, myDialog.m_nRepeatDelay);
            }
        }
    }

    void jButtonSetOne_actionPerformed(ActionEvent e) {
        request(AsnObject.SNMP_PDU_SET, 1, 0);
    }

    /**
     * Same flow as Get (n) but with the Set type, so the value typed in the text area is sent on
     * every repetition.
     */
    void jButtonSetMulti_actionPerformed(ActionEvent e) {
        JDialogSnmpRepeatSettings myDialog = new JDialogSnmpRepeatSettings((JFrame)this.getParent(), "Enter Repeat Settings", true);

        // Get the user response
        myDialog.setVisible(true);

        // If they pressed OK, then start the request
        if (myDialog.okPressed()) {
            if (myDialog.m_bRepeatForever) {
                request(AsnObject.SNMP_PDU_SET, 0, myDialog.m_nRepeatDelay);
            }
            else {
                request(AsnObject.SNMP_PDU_SET, myDialog.m_nRepeatCount, myDialog.m_nRepeatDelay);
            }
        }
    }

    /**
     * The same button hides the idle dialog or ends an active run; after cleanup() clears the
     * thread field, the next press hides.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        // If there is no background thread running, hide the window
        // otherwise, stop the next round of requests
        if (m_threadBkgndPoll == null) {
            this.hide();
        }
        else {
            // Locks on the thread object itself while asking it to stop.
            synchronized (m_threadBkgndPoll) {
                m_threadBkgndPoll.stopThread();
            }
        }
    }

    // Function used internally by the above request functions, so that they
    // don't have to duplicate common code
    void request(int requestType, int repeatCount, int repeatDelay) {
        // Checks the OID and value, loads them into m_request and starts the poll thread; on any
        // invalid input it shows a message and returns before a thread is created, so the inputs
        // stay enabled.
        VarBind myVarbind = null;
        String  strOid;

        // For reads the text area is output only, so it is cleared first and the result replaces
        // it; for Set its text is the value that gets sent, so it is left as is.
        if ((requestType == AsnObject.SNMP_PDU_GET) || (requestType == AsnObject.SNMP_PDU_GETNEXT)) {
            this.jTextAreaValue.setText("");
        }

        // Grab the combo information
        strOid = (String)jComboBoxObject.getSelectedItem();

        // Check the OID length for validity
        if (strOid == null || strOid.length() == 0) {
            // A null or empty selection is rejected before any VarBind is built.
            Message.show(this.getParent(), "The Object Name entered is invalid");

            // Return without doing anything
            return;
        }

        // Convert the OID to a VarBind
        try {
            // Any exception from parsing the OID text counts as an invalid name, and nothing is
            // sent.
            myVarbind = new VarBind(strOid);
        }
        catch (Exception e) {
            Message.show(this.getParent(), "The Object Name entered is invalid");
            return;
        }

        // Check to see if we're doing Get/GetNext or Set
        if ((requestType == AsnObject.SNMP_PDU_GET) || (requestType == AsnObject.SNMP_PDU_GETNEXT)) {
            // set it to null type
            myVarbind.setNullValue();
        }
        else {
            try {
                // The selected index is mapped back to an ASN syntax using the order the items
                // were added in jbInit, for example index 5 maps to ASN_IPADDRESS; the same text
                // is parsed under that syntax.
                switch (this.jComboBoxAsnType.getSelectedIndex()) {
                case 0: // ASN_NULL
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_NULL);
                    break;
                case 1: // ASN_INTEGER32
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_INTEGER32);
                    break;
                case 2: // ASN_OCTETSTRING
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_OCTETSTRING);
                    break;
                case 3: // ASN_OBJECTIDENTIFIER
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_OBJECTIDENTIFIER);
                    break;
                case 4: // ASN_COUNTER32
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_COUNTER32);
                    break;
                case 5: // ASN_IPADDRESS
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_IPADDRESS);
                    break;
                case 6: // ASN_GAUGE32
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_GAUGE32);
                    break;
                case 7: // ASN_TIMETICKS
                    myVarbind.setStringValue(this.jTextAreaValue.getText(), AsnObject.ASN_TIMETICKS);
                    break;
                // Index 8 (ASN_OPAQUE) and -1 (no selection) both end up here.
                default:
                    Message.show(this.getParent(), "Please select a valid ASN Object Type");
                    return;
                }
            }
            catch (Exception e) {
                // Any failure to parse the text under the chosen syntax aborts the Set with this
                // message.
                Message.show(this.getParent(), "Please enter a valid value for the\nASN.1 type selected");
                return;
            }
        }

        // Store the varbind in the request
        VarBindList myVbList = new VarBindList();
        // The new list holds exactly one binding, which is the size performTask expects in the
        // reply.
        myVbList.addVarBind(myVarbind);
        // The shared request is changed before the thread is built, so the thread sends this
        // binding and this type.
        m_request.setNewVarBindList(myVbList);
        m_request.setRequestType(requestType);

        // Create a thread to handle the polling
        m_threadBkgndPoll = new SingleRequestPollThread(this, repeatCount, repeatDelay, m_request);

        // store it in the OID history before the thread shows the OID the agent returns
        if (m_OidHistory != null)
            m_OidHistory.insertElementAt(strOid, 0);
        // The history is updated before start() so the stored entry is the OID that was typed and
        // not the name performTask may write back into the combo.
        m_threadBkgndPoll.start();
        try {
            // Writing the history happens after the thread has started, so a write failure is only
            // reported and logged; the request run goes on.
            if (m_OidHistory != null)
                m_OidHistory.write();
        }
        catch (IOException e) {
            // Unable to write out the oid history -- report and log it, don't bail
            JOptionPaneFixedSize.showMessageDialog(this, "Unable to write Oid storage file.", "Error Message", JOptionPane.ERROR_MESSAGE);
            Trace.logError("JDialogSingleBindRequest:request", "Problem writing Oid History.");
        }
    }

    // This class implements the thread that talks to the session in the
    // background and allows single or repeated requests
    static class SingleRequestPollThread extends ThreadContinuous {
        /**
         * A positive m_nRepeat is the number of requests still to send, and 0 means repeat until
         * stopped; m_nDelay keeps the delay that was also handed to the superclass.
         */
        int m_nRepeat;
        int m_nDelay;
        private final JDialogSingleBindRequest dialog;

        // standard constructor
        SingleRequestPollThread(final JDialogSingleBindRequest dialog, int repeat, int delay, SnmpRequest request) {
            // use the super class to setup the period delay prior to Performtask
            super(delay);
            // The thread works only through the dialog's fields and widgets, so it needs this
            // reference to the owning dialog.
            this.dialog = dialog;

            Trace.logInfo("SnmpUtility:SingleBindDialog", "SingleRequestPollThread Created");

            Trace.logInfo("SnmpUtility:SingleBindDialog", "Disabling command buttons");
            // Every input and command button is disabled for the whole run so request() cannot
            // change the shared m_request while the thread is using it; Cancel stays enabled so
            // the run can be stopped.
            dialog.jButtonGetOne.setEnabled(false);
            dialog.jButtonGetMulti.setEnabled(false);
            dialog.jButtonGetNext.setEnabled(false);
            dialog.jButtonSetOne.setEnabled(false);
            dialog.jButtonSetMulti.setEnabled(false);
            dialog.jComboBoxObject.setEnabled(false);
            dialog.jTextAreaValue.setEnabled(false);
            dialog.jComboBoxAsnType.setEnabled(false);

            m_nRepeat = repeat;
            m_nDelay = delay;

            // The counters are reset and shown here, while the thread is being built and before it
            // starts, so the fields read 0 as soon as a run begins.
            dialog.m_nPass = 0;
            dialog.m_nFail = 0;

            dialog.jTextFieldPass.setText(Integer.toString(dialog.m_nPass));
            dialog.jTextFieldFail.setText(Integer.toString(dialog.m_nFail));
        }

        // The main function that polls the session for information
        protected void performTask() {
            // bResult stays false unless the session call reports success, so an exception or an
            // unmatched session type is counted as a fail.
            boolean        bResult = false;
            VarBind        myVb;
            VarBindList    myVarBindList = null;

            // Chooses the transport from the session type; the SNMP service returns a boolean,
            // while the ASMP and AIDP sessions signal success with a return value of 0.
            switch(dialog.m_sessioninfo.getSessionType()) {
            case SnmpSessionInfo.SESSION_TYPE_SNMP: // SNMP session
                Trace.logInfo("SnmpUtility:SingleBindDialog", "Issuing SNMP Request");
                bResult = dialog.m_snmp.request(dialog.m_request);
                break;

            case SnmpSessionInfo.SESSION_TYPE_ASMP: // ASMP session
                Trace.logInfo("SnmpUtility:SingleBindDialog", "Issuing ASMP Request");
                try {
                    // An exception here is only logged; bResult stays false, so it falls through
                    // to the fail branch below.
                    if (dialog.m_AsmpSession.snmpRequest(dialog.m_request) == 0) {
                        bResult = true;
                    }
                }
                catch (Exception e) {
                    Trace.logError("SnmpUtility:SingleBindDialog", "Exception in ASMP request : " + e.getMessage());
                }
                break;

            case SnmpSessionInfo.SESSION_TYPE_AIDP: // AIDP session
                Trace.logInfo("SnmpUtility:SingleBindDialog", "Issuing AIDP Request");
                try {
                    if (dialog.m_AidpSession.snmpRequest(dialog.m_request) == 0) {
                        bResult = true;
                    }
                }
                catch (Exception e) {
                    Trace.logError("SnmpUtility:SingleBindDialog", "Exception in AIDP request : " + e.getMessage());
                }
                break;
            }

            // On success the reply is read from the same m_request object that was sent.
            if(bResult) {
                // Check to see if we could complete the request
                myVarBindList = dialog.m_request.getVarBindList();
                // Only a reply with exactly one binding is displayed; any other size counts as a
                // fail.
                if(myVarBindList.size() == 1) {
                    try {
                        myVb = myVarBindList.varbindAt(0);
                        // Writes the returned name into the OID combo, so after a GetNext a
                        // further GetNext starts from the name the agent returned.
                        dialog.jComboBoxObject.setSelectedItem(myVb.getName());
                        dialog.jTextAreaValue.setText(myVb.getStringValue());
                        // map the returned syntax to the ASN type combo index
                        switch(myVb.getSyntax()) {
                        // The inverse of the mapping in request(): each returned syntax selects
                        // its matching combo index, and a syntax with no case here, such as
                        // opaque, leaves the previous selection.
                        case AsnObject.ASN_INTEGER32:
                            dialog.jComboBoxAsnType.setSelectedIndex(1);
                            break;
                        case AsnObject.ASN_OCTETSTRING:
                            dialog.jComboBoxAsnType.setSelectedIndex(2);
                            break;
                        case AsnObject.ASN_NULL:
                            dialog.jComboBoxAsnType.setSelectedIndex(0);
                            break;
                        case AsnObject.ASN_OBJECTIDENTIFIER:
                            dialog.jComboBoxAsnType.setSelectedIndex(3);
                            break;
                        case AsnObject.ASN_IPADDRESS:
                            dialog.jComboBoxAsnType.setSelectedIndex(5);
                            break;
                        case AsnObject.ASN_COUNTER32:
                            dialog.jComboBoxAsnType.setSelectedIndex(4);
                            break;
                        case AsnObject.ASN_GAUGE32:
                            dialog.jComboBoxAsnType.setSelectedIndex(6);
                            break;
                        case AsnObject.ASN_TIMETICKS:
                            dialog.jComboBoxAsnType.setSelectedIndex(7);
                            break;
                        }

                        // if everything went alright, bump up the passes
                        dialog.m_nPass++;
                    }
                    catch(ExceptionInvalidIndex e) {
                        // Don't want to throw an exception
                        dialog.jTextAreaValue.setText("<ERROR READING VARBIND AT INDEX 0>");

                        // if something went wrong, bump up the fails
                        dialog.m_nFail++;
                    }
                    catch(ExceptionVarBindIncompatibleSyntax e) {
                        // Don't want to throw an exception
                        // Default to NULL type
                        dialog.jComboBoxAsnType.setSelectedIndex(0);
                    }
                }
                else {
                    // The count is shown in hex, so a reply with 16 bindings is shown as
                    // Number:10.
                    dialog.jTextAreaValue.setText("<INVALID NUMBER OF BINDINGS RETURNED>\nNumber:" + Integer.toHexString(myVarBindList.size()));

                    // if something went wrong, bump up the fails
                    dialog.m_nFail++;
                }
            }
            else {
                // Puts the request's error status message into the value area.
                dialog.jTextAreaValue.setText("<UNABLE TO COMPLETE REQUEST>\nReason:" + dialog.m_request.getErrorStatusMessage());

                // if something went wrong, bump up the fails
                dialog.m_nFail++;
            }

            // show the counts
            dialog.jTextFieldPass.setText(Integer.toString(dialog.m_nPass));
            dialog.jTextFieldFail.setText(Integer.toString(dialog.m_nFail));

            // If we're not repeating forever decrement our repeat counter
            if (m_nRepeat > 0) {
                // Counts down only for a finite run: with a start value of 3 the count goes 2, 1,
                // 0 and the thread is stopped after the third request; 0 is never decremented.
                m_nRepeat--;
                // stopThread is called from inside the task, so the run ends through the same path
                // Cancel uses and reaches cleanup.
                if (m_nRepeat <= 0) {
                    // when the repeat counter runs out, we're done
                    stopThread();
                }
            }
        }

        // Cleanup after we're out of the while loop
        protected void cleanup() {
            // Undoes every change the constructor made to the widgets so the dialog accepts new
            // requests again.
            Trace.logInfo("SnmpUtility:SingleBindDialog", "Done. Re-enabling command buttons");
            dialog.jButtonGetOne.setEnabled(true);
            dialog.jButtonGetMulti.setEnabled(true);
            dialog.jButtonGetNext.setEnabled(true);
            dialog.jButtonSetOne.setEnabled(true);
            dialog.jButtonSetMulti.setEnabled(true);
            dialog.jComboBoxObject.setEnabled(true);
            dialog.jTextAreaValue.setEnabled(true);
            dialog.jComboBoxAsnType.setEnabled(true);

            // Set this thread object to null to allow GC or someone else to recreate
            dialog.m_threadBkgndPoll = null;
        }
    }

    // Centers this dialog in its parent before showing it.
    public void setVisible(boolean b) {
        // Centres the dialog on its parent's bounds: with a parent at x 100 and width 800 and a
        // dialog width of 300, x becomes 100 + (800 - 300) / 2 = 350, and y is found the same way.
        if (b) { // center the frame
            Rectangle rframe = this.getParent().getBounds();
            Rectangle rdialog = this.getBounds();
            // Integer division, so an odd gap is rounded down.
            this.setLocation(rframe.x + (rframe.width - rdialog.width) / 2, rframe.y + (rframe.height - rdialog.height) / 2);
        }
        super.setVisible(b);
    }

}
