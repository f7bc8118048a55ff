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
import java.awt.event.KeyAdapter;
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
 * The JDialogAddLicense is a dialog to add licenses to products.
 * <p>
 * User enters two text boxes, one for the product code required
 * to unlock the code, and one for the key code which is a
 * combination of characters generated from the product code. */
public
	class JDialogAddLicense
		extends JDialogCentered
{
	//---------------------------------------------------------
	public static final String CNAME = "JDialogAddLicense";
	// ---------------------------------------------------------
	class ProductId
	{
		int m_nProductId;
		boolean m_bSetEnabled = false;
		boolean m_bAddable = false;

		void parseProductCode(
			String szCode
			) throws java.lang.NumberFormatException
			         , java.util.NoSuchElementException
		{
			StringTokenizer st = new StringTokenizer(szCode,".");

			// One comma-separated token holds a single code. With extra period groups, as in
			// "1.1.1.2.0.1", the loop repeats and the last group wins.
			while( st.hasMoreTokens() )
			{
				// Each token is expected as id.enabled.addable, for example "12.1.0" gives id 12,
				// enabled true, addable false. A token with fewer than three parts throws
				// NoSuchElementException, and a non-numeric part throws NumberFormatException.
				m_nProductId = Integer.parseInt( st.nextToken() );
				// Only the value 1 counts as true; any other integer, such as 2, means false.
				m_bSetEnabled = Integer.parseInt( st.nextToken() ) == 1;
				m_bAddable = Integer.parseInt( st.nextToken() ) == 1;
			}
		}
	}
	static ResourceManager res = ResourceManager.getManager( "com.valtarex.avworks.explorer.Res" );
	JPanel panelAddLicense = new JPanel();
	GridBagLayout gridBagLayoutAddLicense = new GridBagLayout();
	JLabel jLabelProductCode = new JLabel();
	JTextField jTextFieldProductCode = new JTextField();
	JLabel jLabelKey = new JLabel();
	JTextField jTextFieldKey = new JTextField();
	JPanel jPanelButton = new JPanel();
	GridBagLayout gridBagLayoutButton = new GridBagLayout();
	JButton jButtonHelp = new JButton();
	JButton jButtonCancel = new JButton();
	JButton jButtonOK = new JButton();
	String m_szProductIds;
	Vector m_vProductIds;
	private String m_szProductHashCode;
	DefaultListModel m_dlm;

	/**
	 * Constructor method.
	 * <p>
	 * This constructor creates the user interface environment.
	 * @param owner   Parent
	 * @param title   Window title bar text
	 * @param modal   true or false */
	public JDialogAddLicense(
		Dialog owner,
		String title,
		boolean modal,
		DefaultListModel dlm
		) throws ExceptionConstructorFailed
	{
		// -----------
		super(owner, title, modal);
		// save for updating products dynamically
		m_dlm = dlm;
		// create the JPanel GUI
		try
		{
			jbInit();
			ButtonPanel.equalize( jPanelButton );
			getRootPane().setDefaultButton( jButtonOK );
			pack();
			addKeyListener( new KeyAdapter()
				{
					@Override
					public
					void keyPressed( KeyEvent e )
					{
						if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
						{
							jButtonCancel_actionPerformed();
						}
					}
				}
			);
			jTextFieldProductCode.requestFocus();
		}
		catch (Exception e)
		{
			Trace.logError( "JDialogAddLicense", "Exception Occurred in Constructor with the following message\n" + e.getMessage() );
			Message.show( this, res.getString( "JDialogAddLicense_Could_not_display_Add" ) );
			dispose();
		}
		new Patch().fixNonResizableDlg( this );
	}	// end contructor method

	/**
	 * This method builds the GUI.
	 * @exception   Exception   Unrecoverable GUI build issues */
	void jbInit() throws Exception
	{
		panelAddLicense.setLayout(gridBagLayoutAddLicense);
		jLabelProductCode.setText( res.getString( "JDialogAddLicense_Product_Code_" ) );
		jLabelKey.setText( res.getString( "JDialogAddLicense_Key_" ) );
		jPanelButton.setLayout(gridBagLayoutButton);
		jButtonHelp.setMnemonic( res.getString( "JDialogAddLicense_single_char_3" ).charAt(0) );
		jButtonHelp.setText( res.getString( "JDialogAddLicense_Help" ) );
		jButtonHelp.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public
			void actionPerformed( ActionEvent e )
			{
				jButtonHelp_actionPerformed();
			}
		});
		jButtonCancel.setText( res.getString( "JDialogAddLicense_Cancel" ) );
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public
			void actionPerformed( ActionEvent e )
			{
				jButtonCancel_actionPerformed();
			}
		});
		jButtonOK.setText( res.getString( "JDialogAddLicense_OK" ) );
		jButtonOK.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public
			void actionPerformed( ActionEvent ae )
			{
				jButtonOK_actionPerformed();
			}
		});
		jTextFieldProductCode.setBackground(
				UIManager.getColor( "TextField.background" ) );
		jTextFieldKey.setBackground(
				UIManager.getColor( "TextField.background" ) );
		setResizable(false);
		setTitle( res.getString( "JDialogAddLicense_Add_License" ) );
		getContentPane().add(panelAddLicense);

		// add all the controls
		panelAddLicense.add(
			jLabelProductCode,
			new GridBagConstraints(
				0, 0,       // grid x and y
				1, 1,       // width and height
				1.0, 0.0,   // wt x and y
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 5, 0), 0, 0 ) );
		panelAddLicense.add(
			jTextFieldProductCode,
			new GridBagConstraints(
				0, 1,       // grid x and y
				1, 1,       // width and height
				0.0, 1.0,   // wt x and y
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 12, 0, 11), 0, 0 ) );
		panelAddLicense.add(
			jLabelKey,
			new GridBagConstraints(
				0, 2,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(12, 12, 5, 0), 0, 0 ) );
		panelAddLicense.add(
			jTextFieldKey,
			new GridBagConstraints(
				0, 3,   // grid x and y
				1, 1,   // width and height
				0.0,    // weight x
				1.0,    // weight y
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 12, 20, 11), 0, 0 ) );
		panelAddLicense.add(
			jPanelButton,
			new GridBagConstraints(
				0, 4,   // grid x and y
				1,  1,  // width and height
				0.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0 ) );
		jPanelButton.add(
			jButtonHelp,
			new GridBagConstraints(
				3, 0,   // grid x and y
				1,  1,  // width and height
				1.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 11, 11), 0, 0 ) );
		jPanelButton.add(
			jButtonCancel,
			new GridBagConstraints(
				2, 0,   // grid x and y
				1, 1,   // width and height
				1.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 11, 5), 0, 0 ) );
		jPanelButton.add(
			jButtonOK,
			new GridBagConstraints(
				1, 0,   // grid x and y
				1, 1,   // width and height
				1.0,    // weight x
				0.0,    // weight y
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 40, 11, 5), 0, 0 ) );
	}	// end jbInit method

	/**
	 * Managed method called by system when user clicks OK button.
	 * <p>
	 * This call is made by the system which takes care of mouse clicks
	 * and keystrokes. */
	void jButtonOK_actionPerformed()
	{
		m_szProductIds = jTextFieldProductCode.getText();
		if( !processProductIds( m_szProductIds ) )
		{
			return;
		}
		try
		{
			// The hash is made from the raw field text, not from the parsed codes, so spacing and
			// order in the text change the expected key.
			m_szProductHashCode = ProductInfo.getDisplayableHashValue( m_szProductIds );
			Trace.logInfo( "JDialogAddLicense-jButtonOK_actionPerformed", "HASH="+m_szProductHashCode );
		}
		catch( ExceptionRequestFailed e )
		{
			// If hashing fails, m_szProductHashCode keeps its value from the previous OK press, or
			// null on the first press, which makes the compareTo below throw.
			Trace.logError( "JDialogAddLicense-jButtonOK_actionPerformed", "*** Failed to get hashcode." );
		}

		String szEnteredKey = jTextFieldKey.getText();
		// The compare is exact and case-sensitive. Products are updated only on a match, and the
		// dialog stays open on a mismatch so the user can retry.
		if( m_szProductHashCode.compareTo( szEnteredKey ) == 0 )
		{
			updateProducts();
			dispose();
		}
		else
		{
			Message.show( this, res.getString( "JDialogAddLicense_The_Key_Code_does_not" ) );
		}
	}

	/**
	 * Managed method called by system when user clicks Cancel button.
	 * <p>
	 * This call is made by the system which takes care of mouse clicks
	 * and keystrokes. */
	void jButtonCancel_actionPerformed()
	{
		dispose();
	}

	/**
	 * Internal method used to process the input string.
	 * <p>
	 * This method tokenizes the input string parameter. It creates an array
	 * of tokenized entries intended to be product ID codes. If successful
	 * it returns true; otherwise false.
	 * @param szProductId  Product ID string composed of one or more Product ID codes
	 * @return  true if successful; otherwise false */
	boolean processProductIds( String szProductId )
	{
		boolean bRetval = false;	// assume failure
		// Commas and spaces both separate codes, and an empty field gives zero codes. That still
		// returns true, and the entered text is then hashed as is.
		StringTokenizer st = new StringTokenizer( szProductId, ", " );
		int i;
		// The array is sized from countTokens before any tokens are read, so the fill loop below
		// can never run past its end.
		String [] aTokens = new String[st.countTokens()];
		ProductId tProductId;

		// tokenize the string, move tokens to array and count tokens
		i = 0;
		m_vProductIds = new Vector();
		while( st.hasMoreTokens() )
		{
			aTokens[i++] = st.nextToken();
		}//while
		try
		{
			// process the Product Ids to extract info
			for( int ii = 0; ii < aTokens.length; ii++ )
			{
				tProductId = new ProductId();
				tProductId.parseProductCode( aTokens[ii] );
				// A ProductId is added only after it parses in full, but the first bad token stops
				// processing and the method returns false.
				m_vProductIds.addElement( tProductId );
			}

			// if we get here, whatever we did appears to have been successful
			bRetval = true;
		}//try

		// report the malformed product code
		catch( Exception e )
		{
			Trace.logError( "JDialogAddLicense", "Exception for product code", e );
			Message.show( this, res.getString( "JDialogAddLicense_Product_Code_Format_Incorrect" ) );
			jTextFieldProductCode.requestFocus();
		}//try-catch
		return bRetval;
	}//processProductIds method

	/**
	 * Internal method used to update the product database with new enabled/added info */
	void updateProducts()
	{
		// variable declaration and initialization
		ProductId tProductId;
		ProductInfo productInfo = null;
		int i = 0;
		int iLen = 0;

		// make sure we have associated product ID vector
		if( null == m_vProductIds )
		{
			return;
		}

		// there is no elements in the vector (empty vector)
		iLen = m_vProductIds.size();
		if( 0 == iLen )
		{
			return;
		}

		// update database with new products
		for( i = 0; i < iLen; i++ )
		{
			// Each product is handled on its own: a lookup, access or save failure skips only that
			// product and lets the rest go on.
			tProductId = (ProductId) m_vProductIds.elementAt(i);
			try
			{
				// get product information from db
				productInfo = ProductsDb.getProductInfo( tProductId.m_nProductId );
			}

			// product ID does not exist
			catch( ExceptionNoValue e )
			{
				Trace.logError( "JDialogAddLicense.updateProducts",
											tProductId.m_nProductId + " does not exist." );
				continue;
			}

			// product ID db could not be accessed
			catch( ExceptionRequestFailed e )
			{
				Trace.logError( "JDialogAddLicense.updateProducts",
											"Unable to access ProductsDb. See message " + e.getMessage() );
				continue;
			}

			// modify product information
			productInfo.setEnabled( tProductId.m_bSetEnabled );
			productInfo.setAddAllowed( tProductId.m_bAddable );

			// save data to db
			try
			{
				// update db with modified product information
				ProductsDb.modify( productInfo );
			}
			catch( ExceptionRequestFailed e )
			{
				Trace.logError( "JDialogAddLicense.updateProducts", "Unable to modify ProductsDb record for Product ID " + tProductId.m_nProductId + " See message " + e.getMessage() );
				continue;
			}

			// successfully modified database

			// add if successfully enabled and product can be added
			if( tProductId.m_bSetEnabled &&
					tProductId.m_bAddable )
			{
				// The name is added to the caller's list only after the database save succeeds and
				// only when the product is both enabled and addable.
				m_dlm.addElement( productInfo.getName() );
			}

		}// for

	}//updateProducts method

	/**
	 * Managed method called by system when user clicks Help button. */
	void jButtonHelp_actionPerformed()
	{
		ResourceBundle bundle = null;

		//== determine help context and display
		try
		{
			Trace.logInfo( "Help",	"Loading Help.properties resource bundle");
			bundle = ResourceBundle.getBundle( "com.valtarex.avworks.explorer.Help" );
			Trace.logInfo( "Help", "Successfully loaoded Help.properties");
		}
		catch (Exception e)
		{Trace.logError( "Help", "FAILED TO LOAD com.valtarex.avworks.explorer.Help");}

		// display help
		BrowserHelper.showHelpPage((JFrame) ((JDialog) getOwner()).getOwner(),
			bundle.getString( "IDH_ADD_LICENSE" )
		);
	}// end jButtonHelp_actionPerformed method

	/* INNER CLASS
		the PlainDocument used to filter out
		all characters other than digits, commas and periods */
	protected
	class PlainDocumentProductCode
		extends PlainDocument
	{
		@Override
		public
		void insertString(
			int position,
			String string,
			AttributeSet attributes
			) throws BadLocationException
		{
			// init vars
			char[] chars = string.toCharArray();
			// Rejected characters leave unused slots at the end, so only the first j entries are
			// inserted.
			char[] newchars = new char[chars.length];
			int i, j = 0 ;

			// process candidate chars
			for( i = 0; i < newchars.length; i++ )
			{
				// append valid numbers
				if( Character.isDigit( chars[i] ) )
				{
					newchars[j++] = chars[i];
				}

				// append valid comma
				else if( chars[i] == ',' )
				{
					newchars[j++] = chars[i];
				}

				// append product code and enable/auto-add separator (period)
				else if( chars[i] == '.' )
				{
					newchars[j++] = chars[i];
				}

				// invalid chars
				else
				{
					// The beep and message happen once for each rejected character, so pasting
					// text with several bad characters shows several messages.
					Toolkit.getDefaultToolkit().beep();
					String szMsg =
											res.getString( "JDialogAddLicense_The_Product_Code" );
					Message.show( JDialogAddLicense.this, szMsg );
				}
			}//for

			// convert to string buffer
			StringBuffer buffer = new StringBuffer( new String( newchars, 0, j ) );
			String s = buffer.toString();

			// update doc
			super.insertString( position, s, attributes );
		}
	}//PlainDocumentProductCode class
}//JDialogAddLicense class
