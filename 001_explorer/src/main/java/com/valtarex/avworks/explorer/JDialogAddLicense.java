/*
 * A dialog collects a product code and a confirmation hash, checks them, and writes licence states
 * for the listed products. On OK, processProductIds splits the code text into tokens and parses
 * each one into a ProductId. The whole entered string is then hashed through ProductInfo and
 * compared with the typed hash. Only on an exact match does updateProducts store each product's
 * enabled and add-allowed flags through ProductsDb and append fully enabled product names to the
 * caller's list model. productIds and computedHash carry state between these steps, so
 * processProductIds must run before updateProducts.
 */
package com.valtarex.avworks.explorer;

import com.valtarex.avworks.services.BrowserHelper;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.ButtonPanel;
import com.valtarex.lib.gui.dialogs.JDialogCentered;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.Patch;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Dialog with two text fields and Help, Cancel and OK buttons; it closes itself with dispose on
 * Cancel, Escape or a successful OK.
 */
public class JDialogAddLicense extends JDialogCentered
{
    // resource strings for this dialog
    static ResourceManager resources = 
            ResourceManager.getManager( decodeString( "" ) );
    // set up components
    JPanel contentPanel = new JPanel();
    GridBagLayout contentLayout = new GridBagLayout();
    JLabel productCodeLabel = new JLabel();
    JTextField productCodeField = new JTextField();
    JLabel hashLabel = new JLabel();
    JTextField hashField = new JTextField();
    JPanel buttonPanel = new JPanel();
    GridBagLayout buttonLayout = new GridBagLayout();
    JButton helpButton = new JButton();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    /**
     * Raw text of the product code field as of the last OK press; it is hashed as a whole, not
     * token by token.
     */
    String productCode;
    /**
     * Holds the ProductId objects from the latest processProductIds call; that call replaces it
     * with a new Vector, so repeated OK presses don't pile up entries.
     */
    Vector productIds;
	/**
	 * Hash derived from productCode by ProductInfo, compared verbatim with the text in the hash
	 * field.
	 */
	private String computedHash;
	/**
	 * Supplied by the caller and shared with it; updateProducts appends product names here, so the
	 * caller's list shows the additions.
	 */
	DefaultListModel productListModel;

    public JDialogAddLicense( Dialog parent, String title, boolean modal, DefaultListModel productListModel ) 
    		throws ExceptionConstructorFailed
    {
        // jButtonHelp_actionPerformed later reads this owner back and expects it to be a JDialog
        // whose own owner is a JFrame.
        super( parent, title, modal );
        
        try
        {
        	this.productListModel = productListModel;
        	
            // Must run before equalizing and packing, because button widths and the packed size
            // depend on the texts and components added there.
            jbInit();
            
            // equalize button sizes to widest button
            ButtonPanel.equalize( buttonPanel );
            
            // make OK the default dialog button
            getRootPane().setDefaultButton( okButton );
            
            // Sizes the window to the GridBag preferred sizes; since jbInit turned resizing off,
            // this is the size the user gets.
            pack();
            
            // Escape disposes the dialog without touching any product, just like Cancel.
            addKeyListener( new java.awt.event.KeyAdapter()
            {
                public void keyPressed( KeyEvent ke )
                {
                    if( ke.getKeyCode() == KeyEvent.VK_ESCAPE )
                    {
                        // close window
                        dispose();
                    }
                }
            } );
            
            // give focus to product code edit box
            productCodeField.requestFocus();            
        }
        catch( Exception e )
        {
            // Any failure while building the UI is logged and reported, and the dialog is disposed
            // instead of shown half-built; this block does not rethrow ExceptionConstructorFailed.
            Trace.logError( decodeString( "" ), decodeString( "" ) + e.getMessage() );
            Message.show( this, JDialogAddLicense.resources.getString( decodeString( "" ) ) );
            dispose();
        }

        // Runs after the try block whether setup succeeded or not.
        new com.valtarex.lib.util.Patch().fixNonResizableDlg( this );
    }
    
