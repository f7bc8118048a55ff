/*
 * A Swing panel for editing a TelnetInfo. The user chooses a built-in mode, which has one option
 * check box, or an external mode, which has a program path (typed or picked with a file chooser),
 * a macro text field filled from a popup menu, and a prompt check box. The built-in radio button's
 * listener turns the external controls on or off. Every edit in either mode reaches the single
 * registered ChangeListener through fireStateChanged. getInfo and setInfo move values between the
 * controls and a TelnetInfo, and isDataValid rejects external mode when the path is blank. The
 * file chooser needs setPropertySheet to have been called first, because it uses that dialog as
 * its parent and for the wait cursor.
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
 * Lays out a two-level GridBag form and keeps the enabled state of its child controls in step with
 * the selected mode.
 */
public class JPanelTelnetWidget extends JPanel
{
    /**
     * resource manager
     */
    static ResourceManager resourceManager = ResourceManager.getManager(zkmToString(""));

    /**
     * Text box columns for important text fields.
     */
    private static int textColumns = 32;
    /**
     * Makes the two radios mutually exclusive, so selecting externalRadio deselects builtinRadio
     * and fires builtinRadio's item listener.
     */
    ButtonGroup modeGroup;
    JRadioButton builtinRadio;
    JRadioButton externalRadio;
    JPanel detailsPanel = new JPanel();
    JCheckBox optionCheckBox;
    JTextFieldValtarex pathField = new JTextFieldValtarex();
    JButton browseButton = new JButton();
    JLabel hintLabel = new JLabel();
    JTextFieldValtarex macroField = new JTextFieldValtarex();
    JToggleButton macroToggle = new JToggleButton();
    JPopupMenu macroMenu = new JPopupMenu();
    JCheckBox promptCheckBox;
    GridBagLayout mainLayout = new GridBagLayout();
    GridBagLayout detailsLayout = new GridBagLayout();
    /**
     * Maps each popup item's displayed text to the value it inserts. It is filled by
     * makeMenuAction, and if two items share a text the later put overwrites the earlier value.
     */
    private Map macroValues = new Hashtable();
    /**
     * Shared by the path and macro field documents, so every edit is reported, including
     * programmatic setText calls from setInfo or the file chooser.
     */
    private DocumentListener documentListener = new DocumentListener() {
        public void changedUpdate(DocumentEvent documentEvent) {
            fireStateChanged();
        } // changedUpdate

        public void insertUpdate(DocumentEvent documentEvent) {
            fireStateChanged();
        } // insertUpdate

        public void removeUpdate(DocumentEvent documentEvent) {
            fireStateChanged();
        } // removeUpdate
    };
    /**
     * Holds at most one listener; a second addChangeListener call replaces the first.
     */
    private ChangeListener changeListener;
    /**
     * Parent and cursor owner for the file chooser. It stays null until setPropertySheet is
     * called, and browsing reads it unchecked.
     */
    JDialogPropertySheet propertySheet = null;
    /**
     * Set between press and release on the macro toggle. It lets the popup and focus listeners
     * tell a mouse click apart from other ways of closing the popup or reaching the button.
     */
    private boolean mousePressed;
    /**
     * Set when the popup closes because of a press on the toggle itself; the next mouseReleased
     * consumes it.
     */
    private boolean suppressPopupToggle;

