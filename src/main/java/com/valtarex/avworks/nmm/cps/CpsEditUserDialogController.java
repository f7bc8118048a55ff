/*
 * Extends the shared add/modify user dialog controller with an SSH public key field. createView
 * builds a JDialogAddUser, fills it through initializeView and starts a background thread that
 * prepares the key file chooser; the browse button stays disabled until that chooser exists. The
 * key can be typed, loaded from a file by sshKeyFileBrowseAction, or produced by a key pair
 * generator in createSshKeyFileAction, and the last two put the key text into the dialog's field
 * and set sshKeyChanged. validateFields and haveValuesChanged check the key field alongside the
 * inherited checks. applyValuesToUsersPanelController copies the trimmed key into the CpsUser
 * after the superclass has applied its own values.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AccessRightsDialogController;
import com.valtarex.avworks.nmm.common.EditUserDialogController;
import com.valtarex.avworks.nmm.common.UsersPanelController;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.Products;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.ssh2.JDialogKeyPairGenerator;
import com.valtarex.ssh2.SSH2Utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Controller for dialog to add or modify an existing user
 */
public class CpsEditUserDialogController extends EditUserDialogController{
    /**
     * Shared lookup for the message strings used in validation, key loading and help logging.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    /**
     * Built lazily by the thread in createFileChooser and used by sshKeyFileBrowseAction, which is
     * why the browse button stays disabled until this is set.
     */
    protected JFileChooser fileChooser=null;
    /**
     * Set when the key field differs from the stored key in haveValuesChanged, or when a key is
     * loaded from a file or from the generator.
     */
    protected boolean sshKeyChanged=false;
    /**
     * Filled by getProductName and then read by getUserKeysDirectory to name the per-product
     * folder under the home directory.
     */
    String productName=null;
    protected JDialogKeyPairGenerator keyPairGenerator;
    /**
     * Holds this controller so the anonymous Thread in createFileChooser can pass it on, since
     * this inside that thread refers to the thread itself.
     */
    private CpsEditUserDialogController owner;

    /**
     * Constructor
     */
    public CpsEditUserDialogController( UsersPanelController usersPanelController ) throws ExceptionConstructorFailed {
        super( usersPanelController );
        // Strong password rules follow the appliance's product ID, read through the users panel's
        // controller.
        setIsStrongPasswordRequired( Products.requiresStrongEncryption( usersPanelController.getAmpController().getApplianceInfo().getProductID() ) );
        owner = this;
    }

	/**
	 * Starts a thread that builds the key file chooser once; if fileChooser is already set the
	 * thread does nothing. The browse button is disabled and a wait cursor shown until the chooser
	 * is ready, and both are reset at the end.
	 */
	protected void createFileChooser() {
		(new Thread("Create File Chooser Thread"){
            public void run(){

                if (fileChooser==null){
                    // disable to prevent opeing a second filechooser
                    ( (JDialogAddUser) m_jdauView ).getSSHKeyBrowseButton().setEnabled(false);
                    ( (JDialogAddUser) m_jdauView ).setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                    // productName must be set before getUserKeysDirectory runs, because that
                    // method builds its path from it.
                    productName = getProductName();
                    String userKeysDir = getUserKeysDirectory();
                    // If the dialog has not been built yet, a new one is made with the outer
                    // controller as owner. createView starts this thread only once its dialog is
                    // the view, so the button and cursor calls above find it.
                    if (m_jdauView == null){
                        JFrame frame = m_upcUsersPanelController.getFrame();
                        m_jdauView = new JDialogAddUser( frame, owner );                
                    }
                    // The chooser opens in the userkeys folder when that folder exists or could be
                    // made. If the folder is missing, or CpsPortInfo.strictMode is nonzero, a
                    // chooser on the home directory replaces it.
                    if( userKeysDir != null ) {
                        fileChooser = new JFileChooser( userKeysDir );
                    }
                    if( userKeysDir == null || CpsPortInfo.strictMode != 0 ) {
                        fileChooser = new JFileChooser( System.getProperty( "user.home" ) );
                    }
                    // enable after the filechooser is ready
                    ( (JDialogAddUser) m_jdauView ).getSSHKeyBrowseButton().setEnabled(true);
                    ( (JDialogAddUser) m_jdauView ).setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
                }
            }}).start();
	}
	
