package com.valtarex.avworks.nmm.avr.model;

/**
 * Converts between boolean values and the integer values which represent
 * "yes" and "no".
 */ 
class BooleanToYesNo implements ValueConverter {
    /**
     * The value which represents "yes".
     */
    int m_yesValue;

    /**
     * The value which represents "no".
     */
    int m_noValue;

    /**
     * Constructor.
     *
     * @param yesValue int value representing "yes".
     * @param noValue int value representing "no".
     */
    BooleanToYesNo(int yesValue, int noValue) {
        m_yesValue = yesValue;
        m_noValue = noValue;
    }

    /**
     * Converts an oldValue into a newValue
     *
     * @param oldValue
     *        Boolean, or String "true"/"yes"/"false"/"no", to be converted
     *
     * @return
     *         Integer holding the "yes" or "no" value
     *
     * @exception Exception when input is invalid
     */
    public Object convertForSend(Object oldValue) throws Exception {
        int value1 = 0;

        // check for 'yes' or 'no'...
        if (oldValue instanceof Boolean) {
            value1 = ((Boolean)oldValue).booleanValue() ? m_yesValue : m_noValue;
        } else if (oldValue instanceof String) {
            // Surrounding whitespace is ignored and matching is case-insensitive, so " YES " maps
            // to the yes value; an empty or other string throws.
            String s = oldValue.toString().trim();
            if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) {
                value1 = m_yesValue;
            } else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) {
                value1 = m_noValue;
            } else {
                throw new Exception("Cannot convert to boolean from (" + oldValue + ").");
            }
        } else {
            // invalid type
            throw new Exception("Cannot convert to boolean from (" + oldValue + ").");
        }
            
        return new Integer(value1);
    }
    
    /**
     * Converts an newValue into a oldValue
     *
     * @param newValue
     *        Integer holding the "yes" or "no" value
     *
     * @return
     *         Boolean representing a 'yes' or 'no'
     *
     * @exception Exception when the value is not an Integer matching "yes" or "no"
     */
    public Object convertForReceive(Object newValue) throws Exception {

        Boolean oldValue1;
        
        // A null or non-Integer value, such as a Long or String, is rejected rather than coerced.
        if (!(newValue instanceof Integer)) {
            throw new Exception("Invalid value received.");
        }
                
        // The yes value is tested first, so if yes and no are configured to the same number,
        // receiving it always yields true.
        if (((Integer)newValue).intValue() == m_yesValue) {
            oldValue1 = new Boolean(true);
        } else if (((Integer)newValue).intValue() == m_noValue) {
            oldValue1 = new Boolean(false);
        } else {
            // Any integer other than the two configured values throws, so a round trip through
            // send and receive returns the same boolean.
            throw new Exception("Invalid value received.");
        }
        
        return(oldValue1);
    }
}