    public JPanelTelnetWidget()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // Builds the menu items and fills macroValues before jbInit builds the controls that use
        // the popup.
        initializeMacroPopup();
        jbInit();
        Trace.logInfo(zkmToString(""), zkmToString(""));
    } // ctor JPanelTelnetWidget

    public void setPropertySheet(JDialogPropertySheet sheet)
    {
        propertySheet = sheet;
    } // setPropertySheet

    private void initializeMacroPopup()
    {
        // Each call adds one item. The first argument is a resource key for the item's text and
        // the second is the string the item inserts.
        macroMenu.add(makeMenuAction(zkmToString(""), zkmToString("")));
        macroMenu.add(makeMenuAction(zkmToString(""), zkmToString("")));
        macroMenu.add(makeMenuAction(zkmToString(""), zkmToString("")));
        macroMenu.add(makeMenuAction(zkmToString(""), zkmToString("")));
        macroMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // ignore
            } // popupMenuWillBecomeVisible

            // While the mouse is down on the toggle, the press closed the popup, so the deselect
            // is left to mouseReleased. In every other case, such as choosing an item, pressing
            // Escape or clicking elsewhere, the toggle is unselected here so its arrow flips back.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                if (mousePressed) {
                    // If popup was hidden due to a click event on the
                    // toggle button, note that fact.  That lets us
                    // tell the mouseReleased() event to suppress the
                    // toggle button selection.
                    suppressPopupToggle = true;
                } else {
                    macroToggle.setSelected(false);
                } // if
            } // popupMenuWillBecomeInvisible

            public void popupMenuCanceled(PopupMenuEvent e)
            {
                // ignore
            } // popupMenuCanceled
        });
    } // initializeMacroPopup

    private JMenuItem makeMenuAction(String key, String value)
    {
        // The localized text is both the item label and the macroValues key. It works because a
        // JMenuItem with no explicit action command reports its text as the command.
        String text = resourceManager.getString(key);
        macroValues.put(text, value);
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jPopupMacroValues_actionPerformed(e);
            } // actionPerformed
        });
        return item;
    } // makeMenuAction

    private void jbInit()
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));

        // radio buttons for "built-in" and "external" configurations.
        builtinRadio = new JRadioButton(resourceManager.getString(zkmToString("")), true);
        // Only builtinRadio has an item listener. The ButtonGroup fires it on deselection as well,
        // so this one handler covers switches in both directions.
        builtinRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                jRadioBuiltin_itemStateChanged(e);
            } // itemStateChanged
        });
        externalRadio = new JRadioButton(resourceManager.getString(zkmToString("")), false);
        // group them
        modeGroup = new ButtonGroup();
        modeGroup.add(builtinRadio);
        modeGroup.add(externalRadio);
        // option check box for the built-in configuration
        optionCheckBox = new JCheckBox(resourceManager.getString(zkmToString("")), false);
        // The option check box only reports changes; its value is read in getInfo.
        optionCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        optionCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                fireStateChanged();
            } // itemStateChanged
        });
        // text field holding path to external program.
        pathField.setText("");
        pathField.setHorizontalAlignment(JTextFieldValtarex.LEFT);
        // The path field starts non-editable and disabled to match the initial built-in selection.
        // jRadioBuiltin_itemStateChanged is the only place that makes it editable.
        pathField.setEditable(false);
        pathField.setEnabled(false);
        pathField.setColumns(textColumns);
        pathField.getDocument().addDocumentListener(documentListener);
        // browse button
        browseButton.setMnemonic(resourceManager.getString(zkmToString("")).charAt(0));
        browseButton.setText(resourceManager.getString(zkmToString("")));
        browseButton.setEnabled(false);
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonBrowse_actionPerformed(e);
            } // actionPerformed
        });
        // hint label
        hintLabel.setText(resourceManager.getString(zkmToString("")));
        hintLabel.setEnabled(false);
        // macro text field
        macroField.setText("");
        macroField.setHorizontalAlignment(JTextFieldValtarex.LEFT);
        macroField.setEditable(false);
        macroField.setEnabled(false);
        macroField.setColumns(textColumns);
        macroField.getDocument().addDocumentListener(documentListener);
        // macro-definition button next to macro text field
        macroToggle.setText(resourceManager.getString(zkmToString("")) + '\u25BC');
        macroToggle.setEnabled(false);
        macroToggle.addMouseListener(new MouseInputAdapter() {
            public void mousePressed(MouseEvent e)
            {
                // Recorded before the popup listener runs, so a press that closes the open popup
                // is recognized as coming from this button.
                mousePressed = true;
            } // mousePressed

            public void mouseReleased(MouseEvent arg0)
            {
                mousePressed = false;
                // The popup closed because of this same press. The toggle is forced back to
                // unselected and the flag is cleared, so the click neither reopens the popup nor
                // leaves the button stuck down.
                if (suppressPopupToggle) {

                    // The popup menu was hidden due to a click on the
                    // button.  In this case, we want to completely
                    // ignore the click, so here we readjust the button
                    // status back to unselected, since it's "really"
                    // selected right now.  Without this hack, button
                    // click activation comes through as a "deselect"
                    // followed by a "select".

                    macroToggle.setSelected(false);
                    suppressPopupToggle = false;
                } // if
            } // mouseReleased

        });
        macroToggle.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                // The popup is shown in detailsPanel coordinates, which are also the toggle's
                // parent coordinates, so it opens directly below the button. For example, a toggle
                // at x=200, y=60 with height 24 opens the menu at (200, 84).
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    macroToggle.setText(resourceManager.getString(zkmToStringMacro("")) + '\u25B2');
                    macroMenu.show(detailsPanel, macroToggle.getX(), macroToggle.getY()
                            + macroToggle.getHeight());
                } else {
                    macroToggle.setText(resourceManager.getString(zkmToStringMacro("")) + '\u25BC');
                } // if
            } // itemStateChanged
        });
        macroToggle.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e)
            {
                // If not pushed, user is tab traversing; return focus to the previous component
                if (!mousePressed) {
                    e.getOppositeComponent().requestFocusInWindow();
                } // if
            }
        });
        // check box for the external configuration
        promptCheckBox = new JCheckBox(resourceManager.getString(zkmToString("")));
        promptCheckBox.setAlignmentX(LEFT_ALIGNMENT);
        promptCheckBox.setEnabled(false);
        promptCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                fireStateChanged();
            } // itemStateChanged
        });
        // assemble everything in the details panel...
        detailsPanel.setLayout(detailsLayout);
        // path to external program
        detailsPanel.add(pathField, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        // browse button
        detailsPanel.add(browseButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 6, 5), 0, 0));
        // hint for external program
        detailsPanel.add(hintLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        // macro text
        detailsPanel.add(macroField, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 4, 6, 5), 0, 0));
        // macro toggle button
        detailsPanel.add(macroToggle, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 6, 5), 0, 0));
        // prompt check box
        detailsPanel.add(promptCheckBox, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 6, 0), 0, 0));
        // then pull together the much simpler main panel...
        this.setLayout(mainLayout);
        // radio button to select builtin configuration
        this.add(builtinRadio, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 13, 11, 0), 0, 0));
        // the builtin configuration option itself...
        this.add(optionCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 30, 11, 0), 0, 0));
        // radio button to select external configuration
        this.add(externalRadio, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 13, 11, 0), 0, 0));
        // details pane relevant to external configuration.  Left inset indents
        // this from the button.
        this.add(detailsPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));

    } // jbInit

    /**
     * In built-in mode only the option flag is carried. In external mode both texts are trimmed,
     * so a path of "  /bin/x " is returned as "/bin/x".
     */
    public TelnetInfo getInfo()
    {
        TelnetInfo result;

        if (builtinRadio.isSelected()) {
            result = new TelnetInfo(optionCheckBox.isSelected());
        } else {
            String host = pathField.getText().trim();
            String port = macroField.getText().trim();
            result = new TelnetInfo(host, port, promptCheckBox.isSelected());
        } // if

        return result;
    } // getInfo

    public void setInfo(TelnetInfo info)
    {
        // Selecting a radio through its ButtonGroup fires builtinRadio's listener, which
        // re-enables the matching controls and notifies the change listener.
        if (info.autoConnect) {
            builtinRadio.setSelected(true);
        } else {
            externalRadio.setSelected(true);
        } // if

        // All fields are copied whatever the mode, so values for the unselected mode are kept and
        // reappear if the user switches. Each setText also fires the document listener, so a
        // single setInfo can produce several change events.
        optionCheckBox.setSelected(info.promptOnly);
        pathField.setText(info.host);
        macroField.setText(info.user);
        promptCheckBox.setSelected(info.secure);
    } // setInfo

    public boolean isDataValid()
    {
        boolean result = true;

        // Only external mode with a blank or all-space path fails. For example, "   " trims to
        // length 0, so a message is shown, focus moves to the path field, and false is returned.
        if (!builtinRadio.isSelected() && pathField.getText().trim().length() == 0) {
            // Can't use internal configuration but have no external path.
            result = false;
            Message.show(this, resourceManager.getString(zkmToString("")));
            pathField.requestFocus();
        } // if

        return result;
    } // isDataValid

    public void addChangeListener(ChangeListener listener)
    {
        // Single-slot storage: adding does not chain listeners, it overwrites the current one.
        changeListener = listener;
    } // addChangeListener

    public void removeChangeListener(ChangeListener listener)
    {
        // Compares by identity, so removing a listener other than the current one has no effect.
        if (listener == changeListener) {
            changeListener = null;
        } // if
    } // removeChangeListener

    /**
     * Enabling depends on both the argument and the mode. For setEnabled(true) with built-in
     * selected, the radios and the option box turn on and every external control stays off;
     * setEnabled(false) turns all of them off.
     */
    public void setEnabled(boolean enabled)
    {
        externalRadio.setEnabled(enabled);
        builtinRadio.setEnabled(enabled);
        optionCheckBox.setEnabled(enabled && builtinRadio.isSelected());
        // Reuses the parameter to mean that the external controls should be enabled.
        enabled = enabled && externalRadio.isSelected();
        pathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        hintLabel.setEnabled(enabled);
        macroField.setEnabled(enabled);
        macroToggle.setEnabled(enabled);
        promptCheckBox.setEnabled(enabled);
    } // setEnabled

    private void jRadioBuiltin_itemStateChanged(ItemEvent e)
    {
        // Runs on both selection and deselection, so reading the current state is enough. Both
        // text fields get their editability here, alongside their enabled flag.
        boolean builtin = builtinRadio.isSelected();
        optionCheckBox.setEnabled(builtin);
        pathField.setEnabled(!builtin);
        pathField.setEditable(!builtin);
        browseButton.setEnabled(!builtin);
        hintLabel.setEnabled(!builtin);
        macroField.setEnabled(!builtin);
        macroField.setEditable(!builtin);
        macroToggle.setEnabled(!builtin);
        promptCheckBox.setEnabled(!builtin);
        // Switching modes changes what getInfo returns, so listeners are told even if no field
        // changed.
        fireStateChanged();
    } // jRadioBuiltin_itemStateChanged

    private void jButtonBrowse_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));

        // Since the file chooser is run later on the event
        // thread, we need to set the cursor here to give user
        // feedback.

        final JDialogPropertySheet sheet = propertySheet;
        // The wait cursor is set now, before invokeLater, because the chooser only appears in a
        // later event-queue pass; it gives feedback during the gap.
        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // run the JFileChooser later on the event thread.

        SwingUtilities.invokeLater(new Runnable() {

            public void run()
            {
                try {

                    // create the file dialog

                    JFileChooser fileDialog = new JFileChooser();
                    // Fixes the chooser's preferred size to what its own layout computes before it
                    // is shown.
                    fileDialog.setPreferredSize(fileDialog.getLayout().preferredLayoutSize(
                            fileDialog));

                    // show the dialog and retrieve user
                    // response

                    if (sheet.isVisible()) {
                        int button = fileDialog.showOpenDialog(sheet);

                        // reset cursor now that the file chooser
                        // is shown

                        sheet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        // if user responded positively, set load
                        // string to text value of file selected.

                        if (button == JFileChooser.APPROVE_OPTION) {
                            File file = fileDialog.getSelectedFile();
                            // Writing the absolute path triggers the document listener, so
                            // choosing a file counts as a change.
                            pathField.setText(file.getAbsolutePath());
                        } // if
                    } // if

                } catch (Exception ex) {
                    // Any failure while creating or showing the chooser is logged and reported to
                    // the user in a message on the sheet, and is not propagated.
                    Trace.logError(zkmToStringBrowse(""), ex.getMessage(), ex);
                    String msg = resourceManager.getString(zkmToStringBrowse(""));
                    Message.show(sheet, msg);
                } // try/catch

                // reset cursor
                sheet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            } // run
        }); // <-- invokeLater
    } // jButtonBrowse_actionPerformed

    private void jPopupMacroValues_actionPerformed(ActionEvent e)
    {
        Trace.logInfo(zkmToString(""), zkmToString(""));
        // The item's action command is its displayed text, which indexes macroValues. A text with
        // no entry inserts nothing, but focus still returns to the macro field.
        String name = e.getActionCommand();
        String text = (String)macroValues.get(name);
        if (text != null) {
            Document doc = macroField.getDocument();
            try {
                // A selection is replaced rather than added to. For example, with "abcdef" and
                // "cd" selected (start 2, end 4), two characters are removed at 2, the caret moves
                // to 2, and the value is inserted there, giving "ab" + value + "ef".
                if (macroField.getSelectedText() != null) {
                    int start = macroField.getSelectionStart();
                    doc.remove(start, macroField.getSelectionEnd() - start);
                    macroField.setCaretPosition(start);
                } // if
                // The insert goes through the Document, so the document listener fires once more
                // after any removal above.
                doc.insertString(macroField.getCaretPosition(), text, null);
            } catch (BadLocationException e1) {
                Trace.logError(zkmToString(""), e1.getMessage(), e1);
            } // try/catch
        } // if
        // Returns focus to the field so typing continues right after the inserted text.
        macroField.requestFocusInWindow();
    } // jPopupMacroValues_actionPerformed

    private void fireStateChanged()
    {
        // Creates a new event with this panel as the source; with no listener registered, nothing
        // happens.
        if (changeListener != null) {
            changeListener.stateChanged(new ChangeEvent(this));
        } // if
    } // fireStateChanged

    // decodes the strings of this class
    private static String zkmToString(String s)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // positions 0 and 5 share a key. The cast back to char keeps the full 16-bit value, and
        // applying the method twice returns the input.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 72;
                    break;
            } // switch
            cs[i] = (char) (cs[i] ^ key);
        } // for
        return new String(cs);
    } // zkmToString

    // decodes the strings of the browse thread
    private static String zkmToStringBrowse(String s)
    {
        // Uses the same position-modulo-5 XOR scheme with its own five keys, for the strings used
        // in the browse error path.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 40;
                    break;
            } // switch
            cs[i] = (char) (cs[i] ^ key);
        } // for
        return new String(cs);
    } // zkmToStringBrowse

    // decodes the strings of the macro toggle listener
    private static String zkmToStringMacro(String s)
    {
        // Uses the same position-modulo-5 XOR scheme with its own five keys, for the toggle label
        // key read by the item listener.
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 90;
                    break;
            } // switch
            cs[i] = (char) (cs[i] ^ key);
        } // for
        return new String(cs);
    } // zkmToStringMacro

} // class JPanelTelnetWidget
