/*
 * Numeric SNMP request status codes: 0 to 6 follow the SNMP error-status numbering, while 100 and
 * 101 sit outside it for timeouts and lack of resources. getErrorStatusMessage maps a code to
 * display text.
 */
package com.valtarex.protocols.snmp;

public class SnmpErrorStatus {

	public static final int NOERROR = 0;
	public static final int TOOBIG = 1;
	public static final int NOSUCHNAME = 2;
	public static final int BADVALUE = 3;
	public static final int READONLY = 4;
	public static final int GENERR = 5;
	public static final int NOACCESS = 6;
	
	public static final int TIMEOUT = 100;
	public static final int NORESOURCE = 101;

	public static String getErrorStatusMessage(int errorStatus) {
		switch(errorStatus) {
			case NOERROR:
				return("Success");
			case TOOBIG:
				return("SNMP packet is too big");
			case NOSUCHNAME:
				return("SNMP No Such Name");
			case BADVALUE:
				return("SNMP bad value");
			case READONLY:
				return("SNMP read only error");
			case GENERR:
				return("SNMP general error");
			case NOACCESS:
				return("SNMP No Access error");
			case TIMEOUT:
				return("SNMP request timed out");
			case NORESOURCE:
				return("Insufficient resources to complete request");
		}
		
		// Any code not listed above, including a negative one, gets this generic text.
		return("SNMP Unknown Error");
	}
}