	/**
	 * Asks AVWorksBranding.getString, found by reflection and invoked statically, for the
	 * DBaseDirectoryName entry, passing the second string as its other argument. If the lookup
	 * throws, productName keeps its earlier value.
	 */
	String getProductName(){
	    // check for product specific branding information
        try{
            Class brandingClass         = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Class paramTypes[]          = { String.class, String.class }; 
            Method brandingGetString    = brandingClass.getMethod("getString", paramTypes);
            Object methodParams[]       = {new String("DBaseDirectoryName"),  new String("Example Manager")};
            productName                 = (String) brandingGetString.invoke(null, methodParams);
        } catch (Exception e){
            Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
        }
        
        // Outside Windows, spaces become underscores, so a name such as My Manager gives the
        // folder My_Manager.
        if (System.getProperty("os.name").indexOf("Win") == -1)
            productName = productName.replaceAll(" ", "_");
        return productName;
	}

    /**
     * Returns the userkeys folder under the product folder in the home directory, creating it and
     * any missing parents, or null when it cannot be created. For a home of /home/user and a
     * product Foo, the result is /home/user/Foo/userkeys/ with a trailing separator.
     */
    private String getUserKeysDirectory() {
        AVWorksBranding.getDBaseDirectoryName();
        String tmpDir =System.getProperty( "user.home" );
        tmpDir = tmpDir + File.separator + productName + File.separator;
        // A home directory of / would give //Foo/; doubled slashes collapse to one.
        if( tmpDir.indexOf( "//" ) != -1 ) {
            tmpDir = tmpDir.replaceAll( "//", "/" );
        }
        
        String userKeysDirName="userkeys";
        tmpDir = tmpDir + userKeysDirName;
        tmpDir = tmpDir + File.separator;
        File dir = new File( tmpDir );
        
        // Ensure directory exists - Create if needed
        if( dir.exists() == false ) {
            // A null result makes createFileChooser fall back to a chooser on the home directory.
            if (dir.mkdirs()==false ){
                Object[] arguments = { tmpDir };
                return null;
            }
        }
        
        return tmpDir;
    }

    /**
     * The dialog is created with this controller as owner before createFileChooser runs, so the
     * chooser thread finds a view whose browse button it can disable.
     */
    public Component createView() {
        JFrame frame = m_upcUsersPanelController.getFrame();
        m_jdauView = new JDialogAddUser( frame, this );
        //set up the file chooser, once the dialog it works with is the view
        createFileChooser();
        initializeView();
        ButtonPanel.equalize( m_jdauView.getButtonPanel() );
        m_jdauView.getDialog().pack();
        m_jdauView.getDialog().setResizable( false );

        return m_jdauView.getDialog();
    }

    /**
     * This method should be overridden by subclasses who have more fields, but
     * still want the EditUserDialogController to perform the standard field validation
     * This method validates all fields. If this method returns false, then the
     * edit dialog should not exit. The focus should be moved to the first error.
     *
     * @return  boolean - true if all fields are valid; false otherwise
     */
    public boolean validateFields(){

        assert m_jdauView.getDialog() instanceof JDialogAddUser;
        JDialogAddUser joDialog = (JDialogAddUser)m_jdauView.getDialog();

        String usernameError;
        String sshKeyError;

        // mode 3 is adding a new user
        if ( m_nMode == 3 ){
            usernameError = resourceManager.getString("CpsEditUserDialogController_bad_username_for_add");
            sshKeyError = resourceManager.getString("CpsEditUserDialogController_bad_user_add_ssh_key");
            // When CpsPortInfo.strictMode is nonzero, the modify messages are used even while
            // adding.
            if ( CpsPortInfo.strictMode != 0 ){
                usernameError = resourceManager.getString("CpsEditUserDialogController_bad_username_for_modify");
                sshKeyError = resourceManager.getString("CpsEditUserDialogController_bad_user_modify_ssh_key");
            }
        } else {
            usernameError = resourceManager.getString("CpsEditUserDialogController_bad_username_for_modify");
            sshKeyError = resourceManager.getString("CpsEditUserDialogController_bad_user_modify_ssh_key");
        }
        
        // ensure username len is correct
        String username = m_jdauView.getNameTextField().getText();
        String tmpName;
        // The name is trimmed before the length test, so it must hold 3 to 16 characters. For
        // example, '  ab ' trims to two characters and fails, and a null text fails at once.
        if ((username == null )||
        ((tmpName = username.trim()).length() < 3) ||
        (tmpName.length() > 16)){
            Message.show( joDialog, usernameError );
            m_jdauView.getNameTextField().requestFocus();
            return false;
        }
        
        // validate ssh key pair
        String key = joDialog.getSshKeyTextField().getText();
        // Only length is checked here: a key over 1024 characters is refused and an empty one
        // passes.
        if ( key != null && key.length() > 0 && key.length() > 1024 ){
            Message.show(joDialog, sshKeyError);
            joDialog.getSshKeyTextField().requestFocus();
            return false;
        }
        
        // Inherited checks run only after the name and key pass, so focus goes to the first
        // failing field.
        return super.validateFields();
    }

