package com.valtarex.avworks.nmm.common.model;

import java.io.IOException;

/**
 * A group of appliance settings that can be loaded, edited, cleared and written back through an
 * ApplianceRequest.
 */
public interface FeatureSupport {
	/**
	 * Loads the values for this feature. If any values are changed, setValue
	 * should be called on that instance. If it was already modified when this
	 * method was called, this will reset the value to the one on the disk.
	 * 
	 * @throws IOException If a snmp problem occurs.
	 */
	public void loadValues() throws IOException, Exception;
	/**
	 * Applies the values for this feature into a request.
	 * 
	 * @param request The request where the values will be added.
	 * @return True if there are any values to change.
	 * @throws Exception
	 * @throws BadFieldValueException If request generation failed.
	 */
	public boolean applyValues(ApplianceRequest request) throws Exception;

	/**
	 * removes modifications to any values from the request.
	 */
	public void clearModifications();
	
	/**
	 * This method is a convenience method to access a constant value
	 * defined for the implementing sub class.
	 * @param name The name of the constant to access.
	 * @return The value of the requested constant.
	 */
	public Object getConstant(String name);
	
	/**
	 * This method returns a key for the given field name. 
	 * The key may be used to lookup a localized value for the given field.
	 * @param fieldName The name of the field to get a resource key for.
	 * @return The key or null if the associated key was not found.
	 */
	public String getFieldResourceKey(Object fieldName);
	
	/**
	 * Returns true if this feature has been initialized. This will be the case if the values
	 * have been loaded from an appliance.
	 * @return true if this feature has been initialized.
	 */
	public boolean getIsInitialized();	
}
