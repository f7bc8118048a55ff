/*
 * Holds one row of a MIB tree: its own node id, its parent's id (0 for a top node), its numeric
 * OID component and its symbolic name. Mib walks these rows by matching parent ids, and nothing
 * shown changes them after construction.
 */
package com.valtarex.protocols.snmp;

public class MibNode
{
   /**
    * The iso node every registered tree starts from (parent 0, node 1, instance 1).
    */
   private static final MibNode m_nodeRoot = new MibNode( 0, 1, 1, "iso" );

   private int m_nNodeId;
   private int m_nParentNodeId;
   private int m_nInstance;
   private String m_szName;

   /**
    * Arguments come in the order parent id, node id, instance, name, which matches the columns the
    * generator writes.
    */
   public MibNode( int nParentId, int nNodeId, int nInstance, String szName )
   {
      m_nNodeId = nNodeId;
      m_nParentNodeId = nParentId;
      m_nInstance = nInstance;
      m_szName = szName;
   }

   public static MibNode getRoot()
   {
      return( m_nodeRoot );
   }

   public int getNodeId()
   {
      return( m_nNodeId );
   }

   public int getParentNodeId()
   {
      return( m_nParentNodeId );
   }

   public int getInstance()
   {
      return( m_nInstance );
   }

   public String getSymbolicName()
   {
      return( m_szName );
   }
}
