/*
 * Parses the fixed 160-byte header of a flash image, plus one block of extension records that the
 * header points to, into a version, country, language, creation time, OEM code, product family
 * code and flash type. All of these are set once, by the constructor. The constructor reads the
 * stream strictly forward: first the header, then a skip to the extension block, then the block
 * itself. The stream must therefore start at the first byte of the file, and it is left just past
 * the extension block. The getters only return the stored values, and isFirmwareFileCompatable
 * checks the OEM and family codes against a firmware number.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlashFileHeader
{
    /**
     * Offsets and lengths below are positions inside the 160-byte header array; each of the two
     * extension define fields holds a 4-byte big-endian int read with getInt.
     */
    private final int FLASH_VERSION_OFFSET = 120;
    private final int FLASH_VERSION_LENGTH = 32;
    private final int FLASH_DATE_OFFSET = 6; // MM/DD/YY
    private final int FLASH_DATE_LENGTH = 10;
    private final int FLASH_TIME_OFFSET = 16; // HH:MM:SS
    private final int FLASH_TIME_LENGTH = 10;
    private final int FLASH_TYPE_OFFSET = 56;
    private final int FLASH_TYPE_LENGTH = 1;
    private final int FLASH_EXT_RECORD_DEFINE_OFFSET = 152;
    private final int FLASH_EXT_RECORD_DEFINE_LENGTH = 4;
    private final int FLASH_EXT_RECORD_LENGTH_DEFINE_OFFSET = 156;
    private final int FLASH_EXT_RECORD_LENGTH_DEFINE_LENGTH = 4;
    /**
     * Only extension blocks of exactly one of these two sizes are accepted; any other length makes
     * the constructor throw StreamCorruptedException.
     */
    private final int FLASH_EXT_RECORDS_LENGTH = 16;
    private final int FLASH_EXT_RECORDS_LENGTH_2 = 22;
    private final int FLASH_HEADER_LENGTH = 160;
    private final int FLASH_COUNTRY_OFFSET = 59;
    private final int FLASH_COUNTRY_LENGTH = 2;
    private final int FLASH_LANGUAGE_OFFSET = 61;
    private final int FLASH_LANGUAGE_LENGTH = 3;
    // record ids
    private final int OEM_EXTENSION_RECORD = 1;
    // flash type
    private final String APPLICATION_TYPE = "A";
    private final String BOOT_TYPE = "B";

    /**
     * These are the values stored in m_nFlashType; they are instance fields, not static, so they
     * are read through an object.
     */
    public final int FLASH_BOOT_TYPE = 1;
    public final int FLASH_APPLIANCE_TYPE = 2;

    private String m_szVersion;
    private String m_szCountry;
    private String m_szLanguage;
    private Date m_createDateTime;
    /**
     * Stays 0 when the extension block has no OEM record, since the constructor assigns it only
     * inside that branch.
     */
    private int m_nProductFamilyCode;
    private int m_nProductOEMCode;
    private int m_nFlashType;


    /* OEM Stuff */
    // OEM Numbers
    public static final int FLASH_OEM_TYPE_VALTAREX = 0;
    public static final int FLASH_OEM_TYPE_COMPAQ = 1;
    public static final int FLASH_OEM_TYPE_DELL = 2;   
    public static final int FLASH_OEM_TYPE_HP = 3;
    public static final int FLASH_OEM_TYPE_IBM = 4;
    public static final int FLASH_OEM_TYPE_FSC = 5;
    public static final int FLASH_OEM_TYPE_BLACKBOX = 7;
    public static final int FLASH_OEM_TYPE_APC = 9;
    public static final int FLASH_OEM_TYPE_LENOVO = 10;
    public static final int FLASH_OEM_TYPE_FCL = 11;

    // Product Family Numbers
    private static final int FLASH_PROD_PPC_HARDWARE = 16;
    private static final int FLASH_PROD_BRANCH_HARDWARE = 22;
    private static final int FLASH_PROD_FAMILY_NAUTILUS = 25;


    /**
     * Throws StreamCorruptedException when fewer than 160 header bytes arrive in the first read or
     * when the extension length is neither 16 nor 22.
     */
    public FlashFileHeader( InputStream is ) throws IOException
    {
        Trace.logInfo("FlashFileHeader", "getting header information");

        byte[] headerData = getHeaderData( is );

        m_szVersion = convertBytesToString( getByteHeaderData( FLASH_VERSION_OFFSET, FLASH_VERSION_LENGTH, headerData ) );
        Trace.logInfo("FlashFileHeader", "version = " + m_szVersion );

        m_szCountry = convertBytesToString( getByteHeaderData( FLASH_COUNTRY_OFFSET, FLASH_COUNTRY_LENGTH, headerData ) );
        Trace.logInfo("FlashFileHeader", "country = " + m_szCountry );

        m_szLanguage = convertBytesToString( getByteHeaderData( FLASH_LANGUAGE_OFFSET, FLASH_LANGUAGE_LENGTH, headerData ) );
        Trace.logInfo("FlashFileHeader", "language = " + m_szLanguage );

        String date = getStringHeaderData( headerData, FLASH_DATE_OFFSET, FLASH_DATE_LENGTH );
        String time = getStringHeaderData( headerData, FLASH_TIME_OFFSET, FLASH_TIME_LENGTH );
        String dateTime = date.trim() + " " + time.trim();
        // The parse overload that takes a ParsePosition returns null instead of throwing on bad
        // text, so getCreateDateTime can return null; for example, date 01/02/03 and time 04:05:06
        // are joined to 01/02/03 04:05:06 before parsing.
        m_createDateTime = new SimpleDateFormat("MM/dd/yy HH:mm:ss").parse(dateTime, new ParsePosition( 0 ) );

        int extensionOffset = getInt( getByteHeaderData( FLASH_EXT_RECORD_DEFINE_OFFSET, FLASH_EXT_RECORD_DEFINE_LENGTH, headerData ) );
        Trace.logInfo("FlashFileHeader", "extension record offset = " + extensionOffset );

        int extensionLength = getInt( getByteHeaderData( FLASH_EXT_RECORD_LENGTH_DEFINE_OFFSET, FLASH_EXT_RECORD_LENGTH_DEFINE_LENGTH, headerData ) );
        Trace.logInfo("FlashFileHeader", "extension record length = " + extensionLength );

        if( extensionLength == FLASH_EXT_RECORDS_LENGTH || extensionLength == FLASH_EXT_RECORDS_LENGTH_2 ) // extension records have 16 bytes, 22 on slave
        {
            byte[] extensionRecords = new byte[extensionLength];

            // The header read has already consumed 160 bytes, so skipping the offset minus 160
            // lands on the absolute extension offset; an offset of exactly 160 skips nothing.
            int numSkip = extensionOffset - FLASH_HEADER_LENGTH;
            is.skip( numSkip );
            is.read( extensionRecords );

            // this is the id of the record that contains the product oem code
            int recordDefine = ((extensionRecords[0] & 0xFF) << 8) + (extensionRecords[1] & 0xFF);

            // Bytes 0-1 hold the record id and bytes 2-3 the record's data length; the OEM code
            // sits at bytes 4-5 of the first record, and this correction moves the family-code
            // read past that record.
            int blackbox_correction = 0;

            if (recordDefine == OEM_EXTENSION_RECORD)
            {
                m_nProductOEMCode = ((extensionRecords[ 4 + blackbox_correction ] & 0xFF) << 8) + (extensionRecords[ 5+ blackbox_correction ] & 0xFF);
                Trace.logInfo("FlashFileHeader", "product oem code = " + m_nProductOEMCode );
                // Example: a length field of 2 gives a correction of 6, so the family code is read
                // from bytes 10 and 11; without an OEM record the correction stays 0 and the
                // family code comes from bytes 4 and 5.
                blackbox_correction = ((extensionRecords[2] & 0xFF) << 8) + (extensionRecords[3] & 0xFF) + 4;
            }

            m_nProductFamilyCode = ((extensionRecords[ 4+blackbox_correction] & 0xFF) << 8) + (extensionRecords[5+blackbox_correction] & 0xFF);
            Trace.logInfo("FlashFileHeader", "product family code = " + m_nProductFamilyCode );

        }
        else
        {
            Trace.logInfo("FlashFileHeader", "length of extension records not correct, invalid flash file");
            throw new StreamCorruptedException(); // throw some exception cause this is not a valid flash file
        }

        // check the flash file type
        if( convertBytesToString( getByteHeaderData( FLASH_TYPE_OFFSET, FLASH_TYPE_LENGTH, headerData ) ).equalsIgnoreCase(APPLICATION_TYPE) )
        {
            // The one-byte type field is compared to "A" ignoring case; any other value, including
            // a blank that trims to empty, yields the boot type.
            m_nFlashType = FLASH_APPLIANCE_TYPE;
        }
        else
        {
            m_nFlashType = FLASH_BOOT_TYPE;
        }
        
        Trace.logInfo("FlashFileHeader", "flash type = " + m_nFlashType );
    }

    public String getVersion() throws IOException
    {
        return m_szVersion;
    }

    public String getCountry() throws IOException
    {
        return m_szCountry;
    }

    public String getLanguage() throws IOException
    {
        return m_szLanguage;
    }

    public Date getCreateDateTime() throws IOException
    {
        return m_createDateTime;
    }

    public int getProductFamilyCode() throws IOException
    {
        return m_nProductFamilyCode;
    }

    public int getProductOEMCode() throws IOException
    {
        return m_nProductOEMCode;
    }

    public int getFlashFileType() throws IOException
    {
        return m_nFlashType;
    }

    private byte[] getHeaderData( InputStream is ) throws IOException
    {
        byte[] headerData = new byte[FLASH_HEADER_LENGTH];

        // Any read count other than 160, including a short read or -1 at end of stream, is treated
        // as a corrupt file.
        int nRead = is.read( headerData );
        if( nRead != FLASH_HEADER_LENGTH )
        {
            Trace.logError("FlashFileHeader:getHeaderData()", "The flash file header is not the correct length, length = " + nRead );
            throw new StreamCorruptedException();
        }

        return headerData;
    }

    private String getStringHeaderData( byte[] headerData, int nOffset, int nLength ) throws IOException
    {
        // Scans at most nLength bytes and stops at the first zero byte, so a field that fills its
        // whole length with no terminator returns all nLength characters.
        int index = 0;

        // some data is in string format and terminated with a null character
        for( ; index < nLength; index++ )
        {
            if( headerData[nOffset+index] == 0 ) break;
        }

        Trace.logInfo("FlashFileHeader", "getStringHeaderData, returning " + new String
                (headerData, nOffset, index) );

        return new String( headerData, nOffset, index, "US-ASCII" );
    }

    private byte[] getByteHeaderData( int nOffset, int nLength, byte[] headerData ) throws IOException
    {
        Trace.logInfo("FlashFileHeader:getByteHeaderData", "nLength = " + nLength + " nOffset = " + nOffset);

        if( nLength > FLASH_HEADER_LENGTH )
        {
            Trace.logInfo("FlashFileHeader:getByteHeaderData", "length requested for header info is too large to be valid");
            throw new StreamCorruptedException(); // throw some exception cause this is not a valid flash file
        }

         byte[] data = new byte[nLength];
         System.arraycopy(headerData, nOffset, data, 0, nLength);
        

        return data;
    }

    private String convertBytesToString( byte[] srcData  ) throws IOException
    {
        // trim removes every leading and trailing character at or below a space, so zero-byte
        // padding is stripped as well as blanks.
        return new String(srcData, "US-ASCII").trim();
    }

    // assumes the bytes are in big endian order
    private int getInt( byte[] data ) throws IOException
    {
        // Example: bytes 00 00 00 A0 give 160; masking each byte with 0xFF stops negative bytes
        // from sign-extending into the higher bits.
        return ((data[0] & 0xFF) << 24) + ((data[1] & 0xFF) << 16) + ((data[2] & 0xFF) << 8) + (data[3] & 0xFF);
    }

    // determine if this flash file contains firmware that is compatable with the connected hardware
    public boolean isFirmwareFileCompatable( int nFirmware )
    {
        // These two codes are always rejected, and so is the default 0 left when no OEM record was
        // read, because 0 equals the first OEM constant.
        if( (m_nProductOEMCode == FLASH_OEM_TYPE_COMPAQ) || (m_nProductOEMCode == FLASH_OEM_TYPE_VALTAREX))
        {
            return false;
        }
        else if( m_nProductOEMCode == FLASH_OEM_TYPE_DELL )
        {
            // this is a Dell Nautilus
            if( (m_nProductFamilyCode == FLASH_PROD_FAMILY_NAUTILUS) &&
                (nFirmware == 30 || nFirmware == 31) )
            {
                return true;
            }
        }
        else if( m_nProductOEMCode == FLASH_OEM_TYPE_HP )
        {
            if( (m_nProductFamilyCode == FLASH_PROD_FAMILY_NAUTILUS) &&
                (nFirmware == 37 || nFirmware == 38) )
            {
                return true;
            }

            if( (m_nProductFamilyCode == FLASH_PROD_PPC_HARDWARE) &&
               (nFirmware == 35 || nFirmware == 36) )
            {
                return true;
            }
        }
        else if( m_nProductOEMCode == FLASH_OEM_TYPE_IBM )
        {
            if( (m_nProductFamilyCode == FLASH_PROD_FAMILY_NAUTILUS) &&
                (nFirmware == 32 || nFirmware == 33) )
            {
                return true;
            }
        }
        else if( m_nProductOEMCode == FLASH_OEM_TYPE_FSC )
        {
            if( (m_nProductFamilyCode == FLASH_PROD_FAMILY_NAUTILUS) &&
                (nFirmware == 40 || nFirmware == 41) )
            {
                return true;
            }

            if( (m_nProductFamilyCode == FLASH_PROD_BRANCH_HARDWARE) &&
                (nFirmware == 39) )
            {
                return true;
            }
        }
        else if( m_nProductOEMCode == FLASH_OEM_TYPE_BLACKBOX )
        {
            if( (m_nProductFamilyCode == FLASH_PROD_FAMILY_NAUTILUS) &&
                (nFirmware == 42 || nFirmware == 43) )
            {
                return true;
            }
        }
        // Reached for OEM codes that have no branch and for any family and firmware pair that its
        // branch does not list.
        return false;
    }
}
