package com.valtarex.protocols.asmp;

//=======================================================================================

/**
 * This class contains error/status codes returned in ASMP reply messages.
 */
public class AsmpErrorStatus
    {
    /**
     * Success.
     */
    public final static int NOERROR                     = 0;

    /**
     * Response message is too large to transmit.
     */
    public final static int TOOBIG                      = 1;

    /**
     * SNMP Request to a non-existent variable.
     */
    public final static int NOSUCHNAME                  = 2;

    /**
     * SNMP Set request to invalid or inconsistent value.
     */
    public final static int BADVALUE                    = 3;

    /**
     * SNMP variable is read-only.
     */
    public final static int READONLY                    = 4;

    /**
     * A general SNMP error.
     */
    public final static int GENERR                      = 5;

    /**
     * A particular object does not have read or write access.
     */
    public final static int NOACCESS                    = 6;
    
    /**
     * ASMP Invalid ASMP request or format.
     */
    public final static int INVALID_REQUEST             = 0x100;

    /**
     * ASMP Appliance Error
     */
    public final static int APPLIANCE_ERROR             = 0x101;

    /**
     * ASMP Out of Memory Error
     */
    public final static int OUT_OF_MEMORY              = 0x102;

    /**
     * ASMP Unknown username or password.
     */
    public final static int UNKNOWN_USER_PASSWORD       = 0x103;

    /**
     * ASMP Maximum number of sessions active.
     */
    public final static int MAX_SESSIONS_ACTIVE         = 0x104;

    /**
     * ASMP No user logged in.
     */
    public final static int NO_USER_LOGGED_IN           = 0x105;

    /**
     * ASMP Another file is already open for write.
     */
    public final static int FILE_ALREADY_OPEN_FOR_WRITE = 0x106;

    /**
     * ASMP Requested file is not open for write.
     */
    public final static int FILE_NOT_OPEN_FOR_WRITE     = 0x107;

    /**
     * ASMP Another file is already open for read.
     */
    public final static int FILE_ALREADY_OPEN_FOR_READ  = 0x108;

    /**
     * ASMP Requested file is not open for read.
     */
    public final static int FILE_NOT_OPEN_FOR_READ      = 0x109;

    /**
     * ASMP Requested file is not open.
     */
    public final static int FILE_NOT_OPEN               = 0x10A;

    /**
     * ASMP Requested file is not found.
     */
    public final static int FILE_NOT_FOUND              = 0x10B;    

    /**
     * ASMP User has been previously locked out.
     */
    public final static int LOCKED_USER                 = 0x10C;
    
    /**
     * ASMP Request timed out.
     */
    public final static int REQUEST_TIMEOUT             = 0x1000;

    /**
     * ASMP An invalid response to a request was received.
     */
    public final static int BAD_REPLY                   = 0x1001;

    /**
     * Returns a string representation of the error status code.<br>
     * 
     * @param errorStatus Error status code.
     * 
     * @return Error status code string.
     */
    public static String getErrorStatusMessage( int errorStatus )
        {
        // The switch maps every known status to a fixed text; any other value, including unknown
        // SNMP codes and negative numbers, falls to the default "ASMP Unknown error", so callers
        // always get a non-null string.
        String szTmp;
        
        switch( errorStatus )
            {
            // Codes 0 to 6 are the SNMP error statuses and are returned unchanged in SNMP replies,
            // so their numbering must not shift.
            case NOERROR:
                szTmp = "Success";
                break;

            case TOOBIG:
                szTmp = "SNMP packet is too big";
                break;

            case NOSUCHNAME:
                szTmp = "SNMP No Such Name";
                break;

            case BADVALUE:
                szTmp = "SNMP bad value";
                break;

            case READONLY:
                szTmp = "SNMP read only error";
                break;

            case GENERR:
                szTmp = "SNMP general error";
                break;

            case NOACCESS:
                szTmp = "SNMP No Access error";
                break;

            // Codes from 0x100 are appliance-side ASMP statuses and stay clear of the SNMP range 0
            // to 6.
            case INVALID_REQUEST:
                szTmp = "ASMP Invalid Request";
                break;

            case APPLIANCE_ERROR:
                szTmp = "ASMP Appliance Error";
                break;

            case OUT_OF_MEMORY:
                szTmp = "ASMP Out of Memory Error";
                break;

            case UNKNOWN_USER_PASSWORD:
                szTmp = "ASMP Unknown User name or password";
                break;

            case MAX_SESSIONS_ACTIVE:
                szTmp = "ASMP Maximum sessions active";
                break;

            case NO_USER_LOGGED_IN:
                szTmp = "ASMP No User logged in";
                break;

            case FILE_ALREADY_OPEN_FOR_WRITE:
                szTmp = "ASMP File already open for write";
                break;

            case FILE_NOT_OPEN_FOR_WRITE:
                szTmp = "ASMP File not open for write";
                break;

            case FILE_ALREADY_OPEN_FOR_READ:
                szTmp = "ASMP File already open for read";
                break;

            case FILE_NOT_OPEN_FOR_READ:
                szTmp = "ASMP file not open for read";
                break;

            case FILE_NOT_OPEN:
                szTmp = "ASMP file not open";
                break;

            case FILE_NOT_FOUND:
                szTmp = "ASMP file not found";
                break;

            case LOCKED_USER:
                szTmp = "ASMP User has been previously locked out";
                break;
                
            // Codes from 0x1000 are not sent by the appliance in the shown code; they sit in a
            // separate range from the reply statuses starting at 0x100.
            case REQUEST_TIMEOUT:
                szTmp = "ASMP Request timeout";
                break;

            case BAD_REPLY:
                szTmp = "ASMP Bad Reply";
                break;

            // A new constant needs its own case here, or it is reported as unknown.
            default:
                szTmp = "ASMP Unknown error";
                break;
            }

        return szTmp;
        }
    }

//=======================================================================================
