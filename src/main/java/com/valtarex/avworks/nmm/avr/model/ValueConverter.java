package com.valtarex.avworks.nmm.avr.model;

/**
 * This interface may be implemented by classes that transform values.
 */ 
interface ValueConverter {
    
    /**
     * Converts an oldValue into a newValue
     *
     * @param oldValue
     *        Object representing the value to be converted
     *
     * @return
     *         Object representing the converted value
     *
     * @exception Exception when input is invalid
     */
    Object convertForSend(Object oldValue) throws Exception;
    
    /**
     * Converts an newValue into a oldValue
     *
     * @param newValue
     *        Object representing the value to be converted to an oldValue
     *
     * @return
     *         Object representing the oldValue
     *
     * @exception Exception when input is invalid
     */
    Object convertForReceive(Object newValue) throws Exception;
}
