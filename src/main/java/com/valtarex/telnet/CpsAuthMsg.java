/*
 * Frames authentication and connect requests and writes them to one SSL socket. Each frame is STX,
 * a 4-byte total length, a 4-byte message ID, a body of ID/length/value fields ending in a -1
 * terminator, and ETX. Each send method builds the body in a byte array first, so the total length
 * is known before the frame is written. Each read method starts a worker thread that parses the
 * matching reply, then waits up to 45 seconds on a private monitor that the worker notifies in
 * cleanup. A reply with no result code makes the read method throw.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ThreadContinuous;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class CpsAuthMsg
{
	static ResourceBundle res = 
		ResourceBundle.getBundle("com.valtarex.telnet.Res");

	
	// characters used to denote the start and end of the message
	
	private static final int STX = 2;
	private static final int ETX = 3;

	
	// message IDs
	
	private static final int MSG_ID_AUTH_REQUEST = 1;
	/**
	 * Each reply ID is its request ID plus one: an auth request (1) is answered by 2, and a TELNET
	 * connect request (3) is answered by 4.
	 */
	private static final int MSG_ID_AUTH_REQUEST_REPLY = 2;
	private static final int MSG_ID_TELNET_CONNECT_REQUEST = 3;
	private static final int MSG_ID_TELNET_CONNECT_REQUEST_REPLY = 4;

	
	// message field IDs
	
	private static final int FIELD_ID_PORT_NUMBER = 1;
	private static final int FIELD_ID_USERNAME = 2;
	private static final int FIELD_ID_PASSWORD = 3;
	
	/**
	 * Field IDs are scoped to the message ID, so 2 and 3 mean username and password in an auth
	 * request but device and client random numbers in a connect request.
	 */
	private static final int FIELD_ID_DEVICE_RANDOM_NUMBER = 2;
	private static final int FIELD_ID_CLIENT_RANDOM_NUMBER = 3;
	
	/**
	 * The result code field shares value 1 with the port number field, but it only appears in
	 * replies; the terminator -1 goes out as a 4-byte int with every bit set.
	 */
	private static final int FIELD_ID_RESULT_CODE = 1;
	private static final int FIELD_TERMINATOR = -1;


	// message field lengths
	
	private static final int LENGTH_FIELD_ID = 4;
	private static final int LENGTH_FIELD_LENGTH = 4;

	private static final int LENGTH_RESULT_CODE = 4;
	private static final int LENGTH_PORT_NUMBER = 4;

	/**
	 * The terminator takes the place of a field ID and has no length or value after it.
	 */
	private static final int LENGTH_FIELD_TERMINATOR = 
		LENGTH_FIELD_ID;
	
	/**
	 * Framing adds 10 bytes around the body: 1 for STX, 4 for the length, 4 for the message ID and
	 * 1 for ETX.
	 */
	private static final int LENGTH_STX = 1;
	private static final int LENGTH_MESSAGE_LENGTH = 4;
	private static final int LENGTH_ETX = 1;
	private static final int LENGTH_MSG_ID = 4;
	
	private static final int LENGTH_CLIENT_RANDOM_NUMBER = 4;
	private static final int LENGTH_DEVICE_RANDOM_NUMBER = 4;

	/**
	 * These values arrive in the reply's result code field and are passed back unchanged by
	 * readSSLModeReply and readDSSSLModeReply.
	 */
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_PORT_IN_USE = 1;
	public static final int RESULT_INVALID_PORT_NUMBER = 2;
	public static final int RESULT_SECURITY_HANDSHAKE_FAILED = 3;
	public static final int RESULT_ACCESS_DENIED = 4;
	public static final int RESULT_INVALID_MSG_FORMAT = 5;
	public static final int RESULT_INVALID_LOGIN = 6;
	public static final int RESULT_MODE_NOT_SSL = 7;
	public static final int RESULT_SERIAL_PORT_CONNECT_FAILURE = 8;	
	
	/**
	 * Milliseconds each read method waits for its worker thread, so 45 seconds.
	 */
	private static final int READ_TIMEOUT = 45 * 1000;
	/**
	 * Upper bound on a reply's declared length; it also caps how many bytes a skipped unknown
	 * field can allocate.
	 */
	private static final int MAX_REPLY_LENGTH = 128;
	
	/**
	 * The same socket is written by the send methods and read by the worker threads, so a reply
	 * should only be read after its request has been sent.
	 */
	private SSLSocket m_ssls = null;


	public CpsAuthMsg( SSLSocket ssls )
	{
		m_ssls = ssls;
	}


	/**
	 * Sends message 1 with three fields: port number, username and password. An SSLException keeps
	 * its type, and any other I/O failure becomes ExceptionRequestFailed.
	 */
	public void sendSSLModeRequest( 
		int portNumber, String username, String password )
			throws SSLException, ExceptionRequestFailed
	{
		Trace.logInfo( "CpsAuthMsg.sendSSLModeRequest()", "entered" );

		try
		{
			int length;

			// The fields go into memory first because the frame's length word, which precedes them
			// on the wire, depends on the body size.
			ByteArrayOutputStream boas = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( boas );

			Trace.logInfo( "CpsAuthMsg.sendSSLModeRequest()", 
				"encoding port number field value=" + portNumber );

			// encode the port number
			
			dos.writeInt( FIELD_ID_PORT_NUMBER );
			
			// A fixed-size int field is always 4 + 4 + 4 = 12 bytes.
			length = LENGTH_FIELD_ID + LENGTH_FIELD_LENGTH +
				LENGTH_PORT_NUMBER;
			dos.writeInt( length );
			
			dos.writeInt( portNumber );

			// encode the username
			
			Trace.logInfo( "CpsAuthMsg.sendSSLModeRequest()", 
				 "encoding username field");
		
			dos.writeInt( FIELD_ID_USERNAME );
			
			// The field length covers the 8-byte ID and length header plus the value, counted in
			// the bytes that getBytes() writes in the platform encoding.
			byte[] usernameBytes = username.getBytes();
			length = LENGTH_FIELD_ID + LENGTH_FIELD_LENGTH +
				usernameBytes.length;
			dos.writeInt( length );
			
			dos.write( usernameBytes );

			// encode the password
			
			Trace.logInfo( "CpsAuthMsg.sendSSLModeRequest()", 
				"encoding password field" );
			
			dos.writeInt( FIELD_ID_PASSWORD );
			
			// The same byte count applies to the password. For "secret" the field
			// length is 4 + 4 + 6 = 14.
			byte[] passwordBytes = password.getBytes();
			length = LENGTH_FIELD_ID + LENGTH_FIELD_LENGTH +
				passwordBytes.length;
			dos.writeInt( length );
			
			dos.write( passwordBytes );

			// The terminator ends the field list, and the reader's loop stops on it.
			dos.writeInt( FIELD_TERMINATOR );


			Trace.logInfo( "CpsAuthMsg.sendSSLModeRequest()", 
				"Getting DataOutputStream on SSL socket" );
			
			// The frame bytes are written straight to ssldos; the buffered wrapper is only flushed
			// at the end, which passes the flush down to the socket stream.
			DataOutputStream ssldos = 
				new DataOutputStream( m_ssls.getOutputStream() );
			BufferedOutputStream bufferedOutputStream = 
				new BufferedOutputStream( ssldos );
			
			byte[] buffer = boas.toByteArray();
			
			
			// write the message to the socket

			Trace.logInfo( 
				"CpsAuthMsg.sendSSLModeRequest()", 
				"Writing authentication request message to socket" );
			
			ssldos.writeByte( STX );

			// Example: port field 12 + username "admin" 13 + password "secret" 14 + terminator 4
			// gives a 43-byte body, so the length is 1 + 4 + 4 + 43 + 1 = 53.
			length = 
				LENGTH_STX +
				LENGTH_MESSAGE_LENGTH +
				LENGTH_MSG_ID +
				buffer.length +
				LENGTH_ETX;
			
			ssldos.writeInt( length );
			
			ssldos.writeInt( MSG_ID_AUTH_REQUEST );
			
			ssldos.write( buffer );

			ssldos.writeByte( ETX );
			
			bufferedOutputStream.flush();
		}
		catch( SSLException sslException )
		{
			// This catch must come before the IOException one because SSLException is a subclass
			// of IOException; only the message is carried into the new exception.
			throw new SSLException( sslException.getMessage() );
		}
		catch( IOException ioException )
		{
			Trace.logError( "CpsAuthMsg.sendSSLModeRequest()", 
				"Caught IOException " + ioException.getMessage() );
				
			// throw an exceptionRequestFailed instead
			
			throw new ExceptionRequestFailed( ioException.getMessage() );
		}
	}


	
	/**
	 * Sends message 3 with three 12-byte int fields: port number, device random number and client
	 * random number. Errors are mapped the same way as in sendSSLModeRequest.
	 */
	public void sendDSSSLModeRequest( 
		int portNumber, int clientRandomNumber, 
		int deviceRandomNumber )
			throws SSLException, ExceptionRequestFailed
	{
		Trace.logInfo( "CpsAuthMsg.sendDSSSLModeRequest()", "entered" );


		try
		{
			int length;

			ByteArrayOutputStream boas = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( boas );

			Trace.logInfo( "CpsAuthMsg.sendDSSSLModeRequest()", 
				"encoding port number field value=" + portNumber );

			// encode the port number
			
			dos.writeInt( FIELD_ID_PORT_NUMBER );
			
			length = LENGTH_FIELD_ID + LENGTH_FIELD_LENGTH +
				LENGTH_PORT_NUMBER;
			dos.writeInt( length );
			
			dos.writeInt( portNumber );

			
			// encode the device random number
			
			Trace.logInfo( "CpsAuthMsg.sendDSSSLModeRequest()", 
				"encoding device random number field value=" 
					+ deviceRandomNumber );
			
			// This ID has the same value as the username field, and it is told apart only by the
			// message ID 3 in the frame.
			dos.writeInt( FIELD_ID_DEVICE_RANDOM_NUMBER );
			
			length = LENGTH_FIELD_ID +
				LENGTH_FIELD_LENGTH + LENGTH_DEVICE_RANDOM_NUMBER;
			dos.writeInt( length );
			
			dos.writeInt( deviceRandomNumber );

			
			// encode the client random number
			
			Trace.logInfo( "CpsAuthMsg.sendDSSSLModeRequest()", 
				"encoding client random number field value=" 
					+ clientRandomNumber );
			
			dos.writeInt( FIELD_ID_CLIENT_RANDOM_NUMBER );
			
			length = LENGTH_FIELD_ID + LENGTH_FIELD_LENGTH +
				 LENGTH_CLIENT_RANDOM_NUMBER;
			dos.writeInt( length );
			
			dos.writeInt( clientRandomNumber );

			
			// terminate and send the message
			
			dos.writeInt( FIELD_TERMINATOR );


			Trace.logInfo( "CpsAuthMsg.sendDSSSLModeRequest()", 
				"Getting DataOutputStream on SSL socket" );
			
			DataOutputStream ssldos = 
				new DataOutputStream( m_ssls.getOutputStream() );
			BufferedOutputStream bufferedOutputStream = 
				new BufferedOutputStream( ssldos );
			
			byte[] buffer = boas.toByteArray();
			
			
			// write the message to the socket

			Trace.logInfo( 
				"CpsAuthMsg.sendDSSSLModeRequest()", 
				"Writing TELNET connect message to socket" );
			
			ssldos.writeByte( STX );

			// The body is always 3 × 12 + 4 = 40 bytes, so this length is always 1 + 4 + 4 + 40 +
			// 1 = 50.
			length = 
				LENGTH_STX +
				LENGTH_MESSAGE_LENGTH +
				LENGTH_MSG_ID +
				buffer.length +
				LENGTH_ETX;
			
			ssldos.writeInt( length );
			
			ssldos.writeInt( MSG_ID_TELNET_CONNECT_REQUEST );
			
			ssldos.write( buffer );

			ssldos.writeByte( ETX );
			
			bufferedOutputStream.flush();
		}
		catch( SSLException sslException )
		{
			throw new SSLException( sslException.getMessage() );
		}
		catch( IOException ioException )
		{
			Trace.logError( "CpsAuthMsg.sendDSSSLModeRequest()", 
				"Caught IOException " + ioException.getMessage() );
				
			// throw an exceptionRequestFailed instead
			
			throw new ExceptionRequestFailed( ioException.getMessage() );
		}
	}
	
	
	/**
	 * Returns the result code from the auth reply (message 2). It throws ExceptionRequestFailed on
	 * timeout, on interruption, or when the worker found no result code field.
	 */
	public int readSSLModeReply()
		throws ExceptionRequestFailed
	{		
		int nResultCode;
		
		Object objectNotify = new Object();
			
		// The monitor is held before the worker starts, and wait() is the only point that releases
		// it. So the worker's notify in cleanup cannot run before this thread is waiting, and a
		// fast reply cannot be missed.
		synchronized( objectNotify )
		{
			ThreadReadSSLModeReply threadReadSSLModeReply = 
				new ThreadReadSSLModeReply( this, objectNotify );
			threadReadSSLModeReply.start();
			
			try
			{				
				// wait returns either after the worker notifies or after 45 seconds; both cases
				// are handled the same way, by checking the worker's flag.
				objectNotify.wait( READ_TIMEOUT );
				
				Trace.logInfo( 
					"CpsAuthMsg.readSSLModeReply()", 
					"back from wait() call" );
				
				// The flag stays false on timeout, on a bad STX, length or ID, and on any read
				// exception raised before the result code field was read.
				if ( !threadReadSSLModeReply.m_bResultCode )
				{
					Trace.logInfo( 
						"CpsAuthMsg.readSSLModeReply()", 
						"did not receive " +
							"a valid reply" );
					
					throw new ExceptionRequestFailed(
						"did not receive a valid reply" );
				}	
				
				Trace.logInfo( 
					"CpsAuthMsg.readSSLModeReply()", 
					"returning result code=" +
						threadReadSSLModeReply.m_nResult );
				
				// If the worker read a result code and then hit a later error, that code is still
				// returned here.
				nResultCode = threadReadSSLModeReply.m_nResult;
			}
			catch( InterruptedException interruptedException )
			{
				Trace.logError( 
					"CpsAuthMsg.readSSLModeReply()", 
					"caught InterruptedExcepiton() " 
						+ interruptedException.getMessage() );
					
				throw new ExceptionRequestFailed(
					"interrupted while waiting for reply" );
			}			
		}	
	
		return( nResultCode ); 
	}

	
	/**
	 * Same wait-and-check flow as readSSLModeReply, but it expects a TELNET connect reply, message
	 * 4, from the worker thread.
	 */
	public int readDSSSLModeReply()
	throws ExceptionRequestFailed
	{		
		int nResultCode;
		
		Object objectNotify = new Object();
			
		synchronized( objectNotify )
		{
			ThreadReadDSSSLModeReply threadReadDSSSLModeReply
				= new ThreadReadDSSSLModeReply( this, objectNotify );
			threadReadDSSSLModeReply.start();
			
			try
			{				
				objectNotify.wait( READ_TIMEOUT );
				
				Trace.logInfo( 
					"CpsAuthMsg.readDSSSLModeReply()", 
					"back from wait() call" );
				
				if ( !threadReadDSSSLModeReply.m_bResultCode )
				{
					Trace.logInfo( 
						"CpsAuthMsg.readDSSSLModeReply()", 
						"did not receive " +
							"a valid reply" );
					
					throw new ExceptionRequestFailed(
						"did not receive a valid reply" );
				}	
				
				Trace.logInfo( 
					"CpsAuthMsg.readDSSSLModeReply()", 
					"returning result code=" +
						threadReadDSSSLModeReply.m_nResult );
				
				nResultCode = threadReadDSSSLModeReply.m_nResult;
			}
			catch( InterruptedException interruptedException )
			{
				Trace.logError( 
					"CpsAuthMsg.readDSSSLModeReply()", 
					"caught InterruptedExcepiton() " 
						+ interruptedException.getMessage() );
					
				throw new ExceptionRequestFailed(
					"interrupted while waiting for reply" );
			}			
		}	
	
		return( nResultCode ); 
	}
	
	
	/**
	 * Worker that parses one auth reply from the socket into m_nResult and m_bResultCode, then
	 * wakes the waiting caller through cleanup.
	 */
	private static class ThreadReadSSLModeReply
		extends ThreadContinuous
	{
		/**
		 * Starts at -1 and is read by the caller only when m_bResultCode is true.
		 */
		public int m_nResult;
		// to be used as a flag
		public boolean m_bResultCode;
		
		private Object m_objectNotify;
			
		private final CpsAuthMsg cpsAuthMsg;

		
		public ThreadReadSSLModeReply( 
			CpsAuthMsg cpsAuthMsgIn, Object objectNotifyIn ) 
		{
			super( 0 );

			cpsAuthMsg = cpsAuthMsgIn;
			
			m_nResult = -1;
			m_bResultCode = false;
			m_objectNotify = objectNotifyIn;
		}
	
		
		/**
		 * Parses in strict order: STX, a length from 1 to 128, message ID 2, then fields until the
		 * terminator, then ETX. Any mismatch before the field loop stops the thread with the flag
		 * still false.
		 */
		public void performTask()
		{		
			try
			{
				Trace.logInfo( 
					"ThreadReadSSLModeReply.performTask()", 
					"Getting DataInputStream on SSL socket" );
				
				DataInputStream dataInputStream = 
					new DataInputStream(
						cpsAuthMsg.m_ssls.getInputStream() );

				Trace.logInfo( 
					"ThreadReadSSLModeReply.performTask()", 
					"Successfully got a DataInputStream on SSL socket" );

				int value;

				// ensure that the first byte is an STX
				
				value = dataInputStream.readUnsignedByte();
				
				if ( value != STX )
				{
					Trace.logInfo( 
						"ThreadReadSSLModeReply.performTask()", 
						"reply was missing the STX" );
					
					stopThread();
					return;					
				}

				
				// read the message length
				
				int messageLength = dataInputStream.readInt();
				
				// A length of zero, a negative length or more than 128 rejects the reply. The
				// length is not checked against the bytes actually read.
				if ( messageLength <= 0 || 
					messageLength > MAX_REPLY_LENGTH )
				{
					Trace.logInfo( 
						"ThreadReadSSLModeReply.performTask()", 
						"reply contained invalid length=" +
							messageLength );
					
					stopThread();
					return;										
				}
				
				Trace.logInfo( 
					"ThreadReadSSLModeReply.performTask()", 
					"reply message length=" + messageLength );
				
					
				// read the message ID
				
				int messageID = dataInputStream.readInt();
				
				if ( messageID != MSG_ID_AUTH_REQUEST_REPLY )
				{
					Trace.logInfo( 
						"ThreadReadSSLModeReply.performTask()", 
						"reply contained invalid message ID=" +
							messageID );
					
					stopThread();
					return;										
				}
				
				Trace.logInfo( 
					"ThreadReadSSLModeReply.performTask()", 
					"reply message ID=" + messageID );
					
				
				Trace.logInfo( 
					"ThreadReadReply.performTask()", 
					"decoding fields in reply" );

				// decode the message fields
				int nLength;
				int nFieldID;
				
				// The loop ends only on the terminator, a bad field length, or an exception such
				// as end of stream.
				while ( true )
				{					
					nFieldID = dataInputStream.readInt();

					if ( nFieldID == FIELD_TERMINATOR )
					{
						Trace.logInfo( 
							"ThreadReadSSLModeReply.performTask()", 
							"received field terminator" );
		
							break;
					}
					else if ( nFieldID == FIELD_ID_RESULT_CODE )
					{
						Trace.logInfo( 
							"ThreadReadSSLModeReply.performTask()", 
							"received result code field" );
	
						// The result code's length word is read past; the value is always taken as
						// a 4-byte int. A repeated result code field overwrites the earlier one.
						nLength = dataInputStream.readInt();
	
						m_nResult = dataInputStream.readInt();
						m_bResultCode = true;
	
						Trace.logInfo( 
							"ThreadReadSSLModeReply.performTask()", 
							"result code=" + m_nResult );
					}
					else
					{
						Trace.logInfo( 
							"ThreadReadSSLModeReply.performTask()", 
							"received uknown field ID=" + nFieldID );
							
						nLength = dataInputStream.readInt();
	
						// A negative length or one larger than the whole message rejects the
						// reply, which keeps the skip buffer at most 128 bytes.
						if ( nLength < 0 || nLength > messageLength )
						{
							Trace.logInfo( 
								"ThreadReadSSLModeReply.performTask()", 
								"reply contained invalid field length=" +
									nLength );
							
							stopThread();
							return;
						}
	
						byte[] abyteBuffer = new byte[nLength];
	
						// The unknown field's nLength bytes are consumed and discarded so the next
						// read lands on the next field ID.
						dataInputStream.readFully( abyteBuffer );
					}
				}				
				

				// A wrong ETX byte is only logged; it does not clear m_bResultCode, so a parsed
				// result still reaches the caller.
				value = dataInputStream.readUnsignedByte();
				if ( value != ETX )
				{
					Trace.logInfo( 
						"ThreadReadSSLModeReply.performTask()", 
						"missing ETX" );
				}

				if ( m_bResultCode == false )
				{
					Trace.logInfo( 
						"ThreadReadSSLModeReply.performTask()", 
						"reply was missing the result code" );			
				}									
			}
			catch( Exception ex )
			{
				// read operation was interrupted or timeout occurred
				// nothing to do but exit the thread

				Trace.logInfo( 
					"ThreadReadSSLModeReply.performTask()", 
					"caught an exception " + ex );
			}

			// Reached after normal parsing and after a caught exception; the early returns above
			// call stopThread themselves.
			stopThread();
		}
	
		
		/**
		 * Takes the shared monitor, which succeeds only once the caller is inside wait(), and
		 * wakes it.
		 */
		public void cleanup()
		{
			synchronized( m_objectNotify )
			{
				m_objectNotify.notify();
			}
		}
	}
	
	
	/**
	 * Same parser as ThreadReadSSLModeReply, except that it requires message ID 4 and logs caught
	 * exceptions at error level.
	 */
	private static class ThreadReadDSSSLModeReply
		extends ThreadContinuous
	{
		public int m_nResult;
		// to be used as a flag
		public boolean m_bResultCode;
		
		private Object m_objectNotify;
			
		private final CpsAuthMsg cpsAuthMsg;

		
		public ThreadReadDSSSLModeReply( 
			CpsAuthMsg cpsAuthMsgIn, Object objectNotifyIn ) 
		{
			super( 0 );

			cpsAuthMsg = cpsAuthMsgIn;
			
			m_nResult = -1;
			m_bResultCode = false;
			m_objectNotify = objectNotifyIn;
		}
	
		
		public void performTask()
		{		
			try
			{
				Trace.logInfo( 
					"ThreadReadDSSSLModeReply.performTask()", 
					"Getting DataInputStream on SSL socket" );
				
				DataInputStream dataInputStream = 
					new DataInputStream(
						cpsAuthMsg.m_ssls.getInputStream() );

				Trace.logInfo( 
					"ThreadReadDSSSLModeReply.performTask()", 
					"Successfully got a DataInputStream on SSL socket" );

				int value;

				// ensure that the first byte is an STX
				
				value = dataInputStream.readUnsignedByte();
				
				if ( value != STX )
				{
					Trace.logInfo( 
						"ThreadReadDSSSLModeReply.performTask()", 
						"reply was missing the STX" );
					
					stopThread();
					return;					
				}

				
				// read the message length
				
				int messageLength = dataInputStream.readInt();
				
				if ( messageLength <= 0 || 
					messageLength > MAX_REPLY_LENGTH )
				{
					Trace.logInfo( 
						"ThreadReadDSSSLModeReply.performTask()", 
						"reply contained invalid length=" +
							messageLength );
					
					stopThread();
					return;										
				}
				
				Trace.logInfo( 
					"ThreadReadDSSSLModeReply.performTask()", 
					"reply message length=" + messageLength );
				
					
				// read the message ID
				
				int messageID = dataInputStream.readInt();
				
				// A reply carrying the auth reply ID 2 is rejected here, even though it has the
				// same layout.
				if ( messageID != MSG_ID_TELNET_CONNECT_REQUEST_REPLY )
				{
					Trace.logInfo( 
						"ThreadReadDSSSLModeReply.performTask()", 
						"reply contained invalid message ID=" +
							messageID );
					
					stopThread();
					return;										
				}
				
				Trace.logInfo( 
					"ThreadReadDSSSLModeReply.performTask()", 
					"reply message ID=" + messageID );
					
				
				Trace.logInfo( 
					"ThreadReadDSSSLModeReply.performTask()", 
					"decoding fields in reply" );

				// decode the message fields
				int nLength;
				int nFieldID;
				
				while ( true )
				{					
					nFieldID = dataInputStream.readInt();

					if ( nFieldID == FIELD_TERMINATOR )
					{
						Trace.logInfo( 
							"ThreadReadDSSSLModeReply.performTask()", 
							"received field terminator" );
		
							break;
					}
					else if ( nFieldID == FIELD_ID_RESULT_CODE )
					{
						Trace.logInfo( 
							"ThreadReadDSSSLModeReply.performTask()", 
							"received result code field" );
	
						nLength = dataInputStream.readInt();
	
						m_nResult = dataInputStream.readInt();
						m_bResultCode = true;
	
						Trace.logInfo( 
							"ThreadReadDSSSLModeReply.performTask()", 
							"result code=" + m_nResult );
					}
					else
					{
						Trace.logInfo( 
							"ThreadReadDSSSLModeReply.performTask()", 
							"received uknown field ID=" + nFieldID );
							
						nLength = dataInputStream.readInt();
	
						// The same bound as in the auth reply parser keeps a skipped field within
						// the 128-byte message limit.
						if ( nLength < 0 || nLength > messageLength )
						{
							Trace.logInfo( 
								"ThreadReadDSSSLModeReply.performTask()", 
								"reply contained invalid field length=" +
									nLength );
							
							stopThread();
							return;
						}
	
						byte[] abyteBuffer = new byte[nLength];
	
						dataInputStream.readFully( abyteBuffer );
					}
				}				
				

				value = dataInputStream.readUnsignedByte();
				if ( value != ETX )
				{
					Trace.logInfo( 
						"ThreadReadDSSSLModeReply.performTask()", 
						"missing ETX" );
				}

				if ( m_bResultCode == false )
				{
					Trace.logInfo( 
						"ThreadReadDSSSLModeReply.performTask()", 
						"reply was missing the result code" );			
				}									
			}
			catch( Exception ex )
			{
				// read operation was interrupted or timeout occurred
				// nothing to do but exit the thread

				Trace.logError( 
					"ThreadReadDSSSLModeReply.performTask()", 
					"caught an exception " + ex );
			}

			stopThread();
		}
	
		
		public void cleanup()
		{
			synchronized( m_objectNotify )
			{
				m_objectNotify.notify();
			}
		}
	}
}
