/*
 * Shows and edits the NFS settings of an appliance's serial ports in a Swing panel. A port picked
 * in the port combo has its enable flag, filename, buffer size and timeout loaded into the fields,
 * and its status text is read from the appliance. Moving to another port validates the fields and
 * writes them back into the shared `currentSettings`. The panel can also copy one port's settings
 * to another port or to all others, and `applyValues` sends changed entries to the appliance.
 * `initialize` loads the port data and fills the combos on the event thread before it attaches the
 * listeners, then starts a polling thread. That thread is suspended, resumed and stopped by the
 * panel's activate, deactivate and destroy hooks.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.panels.JPanelSizeConstrained;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.ThreadContinuous;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Builds on `JPanelAmpPanel`, which supplies `m_acController`, the `m_nState` lifecycle values
 * (UNINITIALIZED, READY, DESTROYED) and helpers such as `logInfo` and `setIsModified` that the
 * code here uses without declaring.
 */
public class JPanelPortNFSSettings extends JPanelAmpPanel {
    /**
     * Source of every localized label, message and menu text in this panel, looked up by key.
     */
    static ResourceManager resourceManager =
        ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Label of the copy target entry that stands for all other ports.
     */
    public static final String allItemLabel =
        resourceManager.getString("JPanelPortNFSSettings_All");

    /**
     * Each of these four layouts belongs to one container: the panel itself, `selectPanel`,
     * `nfsPanel` and `copyPanel`.
     */
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout selectPanelLayout = new GridBagLayout();
    GridBagLayout nfsSettingsLayout = new GridBagLayout();
    GridBagLayout m_jpCopySettingsLayout = new GridBagLayout();
    /**
     * Outer container that holds the port chooser, the NFS settings box and the copy box; the
     * macro popup is also shown relative to it.
     */
    JPanel selectPanel = new JPanelSizeConstrained();
    JLabel serverLabel = new JLabel();
    /**
     * Holds one `CpsPortNfsSettings` object per shown port; the selection listener compares these
     * entries by reference against `currentSettings`.
     */
    JComboBox portCombo = new JComboBox();
    JPanel nfsPanel = new JPanelSizeConstrained();
    JCheckBox enableCheckBox = new JCheckBox();
    JLabel filenameLabel = new JLabel();
    JTextFieldValtarex filenameField = new JTextFieldValtarex();
    JToggleButton macroButton = new JToggleButton();
    JPopupMenu macroPopup = new JPopupMenu();
    JLabel thresholdLabel = new JLabel();
    JLabel bufferLabel = new JLabel();
    JTextFieldValtarex bufferField = new JTextFieldValtarex();
    JLabel timeoutLabel = new JLabel();
    JTextFieldValtarex timeoutField = new JTextFieldValtarex();
    JLabel statusLabel = new JLabel();
    JWrappingLabel statusText = new JWrappingLabel();
    JPanel copyPanel = new JPanel();
    JLabel copyToLabel = new JLabel();
    /**
     * Lists the shown ports other than the selected one, plus the `allItemLabel` string as the
     * last entry when at least two other ports exist, so its items can be either type.
     */
    JComboBox copyTargetCombo = new JComboBox();
    JButton copyButton = new JButton();
    /**
     * Set while the mouse is held down on the macro button; the popup listener and the focus
     * listener both read it to tell a mouse click apart from other events.
     */
    private boolean mouseDown;
    /**
     * Set when the popup closes during a mouse press on the button, so the release handler can
     * deselect the button instead of the popup listener doing it.
     */
    private boolean popupJustHidden;
    /**
     * Maps each macro menu label, which is also that item's action command, to the text inserted
     * into the filename, for example the Day label to "%d".
     */
    private Map macroValues = new Hashtable();
    /**
     * Text of the macro button; an arrow character is appended to it, pointing down while the
     * popup is closed and up while it is open.
     */
    private String macroLabel =
        resourceManager.getString("JPanelPortNFSSettings_Filename_Macros");

    /**
     * Created anew on each successful `initialize`; the lifecycle hooks only touch it when the
     * state is READY.
     */
    private ThreadPollData pollThread;
    /**
     * True after a status read has succeeded. A failed read shows an error dialog only when this
     * is true and then clears it, so repeated failures raise a single dialog until a read succeeds
     * again.
     */
    private boolean statusShown = false;

    private static final Integer controlValueOne = new Integer(1); 

    /**
     * `nfsControlOn` is set true in `initialize` only when the NFS control value read from the
     * appliance equals this.
     */
    private static final Integer controlValueTwo = new Integer(2); 

    /**
     * Taken from the controller and cast to `ApplianceCps`; it loads and writes the port and NFS
     * tables.
     */
    private ApplianceCps appliance;
    private Port[] ports;
    /**
     * The entry whose values are in the fields. It is null between deselecting one port and
     * selecting the next, and the poll thread skips its read while it is null.
     */
    private CpsPortNfsSettings currentSettings;
    /**
     * Position of `currentSettings` in `portCombo`, or -1 when none is shown; it is used to put
     * the entry back into the copy list at the same position.
     */
    private int selectedIndex = -1;

