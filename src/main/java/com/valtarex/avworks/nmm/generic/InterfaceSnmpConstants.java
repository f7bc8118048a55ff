package com.valtarex.avworks.nmm.generic;

/**
 *
 * This interface describes constants to pass to SnmpHelper
 * 
 */
public interface InterfaceSnmpConstants
{
   /**
    * The trailing dot lets the names below be built by simple concatenation, for example
    * "mib-2.system." + "sysName.0".
    */
   public static final String MIB2_SYSTEM = "mib-2.system.";
   public static final String SYS_NAME = MIB2_SYSTEM + "sysName.0";
   public static final String SYS_DESCRIPTION = MIB2_SYSTEM + "sysDescr.0";
   public static final String SYS_CONTACT = MIB2_SYSTEM + "sysContact.0";
}
