/*
 * Lets the user choose between the built-in telnet, with one option, and an external program given
 * by path, command line and a prompt flag. The built-in radio button is the only one with a
 * listener. It enables one group of controls and disables the other, and every edit, check and
 * selection is passed to a single registered change listener. setInfo loads a TelnetInfo into the
 * controls and getInfo builds one from the active mode. isDataValid guards saving, and
 * setPropertySheet must be called before the browse button is used, because the browse task
 * reports to that sheet.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class JPanelTelnetWidget extends JPanel
{
    /* Default number of columns to show in text fields. */
    private static int columns = 32;

    /* Resource manager for user interface strings. */
    static ResourceManager resources =
        ResourceManager.getManager(decodeString(""));

    private boolean updating = false;

    private boolean busy = false;

    /* Group mutually exclusive radio buttons. */
    ButtonGroup modeGroup;
    JRadioButton builtinRadio;
    JRadioButton customRadio;

    /* Group related controls. */
    JPanel fieldsPanel = new JPanel();

    /* Option for the builtin telnet. */
    JCheckBox optionCheck;

    /* Controls for an external telnet program. */
    JTextFieldValtarex pathField = new JTextFieldValtarex();
    JButton browseButton = new JButton();
    JLabel pathLabel = new JLabel();
    JTextFieldValtarex commandField = new JTextFieldValtarex();
    JToggleButton macroToggle = new JToggleButton();
    JPopupMenu macroMenu = new JPopupMenu();
    JCheckBox promptCheck;

    GridBagLayout outerLayout = new GridBagLayout();
    GridBagLayout innerLayout = new GridBagLayout();

    /* Map titles of popup menu actions to their values. */
    private Map macroValues = new Hashtable();

    /* Listener for change events from pathField and commandField. */
    private DocumentListener documentListener =
        new DocumentListener()
    {
        public void changedUpdate(DocumentEvent event)
        {
            fireStateChanged();
        }
        public void insertUpdate(DocumentEvent event)
        {
            fireStateChanged();
        }
        public void removeUpdate(DocumentEvent event)
        {
            fireStateChanged();
        }
    } ;

    /* This is the listener from the widget to our container. */
    private ChangeListener changeListener;

    /* The propertysheet that contains this. */
    JDialogPropertySheet propertySheet = null;

    public JPanelTelnetWidget()
    {
        Trace.logInfo(decodeString(""),
            decodeString(""));

        // Fills the popup and macroValues before the controls that use them are built.
        initializeMacroPopup();

        jbInit();

        Trace.logInfo(decodeString(""),
            decodeString(""));
    }

    public void setPropertySheet(JDialogPropertySheet objSheet)
    {
        propertySheet = objSheet;
    }

    /**
     * Builds the four macro entries; each call also records its title-to-value pair in
     * macroValues.
     */
    private void initializeMacroPopup()
    {
        macroMenu.add(makeMenuAction(decodeString(""),
                                     decodeString("")));
        macroMenu.add(makeMenuAction(decodeString(""),
                                     decodeString("")));
        macroMenu.add(makeMenuAction(decodeString(""),
                                     decodeString("")));
        macroMenu.add(makeMenuAction(decodeString(""),
                                     decodeString("")));

        macroMenu.addPopupMenuListener(new PopupMenuListener()
        {
            public void popupMenuCanceled(PopupMenuEvent event)
            {
                // Do nothing.
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent event)
            {
                // Do nothing.
            }
            // Runs however the popup closes, whether by a choice, a cancel or a click elsewhere,
            // and resets the arrow to down.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
            {
                // Set toggle button to "up" visual state.
                macroToggle.setText(resources.getString(
                                             "JPanelTelnetWidget.macroButton")
                             + '\u25bc');
            }
        } );
    }

    /**
     * If two keys resolve to the same title, the later value replaces the earlier in macroValues
     * and both items insert it.
     */
    private JMenuItem makeMenuAction(String key, String value)
    {
        String title = resources.getString(key);
        macroValues.put(title,
                        value);
        JMenuItem item = new JMenuItem(title);
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jPopupMacroValues_actionPerformed(e);
            }
        } );
        return item;
    }

    private void jbInit()
    {
        Trace.logInfo(decodeString(""),
            decodeString(""));

        // Created already selected and before its listener is attached, so no event fires for the
        // initial state; the disabled settings below match built-in mode by hand.
        builtinRadio = new JRadioButton(resources.getString(
                decodeString("")),
            true);
        // This single listener covers both modes: selecting customRadio deselects builtinRadio
        // through the group, which fires this listener as well.
        builtinRadio.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jRadioBuiltin_itemStateChanged(e);
            }
        } );

        customRadio = new JRadioButton(resources.getString(
                decodeString("")),
            false);

        modeGroup = new ButtonGroup();
        modeGroup.add(builtinRadio);
        modeGroup.add(customRadio);

        optionCheck = new JCheckBox(resources.getString(
                decodeString("")),
            false);
        optionCheck.setAlignmentX(0.F);
        optionCheck.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                Trace.logInfo("JPanelTelnetWidget.optionCheck",
                    "State changed"
                    + (optionCheck.isSelected() ? "=checked"
                    : "=unchecked"));
                fireStateChanged();
            }
        } );

        pathField.setText("");
        pathField.setHorizontalAlignment(SwingConstants.LEFT);
        pathField.setEditable(false);
        pathField.setEnabled(false);
        pathField.setColumns(columns);
        pathField.getDocument().addDocumentListener(documentListener);

        // Uses the first character of the localized label; an empty label would make charAt(0)
        // throw.
        browseButton.setMnemonic(
            resources.getString(decodeString("")).charAt(0));
        browseButton.setText(resources.getString(decodeString("")));
        browseButton.setEnabled(false);
        browseButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonBrowse_actionPerformed(e);
            }
        } );

        pathLabel.setText(resources.getString(decodeString("")));
        pathLabel.setEnabled(false);

        commandField.setText("");
        commandField.setHorizontalAlignment(SwingConstants.LEFT);
        commandField.setEditable(false);
        commandField.setEnabled(false);
        commandField.setColumns(columns);
        commandField.getDocument().addDocumentListener(documentListener);

        macroToggle.setText(resources.getString(
            decodeString("")) + '\u25bc');
        macroToggle.setEnabled(false);
        macroToggle.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                Trace.logInfo(
                    "JPanelTelnetWidget.jToggleMacroValues.mouseReleased",
                    "macroButton="
                    + macroToggle.getText());
            }
        } );
        // Handles both press and release; see that class.
        macroToggle.addItemListener(new JPanelTelnetWidget$8(this));
        macroToggle.addFocusListener(new java.awt.event.FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                Trace.logInfo(
                    "JPanelTelnetWidget.jToggleMacroValues.focusGained",
                    "macroButton="
                    + macroToggle.getText());
            }
            public void focusLost(FocusEvent e)
            {
                Trace.logInfo(
                    "JPanelTelnetWidget.jToggleMacroValues.focusLost",
                    "macroButton="
                    + macroToggle.getText());
            }
        } );

        promptCheck = new JCheckBox(resources.getString(
            decodeString("")));
        promptCheck.setAlignmentX(0.F);
        promptCheck.setEnabled(false);
        promptCheck.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                Trace.logInfo("JPanelTelnetWidget.promptCheck",
                    "State changed"
                    + (promptCheck.isSelected() ? "=checked"
                    : "=unchecked"));
                fireStateChanged();
            }
        } );

        /*
           1         2         3         4         5         6         7         8
           123456789012345678901234567890123456789012345678901234567890123456789012345678

           Row  Column widget
           ---  ------ ------
             0       0          pathField
             0       1          browseButton
             1       0  both    pathLabel
             2       0          commandField
             2       1          macroToggle
             3       0  both    promptCheck
        */

        /*
         * Group the external program controls into a subpanel.
         */
        fieldsPanel.setLayout(innerLayout);
        // Only pathField has horizontal weight, so extra width goes to it and the button keeps its
        // preferred width.
        fieldsPanel.add(pathField,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 4, 6, 5),
                                   0, 0));
        fieldsPanel.add(browseButton,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 10, 6, 5),
                                   0, 0));
        fieldsPanel.add(pathLabel,
            new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 4, 6, 5),
                                   0, 0));
        fieldsPanel.add(commandField,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 4, 6, 5),
                                   0, 0));
        fieldsPanel.add(macroToggle,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 10, 6, 5),
                                   0, 0));
        // Vertical weight 1 with NORTHWEST anchoring pushes spare height below the checkbox,
        // keeping the rows packed at the top.
        fieldsPanel.add(promptCheck,
            new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 6, 0),
                                   0, 0));

        /*
           1         2         3         4         5         6         7         8
           123456789012345678901234567890123456789012345678901234567890123456789012345678

           Row  Column widget
           ---  ------ ------
             0        0 builtinRadio
             1        0 optionCheck
             2        0 customRadio
             3        0 fieldsPanel
        */

        this.setLayout(outerLayout);
        this.add(builtinRadio,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 13, 11, 0),
                                   0, 0));
        // The 30-pixel left inset indents the option under the built-in radio, whose inset is 13.
        this.add(optionCheck,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 30, 11, 0),
                                   0, 0));
        this.add(customRadio,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 13, 11, 0),
                                   0, 0));
        // Takes all spare width and height, and is indented like optionCheck to show it belongs to
        // customRadio.
        this.add(fieldsPanel,
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 30, 0, 0),
                                   0, 0));
    }

    /**
     * Only the active mode's values are returned; in built-in mode the path, command and prompt
     * settings are dropped, and in external mode the option is dropped.
     */
    public TelnetInfo getInfo()
    {
        if (builtinRadio.isSelected())
        {
            return new TelnetInfo(optionCheck.isSelected());
        }

        /* Trim the text fields. */
        String path = pathField.getText().trim();
        String command = commandField.getText().trim();

        return new TelnetInfo(path,
            command,
            promptCheck.isSelected());
    }

    public void setInfo(TelnetInfo info)
    {
        // Selecting a radio fires the mode listener only if the selection actually changes, and
        // that listener updates enablement and notifies the change listener.
        if (info.a)
        { // Use builtin telnet.
            builtinRadio.setSelected(true);
        }
        else
        {           // Use external telnet.
            customRadio.setSelected(true);
        }
        // Both groups are filled whatever the mode, so switching modes later shows the stored
        // values; setting the texts also fires the document listener, so one call can notify the
        // change listener several times.
        optionCheck.setSelected(info.b);
        pathField.setText(info.c);
        commandField.setText(info.d);
        promptCheck.setSelected(info.e);
    }

    public boolean isDataValid()
    {
        // Built-in mode is always valid; external mode needs a path that is not blank after
        // trimming, so "   " trims to length 0 and fails.
        boolean valid = builtinRadio.isSelected()
            || pathField.getText().trim().length() != 0;

        if (!valid)
        {
            Message.show(
                this,
                resources.getString(decodeString("")));
            pathField.requestFocus();
        }

        return valid;
    }

    /**
     * Replaces any earlier listener instead of adding to it.
     */
    public void addChangeListener(ChangeListener l)
    {
        changeListener = l;
    }

    /**
     * Clears the slot only when passed the current listener; any other argument is ignored.
     */
    public void removeChangeListener(ChangeListener l)
    {
        if (l == changeListener)
        {
            changeListener = null;
        }
    }

    public void setEnabled(boolean enabled)
    {
        customRadio.setEnabled(enabled);
        builtinRadio.setEnabled(enabled);
        // When enabling, each control follows the selected mode, as in the radio listener; when
        // disabling, all are off. Editability of the text fields is left unchanged.
        optionCheck.setEnabled(enabled
            ? builtinRadio.isSelected()
            : false);
        pathField.setEnabled(enabled
            ? customRadio.isSelected()
            : false);
        browseButton.setEnabled(enabled
            ? customRadio.isSelected()
            : false);
        pathLabel.setEnabled(enabled
            ? customRadio.isSelected()
            : false);
        commandField.setEnabled(enabled
            ? customRadio.isSelected()
            : false);
        macroToggle.setEnabled(enabled
            ? customRadio.isSelected()
            : false);
        promptCheck.setEnabled(enabled
            ? customRadio.isSelected()
            : false);
    }

    /**
     * Called on both selection and deselection of builtinRadio, so reading isSelected covers both
     * directions.
     */
    private void jRadioBuiltin_itemStateChanged(ItemEvent e)
    {
        boolean builtin = builtinRadio.isSelected();
        /*
         * Enable or disable the dependent controls, and
         * set the read-only property of text fields.
         */
        optionCheck.setEnabled(builtin);

        pathField.setEnabled(!builtin);
        // Editability follows the mode as well, because the fields were created read-only.
        pathField.setEditable(!builtin);

        browseButton.setEnabled(!builtin);

        pathLabel.setEnabled(!builtin);

        commandField.setEnabled(!builtin);
        commandField.setEditable(!builtin);

        macroToggle.setEnabled(!builtin);

        promptCheck.setEnabled(!builtin);
        fireStateChanged();
    }

    private void jButtonBrowse_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(decodeString(""),
            decodeString(""));
        // A final copy is passed to the queued task.
        final JDialogPropertySheet sheet = propertySheet;

        /* Show the wait cursor; the browse task on the event thread restores it. */
        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // invokeLater defers the chooser until after this event returns.
        SwingUtilities.invokeLater(new JPanelTelnetWidget$11(this, sheet));
    }

    private void jPopupMacroValues_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(decodeString(""),
            decodeString(""));
        // A JMenuItem's action command defaults to its text, which is the localized title used as
        // the macroValues key.
        String command = e.getActionCommand();
        String value = (String)macroValues.get(command);
        if (value != null)
        {
            Document doc = commandField.getDocument();
            try
            {
                // Replaces any selection. For example, with text "abcdef" and "cd" selected, start
                // is 2 and length 2, the text becomes "abef", and the value goes in at position 2.
                if (commandField.getSelectedText() != null)
                { // Insert over selection.
                    int start = commandField.getSelectionStart();
                    int length = commandField.getSelectionEnd() - start;
                    doc.remove(start, length);
                    commandField.setCaretPosition(start);
                }
                // Goes through the document, so the document listener fires and the change
                // listener is told.
                doc.insertString(commandField.getCaretPosition(), value,
                    null);
            }
            catch (BadLocationException ex)
            {
                Trace.logError(
                    decodeString(""),
                    ex.getMessage(),
                    ex);
            }
        }

        // Runs even when no value matched, so focus returns to the command field after any menu
        // choice.
        commandField.requestFocusInWindow();
    }

    /**
     * Does nothing until a listener is registered; each call sends a new event whose source is
     * this panel.
     */
    private void fireStateChanged()
    {
        if (changeListener == null)
        {
            return;
        }
        changeListener.stateChanged(new ChangeEvent(this));
    }

    /* Restores a masked string literal. */
    private static String decodeString(String s)
    {
        // XORs each character with the cycle 69, 41, 27, 3, 7 chosen by index mod 5; index 9 gives
        // 9 % 5 = 4, so key 7.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int index = 0; index < length; index++)
        {
            char c = chars[index];
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
