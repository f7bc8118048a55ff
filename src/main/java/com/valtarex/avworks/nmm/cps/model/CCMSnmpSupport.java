package com.valtarex.avworks.nmm.cps.model;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;

public class CCMSnmpSupport extends DefaultFeatureSupport implements SnmpSupport 
{
    public CCMSnmpSupport(Appliance a)
    {
        super(a);
        
        // Maps the standard MIB-2 sysName, instance 0, to SNMP_SYS_NAME.
        add("mib-2.system.sysName.0","SNMP_SYS_NAME","_sys_name_field",null);
    }
}
