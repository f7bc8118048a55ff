package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * This class describes an appliance to the AVWorks Service.
 *
 */
public class ApplianceInfo extends UnitInfo implements CommonDatabasePropertyKeys
{
	/** The equipment specific icon */
	public static final String DEFAULT_ICON = "/com/valtarex/avworks/explorer/defaultappliance16.gif";

	/** The snmp access Community string for Read/Only SNMP services */
	private String m_szSnmpReadCommunity;

	/** The snmp access Community string for Read/Write SNMP services */
	private String m_szSnmpWriteCommunity;

	/** ID of the NMM that manages this appliance */
	private int m_nNmmID;

	/** The vendor specific product ID */
	private int m_nProductID;
	
	/** Set if this appliance can be utilized by the Access Manager */
	private boolean m_bAmpSupported;


	/**
	 * Constructs a new <b>ApplianceInfo</b> object with an empty description.
	 * @param nID --  The unique ID of the appliance.
	 * @param szName -- The common name of the appliance
	 * @param szNetworkAddress -- The address used to communicate with the
	 * appliance, typically IP Address or URL.
	 * @param nProductID - The vendor specific product ID
	 * @param szEquipmentModel - The vendor model name of the equipment
	 * @param szVersion - Firmware version of the unit
	 * @param szReadCommunity - The SNMP v1 ReadOnly Community String
	 * @param szWriteCommunity - The SNMP v1 ReadWrite Community String
	 * @param nNmmID - The ID of the NMM used to manage this appliance
	 * @param bAmpSupported - Set if this unit can be utilized by the Access Management
	 * Protocol
	 */
	public ApplianceInfo( int nID, String szName, String szNetworkAddress,
		int nProductID, String szEquipmentModel,
		String szVersion, String szReadCommunity,
		String szWriteCommunity, int nNmmID, boolean bAmpSupported )
	{
		// Delegates with an empty description rather than null, so the description passed to
		// UnitInfo is never null on this path.
		this( nID, szName, szNetworkAddress, nProductID, szEquipmentModel,
			szVersion, szReadCommunity, szWriteCommunity, nNmmID, bAmpSupported,
			"" );
	}


	/**
	 * Constructs a new <b>ApplianceInfo</b> object.
	 * @param nID --  The unique ID of the appliance.
	 * @param szName -- The common name of the appliance
	 * @param szNetworkAddress -- The address used to communicate with the
	 * appliance, typically IP Address or URL.
	 * @param nProductID - The vendor specific product ID
	 * @param szEquipmentModel - The vendor model name of the equipment
	 * @param szVersion - Firmware version of the unit
	 * @param szReadCommunity - The SNMP v1 ReadOnly Community String
	 * @param szWriteCommunity - The SNMP v1 ReadWrite Community String
	 * @param nNmmID - The ID of the NMM used to manage this appliance
	 * @param bAmpSupported - Set if this unit can be utilized by the Access Management
	 * Protocol
	 * @param szDescription -- A user defined string that may be used to
	 * distinguish this appliance or provide other information about the unit.
	 */
	public ApplianceInfo( int nID, String szName, String szNetworkAddress,
		int nProductID, String szEquipmentModel,
		String szVersion, String szReadCommunity,
		String szWriteCommunity, int nNmmID, boolean bAmpSupported,
		String szDescription )
	{
		// The product ID, communities, NMM ID and AMP flag are kept here and not passed to
		// UnitInfo.
		super( nID, szName, szNetworkAddress, szEquipmentModel, szVersion,
			szDescription );

		m_nProductID = nProductID;

		m_szSnmpReadCommunity = szReadCommunity;
		m_szSnmpWriteCommunity = szWriteCommunity;

		m_nNmmID = nNmmID;

		m_bAmpSupported = bAmpSupported;
	}


	/**
	 * Constructs a new <b>ApplianceInfo</b> object based on information in
	 * another instance.
	 * @param applianceInfo -- The instance to use for reference.
	 */
	public ApplianceInfo( ApplianceInfo applianceInfo )
	{
		// DEFAULT_ICON is handed to the superclass copy, so the copy gets the appliance icon
		// whatever icon the source instance carried.
		super( applianceInfo, DEFAULT_ICON );

		// Fields are read through the source's getters, so a subclass that overrides them decides
		// what the copy receives.
		m_nNmmID = applianceInfo.getNmmID();
		m_nProductID = applianceInfo.getProductID();
		m_bAmpSupported = applianceInfo.isAmpSupported();

		// The community strings are copied by reference, and null stays null.
		m_szSnmpReadCommunity = applianceInfo.getReadCommunity();
		m_szSnmpWriteCommunity = applianceInfo.getWriteCommunity();
	}


	/**
	 * This is a convenience function to get a boolean value without needing
	 * to use instanceof and a typecast in the calling code.
	 * @return true -- This object is an instance of the ApplianceInfo class.
	 */
	public boolean isAppliance()
	{
		// Always true for this class and its subclasses, so callers can branch without instanceof.
		return( true );
	}


	/**
	 * Returns the type specific icon associated with this object
	 * @return the icon path
	 */
	protected String getDefaultIcon()
	{
		return( DEFAULT_ICON );
	}


