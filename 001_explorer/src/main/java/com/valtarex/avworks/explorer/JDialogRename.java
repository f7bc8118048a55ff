/*
 * Shows a dialog for renaming one of five kinds of item (a server type, a custom field 1 value, a
 * custom field 2 value, a custom folder or a single unit) and writes the new name through static
 * database helpers. The constructor builds the layout in jbInit, fills the text field with the
 * current name and wires OK, Cancel, Help and the Enter key. On OK the trimmed text is checked for
 * emptiness and for a clash specific to the rename type. A clash shows a message and leaves the
 * dialog open; a request failure is logged and closes it. Callers read renamed and newName after
 * the dialog closes.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.CustomFoldersDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

// ----------------------------------------------------------------

public class JDialogRename extends JDialogCentered
{
    /**
     * Shared by every instance and created once when the class loads; every label, title and
     * message text below is looked up through it.
     */
    static ResourceManager resourceManager =
        ResourceManager.getManager( decodeString( "" ) );

    JPanel inputPanel = new JPanel();
    GridBagLayout inputLayout = new GridBagLayout();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    JButton helpButton = new JButton();

    /**
     * These values pick the branch in jButtonOK_actionPerformed. A renameType of 0 (the field
     * default) or any other unlisted value matches no branch, so OK sets renamed to true without
     * any database call.
     */
    public static int RENAME_SERVER_TYPE = 1;
    public static int RENAME_CUSTOM_FIELD1 = 2;
    public static int RENAME_CUSTOM_FIELD2 = 3;
    public static int RENAME_FOLDER = 4;
    public static int RENAME_UNIT = 5;
    int renameType = 0;
    String originalName;
    String customFieldName;
    /**
     * Assigned the trimmed text before the clash checks run, so it also holds rejected names;
     * check renamed before using it.
     */
    public String newName;
    public UnitInfo unit;
    public String folderId;
    public String folderType;
    /**
     * Becomes true only at the end of a successful OK; Cancel, a clash message or a request
     * failure leave it false.
     */
    public boolean renamed = false;

    // ----------------------------------------------------------------

    public JDialogRename( Frame parent, int renameType, String name,
        UnitInfo unit, String folderId, String folderType )
        throws ExceptionConstructorFailed
    {
        super( parent, "", true );
        this.renameType = renameType;
        originalName = name;
        this.unit = unit;
        this.folderId = folderId;
        this.folderType = folderType;

        // Any exception during layout is printed and swallowed, so the constructor still returns a
        // dialog, possibly half built, and the resize patch below still runs.
        try
        {
            jbInit();
            // Must follow jbInit, because jbInit replaces the field's document; text set before
            // that would stay in the discarded document.
            nameField.setText( originalName );
            ButtonPanel.equalize( buttonPanel );
            getRootPane().setDefaultButton( okButton );
            // Packs after the buttons are equalized, so the dialog's size reflects their final
            // preferred sizes.
            this.pack();
            // Enter pressed while the dialog itself has focus runs the same OK logic as the
            // default button.
            addKeyListener( new KeyAdapter()
            {
                public void keyPressed( KeyEvent e )
                {
                    if( e.getKeyCode() == KeyEvent.VK_ENTER )
                    {
                        jButtonOK_actionPerformed();
                    }
                }
            } );
            nameField.requestFocus();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        new Patch().fixNonResizableDlg(this);
    }

    // ----------------------------------------------------------------

    public JDialogRename( Frame parent, String customFieldName,
        String originalCustomField2Value ) throws ExceptionConstructorFailed
    {
        // customFieldName is set only after the delegated constructor returns. That is enough,
        // because it is read only in the custom field 2 branch of the OK handler.
        this( parent, RENAME_CUSTOM_FIELD2, originalCustomField2Value, null,
            null, null );
        this.customFieldName = customFieldName;
    }

    // ----------------------------------------------------------------

    void jbInit() throws Exception
    {
        inputPanel.setLayout( inputLayout );
        nameLabel
            .setText( resourceManager.getString( decodeString( "" ) ) );
        buttonPanel.setLayout( buttonLayout );
        okButton.setMnemonic( resourceManager.getString(
            decodeString( "" ) ).charAt( 0 ) );
        okButton.setText( resourceManager.getString( decodeString( "" ) ) );
        okButton.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonOK_actionPerformed();
            }
        } );
        cancelButton.setText( resourceManager
            .getString( decodeString( "" ) ) );
        cancelButton.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonCancel_actionPerformed();
            }
        } );
        helpButton
            .setText( resourceManager.getString( decodeString( "" ) ) );
        helpButton.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                jButtonHelp_actionPerformed();
            }
        } );
        nameField.setBackground( UIManager.getColor( decodeString( "" ) ) );
        // Installs the custom document (built with 32) as the field's model, replacing the default
        // one.
        nameField.setDocument( new DefaultStyledDocumentRename( 32 ) );
        this.setResizable( false );
        this.setTitle( resourceManager.getString( decodeString( "" ) ) );
        getContentPane().add( inputPanel );
        // The label sits in column 0 at its natural size. The field in column 1 has weightx 1.0,
        // so it takes any extra width. The button row spans both columns in row 1.
        inputPanel.add( nameLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                12, 12, 11, 11 ), 0, 0 ) );
        inputPanel.add( nameField, new GridBagConstraints( 1, 0, 1, 1, 1.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets( 12, 0, 11, 11 ), 0, 0 ) );
        inputPanel.add( buttonPanel, new GridBagConstraints( 0, 1, 2, 1, 1.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets( 0, 12, 11, 11 ), 0, 0 ) );
        // Grid columns give the left-to-right order Help (0), Cancel (1), OK (2). The 5-pixel
        // right insets on Help and Cancel space the buttons apart.
        buttonPanel.add( okButton, new GridBagConstraints( 2, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        buttonPanel.add( cancelButton, new GridBagConstraints( 1, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 5 ), 0, 0 ) );
        buttonPanel.add( helpButton, new GridBagConstraints( 0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets( 0, 0, 0, 5 ), 0, 0 ) );
    }

    // ----------------------------------------------------------------

    void jButtonOK_actionPerformed()
    {
        // Trimming means "  Rack A " is stored as "Rack A", and an all-blank entry counts as empty
        // and is rejected with a message.
        String enteredName = nameField.getText().trim();
        if( enteredName.length() == 0 )
        {
            Message
                .show( this, resourceManager
                    .getString( decodeString( "" ) ),
                    nameField );
            return;
        }
        newName = enteredName;
        
        if( renameType == RENAME_SERVER_TYPE )
        {
            // verify that a server type with the specified name
            // doesn't exist
            try
            {
                // Any server already listed under the entered type name counts as a clash.
                // Otherwise the type is renamed from originalName.
                UnitInfo[] units = UnitsDb.getServerList( newName );
                if( units.length > 0 )
                {
                    // Both format arguments get the singular server name from BrandingInfo.
                    Message
                        .show(
                            this,
                            MessageFormat
                                .format(
                                    resourceManager
                                        .getString( decodeString( "" ) ),
                                    BrandingInfo.getServerNameSingular(),
                                    BrandingInfo.getServerNameSingular() ),
                            nameField );
                    return;
                }
                
                UnitsDb.renameServerType( originalName, newName );
            }
            catch( ExceptionRequestFailed e1 )
            {
                Trace.logError( decodeString( "" ), decodeString( "" )
                    + e1.getMessage() );
                // On a request failure the error is logged and the dialog closes with renamed
                // still false.
                dispose();
                return;
            }
        }
        else if( renameType == RENAME_CUSTOM_FIELD1 )
        {
            // verify that no other custom field 1 value can have the
            // new name
            try
            {
                String[] customField1Values =
                    UnitsDb.getUniqueCustomField1Values();
                boolean bFound = false;
                // The comparison is exact and case-sensitive, so "rack" does not clash with an
                // existing "Rack".
                for( int i = 0; i < customField1Values.length; ++i )
                {
                    if( customField1Values[i].equals( newName ) )
                    {
                        bFound = true;
                    }
                }
                if( bFound )
                {
                    Message .show(this, resourceManager.getString( decodeString( "" ) ),
                            nameField );
                    return;
                }

                UnitsDb.renameCustomField1( originalName, newName );
            }
            catch( ExceptionRequestFailed e1 )
            {
                Trace
                    .logError( decodeString( "" ), decodeString( "" )
                        + e1.getMessage() );
                dispose();
                return;
            }
        }
        else if( renameType == RENAME_CUSTOM_FIELD2 )
        {
            // verify that no other custom field 2 value can have the
            // new name
            try
            {
                // Custom field 2 values are scoped by customFieldName, so the same value may exist
                // under a different field.
                String[] customField2Values =
                    UnitsDb
                        .getUniqueCustomField2Values( customFieldName );
                boolean bFound = false;
                for( int i = 0; i < customField2Values.length; ++i )
                {
                    if( customField2Values[i].equals( newName ) )
                    {
                        bFound = true;
                    }
                }
                if( bFound )
                {
                    Message .show(this, resourceManager.getString( decodeString( "" ) ),
                            nameField );
                    return;
                }

                UnitsDb.renameCustomField2( customFieldName, originalName,
                    newName );
            }
            catch( ExceptionRequestFailed e1 )
            {
                Trace
                    .logError( decodeString( "" ), decodeString( "" )
                        + e1.getMessage() );
                dispose();
                return;
            }
        }
        else if( renameType == RENAME_FOLDER )
        {
            // verify that no other folder with our type can have the
            // new name
            try
            {
                // folderId and folderType are parsed as integers here. Non-numeric text throws
                // NumberFormatException, which the ExceptionRequestFailed handler does not catch.
                if( CustomFoldersDb.isNameDefined( Integer
                    .parseInt( this.folderId ), Integer.parseInt( folderType ),
                    newName ) )
                {
                    Message.show(this, resourceManager.getString( decodeString( "" ) ),
                            nameField );
                    return;
                }
                UnitsDb.renameFolder( this.folderId, newName );
            }
            catch( ExceptionRequestFailed e1 )
            {
                Trace.logError( decodeString( "" ), decodeString( "" )
                    + e1.getMessage() );
                dispose();
                return;
            }
        }
        else if( renameType == RENAME_UNIT )
        {
            // A unit rename with no unit logs an error and closes without renaming.
            if( unit == null )
            {
                Trace.logError( decodeString( "" ), decodeString( "" ) );
                dispose();
                return;
            }
            try
            {
                // a name already used by an appliance or server is only
                // accepted when the new name changes just the case of
                // the original name
                if( AppliancesDb.isNameDefined( newName )
                    || ServersDb.isNameDefined( newName ) )
                {
                    // Example with original "Lab1" and a taken name: entering "Lab1" fails here,
                    // "Lab2" fails at the next check, and "LAB1" passes both and is saved.
                    if( originalName.equals( newName ) )
                    {
                        Message
                            .show(
                                this,
                                resourceManager
                                    .getString( decodeString( "" ) ),
                                nameField );
                        return;
                    }
                    if( !originalName.equalsIgnoreCase( newName ) )
                    {
                        Message
                            .show(
                                this,
                                resourceManager
                                    .getString( decodeString( "" ) ),
                                nameField );
                        return;
                    }
                }

                // update database
                if( unit.isAppliance() )
                {
                    AppliancesDb.rename( unit.getID(), newName );
                }
                else
                {
                    ServersDb.rename( unit.getID(), newName );
                }
            }
            catch( ExceptionRequestFailed e1 )
            {
                Trace.logError( decodeString( "" ), decodeString( "" )
                    + e1.getMessage() );
                dispose();
                return;
            }
        }

        // Reached only when no branch returned early, including when renameType matched no branch.
        renamed = true;
        this.dispose();
    }

    // ----------------------------------------------------------------

    void jButtonCancel_actionPerformed()
    {
        // Closes without touching renamed or the database.
        dispose();
    }

    // ----------------------------------------------------------------

    void jButtonHelp_actionPerformed()
    {
        // Stays null if loading the bundle throws. The catch only logs, so the help lookup below
        // would then fail with a NullPointerException.
        ResourceBundle resourceStrings = null;
        try
        {
            Trace.logInfo( decodeString( "" ),
                decodeString( "" ) );
            resourceStrings = ResourceBundle
                .getBundle( decodeString( "" ) );
            Trace
                .logInfo(
                    decodeString( "" ),
                    decodeString( "" ) );
        }
        catch( Exception e )
        {
            Trace
                .logError( decodeString( "" ),
                    decodeString( "" ) );
        }
        // Casts the owner to JFrame, so the dialog must have been created with a JFrame parent, or
        // this throws ClassCastException.
        BrowserHelper.showHelpPage( (JFrame) this.getOwner(),
            resourceStrings.getString( decodeString( "" ) ) );
    }

    // ----------------------------------------------------------------

    // Unmasks a stored string: each character is XORed with one of five
    // key values, chosen by the character's position
    private static String decodeString( String encoded )
    {
        // XOR is its own inverse, so running a string through this routine twice returns the
        // original. The mask depends only on the index: for example, index 7 gives 7 % 5 = 2 and
        // uses the case 2 value.
        char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch( i % 5 )
            {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 108;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars );
    }

}