    /**
     * Builds the component tree: contentPanel is one column whose rows 0 to 4 hold the code label,
     * code field, hash label, hash field and the button panel.
     */
    void jbInit() throws Exception
    {
        // set content pane manager
        contentPanel.setLayout( contentLayout );
        
        // set up label
        productCodeLabel.setText( 
        		JDialogAddLicense.resources.getString( decodeString( "" ) ) );
        
        // set up label
        hashLabel.setText( 
        		JDialogAddLicense.resources.getString( decodeString( "" ) ) );        
        
        // set dialog button manager
        buttonPanel.setLayout( buttonLayout );
        
        // The mnemonic is the first character of a resource string, so that string must not be
        // empty or charAt throws and construction falls into the constructor's catch.
        helpButton.setMnemonic(  
        		JDialogAddLicense.resources.getString( decodeString( "" ) ).charAt( 0 ) );
        helpButton.setText( 
        		JDialogAddLicense.resources.getString( decodeString( "" ) ) );
        // Each listener only forwards to a handler method, keeping the logic out of the anonymous
        // classes.
        helpButton.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                jButtonHelp_actionPerformed();
            }
        } );
        cancelButton.setText( 
        		JDialogAddLicense.resources.getString( decodeString( "" ) ) );
        cancelButton.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                jButtonCancel_actionPerformed();
            }
        } );
        okButton.setText( 
        		JDialogAddLicense.resources.getString( decodeString( "" ) ) );
        okButton.addActionListener(
                new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent ae )
            {
                jButtonOK_actionPerformed();
            }
        } );
        
        // set the text field backgrounds
        productCodeField.setBackground( UIManager.getColor( decodeString( "" ) ) );
        hashField.setBackground( UIManager.getColor( decodeString( "" ) ) );
        
        // don't allow dialog to be resized
        setResizable( false );
        
        // set dialog title bar text
        setTitle( JDialogAddLicense.resources.getString( decodeString( "" ) ) );
        
        // contentPanel becomes the content pane's child; the grid constraints below place
        // components inside it.
        getContentPane().add( contentPanel );        
        
        // product code label
        contentPanel.add( productCodeLabel, 
        		new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets( 12, 12, 5, 0 ), 0, 0 ) );
        
        // product code field
        contentPanel.add( productCodeField,
                new GridBagConstraints( 0, 1, 1, 1, 0.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 12, 0, 11 ), 0, 0 ) );

        // hash label
        contentPanel.add( hashLabel, 
        		new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets( 12, 12, 5, 0 ), 0, 0 ) );
        
        // hash field
        contentPanel.add( hashField,
                new GridBagConstraints( 0, 3, 1, 1, 0.0, 1.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 12, 20, 11 ), 0, 0 ) );

        // button panel
        contentPanel.add( buttonPanel,
                new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        // buttons
        buttonPanel.add( helpButton,
                new GridBagConstraints( 3, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 0, 11, 11 ), 0, 0 ) );
        // Grid columns run OK (1), Cancel (2), Help (3) from left to right, whatever order the
        // buttons are added in.
        buttonPanel.add( cancelButton,
                new GridBagConstraints( 2, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 0, 11, 5 ), 0, 0 ) );
        // The 40-pixel left inset leaves space before OK, the leftmost button in the row.
        buttonPanel.add( okButton, 
                new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 40, 11, 5 ), 0, 0 ) );
    }

    /**
     * Parses, hashes, compares, then applies; a parse failure or hash mismatch returns early and
     * leaves the dialog open for correction.
     */
    void jButtonOK_actionPerformed()
    {
        // retrieve product code
        productCode = productCodeField.getText();

        // convert the string into multiple product IDs and validate them
        if( !processProductIds( productCode ) )
            return;
        
        // evaluate activation hashcode
        try 
        {
            // The whole entered string, not the parsed ids, is passed in for hashing.
            computedHash = ProductInfo.getDisplayableHashValue( productCode );
            Trace.logInfo( decodeString( "" ), decodeString( "" ) + computedHash );
        }
        catch( ExceptionRequestFailed requestException ) 
        {
            Trace.logError( decodeString( "" ), decodeString( "" ) );
        }

        String confirmHash = hashField.getText();
        
        // compareTo returns 0 only when both strings match character for character, so case and
        // spacing in the typed hash must match the displayable form exactly.
        if( computedHash.compareTo( confirmHash ) == 0 )
        {
        	// Only reached on a match, so the ids applied are the ones parsed from the same text
        	// that was just hashed.
        	updateProducts();
            
            // close dialog
            dispose();
        }
        else
        {
            // On a mismatch nothing is written and the dialog stays open.
            Message.show( this, 
            		JDialogAddLicense.resources.getString( decodeString( "" ) ) );
        }
    }

    void jButtonCancel_actionPerformed()
    {
        // close dialog
        dispose();
    }
    
    /**
     * Convert the product code into a set of product code objects.
     * <p/>
     * Add the valid product IDs to the member vector for later processing.
     * 
     * @param productCode
     * 		The product code to convert
     * @return
     * 		<code>TRUE</code> if all product codes could be processed <br> <code>FALSE</code>
     * 		if one or more product codes were malformed or were invalid
     */
    boolean processProductIds( String productCode )
    {
        // unpack
        StringTokenizer tokStr = 
        		new StringTokenizer( productCode, decodeString( "" ) );
        // countTokens is read before any nextToken call, so the array length equals the token
        // count; StringTokenizer never returns empty tokens, so each element has at least one
        // character.
        String[] productIdArr = new String[ tokStr.countTokens() ];
        int arrayIdx = 0;
        // Reset on every call, so ids left over from an earlier failed attempt are dropped.
        this.productIds = new Vector();
        
        while( tokStr.hasMoreTokens() )
        {
            productIdArr[ arrayIdx++ ] = tokStr.nextToken();
        }

        try
        {
            // Parsing stops at the first bad token; ids parsed before it stay in productIds, but
            // the false return keeps jButtonOK_actionPerformed from applying them.
            for( int i = 0; i < productIdArr.length; i++ )
            {
                ProductId productId = new ProductId();
                productId.parseProductCode( productIdArr[i] );
                productIds.addElement( productId );
            }
        }
        catch( Exception e )
        {
            // Catches any Exception, including failures of the resource lookup inside
            // parseProductCode.
            Trace.logError( decodeString( "" ), decodeString( "" ), e );
            
            // notify user of error
            Message.show( this, 
            		JDialogAddLicense.resources.getString( decodeString( "" ) ) );
            
            // give focus to product code edit box
            productCodeField.requestFocus();
            
            // report failure
            return false;
        }
        
        // Text with no tokens also returns true, leaving productIds empty, and updateProducts then
        // does nothing.
        return true;
    }

    /**
     * Adds/edits the products that are in the vector
     */
	void updateProducts()
	{
        // update the products parsed from the product code
        if( productIds == null )
            return;
        
        // The two early returns cover a dialog where OK never parsed anything and a code with no
        // tokens.
        int numIds = productIds.size();

        if( numIds == 0 )
            return;
        
        // Ids are handled independently: a failed lookup or save logs and skips only that id, and
        // products saved earlier in the loop stay saved.
        for( int i = 0; i < numIds; i++ )
        {
        	ProductId productId = (ProductId) productIds.elementAt( i );
        	
            ProductInfo info = null;
            
            try 
                {
                // get the product information for the product
                    info = ProductsDb.getProductInfo( productId.id );
                }
            catch( ExceptionNoValue noValue )
            {
                // An id unknown to ProductsDb is logged with its value and skipped.
                Trace.logError( decodeString( "" ), productId.id + decodeString( "" ) );
                continue;
            }
            catch( ExceptionRequestFailed resourceFailure )
            {
                Trace.logError( decodeString( "" ), decodeString( "" ) + resourceFailure.getMessage() );
                continue;
            }
            
            // set the state parsed from the product code
            info.setEnabled( productId.enabled );
            // Both flags come straight from the first letter of the token, as set in
            // parseProductCode.
            info.setAddAllowed( productId.addAllowed );
            
            try
            {
            	// set the information back into the ProductsDB
                ProductsDb.modify( info );
            }
            catch( ExceptionRequestFailed resourceFailed )
            {
                // When saving fails, the name is not added to the list, so the list only gains
                // products whose state was stored.
                Trace.logError( decodeString( "" ), 
                		decodeString( "" ) + productId.id + decodeString( "" ) + resourceFailed.getMessage() );
                continue;
            }
            
            // add to product list if enabled and adding is allowed
            if( productId.enabled &&
                productId.addAllowed )
            {
                // Only tokens starting with a, b or c set both flags, so only those names are
                // added; tokens starting with d, e or f still update the database.
                productListModel.addElement( info.getName() );
            }
        }
	}

    void jButtonHelp_actionPerformed()
    {
        // The help page address comes from a separate ResourceBundle, not from this dialog's
        // ResourceManager.
        ResourceBundle webResourceBundle = null;
        
        try
        {
            // The bundle load and its log messages are inside one try; a failure is logged and the
            // method goes on to the browser call.
            Trace.logInfo( decodeString( "" ), decodeString( "" ) );
            
            // load the web resource bundle
            webResourceBundle = java.util.ResourceBundle.getBundle( decodeString( "" ) );
            Trace.logInfo( decodeString( "" ), decodeString( "" ) );
            
        }
        catch( Exception exception )
        {
            // log error
            Trace.logError( decodeString( "" ), decodeString( "" ) );
        }
        
        // show the help page in a browser
        BrowserHelper.showHelpPage( (JFrame) ((JDialog)getOwner()).getOwner(), 
        		webResourceBundle.getString( decodeString( "" ) ) );
    }
    
    /**
     * Decodes an encoded string literal.
     */
    private static String decodeString( String s )
    {
        // Each character is XORed with a key picked by its index mod 5, cycling 61, 72, 5, 11, 18;
        // index 7 gives 7 % 5 = 2, key 5. XOR undoes itself, so applying the method twice returns
        // the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for( int i = 0; i < length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 18;
                    break;
            }
            // XOR of a char with a key below 128 stays within char range, so the cast loses
            // nothing.
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars );
    }
    
    /**
     * Parses one token: its first letter sets the two flags and the rest becomes the id.
     */
    private class ProductId
    {
        // class members
        String id;
        boolean enabled;
        boolean addAllowed;

		void parseProductCode( String code )
        	throws Exception
		{
		    int retVal;
		    
		    // The first character is read as an int so it can be compared with character bounds.
		    retVal = code.charAt( 0 );
		    
		    // Only lowercase a to f pass; anything else throws, which processProductIds turns into
		    // an error message.
		    if( retVal < (int) 'a' || retVal > (int) 'f' )
		        throw new Exception( 
		        		JDialogAddLicense.resources.getString("/,$/'-))" ) );
		    
		    // set enabled and addAllowed based on code
		    if( retVal < (int) 'd' )
		    {
		        // Letters a, b and c give an enabled product that may be added.
		        enabled = true;
		        addAllowed = true;
		    }
		    else if( retVal < (int)'f' )
		    {
		        // Letters d and e give a disabled product that may still be added.
		        enabled = false;
		        addAllowed = true;
		    }
		    else
		    {
		        // Only f reaches here, clearing both flags.
		        enabled = false;
		        addAllowed = false;
		    }
		    
		    // The id is everything after the letter: "c123" gives id "123" with both flags true,
		    // "f7" gives id "7" with both false, and a lone "b" gives an empty id.
		    id = code.substring( 1 );
		}
    }

    /**
     * Document that keeps only digits, commas and periods from each insertion, rejecting the rest
     * with a beep and a message.
     */
    public class PlainDocumentProductCode extends PlainDocument 
    {
        protected PlainDocumentProductCode()
        {
            super();
        }
        
        public void insertString(  int offset,  String str,  AttributeSet attrSet )
            throws BadLocationException
        {
            // break string into character array
            char strArray[] = str.toCharArray();
            // Filtering can only drop characters, so an array the size of the input always has
            // room and returnIdx never passes its end.
            char returnArray[] = new char[ strArray.length ];
            // returnIdx counts kept characters and only that many are inserted; typing "12a,3"
            // inserts "12,3" at the offset after one beep.
            int returnIdx = 0;
            int idx;
        
            // loop through characters until end of input string
            for( idx = 0; idx < returnArray.length; idx++ )
            {
                // allow only numbers, commas and periods as input so filter out the rest
                if( Character.isDigit( strArray[ idx ] ) ||
                    strArray[ idx ] == ',' )
                {
                    // Digits and commas are copied in their original order.
                    returnArray[ returnIdx++ ] = strArray[ idx ];
                }
                else if( strArray[ idx ] == '.' )
                {
                    // Periods are kept as well.
                    returnArray[ returnIdx++ ] = strArray[ idx ];
                }
                else
                {
                    // disallowed characters
                    Toolkit.getDefaultToolkit().beep();
                    // The message is shown once per rejected character, so pasting text with three
                    // bad characters beeps and shows three messages.
                    String error = JDialogAddLicense.resources.getString( decodeDocumentString( "" ) );
                    Message.show( JDialogAddLicense.this, error );
                }
            }
        
            // let superclass insert transformed characters into document
            super.insertString( offset, new String( returnArray, 0, returnIdx ), attrSet );
        }

        /**
         * Decodes an encoded string literal.
         */
        private String decodeDocumentString( String s )
        {
            // Same XOR scheme as decodeString but with keys 104, 5, 50, 61, 24, so a string
            // encoded for one decoder does not decode with the other.
            char[] chars = s.toCharArray();
            int length = chars.length;
            for( int i = 0; i < length; i++ )
            {
                int key;
                switch( i % 5 )
                {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 5;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 61;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[i] = (char) ( chars[i] ^ key );
            }
            return new String( chars );
        }
    }

}
