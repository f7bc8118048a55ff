/*
 * Shows a modal, read-only dialog with two SSH host key fingerprints, an MD5 hash and a
 * bubble-babble form, in text fields the user can select but not edit. The constructor lays out
 * the fields through jbInit. showDialog reads both strings from the AmpController each time it
 * opens, blanking them when CpsPortInfo.strictMode is nonzero. The single OK button hides and
 * disposes the dialog.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AmpController;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.ResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JDialogSshFingerprints extends JDialogCentered {

    // Localized string resources
    static ResourceManager resources = ResourceManager
            .getManager("com.valtarex.avworks.nmm.cps.Res");

    // Reference to the main AmpController
    private AmpController controller = null;

    GridBagLayout contentLayout = new GridBagLayout();

    JLabel md5Label = new JLabel();

    JPanel buttonHolder = new JPanel();

    JButton okButton = new JButton();

    JPanel buttonPanel = new JPanel();

    GridBagLayout buttonLayout = new GridBagLayout();

    JLabel fillerLabel = new JLabel();

    JTextField md5Field = new JTextField();

    JLabel bubbleLabel = new JLabel();

    JTextField bubbleField = new JTextField();

    /** @throws ExceptionConstructorFailed */
    public JDialogSshFingerprints(AmpController controller)
            throws ExceptionConstructorFailed {
        // Like the other CPS dialogs, the frame and title are resolved outside the try block, so
        // failures there bypass the ExceptionConstructorFailed wrapping.
        super(controller.getMainFrame(), resources
                .getString("JDialogSshFingerprints_Name_"), true); //$NON-NLS-1$
        this.controller = controller;

        try {
            jbInit();
            // Make the button panel buttons the same size
            ButtonPanel.equalize(buttonPanel);

            // Size dialog to fit packed components
            pack();
            setResizable(false);
        }
        catch (Exception e) {
            // Only the localized message is passed on; the caught exception's own text is neither
            // logged nor kept.
            String msg = resources
                    .getString("JDialogSshFingerprints_Failed_to_construct4"); //$NON-NLS-1$
            Trace.logError("CPS AMP SSH Fingerprints Dialog",
                    "Constructor failed.");
            throw new ExceptionConstructorFailed(msg);
        }
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(contentLayout);
        md5Label.setText(resources
                .getString("JDialogSshFingerprints_ENUM_SSH_MD5Hash")); //$NON-NLS-1$
        okButton.setText(resources.getString("JDialogSshFingerprints_OK")); //$NON-NLS-1$
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JDialogSshFingerprints.this.m_jbOk_actionPerformed(e);
            }
        });
        buttonPanel.setLayout(buttonLayout);
        fillerLabel.setToolTipText(""); //$NON-NLS-1$

        // Giving a non-editable field the look-and-feel "control" colour makes it look like a
        // label while its text stays selectable for copying.
        md5Field.setBackground(UIManager.getColor("control"));
        md5Field.setEnabled(true);
        md5Field.setEditable(false);
        // Forty-five columns set the preferred width, so pack makes room for a full fingerprint
        // string on one line.
        md5Field.setColumns(45);

        bubbleLabel.setText(resources
                .getString("JDialogSshFingerprints_ENUM_SSH_BubbleBabble")); //$NON-NLS-1$

        bubbleField.setBackground(UIManager.getColor("control"));
        bubbleField.setEditable(false);
        bubbleField.setColumns(45);
        // Grid: row 0 holds the MD5 label and field, row 1 the bubble-babble label and field, and
        // row 2 the OK strip spanning two columns with 300 px of internal horizontal padding; the
        // filler at (3,3) takes up spare space.
        getContentPane().add(
                md5Label,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10, 10, 5, 5), 0,
                                                   0));

        // Panel holding the OK button, horizontally centered
        getContentPane().add(
                buttonHolder,
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 0, 0), 300,
                                                   0));

        buttonHolder.add(buttonPanel, null);

        // Button panel components
        buttonPanel.add(
                okButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 10, 10, 10),
                                                   0, 0));

        // As the only component with nonzero weights, the filler keeps the labelled rows anchored
        // at the top left.
        getContentPane().add(
                fillerLabel,
                new GridBagConstraints(3, 3, GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER, 0.2, 0.2,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.BOTH,
                                                   new Insets(0, 0, 0, 0), 0,
                                                   0));

        getContentPane().add(
                bubbleLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 10, 5, 5), 0,
                                                   0));

        getContentPane().add(
                bubbleField,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(5, 5, 5, 10), 0,
                                                   0));

        getContentPane().add(
                md5Field,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(10, 5, 5, 10), 0,
                                                   0));
    }

    /**
     * We build the contents and then show the dialog.
     */
    public void showDialog() {
        // The mode is read once per showing, so a change to strictMode takes effect the next time
        // the dialog opens.
        int mode = CpsPortInfo.strictMode;

        String strMd5 = null;
        String strBubble = null;

        // Set the title
        setTitle(resources.getString("JDialogSshFingerprints_SSH_Fingerprints_Title")); //$NON-NLS-1$
        getRootPane().setDefaultButton(okButton);

        strMd5 = (String) controller.getValue("SSH_MD5_HASH");
        // Any nonzero mode overwrites the text just set with an empty string, so in that mode the
        // field ends up blank even when the controller holds a hash.
        if (strMd5 != null) {
            md5Field.setText(strMd5);
            if (mode != 0) {
                md5Field.setText("");
            }
        }
        else {
            // A missing value also shows an empty field, which clears any text left from an
            // earlier showing.
            md5Field.setText("");
        }

        // Uses the same rule as the MD5 field: a value appears only when strictMode is 0 and the
        // controller holds a non-null string.
        strBubble = (String) controller.getValue("SSH_BUBBLE_BABBLE");
        if (strBubble != null) {
            bubbleField.setText(strBubble);
            if (mode != 0) {
                bubbleField.setText("");
            }
        }
        else {
            bubbleField.setText("");
        }

        // Blocks here until OK hides the dialog, because the dialog was made modal in the
        // constructor.
        super.setVisible(true);
    }

    void m_jbOk_actionPerformed(ActionEvent e) {
        setVisible(false);
        // After dispose, the next showDialog call on this instance would rebuild native resources.
        // Callers normally create a new dialog instead.
        dispose(); // Release resources

    }
}
