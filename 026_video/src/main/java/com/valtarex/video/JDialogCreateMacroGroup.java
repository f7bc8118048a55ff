/*
 * Shows a dialog that asks for a macro group name, either to create a new group when the original
 * name is empty or to rename an existing one. The constructor builds the layout through jbInit,
 * fills the text field with the original name and picks the title from it. OK trims and checks the
 * name against a 32-character limit and the session's existing names, may push the new name into
 * the session as the selected group, then closes. Cancel, Escape and a rejected name leave the OK
 * flag false. Callers read wasOKPressed and getMacroGroupName once the dialog has closed.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A class to create macro or group names.
 */
public class JDialogCreateMacroGroup extends JDialogCentered {

    static final ResourceBundle RES = ResourceBundle
            .getBundle("com.valtarex.video.Res");

    private static final String TRACE_CONTEXT = "VideoViewer";

    private JPanel panel1 = new JPanel();

    private JPanel jPanelComponents = new JPanel();

    private JPanel jPanelButtons = new JPanel();

    private JButton jButtonHelp = new JButton();

    private JButton jButtonCancel = new JButton();

    private JButton jButtonOK = new JButton();

    private JLabel jLabelMacroGroupName = new JLabel();

    private JTextField jTextFieldMacroGroupName = new JTextField();

    /**
     * Set to true only on the OK paths that close the dialog; Cancel and Escape leave it false.
     */
    private boolean m_bOK = false;

    private ApplianceSessionInfo m_sessionInfo;

    /**
     * An empty string means create mode. It also chooses the title, the help page, and the
     * case-insensitive unchanged-name check in the OK handler. It must not be null, because the
     * constructor calls length() on it.
     */
    private String m_szMacroGroupNameOrig;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    private GridBagLayout gridBagLayout3 = new GridBagLayout();