    /**
     * This method determines whether the data displayed in the view has changed,
     * including the ssh key. It should be overridden in subclasses, if there are
     * other fields being displayed.
     */
    public boolean haveValuesChanged(){
        boolean valuesChanged = super.haveValuesChanged();

        // check changes to ssh key
        sshKeyChanged = !(((JDialogAddUser) m_jdauView).getSshKeyTextField().getText().trim()).equals( (((CpsUser) m_jpusUser).getSshKey()));
        valuesChanged |= sshKeyChanged;
        return valuesChanged;
    }

    public AccessRightsDialogController createAccessRightsDialogController() throws ExceptionConstructorFailed{
        return new AccessRightsDialogController(this);
    }

    public void applyValuesToUsersPanelController(){
        // Inherited values are applied first. The trimmed key is then stored on the CpsUser, in
        // the same trimmed form that haveValuesChanged compares.
        super.applyValuesToUsersPanelController();

        // Update ssh key
        String sshKey = ((JDialogAddUser) m_jdauView).getSshKeyTextField().getText().trim();
        ((CpsUser) m_jpusUser).setSshKey(sshKey);
    }

    /**
     * Pre-populates the edit dialog's text fields with the given User's data.
     */
    public void initializeView() {
        // Inherited fields are filled first, and the user must be a CpsUser for the key field to
        // be set.
        super.initializeView();

        assert m_jpusUser instanceof CpsUser;
        CpsUser cpsUser = ( CpsUser )m_jpusUser;
        ( (JDialogAddUser) m_jdauView ).getSshKeyTextField().setText( cpsUser.getSshKey() );
    }

    /**
     * Shows the chooser again and again until a file is approved and loaded, or the user cancels.
     * A file that cannot be parsed brings the chooser back while CpsPortInfo.strictMode is zero.
     * With strictMode nonzero, the body runs once whatever the chooser returns.
     */
    public void sshKeyFileBrowseAction() {
        int strictMode = CpsPortInfo.strictMode;

        while ( fileChooser.showOpenDialog((Dialog) m_jdauView ) == JFileChooser.APPROVE_OPTION || strictMode != 0 ){
            try {
                String key = fileChooser.getSelectedFile().getPath();
                // The field gets what SSH2Utilities.loadPublicKey returns for the chosen path. The
                // caret then goes to 0 so the start of the key is visible.
                key = SSH2Utilities.loadPublicKey( key );
                ( ( JDialogAddUser) m_jdauView).getSshKeyTextField().setText( key );
                ( ( JDialogAddUser) m_jdauView).getSshKeyTextField().setCaretPosition( 0 );
                sshKeyChanged = true;
                Message.show( (JDialogAddUser) m_jdauView, resourceManager.getString("CpsEditUserDialogController_Browse_Key_Successful"));
            } catch (Exception exc) {
                Trace.logError("Edit User Dialog", "Error while parsing SSH file.", exc);
                String exceptionString = resourceManager.getString("CpsEditUserDialogController_Unable_to_parse_ssh_file");
                Message.show( m_jdauView.getDialog(), exceptionString );
                // let the user pick another file
                if ( strictMode == 0 )
                    continue;
            }
            // Reached after a success, or after a failure when strictMode is nonzero.
            break;
        }
    }

