package com.valtarex.protocols.asmp;

//=======================================================================================

/**
 * This class contains useful information that are relevent to various classes.
 */
public class Asmp
    {
    /**
     * ASMP Port number.
     */
    public final static int ASMP_PORT                   = 3211;

    /**
     * ASMP SOH.
     */
    public final static int SOH                         = 0x01;

    /**
     * ASMP terminator.
     */
    public final static int TERMINATOR                  = 0x0d;

    /**
     * Field terminator.
     */
    public final static int FIELD_TERM                  = 0xff;

    /**
     * Maximum size of the record data.
     */
    public final static int MAX_SIZE                    = 8192;

    /**
     * The maximum value to wrap on when generating sequence numbers.
     */
    public final static int MAX_SEQUENCE                = 65535;

    /**
     * Length in bytes of the SOH field.
     */
    public final static int SOH_FIELD_LENGTH            = 1;

    /**
     * Length in bytes of the SIGNATURE field.
     */
    public final static int SIGNATURE_FIELD_LENGTH      = 4;

    /**
     * Length in bytes of the SEQUENCE field.
     */
    public final static int SEQUENCE_FIELD_LENGTH       = 2;

    /**
     * Length in bytes of the COMMAND_ID field.
     */
    public final static int COMMAND_ID_FIELD_LENGTH     = 1;

    /**
     * Length in bytes of the DATA LENGTH field.
     */
    public final static int DATA_LENGTH_FIELD_LENGTH    = 4;

    /**
     * Length in bytes of the TERMINATOR field.
     */
    public final static int TERMINATOR_FIELD_LENGTH     = 1;

    //=====================================================================================
    // ASMP REQUEST/REPLY CODES

    /**
     * ASMP Logon Request command code.
     */
    public final static int LOGIN_REQUEST               = 0x01;

    /**
     * ASMP Logon Reply command code.
     */
    public final static int LOGIN_REPLY                 = 0x81;

    /**
     * ASMP Logon Request field username.
     */
    public final static int LOGIN_REQUEST_FIELD_USERNAME = 1;

    /**
     * ASMP Logon Request field password.
     */
    public final static int LOGIN_REQUEST_FIELD_PASSWORD = 2;

    /**
     * ASMP Logon Reply field status.
     */
    public final static int LOGIN_REPLY_FIELD_STATUS   = 1;

    /**
     * ASMP Logout Request command code.
     */
    public final static int LOGOUT_REQUEST              = 0x02;

    /**
     * ASMP Logout Reply command code.
     */
    public final static int LOGOUT_REPLY                = 0x82;

    /**
     * ASMP Logout Reply field status.
     */
    public final static int LOGOUT_REPLY_FIELD_STATUS   = 1;

    /**
     * ASMP SNMP Get Request command code.
     */
    public final static int SNMP_GET_REQUEST            = 0x10;

    /**
     * ASMP SNMP Get Reply command code.
     */
    public final static int SNMP_GET_REPLY              = 0x90;

    /**
     * ASMP SNMP Get Next Request command code.
     */
    public final static int SNMP_GETNEXT_REQUEST        = 0x11;

    /**
     * ASMP SNMP Get Next Reply command code.
     */
    public final static int SNMP_GETNEXT_REPLY          = 0x91;

    /**
     * ASMP SNMP Set Request command code.
     */
    public final static int SNMP_SET_REQUEST            = 0x12;

    /**
     * ASMP SNMP Set Reply command code.
     */
    public final static int SNMP_SET_REPLY              = 0x92;

    /**
     * ASMP SNMP Request field Varbind.
     */
    public final static int SNMP_REQUEST_FIELD_VARBIND  = 1;

    /**
     * ASMP SNMP Reply field Error status.
     */
    public final static int SNMP_REPLY_FIELD_ERROR_STATUS = 1;

    /**
     * ASMP SNMP Reply field Error index.
     */
    public final static int SNMP_REPLY_FIELD_ERROR_INDEX = 2;

    /**
     * ASMP SNMP Reply field Varbind.
     */
    public final static int SNMP_REPLY_FIELD_VARBIND     = 3;

    /**
     * ASMP Open File For Write Request command code.
     */
    public final static int OPEN_WRITE_REQUEST          = 0x20;

    /**
     * ASMP Open File For Write Reply command code.
     */
    public final static int OPEN_WRITE_REPLY            = 0xA0;

    /**
     * ASMP Open File For Write Request field filename.
     */
    public final static int OPEN_WRITE_REQUEST_FIELD_FILENAME = 1;

    /**
     * ASMP Open File For Write Request field file size.
     */
    public final static int OPEN_WRITE_REQUEST_FIELD_FILE_SIZE = 2;

    /**
     * ASMP Open File For Write Request field file type.
     */
    public final static int OPEN_WRITE_REQUEST_FIELD_FILE_TYPE = 3;

    /**
     * ASMP Open File For Write Reply field Status.
     */
    public final static int OPEN_WRITE_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Write File Data Request command code.
     */
    public final static int WRITE_REQUEST               = 0x21;

    /**
     * ASMP Write File Data Reply command code.
     */
    public final static int WRITE_REPLY                 = 0xA1;

    /**
     * ASMP Write File Data Request field block number.
     */
    public final static int WRITE_REQUEST_FIELD_BLOCK_NUMBER = 1;

    /**
     * ASMP Write File Data Request field block data.
     */
    public final static int WRITE_REQUEST_FIELD_BLOCK_DATA = 2;

    /**
     * ASMP Write File Data Reply field status.
     */
    public final static int WRITE_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Write File Data Reply field block number.
     */
    public final static int WRITE_REPLY_FIELD_BLOCK_NUMBER = 2;

    /**
     * ASMP Close File For Write Request command code.
     */
    public final static int CLOSE_WRITE_REQUEST         = 0x22;

    /**
     * ASMP Close File For Write Reply command code.
     */
    public final static int CLOSE_WRITE_REPLY           = 0xA2;

    /**
     * ASMP Close File For Write Reply field Status.
     */
    public final static int CLOSE_WRITE_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Open File For Read Request command code.
     */
    public final static int OPEN_READ_REQUEST           = 0x23;

    /**
     * ASMP Open File For Read Reply command code.
     */
    public final static int OPEN_READ_REPLY             = 0xA3;

    /**
     * ASMP Open File For Read Request field filename.
     */
    public final static int OPEN_READ_REQUEST_FIELD_FILENAME = 1;

    /**
     * ASMP Open File For Read Reply field Status.
     */
    public final static int OPEN_READ_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Open File For Read Reply field File Size.
     */
    public final static int OPEN_READ_REPLY_FIELD_FILE_SIZE = 2;

    /**
     * ASMP Read File Data Request command code.
     */
    public final static int READ_REQUEST                = 0x24;

    /**
     * ASMP Read File Data Reply command code.
     */
    public final static int READ_REPLY                  = 0xA4;

    /**
     * ASMP Read File Data Request field block number.
     */
    public final static int READ_REQUEST_FIELD_BLOCK_NUMBER = 1;

    /**
     * ASMP Read File Data Reply field status.
     */
    public final static int READ_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Read File Data Reply field block number.
     */
    public final static int READ_REPLY_FIELD_BLOCK_NUMBER = 2;

    /**
     * ASMP Read File Data Reply field block data.
     */
    public final static int READ_REPLY_FIELD_BLOCK_DATA = 3;    

    /**
     * ASMP Close File For Read Request command code.
     */
    public final static int CLOSE_READ_REQUEST          = 0x25;

    /**
     * ASMP Close File For Read Reply command code.
     */
    public final static int CLOSE_READ_REPLY            = 0xA5;

    /**
     * ASMP Close File For Read Reply field status.
     */
    public final static int CLOSE_READ_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Keep Alive Request command code.
     */
    public final static int KEEP_ALIVE_REQUEST          = 0x26;

    /**
     * ASMP Keep Alive Reply command code.
     */
    public final static int KEEP_ALIVE_REPLY            = 0xA6;

    /**
     * ASMP Keep Alive Request field interval.
     */
    public final static int KEEP_ALIVE_REQUEST_FIELD_INTERVAL = 1;

    /**
     * ASMP Keep Alive Request field timeout.
     */
    public final static int KEEP_ALIVE_REQUEST_FIELD_TIMEOUT = 2;

    /**
     * ASMP Keep Alive Reply field status.
     */
    public final static int KEEP_ALIVE_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Session Setup Request command code.
     */
    public final static int SESSION_SETUP_REQUEST       = 0x30;

    /**
     * ASMP Session Setup Reply command code.
     */
    public final static int SESSION_SETUP_REPLY         = 0xB0;

    /**
     * ASMP Session Setup Request field ConnType.
     */
    public final static int SESSION_SETUP_REQUEST_FIELD_CONN_TYPE = 1;

    /**
     * ASMP Session Setup Reply field status.
     */
    public final static int SESSION_SETUP_REPLY_FIELD_STATUS = 1;

    /**
     * ASMP Session setup Request field ConnType SSL Connection type.
     */
    public final static int SESSION_SETUP_SSL_CONNECTION = 1;

    /**
     * ASMP Session setup Request field ConnType TCP Connection type.
     */
    public final static int SESSION_SETUP_TCP_CONNECTION = 2;

    /**
     * ASMP Broadcast Message command code.
     */
    public final static int BROADCAST                   = 0xFF;

    /**
     * ASMP Broadcast Message field type.
     */
    public final static int BROADCAST_FIELD_TYPE        = 1;
    
    /**
     * ASMP Broadcast Message field message.
     */
    public final static int BROADCAST_FIELD_MESSAGE     = 2;

    /**
     * ASMP Broadcast Connection Terminated type code.
     */
    public final static int BROADCAST_TYPE_CONN_TERMINATED = 1;

    }

//=======================================================================================
