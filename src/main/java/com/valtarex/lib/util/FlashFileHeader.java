/*
 * Reads a whole flash image into memory and, in the constructor, decodes its fixed 160-byte header
 * and the extension records that the header points to, checking an embedded SHA1withRSA signature
 * along the way. The getters only return the fields the constructor stored. The extension loop
 * collects the OEM code, the family code and the signature record. Signature checking zeroes the
 * signature bytes in the in-memory copy and verifies that copy with the public key carried in the
 * same record. When the loop completes, a missing OEM or family code or an unknown type letter
 * makes the constructor throw StreamCorruptedException.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlashFileHeader
{
	/**
	 * Header layout within the first 160 bytes: date 6-15, time 16-25, type letter 56, country
	 * 59-60, language 61-63, version 120-151, extension offset 152-155 and extension length
	 * 156-159, the last field ending exactly at byte 160.
	 */
	private final int FLASH_VERSION_OFFSET = 120;
	private final int FLASH_VERSION_LENGTH = 0x20;
	private final int FLASH_DATE_OFFSET = 6;
	private final int FLASH_DATE_LENGTH = 10;
	private final int FLASH_TIME_OFFSET = 16;
	private final int FLASH_TIME_LENGTH = 10;
	private final int FLASH_TYPE_OFFSET = 56;
	private final int FLASH_TYPE_LENGTH = 1;
	private final int FLASH_EXT_RECORD_DEFINE_OFFSET = 152;
	private final int FLASH_EXT_RECORD_DEFINE_LENGTH = 4;
	private final int FLASH_EXT_RECORD_LENGTH_DEFINE_OFFSET = 156;
	private final int FLASH_EXT_RECORD_LENGTH_DEFINE_LENGTH = 4;
	// the header is 160 bytes long
	private final int FLASH_HEADER_LENGTH = 0xa0;
	private final int FLASH_COUNTRY_OFFSET = 59;
	private final int FLASH_COUNTRY_LENGTH = 2;
	private final int FLASH_LANGUAGE_OFFSET = 61;
	private final int FLASH_LANGUAGE_LENGTH = 3;

	private final int OEM_EXTENSION_RECORD = 0x0001;
	private final int FAMILY_EXTENSION_RECORD = 0x0002;
	private final int CHECKSUM_TYPE_EXTENSION_RECORD = 0x0003;
	private final int DIGITAL_SIGNATURE_EXTENSION_RECORD = 0x0004;

	// supported digital signature methods, indexed by the signature method number
	private static final String ALGORITHMS[] = {"SHA1withRSA"};
	private static final String KEY_TYPES[] = {"RSA"};
	/**
	 * The tables hold only index 0, and the constructor returns before indexing them for any other
	 * method number.
	 */
	private final int DIGITAL_SHA1withRSA = 0;  // Corresponds to ALGORITHMS[0] & KEY_TYPES[0]

	/**
	 * The constructor maps A, D and F to FLASH_APPLIANCE_TYPE and B, E and G to FLASH_BOOT_TYPE,
	 * ignoring case.
	 */
	private final String APPLICATION_TYPE = "A";
	private final String BOOT_TYPE = "B";
	private final String APPLICATION_4850_TYPE = "D";
	private final String BOOT_4850_TYPE = "E";
	private final String APPLICATION_x50_TYPE = "F";
	private final String BOOT_x50_TYPE = "G";

	private final int FLASH_BOOT_TYPE = 1;
	private final int FLASH_APPLIANCE_TYPE = 2;

	private String m_szVersion;
	private String m_szCountry;
	private String m_szLanguage;
	private Date m_createDateTime;

	// these must be seen and set in the image file for this to be a valid
	private int m_nProductFamilyCode = -1;
	private int m_nProductOEMCode = -1;

	// only one signature method
	private int m_nSignatureMethod = -1;
	private String ALGORITHM, KEY_TYPE;
	/**
	 * Copied out of the extension area, a separate array, so zeroing the signature range in
	 * abyFlashFile leaves these bytes intact.
	 */
	byte abySignatureOfMessage[];

	private byte[] abySignaturePublicKey;
	private PublicKey DigitalSignaturePublicKey;
	private String m_szSignature; // signature that is included in the image file itself
	/**
	 * The whole image; the signature range is zeroed in place during construction, so afterwards
	 * it differs from the input stream.
	 */
	private byte[] abyFlashFile;
	/**
	 * Stays false unless signature.verify returns true, including when the image has no signature
	 * record.
	 */
	private boolean m_bSignatureOK = false;
	private String m_szSignatureMsg = "";

	private int m_nFlashType;
	private int nExtOffset;
	private int nExtLength;

	/**
	 * Reads the stream to its end in 4096-byte chunks before decoding anything, so every offset
	 * below indexes the single array abyFlashFile.
	 */
	public FlashFileHeader(InputStream flashInputStream) throws IOException
	{
		Trace.logInfo("FlashFileHeader", "getting header information");

		ByteArrayOutputStream flashBytes = new ByteArrayOutputStream();
		byte[] abyChunk = new byte[4096];
		int nChunkRead;
		while( (nChunkRead = flashInputStream.read( abyChunk )) != -1 )
			flashBytes.write( abyChunk, 0, nChunkRead );
		abyFlashFile = flashBytes.toByteArray();

		int nInputStreamLength = abyFlashFile.length ;
		Trace.logInfo("FlashFileHeader", "firmware inputStream file length = " + nInputStreamLength );

		m_szVersion = convertBytesToString( getByteHeaderData(FLASH_VERSION_OFFSET, FLASH_VERSION_LENGTH,abyFlashFile) );
		Trace.logInfo("FlashFileHeader", "version = " + m_szVersion );

		m_szCountry = convertBytesToString(getByteHeaderData(FLASH_COUNTRY_OFFSET, FLASH_COUNTRY_LENGTH,abyFlashFile ));
		Trace.logInfo("FlashFileHeader", "country = " + m_szCountry );

		m_szLanguage = convertBytesToString(getByteHeaderData(FLASH_LANGUAGE_OFFSET, FLASH_LANGUAGE_LENGTH,abyFlashFile ));
		Trace.logInfo("FlashFileHeader", "language = " + m_szLanguage );

		String szDate = getStringHeaderData( abyFlashFile, FLASH_DATE_OFFSET, FLASH_DATE_LENGTH);
		String szTime = getStringHeaderData( abyFlashFile, FLASH_TIME_OFFSET, FLASH_TIME_LENGTH);
		String szDateTime = szDate.trim() + " " + szTime.trim();
		SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yy HH:mm:ss" );
		// With a ParsePosition, SimpleDateFormat.parse returns null instead of throwing on text
		// that does not match the pattern, so getCreateDateTime can return null. Date and time are
		// trimmed and joined with one space to fit the pattern.
		m_createDateTime = sdf.parse( szDateTime, new ParsePosition(0) );

		Trace.logInfo("FlashFileHeader", "getting extension information");
		// now go to the header extension to get the digital signature information
		// first get the extension record offset
		byte[] abyOffsetData = getByteHeaderData( FLASH_EXT_RECORD_DEFINE_OFFSET, FLASH_EXT_RECORD_DEFINE_LENGTH, abyFlashFile );
		nExtOffset = getInt(abyOffsetData);
		Trace.logInfo("FlashFileHeader", "extension record offset = " + nExtOffset );
		// next get the extension record length
		byte[] abyLengthData = getByteHeaderData( FLASH_EXT_RECORD_LENGTH_DEFINE_OFFSET, FLASH_EXT_RECORD_LENGTH_DEFINE_LENGTH, abyFlashFile );
		nExtLength = getInt(abyLengthData);
		Trace.logInfo("FlashFileHeader", "extension record length = " + nExtLength );

		byte[] abyExtData = new byte[nExtLength];
		System.arraycopy(abyFlashFile, nExtOffset, abyExtData,0, nExtLength);

		// now loop through the extension records to get the various bits of information
		int nByte = 0;
		int nBytesRead = 0;
		// Runs while more than four bytes remain, that is at least five from nBytesRead to
		// nExtLength. Each record's type is read big-endian from its first two bytes.
		while( nBytesRead + 4 < nExtLength )
		{
			Trace.logInfo( "FlashFileHeader", " # bytes read are  = " + nBytesRead );
			int nRecType = ((abyExtData[nByte]&0x00ff) << 8) + (abyExtData[nByte+1]&0x00ff);
			Trace.logInfo( "FlashFileHeader", "rec type = " + nRecType );

			// OEM and family records always use a fixed length
			int nRecLength = 2;
			if( nRecType != OEM_EXTENSION_RECORD && nRecType != FAMILY_EXTENSION_RECORD )
				nRecLength =  ((abyExtData[nByte+2]&0x00ff) << 8) + (abyExtData[nByte+3]&0x00ff) + 4;
			Trace.logInfo( "FlashFileHeader", "rec length = " + nRecLength );

			if( nRecType == OEM_EXTENSION_RECORD )
			{
				m_nProductOEMCode = ((abyExtData[nByte+4]&0x00ff) << 8) + (abyExtData[nByte+5]&0x00ff);
				Trace.logInfo( "FlashFileHeader", "product oem code = " + m_nProductOEMCode );
			}
			else if( nRecType == FAMILY_EXTENSION_RECORD )
			{
				m_nProductFamilyCode =  ((abyExtData[nByte+4]&0x00ff) << 8) + (abyExtData[nByte+5]&0x00ff);
				Trace.logInfo( "FlashFileHeader", "product family code = " + m_nProductFamilyCode );
				Trace.logInfo( "FlashFileHeader", "ready to check for digital signature "  );
			}
			else if (nRecType == this.DIGITAL_SIGNATURE_EXTENSION_RECORD) {
				m_nSignatureMethod = ((abyExtData[nByte + 4] & 0x00ff) << 8) + (abyExtData[nByte + 5] & 0x00ff);
				Trace.logInfo("FlashFileHeader",
						"digital signature method = " + m_nSignatureMethod);

				// Returning here ends the constructor with the signature marked bad, so the
				// OEM/family check and the type letter below are not evaluated and
				// getFlashFileType returns 0.
				if (m_nSignatureMethod != this.DIGITAL_SHA1withRSA) {
					Trace.logInfo("FlashFileHeader",
						 "Unsupported digital signature method = " +
						 m_nSignatureMethod);
					m_szSignatureMsg =
						"FlashFileHeader - Unsupported digital signature method = " +
						m_nSignatureMethod;
					m_bSignatureOK = false;
					return;
				}
				// Offsets are relative to the record start: 0xa2 (162) key bytes run from +6 to
				// +167, and the 0x80 (128) signature bytes start at 0xa8 (168), directly after
				// them.
				abySignaturePublicKey = getByteExtensionData(nByte + 6, 0xa2, abyExtData);
				Trace.logInfo("FlashFileHeader",
							  "digital signature public key = " +
							  abySignaturePublicKey);

				m_szSignature = convertBytesToString(getByteExtensionData(nByte + 0xa8, 0x80,
						abyExtData));
				abySignatureOfMessage = getByteExtensionData(nByte + 0xa8, 0x80, abyExtData);
				Trace.logInfo("FlashFileHeader",
									  "digital signature = " +
									  m_szSignature);

				Trace.logInfo("FlashFileHeader",
									  "digital signature starts = " +
									  "nExtOffset " + nExtOffset + " + nByte " + nByte + " + 168 " );
				// Converts the record-relative signature start to a file offset: with nExtOffset
				// 1000 and a record at nByte 6 the signature covers file bytes 1174 to 1301, and
				// the end value 1302 is exclusive.
				int nDigitalSignatureStartByte = nExtOffset + (nByte + 0xa8) ;
				Trace.logInfo("FlashFileHeader",
									  "start byte = " +
									  nDigitalSignatureStartByte);
				int nDigitalSignatureEndByte = nDigitalSignatureStartByte + 0x80;
				Trace.logInfo("FlashFileHeader",
									  "start byte = " +
									  nDigitalSignatureEndByte);

				m_szSignature = convertBytesToString(getByteExtensionData(nDigitalSignatureStartByte, 0x80,
						abyFlashFile));
				Trace.logInfo("FlashFileHeader",
									  "digital signature before the wipingout = " +
									  m_szSignature);

				// wipe out the digital signature of the original message
				for(int i = nDigitalSignatureStartByte; i < nDigitalSignatureEndByte; i++)
				{
					// Zeroing before signature.update means the verified message is the complete
					// file with its 128 signature bytes set to zero.
					abyFlashFile[i]=0;
				}
				m_szSignature = convertBytesToString(getByteExtensionData(nDigitalSignatureStartByte, 0x80,
						abyFlashFile));
				Trace.logInfo("FlashFileHeader", "digital signature after the wipingout = " + m_szSignature);

				// Use the selected algorithm.
				ALGORITHM = ALGORITHMS[ m_nSignatureMethod ];
				KEY_TYPE = KEY_TYPES[ m_nSignatureMethod ];
				try {
					// convert the encoded Public Key received bytes into Public key object
					X509EncodedKeySpec DSPubKeySpec = new X509EncodedKeySpec(abySignaturePublicKey);
					KeyFactory keyFactory = KeyFactory.getInstance(KEY_TYPE);
					PublicKey DigitalSignaturePublicKey  = keyFactory.generatePublic(DSPubKeySpec);

					// Initialize for verification that the Digital Signature attached to the message is current and
					// valid.
					Signature signature = Signature.getInstance( ALGORITHM );
					signature.initVerify( DigitalSignaturePublicKey );
					// Feed the module all message bytes.
					signature.update( abyFlashFile );

					// check to validate the Digital Signature received with the message
					// with the Digital Signature Public Key.
					m_bSignatureOK = signature.verify( abySignatureOfMessage );
					Trace.logInfo("FlashFileHeader",
								  ALGORITHM + " digital signature for this file is " + ( m_bSignatureOK ? "Good" : "Bad" ) );
					m_szSignatureMsg = "FlashFileHeader - Digital signature verification failed ";
				} catch (InvalidKeySpecException invalidKeySpec) {
					// Every catch in this chain returns, ending the constructor before the
					// OEM/family and type checks, just as the unsupported-method branch does.
					m_bSignatureOK = false;
					Trace.logInfo("FlashFileHeader",
						ALGORITHM + " failed with " + " InvalidKeySpecException invalidKeySpec");
					m_szSignatureMsg = "FlashFileHeader - Digital signature failed with InvalidKeySpecException ";
					return;
				} catch (NoSuchAlgorithmException noAlgorithm) {
					m_bSignatureOK = false;
					Trace.logInfo("FlashFileHeader",
						ALGORITHM + " failed with " + " NoSuchAlgorithmException noAlgorithm");
					m_szSignatureMsg = "FlashFileHeader - Digital signature failed with NoSuchAlgorithmException ";
					return;
				} catch (SignatureException badSpec) {
					m_bSignatureOK = false;
					Trace.logInfo("FlashFileHeader",
						ALGORITHM + " failed with " + " SignatureException");
					m_szSignatureMsg = "FlashFileHeader - Digital signature failed with SignatureException ";
					return;
				} catch (InvalidKeyException badKey) {
					m_bSignatureOK = false;
					Trace.logInfo("FlashFileHeader",
						ALGORITHM + " failed with " + " InvalidKeySpecException ");
					m_szSignatureMsg = "FlashFileHeader - Digital signature failed with InvalidKeySpecException ";
					return;
				}
			}   // end if ( nRecType == DIGITAL_SIGNATURE_EXTENSION_RECORD )
			nByte += (nRecLength + 4);
			nBytesRead = nByte;
			Trace.logInfo("FlashFileHeader", "byte = " + nByte + " bytes read = " + nBytesRead  );
		}

		// Either code still at its -1 sentinel means the matching record was absent from the
		// extension area.
		if( m_nProductOEMCode == -1 || m_nProductFamilyCode == -1 )
		{
			Trace.logInfo("FlashFileHeader", "did not get valid oem code or product family, oem = " + m_nProductOEMCode
					+ " family = " + m_nProductFamilyCode );
			throw new StreamCorruptedException();
		}

		// the image type decides the file type: A, D, F are appliance images, B, E, G are boot images
		String szFlashType = convertBytesToString(getByteHeaderData( FLASH_TYPE_OFFSET, FLASH_TYPE_LENGTH, abyFlashFile ));
		// convertBytesToString trims, so a zero or blank type byte becomes the empty string and
		// reaches the exception branch.
		if( szFlashType.equalsIgnoreCase(APPLICATION_TYPE) || szFlashType.equalsIgnoreCase(APPLICATION_4850_TYPE) ||
		    szFlashType.equalsIgnoreCase(APPLICATION_x50_TYPE) )
		{
			m_nFlashType = FLASH_APPLIANCE_TYPE;
		}
		else if( szFlashType.equalsIgnoreCase(BOOT_TYPE) || szFlashType.equalsIgnoreCase(BOOT_4850_TYPE) || szFlashType.equalsIgnoreCase(BOOT_x50_TYPE) )
			m_nFlashType = FLASH_BOOT_TYPE;
		else
		{
			Trace.logInfo("FlashFileHeader", "image type extension records not correct, invalid flash file");
			throw new StreamCorruptedException();
		}

		Trace.logInfo("FlashFileHeader", "flash type = " + m_nFlashType );
	}

	public String getVersion() throws IOException
	{
		return( m_szVersion );
	}

	public String getCountry() throws IOException
	{
		return( m_szCountry );
	}

	public String getLanguage() throws IOException
	{
		return( m_szLanguage );
	}

	public Date getCreateDateTime() throws IOException
	{
		return( m_createDateTime );
	}

	public int getProductFamilyCode() throws IOException
	{
		return( m_nProductFamilyCode );
	}

	public int getProductOEMCode() throws IOException
	{
		return( m_nProductOEMCode );
	}

	/**
	 * Returns FLASH_BOOT_TYPE (1) or FLASH_APPLIANCE_TYPE (2), or 0 if the constructor returned
	 * early from the signature branch.
	 */
	public int getFlashFileType() throws IOException
	{
		return( m_nFlashType );
	}

	public boolean isDigitalSignatureOK() throws IOException
	{
		return( m_bSignatureOK );
	}

	public String getDigitalSignatureMsg() throws IOException
	{
		return( m_szSignatureMsg );
	}

	private byte[] getHeaderData( InputStream is ) throws IOException
	{
		byte[] abyHeaderData = new byte[FLASH_HEADER_LENGTH];
		int nBytesRead = is.read( abyHeaderData );
		if (nBytesRead != FLASH_HEADER_LENGTH)
		{
			Trace.logError("FlashFileHeader:getHeaderData()", "The flash file header is not the correct length, length = " + nBytesRead);
			throw new StreamCorruptedException();
		}

		return( abyHeaderData );
	}

	/**
	 * Stops at the first zero byte or after nHeaderLength bytes and decodes as US-ASCII; for the
	 * bytes 'x', 'y', 0 at the offset it returns "xy". The result is not trimmed here.
	 */
	private String getStringHeaderData( byte[] abyHeader, int nHeaderOffset, int nHeaderLength) throws IOException
	{
		int nLengthOfString = 0;

		while( nLengthOfString < nHeaderLength )
		{
			if( abyHeader[nHeaderOffset + nLengthOfString] == 0)
				break;
			nLengthOfString++;
		}

		Trace.logInfo( "FlashFileHeader", "getStringHeaderData, returning " + new String( abyHeader, nHeaderOffset, nLengthOfString) );
		return( new String( abyHeader, nHeaderOffset, nLengthOfString, "US-ASCII") );
	}

	/**
	 * Rejects a length above the 160-byte header size with StreamCorruptedException; the offset
	 * goes to System.arraycopy unchecked.
	 */
	private byte[] getByteHeaderData( int nOffset, int nLength, byte[] abyBuffer ) throws IOException
	{
		Trace.logInfo( "FlashFileHeader:getByteHeaderData", "nLength = " + nLength + " nOffset = " + nOffset );
		if( nLength > FLASH_HEADER_LENGTH )
		{
			Trace.logInfo( "FlashFileHeader:getByteHeaderData", "length requested for header info is too large to be valid" );
			throw new StreamCorruptedException();
		}
		byte[] abyDataBuffer = new byte[nLength];
		System.arraycopy(abyBuffer, nOffset, abyDataBuffer,0, nLength);

		return( abyDataBuffer );
	}

	/**
	 * The same copy as getByteHeaderData without the 160-byte limit, which the 162-byte key read
	 * would exceed.
	 */
	private byte[] getByteExtensionData( int nOffset, int nLength, byte[] abyBuffer ) throws IOException
	{
		Trace.logInfo( "FlashFileHeader:getByteExtensioonData", "nLength = " + nLength + " nOffset = " + nOffset );
		byte[] abyDataBuffer = new byte[nLength];
		System.arraycopy(abyBuffer, nOffset, abyDataBuffer,0, nLength);

		return( abyDataBuffer );
	}

	/**
	 * trim removes leading and trailing characters up to the space, zero bytes included, so
	 * zero-padded fields come back without their padding.
	 */
	private String convertBytesToString( byte[] abyOfChars ) throws IOException
	{
		return( new String( abyOfChars, "US-ASCII").trim() );
	}

	/**
	 * Big-endian: the bytes 00 00 01 04 give 260, and a first byte with its top bit set gives a
	 * negative result.
	 */
	private int getInt( byte[] abyOfNums ) throws IOException
	{
		return( ((abyOfNums[0]&0x00ff) << 24) + ((abyOfNums[1]&0x00ff) << 16) + ((abyOfNums[2]&0x00ff) << 8) + (abyOfNums[3]&0x00ff) );
	}

}
