package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * A GUI widget which can be used by a property manager to display and edit the
 * <code>TelnetInfo</code> class.
 * 
 */
public class JPanelTelnetWidget extends JPanel
{
    /** the classname */
    public static final String CNAME = "JPanelTelnetWidget"; //$NON-NLS-1$

    // Allocate resource manager
    /** our resource manager */

    static ResourceManager res =
            ResourceManager.getManager("com.valtarex.avworks.explorer.Res"); //$NON-NLS-1$

    /** the size of the text fields */
    private static int TEXT_FIELD_SIZE = 32;

    /** the down arrow */
    private static final char ARROW_DOWN = '\u25BC';

    /** the up arrow */
    private static final char ARROW_UP = '\u25B2';

    /** check if in macro button click */
    private boolean bInMacroButtonClick;

    /** check if unset is pending */
    private boolean bButtonUnsetPending;

    /** the button group */
    ButtonGroup bgLaunchButtons;

    /** the use built in radio button */
    JRadioButton jRadioBuiltin;

    /** the option to specify user telnet path radio button */
    JRadioButton jRadioUser;

    /** the panel holding the user telnet options */
    JPanel jPanelCommandLine = new JPanel();

    /** The option to cause telnet login to occur in a separate window. */
    JCheckBox jCheckBoxLoginWindow;

    /** the text field to store the telnet path */
    JTextFieldValtarex jTextFieldTelnet = new JTextFieldValtarex();

    /** the browser for the telnet application */
    JButton jButtonBrowse = new JButton();

    /** the label for the command line arguments */
    JLabel jLabelCommandLine = new JLabel();

    /** the text field for the command line arguments */
    JTextFieldValtarex jTextFieldCommandLine = new JTextFieldValtarex();

    /** the drop down list of macros */
    JToggleButton jButtonMacros = new JToggleButton();

    /** the macro value popup menu */
    JPopupMenu jPopupMacroValues = new JPopupMenu();

    /** option to specify the telnet is run in the command window */
    JCheckBox jCheckBoxCommandWindow;

    /** the layout manager */
    GridBagLayout gridBagLayoutMain = new GridBagLayout();

    /** the command line layout manager */
    GridBagLayout gridBagLayoutCommandLine = new GridBagLayout();

    /** the hashtable of all macros */
    private Map m_mapMacros = new Hashtable();

    /** the macro label */
    private String m_szMacroLabel;

    /** the document listener */
    private DocumentListener m_docListener = new DocumentListener()
    {
        // Any edit to the telnet path or the argument text is forwarded as a single state change.
        public void changedUpdate(DocumentEvent e)
        {
            fireStateChanged();
        }

        public void insertUpdate(DocumentEvent e)
        {
            fireStateChanged();
        }

        public void removeUpdate(DocumentEvent e)
        {
            fireStateChanged();
        }
    };

    /** the listener for this widget */
    private ChangeListener m_listener;

    /** the property sheet */
    JDialogPropertySheet m_jdps = null;

    // ------------------------------------------------------------------------
    /**
     * Creates a new instance of this widget.
     */

