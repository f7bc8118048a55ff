package com.valtarex.avworks.services;

/**
 * Option value structure, launch properties related
 * <p/>
 * Limited by usages :
 * - Information structure
 */
///////////////////////////////////////////////////////////////////////////////////////
public class PropertyInfo extends OptionInfo
	{
	/**
	 * Assigned only in the constructor, so a property stays tied to the unit it was created for.
	 */
	private int 	m_nUnitId;						// Unit identifier
	
	//**************************************************************************************
	public PropertyInfo(
		int id,
		int unitId,
		String name,
		String value
		)
		{
        // Id, name and value go to the base option; this class adds only the unit identifier.
        super(id, name, value);
		m_nUnitId = unitId;
		}
	//**************************************************************************************
	public int getUnitId()
		{
		return(m_nUnitId);
		}

	}
///////////////////////////////////////////////////////////////////////////////////////
// EOF
