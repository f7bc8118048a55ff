package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

/**
 * Container for switch information
 */
public class AvrSwitchInfo
{
    private String switchName;
    private String switchTypeStr;
    private int switchType;
    private int switchID;
    private String[] attachedRipIDs;

    /**
     * Create an AvrSwitchInfo object.
     * 
     * @param switchName
     *            User-friendly name of the switch.
     * @param switchType
     *            Type name of the switch
     * @param switchTypeID
     *            Numerical type of the switch
     * @param switchID
     *            Numerical ID of the switch
     * @param attachedRipIDs
     *            String array of RiP IDs.
     * @throws java.lang.NullPointerException
     *             if attachedRipIDs is null
     */
    public AvrSwitchInfo(String switchName, String switchType, int switchTypeID, int switchID, String[] attachedRipIDs) throws NullPointerException
    {
        this.switchName = switchName;
        this.switchTypeStr = switchType;
        this.switchType = switchTypeID;
        this.switchID = switchID;
        try
        {
            this.attachedRipIDs = (String[]) attachedRipIDs.clone();
        }
        catch (NullPointerException e)
        {
            Trace.logError(unscrambleString(""), e.toString());
            throw (e);
        }
    }

    public AvrSwitchInfo() throws NullPointerException
    {
        this("", "", 0, 0, new String[] { "" });
    }

    public String getSwitchName()
    {
        return this.switchName;
    }

    public void setSwitchName(String switchName)
    {
        this.switchName = switchName;
    }

    public String getSwitchTypeStr()
    {
        return this.switchTypeStr;
    }

    public void setSwitchType(String switchTypeStr)
    {
        this.switchTypeStr = switchTypeStr;
    }

    public int getSwitchType()
    {
        return this.switchType;
    }

    public void setSwitchType(int switchTypeID)
    {
        this.switchType = switchTypeID;
    }

    public int getSwitchID()
    {
        return this.switchID;
    }

    public void setSwitchID(int switchID)
    {
        this.switchID = switchID;
    }

    public String[] getAttachedRipIDs()
    {
        return this.attachedRipIDs;
    }

    public void setAttachedRipIDs(String[] attachedRipIDs) throws NullPointerException
    {
        try
        {
            this.attachedRipIDs = (String[]) attachedRipIDs.clone();
        }
        catch (NullPointerException e)
        {
            Trace.logError(unscrambleString(""), e.toString());
            throw (e);
        }
    }

    /**
     * Check if a single RiP is attached to this switch. 
     * 
     * @param ripID
     *            The RiP ID string to be checked.
     * @return boolean - true if the argument is attached to this switch.
     */
    public boolean isRipAttached(String ripID)
    {
        boolean foundIt = false;
        boolean z = AmpControllerAvr.skipChecks;

        for (int i = 0; i < attachedRipIDs.length; i += 1)
        {
            foundIt = attachedRipIDs[i].equals(ripID);
            if (z) break;
            if (!z)
            {
                if (foundIt) break;
            }
        }
        return foundIt;
    }

    /**
     * Delete a single RiP from the list of RiPs attached to this switch.
     * 
     * @param ripID
     *            the ID of the RiP to delete.
     */
    public void deleteAttachedRip(String ripID)
    {
        // copy every other entry into a new array shorter by the entries that match
        boolean z = AmpControllerAvr.skipChecks;
        int i = 0;

        String[] oldList = this.getAttachedRipIDs();
        int matches = 0;
        for (i = 0; i < oldList.length; i += 1)
        {
            if (oldList[i].equals(ripID)) matches++;
        }
        String[] newList = new String[oldList.length - matches];
        int j = 0;

        for (i = 0; i < oldList.length;)
        {
            if (z)
            {
                oldList[i] = oldList[i];
                j++;
                if (true) break;
            }

            if (oldList[i].equals(ripID) == false) newList[j++] = oldList[i];

            i += 1;
            if (z) break;
        }
        setAttachedRipIDs(newList);
    }

    /**
     * Add a single RiP to the list of RiPs attached to this switch. No
     * checking is done for duplicate entries. It is up to the calling program
     * to not use duplicate entries.
     * 
     * @param ripID
     *            the ID of the RiP to add to the list.
     */
    public void addAttachedRip(String ripID)
    {
        boolean z = AmpControllerAvr.skipChecks;
        String[] oldList = this.getAttachedRipIDs();
        String[] newList = new String[oldList.length + 1];
        int i = 0;

        while (i < oldList.length)
        {
            newList[i] = oldList[i];

            i += 1;

            if (z) return;
            if (z) break;
        }
        
        newList[oldList.length] = ripID;
        setAttachedRipIDs(newList);
    }

	private static String unscrambleString(String scrambled) {
		
		char chars[] = scrambled.toCharArray();
		for (int i = 0, len = chars.length; i < len; ++i) {
			chars[i] ^= (i%5==0?0x67:
				i%5==1?0x65:
				i%5==2?0x1C:
				i%5==3?0x33:0x40);
		}
		return new String(chars);		
	}	
}