    public void createSshKeyFileAction() {
        int strictMode = CpsPortInfo.strictMode;
        // A new generator dialog, owned by the edit dialog, is made on each call.
        keyPairGenerator = new JDialogKeyPairGenerator( m_jdauView.getDialog() );
        while ( true ){
            keyPairGenerator.showDialog();

            // A key is read only if one was created, or whenever strictMode is nonzero; otherwise
            // the method returns at once.
            if(keyPairGenerator.getResults() == JDialogKeyPairGenerator.KEY_CREATED || strictMode != 0)
            {
                try
                {
                    // The public half is read from the generator's file name plus .pub, so id_rsa
                    // gives id_rsa.pub.
                    String key = keyPairGenerator.getFileName() + ".pub";
                    key = SSH2Utilities.loadPublicKey( key );
                    ( ( JDialogAddUser )m_jdauView ).getSshKeyTextField().setText( key );
                    ( ( JDialogAddUser)m_jdauView ).getSshKeyTextField().setCaretPosition( 0 );
                    sshKeyChanged = true;
                    Message.show( ( JDialogAddUser )m_jdauView, resourceManager.getString( "CpsEditUserDialogController_New_Key_Successful" ) );
                }
                catch (Exception exc)
                {
                    Trace.logError( "Edit User Dialog", "Error while parsing SSH file.", exc );
                    String exceptionString = resourceManager.getString( "CpsEditUserDialogController_Unable_to_parse_ssh_file" );
                    Message.show( m_jdauView.getDialog(), exceptionString );
                    // show the generator again
                    if ( strictMode == 0 )
                    {
                        continue;
                    }
                }
            }
            // Reached on success, when no key was created, or after a failure when strictMode is
            // nonzero.
            return;            
        }
    }
    
    /**
     * Opens the help page for the add/modify users topic from the cps Help bundle, over the
     * dialog's owner frame. Any failure, including a missing key, is only logged.
     */
    public void helpAction(){
        Object help = null;
        ResourceBundle rb = null;
        try{
            Trace.logInfo(resourceManager.getString("CpsEditUserDialogController_Help"), "Loading Help.properties resource bundle");
            rb = ResourceBundle.getBundle( "com.valtarex.avworks.nmm.cps.Help" );
            Trace.logInfo(resourceManager.getString("CpsEditUserDialogController_Help"), "Successfully loaoded Help.properties");
            // The dialog's owner must be a JFrame for this cast.
            BrowserHelper.showHelpPage((JFrame) m_jdauView.getDialog().getOwner(), rb.getString( "IDH_ADD_MODIFY_USERS" ) );
        } catch (Exception exc){
                Trace.logError(resourceManager.getString("CpsEditUserDialogController_Help"), "FAILED TO LOAD com.valtarex.avworks.nmm.common.Help");
        }
    }

    /**
     * Returns the access rights help address from the same bundle, or null when the bundle cannot
     * be loaded.
     */
    public String getAccessRightsDialogHelpUrl(){
        Object help = null;
        ResourceBundle rb = null;
        
        try{
            Trace.logInfo(resourceManager.getString("CpsEditUserDialogController_Help"), "Loading Help.properties resource bundle");
            rb = ResourceBundle.getBundle( "com.valtarex.avworks.nmm.cps.Help" );
            Trace.logInfo(resourceManager.getString("CpsEditUserDialogController_Help"), "Successfully loaded Help.properties");
        } catch (Exception exc){
                Trace.logError(resourceManager.getString("CpsEditUserDialogController_Help"), "FAILED TO LOAD com.valtarex.avworks.nmm.cps.Help"); 
            return null;
        }

        // This line is outside the try, so a bundle that lacks this key throws
        // MissingResourceException to the caller.
        return rb.getString( "IDH_USER_ACCESS_RIGHTS" );
    }
    
}