	/**
	 * Reads the browser URL stored in the appliance properties.
	 * @return The URL address/IP address used to communicate with the unit via
	 * html, or an empty string if it could not be read
	 */
	public String getBrowserURL()
	{
		try {
			// A missing BROWSER_URL record yields "", and a failed lookup is logged and also
			// yields "", so callers cannot tell the two cases apart.
			return( AppliancePropertiesDb.getStringValue( getID(),
				"BROWSER_URL", "" ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getBrowserURL", nrf.getMessage() +
				": returning ''" );
			
			return( "" );
		}
	}


	/**
	 * Sets the browser URL and stores it in the appliance properties.
	 * @param szURL The URL address/IP address used to communicate with the
	 * unit via html
	 * @throws ExceptionRequestFailed - Thrown if the set is not successful.
	 */
	public void setBrowserURL( String szURL )
		throws ExceptionRequestFailed
	{
		// The superclass is updated first; if the database write below then throws, the in-memory
		// value and the stored property disagree.
		super.setBrowserURL( szURL );
		AppliancePropertiesDb.setValue( getID(), "BROWSER_URL", szURL );
	}


	/**
	 * Sets a new equipment model value
	 * @param szModel -- The value to use
	 */
	public void setType( String szModel )
	{
		doSetType( szModel );
	}


	/** Return the product ID of this appliance. */
	public int getProductID()
	{
		return m_nProductID;
	}


	/** Sets the product ID of this appliance */
	public void setProductID( int nProductID )
	{
		m_nProductID = nProductID;
	}


	/** Return the read-only community string of the appliance. */
	public String getReadCommunity()
	{
		return m_szSnmpReadCommunity;
	}


	/**
	 * Sets the read-only community string for this appliance.
	 * @param szReadCommunity
	 */
	public void setReadCommunity( String szReadCommunity )
	{
		m_szSnmpReadCommunity = szReadCommunity;
	}


	/** Return the read-write community string of the appliance. */
	public String getWriteCommunity()
	{
		return m_szSnmpWriteCommunity;
	}


	/**
	 * Sets the read-write community string for this appliance.
	 * @param szWriteCommunity
	 */
	public void setWriteCommunity( String szWriteCommunity )
	{
		m_szSnmpWriteCommunity = szWriteCommunity;
	}


	/**
	 * Return the ID of the NMM applicable to this appliance.
	 */
	public int getNmmID()
	{
		return m_nNmmID;
	}


	/**
	 * Returns true if the appliance is capable of participating in the Access
	 * Management Protocol.
	 */
	public boolean isAmpSupported()
	{
		return( m_bAmpSupported );
	}


	/**
	 * @return the port # used for a telnet client to connect to the
	 * appliance, or 0 if none is stored or it could not be read.
	 */
	public int getTelnetPort()
	{
		try {
			// Default 0 means "no port stored". Parse errors and database failures are logged and
			// also map to 0.
			return( AppliancePropertiesDb.getIntegerValue( getID(),
				"TELNET_PORT", 0 ) );
		}
		
		catch( NumberFormatException nfe ) {
			Trace.logInfo( "ApplianceInfo.getTelnetPort", "found bogus port# " +
				nfe.getMessage() + ": returning 0" );
			
			return( 0 );
		}

		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getTelnetPort", nrf.getMessage() +
				": returning 0" );
			
			return( 0 );
		}
	}


	/**
	 * @param nPort the port number to set; 0 removes the stored value
	 * @throws ExceptionRequestFailed 
	 */
	public void setTelnetPort( int nPort )
		throws ExceptionRequestFailed
	{
		// 0 removes the record rather than storing "0", matching the getter's default. removeValue
		// throws when no record exists, so clearing a port that was never set fails.
		if( nPort == 0 )
			AppliancePropertiesDb.removeValue( getID(), "TELNET_PORT" );
		else
			AppliancePropertiesDb.setValue( getID(), "TELNET_PORT", nPort );
	}


	/**
	 * @return the useDefaultTelnet property
	 */
	public boolean getUseDefaultTelnet()
	{
		try {
			// A missing record and a failed request both give true here.
			return( AppliancePropertiesDb.getBooleanValue( getID(),
				"TELNET_USE_DEFAULT", true ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getUseDefaultTelnet", "DB Request " +
				"failed: returning true by default" );
		}

		// Reached only after the request-failure catch, giving the same fallback as the
		// missing-record default.
		return( true );
	}


	/**
	 * @param bUseDefaultTelnet the flag to set
	 * @throws ExceptionRequestFailed 
	 */
	public void setUseDefaultTelnet( boolean bUseDefaultTelnet )
		throws ExceptionRequestFailed
	{
		AppliancePropertiesDb.setValue( getID(), "TELNET_USE_DEFAULT",
			bUseDefaultTelnet );
	}


	/**
	 * @return the useBuiltinTelnet property
	 */
	public boolean getUseBuiltinTelnet()
	{
		try {
			// A missing record and a failed request both give true.
			return( AppliancePropertiesDb.getBooleanValue( getID(),
				"TELNET_USE_BUILTIN", true ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getUseBuiltintTelnet", "DB Request " +
				"failed: returning true by default" );
			
			return( true );
		}
	}


	/**
	 * @param bUseBuiltinTelnet the flag to set
	 * @throws ExceptionRequestFailed 
	 */
	public void setUseBuiltinTelnet( boolean bUseBuiltinTelnet )
		throws ExceptionRequestFailed
	{
		AppliancePropertiesDb.setValue( getID(), "TELNET_USE_BUILTIN",
			bUseBuiltinTelnet );
	}


	/**
	 * @return the show login window property
	 */
	public boolean getTelnetLoginWindow()
	{
		try {
			// A missing record and a failed request both give false.
			return( AppliancePropertiesDb.getBooleanValue( getID(),
				"TELNET_SHOW_LOGIN_WINDOW", false ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getUseBuiltintTelnet", "DB Request " +
				"failed: returning false by default" );
			
			return( false );
		}
	}


	/**
	 * @param bValue the flag to set
	 * @throws ExceptionRequestFailed 
	 */
	public void setTelnetLoginWindow( boolean bValue )
		throws ExceptionRequestFailed
	{
		AppliancePropertiesDb.setValue( getID(), "TELNET_SHOW_LOGIN_WINDOW",
			bValue );
	}


	/**
	 * @return the telnet application to use to connect to the appliance
	 */
	public String getTelnetApplicationPath()
	{
		try {
			// A missing record and a failed request both give null, so callers must handle null.
			return( AppliancePropertiesDb.getStringValue( getID(),
				"TELNET_APPLICATION", null ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getTelnetApplicationPath", "DB " +
				"Request failed: returning null by default" );
			
			return( null );
		}
	}


	/**
	 * @param szTelnetApplicationPath the path to set
	 * @throws ExceptionRequestFailed 
	 */
	public void setTelnetApplicationPath( String szTelnetApplicationPath )
		throws ExceptionRequestFailed
	{
		AppliancePropertiesDb.setValue( getID(), "TELNET_APPLICATION",
			szTelnetApplicationPath );
	}


	/**
	 * @return the telnet application command line switches to pass to the
	 * application that launches Telnet sessions to the appliance
	 */
	public String getTelnetCommandLineArgs()
	{
		try {
			// A missing record and a failed request both give null.
			return( AppliancePropertiesDb.getStringValue( getID(),
				"TELNET_APPLICATION_ARGS", null ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getTelnetCommandLineArgs", "DB " +
				"Request failed: returning null by default" );
			
			return( null );
		}
	}


	/**
	 * @param szTelnetCommandLineArgs the arguments to set
	 * @throws ExceptionRequestFailed 
	 */
	public void setTelnetCommandLineArgs( String szTelnetCommandLineArgs )
		throws ExceptionRequestFailed
	{
		AppliancePropertiesDb.setValue( getID(), "TELNET_APPLICATION_ARGS",
			szTelnetCommandLineArgs );
	}


	/**
	 * @return the telnetLaunchCommandWindow property
	 */
	public boolean getTelnetLaunchCommandWindow()
	{
		try {
			// A missing record and a failed request both give false.
			return( AppliancePropertiesDb.getBooleanValue( getID(),
				"TELNET_LAUNCH_IN_WINDOW", false ) );
		}
		
		catch( ExceptionRequestFailed nrf ) {
			Trace.logInfo( "ApplianceInfo.getTelnetLaunchCommandWindow", "DB " +
				"Request failed: returning false by default" );
			
			return( false );
		}
	}


	/**
	 * @param bLaunchInWindow the value to set
	 * @throws ExceptionRequestFailed 
	 */
	public void setTelnetLaunchCommandWindow( boolean bLaunchInWindow )
		throws ExceptionRequestFailed
	{
		AppliancePropertiesDb.setValue( getID(), "TELNET_LAUNCH_IN_WINDOW",
			bLaunchInWindow );
	}


	/**
	 * Asks the NMM of this appliance whether the given property is supported.
	 *
	 * @param szPropertyName
	 *
	 * @return true if this property can have any value assigned to it, false
	 * if not or if the NMM could not be queried
	 */
	public boolean isPropertySupported( String szPropertyName )
	{
		try {
			// "Appliance" is the unit type passed to the NMM with this appliance's ID. An unknown
			// m_nNmmID surfaces as ExceptionNoValue.
			return( NmmDb.getNmm( m_nNmmID ).isPropertySupported( getID(),
				"Appliance", szPropertyName ) );
		}

		catch( ExceptionNoValue env ) {
			Trace.logError( "JPanelPropertiesNetworkTab",
				"Unable to load NMM with id " + m_nNmmID, env );
		}

		catch( ExceptionNotSupported ens ) {
			Trace.logError( "JPanelPropertiesNetworkTab", ens.getMessage(),
				ens );
		}

		catch( ExceptionRequestFailed nrf ) {
			Trace.logError( "JPanelPropertiesNetworkTab", nrf.getMessage(),
				nrf );
		}

		// Every failure is logged and reported as "not supported", so callers see false instead of
		// an error.
		return( false );
	}

}
