/*
 * Builds a settings page for the local user name and password on the avr and moves those two
 * values between the avr and the form. initialize reads both values over the controller's
 * connection and fills the fields, with change tracking switched off while it does so; after that,
 * edits mark the page modified through one shared document listener. applyValues and onKillActive
 * both run validateInputFields, and applyValues writes the values back only when that passes,
 * mapping a device error index to the field at fault. decode turns each stored string into the
 * text used for resource keys, identifiers and messages.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.JPanelAmpPanel;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JPanelLocalUserSettings extends JPanelAmpPanel {

    /**
     * Shared by every instance and read by the field initializers below, so it has to exist before
     * them; static initialization guarantees that order.
     */
    static ResourceManager resources = ResourceManager.getManager(decode(""));

    JPanel gridPanel = new JPanel(new GridBagLayout());

    JLabel spacerLabel = new JLabel(" ");
    JLabel userNameLabel = new JLabel(resources.getString(decode("")));
    JLabel passwordLabel = new JLabel(resources.getString(decode("")));
    JLabel confirmPasswordLabel = new JLabel(resources.getString(decode("")));

    JTextFieldValtarex userNameField = new JTextFieldValtarex();

    JPasswordField passwordField = new JPasswordField();
    JPasswordField confirmPasswordField = new JPasswordField();
    /**
     * Holds the one listener attached to all three field documents, or null while none is
     * attached; removeEventListeners relies on it to detach exactly what addEventListeners
     * attached.
     */
    private DocumentListener changeListener = null;

    JPanel bottomPanel = new JPanel();
    JWrappingLabel hintLabel = new JWrappingLabel(resources.getString(decode("")));

    /**
     * Any failure while building the layout is logged and rethrown as ExceptionConstructorFailed,
     * so a caller never receives a half-built page.
     */
    public JPanelLocalUserSettings(AmpControllerAvr controller) throws ExceptionConstructorFailed {
        super(controller, resources.getString(decode("")),
                resources.getString(decode("")) + decode("")
                        + resources.getString(decode("")),
                resources.getString(decode("")), decode(""));

        try {
            jbInit();
            hintLabel.setColumns(40);
        } catch (Exception ex) {
            String msg = decode("");
            logError(msg + ex.getMessage(), ex);
            throw new ExceptionConstructorFailed(ex.getMessage());
        }
    }

    void jbInit() throws Exception {

        userNameField.setColumns(16);
        passwordField.setColumns(16);
        confirmPasswordField.setColumns(16);

        // A grid position of -1 is GridBagConstraints.RELATIVE, so each component is placed after
        // the previous one. The label takes one cell and the field constraints use REMAINDER to
        // end the row, which makes each label and field pair one row. GridBagLayout copies the
        // constraints on add, so the same two objects can be reused for all three rows.
        GridBagConstraints gridBagLabel = new GridBagConstraints(
                -1, // grid-x
                -1, // grid-y
                1, // gridWidth
                1, // gridHeight
                0.0, // weight-x
                0.0, // weight-y
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5),
                0, // pad-x
                0); // pad-y

        GridBagConstraints gridBagField = new GridBagConstraints(
                -1, // grid-x
                -1, // grid-y
                GridBagConstraints.REMAINDER, // gridWidth
                1, // gridHeight
                0.0, // weight-x
                0.0, // weight-y
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 5),
                0, // pad-x
                0); // pad-y

        // add the components to grid panel

        gridPanel.add(userNameLabel, gridBagLabel);
        gridPanel.add(userNameField, gridBagField);

        gridPanel.add(passwordLabel, gridBagLabel);
        gridPanel.add(passwordField, gridBagField);

        gridPanel.add(confirmPasswordLabel, gridBagLabel);
        gridPanel.add(confirmPasswordField, gridBagField);

        hintLabel.setFont(new Font(decode(""), Font.BOLD, 11));

        // add the panels to main panel
        this.setLayout(new GridBagLayout());

        // The grid panel gets no vertical weight while the bottom panel gets 1.0, so any extra
        // height goes to the bottom panel and the fields stay at the top left.
        this.add(gridPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(bottomPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        bottomPanel.add(hintLabel, new GridBagConstraints(GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                GridBagConstraints.REMAINDER, 1,
                0.0, 1.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 5, 10),
                0, 0));
    }

    /**
     * Validates the input fields when the page state is 103.
     *
     * @return boolean - true if the input is invalid and the page must stay active
     */

    public boolean onKillActive() {
        logInfo(decode(""));

        // ret ends as 1 only when validation fails in state 103. For example, a password mismatch
        // gives ret 1, the low-bit test returns true and the page stays active. Any other state
        // returns false without checking.
        int ret = state;

        if (ret == 103) {
            try {
                validateInputFields();
                ret = 0;
            } catch (ExceptionInvalidArgument ex) {
                Message.show(controller.getMainFrame(), ex.getMessage());
                ret = 1;
            } catch (Exception ex) {
                // Unexpected failures are shown through the controller rather than as a plain
                // message, but they still keep the page active.
                controller.showException(null, getTraceContext(), "", ex);
                ret = 1;
            }
        } else {
            ret = 0;
        }

        return ((ret & 1) != 0);
    }

    /**
     * This method is called when the page is initializing.
     *
     * @return boolean - true if the values were read from the avr
     */

    protected boolean initialize() {
        boolean result = true;

        // Listeners are detached first so the setText calls below do not mark the page modified;
        // they are attached again only after all three fields are filled.
        try {

            // remove the event listeners for the duration of the initialization
            removeEventListeners();

            // read values from the avr and store them in the gui
            Object[] oids =
                    new Object[]{decode(""), decode("")};
            // The values come back in the order of oids, so values[0] is the user name and
            // values[1] the password. The confirm field gets the password too, so an unchanged
            // page passes the match check in validateInputFields.
            InterfaceValueObject[] values =
                    AvrSnmpHelper.getValues(controller.getAsmpConnection(), oids);

            userNameField.setText(values[0].toString());
            passwordField.setText(values[1].toString());
            confirmPasswordField.setText(values[1].toString());

            addEventListeners();

        } catch (ExceptionAsmpRequestFailed ex) {
            // Keeps the device error code in the inherited field, then reports failure through the
            // false result.
            errorCode = ex.getErrorCode();
            logError(ex.getMessage(), ex);
            result = false;
        } catch (Exception ex) {
            logError(ex.getMessage(), ex);
            result = false;
        }

        return (result);

    }

    // validates the gui input fields and applies them to the avr

    protected boolean applyValues() {
        boolean result = true;

        // set values at controller
        String[] oids = new String[]{decode(""), decode("")};
        // The values are trimmed the same way validateInputFields trims them, so what is checked
        // is what is sent.
        Object[] values = new Object[]{userNameField.getText().trim(), passwordField.getText().trim()};

        try {

            // Validation runs before the write, so invalid input never reaches the avr. Its
            // ExceptionInvalidArgument falls through to the last catch, where its message is
            // shown.
            validateInputFields();
            AvrSnmpHelper.set(controller.getAsmpConnection(), oids, values);

        } catch (ExceptionSnmpRequestFailed ex) {
            errorCode = ex.getErrorCode();
            logError(ex.getMessage(), ex);
            int index = ex.getErrorIndex();
            errorFieldText = null;
            // The error index from the request is one-based while oids is zero-based, so an index
            // of 2 selects oids[1]. An index of 0 becomes -1, setErrorFieldFocus returns at once,
            // errorFieldText stays null and the generic title is used.
            setErrorFieldFocus(oids, index - 1);
            String title = "";
            if (errorFieldText != null) {
                title = getResourceString(resources, decode(""), new String[]{errorFieldText});
            } else {
                title = resources.getString(decode(""));
            }
            Message.show(controller.getMainFrame(), title + " " + ex.getMessage());
            result = false;
        } catch (ExceptionAsmpRequestFailed ex) {
            errorCode = ex.getErrorCode();
            logError(ex.getMessage(), ex);
            String title = resources.getString(decode(""));
            Message.show(controller.getMainFrame(), title + " " + ex.getMessage());
            result = false;
        } catch (Exception ex) {
            logError(ex.getMessage(), ex);
            Message.show(controller.getMainFrame(), ex.getMessage());
            result = false;
        }

        return (result);

    }

    private void addEventListeners() {

        // Only insertions and removals count as edits; changedUpdate reports attribute changes,
        // which do not alter the text.
        changeListener = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                setIsModified(true);
            }

            public void removeUpdate(DocumentEvent e) {
                setIsModified(true);
            }
        };

        // Each call makes a new listener and overwrites changeListener. Callers must therefore
        // call removeEventListeners first, or the fields would carry two listeners and the older
        // one could no longer be detached.
        userNameField.getDocument().addDocumentListener(changeListener);
        passwordField.getDocument().addDocumentListener(changeListener);
        confirmPasswordField.getDocument().addDocumentListener(changeListener);
    }

    private void validateInputFields() throws ExceptionInvalidArgument {

        // The checks run in order and stop at the first failure, so only one message is shown:
        // user name first, then password length, then the match, then the character mix.
        validateString(userNameField, userNameLabel,
                1, 16, true);

        validateString(passwordField, passwordLabel,
                5, 16, true);

        // check confirm password
        boolean[] pwdValid = {false, false, false};

        // The match check comes before the character check, so a mismatch is reported even when
        // the password itself would also fail.
        String password = passwordField.getText().trim();
        String confirmed = confirmPasswordField.getText().trim();

        if (!password.equals(confirmed)) {
            String title = resources.getString(decode(""));
            confirmPasswordField.requestFocusInWindow();
            throw new ExceptionInvalidArgument(title);
        }

        // the password needs a lower case letter, an upper case letter and a digit
        for (int i = 0, n = password.length(); i < n; i++) {
            char ch = password.charAt(i);

            // Slot 0 records a digit, slot 1 a lower case letter and slot 2 an upper case letter;
            // other characters are ignored. For example, "Abcd1" sets all three, while "abcde1"
            // leaves slot 2 false and fails below.
            if (Character.isLowerCase(ch)) {
                pwdValid[1] = true;
            } else if (Character.isUpperCase(ch)) {
                pwdValid[2] = true;
            } else if (Character.isDigit(ch)) {
                pwdValid[0] = true;
            }
        }

        if (!pwdValid[0] || !pwdValid[1] || !pwdValid[2]) {
            String title = resources.getString(decode(""));
            // Focus goes to the password field, since by this point the confirm field already
            // matches it.
            passwordField.requestFocusInWindow();
            throw new ExceptionInvalidArgument(title);
        }
    }

    private void removeEventListeners() {
        logInfo(decode(""));

        // Leaves the documents alone when no listener is attached, as on the first initialize.
        if (changeListener != null) {

            userNameField.getDocument().removeDocumentListener(changeListener);
            passwordField.getDocument().removeDocumentListener(changeListener);
            confirmPasswordField.getDocument().removeDocumentListener(changeListener);

        }

        changeListener = null;
    }

    /**
     * Matches the identifier at index against the two known ones to choose the label text for the
     * error title and the field to focus; the stored text has its colon removed. Out-of-range
     * indexes return with errorFieldText unchanged, and applyValues has set it to null beforehand.
     */
    private void setErrorFieldFocus(Object[] ids, int index) {
        if (index <= -1 || index >= ids.length) {
            return;
        }

        if (ids[index].equals(decode(""))) {
            errorFieldText = userNameLabel.getText();
            userNameField.requestFocus();
            errorFieldText = removeColon(errorFieldText);
        } else if (ids[index].equals(decode(""))) {
            errorFieldText = passwordLabel.getText();
            confirmPasswordField.requestFocus();
            errorFieldText = removeColon(errorFieldText);
        } else {
            errorFieldText = null;
            // an unknown errorIndex value is logged, then processing goes on
            logError(decode("") + index);

            errorFieldText = removeColon(errorFieldText);
        }
    }

    // reverses the XOR encoding of the stored strings
    private static String decode(String s) {
        // Each character is XORed with a key picked by its position modulo 5, cycling through five
        // keys; for example, position 7 gives 7 % 5 = 2 and key 78. Because XOR with the same key
        // undoes itself, running the result through again restores the input. An input of any
        // length, including empty, returns a string of the same length.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
