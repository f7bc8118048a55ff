package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * This is just a wrapper class for javax.swing.JOptionPane. It makes the dialogs it creates not
 * resizable.
 * 
 * -- javax.swing.JOptionPane -- extends JComponent
 * 
 * @see javax.swing.JOptionPane
 */
public class JOptionPaneFixedSize extends JOptionPane {

    static ResourceBundle res =
        ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");

    /**
     * Create a JDialog with this JOptionPane as the only component in it. Set the dialog resizable to false.
     */
    public JDialog createDialog(Component parentComponent, String title) {
        // Every dialog built through this pane is fixed-size.
        JDialog rv = super.createDialog(parentComponent, title);
        rv.setResizable(false);

        return rv;
    }

    /**
     * Brings up a dialog to display a message.
     * 
     * @param parentComponent
     *            determines the Frame in which the dialog is displayed; if null, or if the parentComponent has no
     *            Frame, a default Frame is used
     * @param message
     *            the Object to display
     */
    /**
     * Brings up an error dialog, with no parent, displaying the failure message.
     * 
     * @param szMessage
     *            the message to display
     */
    public static void showFailureMessage(String szMessage) {
        showMessageDialog(null, szMessage, res.getString("IDS_Message"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showMessageDialog(
        Component parentComponent,
        Object message) {

        // default title is from res
        String title = res.getString("IDS_Message");

        // message type is INFORMATION_MESSAGE
        showMessageDialog(
            parentComponent,
            message,
            title,
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Brings up a dialog to display a message.
     * 
     * @param parentComponent
     *            determines the Frame in which the dialog is displayed; if null, or if the parentComponent has no
     *            Frame, a default Frame is used
     * @param message
     *            the Object to display
     * @param title
     *            the title string for the dialog
     * @param messageType
     *            the type of message to be displayed: ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE,
     *            QUESTION_MESSAGE, or PLAIN_MESSAGE
     */
    public static void showMessageDialog(
        Component parentComponent,
        Object message,
        String title,
        int messageType) {

        // A null icon lets the look and feel choose the icon for the message type.
        showMessageDialog(parentComponent, message, title, messageType, null);
    }

    public static void showMessageDialog(
        Component parentComponent,
        Object message,
        String title,
        int messageType,
        Icon icon) {

        // Null options with DEFAULT_OPTION gives a single OK button.
        Object[] options = null;
        int optionType = JOptionPane.DEFAULT_OPTION;

        showOptionDialog(
            parentComponent,
            message,
            title,
            optionType,
            messageType,
            icon,
            options,
            null);
    }

    /**
     * Shows a question-message dialog requesting input from the user. The dialog uses the default frame, and is titled
     * 'Input'.
     * 
     * @param message The Object to display
     */
    public static String showInputDialog(Object message) {

        // No parent, so the look and feel's default frame is used.
        return showInputDialog(null, message);
    }

    /**
     * Shows a question-message dialog requesting input from the user parented by parentComponent. The dialog is
     * titled 'Input'.
     * 
     * 
     * @param parentComponent determines the Frame in which the dialog is displayed; if null, or if the parentComponent
     *            has no Frame, a default Frame is used
     * @param message the Object to display
     */
    public static String showInputDialog(
        Component parentComponent,
        Object message) {

        String title = res.getString("IDS_Input");
        int messageType = JOptionPane.QUESTION_MESSAGE;

        return showInputDialog(parentComponent, message, title, messageType);
    }

    /**
     * Shows a dialog requesting input from the user parented by parentComponent with the dialog having the title
     * title and message type messageType.
     * 
     * 
     * @param parentComponent determines the Frame in which the dialog is displayed; if null, or if the parentComponent
     *            has no Frame, a default Frame is used
     * @param message the Object to display
     * @param title the title string for the dialog
     * @param messageType the type of message to be displayed: ERROR_MESSAGE, INFORMATION_MESSAGE, WARNING_MESSAGE,
     *            QUESTION_MESSAGE, or PLAIN_MESSAGE
     */
    public static String showInputDialog(
        Component parentComponent,
        Object message,
        String title,
        int messageType) {
        // With no selection values the input is typed text, so the result is a String or null.
        return (String) showInputDialog(
            parentComponent,
            message,
            title,
            messageType,
            null,
            null,
            null);

    }

    public static Object showInputDialog(
        Component parentComponent,
        Object message,
        String title,
        int messageType,
        Icon icon,
        Object[] selectionValues,
        Object initialSelectionValue) {

        // Input dialogs always offer OK and Cancel.
        JOptionPane pane =
            new JOptionPane(
                message,
                messageType,
                JOptionPane.OK_CANCEL_OPTION,
                icon,
                null,
                null);

        pane.setWantsInput(true);
        pane.setSelectionValues(selectionValues);
        pane.setInitialSelectionValue(initialSelectionValue);

        JDialog dialog = pane.createDialog(parentComponent, title);
        dialog.setResizable(false);

        // Must run before show() so the input field or initial choice has focus when the dialog
        // appears.
        pane.selectInitialValue();
        dialog.show();

        Object value = pane.getInputValue();

        // UNINITIALIZED_VALUE means the user cancelled or closed without committing input,
        // reported as null.
        if (value == JOptionPane.UNINITIALIZED_VALUE) {
            return null;
        } else {
            return value;
        }
    }

    public static int showConfirmDialog(
        Component parentComponent,
        Object message) {
        // Title comes from the look and feel, not from the resource bundle used by the other
        // methods.
        String title =
            UIManager.getString("OptionPane.titleText");

		// Yes, No and Cancel, with the question icon added further down.
		int optionType = JOptionPane.YES_NO_CANCEL_OPTION;

        return showConfirmDialog(parentComponent, message, title, optionType);
    }

    public static int showConfirmDialog(
        Component parentComponent,
        Object message,
        String title,
        int optionType) {
        int messageType = JOptionPane.QUESTION_MESSAGE;

        return showConfirmDialog(
            parentComponent,
            message,
            title,
            optionType,
            messageType);
    }

    public static int showConfirmDialog(
        Component parentComponent,
        Object message,
        String title,
        int optionType,
        int messageType) {
        Icon icon = null;

        return showConfirmDialog(
            parentComponent,
            message,
            title,
            optionType,
            messageType,
            icon);
    }

    public static int showConfirmDialog(
        Component parentComponent,
        Object message,
        String title,
        int optionType,
        int messageType,
        Icon icon) {

        Object[] options = null;

        return showOptionDialog(
            parentComponent,
            message,
            title,
            optionType,
            messageType,
            icon,
            options,
            null);
    }

    public static int showOptionDialog(
        Component parentComponent,
        Object message,
        String title,
        int optionType,
        int messageType,
        Icon icon,
        Object[] options,
        Object initialValue) {

        JOptionPane pane =
            new JOptionPane(
                message,
                messageType,
                optionType,
                icon,
                options,
                initialValue);

        pane.setInitialValue(initialValue);

        JDialog dialog = pane.createDialog(parentComponent, title);
        dialog.setResizable(false);

        // Always-on-top is applied only when the native library is loaded; a failure is ignored
        // and the dialog still shows normally.
        Win32Library hlib = new Win32Library();

		// set always on top
        if (Win32Library.isWin32LibLoaded()) {
            try {
                hlib.topMost(dialog);
            } catch (ExceptionRequestFailed e) {
            }
        }

        // Must run before show() so the initial button has focus.
        pane.selectInitialValue();
        dialog.show();

        // Null means the dialog was closed without choosing.
        Object value = pane.getValue();

        if (value == null) {
            return JOptionPane.CLOSED_OPTION;
        }

        // Without custom options the value is the Integer option constant, e.g. YES_OPTION,
        // returned as is.
        if (options == null) {
            if (value instanceof Integer) {
                return ((Integer) value).intValue();
            }

			return JOptionPane.CLOSED_OPTION;
		}

        int counter = options.length;
        for (int i = 0; i < counter; i++) {
            // With custom options the result is the index of the chosen entry; entries must not be
            // null.
            if (options[i].equals(value)) {
                return i;
            }
        }

		return JOptionPane.CLOSED_OPTION;
	}
}
