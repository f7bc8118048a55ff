package com.valtarex.protocols.aidp;

/**
 * NAME
 *      Aidp - contains various aidp constants.
 *
 * DESCRIPTION
 *      This class contains various "constants" or equates used
 *      in programming with AIDP.
 */

public class Aidp
{
    /**
     * Port to connect to in TCPIP
     */
    public static final int AIDP_PORT = 3211;

    /**
     * Signal read timeout.
     */
    public static final int READ_TIMEOUT = 4000;

    /**
     * This character precedes all top level data elements
     */
    public static final int SOH = 0x01;

    /**
     * This character terminates a message.
     */
    public static final int TERMINATOR = 0x0D;

    /**
     * End of field.
     */
    public static final int FIELD_TERM = 0xFF;

    /**
     * The max size of an aidp mesage.
     */
    public static final int MAX_SIZE = 8192;

    /**
     * Maximum sequence number is (2^16 - 1)
     */
    public static final int MAX_SEQUENCE = 65535;

    // Various fixed field sizes.
    public static final int SOH_FIELD_LENGTH =          1;
    /**
     * The SOH byte is followed by a four byte signature, a two byte sequence number, a one byte
     * command id and a four byte data length, in that order.
     */
    public static final int SIGNATURE_FIELD_LENGTH =    4;
    public static final int SEQUENCE_FIELD_LENGTH =     2;
    public static final int COMMAND_ID_FIELD_LENGTH =   1;
    public static final int DATA_LENGTH_FIELD_LENGTH =  4;
    /**
     * With the terminator these fixed fields total 13 bytes, so a message of MAX_SIZE can carry at
     * most 8179 bytes of data.
     */
    public static final int TERMINATOR_FIELD_LENGTH =   1;


    // '0001' - Discover Appliance Request
    public static final int DISCOVER_REQUEST = 0x01;

    // '0081' - Discover Appliance Reply
    public static final int DISCOVER_REPLY =   0x81;
    /**
     * Field numbers start at 1 within each message and are only meaningful together with the
     * command id, so the same number names different fields in different commands.
     */
    public static final int DISCOVER_REPLY_FIELD_MODEL =              1;
    public static final int DISCOVER_REPLY_FIELD_MAC_ADDRESS =        2;
    public static final int DISCOVER_REPLY_FIELD_IP_ADDRESS =         3;
    public static final int DISCOVER_REPLY_FIELD_SUBNET_MASK =        4;
    public static final int DISCOVER_REPLY_FIELD_GATEWAY =            5;


    // '0002' - Test IP Address Request
    public static final int TEST_IP_REQUEST =             0x02;

    // '0082' - Test IP Address Reply
    public static final int TEST_IP_REPLY =                 0x82;
    /**
     * Request and reply fields are numbered separately, which is why the reply status is also
     * field 1.
     */
    public static final int TEST_IP_REQUEST_FIELD_MAC_ADDRESS =     1;
    public static final int TEST_IP_REQUEST_FIELD_IP_ADDRESS =      2;
    public static final int TEST_IP_REQUEST_FIELD_SUBNET_MASK =     3;
    public static final int TEST_IP_REQUEST_FIELD_GATEWAY =         4;
    public static final int TEST_IP_REPLY_FIELD_STATUS =            1;


    // '0003' - Set IP Address Request
    public static final int SET_IP_REQUEST =             0x03;

    // '0083' - Set IP Address Reply
    public static final int SET_IP_REPLY =                 0x83;
    public static final int SET_IP_REQUEST_FIELD_MAC_ADDRESS =     1;
    public static final int SET_IP_REQUEST_FIELD_IP_ADDRESS =        2;
    public static final int SET_IP_REQUEST_FIELD_SUBNET_MASK =     3;
    public static final int SET_IP_REQUEST_FIELD_GATEWAY =         4;
    public static final int SET_IP_REPLY_FIELD_STATUS =                 1;
    // '0010' - SNMP Get Request
    public static final int SNMP_GET_REQUEST =       0x10;

    // '0090' - SNMP Get Reply
    public static final int SNMP_GET_REPLY =        0x90;

    // '0011' - SNMP Get Next Request
    public static final int SNMP_GETNEXT_REQUEST =  0x11;

    // '0091' - SNMP Get Next Reply
    public static final int SNMP_GETNEXT_REPLY =    0x91;

    /**
     * The one request field number is shared by get and get next requests.
     */
    public static final int SNMP_REQUEST_FIELD_VARBIND =     1;
    /**
     * Both get and get next replies put the error status and index ahead of the varbind.
     */
    public static final int SNMP_REPLY_FIELD_ERROR_STATUS =  1;
    public static final int SNMP_REPLY_FIELD_ERROR_INDEX =   2;
    public static final int SNMP_REPLY_FIELD_VARBIND =      3;

}
