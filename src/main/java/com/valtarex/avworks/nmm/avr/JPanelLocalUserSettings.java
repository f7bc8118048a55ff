/*
 * Shows and edits an override user name and password stored on the appliance, reading and writing
 * them as two SNMP-style OIDs through AvrSnmpHelper. initialize reads both values and fills the
 * user field and both password fields. Document listeners are detached during that fill and
 * reattached afterwards, so only user edits set the modified flag. onKillActive and applyValues
 * share validateInputFields. applyValues turns an SNMP error index back into a field, using
 * m_szErrorLabel for the message and moving focus to that field.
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

/**
 * Local User Configuration Panel
 */
public class JPanelLocalUserSettings extends JPanelAmpPanel {
    public static final String CNAME = "JPanelLocalUserSettings";
       
    /**
     * Static, so the bundle is available to the field initializers and to the arguments of the
     * super constructor call, which run before any instance code.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");
            
    /**
     * Main panel
     */
    JPanel            m_jpMainPanel = new JPanel(new GridBagLayout());
    JLabel            m_jlFiller    = new JLabel(" ");
    JLabel            m_jlUser      = new JLabel( res.getString("JPanelLocalUserSettings_UsernameLabel_") );
    JLabel            m_jlPass      = new JLabel( res.getString("JPanelLocalUserSettings_PasswordLabel_") );
    JLabel            m_jlPass2     = new JLabel( res.getString("JPanelLocalUserSettings_VerifyPasswordLabel_") );

    /**
     * Sixteen columns for each entry field, set in jbInit, matches the upper limit of 16 passed to
     * validateString for the user name and the password.
     */
    JTextFieldValtarex m_jtfUser     = new JTextFieldValtarex();
    JPasswordField   m_pwPass     = new JPasswordField();
    JPasswordField   m_pwPass2    = new JPasswordField();
    /**
     * Null whenever no listener is attached; removeEventListeners relies on this to skip
     * detaching.
     */
    private DocumentListener docListener = null;

    /** Notes panel */
    JPanel            m_notePanel   = new JPanel();
    JWrappingLabel     m_noteLabel    = new JWrappingLabel( res.getString("JPanelLocalUserSettings_Note") );

    /**
     * Constructor.
     */
    public JPanelLocalUserSettings(AmpControllerAvr controller) throws ExceptionConstructorFailed {
        // The panel label, a title built as "Users - " plus the label, a description and a string
        // identifier are passed to the base panel.
        super( controller, res.getString("JPanelLocalUserSettings_PanelLabel"), 
               res.getString("JPanelLocalUserSettings_Users")+" - "+
               res.getString("JPanelLocalUserSettings_PanelLabel"),
               res.getString("JPanelLocalUserSettings_PanelDescription"),
               "IDH_SETTINGS_TAB_USERS_LOCAL" );
        // The content stays hidden until initialize decides whether the current user may see it.
        getContentPane().setVisible( false );
        
        try {
            // Any layout failure is logged with its cause, but only its message is carried into
            // ExceptionConstructorFailed.
            jbInit();
            m_noteLabel.setColumns( 40 );
        } catch( Exception e ) {
            logError("Constructor failed with exception: " + e.getMessage(), e );
            throw new ExceptionConstructorFailed( e.getMessage() );
        } 
    } 

