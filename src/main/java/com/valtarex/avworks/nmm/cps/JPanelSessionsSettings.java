/*
 * Swing tab that shows and edits an appliance's global session settings (history buffer control
 * and disposition, session timeout, plaintext sessions and, when hasMinMibVersion(3, 2) holds,
 * session sharing) along with live SSH status and key controls. initialize reads the values over
 * the controller's ASMP connection through CpsSnmpHelper.getValues, fills the widgets while their
 * listeners are detached, reattaches the listeners, and starts a SessionsThreadPollData that
 * refreshes the SSH section through getAndSetSSHComponents. applyValues writes every setting back
 * in one CpsSnmpHelper.set call, using the field order from buildFieldList. SSH values pass from
 * getSSHAttributes to setSSHComponents through the controller's SSH_* keys. Button handlers and
 * apply errors suspend polling while their dialog or message is open and resume it afterwards. Two
 * rules tie plaintext to SSH: plaintext cannot be cleared unless the SSH status reads Enabled, and
 * SSH cannot be disabled while plaintext is off.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Extends JPanelAmpPanel, from which it takes m_nState, READY, DESTROYED, m_acController,
 * m_nErrorStatus and setIsModified; the lifecycle hooks below override its onSetActive,
 * onKillActive, onDestroy, initialize and applyValues.
 */
