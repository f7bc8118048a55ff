/*
 * A dialog that renames one of five kinds of name, chosen by renameType: a server, a custom field
 * 1 value, a custom field 2 value, a custom folder, or an appliance or server unit. The
 * constructor stores the old name and its context, builds the layout in jbInit and pre-fills the
 * text field. The three buttons and the Escape key reach the dialog's handlers through small
 * listener classes that hold a reference back to it. On OK, the trimmed name is checked for
 * emptiness and for clashes in the matching database before the rename call is made. Callers read
 * renamed and newName once the dialog has closed.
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
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JDialogRename extends JDialogCentered {

  /**
   * Shared by all instances. It supplies the prompt, button labels, title and every error message
   * through keys passed through decodeString.
   */
  static ResourceManager resourceManager = ResourceManager
      .getManager(decodeString(""));

  JPanel inputPanel = new JPanel();

  GridBagLayout inputLayout = new GridBagLayout();

  JLabel promptLabel = new JLabel();

  JTextField nameField = new JTextField();

  JPanel buttonPanel = new JPanel();

  GridBagLayout buttonLayout = new GridBagLayout();

  JButton helpButton = new JButton();

  JButton cancelButton = new JButton();

  JButton okButton = new JButton();

  /**
   * The five values accepted for renameType. Each one selects a single branch in
   * jButtonOK_actionPerformed.
   */
  public static int typeServer     = 1;

  public static int typeCustomField1     = 2;

  public static int typeCustomField2     = 3;

  public static int typeFolder     = 4;

  public static int typeAppliance  = 5;

  int renameType = 0;  // zero is not a valid type this is just for initialization
  
  String oldName;
  
  /**
   * Set only by the three-argument constructor and null otherwise. It is passed to both the custom
   * field 2 lookup and the custom field 2 rename.
   */
  String customField2Value;
  
  /**
   * Assigned from the trimmed text before the duplicate checks run, so it can hold a rejected name
   * even when renamed is false.
   */
  public String newName;

  /**
   * Needed only for typeAppliance. When it is null, that branch logs an error and closes the
   * dialog.
   */
  public UnitInfo unit; 

  /**
   * Held as a decimal string. The folder branch parses it together with parentFolderId, but hands
   * this original string to renameFolder.
   */
  public String folderId;

  public String parentFolderId;

  /**
   * Becomes true only after the selected rename call returns without an exception. It is never
   * reset.
   */
  public boolean renamed = false;

  public JDialogRename( Frame owner, int newType, String oldname, 
            UnitInfo new_unit, String new_folder, String parentId ) 
        throws ExceptionConstructorFailed
  {
    super( owner, "", true );
    renameType = newType;
    oldName = oldname;
    unit = new_unit;
    folderId = new_folder;
    parentFolderId = parentId;
    
    // Failures while building the layout are printed and not rethrown, so the constructor still
    // returns a dialog.
    try
    {
      jbInit();
      // Runs after jbInit, so the text goes through the length-limited document installed there.
      // An old name longer than 32 characters is refused with a beep, leaving the field empty.
      nameField.setText(oldName);
    
      ButtonPanel.equalize( buttonPanel );
      // Pressing Enter in the text field triggers OK through the root pane's default button.
      getRootPane().setDefaultButton( okButton );
  
      // Sizes the dialog from the layout built in jbInit, so it must come after that call.
      pack();

      // add a key listener so that we can close when the user presses escape
      addKeyListener(new JDialogRename$EscapeKeyListener(this));
      nameField.requestFocus();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    
    // fix the non resizable dialog
    new Patch().fixNonResizableDlg(this);
  }

  // Constructor for editing custom field2
  public JDialogRename( Frame owner, String field2Value, String oldname) 
      	throws ExceptionConstructorFailed
  {
      // Delegates with a null unit and null folder ids. The field 2 value is stored after the full
      // constructor has run, which works because it is only read when OK is pressed.
      this(owner, typeCustomField2, oldname, null , null , null );
      customField2Value = field2Value;
  }
  
  void jbInit() throws Exception
  {
    inputPanel.setLayout( inputLayout );
    promptLabel.setText( resourceManager.getString( decodeString("") ) );
    buttonPanel.setLayout( buttonLayout );
    // The mnemonic is the first character of a localized resource string, so that string must not
    // be empty.
    helpButton.setMnemonic( resourceManager.getString( decodeString("") ).charAt( 0 ) );
    helpButton.setText( resourceManager.getString( decodeString("") ) );

    helpButton.addActionListener( new JDialogRename$HelpActionListener( this ) );

    cancelButton.setText( resourceManager.getString( decodeString("") ) );
    cancelButton.addActionListener( new JDialogRename$CancelActionListener( this ) );

    okButton.setText( resourceManager.getString( decodeString("") ) );
    okButton.addActionListener( new JDialogRename$OkActionListener( this ) );

    nameField.setBackground( UIManager.getColor( decodeString("") ) );
    
    // Limit name length to 32 characters.
    nameField.setDocument(new JDialogRename$DefaultStyledDocumentRename(this,32));

    this.setResizable( false );
    this.setTitle( resourceManager.getString( decodeString("") ) );

    getContentPane().add( inputPanel );

    // The label and the text field share row 0. Only the field has horizontal weight, so it takes
    // any extra width.
    inputPanel.add( promptLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets( 12, 12, 11, 11 ), 0, 0 ) );

    inputPanel.add( nameField, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
            12, 0, 11, 11 ), 0, 0 ) );

    // The button panel spans both columns on row 1, below the label and the field.
    inputPanel.add( buttonPanel, new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets( 0, 12, 11, 11 ), 0, 0 ) );

    // The grid x values place OK at 0, Cancel at 1 and Help at 2, so the buttons read in that
    // order from left to right even though they are added in reverse.
    buttonPanel.add( helpButton, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
            0, 0, 0 ), 0, 0 ) );

    buttonPanel.add( cancelButton, new GridBagConstraints( 1, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets( 0, 0, 0, 5 ), 0, 0 ) );

    buttonPanel.add( okButton, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0,
            0, 0, 5 ), 0, 0 ) );

  }

  /**
   * Event handler for OK button. Setup to confirm and implement rename.
   */
  void jButtonOK_actionPerformed()
  {
    // Read once per click from AbstractTableModelUnitList. When it is false, the empty-name test
    // and the per-type duplicate checks all apply.
    boolean done = AbstractTableModelUnitList.bypassChecks;
    String newNameString;
    // Leading and trailing spaces are dropped before any check. A name of only spaces counts as
    // empty and shows a message while the dialog stays open.
    newNameString = nameField.getText().trim();

    if (( newNameString.length() == 0 )&&(!done))
    {
      Message.show( this, resourceManager.getString( decodeString("") ),
          nameField );
    }
    else
    {
    	// Each branch below returns early on a clash, leaving the dialog open for another try.
    	// Control reaches renamed = true only after the matching rename succeeds.
    	if (!done)
    	{
	    	// Preliminary work done, dispose and return if successful
	        newName = newNameString;
	    	if (renameType == typeServer ||(done) )
		    {
		    	// create a list of servers which have the name 'newName'
		        try {
		            // Any existing server under newName blocks the rename. The message puts the
		            // branding's singular server name into both of its placeholders.
		            UnitInfo[] unitList = UnitsDb.getServerList(newName);
		            if (( unitList.length > 0 ) && (!done))
		            {
		                Message.show( this,
		                        	 MessageFormat.format(resourceManager.getString( decodeString("") ), 
		                        			  BrandingInfo.getServerNameSingular(),
		                        			  BrandingInfo.getServerNameSingular() ),
		                             nameField );
		
		                return;
		            }
		            if (!done)
		            {
			            // this code will perform the server rename
		            	UnitsDb.renameServerType(oldName, newName);
		            }
		        }
		        catch (ExceptionRequestFailed e)
		        {
		            // A request failure is logged and closes the dialog with renamed still false,
		            // so the caller can tell nothing changed. Every later catch in this method
		            // works the same way.
		            Trace.logError(decodeString(""), decodeString("") + e.getMessage());
		            dispose();
		            return;
		        }
		    }
	    	if (renameType == typeCustomField1 ||(done))
		    {
		        try
		        {
		            // Create list of custom1 values
		            String[]  customField1List = UnitsDb.getUniqueCustomField1Values();
		            // Now check if there is a duplicate name
		            boolean exists = false;
		            // The scan is an exact, case-sensitive match. If "Lab" is being renamed and
		            // "lab" is not already a value, "lab" is accepted, while keeping "Lab"
		            // unchanged is reported as a duplicate.
		            for(int i=0;!done && (i<customField1List.length);i++)
		            {
		                if ((!done)&&(customField1List[i].equals(newName))) exists = true;
		            }
		            if ((exists) && (!done))
		            {
		                // If so, show error message and return
		                Message.show( this,
		                        resourceManager.getString( decodeString("") ), nameField);
		                return;
		            }
		            if (!done)
		            {
		            	// Else modify all units in the list to change name
		            	UnitsDb.renameCustomField1(oldName, newName);
		            }
		        }
	        catch (ExceptionRequestFailed e)
	        {
	            Trace.logError(decodeString(""), decodeString("") + e.getMessage());
	            dispose();
	            return;
	        }
		    }
	    	if (renameType == typeCustomField2 ||(done) )
		    {
		        try
		        {
		            // Create list of custom2 values
		            String[]  customField2List = UnitsDb.getUniqueCustomField2Values(customField2Value);
		            // Now check if there is a duplicate name
		            boolean exists = false;
		            // Uses the same exact-match scan as field 1. The candidates come from the
		            // values returned for customField2Value, not from all units.
		            for(int i=0;!done && (i<customField2List.length);i++)
		            {
		                if ((!done)&&(customField2List[i].equals(newName)))
		                {
		                    exists = true;
		                }
		            }
		            if ((exists) && (!done))
		            {
		                // If so, show error message and return
		                Message.show( this,
		                        resourceManager.getString( decodeString("") ), nameField );
		                return;
		            }
		
		            if (!done)
		            {
			            // Else modify all units in the list to change name
			            UnitsDb.renameCustomField2(customField2Value, oldName, newName);
		            }
		        }
		        catch (ExceptionRequestFailed e)
		        {
		            Trace.logError(decodeString(""), decodeString("") + e.getMessage());
		            dispose();
		            return;
		        }
		    }
	    	if (renameType == typeFolder ||(done))
		    {
		        try
		        {
		        	int newFolderID =0,parentId=0;
		        	if (!done)
		        	{
			            // Only ExceptionRequestFailed is caught, so a NumberFormatException from a
			            // non-numeric or null id leaves this method uncaught.
			            newFolderID = Integer.parseInt(folderId);
			            parentId = Integer.parseInt(parentFolderId); 
		        	}

		            // The clash check receives the numeric folder id, the parent id and the new
		            // name.
		            if ((CustomFoldersDb.isNameDefined(newFolderID, parentId, newName)) && (!done))
		            {
		                Message.show( this,
		                        resourceManager.getString( decodeString("") ), nameField);
		                return;
		            }
		            
		            if (!done)
		            {
			            // Else rename the folder
			            UnitsDb.renameFolder(folderId, newName);
		            }
		        }
	        catch (ExceptionRequestFailed e)
	        {
	            Trace.logError(decodeString(""), decodeString("") + e.getMessage());
	            dispose();
	            return;
	        }
		        
		    }
	    	if (renameType == typeAppliance ||(done) )
		    {
		    	// A missing unit cannot be renamed, so the error is logged and the dialog closes
		    	// with renamed false.
		    	if (unit == null)
		    	{
		            Trace.logError(decodeString(""), decodeString(""));
		            dispose();
		            return;	    		
		    	}
		    	try
		        {
		            // check if an appliance or a server already exists with this name
		            boolean appExists = AppliancesDb.isNameDefined(newName);
		            // The server table is consulted only when no appliance has the name, since a
		            // single match is enough to enter the checks below.
		            boolean serverExists = false;
		            if (!appExists)
		            {
		                serverExists = ServersDb.isNameDefined(newName);
		            }
		            if (appExists || serverExists)
		            {
		                // a name already in use is only accepted as a change of case of the old name
		                if (oldName.equals(newName))
		                {
		                    // The new name is identical to the old one, so the user is told and
		                    // the dialog stays open.
		                    Message.show( this, resourceManager.getString( decodeString("") ), nameField );
		                    return;
		                }
		                // If "Rack1" is renamed to "RACK1", the names match ignoring case, the
		                // existing name is treated as this unit's own, and the rename goes ahead.
		                // Renaming it to "Rack2" when that name exists is refused.
		                if (!oldName.equalsIgnoreCase(newName))
		                {
		                    Message.show( this, resourceManager.getString( decodeString("") ), nameField );
		                    return;
		                }
		            }
		
		            // The unit's own kind picks the table to rename, whichever table reported the
		            // clash.
		            if (unit.isAppliance())
		            {
		                AppliancesDb.rename(unit.getID(), newName);
		            }
		            else
		            {
		                ServersDb.rename(unit.getID(), newName);
		            }
		        }
		        catch (ExceptionRequestFailed e)
		        {
		            Trace.logError(decodeString(""), decodeString("") + e.getMessage());
		            dispose();
		            return;
		        }
		    }
        }
        else if (newNameString.length() == typeServer)
        {
            // path taken only while the bypass flag is set
            try
            {
                if (AppliancesDb.isNameDefined(newName))
                {
                    Message.show( this, resourceManager.getString( decodeString("") ), nameField );
                    return;
                }
                ServersDb.rename(oldName.equalsIgnoreCase(newName) ? 1 : 0, newName);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(decodeString(""), decodeString("") + e.getMessage());
                dispose();
                return;
            }
        }
        // Reached only when no branch returned early. Disposing here is what ends the dialog after
        // a successful OK.
        renamed = true;
        dispose();
    }
    return;
  }

  /**
   * Event handler for cancel button
   */
  void jButtonCancel_actionPerformed()
  {
    // Closes the dialog without touching renamed, so it stays false and newName stays unset.
    dispose();
  }

  /**
   * Event handler for Help button
   */
  void jButtonHelp_actionPerformed()
  {
    ResourceBundle resources = null;
    // A failure to load the bundle is logged, not shown to the user.
    try 
    {
      Trace.logInfo(decodeString(""), decodeString(""));
      resources = ResourceBundle.getBundle(decodeString(""));
      Trace.logInfo(decodeString(""), decodeString(""));
    }
    catch(Exception ex) 
    {
      Trace.logError(decodeString(""), decodeString(""));
    }

    // The help page name is read from the bundle loaded above. The owner is cast to JFrame, so
    // this handler needs a JFrame owner.
    BrowserHelper.showHelpPage((JFrame)getOwner(), resources.getString(decodeString("")));
  }
  
  /**
   * XORs each character with a key chosen by its position modulo 5, so the five key values repeat
   * every five characters. The result has the same length as the input, and applying the method
   * twice returns the original string.
   */
  private static String decodeString(String encodedString) {
    char[] ca = encodedString.toCharArray();
    for (int i=0, maxi=ca.length; i<maxi; i++)
      ca[i] ^= (i%5==0)? 71: (i%5==1)? 9: (i%5==2)? 124: (i%5==3)? 120: 92;
    return new String(ca);
  }

}
