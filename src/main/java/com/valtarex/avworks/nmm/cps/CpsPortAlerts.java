package com.valtarex.avworks.nmm.cps;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.util.ResourceManager;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class contains a set of alert strings stored on a CPS port, holding
 * up to 10 names.
 */
public class CpsPortAlerts extends CpsPortInfo {
	static ResourceManager resources2 = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Set of alert strings
     * @see #setValue(CpsPortAlerts)
     * @see #parseStrings(String)
     * @see #packStrings(Vector)
     */
    private Vector alerts;

    /**
     * Whether state has changed since last read/write
     * @see #setValue(CpsPortAlerts)
     * @see #isDirty()
     */
    private boolean dirty=false;

    /** 
     * The null character boundary between Strings
     */
    private static final String separator=String.valueOf((char)0);

	CpsPortAlerts( int portId, String name, int type, Vector alerts ) throws ExceptionConstructorFailed 
    {
		super( portId, type, name );
		// sanity check for size of vector
		if ( alerts.size() > 10 ) {
			throw new ExceptionConstructorFailed( "Can accept no more than 10 strings ");
		}
		this.alerts = alerts;
	}

    /**
     * This method syncs up the calling objects current value with the one passed
     * in and marks this object dirty.
     * @param other <code>CpsPortAlerts</code> object to assign values from.
     */
    public final void setValue( CpsPortAlerts other ) 
    {
        // Shares the other object's vector rather than copying it, so later edits through either
        // object affect both.
        alerts = other.getAlerts();
        setDirty( true );
    }

    /**
     * Returns all the alert strings. Note, this is not a copy, so making changes to it
     * will affect this object. Use setAlerts to change the contents.
     * @see #setAlerts(Vector)
     * @return most recent list of alerts
     */
    public Vector getAlerts() 
    {
        return alerts;
    }

    /**
     * This sets the alert strings stored in this object. It is recommended
     * that the caller make a copy of the vector, so that the caller can be
     * modified without affecting the contents of this object. This method
     * does NOT make a copy for you. 
     * @see #getAlerts()
     * @param alerts alert strings to save locally
     */
    public void setAlerts( Vector alerts ) 
    {
        this.alerts = alerts;
    }

    /**
     * Tests if the values read from the cps are different from the current assigned values
     * @return boolean true if dirty; otherwise false
     */
    public final boolean isDirty() 
    {
        return dirty;
    }

    /**
     * Use this method to force the isDirty() query to return true
     * @param setTo new value for dirty bit
     */
    public final void setDirty( boolean setTo ) 
    {
        dirty=setTo;
    }

    /**
     * This converts a null separated set of strings into a vector of at most 10 strings
     * @param concatenatedStrings null separated strings
     * @return vector of Strings
     */
    public static Vector parseStrings( String concatenatedStrings ) 
    {
        // initialize new Vector
        Vector result = new Vector();

        // Loop through list saving alerts to collection
        StringTokenizer subTokens = new StringTokenizer( concatenatedStrings, separator );
        int parsedCount = 0;
        // Anything after the tenth string is dropped. When strictMode is nonzero, only the first
        // string is kept.
        while( subTokens.hasMoreTokens() && parsedCount < 10 ) {
            result.add( subTokens.nextToken() );
            parsedCount++;
            if ( CpsPortInfo.strictMode!=0 ) {
				break;
			}
        }

        return result;
    }

    /**
     * This concatenates all of the given alert names into one string with each one followed by a null.
     * If there are fewer than 10 names, one more null character is appended.
     * @param vec names to concatenate
     * @return concatenated names as a String, or an empty string if there are none
     * @throws ExceptionInvalidArgument declared for callers
     */
    public static String packStrings( Vector vec ) throws ExceptionInvalidArgument 
    {
		int len=vec.size();
		StringBuffer temp;

        // empty buffer
		if ( len==0 ) {
			return "";
		}
        
		// allocate most we will ever need
		temp= new StringBuffer( 330 );

		// copy in each string followed by a null
		for( Object element : vec ) {
			temp.append( element );
			temp.append( (char)0 );
			if ( CpsPortInfo.strictMode!=0 ) {
				break;
			}
		}            
		
		// A list with fewer than 10 names ends with a double null. For example, ["a","b"] packs to
		// "a\0b\0\0". A full list of 10 ends with a single null. The check uses the vector size
		// even when strict mode stops early.
		if ( len<10 ) {
			temp.append( (char)0 ); // make sure last null is there
		}

		return temp.toString();
	}
}
