package com.valtarex.video;

/**  
 * This class defines the cursor type constants.
 */
public class DSCursor
{
    /**
     * Values run consecutively from 0 to 7 with no gaps; NONE is 0 and DEFAULT is 1, so zero means
     * no cursor.
     */
    public static final int DSCURSOR_NONE                 	 = 0;
	public static final int DSCURSOR_DEFAULT              	 = 1;
	public static final int DSCURSOR_SMALL_ARROW_HOLLOW   	 = 2;
	public static final int DSCURSOR_SMALL_ARROW_FILLED   	 = 3;
	public static final int DSCURSOR_BIG_ARROW_HOLLOW   	 = 4;
	public static final int DSCURSOR_SMALL_CROSS          	 = 5;
	public static final int DSCURSOR_BIG_CROSS            	 = 6;
	public static final int DSCURSOR_WAIT                  	 = 7;
	
	/**  
     * Disable instantiation.  This class only contains static data and 
	 * should not be instantiated.
     */
    private DSCursor()
    {
        // Do nothing
    }

}
