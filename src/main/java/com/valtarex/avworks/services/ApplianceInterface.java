/*
 * Pairs an appliance name with an interface name, both set only by the constructor and read back
 * through the getters.
 */
package com.valtarex.avworks.services;

public class ApplianceInterface
{
	private String m_szApplianceName;
	private String m_szInterfaceName;
	
	/**
	 * Stores both names unchecked, so null or empty values pass through to the getters unchanged.
	 */
	public ApplianceInterface(String szApplianceName, String szInterfaceName)
	{
		m_szApplianceName = szApplianceName;
		m_szInterfaceName = szInterfaceName;
	}
	
	public String getApplianceName() { return m_szApplianceName; }
	public String getInterfaceName() { return m_szInterfaceName; }
}
