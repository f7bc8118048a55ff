/*
 * Maps the standard MIB-2 sysName.0 object to the local SNMP_SYS_NAME value, with resource key
 * _sys_name_field and no value translator, using the same four-argument add registration seen in
 * VirtualMediaSupport.
 */
package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;

public class AvrSnmpSupport extends DefaultFeatureSupport implements SnmpSupport
{
    public static final String TRACE_CONTEXT = "AVR SNMP support";

    public AvrSnmpSupport(Appliance a)
    {
        super(a);
        add("mib-2.system.sysName.0", "SNMP_SYS_NAME", "_sys_name_field", null);
    }
}
