/*
 * Shows a dialog that copies a keyboard macro or a macro group under a new name, with an optional
 * choice of local or global scope. The constructor used sets m_bMacro and the item to copy, then
 * jbInit builds the layout and decides whether the local/global choice is locked, based on edit
 * rights for globals and, for groups, the scope of the member macros. On OK the name is checked
 * for being empty and for duplicates against the session's persistent data. A copy is then built,
 * renamed, given the chosen scope, and written back through the session before the dialog closes.
 * Callers read wasOkPressed afterwards.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class JDialogCopy
        extends JDialogCentered
{
    public static final String CNAME = "JDialogCopy";
    static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    static String TRACE_CONTEXT = "VideoViewerTrace";
    JPanel panel1 = new JPanel();
    JPanel jPanelName = new JPanel();
    JPanel jPanelLocalGlobal = new JPanel();
    JPanel jPanelDefaultButtons = new JPanel();
    JLabel jLabelName = new JLabel();
    JTextField jTextFieldName = new JTextField();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    JButton jButtonOK = new JButton();
    JButton jButtonCancel = new JButton();
    JButton jButtonHelp = new JButton();
    JRadioButton jRadioButtonLocal = new JRadioButton();
    JRadioButton jRadioButtonGlobal = new JRadioButton();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    ButtonGroup buttonGroupType = new ButtonGroup();
    /**
     * Provides the globals edit right, the application type and the persistent data that is both
     * read for name checks and written with the copy.
     */
    private ApplianceSession m_applianceSession;
    /**
     * Selects between the macro and macro-group paths in jbInit, the OK handler and the Help
     * handler; only the matching one of m_macro or m_macroGroup is set.
     */
    private boolean m_bMacro = false;
    private KeyboardMacro m_macro = null;
    private KeyboardMacroGroup m_macroGroup = null;
    private boolean m_bOKPressed = false;
    private String m_szHelpURL = null;

    /**
     * Use this contructor for macros
     *
     * @param parent
     * @param macro
     */
    public JDialogCopy(Frame parent, KeyboardMacro macro, ApplianceSession applianceSession, String szHelpURL)
    {
        // The title is left empty here because jbInit sets it based on whether a macro or a group
        // is being copied.
        super(parent, "", false);

        m_applianceSession = applianceSession;

        m_szHelpURL = szHelpURL;

        m_bMacro = true;

        m_macro = macro;

        try
        {
            // jbInit reads the session and the source item, so both must be set above before it
            // runs; any exception is printed and the dialog is still constructed.
            jbInit();
            pack();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Pressing Enter fires OK, which runs the validation below.
        getRootPane().setDefaultButton(jButtonOK);
    }

    /**
     * use this constructor for macro groups
     *
     * @param parent
     * @param macroGroup
     */
    public JDialogCopy(Frame parent, KeyboardMacroGroup macroGroup, ApplianceSession applianceSession, String szHelpURL)
    {
        super(parent, "", false);

        m_applianceSession = applianceSession;

        m_szHelpURL = szHelpURL;

        m_bMacro = false;

        m_macroGroup = macroGroup;

        try
        {
            jbInit();
            pack();
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }

        getRootPane().setDefaultButton(jButtonOK);
    }

    public JDialogCopy()
    {
        // The cast picks the macro constructor over the group one, since a bare null would be
        // ambiguous between the two.
        this(null, (KeyboardMacro) null, null, "");
    }

    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        panel1.setLayout(gridBagLayout4);
        jPanelName.setLayout(gridBagLayout3);
        jPanelLocalGlobal.setBorder(titledBorder2);
        jPanelLocalGlobal.setLayout(gridBagLayout1);
        jPanelDefaultButtons.setLayout(gridBagLayout2);
        // The label, the border title of the scope panel and the window title all switch on macro
        // versus group.
        if (m_bMacro)
        {
            jLabelName.setText(RES.getString("JDialogCopy_Name_Copied_Macro"));
            titledBorder2.setTitle(RES.getString("JDialogCopy_MacroType"));
            setTitle(RES.getString("JDialogCopy_Copy_Macro_Title"));
        }
        else
        {
            jLabelName.setText(RES.getString("JDialogCopy_Name_Copied_Macro_Group"));
            titledBorder2.setTitle(RES.getString("JDialogCopy_Group_Type"));
            setTitle(RES.getString("JDialogCopy_Copy_Macro_Group_Title"));
        }

        jButtonOK.setText(RES.getString("JDialogCopy_OK"));
        jButtonOK.addActionListener(new
                                            ActionListener()
                                            {
                                                public void actionPerformed(ActionEvent e)
                                                {
                                                    jButtonOK_actionPerformed(e);
                                                }
                                            });

        jButtonCancel.setText(RES.getString("JDialogCopy_Cancel"));
        jButtonCancel.addActionListener(new
                                                ActionListener()
                                                {
                                                    public void actionPerformed(ActionEvent e)
                                                    {
                                                        jButtonCancel_actionPerformed(e);
                                                    }
                                                });

        // The Help listener is attached only for a non-empty URL, and the button is added to the
        // layout under the same test further down.
        if (m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            jButtonHelp.setText(RES.getString("JDialogCopy_Help"));

            jButtonHelp.addActionListener(new
                                                  ActionListener()
                                                  {
                                                      public void actionPerformed(ActionEvent e)
                                                      {
                                                          jButtonHelp_actionPerformed(e);
                                                      }
                                                  });
        }

        // The group keeps the two scope buttons mutually exclusive.
        buttonGroupType.add(jRadioButtonLocal);
        buttonGroupType.add(jRadioButtonGlobal);
        jRadioButtonLocal.setText(RES.getString("JDialogCopy_Local"));
        jRadioButtonGlobal.setText(RES.getString("JDialogCopy_Global"));

        // Special case if user cannot edit globals
        if (m_applianceSession.canUserEditGlobals() == false)
        {
            // Without the right to edit globals, the copy is forced to local and neither button
            // can be changed.
            jRadioButtonLocal.setSelected(true);
            jRadioButtonLocal.setEnabled(false);
            jRadioButtonGlobal.setEnabled(false);
        }
        else if (m_bMacro == false)
        {
            // special case for macro groups
            // if any macro in a local macro group is local then it should NOT
            // be allowed to make the macro group global.
            boolean bDisableChoice = false;
            // Only a local group is scanned. Finding one local member macro stops the loop and
            // locks the copy to local; a global group, or a local group whose members are all
            // global, leaves the choice free.
            if (m_macroGroup.isGlobalGroup() == false)
            {
                String[] szMacroIDs = m_macroGroup.getMacrosIDsInGroup();
                ApplianceSessionInfo sessionInfo = m_applianceSession.getPersistentDataReference();
                for (int ii = 0; ii < szMacroIDs.length; ii++)
                {
                    // Each member ID is resolved against the session's persistent data to learn
                    // that macro's scope.
                    KeyboardMacro matchingMacro = sessionInfo.getMacro(szMacroIDs[ii]);
                    if (matchingMacro.isGlobalMacro() == false)
                    {
                        bDisableChoice = true;
                        break;
                    }
                }
            }

            if (bDisableChoice == true)
            {
                jRadioButtonLocal.setSelected(true);
                jRadioButtonLocal.setEnabled(false);
                jRadioButtonGlobal.setEnabled(false);
            }
            else
            {
                // The initial selection mirrors the source group's scope.
                jRadioButtonLocal.setSelected(m_macroGroup.isGlobalGroup() == false);
                jRadioButtonGlobal.setSelected(m_macroGroup.isGlobalGroup() == true);
            }
        }
        else
        {
            // The initial selection mirrors the source macro's scope.
            jRadioButtonLocal.setSelected(m_macro.isGlobalMacro() == false);
            jRadioButtonGlobal.setSelected(m_macro.isGlobalMacro() == true);
        }
        this.getContentPane().add(panel1);

        panel1.add(jPanelName, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 0, 5), 0, 3));
        jPanelName.add(jLabelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 21, 0, 154), 100, 4));
        jPanelName.add(jTextFieldName, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 21, 5, 40), 316, -2));
        // Grid columns run OK at 0, Cancel at 1 and Help at 2, so Help appears last only when a
        // URL is present.
        if (m_szHelpURL != null && m_szHelpURL.length() > 0)
        {
            jPanelDefaultButtons.add(jButtonHelp, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 33, 9, 53), 18, 5));
        }
        jPanelDefaultButtons.add(jButtonCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 9, 0), 6, 5));
        jPanelDefaultButtons.add(jButtonOK, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 9, 10), 24, 5));
        // The local/global panel is laid out only for PROJECT_DSVIEW_31. Otherwise the
        // radio buttons are never shown, yet their default selection still decides the type of the
        // copy.
        if (m_applianceSession.getApplication() == ApplianceSession.PROJECT_DSVIEW_31)
        {
            jPanelLocalGlobal.add(jRadioButtonGlobal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 7, 7, 12), 14, 0));
            jPanelLocalGlobal.add(jRadioButtonLocal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(-2, 18, 7, 0), 8, 0));
            panel1.add(jPanelLocalGlobal, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 111, 0, 112), 0, 0));
        }
        panel1.add(jPanelDefaultButtons, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 0, 14, 0), 0, 0));
    }

    void jButtonOK_actionPerformed(ActionEvent e)
    {
        // Set before the checks. An empty or duplicate name returns with the dialog still open and
        // the flag still true; only the group-save failure below resets it.
        m_bOKPressed = true;

        // first check to see if user entered a name
        if (jTextFieldName.getText().length() == 0)
        {
            // alert the user that they should enter a valid name
            if (m_bMacro)
            {
                Message.show(null, RES.getString("JDialogCopy_No_Macro_Name"));
            }
            else
            {
                Message.show(null, RES.getString("JDialogCopy_Macro_Group_Enter_Name"));
            }
            return;
        }

        // check to see if this named macro already exists in the list
        if (m_bMacro)
        {
            // The duplicate check compares the typed text exactly as entered and does not trim it.
            if (m_applianceSession.getPersistentDataReference().doesMacroNameExist(jTextFieldName.getText()) == true)
            {
                // bring up message that says this macro name already exists
                Object[] messageArgs = {jTextFieldName.getText()};
                Message.show(null, java.text.MessageFormat.format(RES.getString("JDialogCopy_Duplicate_macro_name"), messageArgs));
                return;
            }

            // save the macro copy and then update the persistent data
            ApplianceSessionInfo info = m_applianceSession.getPersistentData();
            // The copy takes the new name and the scope read from the Global button, whether or
            // not the scope panel was shown.
            KeyboardMacro copy = new KeyboardMacro(m_macro, true);
            copy.setName(jTextFieldName.getText());
            copy.setGlobalMacro(jRadioButtonGlobal.isSelected() == true);
            info.setMacro(copy);
            // The session data is fetched, changed and handed back through setPersistentData so
            // the new macro is stored.
            m_applianceSession.setPersistentData(info);
        }
        else
        {
            // Group names are checked with a separate duplicate lookup from macro names.
            if (m_applianceSession.getPersistentDataReference().doesMacroGroupNameExist(jTextFieldName.getText()) == true)
            {
                // bring up message that says this macro group name already exists
                Object[] messageArgs = {jTextFieldName.getText()};
                Message.show(null, java.text.MessageFormat.format(RES.getString("JDialogCopy_Macro_Group_Exists"), messageArgs));
                return;
            }
            ApplianceSessionInfo info = m_applianceSession.getPersistentData();
            KeyboardMacroGroup copy = new KeyboardMacroGroup(m_macroGroup, true);
            copy.setName(jTextFieldName.getText());
            copy.setGlobalGroup(jRadioButtonGlobal.isSelected() == true);
            // A failed group save is logged and the dialog stays open, reporting OK as not pressed.
            try
            {
                // setPersistentData runs only after saveMacroGroup succeeds, so a failed save
                // leaves the session data unchanged.
                info.saveMacroGroup(copy);
                m_applianceSession.setPersistentData(info);
            }
            catch (ExceptionRequestFailed ex)
            {
                Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
                m_bOKPressed = false;
                return;
            }
        }
        // Reached only after a successful save on either path.
        setVisible(false);
        dispose();
    }

    /**
     * Closes without saving anything and leaves the OK flag false.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        setVisible(false);
        dispose();
    }

    void jButtonHelp_actionPerformed(ActionEvent e)
    {
        // The help topic identifier depends on whether a macro or a group is being copied.
        String szFile = m_bMacro ? "IDH_COPY_MACRO" : "IDH_COPY_MACRO_GROUP";
        Help.launchHelp(m_szHelpURL, szFile);
    }

    public boolean wasOkPressed()
    {
        // A true value does not by itself show that a copy was saved, because the flag is set
        // before the name checks.
        return (m_bOKPressed);
    }

}
