package com.valtarex.avworks.services;

/**
 * The InterfaceInfo class represents unique interface that is connected to 
 * one or more appliance. Since the interface is connected by means of direct 
 * cabling connection, there is always port associated with it (port which is
 * connected to the interface). Therefore for any interface the class keeps 
 * the port's number that it is connected to.
 * Each interface could also be connected to other appliance (up or down streamed)
 * then the ID of that appliance is kept along with connection type.
 */
public class InterfaceInfo 
{
	/** The constant to determine that there is no additional appliance connection */	
	public static final int CONN_NONE = 0;	
	/** The constant to determine that the conection is to server */
	public static final int CONN_SERVER = 1;
	/** The constant to determine that the conection is to appliance */
	public static final int CONN_APPLIANCE = 2;
	
	/** The interface's ID */
	private int 	m_nID;
	/** The ID of appliance which interface is connected to */	
	private int 	m_nApplianceID;
	/** The interface's name */
	private String 	m_szName;
	/** The interface's connection type */
	private int 	m_nConnType;
	/** The interface's connection ID */
	private int 	m_nConnID;
	/** The port's number to which the interface is connected */
	private int 	m_nPortNum;

	/**
	 * Default constructor.
	 */
	public InterfaceInfo()
	{
	}
	
	/**
	 * This constructor initializes all the member variables to the values
	 * given in passed parameters.
	 * 
	 * @param nID the interface's ID
	 * @param nApplianceID the ID of appliance which interface is connected to
	 * @param nPortNum the port's number to which the interface is connected 
	 * @param szName the interface's name
	 * @param nConnType The interface's connection type
	 * @param nConnID The interface's connection ID
	 */
	public InterfaceInfo( int nID, int nApplianceID, int nPortNum, String szName, int nConnType, int nConnID)
	{
		m_nID = 			nID;	
		m_nApplianceID = 	nApplianceID;
		// This constructor stores szName unchanged, so it can hold null, unlike setName.
		m_szName = 			szName;
		m_nConnType = 		nConnType;
		m_nConnID = 		nConnID;	
		m_nPortNum =		nPortNum;
	}
	
	/**
	 * The copy constructor. 
	 * It copies values of all the member variables from a given InterfaceInfo
	 * instance into the new one.
	 * 
	 * @param srcInterface the interface used as the data source 
	 */
	protected InterfaceInfo(InterfaceInfo srcInterface)
	{
		// This reads the source's fields directly. The name String reference is shared, not
		// duplicated.
		m_nID = 			srcInterface.m_nID;	
		m_nApplianceID = 	srcInterface.m_nApplianceID;
		m_szName = 			srcInterface.m_szName;
		m_nConnType = 		srcInterface.m_nConnType;
		m_nConnID = 		srcInterface.m_nConnID;
		m_nPortNum =		srcInterface.m_nPortNum;   
	}
	
	/**
	 * Method to retrieve the interface's ID.
	 * 
	 * @return the interface's ID
	 */
	public int getID() 
	{
		return m_nID;
	}

	/**
	 * Sets the interface's ID only if hasn't been set yet.
	 * 
	 * @param nID the new interface's ID
	 */
	public void setID(int nID) 
	{
	    // Any value of 0 or less counts as unset. Once a positive ID is stored, later calls are
	    // ignored.
	    if (m_nID <= 0)
	        m_nID = nID;
	}

	/**
	 * Method to retrieve the ID of appliance to which is the interface
	 * directly connected.
	 * 
	 * @return the ID of appliance to which is the interface directly connected
	 */
	public int getApplianceID()
	{
		return m_nApplianceID;
	}

	/**
	 * Sets the ID of appliance to which is the interface directly connected. 
	 * It can be set only once, if not already set.
	 * 
	 * @param nApplianceID the new ID of appliance to which is the interface
	 * directly connected
	 */
	public void setApplianceID(int nApplianceID) 
	{
	    // The same write-once rule applies here: only a value of 0 or less can be replaced.
	    if (m_nApplianceID <= 0)
	        m_nApplianceID = nApplianceID;
	}

	/**
	 * Method to retrieve the interface's name.
	 * 
	 * @return the interface's name
	 */
	public String getName() 
	{
		return m_szName;
	}

	/**
	 * Method to set the interface's name. The name cannot be NULL. 
	 * If NULL is passed, it automatically set to be an empty string.
	 * 
	 * @param szName the interface's name, or NULL
	 */	
	protected void setName(String szName) 
	{
		// Through this setter the name is never null. It becomes an empty string instead.
		m_szName = (szName != null) ? szName : "";
	}

	/**
	 * The method to read the interface's connection type.
	 * 
	 * @return the interface's connection type
	 */
	public int getConnType() 
	{
		return m_nConnType;
	}
	
	/**
	 * The method to set the connection type for the interface.
	 * 
	 * @param nConnType the new interface's connection type
	 */
	public void setConnType(int nConnType) 
	{
		// This is expected to be CONN_NONE, CONN_SERVER or CONN_APPLIANCE, but no check is made.
		m_nConnType = nConnType;
	}
	
	/**
	 * The method to get the connection ID for the interface.
	 * 
	 * @return the interface's connection ID
	 */
	public int getConnID() 
	{
		return m_nConnID;
	}
	
	/**
	 * The method to set the connection ID for the interface.
	 * The connection type should be also set.
	 * 
	 * @param nConnID the new interface's connection ID
	 * 
	 * @see InterfaceInfo#setConnType(int)
	 */	
	public void setConnID(int nConnID)
	{
		// The connection ID is interpreted according to the connection type. Nothing links the two
		// fields, so both should be set together.
		m_nConnID = nConnID;
	}  
	
	/**
	 * The method to get the port's number to which the interface is connected.
	 * 
	 * @return Returns the port's number.
	 */
	public int getPortNum() 
	{
		return m_nPortNum;
	}

	/**
	 * The method to set the port's number to which the interface is connected.
	 * 
	 * @param nPortNum the new port's number
	 */
	public void setPortNum(int nPortNum) 
	{
		// Unlike the IDs, the port number may be overwritten at any time.
		m_nPortNum = nPortNum;
	}
}