    private boolean pending = false;
    private static Object[] applianceNameArgs =
        new Object[] { AVWorksBranding.getApplianceName(true) };
    /**
     * Master switch for the whole panel: when false, `enablePanel` disables every input regardless
     * of the enable checkbox.
     */
    private boolean nfsControlOn = false;

    public JPanelPortNFSSettings(AmpController controller)
        throws ExceptionConstructorFailed {
        // Passes the panel's tab name, title, description and help topic to the superclass, then
        // registers two property listeners before building the components.
        super(controller,
              resourceManager.getString("JPanelPortNFSSettings_NFS"),
              resourceManager.getString("JPanelPortNFSSettings_Ports") +
              " - " +
              resourceManager.getString("JPanelPortNFSSettings_NFS"),
              resourceManager.getString("JPanelPortNFSSettings_Specify_NFS"),
              "IDH_SETTINGS_TAB_PORT_NFS");

        appliance = (ApplianceCps) m_acController.getAppliance();

        // Port-name properties are named this prefix plus "." and the port number.
        final String portNamePrefix =
            "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName";
        m_acController.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Events that arrive before initialization are ignored, because the combos hold no
                // entries yet.
                if (m_nState == UNINITIALIZED) {
                    return;
                }

                String propName = evt.getPropertyName();
                if (propName.startsWith(portNamePrefix)) {
                    // The text after the prefix and its dot is a 1-based port number, so a
                    // property ending in ".3" renames the combo entry for port 3.
                    int portId =
                        Integer.parseInt(propName.substring(portNamePrefix.
                                length() + 1));
                    // Renames each combo entry whose port id matches, so the new name is used
                    // wherever that settings object is shown.
                    for (int i = 0; i < portCombo.getItemCount(); i++) {
                        CpsPortNfsSettings item =
                            (CpsPortNfsSettings) portCombo.getItemAt(i);
                        if (item.getPortId() == portId) {
                            item.setName(evt.getNewValue().toString());
                        }
                    }
                }
            }
        });

        // Tracks the appliance's NFS control property so the panel can be enabled or disabled
        // while it is open.
        appliance.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (m_nState == UNINITIALIZED) {
                    return;
                }

                String propName = evt.getPropertyName();
                if (propName.equals(
                        "equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0")) {
                    // The new value of this property is expected to be a `Boolean`; a value of any
                    // other type would raise a `ClassCastException` here.
                    nfsControlOn = ((Boolean) evt.getNewValue()).booleanValue();

                    // `enablePanel` changes Swing components, so it is posted to the event thread,
                    // and it reads the checkbox state there.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            enablePanel(enableCheckBox.isSelected());
                        }
                    });
                }
            }
        });

        try {
            // `nfsControlOn` is still false at this point, so this call disables every input until
            // `initialize` reads the real control value.
            enablePanel(false);
            initializeMacroPopup();
            jbInit();
        }
        catch (Exception e) {
            // Any failure in building the popup or the layout is logged, then rethrown as
            // `ExceptionConstructorFailed` carrying the same message.
            logError("Constructor failed with exception: " + e.getMessage(),
                     e);
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    private void initializeMacroPopup() {
        // Each call adds one menu item and records its label-to-macro mapping in `macroValues`.
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Day", "%d"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_MDY",
                                      "%D"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_YMD",
                                      "%F"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Julian_Day",
                "%j"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Month",
                                      "%m"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Year_2",
                                      "%y"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Year_4",
                                      "%Y"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Port",
                                      "%#"));
        macroPopup.add(makeMenuAction("JPanelPortNFSSettings_MACRO_Percent",
                                      "%%"));
        macroPopup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent event) {
            }

            // When the popup hides during a press on the button, deselecting is left to
            // `mouseReleased`; otherwise the button is deselected here so its arrow resets through
            // `macroToggleListener`.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
                if (mouseDown) {
                    popupJustHidden = true;
                }
                else {
                    macroButton.setSelected(false);
                }
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
            }
        });
    }

    /**
     * Returns a menu item labelled with the resource text. Because no action command is set, Swing
     * uses that label as the command, which is the key that `m_jpmMacroValues_actionPerformed`
     * looks up in `macroValues`.
     */
    private JMenuItem makeMenuAction(String resourceName, String value) {
        String menuItemLabel = resourceManager.getString(resourceName);
        macroValues.put(menuItemLabel, value);

        JMenuItem menuItem = new JMenuItem(menuItemLabel);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                m_jpmMacroValues_actionPerformed(ae);
            }
        });

        return menuItem;
    }

    /**
     * Sets up the nested layouts. In `nfsPanel`, row 0 holds the enable checkbox, row 1 the
     * filename and macro button, rows 2 and 3 the buffer and timeout fields under the threshold
     * heading, and row 4 the status text.
     */
    void jbInit() throws Exception {
        this.setLayout(panelLayout);
        selectPanel.setLayout(selectPanelLayout);
        nfsPanel.setLayout(nfsSettingsLayout);
        nfsPanel.setBorder(new TitledBorder(resourceManager.getString(
                "JPanelPortNFSSettings_NFS_Settings")));
        copyPanel.setLayout(m_jpCopySettingsLayout);
        copyPanel.setBorder(new TitledBorder(resourceManager.getString(
                "JPanelPortNFSSettings_Copy_Settings")));
        serverLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Server_"));
        enableCheckBox.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Enable_NFS"));
        filenameLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Filename_"));
        // The down arrow marks the closed popup; `macroToggleListener` swaps in an up arrow when
        // it opens.
        macroButton.setText(macroLabel + '\u25bc');
        thresholdLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Threshhold_"));
        bufferLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Buffer"));
        timeoutLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Timeout"));
        statusLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Status_"));
        copyToLabel.setText(resourceManager.getString(
                "JPanelPortNFSSettings_CopyTo_"));
        copyButton.setText(resourceManager.getString(
                "JPanelPortNFSSettings_Copy"));
        filenameField.setColumns(16);
        bufferField.setColumns(6);
        timeoutField.setColumns(6);
        statusText.setRows(8);
        statusText.setColumns(16);

        nfsPanel.add(enableCheckBox,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 10, 5, 5), 0, 0));
        nfsPanel.add(filenameLabel,
                     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 35, 5, 5), 0, 0));
        nfsPanel.add(filenameField,
                     new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 6, 5, 5), 0, 0));
        nfsPanel.add(macroButton,
                     new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 6, 5, 5), 0, 0));
        nfsPanel.add(thresholdLabel,
                     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 35, 5, 5), 0, 0));
        nfsPanel.add(bufferField,
                     new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 6, 5, 0), 0, 0));
        nfsPanel.add(bufferLabel,
                     new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 5, 5), 0, 0));
        nfsPanel.add(timeoutField,
                     new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 6, 5, 0), 0, 0));
        nfsPanel.add(timeoutLabel,
                     new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 5, 5, 5), 0, 0));
        nfsPanel.add(statusLabel,
                     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(10, 35, 5, 5), 0, 0));
        nfsPanel.add(statusText,
                     new GridBagConstraints(1, 4, 4, 2, 0.0, 1.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.BOTH,
                                            new Insets(10, 6, 5, 5), 0, 0));
        copyPanel.add(copyToLabel,
                      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 5, 11, 5), 0, 0));
        copyPanel.add(copyTargetCombo,
                      new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                             GridBagConstraints.
                                             WEST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(5, 5, 11, 0), 0, 0));
        copyPanel.add(copyButton,
                      new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.
                                             CENTER,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 5, 11, 5), 0, 0));

        selectPanel.add(serverLabel,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 11, 5), 0,
                                               0));
        selectPanel.add(portCombo,
                        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.
                                               HORIZONTAL,
                                               new Insets(5, 5, 11, 5), 0, 0));
        selectPanel.add(nfsPanel,
                        new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 11, 5), 0, 0));
        selectPanel.add(copyPanel,
                        new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 11, 5), 0, 0));
        this.add(selectPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));

        // Pins the minimum size to the preferred size, because `GridBagLayout` falls back to
        // minimum sizes when space is short and would otherwise shrink this box.
        nfsPanel.setMinimumSize(nfsPanel.getPreferredSize());
    }

    /**
     * Returns false at once when the panel is not READY. It returns true when validation fails or
     * an exception is reported, and false after the fields validate and polling has been
     * suspended.
     */
    public boolean onKillActive() {
        logInfo("onKillActive() was called.");

        if (m_nState != READY) {
            return false;
        }

        try {
            if (!validateInputFields()) {
                return true;
            }
            Trace.logInfo("AVR AMP panel", "Suspending polling thread");
            pollThread.suspendThread();
        }

        catch (Exception ex) {
            m_acController.showException(null, getTraceContext(),
                            "", ex);
            return true;
        }
        return false;
    }

    /**
     * Resumes polling when READY. `interrupt()` wakes the thread with an `InterruptedException` if
     * it is blocked in `sleep` or `wait`.
     */
    public boolean onSetActive() {
        super.onSetActive();

        if (m_nState == READY) {
            Trace.logInfo("AVR AMP panel", "Resuming polling thread");
            pollThread.resumeThread();
            pollThread.interrupt();
        }

        return true;
    }

    /**
     * Stops the poll thread only if one was started (state READY), then marks the panel DESTROYED
     * in every case.
     */
    public void onDestroy() {
        logInfo("onDestroy() was called.");

        if (m_nState == READY) {
            Trace.logInfo("AVR AMP panel", "Stopping polling thread");
            pollThread.stopThread();
        }
        m_nState = DESTROYED;
    }

    protected boolean initialize() {

        try {
            // Detaches the listeners so that clearing and refilling the combos does not run the
            // selection and copy handlers; the posted runnable attaches them again once the combos
            // are filled.
            removeEventListeners();
            Object[] controlOID = new Object[]            
            {
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl" +
                ".0"};            
            // `getValues` returns one value object per requested OID, so index 0 is the control
            // value.
            nfsControlOn =
                CpsSnmpHelper.getValues(m_acController.getAsmpConnection(),
                                        controlOID)[0].getInteger().
                equals(controlValueTwo);
            ports = appliance.loadPortTable();

            final CpsPortNfsSettings[] viewSettings;
            CpsPortNfsSettings[] settings =
                appliance.loadPortNfsSettings(ports);

            // In the CCMx50 family the CLI port is left out of the view. For example, with 4
            // settings: a CLI port of 5 copies all 4 entries, while a CLI port of 2 copies the
            // entries for ports 1, 3 and 4 and leaves the last slot null.
            if (Products.isCCMx50Family(m_acController.getApplianceInfo().getProductID())) {
                // On CCM only view the server ports.
                viewSettings = new CpsPortNfsSettings[settings.length];
                int cliPort = appliance.getCLIPortNumber();
                if (cliPort == settings.length + 1) {
                    // CLI port is last one; just copy them all.
                    System.arraycopy(settings, 0, viewSettings, 0,
                                     settings.length);
                }
                else {
                    // CLI port was not last; copy only the server ports.
                    int viewIndex = 0;
                    for (int i = 0; i < settings.length; i++) {
                        if (settings[i].getPortId() != cliPort) {
                            viewSettings[viewIndex++] = settings[i];
                        }
                        if (CpsPortInfo.strictMode != 0) break;
                    }
                }
            }
            else {
                viewSettings = new CpsPortNfsSettings[settings.length];
                System.arraycopy(settings, 0, viewSettings, 0, settings.length);
            }

            // The combos are filled on the event thread; `viewSettings` is final so the runnable
            // can capture it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    portCombo.removeAllItems();
                    copyTargetCombo.removeAllItems();
                    for (int i = 0; i < viewSettings.length; i++) {
                        // Null slots come from leaving out the CLI port and are skipped.
                        if (viewSettings[i] == null) continue;
                        portCombo.addItem(viewSettings[i]);
                        // Entry 0 is the port shown first, so it is left out of the copy list,
                        // which holds only the other ports.
                        if (i != 0) {
                            copyTargetCombo.addItem(viewSettings[i]);
                        }
                        if (CpsPortInfo.strictMode != 0) break;
                    }

                    // The "all" entry is added only when at least two other ports exist. When
                    // present it is always last, so the copy-to-all loop, which runs to
                    // getItemCount() - 1, skips it.
                    if (copyTargetCombo.getItemCount() > 1) {
                        copyTargetCombo.addItem(allItemLabel);
                        copyTargetCombo.setSelectedItem(allItemLabel);
                    }

                    // Requires at least one shown port, because `viewSettings[0]` is dereferenced
                    // in `displayPort`.
                    displayPort(viewSettings[0]);
                    selectedIndex = 0;
                    // Attached last so that the initial fill and display do not count as user
                    // edits or selection changes.
                    addEventListeners();
                }
            });

            enablePanel(enableCheckBox.isSelected());

            Trace.logInfo("AVR AMP panel",
                          "initialize: Creating and starting data polling thread.");
            // Built after the combos are scheduled; `performTask` skips reads until
            // `currentSettings` is set.
            pollThread = new ThreadPollData();
            pollThread.start();

            return true;
        }
        catch (ExceptionAsmpRequestFailed rf) {
            m_nErrorStatus = rf.getErrorCode();
            logError(rf.getMessage(), rf);
            return false;
        }
        catch (Exception e) {
            logError("Unable to initialize port nfs settings panel.", e);
        }
        return false;
    }

    /**
     * First validates the fields and stores them into the shown port through `updatePort`, then
     * writes each dirty combo entry it walks and clears its flag. It waits 500 ms before
     * refreshing the status. Entries written before a failure keep their cleared flag, and any
     * exception results in a message and a false return.
     */
    protected boolean applyValues() {
        try {
            if (updatePort()) {
                for (int i = 0; i < portCombo.getItemCount(); i++) {
                    CpsPortNfsSettings portSettings =
                        (CpsPortNfsSettings) portCombo.getItemAt(i);
                    if (portSettings.isDirty()) {
                        appliance.modifyPortNfsSettings(portSettings);
                        portSettings.setDirty(false);
                    }
                    if (CpsPortInfo.strictMode != 0) break;
                }

                // `sleep` is static, so this pauses whichever thread called `applyValues` for 500
                // ms before the status read.
                Thread.currentThread().sleep(500);
                updateStatus();
                return true;
            }

        }
        catch (ExceptionSnmpRequestFailed rf) {
            m_nErrorStatus = rf.getErrorCode();
            logError(rf.getMessage(), rf);
            Message.show(this,
                         resourceManager.getString(
                                 "JPanelPortNFSSettings_Port_Apply_Failed") +
                         " " + rf.getMessage());
        }
        catch (ExceptionAsmpRequestFailed rf) {
            m_nErrorStatus = rf.getErrorCode();
            logError(rf.getMessage(), rf);
            Message.show(this,
                         resourceManager.getString(
                                 "JPanelPortNFSSettings_Port_Apply_Failed") +
                         " " + rf.getMessage());
        }
        catch (Exception e) {
            Message.show(this, e.getMessage());
        }

        return false;
    }

    /**
     * Must attach exactly the listeners that `removeEventListeners` detaches; both are used around
     * rebuilding the combos.
     */
    private void addEventListeners() {
        portCombo.addItemListener(portSelectionListener);
        enableCheckBox.addItemListener(enableListener);
        filenameField.getDocument().addDocumentListener(filenameListener);
        macroButton.addMouseListener(macroMouseListener);
        macroButton.addItemListener(macroToggleListener);
        macroButton.addFocusListener(macroFocusListener);
        bufferField.addKeyListener(keyFilterListener);
        timeoutField.addKeyListener(keyFilterListener);
        copyButton.addActionListener(copyActionListener);
    }

    private void removeEventListeners() {
        portCombo.removeItemListener(portSelectionListener);
        enableCheckBox.removeItemListener(enableListener);
        filenameField.getDocument().removeDocumentListener(filenameListener);
        macroButton.removeMouseListener(macroMouseListener);
        macroButton.removeItemListener(macroToggleListener);
        macroButton.removeFocusListener(macroFocusListener);
        bufferField.removeKeyListener(keyFilterListener);
        timeoutField.removeKeyListener(keyFilterListener);
        copyButton.removeActionListener(copyActionListener);
    }

    /**
     * Updates the currently selected port and returns true if all of the
     * values are valid or false otherwise.
     * @return boolean
     */
    private boolean updatePort() {
        // Copies the field values into `currentSettings` only when validation passes. Blank
        // numeric fields become 0 through `parseIntegerField`.
        boolean update = validateInputFields();
        if (update) {
            currentSettings.setEnabled(enableCheckBox.isSelected());
            currentSettings.setFilename(filenameField.getText().trim());
            currentSettings.setBufferSize(parseIntegerField(bufferField));
            currentSettings.setTimeout(parseIntegerField(timeoutField));
        }
        return update;
    }

    /**
     * A port with NFS unticked passes without any checks. Otherwise the filename is checked with
     * bounds 0 and 256 and for uniqueness, the buffer with 0 to 3584 and the timeout with 0 to
     * 65536. On any failure focus goes to the filename field and a message is shown.
     */
    private boolean validateInputFields() {
        if (!enableCheckBox.isSelected()) {
            return true;
        }

        try {
            String filename = filenameField.getText().trim();

            validateString(filename, filenameLabel.getText(), 0,
                           256, false);
            if (! isFilenameUnique(filename)) {
                filenameField.requestFocusInWindow();
                String msg =
                    resourceManager.getString(
                            "JPanelPortNFSSettings_Unique_Filename_Err");
                throw new ExceptionInvalidArgument(msg);
            }

            validateInt(bufferField, bufferLabel, 0, 3584);
            validateInt(timeoutField, timeoutLabel, 0, 65536);
            return true;
        }
        catch (ExceptionInvalidArgument iae) {
            filenameField.requestFocusInWindow();
            Message.show(this,
                         resourceManager.getString(
                                 "JPanelPortNFSSettings_Port_Update_Failed") +
                         " " + iae.getMessage());
        }
        return false;
    }

    /**
     * An empty name passes, and a name containing the port macro "%#" passes because it differs
     * per port. Otherwise the name is compared, with case-sensitive `equals`, against the other
     * ports in the copy list, skipping the `allItemLabel` string. For example, "log" is rejected
     * if port 3 already uses "log".
     */
    private boolean isFilenameUnique(String filename) {
        if (filename.length() == 0) return true;
        // A name holding the port macro is taken as unique for each port.
        if (filename.indexOf("%#") >= 0) return true;
        // Checks only the other ports, because the current port is not in the copy list. The "all"
        // entry is skipped.
        for (int i = 0; i < copyTargetCombo.getItemCount(); i++) {
           Object p = copyTargetCombo.getItemAt(i);
           if (p instanceof CpsPortNfsSettings
                   && filename.equals(((CpsPortNfsSettings)p).getFilename())) return false;
           if (CpsPortInfo.strictMode != 0) break;
        }
        return true;
    }

    /**
     * Loads `info` into the fields and moves the copy target to the last entry, which is
     * `allItemLabel` when that entry is present. The status read runs on a separate thread so the
     * appliance request does not block the event thread.
     */
    private void displayPort(CpsPortNfsSettings info) {
        currentSettings = info;
        enableCheckBox.setSelected(currentSettings.isEnabled());
        filenameField.setText(currentSettings.getFilename());
        bufferField.setText(String.valueOf(currentSettings.getBufferSize()));
        timeoutField.setText(String.valueOf(currentSettings.getTimeout()));
        copyTargetCombo.setSelectedIndex(copyTargetCombo.getItemCount() - 1);
        enablePanel(enableCheckBox.isSelected());

        Thread updateThread =
            new Thread(new Runnable() {
                public void run() {
                    updateStatus();
                }
            },
                       "Port " + currentSettings.getPortId() +
                       " Status Update");
        updateThread.start();
    }

    /**
     * Works in two tiers. `nfsControlOn` alone decides the checkbox and the copy controls, while
     * the detail fields need both it and `bEnable`. For example, with `nfsControlOn` false and the
     * box ticked, every field is disabled.
     */
    private void enablePanel(boolean bEnable) {
        enableCheckBox.setEnabled(nfsControlOn);
        copyToLabel.setEnabled(nfsControlOn);
        copyTargetCombo.setEnabled(nfsControlOn);
        copyButton.setEnabled(nfsControlOn);
        bEnable = nfsControlOn && bEnable;
        filenameLabel.setEnabled(bEnable);
        filenameField.setEnabled(bEnable);
        macroButton.setEnabled(bEnable);
        thresholdLabel.setEnabled(bEnable);
        bufferLabel.setEnabled(bEnable);
        bufferField.setEnabled(bEnable);
        timeoutLabel.setEnabled(bEnable);
        timeoutField.setEnabled(bEnable);
        statusLabel.setEnabled(bEnable);
        statusText.setEnabled(bEnable);
    }

    /**
     * Looks up the clicked item's label in `macroValues`. Any selected text is deleted first and
     * the caret set to its start, then the macro is inserted at the caret. For example, "log_"
     * with the caret at the end and Day picked becomes "log_%d".
     */
    private void m_jpmMacroValues_actionPerformed(ActionEvent ae) {
        String actionCommand = ae.getActionCommand();
        String actualMacro = (String) macroValues.get(actionCommand);
        if (actualMacro != null) {

            Document doc = filenameField.getDocument();
            try {
                if (filenameField.getSelectedText() != null) {
                    int start = filenameField.getSelectionStart();
                    doc.remove(start,
                               filenameField.getSelectionEnd() - start);
                    filenameField.setCaretPosition(start);
                }
                doc.insertString(filenameField.getCaretPosition(),
                                 actualMacro, null);

            }
            catch (BadLocationException ble) {
                Trace.logError("JPanelTelnetWidget.jComboBoxMacros_itemStateChanged",
                               ble.getMessage(), ble);
            }
        }
        filenameField.requestFocusInWindow();
    }

    /**
     * `JComboBox` sends DESELECTED for the old item before SELECTED for the new one. The old item
     * is validated on its DESELECTED event, and the new one is shown on its SELECTED event.
     */
    private ItemListener portSelectionListener = new ItemListener() {

        {
            // Starts true so the first user selection is handled; it turns false only after a
            // failed validation.
            updateAccepted = true;
        }

        private boolean updateAccepted;

        public void itemStateChanged(final ItemEvent event) {
            try {
                logInfo((event.getStateChange() == ItemEvent.SELECTED
                         ? "SELECTED " : "DESELECTED ") + event.getItem() +
                        "; current item is " + currentSettings);

                CpsPortNfsSettings item =
                    (CpsPortNfsSettings) event.getItem();
                int type = event.getStateChange();

                if ((type == ItemEvent.SELECTED) &&
                    (currentSettings != item)) {

                    // After a failed validation, this SELECTED event is ignored. The later revert
                    // then sends a DESELECTED for the new item and a SELECTED for the old one, and
                    // neither matches a branch because `currentSettings` still holds the old item.
                    if (!updateAccepted) return;

                    // This item is removed from the copy list so it won't appear in it.
                    copyTargetCombo.removeItem(item);

                    // Recorded so the item can be reinserted at the same copy-list position when
                    // it is deselected.
                    selectedIndex = portCombo.getSelectedIndex();
                    displayPort(item);
                }
                else if ((type == ItemEvent.DESELECTED) &&
                         (currentSettings == item)) {

                    updateAccepted = updatePort();
                    if (updateAccepted) {
                        // Restores the order. With ports A, B and C and A shown, the copy list is
                        // B, C and "all"; deselecting A inserts it at 0, giving A, B, C and "all",
                        // and then selecting B removes B.
                        copyTargetCombo.insertItemAt(item, selectedIndex);
                        // Cleared so the next SELECTED event is seen as a change and the poll
                        // thread pauses its reads.
                        currentSettings = null;
                        selectedIndex = -1;
                    }
                    else {
                        final CpsPortNfsSettings previousSetting =
                            currentSettings;

                        // The revert is deferred so the combo finishes dispatching the current
                        // change before its selection is set back.
                        SwingUtilities.invokeLater(new Runnable () {
                            public void run() {
                                logInfo("update was not successful: reverting selection");
                                ((JComboBox) event.getItemSelectable()).
                                    setSelectedItem(previousSetting);
                            }
                        });
                    }
                }
            }
            catch (RuntimeException e) {
                // Logged with the panel's trace context before being rethrown to the event
                // dispatcher.
                Trace.logError("CPS AMP", e.getMessage(), e);
                throw e;
            }
        }
    };

    private ItemListener enableListener = new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            // Ticking or unticking the box updates the enabled state of the detail fields and
            // marks the panel modified.
            enablePanel(e.getStateChange() == ItemEvent.SELECTED);
            setIsModified(true);
        }
    };

    private DocumentListener filenameListener = new DocumentListener() {
        // Any insert, removal or attribute change in the filename marks the panel modified,
        // including text set by `displayPort` once the listeners are attached.
        public void changedUpdate(DocumentEvent e) {
            setIsModified(true);
        }

        public void insertUpdate(DocumentEvent e) {
            setIsModified(true);
        }

        public void removeUpdate(DocumentEvent e) {
            setIsModified(true);
        }
    };

    private MouseListener macroMouseListener = new MouseInputAdapter() {
        public void mousePressed(MouseEvent event) {
            mouseDown = true;
        }

        // Finishes a close that happened during the press: the button is deselected now and the
        // flag is reset.
        public void mouseReleased(MouseEvent event) {
            mouseDown = false;
            if (popupJustHidden) {
                macroButton.setSelected(false);
                popupJustHidden = false;
            }
        }
    };

    private ItemListener macroToggleListener = new ItemListener() {
        public void itemStateChanged(ItemEvent event) {
            // Opens the popup just below the button's position and flips the arrow up. Deselecting
            // sets the arrow back down.
            if (event.getStateChange() == ItemEvent.SELECTED) {
                macroButton.setText(macroLabel + '\u25b2');
                macroPopup.show(selectPanel, macroButton.getX(),
                                macroButton.getY() +
                                macroButton.getHeight());
                if (CpsPortInfo.strictMode == 0) return;
            }
            macroButton.setText(macroLabel + '\u25bc');
        }
    };

    private FocusListener macroFocusListener = new FocusAdapter() {
        public void focusGained(FocusEvent event) {
            // Focus that arrives without a mouse press, for example through keyboard traversal, is
            // handed back to the component that had it before.
            if (!mouseDown) {
                event.getOppositeComponent().requestFocusInWindow();
            }
        }
    };

    private KeyListener keyFilterListener = new KeyAdapter() {
        public void keyTyped(KeyEvent ke) {
            char c = ke.getKeyChar();

            // Only digits and backspace get through; any other typed character is consumed. For
            // example, typing 'a' is dropped, while typing '5' is kept and marks the panel
            // modified.
            if ((c != KeyEvent.VK_BACK_SPACE) && ((c < '0') || (c > '9'))) {
                ke.consume();
                if (CpsPortInfo.strictMode == 0) return;
            }
            setIsModified(true);
        }
    };

    private ActionListener copyActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
            // The current port's fields are stored first; if they fail validation, nothing is
            // copied.
            if (updatePort()) {
                Object selectedPort = copyTargetCombo.getSelectedItem();
                // The copy combo holds either the `allItemLabel` string or a `CpsPortNfsSettings`
                // object, so the string check decides which path runs.
                if (selectedPort.equals(allItemLabel)) {
                    copyToAll();
                    if (CpsPortInfo.strictMode == 0) return; 
                }
                copyToPort((CpsPortNfsSettings) selectedPort);
            }
        }
    };

    /**
     * Confirms the copy using a dialog box and copies the current port's
     * settings.
     * @param settings CpsPortNfsSettings
     */
    private void copyToPort(CpsPortNfsSettings settings) {
        // The confirmation text is formatted with the source port id and the target port id as its
        // two arguments; nothing is copied unless the user picks Yes.
        int confirm =
            JOptionPaneFixedSize.showConfirmDialog(this,
                                 MessageFormat.format(resourceManager.
                getString("JPanelPortNFSSettings_Copy_NFS_To_Port"),
                                                      new Object[] {
                                                      new Integer(
                                                              currentSettings.
                                                              getPortId()),
                                                      new Integer(settings.
                getPortId())}),
                                 resourceManager.getString(
                                         "JPanelPortNFSSettings_Confirm_Copy"),
                                 JOptionPane.YES_NO_OPTION);

        if (confirm == JOptionPane.YES_OPTION) {
            doCopyPort(settings);
        }
    }

    /**
     * Confirms the copy using a dialog box and copies the current port's
     * settings to all other ports.
     */
    private void copyToAll() {
        int confirm =
            JOptionPaneFixedSize.showConfirmDialog(this,
                                 MessageFormat.format(resourceManager.
                getString("JPanelPortNFSSettings_Copy_NFS_To_All"),
                                                      new Object[] {
                                                      new Integer(
                                                              currentSettings.
                                                              getPortId())}),
                                 resourceManager.getString(
                                         "JPanelPortNFSSettings_Confirm_Copy"),
                                 JOptionPane.YES_NO_OPTION);

        if (confirm == JOptionPane.YES_OPTION) {
            // Stops one short of the end because the last entry is the `allItemLabel` string,
            // which exists whenever "all" could be selected.
            for (int i = 0; i < copyTargetCombo.getItemCount() - 1; i++) {
                doCopyPort((CpsPortNfsSettings)copyTargetCombo.getItemAt(i));
                if (CpsPortInfo.strictMode != 0) break;
            }
        }
    }

    /**
     * Copies the settings from <code>currentSettings</code> to
     * <code>settings</code>.
     * @param settings Settings to receive port information.
     */
    private void doCopyPort(CpsPortNfsSettings settings) {
        // Copies the shown port's values into the target object in memory and marks the panel
        // modified; the appliance is updated only through `applyValues`.
        settings.setValue(currentSettings);
        setIsModified(true);
    }

    /**
     * Blank text yields 0; otherwise the trimmed text is parsed, so "  42 " gives 42.
     */
    private int parseIntegerField(JTextField field) {
        String value = field.getText().trim();
        return value.length() == 0 ? 0 : Integer.parseInt(value);
    }

    /**
     * Get the name of this panel for inclusion in log messages.
     * @return Returns the trace context.
     */
    public String getTraceContext() {
        return "JPanelPortNFSSettings";
    }

    class ThreadPollData extends ThreadContinuous {
        /**
         * Set and cleared by `onKillActive` and `onSetActive`; while it is true, `performTask`
         * does nothing.
         */
        private boolean suspended = false;

        ThreadPollData() {
            // Passes the thread's name and the number 15000 to `ThreadContinuous`.
            super("CCM Port NFS Poll", 15000);
        }

        protected void performTask() {
            // Skips the read while suspended or while no port is shown.
            if (!suspended && currentSettings != null) {
                updateStatus();
            }
        }

        public void suspendThread() {
            Trace.logInfo("AVR AMP panel", "ThreadPollData: thread suspended.");
            suspended = true;
        }

        public void resumeThread() {
            Trace.logInfo("AVR AMP panel", "ThreadPollData: thread resumed.");
            suspended = false;
        }
    };

    /**
     * Reads the status, primary-fail and secondary-fail columns for the shown port; it is called
     * from the poll thread, the `displayPort` thread and `applyValues`.
     */
    private void updateStatus() {
        try {
            Object[] oids = new Object[] {        
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable." +
                "ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableStatus",
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable." +
                "ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTablePrimaryFail",
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable." +
                "ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableSecondaryFail"};            

            InterfaceValueObject[] vbs =
                CpsSnmpHelper.getValues(m_acController.getAsmpConnection(),
                                        oids,
                                        String.valueOf(currentSettings.
                    getPortId()));
            logInfo(StringUtilities.arrayToString(vbs));

            // A primary-fail value of 9999 adds no error text. Otherwise the primary text is
            // added, followed by the secondary text if the secondary value is not 9999.
            int errorStatus = vbs[1].getInteger().intValue();

            final StringBuffer errorString = new StringBuffer();

            if (errorStatus == 9999) {
                errorString.append("");
            }
            else {
                errorString.append(vbs[1].getString());
                if (vbs[2].getInteger().intValue() != 9999) {
                    errorString.append("\n\n");
                    errorString.append(vbs[2].getString());
                }
            }

            final String status = vbs[0].getString();
            final String error = errorString.toString();

            // The label is set on the event thread as the status, a blank line and then the error
            // text; for example, a primary value of 9999 leaves only the status followed by two
            // line breaks.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    statusText.setText(status + "\n\n" + error);
                }
            });
            statusShown = true;
        }
        catch (ExceptionAsmpRequestFailed rf) {
            // An ASMP request failure only records the error code and logs it; no dialog is shown.
            m_nErrorStatus = rf.getErrorCode();
            logError(rf.getMessage(), rf);
        }
        catch (Exception e) {
            // Other failures show a dialog only right after a successful read, then clear
            // `statusShown` so the poll thread does not repeat the dialog every cycle.
            if (statusShown) {
                statusShown = false;
                Trace.logError(getTraceContext(), e.getMessage(), e);
                String msg = resourceManager.getString(
                        "JPanelPortNFSSettings_Unable_to_update_nfs_status") +
                        " " + e.getMessage();
                m_acController.showException(null,
                                              null,
                                              null,
                                              new ExceptionRequestFailed(msg,
                                                      e));
            }
        }
    }
}