    /**
     * Create this with parent.
     * 
     * @param parentFrame
     *            parent frame
     */
    public JDialogCreateMacroGroup(JDialog parentFrame,
            String szMacroGroupNameOrig, ApplianceSessionInfo sessionInfo) {
        super(parentFrame, "", false);
        m_sessionInfo = sessionInfo;
        m_szMacroGroupNameOrig = szMacroGroupNameOrig;
        // Layout failures are only printed, so the dialog is still built and shown with whatever
        // jbInit managed to add.
        try {
            setResizable(true);
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        jTextFieldMacroGroupName.setText(szMacroGroupNameOrig);

        // In rename mode, for example with original name "Cams" of length 4, the whole text is
        // selected so typing replaces it.
        if (szMacroGroupNameOrig.length() > 0) {
            setTitle(RES.getString("IDS_Rename_Macro_Group_Title"));
            // Select contents of macro group name edit box
            jTextFieldMacroGroupName.setSelectionStart(0);
            jTextFieldMacroGroupName.setSelectionEnd(szMacroGroupNameOrig
                    .length());
        } else {
            setTitle(RES.getString("IDS_Create_Macro_Group_Title"));
        }

        // Makes Enter in the text field run the OK handler.
        getRootPane().setDefaultButton(jButtonOK);
        jTextFieldMacroGroupName.requestFocus();
        setResizable(false);
    }

    /**
     * Creates the dialog with no parent, no session and an empty original
     * name.
     */
    public JDialogCreateMacroGroup() {
        // Passes an empty original name, so the dialog opens in create mode with the create title.
        this(null, "", null);
    }

    void jbInit() throws Exception {
        panel1.setLayout(gridBagLayout3);
        jPanelComponents.setLayout(gridBagLayout1);
        jPanelButtons.setLayout(gridBagLayout2);
        // Uses only the first character of the resource string, which therefore must not be empty.
        jButtonHelp.setMnemonic(RES.getString("IDS_Help_Mnemonic").charAt(0));
        jButtonHelp.setText(RES.getString("IDS_Help"));
        jButtonHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonHelp_actionPerformed(e);
            }
        });
        jButtonCancel.setText(RES.getString("IDS_Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOK.setText(RES.getString("IDS_OK"));
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        jLabelMacroGroupName.setText(RES.getString("IDS_Macro_Group_Name"));
        jTextFieldMacroGroupName.setMinimumSize(new Dimension(100, 27));
        jTextFieldMacroGroupName.setPreferredSize(new Dimension(200, 27));
        // The listener sits on the dialog window itself and forwards typed keys to this_keyTyped
        // for Escape handling.
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                this_keyTyped(e);
            }
        });

        getContentPane().add(panel1, BorderLayout.CENTER);

        // panel1 holds the label and text field in row 0 and the button row in row 1.
        panel1.add(jPanelComponents,
                new GridBagConstraints(
                        0,
                        0,
                        1,
                        1,
                        0.5,
                        0.5,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(12, 12, 11, 11), 0,
                        0));

        jPanelButtons
                .add(jButtonHelp,
                        new GridBagConstraints(
                                2,
                                0,
                                1,
                                1,
                                0.0D,
                                0.0D,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.NONE,
                                new Insets(0, 12, 0,
                                        0), 0, 0));
        jPanelButtons
                .add(jButtonCancel,
                        new GridBagConstraints(
                                1,
                                0,
                                1,
                                1,
                                0.0D,
                                0.0D,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.NONE,
                                new Insets(0, 12, 0,
                                        0), 0, 0));
        // OK sits in column 0 with the only horizontal weight and an EAST anchor. Spare width
        // therefore goes to its cell, pushing the OK, Cancel, Help row to the right edge.
        jPanelButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.5D,
                0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The text field goes in row 1 below the label in row 0, and fills horizontally.
        jPanelComponents.add(jTextFieldMacroGroupName, new GridBagConstraints(
                0, 1, 1, 1, 0.5, 0.5, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanelComponents.add(jLabelMacroGroupName, new GridBagConstraints(0, 0,
                1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jPanelButtons,
                new GridBagConstraints(
                        0,
                        1,
                        1,
                        1,
                        0.5,
                        0.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(0, 12,
                                11,
                                11), 0,
                        0));
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        // The trimmed text is written back to the field, so getMacroGroupName returns it. For
        // example, "  Cams " becomes "Cams".
        String text = jTextFieldMacroGroupName.getText().trim();
        jTextFieldMacroGroupName.setText(text);
        if (text.length() > 0) {
            // A 33-character name shows an error, puts the caret at the end and keeps the dialog
            // open with m_bOK false.
            if (text.length() > 32) {
                Message.show(this,
                        RES.getString("IDS_Macro_Group_Name_Too_Long"));
                jTextFieldMacroGroupName.requestFocus();
                jTextFieldMacroGroupName.setCaretPosition(text.length());
                return;
            }
            // Are they just canceling a rename?
            if (text
                    .compareToIgnoreCase(m_szMacroGroupNameOrig) == 0) {
                // The name matches the original ignoring case, so no duplicate check is made.
                // Renaming "Cams" to "CAMS" closes with OK and is not reported as an existing
                // group. In create mode the original is empty, so a non-empty name never takes
                // this branch.
                m_bOK = true;
                setVisible(false);
                dispose();
            } else if (m_sessionInfo.isMacroGroupNameExisting(text) == true) {
                // The array supplies the {0} argument of the "exists" message. The field is then
                // selected so the user can retype.
                Object args[] = new Object[1];
                args[0] = text;
                Message.show(
                        this,
                        MessageFormat.format(
                                RES.getString("IDS_Macro_Group_Exists"), args));
                jTextFieldMacroGroupName.requestFocus();
                // Select contents of macro group name edit box
                jTextFieldMacroGroupName.setSelectionStart(0);
                jTextFieldMacroGroupName.setSelectionEnd(text.length());
            } else {
                // Is this the curently selected macro group we're renaming?
                if (m_sessionInfo.getSelectedMacroGroupName()
                        .compareToIgnoreCase(m_szMacroGroupNameOrig) == 0) {
                    // We need to force the macro group name change before a
                    // refresh
                    // otherwise, it will be restored to original state
                    try {
                        // A failure here is only logged. The dialog still closes below with m_bOK
                        // true.
                        m_sessionInfo.setSelectedMacroGroupName(text);
                    } catch (Exception ex) {
                        Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                    }
                }
                m_bOK = true;
                setVisible(false);
                dispose();
            }
        } else {
            // Reached when the field is empty or only whitespace, since the text was trimmed
            // first.
            Message.show(this, RES.getString("IDS_Macro_Group_Enter_Name"));
            jTextFieldMacroGroupName.requestFocus();
        }
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Closes without touching m_bOK, so wasOKPressed stays false.
        setVisible(false);
        dispose();
    }

    void jButtonHelp_actionPerformed(ActionEvent e) {
        // We need to get the Help.properties resource bundle
        ResourceBundle helpRes = null;
        try {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            helpRes = ResourceBundle.getBundle("com.valtarex.video.Help");
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        } catch (Exception ex) {
            Trace.logError("Help", "FAILED TO LOAD com.valtarex.video.Help");
        }
        // The same mode test as the constructor picks the help page: rename when an original name
        // was given, create otherwise.
        if (m_szMacroGroupNameOrig.length() > 0) {
            // Rename Macro Group help
            LaunchBrowserHelp.showPage(helpRes
                    .getString("IDH_RENAME_MACRO_GROUP"));
        } else {
            // Create Macro Group help
            LaunchBrowserHelp.showPage(helpRes
                    .getString("IDH_CREATE_MACRO_GROUP"));
        }
    }

    /**
     * Return whether OK has been pressed.
     * 
     * @return true iff OK has been pressed
     */
    public final boolean wasOKPressed() {
        return m_bOK;
    }

    /**
     * Return the macro group name from the GUI.
     * 
     * @return the macro group name
     */
    public String getMacroGroupName() {
        // This reads the live field, so it is meaningful after a successful OK, when the field
        // holds the trimmed name.
        return jTextFieldMacroGroupName.getText();
    }

    void this_keyTyped(KeyEvent e) {
        // If user presses the escape key, we need to close the dialog
        if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
            // Compares the typed character with VK_ESCAPE, the escape character code. The dialog
            // closes like Cancel and leaves m_bOK false.
            setVisible(false);
            dispose();
        }
    }
}
