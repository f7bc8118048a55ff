/*
 * Provides the logging page of a session property sheet, where a checkbox turns logging on and a
 * text field plus a Browse button set the log directory. The constructor lays out the widgets and
 * wires listeners that enable the dialog's Apply button. It also starts a background thread that
 * builds the directory-only file chooser the Browse handler later uses. onInit copies the frame's
 * logging flag and directory into the controls. onApply and onOk copy them back onto the frame and
 * pass a TelnetSessionPropertiesLogging's formatted string to writeLoggingPropertiesToDB, while
 * onApply and isPageValid reject a directory path that does not exist.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldValtarex;
import com.valtarex.lib.gui.propsheet.InterfacePropertySheetPanel;
import com.valtarex.lib.gui.propsheet.JDialogPropertySheet;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * This class creates the Property Sheet Page for Logging. 
 *
 */
public class JPropertySheetPageSessionPropertiesLogging extends JPanel implements InterfacePropertySheetPanel
{

   /**
    * Static so the static nested filter can also read its description from it; supplies labels,
    * messages and the node property key.
    */
   static java.util.ResourceBundle res	= java.util.ResourceBundle.getBundle("com.valtarex.telnet.Res");

   JFrameTelnet m_jft;
   /**
    * Start directory for the file chooser; replaced by onInit from the frame and by each approved
    * Browse selection.
    */
   String m_szLogFileDirectory = "";
   private VideoTerminal      		   m_videoTerminal;
   JDialogPropertySheet 		m_jdPropertySheet;
   /**
    * Node key passed to setNodeProperty; used only when m_ito is not null.
    */
   String						       	m_szNodeID;
   /**
    * When null, writeLoggingPropertiesToDB stores the settings as a unit preference through the
    * frame instead.
    */
   private InterfaceTelnetOptions   m_ito = null;

   public JPropertySheetPageSessionPropertiesLogging( JFrameTelnet jft, JDialogPropertySheet jdPropertySheet, VideoTerminal videoTerminal, String szNodeID, InterfaceTelnetOptions ito )
	throws ExceptionConstructorFailed
   {  
      m_jft = jft;
      m_jdPropertySheet = jdPropertySheet;
      m_videoTerminal = videoTerminal;
      // Sets texts, layout and the initial state (field read-only, Browse disabled) before any
      // listener is attached.
      jbInit();


      // initialize members - ASSUME INITIALIZATION SUCCESSFUL - OK
      m_szNodeID = szNodeID;
      m_ito = ito;

      // add Logging clicked action listener to the JCheckBoxLogging.
      JCheckBoxLogging.addActionListener( new ActionListener()
      {
         public void actionPerformed( ActionEvent e )
         {
			// Any toggle counts as an edit, so Apply stays enabled even if the box is toggled back
			// to its first state.
			m_jdPropertySheet.setApplyButtonEnabled( true );

            // The directory can only be edited or browsed while logging is checked.
            if( JCheckBoxLogging.isSelected() )
            {	
	           JTextFieldDirectory.setEditable( true );
               JButtonBrowse.setEnabled( true );
	        }
	        else
	        {	
	           JTextFieldDirectory.setEditable( false );
               JButtonBrowse.setEnabled( false );
		    } // if
		 }
	  } );

	// SymAction dispatches on the event source; here only Browse is registered with it.
	SymAction lSymAction = new SymAction();
	JButtonBrowse.addActionListener(lSymAction);

	// this is a long latency function so we need to put it in its
	// own thread of execution and give it a name so that it is
	// easily debugged
	Thread chooser = new Thread( "Create File Chooser Thread" )
	{
		// Browse stays disabled while the chooser is built, then follows the checkbox again, the
		// same rule the checkbox listener applies.
		public void run( )
		{
			JButtonBrowse.setEnabled( false );
	        setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
			m_jfc = new JFileChooser( m_szLogFileDirectory );
		    m_jfc.setFileHidingEnabled( true );
		    m_jfc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
		    m_jfc.setAcceptAllFileFilterUsed( false );
		    // With the accept-all filter removed, this directory filter is the only choice offered
		    // in the dialog.
		    m_jfc.addChoosableFileFilter( new LogDirectoryFilter( JPropertySheetPageSessionPropertiesLogging.this ) );
            if( JCheckBoxLogging.isSelected() )
            {
               JButtonBrowse.setEnabled( true );
	        }
	        else
	        {
               JButtonBrowse.setEnabled( false );
		    } // if
	        setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		}
	};
	chooser.start();
   }

