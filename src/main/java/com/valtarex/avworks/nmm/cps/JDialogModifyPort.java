/*
 * Modal dialog that edits the serial, session and signal settings of one port. showModify copies
 * the given CpsPortDetails into editedPort, loads the widgets according to the port's type and
 * opens the dialog, while listeners on the editable widgets raise the modified flag. When OK is
 * pressed with modified set, validateFields reads the widgets back into editedPort and rejects bad
 * access characters, telnet ports, timeouts, or a flow control that shares a signal line with the
 * power signal. Only after that does currentPort take editedPort's values and get marked dirty.
 * Each combo-style field is a ComboTextWidget, which flips between an editable combo box and a
 * read-only text field.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.components.JComboBoxValtarex;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.protocols.snmp.ExceptionBadEnumValue;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class JDialogModifyPort extends JDialogCentered implements
        InterfaceCpsSnmpConstants {
    /**
     * Single lookup for every label, title and message string in the dialog. The static
     * initializer of timeoutRange reads from it, so it has to be declared above that array.
     */
    static ResourceManager resourceManager = ResourceManager
            .getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * The caller's port passed to showModify; it changes only when OK succeeds, through setValue
     * from editedPort.
     */
    CpsPortDetails currentPort;

    /**
     * Working copy built in showModify. validateFields writes the widget values into it, so Cancel
     * or a failed validation leaves currentPort untouched.
     */
    CpsPortDetails editedPort;

    /**
     * Dirty flag, set by every widget listener and cleared at the end of showModify once the
     * widgets are loaded. While it is false, OK closes without validating or copying anything.
     */
    boolean modified;

    /**
     * MessageFormat arguments for the timeout error message: index 0 is a resource string, and
     * indexes 1 and 2 are the inclusive bounds 1 and 90 that validateFields enforces.
     */
    public static final Object timeoutRange[] = {
            resourceManager.getString("JDialogModifyPort_Timeout_Col"),
            new Integer(1), new Integer(90) };

    /**
     * Inclusive bounds shown in the telnet port error message; they match the literal 3000 and
     * 65000 checked in validateFields.
     */
    public static final Object telnetPortRange[] = { "3000", "65000" };

    /**
     * The last of the flow-control or power-signal combos to fire an item event. validateFields
     * moves focus there when the two pick the same signal line.
     */
    private ItemSelectable lastItemSelectable;

    /**
     * Parent settings panel; it supplies the controller, whose main frame owns this dialog, and
     * the error log used when construction fails.
     */
    protected JPanelPortsSettings portsSettings;

    JPanel buttonBar = new JPanel();

    JPanel buttonHolder = new JPanel();

    JButton cancelButton = new JButton();

    JButton okButton = new JButton();

    JButton helpButton = new JButton();

    GridBagLayout contentLayout = new GridBagLayout();

    GridBagLayout buttonBarLayout = new GridBagLayout();

    GridBagLayout generalLayout = new GridBagLayout();

    GridBagLayout connectionLayout = new GridBagLayout();

    GridBagLayout sessionLayout = new GridBagLayout();

    GridBagLayout signalLayout = new GridBagLayout();

    TitledBorder generalBorder;

    TitledBorder connectionBorder;

    TitledBorder sessionBorder;

    TitledBorder signalBorder;

    JPanel generalPanel = new JPanel();

    JLabel nameLabel = new JLabel();

    JLabel nameValueLabel = new JLabel();

    JLabel typeLabel = new JLabel();

    JLabel typeValueLabel = new JLabel();

    JLabel spacerLabel = new JLabel();

    JPanel connectionPanel = new JPanel();

    JLabel baudRateLabel = new JLabel();

    ComboTextWidget baudRateWidget = new ComboTextWidget();

    JLabel dataBitsLabel = new JLabel();

    ComboTextWidget dataBitsWidget = new ComboTextWidget();

    JLabel parityLabel = new JLabel();

    ComboTextWidget parityWidget = new ComboTextWidget();

    JLabel stopBitsLabel = new JLabel();

    ComboTextWidget stopBitsWidget = new ComboTextWidget();

    JLabel flowControlLabel = new JLabel();

    ComboTextWidget flowControlWidget = new ComboTextWidget();

    JPanel sessionPanel = new JPanel();

    JLabel sessionTimeoutLabel = new JLabel();

    ComboTextWidget sessionTimeoutWidget = new ComboTextWidget();

    JLabel cliAccessLabel = new JLabel();

    ComboTextWidget cliAccessWidget = new ComboTextWidget();

    JLabel telnetPortLabel = new JLabel();

    JTextFieldValtarex telnetPortField = new JTextFieldValtarex();

    JLabel placeholderLabel = new JLabel();

    JPanel signalPanel = new JPanel();

    JLabel toggleLabel = new JLabel();

    ComboTextWidget toggleWidget = new ComboTextWidget();

    JLabel powerSignalLabel = new JLabel();

    ComboTextWidget powerSignalWidget = new ComboTextWidget();

    JLabel signalSpacerLabel = new JLabel();

    /**
     * Builds a modal dialog owned by the controller's main frame. The order matters: jbInit
     * creates and lays out the widgets, listeners are attached next, and the combos are filled
     * last. Any exception along the way is logged through portsSettings and rethrown as
     * ExceptionConstructorFailed carrying only a localized message.
     */
    public JDialogModifyPort(JPanelPortsSettings portsSettings)
            throws ExceptionConstructorFailed {
        super(portsSettings.getController().getMainFrame(), resourceManager
                .getString("JDialogModifyPort_Name_"), true);
        try {
            this.portsSettings = portsSettings;

            this.jbInit();

            // set up the listeners so that a change to a component sets the
            // dirty bit
            ItemListener faObj1 = new ItemListener() {
                // Shared by the plain combos; any item event, whether a selection or a
                // deselection, marks the dialog dirty.
                public void itemStateChanged(ItemEvent e) {
                    modified = true;
                }
            };
            baudRateWidget.addItemListener(faObj1);
            dataBitsWidget.addItemListener(faObj1);
            parityWidget.addItemListener(faObj1);
            stopBitsWidget.addItemListener(faObj1);
            sessionTimeoutWidget.addItemListener(faObj1);
            toggleWidget.addItemListener(faObj1);

            // this final item has to upper case everything other than the global
            // char.
            ItemListener faObj2 = new ItemListener() {
                // Only SELECTED events are handled, so the DESELECTED event for the previous item
                // does not rewrite the field. Example: choosing or typing "^d" reselects "^D",
                // while the global access character is kept exactly as listed.
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        String item = e.getItem().toString();
                        if (!item.equals(CpsPortDetails.globalAccessChar))
                            item = item.toUpperCase();
                        // Goes through editValue, which brings the combo card forward and sets the
                        // combo to the upper-cased text.
                        cliAccessWidget.setSelectedItem(item);
                        modified = true;
                    }
                }
            };
            cliAccessWidget.addItemListener(faObj2);

            // this item grabs the last itemSelectable so that we refocus on
            // that when a conflict arises.
            ItemListener faObj3 = new ItemListener() {
                // Besides marking the dialog dirty, records which of the two signal-related combos
                // changed last so validateFields can focus it.
                public void itemStateChanged(ItemEvent e) {
                    modified = true;
                    lastItemSelectable = e.getItemSelectable();
                }
            };
            powerSignalWidget.addItemListener(faObj3);
            flowControlWidget.addItemListener(faObj3);

            // set up the document listeners so that a change to the text
            // component sets the
            // dirty bit
            DocumentListener faObj5 = new DocumentListener() {
                // Typing, deleting or attribute changes in the telnet port text or in the session
                // timeout editor count as modifications. Text typed into an editable combo does
                // not produce an item event until it is committed.
                public void insertUpdate(DocumentEvent e) {
                    modified = true;
                }

                public void removeUpdate(DocumentEvent e) {
                    modified = true;
                }

                public void changedUpdate(DocumentEvent e) {
                    modified = true;
                }
            };
            // The session timeout combo gets this listener on its editor document through
            // ComboTextWidget.addDocumentListener, not on the combo itself.
            telnetPortField.getDocument().addDocumentListener(faObj5);
            sessionTimeoutWidget.addDocumentListener(faObj5);

            this.portsSettings.getController()
                    .getApplianceInfo().getProductID();

            // Each line and signal combo is loaded with the enum names of its MIB column. The
            // values shown and read back are therefore those names, which testSharedSignal
            // compares against.
            baudRateWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableBaudRate");
            dataBitsWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDataBits");
            parityWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableParity");
            stopBitsWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableStopBits");
            flowControlWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableFlowControl");
            toggleWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableToggle");
            powerSignalWidget
                    .fillComboBox("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePowerSignal");

            // load the values in the comboBoxes
            for (int i = 10; i <= 90; i = i + 5) {
                // Adds the strings "10", "15", up to "90", seventeen entries in all. When
                // CpsPortInfo.strictMode is nonzero the loop stops after the first entry, leaving
                // only "10".
                sessionTimeoutWidget.addItem(String.valueOf(i));
                if (CpsPortInfo.strictMode != 0)
                    break;
            }
            // The last choice means "use the global timeout". validateFields maps it to
            // serialIndex 0, and the show methods map 0 back to it.
            sessionTimeoutWidget.addItem(CpsPortDetails.globalTimeoutDesc);

            // Two preset access characters, "^D" and the global marker, which validateFields
            // stores as an empty string. Because the combo is editable, other values can also be
            // typed.
            cliAccessWidget.addItem("^D");
            cliAccessWidget.addItem(CpsPortDetails.globalAccessChar);

            // Runs after jbInit has placed the OK, Cancel and Help buttons in buttonBar; pack then
            // sizes the dialog from the finished layout.
            ButtonPanel.equalize(buttonBar);

            pack();
            this.setResizable(false);
        } catch (Exception e) {
            // A failure anywhere in the block, including in jbInit, is reported the same way: the
            // exception goes to the log and the caller receives only the message.
            String l_Msg = resourceManager
                    .getString("JDialogModifyPort_Failed_to_construct2");
            this.portsSettings.logError("Constructor failed.", e);
            throw new ExceptionConstructorFailed(l_Msg);
        }
    }

    /**
     * Component initialization.
     * 
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Lays out four titled panels in a two-by-two grid of the content pane. General and
        // connection sit on row 0, session and signal on row 1, and the button holder spans both
        // columns on row 2. Every visible text comes from resourceManager except the placeholder
        // port name.
        generalBorder = new TitledBorder(resourceManager
                .getString("JDialogModifyPort_PortGeneralParms"));
        connectionBorder = new TitledBorder(resourceManager
                .getString("JDialogModifyPort_PortConnectionParms"));
        sessionBorder = new TitledBorder(resourceManager
                .getString("JDialogModifyPort_PortSessionParms"));
        signalBorder = new TitledBorder(resourceManager
                .getString("JDialogModifyPort_PortSignalParms"));

        this.getContentPane().setLayout(contentLayout);

        cancelButton.setText(resourceManager
                .getString("JDialogModifyPort_Cancel"));
        // Each button only forwards to one of the handler methods below, where the logic lives.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbCancel_actionPerformed(e);
            }
        });

        okButton.setText(resourceManager.getString("JDialogModifyPort_OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbOk_actionPerformed(e);
            }
        });

        buttonBar.setLayout(buttonBarLayout);

        helpButton.setText(resourceManager.getString("JDialogModifyPort_Help"));
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_jbHelp_actionPerformed(e);
            }
        });

        generalPanel.setBorder(generalBorder);
        generalPanel.setLayout(generalLayout);
        nameLabel.setText(resourceManager.getString("JDialogModifyPort_NameLabel"));
        // Placeholder only; showModify replaces it with the port's name before the dialog becomes
        // visible.
        nameValueLabel.setText("Server1");
        typeLabel.setText(resourceManager.getString("JDialogModifyPort_TypeLabel"));
        typeValueLabel.setText(resourceManager.getString("JDialogModifyPort_StandardType"));
        connectionPanel.setBorder(connectionBorder);
        connectionPanel.setLayout(connectionLayout);
        baudRateLabel.setText(resourceManager
                .getString("JDialogModifyPort_BaudRate"));
        dataBitsLabel
                .setText(resourceManager.getString("JDialogModifyPort_DataBits"));
        parityLabel.setText(resourceManager.getString("JDialogModifyPort_Parity"));
        stopBitsLabel.setText(resourceManager
                .getString("JDialogModifyPort_StopBits"));
        flowControlLabel.setText(resourceManager
                .getString("JDialogModifyPort_FlowControl"));
        sessionPanel.setBorder(sessionBorder);
        sessionPanel.setLayout(sessionLayout);
        sessionTimeoutLabel.setText(resourceManager
                .getString("JDialogModifyPort_SessionTimeoutLabel"));
        // Editable so a timeout that is not in the list can be typed; validateFields parses
        // whatever text the editor holds.
        sessionTimeoutWidget.setEditable(true);
        cliAccessLabel.setText(resourceManager
                .getString("JDialogModifyPort_CliAccessCharacter"));
        // Editable so any control character can be entered; showModifyDedicatedCli switches this
        // off for dedicated CLI ports.
        cliAccessWidget.setEditable(true);
        telnetPortLabel.setText(resourceManager
                .getString("JDialogModifyPort_TelnetPort"));
        signalPanel.setBorder(signalBorder);
        signalPanel.setLayout(signalLayout);
        powerSignalLabel.setText(resourceManager
                .getString("JDialogModifyPort_PowerOnSignal"));
        toggleLabel.setText(resourceManager
                .getString("JDialogModifyPort_ToggleSignalLabel"));

        // Insets of 12 go only on the outer edges (top, left and right across the grid), so the
        // panels get a margin without doubling the gaps between neighbours.
        this.getContentPane().add(
                generalPanel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(12, 12, 0, 0), 0, 0));
        generalPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        generalPanel.add(nameValueLabel, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        generalPanel.add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        generalPanel.add(typeValueLabel, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        // Spacer in an otherwise empty cell at column 2, row 2. Its nonzero weights take up extra
        // space, so the labels stay packed at the top left of the panel.
        generalPanel.add(spacerLabel, new GridBagConstraints(2, 2, 1, 1, 0.2,
                0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        this.getContentPane().add(
                connectionPanel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(12, 0, 0, 12), 0, 0));
        // Connection rows use weightx 1.0 with horizontal fill, so labels and combos share extra
        // width. The session rows use zero weights and keep their preferred sizes.
        connectionPanel.add(baudRateLabel, new GridBagConstraints(0, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(baudRateWidget, new GridBagConstraints(1, 0, 1, 1,
                1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(dataBitsLabel, new GridBagConstraints(0, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(dataBitsWidget, new GridBagConstraints(1, 1, 1, 1,
                1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(parityLabel, new GridBagConstraints(0, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(parityWidget, new GridBagConstraints(1, 2, 1, 1,
                1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(stopBitsLabel, new GridBagConstraints(0, 3, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(stopBitsWidget, new GridBagConstraints(1, 3, 1, 1,
                1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(flowControlLabel, new GridBagConstraints(0, 4, 1,
                1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        connectionPanel.add(flowControlWidget, new GridBagConstraints(1, 4, 1,
                1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(
                sessionPanel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 12, 0, 0), 0, 0));
        sessionPanel.add(sessionTimeoutLabel, new GridBagConstraints(0, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        sessionPanel.add(sessionTimeoutWidget, new GridBagConstraints(1, 0, 1,
                1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        sessionPanel.add(cliAccessLabel, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        sessionPanel.add(cliAccessWidget, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        sessionPanel.add(telnetPortLabel, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        sessionPanel.add(telnetPortField, new GridBagConstraints(1, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        this.getContentPane().add(
                signalPanel,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 12), 0, 0));

        signalPanel.add(toggleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        signalPanel.add(toggleWidget, new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        signalPanel.add(powerSignalLabel, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        signalPanel.add(powerSignalWidget, new GridBagConstraints(1, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        signalPanel.add(signalSpacerLabel, new GridBagConstraints(2, 2, 1, 1,
                0.2, 0.2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // Spans both grid columns and is anchored east, so the buttons sit at the bottom right
        // under both panel columns.
        this.getContentPane().add(
                buttonHolder,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 9), 0, 0));
        buttonHolder.add(buttonBar, null);
        // OK, Cancel and Help occupy columns 1 to 3 of the bar, in that order.
        buttonBar.add(okButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        5, 0, 5, 0), 0, 0));
        buttonBar.add(cancelButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        buttonBar.add(helpButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                        5, 0, 5, 0), 0, 0));
    }

    /**
     * Opening of the dialog happens here. The proper fields are displayed
     * depending on the type of port that was selected.
     */
    public void showModify(CpsPortDetails port) {
        // The mode is read once, so every branch below sees the same value. With strictMode 0,
        // only the first matching loader runs, checked in the order serial, SPC, dedicated CLI.
        // Otherwise every matching loader runs in turn, and later ones overwrite earlier widget
        // values. Making the modal dialog visible blocks until OK or Cancel hides it.
        int strictMode = CpsPortInfo.strictMode;
        Trace
                .logInfo("JDialogModifyPort",
                        "showModify starting ------------------------------------");
        this.currentPort = port;
        // The copy constructor gives a working copy, so edits never touch the caller's object
        // before OK.
        this.editedPort = new CpsPortDetails(port);
        // Pressing Enter anywhere in the dialog triggers OK.
        this.getRootPane().setDefaultButton(okButton);

        this.nameValueLabel.requestFocus();
        this.nameValueLabel.setText(port.getName());
        this.typeValueLabel.setText(port.getDeviceTypeDesc());

        if (port.isSerialPort()) {
            showModifySerial(port);
            if (strictMode == 0) {
                // Cleared after the loader, because editValue changes combo selections, which fire
                // the item listeners and would otherwise mark an untouched dialog as modified.
                modified = false;
                super.setVisible(true);
                Trace
                        .logInfo("JDialogModifyPort",
                                "showModify done ----------------------------------------");
                return;
            }
        }

        if (port.isSPCPort()) {
            showModifySPC(port);
            if (strictMode == 0) {
                modified = false;
                super.setVisible(true);
                Trace
                        .logInfo("JDialogModifyPort",
                                "showModify done ----------------------------------------");
                return;
            }
        }

        // Also reached after the serial or SPC loader when strictMode is nonzero.
        if (port.isDedicatedCLIPort()) {
            showModifyDedicatedCli(port);
        }

        // If none of the type tests match, no loader runs and the widgets keep their current
        // contents.
        modified = false;
        super.setVisible(true);
        Trace
                .logInfo("JDialogModifyPort",
                        "showModify done ----------------------------------------");

    }

    /**
     * Serial ports get every field editable. The session timeout comes from serialIndex, with 0
     * meaning global: 0 shows globalTimeoutDesc, while 30 shows "30". An empty cliAccessChar shows
     * the global marker, and the telnet field shows modemSetting. These are the reverse of the
     * mappings in validateFields.
     */
    private void showModifySerial(CpsPortDetails port) {
        setTitle(resourceManager.getString("JDialogModifyPort_Modify_Port")
                + " " + port);
        // editValue switches each widget to its combo card before selecting. On a non-editable
        // combo, a value that is not in the list leaves the current selection unchanged.
        baudRateWidget.editValue(String.valueOf(port.baudRate));
        dataBitsWidget.editValue(String.valueOf(port.dataBits));
        parityWidget.editValue(port.parity);
        stopBitsWidget.editValue(String.valueOf(port.stopBits));
        flowControlWidget.editValue(port.flowControl);
        String l_Temp = (port.serialIndex == 0) ? CpsPortDetails.globalTimeoutDesc
                : String.valueOf(port.serialIndex);
        sessionTimeoutWidget.editValue(l_Temp);
        l_Temp = (port.cliAccessChar.equals("")) ? CpsPortDetails.globalAccessChar
                : port.cliAccessChar;
        cliAccessWidget.editValue(l_Temp);

        // enable fields that pertain to serial ports only
        telnetPortLabel.setEnabled(true);
        // telnetPortField is a plain text field, so it is toggled with setEditable rather than by
        // a card switch.
        telnetPortField.setEditable(true);
        telnetPortField.setText(String.valueOf(port.modemSetting));

        toggleLabel.setEnabled(true);
        toggleWidget.editValue(port.toggle);

        powerSignalLabel.setEnabled(true);
        powerSignalWidget.editValue(port.powerSignal);
    }

    /**
     * SPC ports are shown read-only: each widget switches to its display card with the port's line
     * settings, and the session, access and signal fields show empty text.
     */
    private void showModifySPC(CpsPortDetails port) {
        setTitle(resourceManager.getString("JDialogModifyPort_Modify_Port")
                + " " + port);
        baudRateWidget.displayValue(String.valueOf(port.baudRate));
        dataBitsWidget.displayValue(String.valueOf(port.dataBits));
        parityWidget.displayValue(port.parity);
        stopBitsWidget.displayValue(String.valueOf(port.stopBits));
        flowControlWidget.displayValue(port.flowControl);
        sessionTimeoutWidget.displayValue("");
        cliAccessWidget.displayValue("");
        telnetPortLabel.setEnabled(true);
        telnetPortField.setEditable(false);
        telnetPortField.setText("");

        toggleLabel.setEnabled(false);
        toggleWidget.displayValue("");

        powerSignalLabel.setEnabled(false);
        powerSignalWidget.displayValue("");
    }

    /**
     * Dedicated CLI ports get editable line settings and session timeout, with the same
     * 0-means-global and empty-means-global mappings as serial ports. The access character combo
     * is made non-editable, and the telnet and signal fields are blanked. The title uses the
     * device type description instead of the port's string form.
     */
    private void showModifyDedicatedCli(CpsPortDetails port) {
        setTitle(resourceManager.getString("JDialogModifyPort_Modify_Port")
                + " " + port.getDeviceTypeDesc());
        baudRateWidget.editValue(String.valueOf(port.baudRate));
        dataBitsWidget.editValue(String.valueOf(port.dataBits));
        parityWidget.editValue(port.parity);
        stopBitsWidget.editValue(String.valueOf(port.stopBits));
        flowControlWidget.editValue(port.flowControl);
        String l_Temp = (port.serialIndex == 0) ? CpsPortDetails.globalTimeoutDesc
                : String.valueOf(port.serialIndex);
        sessionTimeoutWidget.editValue(l_Temp);
        l_Temp = (port.cliAccessChar.equals("")) ? CpsPortDetails.globalAccessChar
                : port.cliAccessChar;
        cliAccessWidget.editValue(l_Temp);
        cliAccessWidget.setEditable(false);
        telnetPortLabel.setEnabled(false);
        telnetPortField.setEditable(false);
        telnetPortField.setText("");

        powerSignalLabel.setEnabled(false);
        powerSignalWidget.displayValue("");

        toggleLabel.setEnabled(false);
        toggleWidget.displayValue("");
    }

    /**
     * Displays the help page for this dialog.
     * 
     * @param e
     *            Java Action event.
     */
    void m_jbHelp_actionPerformed(ActionEvent e) {
        // Loads the Help bundle, looks up the IDH_MODIFY_PORT key and asks BrowserHelper to open
        // that page with the owner frame as parent. A failure to load the bundle is only logged.
        ResourceBundle r = null;

        try {
            Trace.logInfo(resourceManager
                    .getString("JDialogModifyPort_Help"),
                    "Loading Help.properties resource bundle");
            r = ResourceBundle.getBundle("com.valtarex.avworks.nmm.cps.Help");
            Trace.logInfo(resourceManager
                    .getString("JDialogModifyPort_Help"),
                    "Successfully loaoded Help.properties");
        } catch (Exception e2) {
            Trace.logError(resourceManager
                    .getString("JDialogModifyPort_Help"),
                    "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help");
        }

        BrowserHelper.showHelpPage(((JFrame) this.getOwner()), r
                .getString("IDH_MODIFY_PORT"));
    }

    /**
     * Dismiss the dialog. Nothing happens.
     * 
     * @param e
     *            Java Action event.
     */
    void m_jbCancel_actionPerformed(ActionEvent e) {
        // Hides the dialog without touching currentPort. Changes in editedPort are dropped,
        // because the next showModify builds a fresh copy.
        this.setVisible(false);
    }

    /**
     * Before allowing the dismissal of the dialog, make sure that the values in
     * the fields are valid.
     * 
     * @param e
     *            Java Action event.
     */
    void m_jbOk_actionPerformed(ActionEvent e) {
        // With no modification the dialog simply closes. On a validation failure, validateFields
        // has already shown a message and focused the bad field, so returning keeps the modal
        // dialog open for correction.
        if (modified) {
            if (validateFields()) {
                // add the chosen values to the current port. Use values
                // from the editedPort
                currentPort.setValue(editedPort);
                // Sets the dirty flag on currentPort itself, after setValue has taken editedPort's
                // values.
                currentPort.dirty = true;
            } else
                return;
        }
        this.setVisible(false);
    }

    /**
     * Copies the field values into editedPort and checks that they are valid.
     */
    public boolean validateFields() {
        // Reads the widgets into editedPort in a fixed order and stops at the first invalid field,
        // after showing a message, logging it and focusing that field. Fields written before the
        // failure stay in editedPort. The access character and telnet port are checked for serial
        // ports, then the session timeout and shared signal for serial and dedicated CLI ports.
        // Flow control is read early but stored last, so a rejected shared-signal pair never
        // reaches editedPort.
        int strictMode = CpsPortInfo.strictMode;
        // nothing has changed, so there is nothing to check
        if (!modified)
            return true;

        // Line settings are stored as the combos give them; getSelectedItem prefers typed editor
        // text over the list selection.
        this.editedPort.baudRate = baudRateWidget.getSelectedItem();
        this.editedPort.dataBits = dataBitsWidget.getSelectedItem();
        this.editedPort.parity = parityWidget.getSelectedItem();
        this.editedPort.stopBits = stopBitsWidget.getSelectedItem();
        String l_FlowControl = flowControlWidget.getSelectedItem();

        if (this.editedPort.isSerialPort()) {
            // there are specific fields for serial ports like toggle &
            // telnet port
            this.editedPort.toggle = toggleWidget.getSelectedItem();

            String l_Temp = cliAccessWidget.getSelectedItem();
            // An empty entry and the global marker both mean "use the global character", which is
            // stored as the empty string.
            boolean useGlobalChar = l_Temp.equals("") || l_Temp.equals(CpsPortDetails.globalAccessChar);
            if (useGlobalChar) {
                this.editedPort.cliAccessChar = "";
            }
            // Outside strict mode the global choice skips the checks below. In strict mode the
            // text is checked even then, so an empty entry fails the length test.
            if (!useGlobalChar || strictMode != 0) {
                // The entry must be exactly two characters, a caret followed by one character in
                // range, as in "^D".
                if (l_Temp.length() != 2) {
                    cliAccessWidget.selectAll();
                    String l_Msg = resourceManager.getString("JDialogModifyPort_Illegal_Access_Char_Msg");
                    Message.show(this, l_Msg);
                    Trace.logError("JDialogModifyPort", l_Msg);
                    cliAccessWidget.requestFocusInWindow();
                    return false;
                }
                char c1 = l_Temp.charAt(0);
                // The second character is upper-cased before the range check, so "^d" passes as
                // 'D'. The range 'A' to '_' covers codes 65 to 95: the letters plus [ \ ] ^ _.
                // "^1" fails the range and "AD" fails the caret test.
                char c2 = (l_Temp.toUpperCase()).charAt(1);
                if (c1 != '^' || c2 < 'A' || c2 > '_') {
                    String l_Msg = resourceManager.getString("JDialogModifyPort_Illegal_Access_Char_Msg");
                    Message.show(this, l_Msg);
                    Trace.logError("JDialogModifyPort", l_Msg);
                    cliAccessWidget.requestFocusInWindow();
                    return false;
                }

                this.editedPort.cliAccessChar = l_Temp;
            }

            l_Temp = telnetPortField.getText();
            try {
                // A non-numeric entry and an out-of-range number end in the same handler, because
                // the range failure is thrown as NumberFormatException. Example: "2999" and "abc"
                // both fail, while "3000" and "65000" pass.
                int l_Port = Integer.parseInt(l_Temp);
                if (l_Port < 3000 || l_Port > 65000) {
                    throw new NumberFormatException();
                }
                this.editedPort.modemSetting = l_Port;
            } catch (NumberFormatException nfe) {
                telnetPortField.selectAll();
                // The two range limits are passed as the first two MessageFormat arguments of the
                // localized message.
                Object[] rangeArgs = { telnetPortRange[0], telnetPortRange[1] };
                String l_Msg = MessageFormat.format(resourceManager
                        .getString("JDialogModifyPort_Illegal_Telnet_Port_Msg"),
                        rangeArgs);
                Message.show(this, l_Msg);
                Trace.logError("JDialogModifyPort", l_Msg, nfe);
                telnetPortField.requestFocusInWindow();
                return false;
            }
        }

        if (this.editedPort.isDedicatedCLIPort() || this.editedPort.isSerialPort()) {
            String textType = sessionTimeoutWidget.getSelectedItem();
            // The global choice maps to serialIndex 0. Any other text must parse to an integer
            // from 1 to 90: "45" is stored as 45, while "0" and "95" are rejected. In strict mode
            // the text is parsed even when it is the global choice.
            boolean useGlobalTimeout = textType.equals(CpsPortDetails.globalTimeoutDesc);
            if (useGlobalTimeout) {
                this.editedPort.serialIndex = 0;
            }
            if (!useGlobalTimeout || strictMode != 0) {
                try {
                    int l_Port = Integer.parseInt(textType);
                    if (l_Port < 1 || l_Port > 90) {
                        throw new NumberFormatException();
                    }
                    this.editedPort.serialIndex = l_Port;
                } catch (NumberFormatException nfe) {
                    sessionTimeoutWidget.selectAll();
                    // timeoutRange supplies all three MessageFormat arguments.
                    String l_Msg = MessageFormat.format(resourceManager.getString("JDialogModifyPort_Timeout_value_entered"), timeoutRange);
                    Message.show(this, l_Msg);
                    Trace.logError("JDialogModifyPort", l_Msg, nfe);
                    sessionTimeoutWidget.requestFocusInWindow();
                    return false;
                }
            }


            // set the editedPort values. The flow control and the power
            // signal must not use the same signal line.
            String l_PowerSignal = powerSignalWidget.getSelectedItem();
            // Checked only for ports that have the signal section; the power signal is stored only
            // after the pair passes.
            if (testSharedSignal(l_FlowControl, l_PowerSignal)) {
                String l_Msg = resourceManager.getString("JDialogModifyPort_Shared_Signal_Msg");
                Message.show(this, l_Msg);
                Trace.logError("JDialogModifyPort", l_Msg);
                ((Component) lastItemSelectable).requestFocusInWindow();
                return false;
            }
            this.editedPort.powerSignal = l_PowerSignal;
        }
        
        // Flow control is stored for every port type, including ports that skipped both blocks
        // above.
        this.editedPort.flowControl = l_FlowControl;
        // Marks the working copy; OK then marks currentPort as well.
        this.editedPort.dirty = true;
        return true;
    }

    /**
     * Returns true if the flow control and the power signal use the same
     * signal line.
     */
    private boolean testSharedSignal(String FC, String PS) {
        // RTS/CTS flow control clashes with either CTS power signal, and DTR/DCD clashes with
        // either DCD power signal. Any other pair returns false; for example, flowRtsCts with
        // powerDcdHi gives false. The comparisons use equals, so the combo text must match the
        // enum name exactly.
        if (FC.equals(MibEnumValtarexCps.flowRtsCts))
            return PS.equals(MibEnumValtarexCps.powerCtsHi)
                    || PS.equals(MibEnumValtarexCps.powerCtsLo);
        else if (FC.equals(MibEnumValtarexCps.flowDtrDcd))
            return PS.equals(MibEnumValtarexCps.powerDcdHi)
                    || PS.equals(MibEnumValtarexCps.powerDcdLo);
        return false;
    }

    /**
     * Holds an editable JComboBox or a read-only text field, depending on
     * whether the value should be edited or only displayed. The fillComboBox()
     * method loads the combo box with the enum names of a MIB object.
     */
    class ComboTextWidget extends JPanel {
        // We'll use the "card" metaphor to switch between combos and textField.
        // We talk about showing and hiding these things, but under the hood
        // we're just showing one or the other, with the same result.
        private JComboBoxValtarex combo = new JComboBoxValtarex();
        /**
         * Two cards share one panel, the combo under "edit" and the read-only text field under
         * "display"; only the card in front is visible.
         */
        private JTextFieldValtarex textField = new JTextFieldValtarex();
        /**
         * Field initializers run after the super constructor, so getLayout already returns the
         * CardLayout passed to super.
         */
        private CardLayout cardLayout = (CardLayout)getLayout();

        /**
         * The combo is added first, so CardLayout shows it until a switch is made.
         */
        public ComboTextWidget() {
            super(new CardLayout());

            add(combo, "edit");
            add(textField, "display");

            textField.setEditable(false);
        }

        /**
         * Enabling brings the combo card forward and disabling brings the display card forward;
         * both children take the same enabled state.
         */
        public void setEnabled(boolean newVal) {
            cardLayout.show(this, newVal ? "edit" : "display");
            textField.setEnabled(newVal);
            combo.setEnabled(newVal);
        }

        /**
         * Affects only the combo; the display text field stays read-only.
         */
        public void setEditable(boolean flag) {
            combo.setEditable(flag);
        }

        public void addItem(String item) {
            combo.addItem(item);
        }

        /**
         * Listeners attach to the inner combo, so they see combo selection changes but not text
         * set through displayValue.
         */
        public void addItemListener(ItemListener arg0) {
            combo.addItemListener(arg0);
        }

        /**
         * Reaches the combo's editor component, which must be a text component for the cast to
         * hold. This gives per-keystroke notifications for editable combos.
         */
        public void addDocumentListener(DocumentListener arg0) {
            ((JTextComponent) combo.getEditor().getEditorComponent()).getDocument().addDocumentListener(arg0);
        }

        /**
         * Alias for editValue, so it also brings the combo card forward.
         */
        public void setSelectedItem(String item) {
            editValue(item);
        }

        /**
         * Returns the editor's text when it is not empty, so text typed but not yet committed
         * wins. Otherwise it returns the list selection's string form, or "" when nothing is
         * selected.
         */
        public String getSelectedItem() {
            String selectedItem = combo.getEditor().getItem().toString();
            if (!StringUtilities.isNotEmpty(selectedItem)) {
                selectedItem = (combo.getSelectedItem() == null) ? "" : combo.getSelectedItem().toString();
            }
            return selectedItem;
        }

        /**
         * Only the text field changes; the combo keeps its previous selection, which
         * getSelectedItem still reads.
         */
        public void displayValue(String newVal) {
            cardLayout.show(this, "display");
            textField.setText(newVal);
        }

        /**
         * Brings the combo forward and selects newVal; on an editable combo, a value that is not
         * in the list is still taken as the selection.
         */
        public void editValue(String newVal) {
            cardLayout.show(this, "edit");
            combo.setSelectedItem(newVal);        
        }

        /**
         * Highlights the editor text so that typing replaces it; validateFields calls this when a
         * field is rejected.
         */
        public void selectAll() {
            combo.getEditor().selectAll();
        }

        public boolean requestFocusInWindow() {
            return combo.requestFocusInWindow();
        }

        /*
         * Loads the combo box with the enum names of the given MIB object.
         */
        public void fillComboBox(String mibName) {
            // Clears the combo first, then adds the enum names in order; in strict mode only the
            // first name is added. Each of the three lookup failures is logged and leaves the
            // combo empty, since names are added only after getMibEnumPairs returns.
            int index = 0;

            combo.removeAllItems();

            try {
                NameValue[] nv = CpsSnmpHelper.getInstance().getMibEnumPairs(mibName);
                for (; index < nv.length; index++) {
                    combo.addItem(nv[index].getName());
                    if (CpsPortInfo.strictMode != 0)
                        break;
                }
            } catch (ExceptionInvalidArgument e) {
                Trace.logError("JDialogModifyPort.fillComboBox", "Invalid Argument: " + mibName, e);
            } catch (ExceptionUnknownMibName e) {
                Trace.logError("JDialogModifyPort.fillComboBox", "Invalid Argument: " + mibName, e);
            } catch (ExceptionBadEnumValue e) {
                Trace.logError("JDialogModifyPort.fillComboBox", "Invalid Argument: " + mibName, e);
            }
        }
    }
}
