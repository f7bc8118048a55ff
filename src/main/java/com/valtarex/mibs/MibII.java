package com.valtarex.mibs;

import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.MibDefInterface;
import com.valtarex.protocols.snmp.MibNode;

// 1.3.6.1.2.1=mib-2 (RFC 1213), the nodes of it the program names
public final class MibII implements MibDefInterface
{
	private static MibII m_thisInstance = null;

	public static MibDefInterface getInstance() 
	{
		if (m_thisInstance == null) {
			m_thisInstance = new MibII();
		}
		return m_thisInstance;
	}

	public void register() {
		Mib.register( MibII.getInstance(), m_tree, "mib-2", "1.3.6.1.2.1" );
	}

	private final MibNode[] m_tree = {
	// parent	index		oid id	name
	new MibNode(  0,	1, 	1,	"iso" ),
	new MibNode(  1,	2, 	3,	"org" ),
	new MibNode(  2,	3, 	6,	"dod" ),
	new MibNode(  3,	4, 	1,	"internet" ),
	new MibNode(  4,	5, 	2,	"mgmt" ),
	new MibNode(  5,	6, 	1,	"mib-2" ),
	new MibNode(  6,	7, 	1,	"system" ),
	new MibNode(  7,	8, 	1,	"sysDescr" ),
	new MibNode(  7,	9, 	2,	"sysObjectID" ),
	new MibNode(  7,	10, 	3,	"sysUpTime" ),
	new MibNode(  7,	11, 	4,	"sysContact" ),
	new MibNode(  7,	12, 	5,	"sysName" ),
	new MibNode(  7,	13, 	6,	"sysLocation" ),
	new MibNode(  7,	14, 	7,	"sysServices" ),
	new MibNode(  6,	15, 	2,	"interfaces" ),
	new MibNode( 15,	16, 	2,	"ifTable" ),
	new MibNode( 16,	17, 	1,	"ifEntry" ),
	new MibNode( 17,	18, 	3,	"ifType" ),
	new MibNode( 17,	19, 	6,	"ifPhysAddress" ),
	};	// end of m_tree
}; // end of MibII
