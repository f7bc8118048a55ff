package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.Message;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.net.ssl.SSLSocket;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

public class JFrameTelnet extends JFrame implements InterfaceWindowManager
{
	JFrame m_jfParent = null;

	private ThreadTelnet m_threadTelnet = null;

	public VideoTerminal videoTerminal1 = null;

	private ThreadConnectionMonitor m_threadConnectionMonitor = null;

	static int m_nOperatingMode = -1;


	private boolean m_bFrameClosed = false;
	private boolean m_bConnectionFailure = false;
	private boolean m_bConnectedSuccessfully = false;
	protected boolean m_bUserCancel = false;

	int m_nReturnValue = 0;

	public JLabel JLabelStatus = new JLabel();
	public JCheckBoxMenuItem JCheckBoxMenuItemHistory = new JCheckBoxMenuItem();
	public JMenu JMenuMacros = new JMenu();

	private void startTelnetThread( final String szAddress, final int nPort )
	{
		(new Thread( new Runnable()
		{
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Disable User Interface" );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Connecting_" ) );
						JFrameTelnet.this.enableAll( false );
						JFrameTelnet.this.videoTerminal1.setEnabled( false );
					}
				} );

				synchronized( LOCK )
				{
					try
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Creating Telnet thread..." );

						InetAddress addr = InetAddress.getByName( szAddress );
						Socket newSocket = new Socket( addr, nPort );
						m_bConnectedSuccessfully = true;
						newSocket.setSoTimeout( 1000 );

						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "got a regular Socket, starting Telnet thread..." );
						m_threadTelnet = new ThreadTelnet( newSocket, videoTerminal1 );

						m_threadTelnet.start();
						if( m_bUserCancel == false )
						{
							videoTerminal1.startAutoLogin();
						}
					}
					catch( IOException ioe )
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Error creating Telnet thread" );

						if( m_bFrameClosed == false )
						{
							Trace.logInfo( "JFrameTelnet.startTelnetThread",
								"Display Unable to Connect Error" );

							showStatusDialog( false );

							Object[] args = { getTaskName() };

							String szFormat = res.getString( "IDS_Unable_to_connect_to" );
							String szMessage = MessageFormat.format( szFormat, args );

							Message.show( JFrameTelnet.this, szMessage );

							m_jfParent.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
							m_nReturnValue = 0;
							m_bConnectionFailure = true;
							fireWindowClosingEvent();
						}

						return;
					}
				}


				Trace.logInfo( "JFrameTelnet.startTelnetThread", "Telnet thread created" );
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						Trace.logInfo( "JFrameTelnet.startTelnetThread",
									   "Re-enable User Interface" );
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Connected" ) );
						JFrameTelnet.this.enableAll( true );
						JFrameTelnet.this.videoTerminal1.setEnabled( true );
						JFrameTelnet.this.videoTerminal1.requestFocus();
						JFrameTelnet.this.enableHistoryItems( JCheckBoxMenuItemHistory.isSelected() );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
				} );

				m_threadConnectionMonitor = new ThreadConnectionMonitor( JFrameTelnet.this );
				m_threadConnectionMonitor.start();

				synchronized( JFrameTelnet.this )
				{
					try
					{
						JFrameTelnet.this.notifyAll();
					}
					catch( Exception e )
					{
					}
				}
			}
		} ) ).start();
	}



	private void startSecureCpsConnection( final SecureCpsConnection scFinal )
	{
		(new Thread( new Runnable()
		{
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						Trace.logInfo( "JFrameTelnet.startSecureCpsConnection",
									   "Disable User Interface" );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Establishing_SSL" ) );
						JFrameTelnet.this.enableAll( false );
						JFrameTelnet.this.videoTerminal1.setEnabled( false );
					}
				} );

				synchronized( LOCK )
				{
					try
					{
						Trace.logInfo( "JFrameTelnet.startSecureCpsConnection",
									   "About to call SecureCpsConnection.connect()" );
						SSLSocket newSslSocket = scFinal.connect();
						m_bConnectedSuccessfully = true;
						if( m_nOperatingMode == 3 )
						{
							sendConnectedSuccessfullyEvent();
						}
						Trace.logInfo( "JFrameTelnet.startSecureCpsConnection",
									   "got an SSLSocket, starting Telnet thread..." );
						m_threadTelnet = new ThreadTelnet( newSslSocket, videoTerminal1 );
						m_threadTelnet.start();
						videoTerminal1.startAutoLogin();
					}
					catch( ExceptionRequestFailed erf )
					{
						Trace.logError( "JFrameTelnet.startSecureCpsConnection",
										"caught ExceptionRequestFailed " +
										erf.getMessage() );

						if( m_bFrameClosed == false )
						{
							fireWindowClosingEvent();
						}

						return;
					}
				}

				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						JFrameTelnet.this.JLabelStatus.setText( res.getString( "IDS_Connected_over_SSL" ) );
						JFrameTelnet.this.enableAll( true );
						JFrameTelnet.this.videoTerminal1.setEnabled( true );
						JFrameTelnet.this.videoTerminal1.requestFocus();
						JFrameTelnet.this.enableHistoryItems( JCheckBoxMenuItemHistory.isSelected() );
						JFrameTelnet.this.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
				} );

				m_threadConnectionMonitor = new ThreadConnectionMonitor( JFrameTelnet.this );
				m_threadConnectionMonitor.start();
			}
		} ) ).start();
	}
	static final Object LOCK = new Object();

	private String m_szDSSSLModeUsername = "";
	private int m_nDSSSLModeNodePhysicalPort = -1;
	InterfaceTelnetOptions m_ito = null;

	private void sendConnectedSuccessfullyEvent()
	{
		if( m_nOperatingMode != 3 )
		{
			Trace.logInfo( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
						   "Operating mode is not DSSSL, the event will not be sent" );
			return;
		}

		if( m_nDSSSLModeNodePhysicalPort == 0 )
		{
			Trace.logInfo( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
						   "The port number is 0, the event will not be " +
						   "sent" );
			return;
		}

		String szThisHostAddress = null;

		try
		{
			szThisHostAddress = getAnAddressForThisHost();
		}
		catch( ExceptionNoValue enfv )
		{
			szThisHostAddress = res.getString( "IDS_Unknown_Host" );
		}


		try
		{
			final String EVENT_CODE = "1";
			String szTarget = m_szAddress + " P" +
							  String.valueOf( m_nDSSSLModeNodePhysicalPort );

			Object[] args = { m_szDSSSLModeUsername, szTarget,
							  szThisHostAddress
							};
			String szMessage = MessageFormat.format( res.getString(
				"IDS_connected_to" ), args );

			Trace.logInfo( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
						   "about to call TelnetOptionsDS.auditLogRequest()" );

			m_ito.auditLogRequest( EVENT_CODE, m_szDSSSLModeUsername,
								   szTarget, szMessage );
		}
		catch( Exception e )
		{
			Trace.logError( "JFrameTelnet.sendConnectedSuccessfullyEvent()",
							"failed to log connected event REASON=" +
							e.getMessage() );
		}
	}


	private void sendDisconnectedNormallyEvent()
	{
		if( m_nOperatingMode != 3 )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedNormallyEvent()",
						   "Operating mode is not DSSSL, the event will not be sent" );
			return;
		}

		if( m_nDSSSLModeNodePhysicalPort == 0 )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedNormallyEvent()",
						   "The port number is 0, the event will not be " +
						   "sent" );
			return;
		}


		try
		{
			final String EVENT_CODE = "2";
			String szTarget = m_szAddress + " P" +
							  String.valueOf( m_nDSSSLModeNodePhysicalPort );

			String szMessage = m_szDSSSLModeUsername + " disconnected from " +
							   szTarget;

			Trace.logInfo( "JFrameTelnet.sendDisconnectedNormallyEvent()",
						   "about to call TelnetOptionsDS.auditLogRequest()" );
			m_ito.auditLogRequest( EVENT_CODE, m_szDSSSLModeUsername,
								   szTarget, szMessage );
		}
		catch( Exception e )
		{
			Trace.logError( "JFrameTelnet.sendDisconnectedNormallyEvent()",
							"failed to log disconnected normally event REASON=" +
							e.getMessage() );
		}
	}


	private void sendDisconnectedAbnormallyEvent()
	{
		if( m_nOperatingMode != 3 )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
						   "Operating mode is not DSSSL, the event will not be sent" );
			return;
		}

		if( m_nDSSSLModeNodePhysicalPort == 0 )
		{
			Trace.logInfo( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
						   "The port number is 0, the event will not be " +
						   "sent" );
			return;
		}


		try
		{
			final String EVENT_CODE = "3";
			String szTarget = m_szAddress + " P" +
							  String.valueOf( m_nDSSSLModeNodePhysicalPort );

			Object[] args = { m_szDSSSLModeUsername, szTarget };
			String szMessage = MessageFormat.format( res.getString(
				"IDS_The_connection1" ), args );

			Trace.logInfo( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
						   "about to call TelnetOptionsDS.auditLogRequest()" );
			m_ito.auditLogRequest( EVENT_CODE, m_szDSSSLModeUsername,
								   szTarget, szMessage );
		}
		catch( Exception e )
		{
			Trace.logError( "JFrameTelnet.sendDisconnectedAbnormallyEvent()",
							"failed to log disconnected abnormally event REASON=" +
							e.getMessage() );
		}
	}


	private String getAnAddressForThisHost() throws ExceptionNoValue
	{
		String szAddress = null;

		try
		{
			String szThisHostName = InetAddress.getLocalHost().getHostName();

			InetAddress[] aInetAddresses =
				InetAddress.getAllByName( szThisHostName );

			for( int i = 0; i < aInetAddresses.length; i++ )
			{
				byte[] aAddr = aInetAddresses[i].getAddress();

				if( aAddr[0] == 0 && aAddr[1] == 0 &&
					aAddr[2] == 0 && aAddr[3] == 0 )
				{
					continue;
				}

				if( aAddr[0] == 127 )
				{
					continue;
				}

				szAddress = aInetAddresses[i].getHostAddress();
				break;
			}
		}
		catch( Exception e )
		{
		}

		if( szAddress != null )
		{
			return szAddress;
		}
		else
		{
			throw new ExceptionNoValue(
				"unable to find an address for this host" );
		}
	}


	static ResourceBundle res = ResourceBundle.getBundle( "com.valtarex.telnet.Res" );

	static String m_szAddress="";


	void JMenuItemConfigure_actionPerformed( ActionEvent e )
	{
		try
		{
			if ( m_atmmd == null )
				m_atmmd = new AbstractTableModelMacroDatastore();

			JDialogMacro jdMacro = new JDialogMacro( this );

			jdMacro.setLocationRelativeTo( this );
			jdMacro.setModal( true );
			jdMacro.setVisible( true );
		}
		catch ( Exception ex )
		{
			Trace.logError( "JFrameTelnet", "*** Exception processing in JMenuItemConfigure_actionPerformed method." );
			Trace.logError( "JFrameTelnet", ex.getMessage() );
		}
	}

	AbstractTableModelMacroDatastore m_atmmd = null;
	public String m_szMacroGroup = res.getString( "IDS_All" );

	void createMacroMenuItem ( String szMacroName )
	{
	    JMenuItem jmi = new JMenuItem( szMacroName );

		jmi.setActionCommand( szMacroName );
		jmi.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent ae )
			{
				Macro macro = m_atmmd.getMacro( ae.getActionCommand() );
				String szKeystrokes = null;
				try
				{
					szKeystrokes = parseKeystrokes( macro.m_szKeystrokes );
					if ( macro.m_szKeystrokes == null )
					{
						return;
					}
					videoTerminal1.m_abyMacroString = szKeystrokes.getBytes();
					videoTerminal1.m_bMacro = true;
				}
				catch ( Exception e )
				{
					Trace.logError( "JFrameTelnet", "*** Exception processing in createMacroMenuItem method.", e );
				}
			}
		} );

		JMenuMacros.add( jmi );
	}

	void processMacroDatastore()
	{
		if ( m_atmmd == null )
			return;

		if ( m_atmmd.getRowCount() <= 0 )
			return;

		int nRows = m_atmmd.getRowCount();
		for ( int i = 0; i < nRows; i++ )
		{
			Macro macro = m_atmmd.getSavedMacro( i );
			if ( m_szMacroGroup.compareTo( res.getString( "IDS_All" ) ) != 0 )
			{
				boolean bDisplay = false;
				String[] szaMacroGroup = macro.m_szaMacroGroup;
				if ( szaMacroGroup == null )
					continue;

				for ( int j = 0; j < szaMacroGroup.length; j++ )
				{
					if ( szaMacroGroup[j].compareTo( m_szMacroGroup ) == 0 )
						bDisplay = true;
				}
				if ( bDisplay == false )
					continue;
			}

			if ( macro.m_bIncludeInMenu == true )
				createMacroMenuItem( macro.m_szMacroName );
		}
	}

	void JMenuMacros_menuSelected( MenuEvent e )
	{
		try
		{
			initMacroMenu();
			processMacroDatastore();
		}
		catch ( Exception ex )
		{
			Trace.logError( "JFrameTelnet", "*** Exception processing in JMenuMacros_menuSelected method." );
			Trace.logError( "JFrameTelnet", ex.getMessage() );
		}
	}

	void initMacroMenu()
	{
		try
		{
			Component[] component = JMenuMacros.getMenuComponents();

			for ( int i = 0; i < component.length; i++ )
			{
				if ( component[i] instanceof JMenuItem )
				{
					JMenuItem jmi = (JMenuItem)component[i];

					if ( jmi.getText().compareTo( res.getString( "IDS_Configure" ) ) != 0 )
						JMenuMacros.remove( jmi );
				}
			}
		}
		catch ( Exception e )
		{
			Trace.logError( "JFrameTelnet", "*** Exception processing in initMacroMenu method." );
			Trace.logError( "JFrameTelnet", e.getMessage() );
		}
	}

	public static String m_szCliAccessCharacter;
	String parseKeystrokes( String szKeystrokes ) throws Exception
	{
		StringBuffer szb = new StringBuffer( szKeystrokes );

		StringBuffer sb = new StringBuffer();
		char c;
		char cParsed;

		int i = 0;
		int nLength = szb.length();
		while ( i < nLength )
		{
			c = szb.charAt( i );
			if ( c == '/' )		// / starts an escape sequence.
			{
				c = szb.charAt( ++i );
				if ( c == 'A' )
				{
					c = szb.charAt( ++i );
					if ( c == 'V' )	// ASCII Value can be /AVn or /AVt, etc.
					{
						c = szb.charAt( ++i );
						if ( c == 'n' )			// /AVn is Line Feed (Newline).
							sb.append( '\n' );	// When sent this character will be decimal value 10.
						else if ( c == 't' )	// /AVt is Tab.
							sb.append( '\t' );	// When sent this character will be decimal value 9.
						else if ( c == 'b' )	// /AVb is CTRL + H.
							sb.append( '\b' );	// When sent this character will be decimal value 8.
						else if ( c == 'f' )	// /AVf is CTRL + L.
							sb.append( '\f' );	// When sent this character will be decimal value 12.
						else if ( c == 'r' )	// /AVr is Carriage Return.
							sb.append( '\r' );	// When sent this character will be decimal value 13.
						else if ( c == 'd' )	// /AVd is a Delay about 0.5 seconds.
						{
							Thread.sleep( 500 );	// 500ms will pause around 0.5s.
						}
						else if ( c == '0' )	// /AV followed by a four character number starting with 0, such as 0x41.
						{
							cParsed = convertHexCode( szb, i );
							if ( cParsed == '\uFFFF' )
							{
								// There was an operator error.
								return null;
							}
							sb.append( cParsed );
							i += 4;
							continue; // Skip past the four character number.
						}
					}
				}
			}
			else if ( c == '\u0000' )
			{
				sb.append( ',' );
			}
			else if ( c == '<' )
			{
				c = szb.charAt( ++i );
				if ( c == 'B' )
				{
					c = szb.charAt( ++i );
					if ( c == 'r' )
					{
						c = szb.charAt( ++i );
						if ( c == 'e' )
						{
							c = szb.charAt( ++i );
							if ( c == 'a' )
							{
								c = szb.charAt( ++i );
								if ( c == 'k' )
								{
									c = szb.charAt( ++i );
									if ( c == '>' )
									{
										sb.append( ( char ) 0xFF );
										sb.append( ( char ) 0xF3 );
									}
								}
							}
						}
					}
				}
				else if ( c == 'C' )
				{
					c = szb.charAt( ++i );
					if ( c == 'L' )
					{
						c = szb.charAt( ++i );
						if ( c == 'I' )
						{
							c = szb.charAt( ++i );
							if ( c == '>' )
							{
								sb.append( this.convertCCharToUnicode( m_szCliAccessCharacter ) );
							}
						}
					}
				}
			}
			else
			{
				sb.append( szb.charAt( i ) );
			}

			i++;
		}

		return sb.toString();
	}

	// Maps the first character (A-Z, [, \, ], ^, _) to its control code, e.g. 'A' gives 1.
	char convertCCharToUnicode( String szCCharacter )
	{
		char c = 0x0000;
		char cIn;

		if ( szCCharacter == null || szCCharacter.length() == 0 )
			return c;

		cIn = szCCharacter.charAt( 0 );

		switch ( cIn )
		{
			case 'A':
			{
				c = 0x0001;
				break;
			}
			case 'B':
			{
				c = 0x0002;
				break;
			}
			case 'C':
			{
				c = 0x0003;
				break;
			}
			case 'D':
			{
				c = 0x0004;
				break;
			}
			case 'E':
			{
				c = 0x0005;
				break;
			}
			case 'F':
			{
				c = 0x0006;
				break;
			}
			case 'G':
			{
				c = 0x0007;
				break;
			}
			case 'H':
			{
				c = 0x0008;
				break;
			}
			case 'I':
			{
				c = 0x0009;
				break;
			}
			case 'J':
			{
				c = 0x000A;
				break;
			}
			case 'K':
			{
				c = 0x000B;
				break;
			}
			case 'L':
			{
				c = 0x000C;
				break;
			}
			case 'M':
			{
				c = 0x000D;
				break;
			}
			case 'N':
			{
				c = 0x000E;
				break;
			}
			case 'O':
			{
				c = 0x000F;
				break;
			}
			case 'P':
			{
				c = 0x0010;
				break;
			}
			case 'Q':
			{
				c = 0x0011;
				break;
			}
			case 'R':
			{
				c = 0x0012;
				break;
			}
			case 'S':
			{
				c = 0x0013;
				break;
			}
			case 'T':
			{
				c = 0x0014;
				break;
			}
			case 'U':
			{
				c = 0x0015;
				break;
			}
			case 'V':
			{
				c = 0x0016;
				break;
			}
			case 'W':
			{
				c = 0x0017;
				break;
			}
			case 'X':
			{
				c = 0x0018;
				break;
			}
			case 'Y':
			{
				c = 0x0019;
				break;
			}
			case 'Z':
			{
				c = 0x001A;
				break;
			}
			case '[':
			{
				c = 0x001B;
				break;
			}
			case '\\':
			{
				c = 0x001C;
				break;
			}
			case ']':
			{
				c = 0x001D;
				break;
			}
			case '^':
			{
				c = 0x001E;
				break;
			}
			case '_':
			{
				c = 0x001F;
				break;
			}
		}

		return c;
	}


	char convertHexCode( StringBuffer sb, int nIndex )
	{
		int nHexValue = 0;
		try
		{
			char[] ca = new char[4];

			sb.getChars( nIndex, nIndex + 4, ca, 0 );
			String szNumber = new String( ca );
			nHexValue = Integer.decode( szNumber ).intValue();
		}
		catch ( Exception e )
		{
			Message.show( this, res.getString( "IDS_Error_You_entered" ) );
			return '\uFFFF';

		}

		return ( char ) nHexValue;
	}
}