    /**
     * Component layout & initialization.
     */
    void jbInit() throws Exception {
        m_jtfUser.setColumns(16);
        m_pwPass.setColumns(16);
        m_pwPass2.setColumns(16);
        
        // Labels use gbc: one cell, anchored west, no fill. Fields use gbc2, whose grid width of 0
        // (REMAINDER) ends the row. Alternating add calls therefore give three label/field rows.
        // The same constraint objects can be reused because GridBagLayout keeps its own copy for
        // each component.
        GridBagConstraints gbc = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                         1,1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets(5,10,5,5), 0,0);
        GridBagConstraints gbc2 = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                          0,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                          new Insets(5,10,5,5), 0,0);
        m_jpMainPanel.add(m_jlUser, gbc );        
        m_jpMainPanel.add(m_jtfUser,  gbc2);
        m_jpMainPanel.add(m_jlPass, gbc);
        m_jpMainPanel.add(m_pwPass,  gbc2);
        m_jpMainPanel.add(m_jlPass2, gbc);
        m_jpMainPanel.add(m_pwPass2,  gbc2);
        
        m_noteLabel.setFont(new Font("Dialog", Font.BOLD, 11));
        this.setLayout( new GridBagLayout() );
        // The form sits in row 0 with no vertical weight. The note panel in row 1 takes all extra
        // height (weighty 1.0), which keeps the form pinned to the top.
        this.add( m_jpMainPanel, new GridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                        new Insets(0,0,0,0),0,0) );
        this.add( m_notePanel, new GridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.NORTHWEST, 
        		GridBagConstraints.NONE,
                                                      new Insets(5,10,5,10),0,0) );
        m_notePanel.add( m_noteLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE,
                                                             0,1,0.0,1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                             new Insets(0,10,5,10),0,0) );
    }

    /**
     * Is called when panel is shown, hidden or the configuration is
     * applied.
     * @return if true pressing Apply does nothing 
     */
    public boolean onKillActive() {
        logInfo("onKillActive() was called.");

        // Validation runs only in state READY, and only when the user has edited a field. Returning
        // true keeps Apply from proceeding and shows why.
        if (m_nState==READY) {
            try{
                // When nothing was edited, validation is skipped and false is returned. false is
                // also returned once validation passes without throwing.
                if ( isModified() ) validateInputFields();
                return false;
            } catch ( ExceptionInvalidArgument iae ) {
                // Validation failures carry a message meant for the user, so it is shown as is.
                // Any other exception goes to the controller's exception display. In both cases
                // true blocks Apply.
                Message.show( m_acController.getMainFrame(), iae.getMessage() );
                return true;
            } catch (Exception e) {
                m_acController.showException( null, getTraceContext(), "", e);
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves values from the appliance and updates display.
     */
    protected boolean initialize() {
        // Visibility is recomputed on every initialize, so a change in admin rights takes effect
        // the next time values are loaded.
        getContentPane().setVisible( m_acController.getAppliance().isUserApplianceAdmin() );
        try {
            // Listeners must be off before setText, or loading the appliance values would mark the
            // panel modified.
            removeEventListeners();
            Object[] oids = { "valtarex.ds.dsManagement.dsServer.dsOverrideUserName.0",
                              "valtarex.ds.dsManagement.dsServer.dsOverrideUserPassword.0" };
            
            // The results follow the order of oids: index 0 is the user name and index 1 is the
            // password.
            InterfaceValueObject[] vops = AvrSnmpHelper.getValues( m_acController.getAsmpConnection(), oids );
            
            m_jtfUser.setText(vops[0].toString());
            m_pwPass.setText(vops[1].toString());
            // The stored password goes into the verify field as well, so an unchanged form passes
            // the match check.
            m_pwPass2.setText(vops[1].toString());
            addEventListeners();
        } catch (ExceptionAsmpRequestFailed e) {
            // The error code is kept in m_nErrorStatus for the base panel. A false return reports
            // the failed load.
            m_nErrorStatus = e.getErrorCode();
            logError(e.getMessage(), e);
            return false;
        } catch (Exception e) {
            logError(e.getMessage(), e);
            return false;
        }
        
        return true;
    }

    /**
     * Apply the configuration back to the appliance.
     */
    protected boolean applyValues() {
        // These must be the same OIDs, in the same order, as in initialize. The error index from a
        // failed set is mapped through this array in setErrorFieldFocus.
        final String[] oids = { "valtarex.ds.dsManagement.dsServer.dsOverrideUserName.0",
                                "valtarex.ds.dsManagement.dsServer.dsOverrideUserPassword.0" };
        // Both values are trimmed, as validateInputFields trims before comparing, so the checks
        // apply to exactly what is sent.
        final Object values[] = { m_jtfUser.getText().trim(),
                                  m_pwPass.getText().trim() }; 

        try {
            // Validation runs before the write, so a rejected entry throws before anything is sent
            // to the appliance.
            validateInputFields();
            AvrSnmpHelper.set( m_acController.getAsmpConnection(), oids, values );
        } catch( ExceptionSnmpRequestFailed snmpException ) {
            m_nErrorStatus = snmpException.getErrorCode();
            logError( snmpException.getMessage(), snmpException );
            // Cleared first so a label left over from an earlier failure cannot appear in this
            // message.
            m_szErrorLabel = null;
            // The SNMP error index is 1-based, so 1 is subtracted to index oids. For example,
            // error index 2 becomes 1, the password OID, whose label is named in the message.
            // Error index 0 becomes -1 and is ignored, which gives the generic network message.
            setErrorFieldFocus (oids, snmpException.getErrorIndex()-1 );
            String msgKey;
            if (null != m_szErrorLabel)
            	msgKey = getResourceString(res, "JPanelLocalUserSettings_Apply_Failed", new String [] {m_szErrorLabel} );
            else
            	msgKey = res.getString( "JPanelLocalUserSettings_Network_Apply_Failed" );
            Message.show( m_acController.getMainFrame(), msgKey+" "+ snmpException.getMessage() );
            return false;
        } catch( ExceptionAsmpRequestFailed asmpException ) {
            m_nErrorStatus = asmpException.getErrorCode();
            logError( asmpException.getMessage(), asmpException );
            String msgKey = res.getString( "JPanelLocalUserSettings_Network_Apply_Failed" );
            Message.show( m_acController.getMainFrame(), msgKey+" "+ asmpException.getMessage() );
            return false;
        } catch( Exception e ) {
            logError( e.getMessage(), e );
            Message.show( m_acController.getMainFrame(), e.getMessage() );
            return false;
        }
        return true;
    }
    
    /**
     * Add document listeners to the user and password fields so that edits
     * mark the panel as modified.
     */
    private void addEventListeners() {
        // changedUpdate reports attribute changes only. Text typed into these fields arrives
        // through insertUpdate and removeUpdate.
        docListener = new DocumentListener() {
                public void changedUpdate(DocumentEvent e) { }
                public void insertUpdate(DocumentEvent e) {
                    setIsModified(true);
                }
                public void removeUpdate(DocumentEvent e) {
                    setIsModified(true);
                }
            };
        // One listener instance is shared by all three documents, so a single reference is enough
        // for removeEventListeners to detach it from each.
        m_jtfUser.getDocument().addDocumentListener(docListener);
        m_pwPass.getDocument().addDocumentListener(docListener);
        m_pwPass2.getDocument().addDocumentListener(docListener);
    }

    private void validateInputFields() throws ExceptionInvalidArgument {
        // validateString checks the user name and the first password first. Any failure throws and
        // ends validation before the match and complexity checks.
        validateString(m_jtfUser, m_jlUser, 1, 16, true);
        validateString(m_pwPass, m_jlPass, 5, 16, true);
        String password = m_pwPass.getText().trim();
        String password2 = m_pwPass2.getText().trim();
        // The comparison uses the trimmed text, so the values "Abc12 " and "Abc12" count as equal.
        if (! password.equals(password2)) {
            String sError = res.getString("JPanelLocalUserSettings_PasswordMismatch");
            m_pwPass2.requestFocusInWindow(); 
            throw new ExceptionInvalidArgument(sError);
        }
        // The password needs at least one lowercase letter, one uppercase letter and one digit;
        // any other characters are allowed but count toward none of the three. For example,
        // "Abc12" sets upper on A, lower on b, and digit on 1, so it passes. "abc123" never sets
        // upper and is rejected.
        boolean bHasLower = false;
        boolean bHasUpper = false;
        boolean bHasDigit = false;
        int len = password.length();
        for ( int ix=0; ix<len; ix++ ) {
            char ch = password.charAt(ix);
            if ( Character.isLowerCase( ch ) ) {
                bHasLower = true;
            } else if ( Character.isUpperCase( ch ) ) {
                bHasUpper = true;
            } else if ( Character.isDigit( ch ) ) {
                bHasDigit = true;
            }
        }
        if ( ! bHasLower || ! bHasUpper || ! bHasDigit ) {
            String sError = res.getString("JPanelLocalUserSettings_PasswordComplexity");
            m_pwPass.requestFocusInWindow(); 
            throw new ExceptionInvalidArgument(sError);
        }
       
    }

    /**
     * Remove the document listeners.
     */
    private void removeEventListeners() {
        logInfo("removeEventListeners() was called.");
        // The null check makes this safe to call before any listener exists, as on the first
        // initialize, and safe to call twice.
        if ( docListener != null ) {
            m_jtfUser.getDocument().removeDocumentListener( docListener);
            m_pwPass.getDocument().removeDocumentListener( docListener);
            m_pwPass2.getDocument().removeDocumentListener( docListener);
            docListener = null;
        }
    }
  
    private void setErrorFieldFocus( Object[] oids, int errorIndex ) {
        // An index out of range, including -1 from an SNMP error index of 0, returns at once.
        // m_szErrorLabel then stays null and applyValues shows the network message.
        if ((errorIndex < 0) || (errorIndex >= oids.length)) return;
        if ( oids[errorIndex].equals( "valtarex.ds.dsManagement.dsServer.dsOverrideUserName.0") ) { 
            m_szErrorLabel = m_jlUser.getText();
            m_jtfUser.requestFocus();

        } else if ( oids[errorIndex].equals( "valtarex.ds.dsManagement.dsServer.dsOverrideUserPassword.0") ) {
            m_szErrorLabel = m_jlPass.getText();
            // A password error moves focus to the verify field rather than to the first password
            // field.
            m_pwPass2.requestFocus();
        } else {
        	m_szErrorLabel = null;
            logError( "Unknown error index="+errorIndex);
        }
        // The label text is passed through removeColon before applyValues puts it into the
        // apply-failed message.
        m_szErrorLabel = removeColon( m_szErrorLabel );
    }

}
