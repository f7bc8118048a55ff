package com.valtarex.avworks.nmm.cps;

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

/**
 * Panel for the device's override user name and password, read and written through SNMP.
 */
public class JPanelLocalUserSettings extends JPanelAmpPanel
{
    static ResourceManager messages = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    JPanel credentialsPanel = new JPanel(new GridBagLayout());
    JLabel spacerLabel = new JLabel(" ");
    JLabel usernameLabel = new JLabel(messages.getString("JPanelLocalUserSettings_UsernameLabel_"));
    JLabel passwordLabel = new JLabel(messages.getString("JPanelLocalUserSettings_PasswordLabel_"));
    JLabel verifyPasswordLabel = new JLabel(messages.getString("JPanelLocalUserSettings_VerifyPasswordLabel_"));
    JTextFieldValtarex usernameField = new JTextFieldValtarex();
    JPasswordField passwordField = new JPasswordField();
    JPasswordField verifyPasswordField = new JPasswordField();

    // documentListener is created by addEventListeners()
    // and removed by removeEventListeners()
    private DocumentListener documentListener = null;

    // other components
    JPanel notePanel = new JPanel();
    JWrappingLabel noteLabel = new JWrappingLabel(messages.getString("JPanelLocalUserSettings_Note"));

    public JPanelLocalUserSettings(AmpControllerCps controller)
        throws ExceptionConstructorFailed
    {
        super(controller,
                messages.getString("JPanelLocalUserSettings_PanelLabel"),
                messages.getString("JPanelLocalUserSettings_Users") + " - " +
                        messages.getString("JPanelLocalUserSettings_PanelLabel"),
                messages.getString("JPanelLocalUserSettings_PanelDescription"),
                "IDH_SETTINGS_TAB_USERS_LOCAL");
        try
        {
            jbInit();
            noteLabel.setColumns(40);
        }
        catch (Exception e)
        {
            logError("Constructor failed with exception: " + e.getMessage(), e);
            // Unlike the global panel, the original exception's message is passed on as the
            // constructor failure text.
            throw new ExceptionConstructorFailed(e.getMessage());
        }
    }