    public JPanelTelnetWidget()
    {
        Trace.logInfo("JPanelTelnetWidget.constructor", "entered"); //$NON-NLS-1$ //$NON-NLS-2$
        // The popup must be filled before jbInit wires the macro button that shows it.
        initializeMacroPopup();
        jbInit();
        Trace.logInfo("JPanelTelnetWidget.constructor", "exited"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setPropertySheet(JDialogPropertySheet jdps)
    {
        m_jdps = jdps;
    }

    private void initializeMacroPopup()
    {
        jPopupMacroValues.add(makeMenuAction("JPanelTelnetWidget_Address", "%I")); //$NON-NLS-1$ //$NON-NLS-2$
        jPopupMacroValues.add(makeMenuAction("JPanelTelnetWidget_Port", "%P")); //$NON-NLS-1$ //$NON-NLS-2$

        jPopupMacroValues.add(makeMenuAction("JPanelTelnetWidget_Username", "%U")); //$NON-NLS-1$ //$NON-NLS-2$
        jPopupMacroValues.add(makeMenuAction("JPanelTelnetWidget_Password", "%W")); //$NON-NLS-1$ //$NON-NLS-2$

        jPopupMacroValues.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent e)
            {

            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                // Clicking the macro button while the popup is open hides the popup before the
                // button processes the press. Clearing the selection here would let the same click
                // reselect the button and reopen the popup. So the reset is deferred until
                // mouseReleased.
                if (bInMacroButtonClick)
                    bButtonUnsetPending = true;
                else // handle all focus cases other than button click
                    jButtonMacros.setSelected(false);
            }

            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
            }

        });
    }

    private JMenuItem makeMenuAction(String szKey, String szMacro)
    {
        String szDescription = res.getString(szKey);
        // Descriptions are the keys in the map from the localized label to the macro token. The
        // click handler reads the label back as the action command, so two keys that resolve to
        // the same text would leave only the last token reachable.
        m_mapMacros.put(szDescription, szMacro);
        JMenuItem mitem = new JMenuItem(szDescription);
        mitem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jPopupMacroValues_actionPerformed(e);
            }
        });
        return mitem;
    }

    // ------------------------------------------------------------------------
    /**
     * Initialize this widget so that it is ready to be displayed.
     */

    private void jbInit()
    {
        Trace.logInfo("JPanelOptionsGeneral.jbInit", "entered"); //$NON-NLS-1$ //$NON-NLS-2$

        // Set up the built in telnet radio button
        jRadioBuiltin =
                new JRadioButton(res.getString("JPanelTelnetWidget_Built_In_Telnet"), true); //$NON-NLS-1$
        jRadioBuiltin.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jRadioBuiltin_itemStateChanged(e);
            }
        });

        // Set up the user specified radio button
        jRadioUser =
                new JRadioButton(res.getString("JPanelTelnetWidget_User_Telnet"), false); //$NON-NLS-1$

        bgLaunchButtons = new ButtonGroup();
        bgLaunchButtons.add(jRadioBuiltin);
        bgLaunchButtons.add(jRadioUser);

        // Setup message checkbox configuration
        jCheckBoxLoginWindow =
                new JCheckBox(res.getString("JPanelTelnetWidget_Open_window_before_login"), false); //$NON-NLS-1$
        jCheckBoxLoginWindow.setAlignmentX(Component.LEFT_ALIGNMENT);
        jCheckBoxLoginWindow.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                fireStateChanged();
            }
        });

        // Set up the text field for the telnet path
        jTextFieldTelnet.setText(""); //$NON-NLS-1$
        jTextFieldTelnet.setHorizontalAlignment(JTextField.LEFT);
        jTextFieldTelnet.setEditable(false);
        jTextFieldTelnet.setEnabled(false);
        jTextFieldTelnet.setColumns(TEXT_FIELD_SIZE);
        jTextFieldTelnet.getDocument().addDocumentListener(m_docListener);

        // Set up the browser button
        jButtonBrowse.setMnemonic((res.getString("JPanelTelnetWidget_single_char_2")).charAt(0)); //$NON-NLS-1$
        jButtonBrowse.setText(res.getString("JPanelTelnetWidget_Browser_")); //$NON-NLS-1$
        jButtonBrowse.setEnabled(false);
        jButtonBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonBrowse_actionPerformed(e);
            }
        });

        // Set up the label for the telnet arguments
        jLabelCommandLine.setText(res.getString("JPanelTelnetWidget_Command_Line_Args")); //$NON-NLS-1$
        jLabelCommandLine.setEnabled(false);

        // Set up the text field for the telnet arguments
        jTextFieldCommandLine.setText(""); //$NON-NLS-1$
        jTextFieldCommandLine.setHorizontalAlignment(JTextField.LEFT);
        jTextFieldCommandLine.setEditable(false);
        jTextFieldCommandLine.setEnabled(false);
        jTextFieldCommandLine.setColumns(TEXT_FIELD_SIZE);
        jTextFieldCommandLine.getDocument().addDocumentListener(m_docListener);

        // Set up the macro drop down list
        jButtonMacros.setText(res.getString("JPanelTelnetWidget_Command_Line_Macros")
                + ARROW_DOWN);
        jButtonMacros.setEnabled(false);

        jButtonMacros.addMouseListener(new MouseInputAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                bInMacroButtonClick = true;
            }

            // This completes the deferred reset set by popupMenuWillBecomeInvisible. The button is
            // deselected only after the click has finished, so a click on an open popup closes it
            // instead of reopening it.
            public void mouseReleased(MouseEvent e)
            {
                bInMacroButtonClick = false;
                if (bButtonUnsetPending)
                {
                    jButtonMacros.setSelected(false);
                    bButtonUnsetPending = false;
                }
            }
        });

        jButtonMacros.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    jButtonMacros.setText(res.getString("JPanelTelnetWidget_Command_Line_Macros")
                            + ARROW_UP);
                    // The popup is placed just below the button, using the button's coordinates in
                    // jPanelCommandLine, its parent. For example, a button at y=60 with height 25
                    // shows the popup at y=85.
                    jPopupMacroValues.show(jPanelCommandLine, jButtonMacros.getX(), jButtonMacros
                            .getY()
                            + jButtonMacros.getHeight());
                }
                else
                {
                    jButtonMacros.setText(res.getString("JPanelTelnetWidget_Command_Line_Macros")
                            + ARROW_DOWN);
                }

            }
        });
        jButtonMacros.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // Focus that arrives by keyboard traversal, rather than by a mouse press, is
                // handed back to the component it came from. The toggle button therefore only
                // takes focus through a click. When no opposite component is reported, focus
                // stays on the button.
                if (!bInMacroButtonClick)
                {
                    Component c = e.getOppositeComponent();
                    if (c != null)
                        c.requestFocusInWindow();
                }
            }
        });

        // Set up the telnet command window option
        jCheckBoxCommandWindow =
                new JCheckBox(res.getString("JPanelTelnetWidget_Telnet_In_Window")); //$NON-NLS-1$
        jCheckBoxCommandWindow.setAlignmentX(Component.LEFT_ALIGNMENT);
        jCheckBoxCommandWindow.setEnabled(false);
        jCheckBoxCommandWindow.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                fireStateChanged();
            }
        });

        // Set up the command line panel
        jPanelCommandLine.setLayout(gridBagLayoutCommandLine);
        jPanelCommandLine.add(jTextFieldTelnet, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0,
                0));
        jPanelCommandLine.add(jButtonBrowse, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 6, 5), 0,
                0));
        jPanelCommandLine.add(jLabelCommandLine, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0,
                0));
        jPanelCommandLine.add(jTextFieldCommandLine, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0,
                0));
        jPanelCommandLine.add(jButtonMacros, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 6, 5), 0,
                0));
        jPanelCommandLine.add(jCheckBoxCommandWindow, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 6, 0), 0, 0));

        // Set up this panel
        this.setLayout(gridBagLayoutMain);
        // first row is the built-in radiobutton
        this.add(jRadioBuiltin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 13, 11,
                        0), 0, 0));
        // second row is the login window checkbox
        this.add(jCheckBoxLoginWindow, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 30, 11,
                        0), 0, 0));
        // third row is the use-your-own radiobutton
        this.add(jRadioUser, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 13, 11,
                        0), 0, 0));
        // fourth row is the user-specified stuff
        this.add(jPanelCommandLine, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0,
                0));
    }

    // ------------------------------------------------------------------------
    /**
     * Get the information from the GUI.
     * 
     * @return The <code>TelnetInfo</code> which was configured using this
     *         widget.
     */

    public TelnetInfo getInfo()
    {
        TelnetInfo ti;

        // In built-in mode only the login-window flag is kept. The path, arguments and
        // command-window option are ignored even if they hold values.
        if (jRadioBuiltin.isSelected())
            ti = new TelnetInfo(jCheckBoxLoginWindow.isSelected());
        else
        {
            // User Specified option

            String szTelnetPath = jTextFieldTelnet.getText().trim();
            String szCommandLine = jTextFieldCommandLine.getText().trim();
            ti = new TelnetInfo(szTelnetPath, szCommandLine, jCheckBoxCommandWindow.isSelected());
        }

        return ti;
    }

    // ------------------------------------------------------------------------
    /**
     * Set the GUI to display the information stored in this
     * <code>TelnetInfo</code> object.
     * 
     * @throws NullPointerException
     *             if <code>ti</code> is null.
     */

    public void setInfo(TelnetInfo ti)
    {
        // Selecting a radio button triggers jRadioBuiltin_itemStateChanged, which updates which
        // controls are enabled and fires a state change.
        if (ti.m_bUseBuiltin)
            jRadioBuiltin.setSelected(true);
        else
            jRadioUser.setSelected(true);

        jCheckBoxLoginWindow.setSelected(ti.m_bLoginWindow);
        // Every text and check setter below fires the change listener again, so one setInfo call
        // can notify the listener several times.
        jTextFieldTelnet.setText(ti.m_szTelnetPath);
        jTextFieldCommandLine.setText(ti.m_szCommandLine);
        jCheckBoxCommandWindow.setSelected(ti.m_bCommandWindow);
    }

    /**
     * Check if data is valid.
     * 
     * @return boolean
     */
    public boolean isDataValid()
    {
        // An empty path, or one that is only blanks, is rejected only in user-specified mode.
        // Built-in mode is always valid.
        if (!jRadioBuiltin.isSelected() && jTextFieldTelnet.getText().trim().length() == 0)
        {
            String szMsg = res.getString("JPanelTelnetWidget_Telnet_App_Path_Invalid"); //$NON-NLS-1$
            Message.show(this, szMsg);
            jTextFieldTelnet.requestFocus();
            return false;
        }

        return true;
    }

    // ------------------------------------------------------------------------
    /**
     * Add a <code>ChangeListener</code> to this widget.
     * <p>
     * 
     * We simplify life by only allowing one listener to be associated with this
     * object.
     * 
     * @param l
     *            the <code>ChangeListener</code> which should be registered.
     */

    public void addChangeListener(ChangeListener l)
    {
        // A second registration replaces the first listener rather than adding to it.
        m_listener = l;
    }

    /**
     * Remove the passed listener from our list of listeners.
     * 
     * @param l
     *            the <code>ChangeListener</code> which should be deregistered.
     * 
     */
    public void removeChangeListener(ChangeListener l)
    {
        // The comparison is by identity, so only the listener currently registered is removed.
        if (l == m_listener)
            m_listener = null;
    }

    // ------------------------------------------------------------------------
    /** Enabled/disable this control */

    public void setEnabled(boolean bEnabled)
    {
        jRadioUser.setEnabled(bEnabled);
        jRadioBuiltin.setEnabled(bEnabled);
        // The login-window option only applies to built-in telnet. The path, arguments, macro and
        // command-window controls only apply to the user-specified option, so each group is
        // enabled only when the widget is enabled and its radio button is selected.
        jCheckBoxLoginWindow.setEnabled(bEnabled && jRadioBuiltin.isSelected());

        // From here bEnabled means enabled and in user-specified mode.
        bEnabled = bEnabled && jRadioUser.isSelected();

        jTextFieldTelnet.setEnabled(bEnabled);
        jButtonBrowse.setEnabled(bEnabled);
        jLabelCommandLine.setEnabled(bEnabled);
        jTextFieldCommandLine.setEnabled(bEnabled);
        jButtonMacros.setEnabled(bEnabled);
        jCheckBoxCommandWindow.setEnabled(bEnabled);
    }

    /** Handle a built-in telnet event */

    private void jRadioBuiltin_itemStateChanged(ItemEvent e)
    {
        // Only jRadioBuiltin has an item listener. Because both buttons share a ButtonGroup,
        // selecting jRadioUser deselects this one and still reaches this handler.
        boolean bSelected = jRadioBuiltin.isSelected();

        jCheckBoxLoginWindow.setEnabled(bSelected);
        // Editability is toggled along with enabled state. The text fields start non-editable and
        // only this handler makes them editable.
        jTextFieldTelnet.setEnabled(!bSelected);
        jTextFieldTelnet.setEditable(!bSelected);
        jButtonBrowse.setEnabled(!bSelected);
        jLabelCommandLine.setEnabled(!bSelected);
        jTextFieldCommandLine.setEnabled(!bSelected);
        jTextFieldCommandLine.setEditable(!bSelected);
        jButtonMacros.setEnabled(!bSelected);
        jCheckBoxCommandWindow.setEnabled(!bSelected);

        fireStateChanged();
    }

    /** Handle a request to browse for the telnet application */

    private void jButtonBrowse_actionPerformed(ActionEvent e)
    {
        Trace.logInfo("JPanelTelnetWidget.jButtonBrowse_actionPerformed", "entered"); //$NON-NLS-1$ //$NON-NLS-2$
        // The sheet is captured before the runnable is queued, so the runnable keeps the same dialog.
        // setPropertySheet must have been called before browsing, or the cursor call below fails.
        final JDialogPropertySheet jdps = m_jdps;

        jdps.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The chooser is built and shown later on the event thread after the wait cursor is set.
        // The cursor is reset on every path, including after an exception.
        Runnable thread = new Runnable()
        {

            public void run()
            {
                try
                {
                    JFileChooser chooser = new JFileChooser();
                    chooser.setPreferredSize(chooser.getLayout().preferredLayoutSize(chooser));
                    // The chooser is only shown if the property sheet is still visible by the time
                    // the runnable runs.
                    if (jdps.isVisible())
                    {
                        int val = chooser.showOpenDialog(jdps);
                        jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        if (val == JFileChooser.APPROVE_OPTION)
                        {
                            File file = chooser.getSelectedFile();
                            // Setting the path fires the document listener, so the change listener
                            // is told about the new path.
                            jTextFieldTelnet.setText(file.getAbsolutePath());
                        }
                    }
                }
                catch (Exception ex)
                {
                    Trace.logError("JPanelOptionsGeneral", ex.getMessage(), ex); //$NON-NLS-1$

                    String szMsg = res.getString("JPanelTelnetWidget_Could_not_Select"); //$NON-NLS-1$
                    Message.show(jdps, szMsg);
                }
                jdps.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            }
        };
        SwingUtilities.invokeLater(thread);
    }

    /** Handle a macro selected event */

    private void jPopupMacroValues_actionPerformed(ActionEvent e)
    {
        Trace.logInfo("JPanelTelnetWidget.jComboBoxMacros_itemStateChanged", "entered"); //$NON-NLS-1$ //$NON-NLS-2$

        String szDescription = e.getActionCommand();
        String szMacro = (String) m_mapMacros.get(szDescription);
        if (szMacro != null)
        {
            Document docModel = jTextFieldCommandLine.getDocument();

            try
            {
                if (jTextFieldCommandLine.getSelectedText() != null)
                {
                    int nStartPos = jTextFieldCommandLine.getSelectionStart();
                    int nLen = jTextFieldCommandLine.getSelectionEnd() - nStartPos;
                    docModel.remove(nStartPos, nLen);
                    jTextFieldCommandLine.setCaretPosition(nStartPos);
                }
                // The document listener fires on the remove and again on the insert. A listener
                // therefore sees two state changes for one macro pick when text was selected.
                docModel.insertString(jTextFieldCommandLine.getCaretPosition(), szMacro, null);
            }
            catch (BadLocationException ex)
            {
                Trace.logError("JPanelTelnetWidget.jComboBoxMacros_itemStateChanged", ex
                        .getMessage(), ex);
            }
        }
        jTextFieldCommandLine.requestFocusInWindow();
    }

    // ------------------------------------------------------------------------
    /**
     * Fire the stateChanged event through the registered listener.
     * <p>
     * 
     * This method is called whenever one of the widget's inputs changes in
     * order to inform the listener that the state has changed.
     */

    private void fireStateChanged()
    {
        // With no listener registered, changes are silently dropped.
        if (m_listener != null)
            m_listener.stateChanged(new ChangeEvent(this));
    }

}
