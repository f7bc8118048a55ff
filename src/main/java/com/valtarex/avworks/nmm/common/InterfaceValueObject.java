package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.util.InterfaceStringComparable;

/**
 * A value wrapper that can be compared and read as several types; each typed getter may throw when
 * the value cannot be converted.
 */
public interface InterfaceValueObject extends Comparable, InterfaceStringComparable
{
	/**
	 * Get the value of the value object
	 * 
	 * @return Object The value of the value object
	 */
	public Object getValue();
	
	/**
	 * Set the value of the value object
	 * 
	 * @param value the new value
	 */
	public void setValue(Object value);

	/**
	 * Get the value of the value object as an Integer object
	 * 
	 * @return Integer The value of the value object as an Integer object
	 * @throws Exception if an exception occurs
	 */
	public Integer getInteger() throws Exception;

	/**
	 * Get the value of the value object as a Long object
	 * 
	 * @return Long The value of the value object as a Long object
	 * @throws Exception if an exception occurs
	 */
	public Long getLong() throws Exception;

	/**
	 * Get the value of the value object as a String object
	 * 
	 * @return String The value of the value object as a String object
	 * @throws Exception if an exception occurs
	 */
	public String getString() throws Exception;

	/**
	 * Get the value of the value object as a byte[] object
	 * 
	 * @return byte[]
	 * @throws Exception if an exception occurs
	 */
	public byte []getByteArray() throws Exception;
}
