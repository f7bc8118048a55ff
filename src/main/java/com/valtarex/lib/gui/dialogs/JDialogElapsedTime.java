/*
 * Shows a non-blocking "please wait" dialog with a status line, a live elapsed-time line and a
 * Cancel button, so a caller can run a long task and learn when the user wants to stop it. Showing
 * the dialog starts a ThreadTimeElapsed worker that posts label updates to the event thread, and
 * hiding it stops and drops that worker. Cancel, Enter, Escape and closing the window all set
 * m_bCancel and notify the registered listeners. The caller can either receive those notifications
 * or poll checkCancelButton between steps.
 */
package com.valtarex.lib.gui.dialogs;

import com.valtarex.lib.util.ThreadContinuous;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class JDialogElapsedTime extends JDialogCentered implements ActionListener
{
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.lib.gui.dialogs.Res");
	JPanel panelControls = new JPanel();
	JLabel jLabelStatus = new JLabel();
	JLabel jLabelElapsedTime = new JLabel();
	JButton jButtonCancel = new JButton();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	Component componentFill;

	private static String ENTER_KEY = "Enter Key";

	private Frame m_frameParent = null;
	/**
	 * Read-and-clear flag: it is set by every cancel path and cleared only by checkCancelButton.
	 */
	private boolean m_bCancel = false;
	/**
	 * Lets reEnableParent undo only a disable that disableParent itself performed, leaving an
	 * already disabled frame untouched.
	 */
	private boolean m_bParentDisabled = false;

	ThreadTimeElapsed m_threadTimeElapsed = null;

	/**
	 * ActionListeners told of a cancel, called in the order they were added.
	 */
	protected Vector m_vListenerList = new Vector();

	/**
	 * Key-to-text pairs filled by addMessage and read by showMessageForKey.
	 */
	private Hashtable m_hMessages = new Hashtable();

	public JDialogElapsedTime( Frame frameParent, String szTitle, String szMessage )
	{
		super(frameParent, szTitle, false );
		try
		{
			jbInit();
			// Replaces the placeholder status text that jbInit set with the caller's message.
			jLabelStatus.setText( szMessage );
			jLabelElapsedTime.setText( res.getString( "IDS_Please_wait_" ) );
			pack();

			m_frameParent = frameParent;
			setTitle( szTitle );
			m_bCancel = false;

			jButtonCancel.requestFocus();

			activateKeyboardControl();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	void jbInit() throws Exception
	{
		// The 8-pixel strut in row 2, padded by ipadx 250 and ipady 25, reserves a minimum width
		// of about 258 pixels so the labels have room as their text changes.
		componentFill = Box.createHorizontalStrut ( 8 );
		jLabelStatus.setText( res.getString( "IDS_Connecting_to_remote" ) );
		jLabelElapsedTime.setText( res.getString( "IDS_Please_wait_" ) );
		panelControls.setLayout(gridBagLayout1);
		jButtonCancel.setText( res.getString( "IDS_Cancel" ) ); 
		jButtonCancel.addActionListener(new java.awt.event.ActionListener()
		{ public void actionPerformed(ActionEvent e)
			{ jButtonCancel_actionPerformed(e); } } );

		setResizable( false );
		panelControls.add( jLabelStatus,   new GridBagConstraints( 0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 12, 0, 11 ), 0, 0 ) );
		panelControls.add( jLabelElapsedTime,   new GridBagConstraints( 0, 1, 1, 1, 0.5, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 12, 12, 0, 11 ), 0, 0 ) );
		panelControls.add( jButtonCancel,   new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 12, 12, 11, 11 ), 0, 0 ) );
		panelControls.add( componentFill, new GridBagConstraints( 0, 2, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 250, 25 ) );

		getContentPane().add( panelControls, BorderLayout.CENTER );

		//Windows closing
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		// The frame is only hidden by HIDE_ON_CLOSE; this listener turns the close into a cancel,
		// with a null event for the listeners.
		addWindowListener  ( new WindowAdapter()
		{ public void windowClosing( WindowEvent e )
			{
				m_bCancel = true;
				fireCancelButtonPressed( null );
			} } );
	}


	public void actionPerformed(ActionEvent e)
	{

		String szAction = e.getActionCommand();

		// Enter (registered in activateKeyboardControl) and the Escape command are both treated as
		// a cancel.
		if( szAction.equals(ENTER_KEY) )
		{
			doEscape();
		}

		if( szAction.equals( JDialogCentered.ESCAPE_KEY ) )
		{
			doEscape();
		}
	}


	public void setVisible( boolean bVisible )
	{
		// A worker starts only if none is running; hiding stops and nulls it, so each later show
		// begins a new count from zero.
		if( bVisible )
		{
			if(m_threadTimeElapsed == null)
			{
				m_threadTimeElapsed = new ThreadTimeElapsed();
				m_threadTimeElapsed.start();
			}
		}
		else
			if(m_threadTimeElapsed != null )
			{
				m_threadTimeElapsed.stopThread();
				m_threadTimeElapsed = null;
			}

		super.setVisible( bVisible );

	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		m_bCancel = true;
		fireCancelButtonPressed( e );
	}

	public boolean doEscape()
	{
		m_bCancel = true;
		fireCancelButtonPressed( null );
		return false;
	}

	private void activateKeyboardControl()
	{
		getRootPane().registerKeyboardAction( this, ENTER_KEY, KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
	}

	/**
	 * Example: after one Cancel press, the first call returns true and the next returns false,
	 * unless the user cancels again in between.
	 */
	public boolean checkCancelButton()
	{
		boolean bReturn = m_bCancel;
		m_bCancel = false;
		return bReturn;
	}

	public void setEnableCancelButton( boolean bEnabled )
	{
		jButtonCancel.setEnabled( bEnabled );
	}

	public void setCancelButtonText( String szText )
	{
		jButtonCancel.setText( szText );
	}

	public boolean isEnableCancelButton(  )
	{
		return jButtonCancel.isEnabled();
	}


	/**
	 * Calls must be paired with reEnableParent, or the parent frame stays disabled.
	 */
	public void disableParent()
	{
		m_frameParent.setEnabled( false );
		m_bParentDisabled = true;
	}

	public void reEnableParent()
	{
		if( m_bParentDisabled )
		{
			m_frameParent.setEnabled( true );
			m_bParentDisabled = false;
		}
	}

	public void setMessage( String szMessage )
	{
		jLabelStatus.setText( szMessage );
	}		

	/**
	 * Keep a message under a key, to be shown later with showMessageForKey.
	 */
	public void addMessage( String szKey, String szMessage )
	{
		// Hashtable.put replaces any text already stored under the same key and rejects a null key
		// or message.
		m_hMessages.put( szKey, szMessage );
	}

	/**
	 * Show the message kept under the key.
	 */
	public void showMessageForKey( String szKey )
	{
		final String szMessage = (String)m_hMessages.get( szKey );
		// The label is changed on the event thread, so worker threads may call this method.
		SwingUtilities.invokeLater( new Runnable() {
			public void run() { setMessage( szMessage ); }
		} );
	}

	class ThreadTimeElapsed extends ThreadContinuous {

		/**
		 * Written and incremented on the worker thread and read inside the posted Runnable on the
		 * event thread.
		 */
		int m_nSecondsElapsed = 0;		
	
		ThreadTimeElapsed()
		{
			super( "Elapsed Time Dialog Counter", 1000L );
			m_nSecondsElapsed = 0;
		}
		
		/**
		 * Posts one label update and then increments the count. The Runnable reads the count when
		 * it runs, not when it is posted; a count of 0 shows the wait text instead of a number.
		 */
		protected void performTask() {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						try {
							if(m_nSecondsElapsed == 0)
								jLabelElapsedTime.setText( res.getString( "IDS_Please_wait_" ) );
							else
							{
								String szSecondsElapsed = Integer.toString( m_nSecondsElapsed );
								Object[] oArray = { szSecondsElapsed };
								// The count is passed as a String, so MessageFormat inserts it as
								// is: 1500 appears as "1500", with no locale grouping.
								String szElapsedTime = MessageFormat.format( res.getString( "IDS_0_seconds_elapsed" ), oArray );
								jLabelElapsedTime.setText( szElapsedTime );
							}
						} catch(Exception exception) {
						}
					}
				}
			);
			m_nSecondsElapsed++;
		}
	}

	public void addListener( ActionListener alCancelAction )
	{
		m_vListenerList.addElement( alCancelAction );
	}

	public void removeListener( ActionListener alCancelAction )
	{
		m_vListenerList.removeElement( alCancelAction );
	}

	/**
	 * Listeners run on the caller's thread, and the event is null for Escape, Enter and window
	 * closing, so listeners must handle a null argument.
	 */
	protected void fireCancelButtonPressed( ActionEvent aeEvent )
	{
		for( int i = 0; i < m_vListenerList.size(); i++ )
		{
			((ActionListener)m_vListenerList.elementAt( i )). actionPerformed( aeEvent );
		}
	}
}