	/**
	 * Loads the frame's logging flag and directory into the controls and then sets their enabled
	 * state. It returns true even when an exception was caught and logged.
	 */
	public boolean onInit()
	{
		try
		{
			// Set the check box to correct value.
			JCheckBoxLogging.setSelected( m_jft.m_bLogging );

		    // Set the default directory for storing the logging data.
		    m_szLogFileDirectory = m_jft.m_szLogDirectory;
		    // For an empty directory, createDefaultLogDirectory is called and the frame field is
		    // read again, so the field shows whatever that call leaves in the frame.
		    if( m_szLogFileDirectory.length() == 0 )
		    {
			   m_jft.createDefaultLogDirectory();
			   m_szLogFileDirectory = m_jft.m_szLogDirectory;
		    }
		    else
		    {
			   m_szLogFileDirectory = m_jft.m_szLogDirectory;
		    } // if
		    // Set it in the text field.
		    JTextFieldDirectory.setText( m_szLogFileDirectory );

		    // Enable the component, depending on whether logging is selected or not.
		    if( JCheckBoxLogging.isSelected() )
		    {
			   JTextFieldDirectory.setEditable( true );
               JButtonBrowse.setEnabled( true );
			   // enable the apply button when an edit is made 
			   JTextFieldDirectory.addKeyListener( new KeyAdapter() {
				  public void keyPressed( KeyEvent e )
				  {
					 m_jdPropertySheet.setApplyButtonEnabled( true );
				  } // keyPressed()
			   } ); // new keylistener()
		    }
		    else
		    {
			   JTextFieldDirectory.setEditable( false );
               JButtonBrowse.setEnabled( false );
		    } // if
		}
		catch( Exception e )
		{
			Trace.logError( "JPropertySheetPageSessionProperitesLogging.onInit()", "failed to initialize Logging Properties " + e.getMessage() );
		} // try
		return true;
	} // onInit()

	public void onSetActive()
	{
	} // onSetActive()

	/**
	 * Follows the same path as onApply but does not check here that the directory exists. The
	 * frame fields are assigned before the write, so after a failed write the frame already holds
	 * the new values while false is returned.
	 */
	public boolean onOk()
	{
		try
		{	
			ExceptionConstructorFailed excThatFailedConstruction = null;

			// Persist ui components to object.
			TelnetSessionPropertiesLogging tsLogging =
				new TelnetSessionPropertiesLogging( JCheckBoxLogging.isSelected(), JTextFieldDirectory.getText() );

			// Store in memory and persist.
			try
			{	
				m_jft.m_bLogging = JCheckBoxLogging.isSelected();
				m_jft.m_szLogDirectory = JTextFieldDirectory.getText();

				writeLoggingPropertiesToDB( tsLogging );
			}
			catch( ExceptionRequestFailed e )
			{
				// A failure inside the write shows the database message. Any other exception falls
				// through to the outer handler, which shows the general session message.
				Trace.logError( "JPropertySheetPageSessionPropertiesLogging", e.getMessage() );
				String szMessage = res.getString( "IDS_Could_not_update_writing_db" );
				Message.show( m_jft, szMessage );
				return false;
			} // try
		}
		catch( Exception e )
		{	// Default exception handler for this entire method.
			Trace.logError( "JPropertySheetPageSessionPropertiesLogging", e.getMessage() );
			String szMessage = res.getString( "IDS_Could_not_update_the_session" );
			Message.show( m_jft, szMessage );
			return false;
		} // try

		return true;
	} // onOk

