/*
 * Reads one SNMP attribute from a device at the given address by sending a single-varbind GET
 * through an AIDP session, and returns the value as a string. The caller's third argument is the
 * fallback. It comes back unchanged when the request fails, when the SNMP status is an error, when
 * the reply does not hold exactly one varbind, or when anything throws. Failures are only logged.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;

/**
 * 
 * AIDP Helper 
 * 
 */
public class AidpHelper implements InterfaceSnmpConstants
{
	/**
	 * Trace string
	 */
    private static final String TRACE_CONTEXT = "AidpHelper";

    /**
     * Appliance name from the branding
     */
    protected static Object[] APPLIANCE = new Object[] {AVWorksBranding.getApplianceName(true)};

    /**
     * The UTF8 encoding string
     */
    protected static String UTF8_ENCODING = "UTF-8";

    /**
     * Constructor
     */
    private AidpHelper()
    {
    }

    /**
     * getVarbind value
     * @param p_strIp used to create AIDP session
     * @param p_strIncomingVarbind Attribute that needs to retrieved
     * @param p_strArgName the default value
     * @return the varbind value
     */    
    public static String getStringSnmpAttribute(String p_strIp, String p_strIncomingVarbind, String p_strArgName) {        
        // Seeded with the caller's default so every failure path below returns it without further
        // assignment.
        String strReturn = p_strArgName;
        try {
            InetAddress address = InetAddress.getByName(p_strIp);
            AidpSession session = new AidpSession(address);
            VarBindList varbinds = new VarBindList();
            VarBind vb = new VarBind(p_strIncomingVarbind);
            varbinds.addVarBind(vb);

            SnmpRequest snmpRequest = new SnmpRequest(varbinds, null, "", AsnObject.SNMP_PDU_GET, 0, 0);
            int requestStatus = session.snmpRequest(snmpRequest);
            // Both checks must pass. The session's own return code and the SNMP error status must
            // each be zero, so a nonzero value from either goes to the logging branch.
            if (requestStatus == 0 && snmpRequest.getErrorStatus() == 0) {
                VarBindList vbl = snmpRequest.getVarBindList();
                // A reply with zero or several varbinds is treated as a failure, since only one
                // name was requested.
                if (vbl.size() != 1)
                {
                    Trace.logInfo(TRACE_CONTEXT, "Expected 1 item, received " + vbl.size());
                    return strReturn;
                }
                strReturn = vbl.varbindAt(0).getStringValue();
                Trace.logInfo(TRACE_CONTEXT, "Attribute[" + p_strIncomingVarbind + "]=" + strReturn);
            }
            else {
                Trace.logInfo(TRACE_CONTEXT, "Error requesting attribute AIDP Error = " + requestStatus + "SNMP Error = " + snmpRequest.getErrorStatusMessage());
            }
        }
        catch (Exception e) {
            // Any exception, including an unresolvable host from getByName, is logged and
            // swallowed, and the default is returned below.
            Trace.logError(TRACE_CONTEXT, "Unable to request " + p_strIncomingVarbind, e);
        }

        return strReturn;
    }
}