    void jbInit() throws Exception
    {
        usernameField.setColumns(16);
        passwordField.setColumns(16);
        verifyPasswordField.setColumns(16);

        // Arrange panels using grid bag layout
        GridBagConstraints gbc1 = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0);
        // Gridwidth 0 (REMAINDER) makes each field end its row; one constraints object serves
        // every row because GridBagLayout stores a copy on each add.
        GridBagConstraints gbc2 = new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 5), 0, 0);
        credentialsPanel.add(usernameLabel, gbc1);
        credentialsPanel.add(usernameField, gbc2);
        credentialsPanel.add(passwordLabel, gbc1);
        credentialsPanel.add(passwordField, gbc2);
        credentialsPanel.add(verifyPasswordLabel, gbc1);
        credentialsPanel.add(verifyPasswordField, gbc2);
        // set the font of 'Note:' label to bold, small, sans serif
        noteLabel.setFont(new Font("Dialog", Font.BOLD, 11));

        // now add the panels to the JPanelLocalUserSettings in the appropriate order
        setLayout(new GridBagLayout());
        add(credentialsPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Weighty 1.0 lets the note row take the spare height, keeping the credentials at the top.
        add(notePanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        notePanel.add(noteLabel, new GridBagConstraints(
                GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 0.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
    }

    /**
     * onKillActive() is the verification point for data in this panel.
     * The data is only verified when the panel is in mode READY.
     *
     * @return <code>true</code> if an error is found in data entry and the
     * focus should not be allowed to move to a different panel, <code>false</code>
     * if no error is found and the focus can move to a different panel.
     */
    public boolean onKillActive()
    {
        logInfo("onKillActive() was called.");
        // Validation runs only in mode READY; in any other mode focus may always leave.
        if (this.m_nState == READY)
        {
            try
            {
                // validateInputFields throws an exception if any data is bad.
                validateInputFields();
                return false;
            }
            catch (ExceptionInvalidArgument e)
            {
                Message.show(m_acController.getMainFrame(), e.getMessage());
                // Returning true keeps focus on this panel until the entry is corrected.
                return true;
            }
            catch (Exception e)
            {
                m_acController.showException(null,
                        getTraceContext(),
                        "",
                        e);
                return true;
            }
        }
        else
        {
            return false;
        }
    }

    // initialize the panel with values maintained in the CCM device.
    protected boolean initialize()
    {
        try
        {
            // first remove event listeners from fields
            removeEventListeners();

            // get SNMP-bound variables for overriding user name
            // and password
            Object[] names = {"equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserName.0",
                              "equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserPassword.0",
            };
            InterfaceValueObject[] ivos = CpsSnmpHelper.getValues(m_acController.getAsmpConnection(),
                                                                  names);

            // displays the value for overriding user name
            usernameField.setText(ivos[0].toString());
            // displays the value for overriding user's password
            passwordField.setText(ivos[1].toString());
            // The verify field gets the same value, so an untouched form passes the mismatch
            // check.
            verifyPasswordField.setText(ivos[1].toString());

            // now add event listeners to the fields
            addEventListeners();
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            return false;
        }
        return true;
    }

    protected boolean applyValues()
    {
        // Must stay index-aligned with values below; the SNMP error index is mapped back to a
        // field through this array.
        String[] oids =
                {"equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserName.0",
                        "equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserPassword.0",};

        // The Array of corresponding Values to pass to the snmp set function.
        // The objects on the following lines have been placed in the order
        // corresponding to the OID list above.
        Object[] values =
                {usernameField.getText().trim(),
                        passwordField.getText().trim(),
                };

        try
        {
            // validate any data entered in input fields
            validateInputFields();

            // execute the SNMP set method
            CpsSnmpHelper.set(m_acController.getAsmpConnection(), oids, values);
            return true;
        }
        catch (ExceptionSnmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            // Cleared first so a label from an earlier failure is never shown; setErrorFieldFocus
            // sets it only for a recognized OID.
            m_szErrorLabel = null;
            // The SNMP error index is one-based; an index of 0 becomes -1, which
            // setErrorFieldFocus ignores.
            setErrorFieldFocus(oids, e.getErrorIndex() - 1);
            String errorMessage;
            if (m_szErrorLabel != null)
            {
                String[] arguments = {m_szErrorLabel};
                errorMessage = getResourceString(messages, "JPanelLocalUserSettings_Apply_Failed", arguments);
                // With a nonzero strictMode the generic network message is used even when a field
                // was identified.
                if (CpsPortInfo.strictMode != 0)
                {
                    errorMessage = messages.getString("JPanelLocalUserSettings_Network_Apply_Failed");
                }
            }
            else
            {
                errorMessage = messages.getString("JPanelLocalUserSettings_Network_Apply_Failed");
            }
            Message.show(m_acController.getMainFrame(), errorMessage + " " + e.getMessage());
            return false;
        }
        catch (ExceptionAsmpRequestFailed e)
        {
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            final String message = messages.getString("JPanelLocalUserSettings_Network_Apply_Failed");
            Message.show(m_acController.getMainFrame(), message + " " + e.getMessage());
            return false;
        }
        catch (Exception e)
        {
            logError(e.getMessage(), e);
            Message.show(m_acController.getMainFrame(), e.getMessage());
            return false;
        }

    }

    /**
     * Adds listeners to all input fields
     */

    private void addEventListeners()
    {
        // A fresh listener is made on every call, so removeEventListeners must run first or the
        // earlier one can no longer be detached.
        documentListener = new DocumentListener()
        {
            // Attribute-only changes are ignored; any inserted or removed text marks the panel
            // modified.
            public void changedUpdate(DocumentEvent e)
            {
            }

            public void insertUpdate(DocumentEvent e)
            {
                setIsModified(true);
            }

            public void removeUpdate(DocumentEvent e)
            {
                setIsModified(true);
            }
        };
        usernameField.getDocument().addDocumentListener(documentListener);
        passwordField.getDocument().addDocumentListener(documentListener);
        verifyPasswordField.getDocument().addDocumentListener(documentListener);
    }

    /**
     * Verify that data in user's input fields is accurate.
     *
     * @throws com.valtarex.lib.exceptions.ExceptionInvalidArgument when bad data found
     */

    private void validateInputFields() throws ExceptionInvalidArgument
    {
        boolean modestValue = true;
        if (CpsPortInfo.strictMode == 0)
        {
            modestValue = false;
        }
        // User name must be 1 to 16 characters and password 5 to 16.
        validateString(usernameField, usernameLabel, 1, 16, true);
        validateString(passwordField, passwordLabel, 5, 16, true);
        String password = passwordField.getText().trim();
        String verifyPassword = verifyPasswordField.getText().trim();
        // Both values are compared trimmed, matching the trimmed password that applyValues sends.
        if (!password.equals(verifyPassword))
        {
            // passwords don't match
            String errorText = messages.getString("JPanelLocalUserSettings_PasswordMismatch");
            // Focus moves to the offending field before the exception, so the caller only needs to
            // show the message.
            verifyPasswordField.requestFocusInWindow();
            throw new ExceptionInvalidArgument(errorText);
        }
        boolean hasUpperCaseChar = false;
        boolean hasLowerCaseChar = false;
        boolean hasNumericChar = false;
        char testChar;
        int j = password.length();
        for (int i = 0; i < j; i++)
        {
            testChar = password.charAt(i);
            if (Character.isLowerCase(testChar))
            {
                hasLowerCaseChar = true;
                if (!modestValue)
                {
                    continue;
                }
            }
            if (Character.isUpperCase(testChar))
            {
                hasUpperCaseChar = true;
                if (!modestValue)
                {
                    continue;
                }
            }
            if (Character.isDigit(testChar))
            {
                hasNumericChar = true;
            }
            if (modestValue)
            {
                break;
            }
        }
        // With strictMode 0 every character is scanned and one lowercase letter, one uppercase
        // letter and one digit are all required: "abc12" fails, "Abc12" passes.
        if (!hasUpperCaseChar || !hasLowerCaseChar || !hasNumericChar)
        {
            String errorText = messages.getString("JPanelLocalUserSettings_PasswordComplexity");
            passwordField.requestFocusInWindow();
            throw new ExceptionInvalidArgument(errorText);
        }
    }

    /**
     * Remove the event listeners that have been applied to all of
     * this panel's input fields before values are set to the
     * fields.  This prevents unnecessary events being raised because
     * the panel itself changed a field's value via program logic.
     */

    private void removeEventListeners()
    {
        logInfo("removeEventListeners() was called.");
        // first remove DocumentListener from all JTextField's
        if (documentListener != null)
        {
            usernameField.getDocument().removeDocumentListener(documentListener);
            passwordField.getDocument().removeDocumentListener(documentListener);
            verifyPasswordField.getDocument().removeDocumentListener(documentListener);
            // Nulled so a repeated call does not try to detach it again.
            documentListener = null;
        }
    }

    /**
     * Maps a zero-based OID index to its field, sets m_szErrorLabel and moves focus there; an
     * out-of-range index leaves m_szErrorLabel untouched.
     */
    private void setErrorFieldFocus(Object[] oids, int errorField)
    {
        boolean modestValue = true;
        if (CpsPortInfo.strictMode == 0)
        {
            modestValue = false;
        }
        if (errorField > -1 && errorField < oids.length)
        {
            findField:
            {
                if (oids[errorField].equals("equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserName.0"))
                {
                    m_szErrorLabel = usernameLabel.getText();
                    usernameField.requestFocus();
                    if (!modestValue)
                    {
                        break findField;
                    }
                }
                if (oids[errorField].equals("equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserPassword.0"))
                {
                    m_szErrorLabel = passwordLabel.getText();
                    // A password error puts focus on the verify field, not the password field.
                    verifyPasswordField.requestFocus();
                    if (!modestValue)
                    {
                        break findField;
                    }
                }
                // Reached for an OID with no matching field; the label is cleared so the caller
                // falls back to the generic message.
                m_szErrorLabel = null;
                logError("Unknown error index=" + errorField);
            }
            m_szErrorLabel = removeColon(m_szErrorLabel);
        }
    }
}
