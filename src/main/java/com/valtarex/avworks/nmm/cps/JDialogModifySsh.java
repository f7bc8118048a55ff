/*
 * Shows a modal dialog where the user picks one of six SSH authentication modes and writes that
 * choice to the device. The constructor builds the layout through jbInit, fills the combo in a
 * fixed order and preselects the caller's mode. The caller then opens the dialog with showDialog.
 * OK turns the selected item back into an integer from 1 to 6, records the text in the controller
 * and sends the number through CpsSnmpHelper.set on the controller's ASMP connection. Both OK and
 * Cancel hide and dispose the dialog, so each instance is shown only once.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JDialogModifySsh extends JDialogCentered {

    // Localized string resources
    static ResourceManager resources = ResourceManager
            .getManager("com.valtarex.avworks.nmm.cps.Res");

    // Reference to the main AmpController
    private AmpController controller = null;

    GridBagLayout contentLayout = new GridBagLayout();

    JLabel authModeLabel = new JLabel();

    /**
     * Holds buttonPanel under the JPanel default FlowLayout, which keeps the OK/Cancel pair
     * centred horizontally in the row it spans.
     */
    JPanel buttonHolder = new JPanel();

    JButton cancelButton = new JButton();

    JButton okButton = new JButton();

    JPanel buttonPanel = new JPanel();

    GridBagLayout buttonLayout = new GridBagLayout();

    JLabel fillerLabel = new JLabel();

    /**
     * Its items are added in the same order as the 1–6 codes assigned in m_jbOk_actionPerformed,
     * so changing this order or the resource texts also changes the value sent to the device.
     */
    JComboBox authModeCombo = new JComboBox();

    /** @throws ExceptionConstructorFailed */
    public JDialogModifySsh(AmpController controller, String modeToSet)
            throws ExceptionConstructorFailed {
        // The super call comes before the try block, so if getMainFrame or the title lookup fails,
        // that exception reaches the caller directly instead of becoming
        // ExceptionConstructorFailed.
        super(controller.getMainFrame(), resources
                .getString("JDialogModifySsh_Name_"), true); //$NON-NLS-1$
        this.controller = controller;

        try {
            // jbInit runs first so the combo is already in the content pane before items are added
            // and pack measures it.
            jbInit();

            // Each NameValue uses the localized string as both name and value, so the value the OK
            // handler reads back is the same resource text it matches against.
            authModeCombo
                    .addItem(new NameValue(
                            resources
                                    .getString("JDialogModifySsh_ENUM_PWONLY"), resources.getString("JDialogModifySsh_ENUM_PWONLY"))); //$NON-NLS-1$ //$NON-NLS-2$

            authModeCombo
                    .addItem(new NameValue(
                            resources
                                    .getString("JDialogModifySsh_ENUM_KEYONLY"), resources.getString("JDialogModifySsh_ENUM_KEYONLY"))); //$NON-NLS-1$ //$NON-NLS-2$

            authModeCombo
                    .addItem(new NameValue(
                            resources
                                    .getString("JDialogModifySsh_ENUM_KEYORPASS"), resources.getString("JDialogModifySsh_ENUM_KEYORPASS"))); //$NON-NLS-1$ //$NON-NLS-2$

            authModeCombo
                    .addItem(new NameValue(
                            resources
                                    .getString("JDialogModifySsh_ENUM_PASSORKEY"), resources.getString("JDialogModifySsh_ENUM_PASSORKEY"))); //$NON-NLS-1$ //$NON-NLS-2$

            authModeCombo
                    .addItem(new NameValue(
                            resources
                                    .getString("JDialogModifySsh_ENUM_KEYANDPASS"), resources.getString("JDialogModifySsh_ENUM_KEYANDPASS"))); //$NON-NLS-1$ //$NON-NLS-2$

            authModeCombo
                    .addItem(new NameValue(
                            resources
                                    .getString("JDialogModifySsh_ENUM_PASSANDKEY"), resources.getString("JDialogModifySsh_ENUM_PASSANDKEY"))); //$NON-NLS-1$ //$NON-NLS-2$

            // JComboBox selects only an item already in its list that equals this new NameValue; a
            // null or unmatched mode leaves the first added item (password-only) selected.
            if (modeToSet != null) {
                authModeCombo.setSelectedItem(new NameValue(modeToSet,
                        modeToSet));
            }
            // Make the button panel buttons the same size
            ButtonPanel.equalize(buttonPanel);

            // Size dialog to fit packed components
            pack();
            setResizable(false);
        }
        catch (Exception e) {
            // The caller receives only the localized message; the underlying exception text goes
            // to the trace log alone.
            String msg = resources.getString("JDialogModifySsh_Failed_to_construct3"); //$NON-NLS-1$
            Trace.logError("CPS AMP SSH Modify Dialog", "Constructor failed: " //$NON-NLS-1$ //$NON-NLS-2$
                    + e.getMessage());
            throw new ExceptionConstructorFailed(msg);
        }
    }

    /**
     * Builds a two-column grid: row 0 holds the label and combo, row 1 holds the centred button
     * strip spanning both columns, and a weighted filler sits at (2,2).
     */
    private void jbInit() throws Exception {
        getContentPane().setLayout(contentLayout);

        authModeLabel.setText(resources
                .getString("JDialogModifySsh_SshAuthenticationMode")); //$NON-NLS-1$

        cancelButton.setText(resources.getString("JDialogModifySsh_Cancel")); //$NON-NLS-1$
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialogModifySsh.this.m_jbCancel_actionPerformed();
            }
        });

        okButton.setText(resources.getString("JDialogModifySsh_OK")); //$NON-NLS-1$
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialogModifySsh.this.m_jbOk_actionPerformed();
            }
        });
        buttonPanel.setLayout(buttonLayout);
        fillerLabel.setToolTipText(""); //$NON-NLS-1$

        getContentPane().add(
                authModeLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10, 10, 5, 5), 0,
                                                   0));

        // HORIZONTAL fill across two columns lets buttonHolder take the dialog's full width, so
        // its FlowLayout can centre the buttons.
        getContentPane().add(
                buttonHolder,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 0, 0), 0,
                                                   0));

        buttonHolder.add(buttonPanel, null);

        buttonPanel.add(
                okButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 10, 10, 5), 0,
                                                   0));

        buttonPanel.add(
                cancelButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 10, 10), 0,
                                                   0));

        // The filler alone has nonzero weights and REMAINDER spans, so any extra space lands in it
        // and the real controls stay packed at the top left.
        getContentPane().add(
                fillerLabel,
                new GridBagConstraints(2, 2, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0.2, 0.2,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0, 0, 0, 0), 0,
                                                   0));

        getContentPane().add(
                authModeCombo,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10, 5, 5, 10), 0,
                                                   0));
    }

    /**
     * We build the contents and then show the dialog.
     */
    protected void showDialog() {
        // This title replaces the one given to the superclass constructor each time the dialog is
        // shown.
        setTitle(resources.getString("JDialogModifySsh_SSH_Modify")); //$NON-NLS-1$
        // Pressing Enter anywhere in the dialog triggers OK.
        getRootPane().setDefaultButton(okButton);

        super.setVisible(true);
    }

    void m_jbCancel_actionPerformed() {
        Trace
                .logInfo("CPS AMP SSH Modify Dialog", "Cancel button clicked on SSH Status Dialog"); //$NON-NLS-1$ //$NON-NLS-2$
        setVisible(false);
        dispose();
    }

    void m_jbOk_actionPerformed() {

        // The selected item cannot be null, because the constructor always adds six items and the
        // combo always has one selected.
        String authSetting = ((NameValue) authModeCombo.getSelectedItem())
                .toString();

        // The controller's cached value is updated before the device write is attempted, so it
        // holds the new text even if the set later fails.
        controller.putValue("SSH_AUTHENTICATION_MODE", authSetting);
        // One-element arrays pass a single OID/value pair to the helper; the trailing .0 addresses
        // the scalar instance.
        Object[] oids = new Object[1];
        oids[0] = "equinox.ccm.ccmManagement.ccmSsh.ccmSSHAuthMethods.0";

        Integer[] values = new Integer[1];

        try {
            // Determine the int value to feed to AMP, it doesn't have
            // an associated display name. So we look at the display name
            // of the combo to determine the set value and set
            // that in AMP.
            if (authSetting.equalsIgnoreCase(resources
                    .getString("JDialogModifySsh_ENUM_PWONLY"))) {
                // The codes follow the combo order; for example, choosing the third item
                // (key-or-password) matches the KEYORPASS string and sends 3.
                values[0] = new Integer(1);
            }

            if (authSetting.equalsIgnoreCase(resources
                    .getString("JDialogModifySsh_ENUM_KEYONLY"))) {
                values[0] = new Integer(2);
            }

            if (authSetting.equalsIgnoreCase(resources
                    .getString("JDialogModifySsh_ENUM_KEYORPASS"))) {
                values[0] = new Integer(3);
            }

            if (authSetting.equalsIgnoreCase(resources
                    .getString("JDialogModifySsh_ENUM_PASSORKEY"))) {
                values[0] = new Integer(4);
            }

            if (authSetting.equalsIgnoreCase(resources
                    .getString("JDialogModifySsh_ENUM_KEYANDPASS"))) {
                values[0] = new Integer(5);
            }

            if (authSetting.equalsIgnoreCase(resources
                    .getString("JDialogModifySsh_ENUM_PASSANDKEY"))) {
                values[0] = new Integer(6);
            }

            // Call the static helper with AsmpConnection
            CpsSnmpHelper.set(controller.getAsmpConnection(), oids, values);
        }
        catch (ExceptionSnmpRequestFailed e) {
            // All three handlers do the same thing: log the error and show its message over this
            // dialog. None of them rethrows, so execution continues below.
            Trace.logError("CPS AMP SSH Modify Dialog", e.getMessage()); //$NON-NLS-1$
            Message.show(this, e.getMessage());
        }
        catch (ExceptionAsmpRequestFailed e) {
            Trace.logError("CPS AMP SSH Modify Dialog", e.getMessage()); //$NON-NLS-1$
            Message.show(this, e.getMessage());
        }
        catch (Exception e) {
            Trace.logError("CPS AMP SSH Modify Dialog", e.getMessage()); //$NON-NLS-1$
            Message.show(this, e.getMessage());
        }

        // This runs whether or not the set succeeded, so the log line and the close below also
        // happen after an error.
        Trace
                .logInfo("CPS AMP SSH Modify Dialog", "Modified Authentication Mode to = " //$NON-NLS-1$ //$NON-NLS-2$
                        + authSetting.toString());

        // Hiding the dialog before dispose ends the modal wait in showDialog. After dispose the
        // instance should not be shown again.
        setVisible(false);

        // Release resources
        dispose();
    }
}
