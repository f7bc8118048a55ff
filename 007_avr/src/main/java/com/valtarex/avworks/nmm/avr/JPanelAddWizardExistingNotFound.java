/*
 * Presents a wizard page with two formatted messages, a No/Yes radio pair and a name field that is
 * enabled only while Yes is selected. The constructor reads message arguments from the wizard's
 * shared value store, builds the layout in jbInit, then syncs the field state; the wizard
 * afterwards drives the page through onSetActive, onNext and onBack. On Next with Yes, onNext
 * validates the name, rejects one already defined in the appliance or server databases, builds an
 * ApplianceInfo from a product and IP address held by the wizard, stores it and broadcasts the
 * change. Every outcome except a rejected name writes result values into the wizard and returns
 * 13, while a rejected name queues a message and returns 10.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.AVWorksEventBroadcaster;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ProductInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.gui.components.JWrappingLabel;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.gui.wizards.InterfaceWizardPanel;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class JPanelAddWizardExistingNotFound extends JPanel implements InterfaceWizardPanel
{

    // ---------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------

    static ResourceManager resources = ResourceManager.getManager(decodeString(""));
    /**
     * Both message labels get their text in jbInit by formatting resource strings with
     * messageArgs, so they show whatever arguments the wizard supplied.
     */
    JWrappingLabel existingLabel  = new JWrappingLabel();
    JWrappingLabel notFoundLabel = new JWrappingLabel();
    GridBagLayout layout = new GridBagLayout();
    /**
     * radioNo starts selected in jbInit, which keeps the name field disabled at first; both
     * buttons join buttonGroup, so selecting one clears the other.
     */
    JRadioButton radioNo = new JRadioButton();
    JRadioButton radioYes = new JRadioButton();
    JLabel nameLabel = new JLabel();
    JTextField nameField = new JTextField();
    ButtonGroup buttonGroup = new ButtonGroup();

    private JDialogWizard wizard = null;
    private int pageId = -1;
    private String title = "";
    /**
     * Placeholder arguments, used only until the constructor replaces them with the array stored
     * in the wizard.
     */
    private Object messageArgs[] = { decodeString("") };

    // ---------------------------------------------------------------------------------------------
    public JPanelAddWizardExistingNotFound( JDialogWizard wizard, int pageId, String title )
        throws ExceptionConstructorFailed
    {
        this.wizard = wizard;
        this.pageId = pageId;
        this.title  = title;

        // get the args
        this.messageArgs = (Object[]) this.wizard.getValue( decodeString("") );

        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            // A failure while building the components is logged and rethrown as
            // ExceptionConstructorFailed, so the caller gets no half-built panel.
            Trace.logError( decodeString(""), decodeString("") );
            throw new ExceptionConstructorFailed();
        }
        // Runs after jbInit so the name label and field match the initial No selection, leaving
        // both disabled.
        enableDisable();
        onInit();
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Builds the panel components
     *
     */
    void jbInit() throws Exception
    {
    	   String temp_Str = resources.getString( decodeString(""));
           Object[] args = messageArgs;
           existingLabel.setText( MessageFormat.format( temp_Str, args ));
           this.setLayout( layout );
           temp_Str = resources.getString( decodeString(""));
           args = messageArgs;
           notFoundLabel.setText( MessageFormat.format( temp_Str, args ));
           radioNo.setSelected( true );
           radioNo.setText( resources.getString( decodeString("")));
           radioNo.addActionListener( new java.awt.event.ActionListener()
           {
			public void actionPerformed( ActionEvent e )
               {
                   jRadioButtonNo_actionPerformed( e );
               }
           });
           // A plain Down arrow on No, with no Shift, Alt or Ctrl held, moves selection and focus
           // to Yes and enables the name field; any other key, or a modified arrow, is left alone.
           radioNo.addKeyListener
           (
        		   new java.awt.event.KeyListener()
        		   {
        			   public void keyPressed( KeyEvent  e){}
        			   public void keyTyped( KeyEvent  e){}
        			   public void keyReleased( KeyEvent e)
        			   {
    		            	if (e.isShiftDown())
    		            	{
    		            		return;
    		            	}

                           if (e.isAltDown())
                           {
                               return;
                           }
                           if (e.isControlDown())
                           {
                               return;
                           }

   		            	// Both buttons are set explicitly and enableDisable is called directly,
   		            	// because calling setSelected does not fire the action listener that would
   		            	// otherwise update the name field.
   		            	if (e.getKeyCode() == KeyEvent.VK_DOWN)
   		            	{
   		            		radioNo.setSelected( false );
	                        radioYes.setSelected( true );
	                        radioYes.grabFocus();
                          enableDisable();
   		            		// Consumed so that later listeners treat this arrow press as already
   		            		// handled.
   		            		e.consume();

   		            	}
        			   }
        		   }
        );
        radioYes.setText( resources.getString( decodeString("")));
           radioYes.addActionListener( new java.awt.event.ActionListener()
           {
			    public void actionPerformed( ActionEvent e )
               {
                   jRadioButtonYes_actionPerformed( e );
               }
           });
           // Mirror of the No handler: a plain Up arrow on Yes returns selection and focus to No
           // and disables the name field again.
           radioYes.addKeyListener
           (
        		   new java.awt.event.KeyListener()
        		   {
        			   public void keyPressed( KeyEvent  e){}
        			   public void keyTyped( KeyEvent  e){}
        			   public void keyReleased( KeyEvent e)
        			   {
    		            	if (e.isShiftDown())
    		            	{
    		            		return;
    		            	}

                           if (e.isAltDown())
                           {
                               return;
                           }
                           if (e.isControlDown())
                           {
                               return;
                           }

   		            	if (e.getKeyCode() == KeyEvent.VK_UP)
   		            	{
	                        radioYes.setSelected( false );
	                        radioNo.setSelected( true );
	                        radioNo.grabFocus();
                           enableDisable();
   		            		e.consume();

   		            	}
        			   }
        		   }
        );
        // Disabled to match the default No selection; enableDisable turns both the label and the
        // field on when Yes is chosen.
        nameLabel.setEnabled( false );
           nameLabel.setText( resources.getString( decodeString("")));
           nameField.setEnabled( false );
           // Minimum and preferred size are both set because the field is placed with fill NONE,
           // so GridBagLayout gives it exactly this 180x21 box.
           nameField.setMinimumSize( new Dimension( 180, 21 ));
           nameField.setPreferredSize( new Dimension( 180, 21 ));
           // Rows 0 to 4 hold the two messages, the two radio buttons, then the name label and
           // field side by side in columns 0 and 1; the label's 34-pixel left inset is twice the
           // radios' 17, indenting it beneath them.
           this.add( existingLabel, new GridBagConstraints(0, 0, 3, 1, 0.5, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add( notFoundLabel, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
        this.add( radioNo, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(17, 17, 0, 11), 0, 0));
        this.add( radioYes, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 17, 0, 11), 0, 0));
        this.add( nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 34, 0, 0), 0, 0));
        this.add( nameField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 11, 11), 0, 0));
        buttonGroup.add( radioNo );
        buttonGroup.add( radioYes );
    }

    // ---------------------------------------------------------------------------------------------
    // Interface wizard panel
    // ---------------------------------------------------------------------------------------------
    /**
     * @return title for the wizard panel
     */
    public String getTitle()
    {
        return this.title;
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * @return ID for the wizard panel
     */
    public int getID()
    {
        return this.pageId;
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Nothing to initialize
     */
    public void onInit()
    {
    }

    public void onSetActive()
    {
    	// Deferred with invokeLater so the focus request and button setup run after the wizard has
    	// shown this page. Focus goes to whichever radio is selected, and button set 11 with
    	// default button 2 is applied in both cases.
    	SwingUtilities.invokeLater( new Runnable()
    	{
    		public void run()
    		{
    		    if (radioNo.isSelected())
    		    {
    			    radioNo.grabFocus();
    		    	wizard.setWizardButtons( 11 );
    			    wizard.setDefaultButton( 2 );
    		    	return;
    		    }
    		    if (radioYes.isSelected())
    		    	radioYes.grabFocus();
			    wizard.setWizardButtons( 11 );
			    wizard.setDefaultButton( 2 );
        	}
    	});
    }
    // ---------------------------------------------------------------------------------------------
    /**
     * @return id of next page for the wizard panel
     */
    public int onNext()
    {
        // uA carries the branded appliance name into the result message formatted below, on
        // success and failure alike.
        String unitType = AVWorksBranding.getApplianceName(true);
        Object uA[] = { unitType };
        // Only the Yes choice creates an appliance; No goes straight to storing the not-added
        // result.
        boolean modeExistingFound = radioYes.isSelected();
        if ( modeExistingFound )
        {
            try
            {
               // Trimmed before every check, so "  Rack1 " becomes "Rack1", length 5, which passes
               // both the blank and the length test.
               String temp_Str = nameField.getText().trim();

               // blank
               if ( temp_Str.length() == 0 )
               {
                  // Each rejection queues a message tied to nameField and returns 10 without
                  // touching either database or any wizard value.
                  temp_Str = resources.getString( decodeString(""));
                  Message.invokeLater( this, temp_Str, nameField );
                  return 10;
               }

               // too long
               if ( temp_Str.length() > 32 )
               {
                  // The limit is formatted into the message, so a 33-character name is refused
                  // with a message quoting 32.
                  temp_Str = Integer.toString( 32 );
                  Object args[] = { temp_Str };
                  Message.invokeLater( this, MessageFormat.format( resources.getString( decodeString("")), args ), nameField );
                  return 10;
               }

               // duplicate
               boolean eitem = AppliancesDb.isNameDefined(temp_Str);
               // A name is refused when it is already defined in either AppliancesDb or ServersDb;
               // only a name absent from both reaches the creation code.
               if (eitem == false)
               {
              	 Object obj = temp_Str;
              	 {
              		 if (ServersDb.isNameDefined((String)obj))
              		 {
                      temp_Str = resources.getString( decodeString(""));
                      Message.invokeLater( this, temp_Str, nameField );
                      return 10;
              		 }
              		 else
              		 {
              		   // obj is reused here: after the server check it is replaced by a value from
              		   // the wizard that the next line casts to ProductInfo; a value of the wrong
              		   // type or a missing one ends in an exception handled by the catch block.
              		   obj = wizard.getValue( decodeString("") );
              		 }
              	 }
	               // get product and ip
                 ProductInfo productInfo = (ProductInfo) obj;
	                  // The ApplianceInfo is built from the trimmed name, the product's name, ID
	                  // and NMM ID, and the address's string form; AppliancesDb.add returns the ID
	                  // that replaces the initial 0.
	                  IpAddress ipAddress = (IpAddress) wizard.getValue( decodeString("") );

                  // get a unit info object for this existing (non-discovered) unit
                  ApplianceInfo unitInfo = new ApplianceInfo( 0, temp_Str, productInfo.getName(), productInfo.getID(), "", ipAddress.getString(), "", "", productInfo.getNmmID(), true );

                  // add this to the database (and get a reference ID for it)
                  unitInfo.setID( AppliancesDb.add( unitInfo ));

                  // tell the system we added this to the database
                  AVWorksEventBroadcaster.fireDatabaseAppliancesAddedEvent( new UnitInfo[] { unitInfo } );
                  // Follows the appliance-added event with a general database-modified notice, so
                  // listeners of either kind see the change.
                  AVWorksEventBroadcaster.fireDatabaseModifiedEvent();

                  // Result values for the following page: two formatted messages, a Boolean false,
                  // a resource string and the value 4, which set this success apart from the
                  // failure paths that store true and 5.
                  wizard.putValue( decodeString(""),MessageFormat.format( resources.getString( decodeString("")), messageArgs ));
                  wizard.putValue( decodeString(""),MessageFormat.format( resources.getString( decodeString("")), uA ));
                  wizard.putValue( decodeString(""), new Boolean( false ));
                  wizard.putValue( decodeString(""), resources.getString( decodeString("")));
                  wizard.putValue( decodeString(""), new Integer( 4 ));
                  return 13;
               }
               else
               {
                  // name already in use
                  temp_Str = resources.getString( decodeString(""));
                  // Reached when AppliancesDb already holds the name; like the other rejections it
                  // keeps the user on the name field.
                  Message.invokeLater( this, temp_Str, nameField );
                  return 10;
               }
            }
            catch ( Exception e )
            {
                // this message is displayed in the finish panel
                wizard.putValue( decodeString(""),MessageFormat.format( resources.getString( decodeString("")), messageArgs ));
                // Any exception in the Yes path, including one from AppliancesDb.add or the event
                // broadcasts, ends here; the same result keys receive true and 5, and the wizard
                // still moves on with 13.
                wizard.putValue( decodeString(""),MessageFormat.format( resources.getString( decodeString("")), uA ));
                wizard.putValue( decodeString(""), new Boolean( true ));
                wizard.putValue( decodeString(""), resources.getString( decodeString("")));
                wizard.putValue( decodeString(""), new Integer( 5 ));
                return 13;
            }
        }
        else
        {
          // generic error because they did not add this
             wizard.putValue( decodeString(""),MessageFormat.format( resources.getString( decodeString("")), messageArgs ));
          // Choosing No stores the same failure-style results as the catch block, so the following
          // page reports that nothing was added.
          wizard.putValue( decodeString(""),MessageFormat.format( resources.getString( decodeString("")), uA ));
          wizard.putValue( decodeString(""), new Boolean( true ));
          wizard.putValue( decodeString(""), resources.getString( decodeString("")));
          wizard.putValue( decodeString(""), new Integer( 5 ));
          return 13;
        }
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Back
     *
     * @return id of previous page
     */
    public int onBack()
    {
        // Delegates to the wizard, which tracks the page that led here, instead of returning a
        // fixed ID.
        return this.wizard.getPreviousPageID();
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Finish button
     *
     * @return false if something goes wrong
     */
    public boolean onFinish()
    {
        // Finishing from this page always reports success; all the real work happens in onNext.
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Destroy
     *
     */
    public void onDestroy()
    {
    }

    // ---------------------------------------------------------------------------------------------
    // Function callbacks
    // ---------------------------------------------------------------------------------------------
    /**
     * The users has selected no
     */
    void jRadioButtonNo_actionPerformed( ActionEvent e )
    {
        // Both radio handlers only call enableDisable, which reads the current selection itself,
        // so the event argument is not needed.
        this.enableDisable();
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * The user has selected yes
     */
    void jRadioButtonYes_actionPerformed( ActionEvent e )
    {
        this.enableDisable();
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Dis/En-Abled stuff on the panel
     */
    private void enableDisable()
    {
        // setEditable is toggled together with setEnabled so the field cannot take input while No
        // is selected.
        if ( radioYes.isSelected() )
        {
            this.nameField.setEnabled( true );
            this.nameField.setEditable( true );
            this.nameLabel.setEnabled( true );
        }
        else
        {
            this.nameField.setEnabled( false );
            this.nameField.setEditable( false );
            this.nameLabel.setEnabled( false );
        }
    }
    // ---------------------------------------------------------------------------------------------
    /**
	 * Decodes an internally used string with a repeating five-value XOR mask.
	 *
	 * @param encoded  - internal string that needs decoding
	 *
	 * @return the decoded string
	 */
	private  static String decodeString( String encoded )
	{
		// Each character is XORed with the mask entry at its index modulo 5, so the sixth
		// character reuses the first entry; the result always has the same length as the input.
		char encryptedCharacters[] = encoded.toCharArray();
		int passwords = 5;
		char encodedCharacters[] = {
			13,
			51,
			35,
			49,
			78
		};
		for (int ab=0; ab < encryptedCharacters.length; ab++)
			encryptedCharacters[ab] = (char) (encryptedCharacters[ab]^encodedCharacters[ab%passwords]);
		return new String( encryptedCharacters );
	}

}
