package com.valtarex.avworks.nmm.common;

/**
 * 
 * CLASS NAME:
 * MibEnumObject
 *
 * CLASS DESCRIPTION:
 * Implements the functionality that stores the various MIB enumerations.
 * 
 * RESPONSIBILITES:
 * 1. Encapsulate the 3 pieces of data used to define a MIB enumeration.
 *
 */
public class MibEnumObject
{
	/**
	 * Holds the OID name only on the first entry of a group and null on the rest, so a null here
	 * means "same object as the previous entry".
	 */
	private String m_szOidName;
	/**
	 * The integer the agent reports, which is matched against this entry to find the display text.
	 */
	private int m_nIntValue;
	private String m_szStrValue;


	//*********************************************************************************
	//
	// _____ Constructor(s) _______________________________________________________
	//
	//*********************************************************************************

	/**
	 * Constructor
	 * 
	 * @param szOidName means the MibEnumObject is the first in a series (one OID)
	 * of MibEnumObjects with the same OID - if not, it's just another enumeration.
	 * @param nIntValue What the OID resolves to.
	 * @param szStrValue What the user sees (the interpreted OID value).
	 */
	public MibEnumObject(String szOidName, int nIntValue, String szStrValue)
	{
		// Values are stored as given, with no null or range checks, so a null szStrValue stays
		// null and getStrValue returns it unchanged.
		m_szOidName = szOidName;
		m_nIntValue = nIntValue;
		m_szStrValue = szStrValue;
	}

	//*********************************************************************************
	//
	// _____ Public Methods _______________________________________________________
	//
	//*********************************************************************************

	/**
	 * Returns an internal String that means the MibEnumObject is the first in a 
	 * series (one OID) of MibEnumObjects for this OID - if not, it's just another 
	 * enumeration.
	 * 
	 * There is 1 API  for the private String - get.
	 * 
	 * @return Returns the OID name.
	 */
	public String getOidName() 
	{ return m_szOidName; }

	/**
	 * Returns an internal int of what the OID resolves to.
	 * 
	 * @return A constant int defining possible values of the OID.
	 */
	public int getIntValue()
	{  return m_nIntValue; }

	/**
	 * Returns an internal String of what the user sees (the interpreted OID value).
	 * 
	 * @return The displayed text of the OID value.
	 */
	public String getStrValue()
	{  return m_szStrValue; }

	
	
}
