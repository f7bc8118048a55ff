/*
 * Contract for MIB classes that Mib.register(String) creates and then calls register() on.
 */
package com.valtarex.protocols.snmp;

public interface MibDefInterface {

   public void register();

}