	/**
	 * Copies the controls to the frame, refuses a directory path that does not exist, and then
	 * persists. It returns false on any refusal or failure so the sheet can react.
	 */
	public boolean onApply()
	{
		try
		{	
			// Persist ui components to object.
			TelnetSessionPropertiesLogging tsLogging =
				new TelnetSessionPropertiesLogging( JCheckBoxLogging.isSelected(), JTextFieldDirectory.getText() );

			// Store in memory and persist, provided the directory exists.
			try
			{	
				m_jft.m_bLogging = JCheckBoxLogging.isSelected();
				m_jft.m_szLogDirectory = JTextFieldDirectory.getText();

				// The frame fields are already updated at this point. A missing path such as
				// "C:\nolog" therefore stays in memory but is not written, and focus returns to
				// the field for correction.
				if( !( new File( m_jft.m_szLogDirectory ) ).exists() )
				{
					Message.show( m_jft, res.getString( "IDS_Unable_to_store_Log" ) );
					JTextFieldDirectory.requestFocus();
					return false;
				}

				writeLoggingPropertiesToDB( tsLogging );
			}
			catch( ExceptionRequestFailed e )
			{
				Trace.logError( "JPropertySheetPageSessionPropertiesLogging", e.getMessage() );
				String szMessage = res.getString( "IDS_Could_not_update_writing_db" );
				Message.show( m_jft, szMessage );
				return false;
			} // try
		}
		catch( Exception e )
		{	// Default exception handler for this entire method.
			Trace.logError( "JPropertySheetPageSessionPropertiesLogging", e.getMessage() );
			String szMessage = res.getString( "IDS_Could_not_update_the_session" );
			Message.show( m_jft, szMessage );
			return false;
		} // try

		return true;
	} // onApply

	/**
	 * Chooses where the formatted logging string is stored. A failure is logged under a frame tag
	 * and rethrown with the same message.
	 */
	private void writeLoggingPropertiesToDB( TelnetSessionPropertiesLogging tsLogging )
	throws ExceptionRequestFailed
	{
		String szPropertyValue = tsLogging.getFormattedStringForDB();

		try
		{
			// With an options interface, the value is stored as a node property keyed by the node
			// ID and the localized property name.
			if( m_ito != null )
			{
				m_ito.setNodeProperty( m_szNodeID, res.getString( "IDS_Logging_Properties" ),	szPropertyValue );
			}
			else
			{
				// Without one, the preference key depends on whether the frame runs in telnet
				// mode.
				if( m_jft.m_bTelnet )
				{
					m_jft.m_iv.setUnitPreference( JFrameTelnet.m_szDeviceId, m_jft.m_szUnitType, "Telnet Logging Session Properties", szPropertyValue );
				}
				else
				{
					m_jft.m_iv.setUnitPreference( JFrameTelnet.m_szDeviceId, m_jft.m_szUnitType, "SCV Logging Session Properties", szPropertyValue );
				}
			}
		}
		catch( ExceptionRequestFailed e )
		{
			Trace.logError( "JFrameTelnet", " ****** writeLoggingPropertiesToDB() failed - ExceptionRequestFailed" + "\n" );
			// Rethrown so onOk and onApply can show their database message and return false.
			throw new ExceptionRequestFailed( e.getMessage() );
		} // try
	} // writeLoggingPropertiesToDB()

    public void onDestroy()
    {
    }

	/**
	 * Loads the help bundle on each call. If loading fails, the error is logged and no page is
	 * opened.
	 */
	public void onHelp()
	{
		ResourceBundle rb = null;
		try
		{
			Trace.logInfo( "Help", "Loading Help.properties resource bundle" );
			rb = ResourceBundle.getBundle("com.valtarex.telnet.Help");
			Trace.logInfo( "Help", "Successfully loaded Help.properties" );
		}
		catch ( Exception e )
		{
			Trace.logError( "Help", "FAILED TO LOAD com.valtarex.telnet.Help" );
		}
		if( rb != null )
		{
			LaunchBrowserHelp.showPage( rb.getString( "IDH_TELNET_LOGGING_PROPERTIES" ) );
		}
	}

	public String getTitle()
	{
		return res.getString( "IDS_Logging" );
	} // getTitle()

	public String getTooltip()
	{
		return res.getString( "IDS_Session_Properties_Logging" );
	} // getTooltip()

	// the log directory must already exist
	public boolean isPageValid()
	{
		// Checks the text field rather than the frame, so the check runs on unsaved edits before
		// they are applied.
		if( !( new File( JTextFieldDirectory.getText() ) ).exists() )
		{
			Message.show( m_jft, res.getString( "IDS_Unable_to_store_Log" ) );
			JTextFieldDirectory.requestFocus();
			return false;
		}
		return true;
	} // isPageValid()

	public ImageIcon getIcon()
	{
		return null;
	}

   /**** COMPONENT GRAPHICS CODE GOES BELOW ****/
   
   JPanel JPanelComponents = new JPanel(); 
   JCheckBox JCheckBoxLogging	= new JCheckBox();   
   JLabel JLabel1	= new JLabel();
   JTextFieldValtarex JTextFieldDirectory = new JTextFieldValtarex();	 
   JButton JButtonBrowse = new JButton();     
   
