/*
 * Pairs a registered MIB class and its node tree with the start name and OID string that Mib's
 * lookups match against. Both lookups are substring tests.
 */
package com.valtarex.protocols.snmp;

public class MibReference {

   MibDefInterface m_mibClass;
   MibNode[] m_aTree;
   String m_strMibStartName;
   String m_strMibOid;

   public MibReference()
   {
      m_mibClass = null;
      m_aTree = null;
      m_strMibStartName = "";
      m_strMibOid = "";
   }

   public MibReference( MibDefInterface mibClass, MibNode[] aTree, String strMibStartName, String strMibOid )
   {
      m_mibClass = mibClass;
      m_aTree = aTree;
      m_strMibStartName = strMibStartName;
      m_strMibOid = strMibOid;
      // The trailing dot marks where the last component ends: stored 1.3.6.1.4.1.9 becomes
      // 1.3.6.1.4.1.9., which matches a test of 1.3.6.1.4.1.9.1 but not one of 1.3.6.1.4.1.99.1.
      if( m_strMibOid.endsWith( "." ) == false )
         m_strMibOid = strMibOid + ".";
   }

   /**
    * True when the stored start name occurs anywhere in the tested name, e.g. start name mib-2
    * matches mib-2.system.
    */
   public boolean compareName( String strTestMibName )
   {
      if( strTestMibName.indexOf( m_strMibStartName ) >= 0 )
         return true;

      return false;
   }

   public boolean compareOid( String strTestOid )
   {
      // The test value gets the same trailing dot, so an OID equal to the stored one still
      // matches.
      if( strTestOid.endsWith( "." ) == false )
         strTestOid += ".";

      if( strTestOid.indexOf( m_strMibOid ) >= 0 )
         return true;

      return false;
   }

   public boolean compareOid( AsnObjectIdentifier testOid )
   {
      String strTestOid = (testOid.getStringValue());
      if( strTestOid.endsWith( "." ) == false )
         strTestOid += ".";

      if( strTestOid.indexOf( m_strMibOid ) >= 0 )
         return true;

      return false;
   }

   public MibNode[] getTree()
   {
      return m_aTree;
   }
}