public class JPanelSessionsSettings
extends JPanelAmpPanel {
    /**
     * Package-visible so that ItemLevelItemListener can compare the SSH status label with the same
     * Enabled string that setSSHComponents writes into it.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    private static final Integer zeroValue = new Integer(0);
    private static final Integer twoValue = new Integer(2);
    /**
     * Null until the end of a successful initialize, which is the only place it is assigned.
     */
    private SessionsThreadPollData pollThread;
    /**
     * Non-null from the poll that first sees an in-progress SSH status until a later poll disposes
     * it; setSSHComponents checks it so that a second elapsed-time dialog is not opened.
     */
    private JDialogElapsedTime elapsedTimeDialog = null;
    /**
     * Cleared only by validateTimeoutValue when the minutes fall outside 1 to 90. The general
     * catch in applyValues reads it to move focus back to the timeout editor, then sets it true
     * again.
     */
    private boolean timeoutValid = true;
    /**
     * Starts true, so Enable SSH is refused until getSSHAttributes has read the authentication
     * order entries and found a nonzero one; suspendResumePollingThread sets it back to true after
     * any failed read.
     */
    private boolean noAuthentication = true;
    /**
     * Count of fixed fields in buildFieldList. The constructor hands this value to
     * sessionShareIndex, so the sharing field sits at index 4 in both the read and the write
     * arrays.
     */
    private int nextIndex = 4;
    private boolean mibVersionSupported;
    /**
     * Stays -1 unless sharing is supported, and is used only inside mibVersionSupported checks.
     */
    private int sessionShareIndex = -1;
    /**
     * Session share control values as read and written: 1 disabled, 2 automatic, 3 query.
     * applyValues falls back to 3 when no sharing radio is selected.
     */
    private static final Integer sharingDisabled = new Integer(1);
    private static final Integer sharingAuto = new Integer(2);
    private static final Integer sharingQuery = new Integer(3);
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout spareLayout = new GridBagLayout();
    GridBagLayout sshLayout = new GridBagLayout();
    GridBagLayout timeoutLayout = new GridBagLayout();
    GridBagLayout contentLayout = new GridBagLayout();
    GridBagLayout sharingLayout = new GridBagLayout();
    JPanel contentPanel = new JPanel();
    JPanel timeoutPanel = new JPanel();
    JPanel sshPanel = new JPanel();
    TitledBorder timeoutBorder;
    TitledBorder sshBorder;
    JLabel sessionStartLabel = new JLabel();
    JLabel sshStatusLabel = new JLabel();
    JLabel sshStatusValue = new JLabel();
    JLabel sshKeyLabel = new JLabel();
    JLabel sshKeyValue = new JLabel();
    JLabel sshAuthLabel = new JLabel();
    JLabel sshAuthValue = new JLabel();
    JCheckBox timeoutEnabledBox = new JCheckBox();
    JCheckBox plaintextBox = new JCheckBox();
    JComboBoxValtarex timeoutCombo = new JComboBoxValtarex();
    JLabel minutesLabel = new JLabel();
    JPanel sshButtonPanel = new JPanel();
    GridBagLayout sshButtonLayout = new GridBagLayout();
    JButton sshStatusButton = new JButton();
    JButton deleteKeyButton = new JButton();
    JButton fingerprintsButton = new JButton();
    JPanel historyPanel = new JPanel();
    TitledBorder historyBorder;
    ButtonGroup historyGroup = new ButtonGroup();
    JRadioButton holdRadio = new JRadioButton();
    JRadioButton autoRadio = new JRadioButton();
    JLabel sessionEndLabel = new JLabel();
    ButtonGroup sessionEndGroup = new ButtonGroup();
    JRadioButton keepRadio = new JRadioButton();
    JRadioButton clearRadio = new JRadioButton();
    GridBagLayout historyLayout = new GridBagLayout();
    JRadioButton disableSharingRadio = new JRadioButton();
    JRadioButton autoSharingRadio = new JRadioButton();
    JRadioButton querySharingRadio = new JRadioButton();
    ButtonGroup sharingGroup = new ButtonGroup();
    JPanel sharingPanel = new JPanel();
    TitledBorder sharingBorder;

    /**
     * Builds only the widgets; values from the appliance are loaded later, by initialize. Any
     * exception from jbInit or setFieldAccess is logged and rethrown as ExceptionConstructorFailed
     * carrying the original message.
     */
    public JPanelSessionsSettings(AmpController controller) throws ExceptionConstructorFailed {
        super(controller, resourceManager.getString("JPanelSessionsSettings_Sessions"), new StringBuffer().append(resourceManager.getString("JPanelSessionsSettings_Global")).append(" - ").append(resourceManager.getString("JPanelSessionsSettings_Sessions")).toString(), resourceManager.getString("JPanelSessionsSettings_Specify_console_session"), "IDH_SETTINGS_TAB_GLOBAL_SESSIONS");
        this.mibVersionSupported = controller.getAppliance().hasMinMibVersion(3, 2);
        // With sharing supported, sessionShareIndex takes 4 and nextIndex becomes 5. The flag is
        // set before jbInit, which uses it to decide whether the sharing panel is laid out at all.
        if (this.mibVersionSupported) {
            this.sessionShareIndex = this.nextIndex++;
        }
        try {
            this.jbInit();
            this.setFieldAccess();
        }
        catch (Exception e) {
            Trace.logError("CPS AMP Session Settings Panel", new StringBuffer().append("Constructor failed with exception: ").append(e.getMessage()).toString(), e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    /**
     * Creates the borders, label texts and grid layout. In contentPanel the rows run history
     * (gridy 0), timeout (2), sharing (3, only when supported), the SSH panel with its button
     * column beside it (4) and the plaintext box (5). The sharing radios are always created and
     * grouped, so code that reads them still works when their panel is not shown.
     */
    void jbInit() throws Exception {
        this.contentPanel.setLayout(this.contentLayout);
        this.sshBorder = new TitledBorder("");
        this.timeoutBorder = new TitledBorder("");
        this.historyBorder = new TitledBorder("");
        this.setLayout(this.panelLayout);
        this.sshPanel.setLayout(this.sshLayout);
        this.timeoutPanel.setLayout(this.timeoutLayout);
        this.timeoutPanel.setBorder(this.timeoutBorder);
        this.sshPanel.setBorder(this.sshBorder);
        this.sshBorder.setTitle(resourceManager.getString("JPanelSessionsSettings_SshSettings"));
        this.timeoutBorder.setTitle(resourceManager.getString("JPanelSessionsSettings_SessionTimeout"));
        this.historyBorder.setTitle(resourceManager.getString("JPanelSessionsSettings_HistoryBufferControl"));
        this.sessionStartLabel.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_Session_Start"));
        this.sshStatusLabel.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_SSH_Status"));
        this.sshStatusValue.setText("");
        this.sshKeyLabel.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_SSH_Key"));
        this.sshKeyValue.setText("");
        this.sshAuthLabel.setText(resourceManager.getString("JPanelSessionsSettings_SshAuthenticationMode"));
        this.sshAuthValue.setText("");
        this.timeoutEnabledBox.setText(resourceManager.getString("JPanelSessionsSettings_Enabled"));
        this.minutesLabel.setText(resourceManager.getString("JPanelSessionsSettings_Minutes"));
        // Editable so a value can be typed as well as picked from the list; applyValues handles
        // both an Integer item from the list and a String from the editor.
        this.timeoutCombo.setEditable(true);
        this.plaintextBox.setText(resourceManager.getString("JPanelSessionsSettings_Plaintext_Sessions"));
        this.sshButtonPanel.setLayout(this.sshButtonLayout);
        // Hidden until setSSHComponents first receives a non-null SSH status. Its caption later
        // switches between Disable and the Enable title, and m_jbSshStatusControl_actionPerformed
        // reads that caption to choose its action.
        this.sshStatusButton.setVisible(false);
        this.sshStatusButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                JPanelSessionsSettings.this.m_jbSshStatusControl_actionPerformed(e);
            }
        });
        // No action listener is attached to deleteKeyButton here; setSSHComponents wires it to
        // either the delete-key or the modify handler, depending on the SSH status.
        this.deleteKeyButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Delete_Key"));
        this.fingerprintsButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Fingerprints"));
        this.fingerprintsButton.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
                JPanelSessionsSettings.this.m_jbSshFingerprints_actionPerformed(e);
            }
        });
        this.historyPanel.setLayout(this.historyLayout);
        this.historyPanel.setBorder(this.historyBorder);
        this.historyGroup.add(this.holdRadio);
        this.historyGroup.add(this.autoRadio);
        this.holdRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_HOLD"));
        this.autoRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_AUTO"));
        this.sessionEndLabel.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_Session_End"));
        this.sessionEndGroup.add(this.keepRadio);
        this.sessionEndGroup.add(this.clearRadio);
        this.keepRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_KEEP"));
        this.clearRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_CLEAR"));
        this.sharingBorder = new TitledBorder("");
        this.sharingBorder.setTitle(resourceManager.getString("JPanelSessionsSettings_SessionSharing"));
        this.disableSharingRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_DISABLE_SHARING"));
        this.autoSharingRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_AUTO_SHARING"));
        this.querySharingRadio.setText(resourceManager.getString("JPanelSessionsSettings_ENUM_QUERY_SHARING"));
        this.sharingGroup.add(this.disableSharingRadio);
        this.sharingGroup.add(this.autoSharingRadio);
        this.sharingGroup.add(this.querySharingRadio);
        this.sharingPanel.setLayout(this.sharingLayout);
        this.sharingPanel.setBorder(this.sharingBorder);
        this.add(this.contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.timeoutPanel.add(this.timeoutEnabledBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 5), 0, 0));
        this.timeoutPanel.add(this.timeoutCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 11, 0), 0, 0));
        this.timeoutPanel.add(this.minutesLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 11, 80), 0, 0));
        this.contentPanel.add(this.sshButtonPanel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(17, 0, 5, 0), 0, 0));
        // The sharing panel and its radios enter the layout only with the supported MIB version;
        // otherwise contentPanel row 3 stays empty.
        if (this.mibVersionSupported) {
            this.sharingPanel.add(this.disableSharingRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 11, 0), 0, 0));
            this.sharingPanel.add(this.autoSharingRadio, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 11, 0), 0, 0));
            this.sharingPanel.add(this.querySharingRadio, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 11, 0), 0, 0));
            this.contentPanel.add(this.sharingPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        }
        this.contentPanel.add(this.sshPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        this.contentPanel.add(this.plaintextBox, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        this.contentPanel.add(this.historyPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        // Each SSH row places its label and value with RELATIVE x, so the value follows its label
        // in the same row, and only the value column takes extra width.
        this.sshPanel.add(this.sshStatusLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 11, 5), 0, 0));
        this.sshPanel.add(this.sshStatusValue, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 5), 0, 0));
        this.sshPanel.add(this.sshKeyLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 11, 5), 0, 0));
        this.sshPanel.add(this.sshKeyValue, new GridBagConstraints(GridBagConstraints.RELATIVE, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 5), 0, 0));
        this.sshPanel.add(this.sshAuthLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 11, 5), 0, 0));
        this.sshPanel.add(this.sshAuthValue, new GridBagConstraints(GridBagConstraints.RELATIVE, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 11, 5), 0, 0));
        this.contentPanel.add(this.timeoutPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.historyPanel.add(this.clearRadio, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 11, 5), 0, 0));
        this.historyPanel.add(this.sessionEndLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 11, 5), 0, 0));
        this.historyPanel.add(this.holdRadio, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        this.historyPanel.add(this.keepRadio, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 11, 5), 0, 0));
        this.historyPanel.add(this.sessionStartLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 11, 0, 5), 0, 0));
        this.historyPanel.add(this.autoRadio, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // Buttons stack in sshButtonPanel as status toggle (row 0), delete or modify key (row 1)
        // and fingerprints (row 2).
        this.sshButtonPanel.add(this.fingerprintsButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 60), 0, 0));
        this.sshButtonPanel.add(this.sshStatusButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 60), 0, 0));
        this.sshButtonPanel.add(this.deleteKeyButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 60), 0, 0));
    }

    /**
     * Suspending rather than stopping keeps the same thread alive, so onSetActive can resume it.
     */
    @Override
    public boolean onKillActive() {
        Trace.logInfo("CPS AMP Session Settings Panel", "onKillActive() was called.");
        // The polling thread is touched only in state READY, the state it runs in; false is returned
        // either way.
        if (this.m_nState == READY) {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread");
            this.pollThread.suspendThread();
            return false;
        }
        return false;
    }

    /**
     * Calls the superclass hook first. In state READY it then clears the suspend flag and calls
     * Thread.interrupt, which breaks the thread out of any sleep or wait it is in. Returns true
     * whatever the state.
     */
    @Override
    public boolean onSetActive() {
        super.onSetActive();
        if (this.m_nState == READY) {
            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
            this.pollThread.resumeThread();
            this.pollThread.interrupt();
        }
        return true;
    }

    /**
     * stopThread is called only in state READY, so no other state touches the thread; pollThread
     * is assigned only at the end of a successful initialize.
     */
    @Override
    public void onDestroy() {
        Trace.logInfo("CPS AMP Session Settings Panel", "JPanelSessionSettings.onDestroy() was called.");
        if (this.m_nState == READY) {
            Trace.logInfo("CPS AMP Session Settings Panel", "Stopping polling thread");
            this.pollThread.stopThread();
        }
        // After this no handler sees state READY, so none suspends or resumes the stopped thread.
        this.m_nState = DESTROYED;
    }

    /**
     * Listeners are detached first, so setting the widgets below fires no ItemEvent that would
     * mark the panel modified or run the plaintext check. addEventListeners reattaches them at the
     * end, which also keeps repeated calls from stacking listeners. Returns false without starting
     * polling if a MIB enum name is unknown or any read fails; SNMP and ASMP failures also record
     * their error code.
     */
    @Override
    protected boolean initialize() {
        int strictMode = CpsPortInfo.strictMode;
        this.removeEventListeners();
        Trace.logInfo("CPS AMP Session Settings Panel", "initialize: Creating and starting data polling thread.");
        // With strictMode at 0 the loop fills the combo with 10, 15, ... 90 minutes: 17 entries
        // stepping by 5.
        int i = 10;
        while (i <= 90) {
            this.timeoutCombo.addItem(new Integer(i));
            i += 5;
            if (strictMode == 0) continue;
            break;
        }
        MibEnumObject[] historyControlEnums = null;
        MibEnumObject[] historyDispositionEnums = null;
        // The enum lists are needed to interpret the first and third values read; an unknown MIB
        // name ends initialize before anything is read from the appliance.
        try {
            historyControlEnums = MibEnum.getEnumObjectsForOID("equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferControl");
            historyDispositionEnums = MibEnum.getEnumObjectsForOID("equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferDisposition");
        }
        catch (ExceptionUnknownMibName e) {
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage(), e);
            return false;
        }
        try {
            // SSH state is loaded first; a failure there reaches the catches below and leaves the
            // settings widgets unfilled.
            this.getAndSetSSHComponents();
            // The fieldValues indexes below follow the order of buildFieldList: 0 history control, 1
            // timeout, 2 disposition, 3 encryption control, then sharing if present.
            List fields = this.buildFieldList();
            Object[] fieldNames = fields.toArray();
            // The indexing below relies on the result matching fieldNames in order: four entries,
            // or five with sharing.
            InterfaceValueObject[] fieldValues = CpsSnmpHelper.getValues(this.m_acController.getAsmpConnection(), fieldNames);
            // A history control value equal to the first enum entry selects hold, and anything
            // else selects auto; applyValues writes 1 for hold and 2 for auto.
            if (fieldValues[0].toString().equals(historyControlEnums[0].getStrValue())) {
                this.holdRadio.setSelected(true);
                if (strictMode != 0) {
                    this.autoRadio.setSelected(true);
                }
            } else {
                this.autoRadio.setSelected(true);
            }
            // A timeout of 0 or less means disabled and leaves the combo's selection untouched;
            // for example, 30 checks the box and selects 30.
            Integer timeoutValue = fieldValues[1].getInteger();
            if (timeoutValue <= 0) {
                this.timeoutEnabledBox.setSelected(false);
                if (strictMode != 0) {
                    this.timeoutEnabledBox.setSelected(true);
                    this.timeoutCombo.setSelectedItem(timeoutValue);
                }
            } else {
                this.timeoutEnabledBox.setSelected(true);
                this.timeoutCombo.setSelectedItem(timeoutValue);
            }
            // A disposition equal to the first enum entry selects keep, and anything else selects
            // clear; applyValues writes 1 for keep and 2 for clear.
            if (fieldValues[2].toString().equals(historyDispositionEnums[0].getStrValue())) {
                this.keepRadio.setSelected(true);
                if (strictMode != 0) {
                    this.clearRadio.setSelected(true);
                }
            } else {
                this.clearRadio.setSelected(true);
            }
            // Encryption control 2 means plaintext on, so a value of 1 clears the box; applyValues
            // writes 2 or 1 back with the same meaning.
            int encryptionControl = fieldValues[3].getInteger();
            boolean plaintext = encryptionControl == 2;
            this.plaintextBox.setSelected(plaintext);
            if (this.mibVersionSupported) {
                Integer sharing = fieldValues[this.sessionShareIndex].getInteger();
                this.disableSharingRadio.setSelected(sharing.equals(sharingDisabled));
                this.autoSharingRadio.setSelected(sharing.equals(sharingAuto));
                this.querySharingRadio.setSelected(sharing.equals(sharingQuery));
            }
            // Runs while the listeners are still detached, so the combo's enabled state is set
            // here from the checkbox just loaded rather than by the checkbox listener.
            this.setFieldAccess();
            this.addEventListeners();
            Trace.logInfo("CPS AMP Session Settings Panel", "initialize: Creating and starting data polling thread.");
            // The poll thread is created only after a full successful read. getSSHAttributes'
            // error path checks pollThread for null because it runs before this point on the first
            // load.
            this.pollThread = new SessionsThreadPollData(this);
            this.pollThread.start();
            return true;
        }
        catch (ExceptionSnmpRequestFailed e) {
            this.setErrorCode(e.getErrorCode());
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
            return false;
        }
        catch (ExceptionAsmpRequestFailed e) {
            this.setErrorCode(e.getErrorCode());
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
            return false;
        }
        catch (Exception e) {
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
            return false;
        }
    }

    /**
     * Stores the failed request's code in the inherited m_nErrorStatus. Only the SNMP and ASMP
     * failure paths call it, so other exceptions leave the previous code in place.
     */
    private void setErrorCode(int errorCode) {
        this.m_nErrorStatus = errorCode;
    }

    /**
     * Fixes the order shared by initialize's read and applyValues' write: history control,
     * timeout, disposition, the encryption table control at index 4, then sharing. Reordering it
     * without changing both value mappings would send values to the wrong fields.
     */
    private List buildFieldList() {
        ArrayList<String> fields = new ArrayList<String>();
        fields.add("equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferControl.0");
        fields.add("equinox.ccm.ccmManagement.ccmSession.ccmSessionTimeout.0");
        fields.add("equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferDisposition.0");
        fields.add("equinox.ccm.ccmManagement.ccmServer.ccmEncryptionTable.ccmEncryptionTableEntry.ccmEncryptionTableControl.4");
        if (this.mibVersionSupported) {
            fields.add("equinox.ccm.ccmManagement.ccmSession.ccmSessionShareControl.0");
        }
        return fields;
    }

    /**
     * Collects every widget into one value array and writes it in a single set call; returns true
     * only if that call returns normally. Every failure path suspends polling before showing its
     * message and returns false.
     */
    @Override
    protected boolean applyValues() {
        int strictMode = CpsPortInfo.strictMode;
        List fields = this.buildFieldList();
        Object[] fieldNames = fields.toArray();
        try {
            Integer timeout = null;
            // When the timeout box is clear none of this runs and 0 is written, so whatever text
            // remains in the disabled combo is ignored.
            if (this.timeoutEnabledBox.isSelected()) {
                Object selectedTimeout = this.timeoutCombo.getSelectedItem();
                // An empty or missing entry becomes 0, which validateTimeoutValue rejects. For
                // example, a cleared editor produces the 1 to 90 minutes message through the
                // general catch below.
                if (selectedTimeout == null || selectedTimeout.toString().equals("")) {
                    selectedTimeout = new Integer(0);
                }
                // Typed text arrives as a String. A string that is not an int, for example
                // 99999999999, which exceeds the int range, makes the Integer constructor throw
                // NumberFormatException and shows the same range message as an out-of-range
                // number.
                if (selectedTimeout instanceof String) {
                    try {
                        timeout = new Integer(selectedTimeout.toString());
                    }
                    catch (Exception e) {
                        Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread");
                        this.pollThread.suspendThread();
                        Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
                        Object[] args = new Object[]{removeColon(this.minutesLabel.getText()), String.valueOf(1), String.valueOf(90)};
                        Message.show(this, getResourceString(resourceManager, "JPanelSessionsSettings_minmax_int_len0", args));
                        // After the message the editor gets focus back so the value can be
                        // corrected, and the method returns false without sending anything.
                        if (this.m_nState == READY && this.isVisible()) {
                            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
                            this.pollThread.resumeThread();
                            this.pollThread.interrupt();
                        }
                        this.timeoutCombo.getEditor().getEditorComponent().requestFocus();
                        this.timeoutValid = true;
                        return false;
                    }
                } else {
                    timeout = (Integer)selectedTimeout;
                }
                // Throws ExceptionInvalidArgument outside 1 to 90, which is handled by the general
                // catch; for example, 95 is rejected and 90 passes.
                this.validateTimeoutValue(timeout);
            }
            // Slots 0 to 3 follow buildFieldList, and slot 4 holds sharing when it is supported.
            Integer[] values = new Integer[7];
            if (this.holdRadio.isSelected()) {
                values[0] = new Integer(1);
                if (strictMode != 0) {
                    values[0] = new Integer(2);
                }
            } else {
                values[0] = new Integer(2);
            }
            // A disabled timeout is written as 0, the value initialize reads back as disabled.
            if (!this.timeoutEnabledBox.isSelected()) {
                values[1] = new Integer(0);
                if (strictMode != 0) {
                    values[1] = timeout;
                }
            } else {
                values[1] = timeout;
            }
            if (this.keepRadio.isSelected()) {
                values[2] = new Integer(1);
                if (strictMode != 0) {
                    values[2] = new Integer(2);
                }
            } else {
                values[2] = new Integer(2);
            }
            if (this.plaintextBox.isSelected()) {
                values[3] = new Integer(2);
                if (strictMode != 0) {
                    values[3] = new Integer(1);
                }
            } else {
                values[3] = new Integer(1);
            }
            // If no sharing radio is selected, the else branch writes query (3).
            if (this.mibVersionSupported) {
                if (this.disableSharingRadio.isSelected()) {
                    values[this.sessionShareIndex] = sharingDisabled;
                    if (strictMode != 0) {
                        values[this.sessionShareIndex] = sharingQuery;
                    }
                } else if (this.autoSharingRadio.isSelected()) {
                    values[this.sessionShareIndex] = sharingAuto;
                    if (strictMode != 0) {
                        values[this.sessionShareIndex] = sharingQuery;
                    }
                } else {
                    values[this.sessionShareIndex] = sharingQuery;
                }
            }
            // One set call carries every field; if it throws, the catches below report the
            // failure.
            CpsSnmpHelper.set(this.m_acController.getAsmpConnection(), fieldNames, values);
            return true;
        }
        catch (ExceptionSnmpRequestFailed e) {
            // SNMP failures show the exception message unchanged, while the ASMP branch below puts
            // the localized apply-failed text in front of it.
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread");
            this.pollThread.suspendThread();
            this.setErrorCode(e.getErrorCode());
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
            Message.show(this, e.getMessage());
            // Polling resumes only if the panel is still in state READY and showing.
            if (this.m_nState == READY && this.isVisible()) {
                Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
                this.pollThread.resumeThread();
                this.pollThread.interrupt();
            }
            return false;
        }
        catch (ExceptionAsmpRequestFailed e) {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread");
            this.pollThread.suspendThread();
            this.setErrorCode(e.getErrorCode());
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
            String applyFailedText = resourceManager.getString("JPanelSessionsSettings_Sessions_Apply_Failed");
            Message.show(this, new StringBuffer().append(applyFailedText).append(" ").append(e.getMessage()).toString());
            if (this.m_nState == READY && this.isVisible()) {
                Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
                this.pollThread.resumeThread();
                this.pollThread.interrupt();
            }
            return false;
        }
        catch (Exception e) {
            // Reached by validateTimeoutValue's ExceptionInvalidArgument and by any other failure;
            // it shows the exception's own text and records no error code. Focus returns to the
            // timeout editor only when timeoutValid was cleared.
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread");
            this.pollThread.suspendThread();
            Trace.logError("CPS AMP Session Settings Panel", e.getMessage());
            Message.show(this, e.getMessage());
            if (this.m_nState == READY && this.isVisible()) {
                Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
                this.pollThread.resumeThread();
                this.pollThread.interrupt();
            }
            if (!this.timeoutValid) {
                this.timeoutCombo.getEditor().getEditorComponent().requestFocus();
                this.timeoutValid = true;
            }
            return false;
        }
    }

    /**
     * Accepts 1 to 90 inclusive. The error text is filled with the minutes label (colon removed)
     * and the two bounds. timeoutValid is cleared before the throw so applyValues' catch knows the
     * timeout field caused the failure.
     */
    private void validateTimeoutValue(Integer timeout) throws ExceptionInvalidArgument {
        int minutes = timeout;
        if (minutes >= 1 && minutes <= 90) {
            return;
        }
        Object[] args = new Object[]{removeColon(this.minutesLabel.getText()), String.valueOf(1), String.valueOf(90)};
        String errTxt = getResourceString(resourceManager, "JPanelSessionsSettings_minmax_int_len0", args);
        this.timeoutValid = false;
        throw new ExceptionInvalidArgument(errTxt);
    }

    /**
     * All buttons and the combo share one ItemLevelItemListener, whose plaintext check acts only
     * when the event source is plaintextBox. The timeout checkbox has its own listener, so
     * toggling it also enables or disables the combo.
     */
    private void addEventListeners() {
        this.timeoutEnabledBox.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent itemEvent) {
                JPanelSessionsSettings.this.setFieldAccess();
                JPanelSessionsSettings.this.setIsModified(true);
            }
        });
        ItemListener couldBeModified = new ItemLevelItemListener(this);
        this.holdRadio.addItemListener(couldBeModified);
        this.autoRadio.addItemListener(couldBeModified);
        this.keepRadio.addItemListener(couldBeModified);
        this.clearRadio.addItemListener(couldBeModified);
        this.timeoutCombo.addItemListener(couldBeModified);
        this.plaintextBox.addItemListener(couldBeModified);
        this.disableSharingRadio.addItemListener(couldBeModified);
        this.autoSharingRadio.addItemListener(couldBeModified);
        this.querySharingRadio.addItemListener(couldBeModified);
        ((JTextField)this.timeoutCombo.getEditor().getEditorComponent()).addKeyListener(new KeyListener(){

            @Override
            public void keyPressed(KeyEvent e) {
                JPanelSessionsSettings.this.setIsModified(true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                JPanelSessionsSettings.this.setIsModified(true);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char key = e.getKeyChar();
                // Backspace returns before the digit check; keyPressed and keyReleased have
                // already marked the panel modified for it.
                if (key == '\b') {
                    return;
                }
                // only digits may be typed into the timeout field
                if (key < '0' || key > '9') {
                    // A consumed key-typed event is not inserted into the text field, yet the
                    // panel is still marked modified below.
                    e.consume();
                }
                JPanelSessionsSettings.this.setIsModified(true);
            }
        });
    }

    /**
     * With strictMode at 0, detaches every item listener from the timeout checkbox, the radios,
     * the plaintext box and the combo, and every key listener from the combo editor. The added
     * listener objects are not kept in fields, so the loops remove whatever each component
     * reports.
     */
    private void removeEventListeners() {
        int strictMode = CpsPortInfo.strictMode;
        Trace.logInfo("CPS AMP Session Settings Panel", "removing listeners from components");
        int i = 0;
        ItemListener[] boxListeners = this.timeoutEnabledBox.getItemListeners();
        while (i < boxListeners.length) {
            this.timeoutEnabledBox.removeItemListener(boxListeners[i]);
            ++i;
            if (strictMode != 0) break;
        }
        this.removeItemListener(this.holdRadio);
        this.removeItemListener(this.autoRadio);
        this.removeItemListener(this.keepRadio);
        this.removeItemListener(this.clearRadio);
        this.removeItemListener(this.plaintextBox);
        this.removeItemListener(this.disableSharingRadio);
        this.removeItemListener(this.autoSharingRadio);
        this.removeItemListener(this.querySharingRadio);
        int comboIndex = 0;
        ItemListener[] comboListeners = this.timeoutCombo.getItemListeners();
        while (comboIndex < comboListeners.length) {
            this.timeoutCombo.removeItemListener(comboListeners[comboIndex]);
            ++comboIndex;
            if (strictMode != 0) break;
        }
        int keyIndex = 0;
        KeyListener[] keyListeners = this.timeoutCombo.getEditor().getEditorComponent().getKeyListeners();
        while (keyIndex < keyListeners.length) {
            this.timeoutCombo.getEditor().getEditorComponent().removeKeyListener(keyListeners[keyIndex]);
            ++keyIndex;
            if (strictMode != 0) break;
        }
    }

    /**
     * Package-visible so ItemLevelItemListener can clear plaintextBox before reselecting it. With
     * strictMode at 0 it removes every item listener the button reports, including the shared one,
     * so the caller must re-add a listener itself.
     */
    void removeItemListener(AbstractButton comp) {
        ItemListener[] listeners = comp.getItemListeners();
        int idx = 0;
        while (idx < listeners.length) {
            comp.removeItemListener(listeners[idx]);
            ++idx;
            if (CpsPortInfo.strictMode != 0) break;
        }
    }

    /**
     * Makes the combo usable only while the timeout is enabled; it is called from the constructor,
     * after initialize loads values, and on each checkbox change.
     */
    private void setFieldAccess() {
        boolean enabledTimeout = this.timeoutEnabledBox.isSelected();
        this.timeoutCombo.setEnabled(enabledTimeout);
    }

    /**
     * The button's caption decides the action: when it reads the Enable title, the handler tries
     * to enable SSH; otherwise it offers to disable SSH. Enabling is refused while
     * noAuthentication is true, and disabling is offered only with plaintextBox selected. Every
     * exit, including the returns inside the try, passes through finally, which resumes polling.
     */
    void m_jbSshStatusControl_actionPerformed(ActionEvent e) {
        int strictMode = CpsPortInfo.strictMode;
        try {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread, showing enable/disable dialog");
            this.pollThread.suspendThread();
            String sshEnable = resourceManager.getString("JPanelSessionsSettings_SSH_Enable_Title");
            if (this.sshStatusButton.getText().equals(sshEnable)) {
                if (this.noAuthentication) {
                    Message.show(this, resourceManager.getString("JPanelSessionsSettings_Unable_to_enable_ssh"));
                    return;
                }
                // The enable dialog receives the authentication mode text that setSSHComponents
                // placed in sshAuthValue.
                new JDialogEnableSsh(this.m_acController, this.sshAuthValue.getText()).showDialog();
                if (strictMode == 0) {
                    return;
                }
            }
            if (this.plaintextBox.isSelected()) {
                new JDialogDisableSsh(this.m_acController, this).showDialog();
            } else {
                // SSH may not be disabled while plaintext sessions are off
                this.showNoneSSHErrorMessage();
                // showNoneSSHErrorMessage suspends and resumes polling itself, so the thread is
                // already resumed when finally resumes it again.
                if (strictMode == 0) {
                    return;
                }
                new JDialogDisableSsh(this.m_acController, this).showDialog();
            }
        }
        catch (Exception ex) {
            // Dialog failures are printed, logged and reported with a fixed localized message
            // rather than the exception text.
            ex.printStackTrace();
            Trace.logError("CPS AMP Session Settings Panel", "Exception while attempting to show the enable/disable ssh dialog.");
            Message.show(this, resourceManager.getString("JPanelSessionsSettings_Error_while_SSH"));
        }
        finally {
            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
            this.pollThread.resumeThread();
            this.pollThread.interrupt();
        }
    }

    /**
     * Wired to deleteKeyButton by setSSHComponents while SSH reads ready. It passes the current
     * authentication mode text to the modify dialog and resumes polling in finally, whether the
     * dialog returns or throws.
     */
    void m_jbSshModifyControl_actionPerformed(ActionEvent e) {
        try {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread, showing modify dialog");
            this.pollThread.suspendThread();
            JDialogModifySsh ssh = new JDialogModifySsh(this.m_acController, this.sshAuthValue.getText());
            ssh.showDialog();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Trace.logError("CPS AMP Session Settings Panel", "Exception while attempting to show the modify ssh dialog.");
            Message.show(this, resourceManager.getString("JPanelSessionsSettings_Error_while_modify"));
        }
        finally {
            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
            this.pollThread.resumeThread();
            this.pollThread.interrupt();
        }
    }

    /**
     * Called by initialize and, on each run, by the poll thread. The catches rethrow unchanged, so
     * any fetch failure skips setSSHComponents and the widgets keep their previous SSH state.
     */
    void getAndSetSSHComponents() throws ExceptionSnmpRequestFailed, ExceptionAsmpRequestFailed, Exception {
        try {
            this.getSSHAttributes();
        }
        catch (ExceptionSnmpRequestFailed e) {
            throw e;
        }
        catch (ExceptionAsmpRequestFailed aex) {
            throw aex;
        }
        catch (Exception nex) {
            throw nex;
        }
        this.setSSHComponents();
    }

    /**
     * Reads SSH status, host key hash, host key BB text, auth methods and authentication order
     * entries 1 and 2 (plus 4 with the LDAP feature) in one request. The SSH values are stored in
     * the controller under SSH_* keys for setSSHComponents, and the order entries decide
     * noAuthentication.
     */
    private void getSSHAttributes() throws ExceptionSnmpRequestFailed, ExceptionAsmpRequestFailed, Exception {
        Vector<String> args = new Vector<String>(7);
        args.addElement("equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0");
        args.addElement("equinox.ccm.ccmManagement.ccmSsh.ccmSSHHostKeyHash.0");
        args.addElement("equinox.ccm.ccmManagement.ccmSsh.ccmSSHHostKeyBB.0");
        args.addElement("equinox.ccm.ccmManagement.ccmSsh.ccmSSHAuthMethods.0");
        args.addElement("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1");
        args.addElement("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2");
        if (this.m_acController.isFeatureSupported("CCMLDAPAuthenticationSupport")) {
            args.addElement("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4");
        }
        if (args.size() > 0) {
            Object[] fieldNames = args.toArray();
            try {
                InterfaceValueObject[] values = CpsSnmpHelper.getValues(this.m_acController.getAsmpConnection(), fieldNames);
                AmpController controller = this.getController();
                int localAuth = 0;
                int radiusAuth = 0;
                int ldapAuth = 0;
                int i = 0;
                // Values are matched to names by position, so the loop relies on the result
                // following request order; with strictMode at 0 it visits every entry.
                while (i < values.length) {
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0")) {
                        controller.putValue("SSH_STATUS", values[i].toString());
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("SSH Status = ").append(values[i].toString()).toString());
                    }
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmSsh.ccmSSHHostKeyHash.0")) {
                        controller.putValue("SSH_MD5_HASH", values[i].toString());
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("MD5 Hash = ").append(values[i].toString()).toString());
                    }
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmSsh.ccmSSHHostKeyBB.0")) {
                        controller.putValue("SSH_BUBBLE_BABBLE", values[i].toString());
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("Bubble Babble = ").append(values[i].toString()).toString());
                    }
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmSsh.ccmSSHAuthMethods.0")) {
                        controller.putValue("SSH_AUTHENTICATION_MODE", values[i].toString());
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("Authentication Mode = ").append(values[i].toString()).toString());
                    }
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1")) {
                        // getValue() is cast to Integer, so a value of another type throws
                        // ClassCastException, which the general catch below handles like any other
                        // failure.
                        localAuth = (Integer)values[i].getValue();
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("local auth  = ").append(localAuth).toString());
                    }
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2")) {
                        radiusAuth = (Integer)values[i].getValue();
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("radius auth  = ").append(radiusAuth).toString());
                    }
                    if (fieldNames[i].equals("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4")) {
                        ldapAuth = (Integer)values[i].getValue();
                        Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("lDAP auth  = ").append(ldapAuth).toString());
                    }
                    if (CpsPortInfo.strictMode == 0) {
                        ++i;
                        continue;
                    }
                    break;
                }
                // SSH cannot be enabled when no authentication method is configured
                this.noAuthentication = localAuth == 0 && radiusAuth == 0 && ldapAuth == 0;
                // For example, local order 1 with radius and LDAP at 0 gives false, so Enable SSH
                // may proceed; all three at 0, or LDAP not requested and the other two at 0, gives
                // true.
                Trace.logInfo("CPS AMP Session Settings Panel", new StringBuffer().append("no authentication  = ").append(this.noAuthentication).toString());
            }
            catch (ExceptionSnmpRequestFailed e) {
                // On any failure suspendResumePollingThread resets noAuthentication to true before
                // the exception is rethrown to getAndSetSSHComponents.
                this.suspendResumePollingThread();
                throw e;
            }
            catch (ExceptionAsmpRequestFailed e) {
                this.suspendResumePollingThread();
                throw e;
            }
            catch (Exception nex) {
                this.suspendResumePollingThread();
                throw nex;
            }
        }
    }

    /**
     * The null checks are needed because initialize calls getSSHAttributes before pollThread
     * exists. Setting noAuthentication to true means a failed read blocks Enable SSH until a later
     * read succeeds.
     */
    private void suspendResumePollingThread() {
        if (this.pollThread != null) {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread");
            this.pollThread.suspendThread();
        }
        this.noAuthentication = true;
        // Resumes only while the panel is in state READY and visible, so a hidden panel is not
        // polled.
        if (this.pollThread != null && this.m_nState == READY && this.isVisible()) {
            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
            this.pollThread.resumeThread();
            this.pollThread.interrupt();
        }
    }

    /**
     * Updates the SSH widgets from the controller values stored by getSSHAttributes. With
     * strictMode at 0, a null status leaves the status widgets unchanged. A status matching the
     * READY enum text (ignoring case) shows Enabled and a Disable button and wires deleteKeyButton
     * to the modify dialog. Any other status is shown as received, wires deleteKeyButton to key
     * deletion and sets the Enable title. The key row then depends only on whether the hash is
     * empty.
     */
    private void setSSHComponents() {
        int strictMode = CpsPortInfo.strictMode;
        String sshStatus = (String)this.m_acController.getValue("SSH_STATUS");
        if (sshStatus != null) {
            if (!this.sshStatusButton.isVisible()) {
                this.sshStatusButton.setVisible(true);
            }
            statusBlock: {
                if (sshStatus.equalsIgnoreCase(resourceManager.getString("JPanelSessionsSettings_ENUM_READY"))) {
                    this.sshStatusValue.setText(resourceManager.getString("JPanelSessionsSettings_Enabled"));
                    this.sshStatusButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Disable"));
                    this.sshStatusButton.setEnabled(true);
                    this.deleteKeyButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Modify"));
                    // All action listeners are removed before one is added because this method
                    // runs on every poll; without the removal the button would collect a handler
                    // per poll.
                    int i = 0;
                    ActionListener[] alisteners = this.deleteKeyButton.getActionListeners();
                    while (i < alisteners.length) {
                        this.deleteKeyButton.removeActionListener(alisteners[i]);
                        ++i;
                        if (strictMode == 0) continue;
                        break;
                    }
                    this.deleteKeyButton.addActionListener(new ActionListener(){

                        public void actionPerformed(ActionEvent e) {
                            JPanelSessionsSettings.this.m_jbSshModifyControl_actionPerformed(e);
                        }
                    });
                    // In the ready case a visible elapsed-time dialog is disposed and the field
                    // cleared.
                    if (this.elapsedTimeDialog == null || !this.elapsedTimeDialog.isVisible()) {
                        break statusBlock;
                    }
                    this.elapsedTimeDialog.dispose();
                    this.elapsedTimeDialog = null;
                    if (strictMode == 0) {
                        break statusBlock;
                    }
                }
                this.sshStatusValue.setText(sshStatus);
                int i = 0;
                this.deleteKeyButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Delete_Key"));
                ActionListener[] alisteners = this.deleteKeyButton.getActionListeners();
                while (i < alisteners.length) {
                    this.deleteKeyButton.removeActionListener(alisteners[i]);
                    ++i;
                    if (strictMode == 0) continue;
                    break;
                }
                this.deleteKeyButton.addActionListener(new ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        JPanelSessionsSettings.this.m_jbSshKeyControl_actionPerformed(e);
                    }
                });
                dialogBlock: {
                    // While the status matches the in-progress text, the toggle button is disabled
                    // and a single elapsed-time dialog is created. Its close button only hides it,
                    // so the field stays non-null and later polls neither recreate nor reopen it
                    // until the status changes.
                    if (sshStatus.equalsIgnoreCase(resourceManager.getString("JPanelSessionsSettings_ENUM_INPROGRESS"))) {
                        this.sshStatusButton.setEnabled(false);
                        if (this.elapsedTimeDialog != null) {
                            break dialogBlock;
                        }
                        this.elapsedTimeDialog = new JDialogElapsedTime(this.m_acController.getMainFrame(), resourceManager.getString("JPanelSessionsSettings_ElapsedTime_Title"), resourceManager.getString("JPanelSessionsSettings_ENUM_Enabling_SSH"));
                        this.elapsedTimeDialog.setCancelButtonText(resourceManager.getString("JPanelSessionsSettings_Close"));
                        this.elapsedTimeDialog.addListener(new ActionListener(){

                            public void actionPerformed(ActionEvent e) {
                                JPanelSessionsSettings.this.elapsedTimeDialog.setVisible(false);
                            }
                        });
                        this.elapsedTimeDialog.setEnableCancelButton(true);
                        this.elapsedTimeDialog.setVisible(true);
                        if (strictMode == 0) {
                            break dialogBlock;
                        }
                    }
                    // Any other status re-enables the button and disposes a dialog left over from
                    // an in-progress phase.
                    this.sshStatusButton.setEnabled(true);
                    if (this.elapsedTimeDialog != null) {
                        this.elapsedTimeDialog.dispose();
                        this.elapsedTimeDialog = null;
                    }
                }
                // This is the caption that m_jbSshStatusControl_actionPerformed compares against
                // to choose enabling.
                this.sshStatusButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Enable_Title"));
            }
        }
        // Runs even when the status is null; this text is what the enable and modify dialogs
        // receive.
        this.sshAuthValue.setText((String)this.m_acController.getValue("SSH_AUTHENTICATION_MODE"));
        String md5 = (String)this.m_acController.getValue("SSH_MD5_HASH");
        // A null or empty hash means no host key: fingerprints and delete are disabled and the
        // caption is reset to Delete Key, replacing a Modify caption set above. With strictMode at
        // 0 the method returns here.
        if (md5 == null || md5 != null && md5.equals("")) {
            this.sshKeyValue.setText(resourceManager.getString("JPanelSessionsSettings_SSH_NO_KEY_STATUS"));
            this.fingerprintsButton.setEnabled(false);
            this.deleteKeyButton.setText(resourceManager.getString("JPanelSessionsSettings_SSH_Delete_Key"));
            this.deleteKeyButton.setEnabled(false);
            if (strictMode == 0) return;
        }
        this.sshKeyValue.setText(resourceManager.getString("JPanelSessionsSettings_SSH_KEY_EXISTS_STATUS"));
        this.fingerprintsButton.setEnabled(true);
        this.deleteKeyButton.setEnabled(true);
    }

    /**
     * Asks for confirmation with a yes/no dialog and sends one SNMP set of value 5 to
     * ccmSSHControl only on yes. The key row is not updated here; the next poll reads the new
     * hash. Errors show their own message, and finally resumes polling in every case, including a
     * no answer.
     */
    void m_jbSshKeyControl_actionPerformed(ActionEvent e) {
        try {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread, showing delete confirm dialog");
            this.pollThread.suspendThread();
            int result = JOptionPane.showConfirmDialog(this.m_acController.getMainFrame(), resourceManager.getString("JPanelSessionsSettings_ENUM_SSH_Delete_Key_Confirm"), resourceManager.getString("JPanelSessionsSettings_SSH_Delete_Key_Title"), JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                Trace.logInfo("CPS AMP Session Settings Panel", "User Selected to delete key ");
                Object[] fieldNames = new Object[]{"equinox.ccm.ccmManagement.ccmSsh.ccmSSHControl.0"};
                Integer[] values = new Integer[1];
                values[0] = new Integer(5);
                CpsSnmpHelper.set(this.m_acController.getAsmpConnection(), fieldNames, values);
            }
        }
        catch (ExceptionSnmpRequestFailed snmp) {
            Trace.logError("CPS AMP Session Settings Panel", snmp.getMessage());
            Message.show(this, snmp.getMessage());
        }
        catch (ExceptionAsmpRequestFailed asmp) {
            Trace.logError("CPS AMP Session Settings Panel", asmp.getMessage());
            Message.show(this, asmp.getMessage());
        }
        catch (Exception ex) {
            Trace.logError("CPS AMP Session Settings Panel", ex.getMessage());
            Message.show(this, ex.getMessage());
        }
        finally {
            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
            this.pollThread.resumeThread();
            this.pollThread.interrupt();
        }
    }

    /**
     * The fingerprints dialog is built from the controller alone. Failures are logged with the
     * exception and reported with a fixed localized message.
     */
    void m_jbSshFingerprints_actionPerformed(ActionEvent e) {
        try {
            Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread, showing fingerprints dialog");
            this.pollThread.suspendThread();
            JDialogSshFingerprints ssh = new JDialogSshFingerprints(this.m_acController);
            ssh.showDialog();
        }
        catch (Exception ex) {
            Trace.logError("CPS AMP Session Settings Panel", "Exception while attempting to show the fingerprints dialog.", ex);
            Message.show(this, resourceManager.getString("JPanelSessionsSettings_Error_while_fingerprints"));
        }
        finally {
            Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
            this.pollThread.resumeThread();
            this.pollThread.interrupt();
        }
    }

    /**
     * Used by ItemLevelItemListener and the SSH status handler. The message is filled with the
     * branded product name, with a localized default as fallback, and the appliance name. Polling
     * resumes unconditionally afterwards, without the READY and visible check that applyValues
     * uses.
     */
    void showNoneSSHErrorMessage() {
        Trace.logInfo("CPS AMP Session Settings Panel", "Suspending polling thread, showing error dialog");
        this.pollThread.suspendThread();
        Object[] objs = new Object[]{AVWorksBranding.getString("scvProductName", JPanelSessionsSettings.resourceManager.getString("JPanelSessionsSettings_Default_SCV_Name")), AVWorksBranding.getApplianceName(true)};
        String txt = MessageFormat.format(resourceManager.getString("JPanelSessionsSettings_ENUM_Encryption_error"), objs);
        Message.show(this.m_acController.getMainFrame(), txt);
        Trace.logInfo("CPS AMP Session Settings Panel", "Resuming polling thread");
        this.pollThread.resumeThread();
        this.pollThread.interrupt();
    }

}