   /**
    * Assigned by the chooser thread started in the constructor, and null until that thread reaches
    * the assignment.
    */
   JFileChooser m_jfc;   

   class SymAction implements ActionListener
   {
      public void actionPerformed(ActionEvent event)
      {
      	if (event.getSource() == JButtonBrowse)
      		JButtonBrowse_actionPerformed(event);
      }
   }         

   /**
    * Opens the chooser at the current log directory with a localized approve label. On approval it
    * stores the path in both the field and m_szLogFileDirectory and enables Apply. Any exception
    * is logged, including the NullPointerException thrown when m_jfc is not yet assigned.
    */
   void JButtonBrowse_actionPerformed(ActionEvent event)
   { 
	  try
	  {
		 File srcDir = new File( m_szLogFileDirectory );
		 m_jfc.setCurrentDirectory( srcDir );
		 if( m_jfc.showDialog( this, res.getString( "IDS_Set_Directory" ) ) == JFileChooser.APPROVE_OPTION )
		 {
			File f = m_jfc.getSelectedFile();
			JTextFieldDirectory.setText( f.getPath() );
			m_szLogFileDirectory = f.getPath();
			m_jdPropertySheet.setApplyButtonEnabled( true );
		 } // if
	  }
	  catch( Exception e )
	  {
	  	Trace.logError( "JPropertySheetPageSessionPropertiesLogging.JButtonBrowse_actionPerformed()", "failed to execute browse operation "+e.getMessage() );
	  }
   } // JButtonBrowse_actionPerformed()

   /**
    * Static nested class, so it reads the static bundle directly for its description.
    */
   public static class LogDirectoryFilter extends FileFilter
   {
   	   private final JPropertySheetPageSessionPropertiesLogging logging;

	    public LogDirectoryFilter( JPropertySheetPageSessionPropertiesLogging logging )
	    {
   	       this.logging = logging;
	    }

        // Accept only directories.
        public boolean accept(File f)
	    {
            // Hides plain files in the chooser, so only folders are listed.
            if( f.isDirectory() )
            {
	   	       return true;
            }
	        else
	        {
		        return false;
	        }
	    }

        //The description of this filter
        public String getDescription()
        {
	       return res.getString( "IDS_Directories" );
        } // getDescription()
   } // LogDirectoryFilter

   /**
    * The outer grid holds one inner panel anchored north and stretched horizontally. The inner
    * grid places the checkbox in row 0, the label in row 1, and the field and Browse side by side
    * in row 2.
    */
   protected void jbInit()
   {
	  setLayout( new GridBagLayout() );
      setMinimumSize( new Dimension( 0, 0 ) );
      setPreferredSize(new Dimension( 0, 0 ) );
      setForeground( Color.black );
      setFont( new Font( "Dialog", Font.PLAIN, 12 ) );


      JPanelComponents.setLayout( new GridBagLayout() ); 
      add( JPanelComponents, new GridBagConstraints( 0, 0, 1, 1, 1, 1
           ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets( 12, 12, 11, 11 ), 0, 0 ) );	  
      JPanelComponents.setFont(new Font("Dialog", Font.PLAIN, 12));
      JCheckBoxLogging.setText( res.getString( "IDS_Logging" ) );	  
      JPanelComponents.add( JCheckBoxLogging, new GridBagConstraints( 0, 0, 1, 1, 1, 1		 
		   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );	  
      JLabel1.setText( res.getString( "IDS_Default_Directory" ) );	  
      JPanelComponents.add(JLabel1, new GridBagConstraints(0, 1, 1, 1, 0, 0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 11, 4, 5, 0 ), 0, 0 ) );	 
      JTextFieldDirectory.setEditable( false );
      JPanelComponents.add( JTextFieldDirectory, new GridBagConstraints( 0, 2, 1, 1, 0, 0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 11), 0, 0 ) );	
      JButtonBrowse.setText( res.getString( "IDS_Browse" ) );	
      // Starts disabled, matching the read-only field, until onInit or the checkbox enables it.
      JButtonBrowse.setEnabled( false );
      JPanelComponents.add( JButtonBrowse, new GridBagConstraints(1, 2, 1, 1, 0, 0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 11 ), 0, 0 ) );
   } 	
} // JPropertySheetPageSessionProperitesLogging
