package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * This class handles contains variables and methods en/decode the AlterPath
 * Control Protocol (APCP).
 */
public class ProtocolAPCP {
	static final private String TRACE_CONTEXT = "VideoViewerTrace";

	/* Packet Types.  */
	static public final byte PROTOCOL_APCP = 1;
	static public final byte PROTOCOL_AVMP = 2;
	static public final byte PROTOCOL_AVSP_PRIMARY = 3;
	static public final byte PROTOCOL_AVSP_SECONDARY = 4;
	static public final byte PROTOCOL_ASMP = 5;

	/* Connection types. */
	static public final int CONNECTION_TYPE_NONE = 0x0000;
	static public final int CONNECTION_TYPE_TCP_CLEARTEXT = 0x0001; // No encryption
	static public final int CONNECTION_TYPE_TCP_RC4 = 0x0002;	// RC4 encryption
	static public final int CONNECTION_TYPE_SSL_ANONYMOUS = 0x0004; // SSL with anonymous keys
	static public final int CONNECTION_TYPE_SSL_CERT = 0x0008; // SSL with client certificate

	static public final int CONNECTION_TYPE_KEEP_ALIVE = 0x0100;

	/**
	 * Send Session Request
	 *
	 * @param oos - Outputstream to send message
	 * @param bPacketRequest - Specifies the requested packet transport, valid values
	 * are PROTOCOL_AVSP_PRIMARY, PROTOCOL_AVSP_SECONDARY, or PROTOCOL_ASMP.
	 * @param bVersionMajor - Major version number
	 * @param bVersionMinor - Minor version number.
	 * @param nConnectionCapabilities - Connection capabilities. Valid values
	 * is a combination of CONNECTION_TYPE_TCP_CLEARTEXT, CONNECTION_TYPE_TCP_RC4,
	 * CONNECTION_TYPE_SSL_ANONYMOUS, CONNECTION_TYPE_SSL_CERT.
	 * @param abRandomAuth - Random array.
	 * @throws IOException - I/O error happened.
	 */
	static public void sendSessionRequest(DataOutputStream oos, byte bPacketRequest, byte bVersionMajor, byte bVersionMinor,
												int nConnectionCapabilities, byte[] abRandomAuth) throws IOException {
		Trace.logInfo(TRACE_CONTEXT,"ProtocolAPCP.sendSessionRequest " + 
							"nConnectionType=" + nConnectionCapabilities );

		/* Set up the packet and check that our local version fields actually fit into allotted space. */
		if ( abRandomAuth.length > 32 ) {
			throw new IOException("Random number too long");
		}
		// The header is 12 bytes ("APCP", length, class, function) and the body is 41 (four single
		// bytes, the capabilities int, the length byte and a fixed 32-byte random field), so 12 +
		// 41 = 53.
		oos.writeBytes("APCP");
		oos.writeInt(53);	// Message length.
		// 256 is 0x0100. The reply is checked for 0x8100 in receiveSessionSetup.
		oos.writeShort(256);	// Control class.
		oos.writeShort(0);	// Function code.
		/* Set up the authorization message.	*/
 
		oos.writeByte(bPacketRequest);
		oos.writeByte(bVersionMajor);
		oos.writeByte(bVersionMinor);
		oos.writeByte(0);	// Reserved.
		oos.writeInt(nConnectionCapabilities);
		// The real length is sent first so the peer can ignore the zero padding.
		oos.writeByte(abRandomAuth.length);
		oos.write(abRandomAuth);
		for ( int i = 32 - abRandomAuth.length; i > 0; i-- ) {
			oos.writeByte(0);	// Zero-padded random length in message.
		}
		oos.flush();
	}


	/**
	 * Receive Session Authorization and Setup Response
	 *
	 * @param ois - Inputstream to get message
	 * @param sock - Socket the message is read from, used for the read timeout.
	 * @return ApcpSessionSetup - session settings.
	 * @throws IOException - I/O error occurred.
	 */
	static public ApcpSessionSetup receiveSessionSetup(DataInputStream ois, Socket sock) throws IOException, ExceptionRequestFailed {
		Trace.logInfo(TRACE_CONTEXT,"ProtocolAPCP.receieveSessionSetup");

		// Read the header, polling with a short socket timeout.
		byte[] abBuffer = new byte[4];
		// 90 tries at the 2000 ms timeout below give 180 s.
		int n_trys = 3 * 30;	// Wait three minutes.
		int n_read_count = 0;
		sock.setSoTimeout(2000);	// 2000 mSec.
		do {
			try {
				// The loop stops on any non-zero result, including -1 at end of stream or a read
				// of fewer than 4 bytes.
				n_read_count = ois.read(abBuffer);
			} catch (SocketTimeoutException e) {
				// Timeout. Loop until timeout is reached.
			}
			n_trys--;
		} while (n_read_count == 0 && n_trys > 0);
		if (n_trys == 0) {
			// No message received (maybe disconnected), then timed out.
			Trace.logInfo(TRACE_CONTEXT, "ProtocolAPCP.receieveSessionSetup socket timed out");
			throw new IOException("Header read timed out");
		}
		// Zero restores blocking reads with no timeout for the rest of the message and for later
		// use of the socket.
		sock.setSoTimeout(0);

		if (abBuffer[0] != 'A' || abBuffer[1] != 'P' || abBuffer[2] != 'C' || abBuffer[3] != 'P' ) {
			throw new IOException("Header incorrect");
		}

		// Read the rest of the header.
		ois.readInt();	// Message length.
		short sCtrlClass = ois.readShort();
		// -32512 is 0x8100 read as a signed short. This is the request's control class 0x0100 with
		// the high bit set.
		if ( sCtrlClass != -32512) {
			throw new IOException("Incorrect message type");
		}
		ois.readShort();// Function code
		ApcpSessionSetup apcpSessionSetup = new ApcpSessionSetup();

		// Read the rest of the message
		apcpSessionSetup.m_bVersionMajor = ois.readByte();
		apcpSessionSetup.m_bVersionMinor = ois.readByte();
		apcpSessionSetup.m_nConnectionCapabilities = ois.readInt();
		apcpSessionSetup.m_sTcpPort = ois.readShort();
		// The length byte is read as a signed value. The field is always 32 bytes long on the
		// wire, so the remaining bytes are skipped to keep the stream aligned.
		apcpSessionSetup.m_abRandomAuth = new byte[ois.readByte()];
		ois.read(apcpSessionSetup.m_abRandomAuth);
		for ( int i = 32 - apcpSessionSetup.m_abRandomAuth.length; i > 0; i-- ) {
			ois.readByte();	// Zero-padded random length in message.
		}

		return apcpSessionSetup;
	}
}
