/*
 * Builds a settings page for one local user account: a user name field, a password field and a
 * confirmation field, with an explanatory message label below them. The constructor lays out the
 * widgets and keeps the content pane hidden until initialize shows it for appliance
 * administrators. initialize reads the two stored values over the controller's ASMP connection
 * with document listeners detached, then reattaches them so that only later user edits set the
 * modified flag. applyValues validates the input and writes both values back, and onKillActive
 * runs the same validation when the page is left in state 103 with unsaved edits.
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

public class JPanelLocalUserSettings extends JPanelAmpPanel
{
    /**
     * Static, so one manager serves every instance, and it is ready before the instance field
     * initializers below call it for label text.
     */
    static ResourceManager resourceManager =
                                            ResourceManager.getManager( decodeString( "" ) );

    JPanel fieldsPanel = new JPanel( new GridBagLayout() );
    JLabel spacerLabel = new JLabel( " " );
    JLabel userNameLabel = new JLabel( resourceManager.getString( decodeString( "" ) ) );
    JLabel passwordLabel = new JLabel( resourceManager.getString( decodeString( "" ) ) );
    JLabel confirmPasswordLabel = new JLabel( resourceManager.getString( decodeString( "" ) ) );
    JTextFieldValtarex userNameField = new JTextFieldValtarex();
    JPasswordField passwordField = new JPasswordField();
    JPasswordField confirmPasswordField = new JPasswordField();
    /**
     * Null whenever no listener is attached, which lets removeEventListeners tell whether there is
     * anything to detach.
     */
    private DocumentListener documentListener = null;

    JPanel messagePanel = new JPanel();
    JWrappingLabel messageLabel = new JWrappingLabel( resourceManager.getString( decodeString( "" ) ) );

    public JPanelLocalUserSettings( AmpControllerAvr controller )
                                                             throws ExceptionConstructorFailed
    {
        super( controller,
               resourceManager.getString( decodeString( "" ) ),
               resourceManager.getString( decodeString( "" ) ) + decodeString( "" ) +
               resourceManager.getString( decodeString( "" ) ),
               resourceManager.getString( decodeString( "" ) ),
               decodeString( "" ) );

         // Hidden until initialize decides, from the appliance's admin check, whether this user
         // may see the page.
         this.getContentPane().setVisible( false );
         try
         {
             jbInit();
             messageLabel.setColumns( 40 );

         }
         catch( Exception ex  )
         {
             // The failure is logged and then rethrown as the constructor's checked exception, so
             // no half-built panel is returned.
             logError( decodeString( "" ) + ex.getMessage() , ex );
             throw new ExceptionConstructorFailed( ex.getMessage() );
         }
    }

    void jbInit() throws Exception
    {
        userNameField.setColumns(16);
        passwordField.setColumns(16);
        confirmPasswordField.setColumns(16);

        // The label constraints take one cell and anchor west. The field constraints in gbc2 span
        // to the end of the row, so each label and field pair added below forms one row. One
        // constraints object can serve every row because GridBagLayout stores its own copy on each
        // add.
        GridBagConstraints gbc1 = new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                1,   // gridwidth,
                1,   // gridheight,
                0.0, // weightx,
                0.0, // weighty,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 5),  // top, left, bottom, right
                0,   // ipadx,
                0    // ipady
            );

        GridBagConstraints gbc2 = new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                GridBagConstraints.REMAINDER,    // gridwidth,
                1,   // gridheight,
                0.0, // weightx,
                0.0, // weighty,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 5),  // top, left, bottom, right
                0,   // ipadx,
                0    // ipady
            );

        fieldsPanel.add(userNameLabel, gbc1);
        fieldsPanel.add(userNameField, gbc2);

        fieldsPanel.add(passwordLabel, gbc1);
        fieldsPanel.add(passwordField, gbc2);

        fieldsPanel.add(confirmPasswordLabel, gbc1);
        fieldsPanel.add(confirmPasswordField, gbc2);

        // Style 1 is Font.BOLD, so the message is drawn bold at 11 points.
        messageLabel.setFont( new Font( decodeString( "" ), 1, 11));

        this.setLayout( new GridBagLayout() );

        // The fields panel gets horizontal weight but no vertical weight. The message panel below
        // gets weighty 1.0, so it takes the spare height and the fields stay at the top.
        this.add(fieldsPanel, new GridBagConstraints(
                0,   // gridX,
                0,   // gridY,
                1,   // gridwidth,
                1,   // gridheight,
                1.0, // weightx,
                0.0, // weighty,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,   // ipadx,
                0    // ipady
            ) );
        this.add(messagePanel, new GridBagConstraints(
                0,   // gridX,
                1,   // gridY,
                1,   // gridwidth,
                1,   // gridheight,
                1.0, // weightx,
                1.0, // weighty,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(5, 10, 5, 10),
                0,   // ipadx,
                0    // ipady
            ) );

        messagePanel.add(messageLabel, new GridBagConstraints(
                GridBagConstraints.RELATIVE,
                GridBagConstraints.RELATIVE,
                GridBagConstraints.REMAINDER,   // gridwidth,
                1,   // gridheight,
                0.0, // weightx,
                1.0, // weighty,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 5, 10),
                0,   // ipadx,
                0    // ipady
            ) );
    }

    /**
     * Returns true only when state is 103 and validation rejects the input or fails in another
     * way. It returns false when nothing was modified, when validation passes, and in every other
     * state.
     */
    public boolean onKillActive()
    {
        logInfo( decodeString( "" ) );

        if ( state == 103 )
        {
            try
            {
                if ( isModified() )
                {
                    validateInputFields();
                }

                return false;
            }
            catch( ExceptionInvalidArgument ex )
            {
                // Validation messages are shown as they are, and validateInputFields has already
                // moved focus to the offending field.
                Message.show( controller.getMainFrame(), ex.getMessage() );
                return true;
            }
            catch( Exception ex )
            {
                 controller.showException( null, getTraceContext(), "", ex );
                 return true;
            }
        }

        return( false );
    }

    protected boolean initialize()
    {
        // Evaluated on every call, so a change in the user's admin status shows or hides the page
        // the next time it is initialized.
        this.getContentPane().setVisible( controller.getAppliance().isUserApplianceAdmin() );

        try
        {
            // Listeners are detached first so the setText calls below do not fire document events
            // and mark the page as modified.
            removeEventListeners();

            Object[] oidNames = new Object[]
            {
                decodeString( "" ),
                decodeString( "" ),
            };

            InterfaceValueObject[] values =
                    AvrSnmpHelper.getValues( controller.getAsmpConnection(), oidNames );

            userNameField.setText( values[0].toString() );
            passwordField.setText( values[1].toString() );
            // The confirmation field is filled with the stored password so the two match until the
            // user edits one of them.
            confirmPasswordField.setText( values[1].toString() );
            // Reattached only after a successful read; if either request fails, the listeners stay
            // detached and false is returned.
            addEventListeners();
            return( true );
        }
        catch( ExceptionAsmpRequestFailed ex )
        {
            // The error code is kept so code outside this method can inspect why initialization
            // failed.
            errorCode = ex.getErrorCode();
            logError( ex.getMessage(), ex );
            return( false );
        }
        catch( Exception ex )
        {
            logError( ex.getMessage(), ex );
            return( false );
        }
    }

    protected boolean applyValues()
    {
        String[] oidNames = new String[]
        {
            decodeString( "" ),
            decodeString( "" ),
        };

        // Values are trimmed before sending, matching the trimmed comparison done in
        // validateInputFields.
        Object[] values = new Object[]
        {
            userNameField.getText().trim(),
            passwordField.getText().trim()
        };

        try
        {
            // An ExceptionInvalidArgument thrown here falls through to the last catch, so its
            // message is shown and nothing is sent.
            validateInputFields();
            AvrSnmpHelper.set( controller.getAsmpConnection(), oidNames, values );
        }
        catch( ExceptionSnmpRequestFailed ex )
        {
            errorCode = ex.getErrorCode();
            logError( ex.getMessage(), ex );
            errorFieldName = null;
            // The reported error index is treated as one-based, hence the minus one. For example,
            // 2 becomes 1 and selects the second OID name. A reported 0 becomes -1, which
            // setErrorFieldFocus ignores, so errorFieldName stays null and the generic message is
            // used.
            setErrorFieldFocus( oidNames, ex.getErrorIndex() - 1 );
            // The field-specific message is built from the label text that setErrorFieldFocus
            // stored in errorFieldName.
            String errorFieldString = ( errorFieldName != null ?
                                        getResourceString( resourceManager, decodeString( "" ), new String[] {errorFieldName} ) :
                                        resourceManager.getString( decodeString( "" ) ) );
            Message.show( controller.getMainFrame(),
                          errorFieldString + " " + ex.getMessage() );
            return( false );
        }
        catch( ExceptionAsmpRequestFailed ex )
        {
            errorCode = ex.getErrorCode();
            logError( ex.getMessage(), ex );
            String valueNotAcceptedString = resourceManager.getString( decodeString( "" ) );
            Message.show( controller.getMainFrame(),
                          valueNotAcceptedString + " " + ex.getMessage() );
            return( false );
        }
        catch( Exception ex )
        {
            logError( ex.getMessage(), ex );
            Message.show( controller.getMainFrame(), ex.getMessage() );
            return( false );
        }

        return( true );
    }

    private void addEventListeners()
    {
        // One listener instance is shared by all three documents, so an edit in any field sets the
        // modified flag that onKillActive checks.
        documentListener = new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e) { setModified( true ); }
            public void removeUpdate(DocumentEvent e) { setModified( true ); }
            public void changedUpdate(DocumentEvent e) { setModified( true ); }
        };

        userNameField.getDocument().addDocumentListener( documentListener );
        passwordField.getDocument().addDocumentListener( documentListener );
        confirmPasswordField.getDocument().addDocumentListener( documentListener );
    }

    private void validateInputFields()
                                   throws ExceptionInvalidArgument
    {
        // Checks run in a fixed order: user name, password, match, then character classes. The
        // first failure throws, so focus and the message always refer to the earliest bad input.
        validateString(userNameField, userNameLabel, 1, 16, true);
        validateString(passwordField, passwordLabel, 5, 16, true);

        // Verify that password and confirm password values are the same
        final String latestPassword = passwordField.getText().trim();
        final String confirmedPassword = confirmPasswordField.getText().trim();

        // Both sides are trimmed, so values that differ only in leading or trailing spaces count
        // as matching.
        if ( !latestPassword.equals( confirmedPassword ) )
        {
            final String confirmDlgMessage = resourceManager.getString( decodeString( "" ) );
            confirmPasswordField.requestFocusInWindow();
            throw new ExceptionInvalidArgument( confirmDlgMessage );
        }

        // Look for at least one upper case letter, one lower case letter and one digit
        boolean bUpperCase = false, bLowerCase = false, bDigit = false;
        final int passwordLength = latestPassword.length();

        // Each character falls into at most one class because of the else-if chain. Characters
        // that are not letters or digits are ignored. For example, "Abc12" sets all three flags
        // and passes, while "abcde1" has no upper-case letter and fails. The Character tests
        // accept Unicode letters and digits, not only ASCII.
        for(int i = 0; i < passwordLength; i++ )
        {
            final char ch = latestPassword.charAt( i );

            if( Character.isLowerCase( ch ) ) bLowerCase = true;
            else if( Character.isUpperCase( ch ) ) bUpperCase = true;
            else if( Character.isDigit( ch ) ) bDigit = true;
        }

        if( !( bUpperCase && bLowerCase && bDigit  ) )
        {
            final String msg = resourceManager.getString( decodeString( "" ) );
            passwordField.requestFocusInWindow();
            throw new ExceptionInvalidArgument( msg );
        }
    }


    private void removeEventListeners()
    {
        logInfo( decodeString( "" ) );

        // Makes the call harmless before any listener exists and when it is called twice in a row.
        if ( documentListener == null )
        {
            return;
        }

        userNameField.getDocument().removeDocumentListener( documentListener );
        passwordField.getDocument().removeDocumentListener( documentListener );
        confirmPasswordField.getDocument().removeDocumentListener( documentListener );
        // Cleared so a second call returns early instead of removing a listener that is no longer
        // attached.
        documentListener = null;
    }

    /**
     * Reports its result through the inherited errorFieldName field, which applyValues reads right
     * after the call. An index outside the array leaves that field unchanged; applyValues has
     * already set it to null.
     */
    private void setErrorFieldFocus( Object[] fieldNames, int errorIndex )
    {
        if ( errorIndex > -1 && errorIndex < fieldNames.length )
        {
            if ( fieldNames[errorIndex].equals( decodeString( "" ) ) )
            {
                errorFieldName = userNameLabel.getText();
                userNameField.requestFocus();
                errorFieldName = removeColon( errorFieldName );
            }
            else if ( fieldNames[errorIndex].equals( decodeString( "" ) ) )
            {
                errorFieldName = passwordLabel.getText();
                // The field's label names the password, but focus goes to the confirmation field.
                confirmPasswordField.requestFocus();
                errorFieldName = removeColon( errorFieldName );
            }
            else
            {
                errorFieldName = null;
                logError( decodeString( "" ) + errorIndex );
                errorFieldName = removeColon( errorFieldName );
            }
        }
    }

    // Decodes the encoded string constants of this class
    private static String decodeString( String encoded )
    {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5,
        // so the values repeat every five characters. XOR undoes itself, so applying the same
        // routine to its output returns the input. The length is always preserved.
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for ( int i = 0; i < length; i++ )
        {
            char c = chars[i];
            int key;

            switch ( i % 5 )
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 80;
                    break;
            }

            // The cast back to char is exact because both operands fit in 16 bits, so no
            // information is lost.
            chars[i] = (char)( c ^ key );
        }

        return new String( chars );
    }
}
