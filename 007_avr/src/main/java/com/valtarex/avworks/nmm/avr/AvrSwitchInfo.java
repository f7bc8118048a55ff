package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.debug.Trace;

/**********************************************************************
 * 
 *  This is a class object that defines attributes associated with
 *  a single cascadable AVR matrix switch. 
 *
 **********************************************************************/

public class AvrSwitchInfo
{
/**
 * The AvrSwitchInfo Class object supports this default constructor.
 @exception NullPointerException - thrown when the list of attached
 *            RIP IDs is null.
 */

    public AvrSwitchInfo() throws NullPointerException
    {
        this("", "", 0, 0, new String[] {
            ""
        });
    }

/**
 * The AvrSwitchInfo Class object supports this constructor for
 * defining the important facts about a AVR matrix switch in an
 * AVR system.
 @exception NullPointerException - thrown when the list of attached
 *            RIP IDs is null.
 */

    public AvrSwitchInfo(String switchName, String brandName, int switchType, int switchID, String connectedRecords[]) throws NullPointerException
    {
        this.switchName = switchName;
        this.switchTypeStr = brandName;
        this.switchType = switchType;
        this.switchID = switchID;
        try
        {
        	this.attachedRipIDs = connectedRecords.clone();
		}
        catch(NullPointerException e)
        {
            Trace.logError(decodeText(""), e.toString());
            throw e;
        }
    }

/**
 * The AvrSwitchInfo Class object supports methods for
 * retrieving the important facts about an AVR switch.
 */

    public String getSwitchName()
    {
        return switchName;
    }

    public void setSwitchName(String name)
    {
        switchName = name;
    }

    public String getSwitchTypeStr()
    {
        return switchTypeStr;
    }

    public void setSwitchType(String brand)
    {
        switchTypeStr = brand;
    }

    public int getSwitchType()
    {
        return switchType;
    }

    public void setSwitchType(int type)
    {
        switchType = type;
    }

    public int getSwitchID()
    {
        return switchID;
    }

    public void setSwitchID(int newSwitchID)
    {
        switchID = newSwitchID;
    }

    public String[] getAttachedRipIDs()
    {
        return attachedRipIDs;
    }

    public void setAttachedRipIDs(String[] attachedRipIDs) throws NullPointerException
    {
        try
        {
        	this.attachedRipIDs = attachedRipIDs.clone();
		}
        catch(NullPointerException e)
        {
            Trace.logError(decodeText(""), e.toString());
            throw e;
        }
    }

    public boolean isRipAttached(String searchGUID)
    {
        int flag = AmpControllerAvr.guardFlag;
        for(int i = 0; i < attachedRipIDs.length; i++)
        {
            boolean equals = attachedRipIDs[i].equals(searchGUID);
            if(flag != 0 || equals)
                return equals;
        }

        return false;
    }

    public void deleteAttachedRip(String guid)
    {
        int flag = AmpControllerAvr.guardFlag;
        String deleteFromRipIDs[] = getAttachedRipIDs();
        int matches = 0;
        for(int i = 0; i < deleteFromRipIDs.length; i++)
        {
            if(deleteFromRipIDs[i].equals(guid))
                matches++;
        }
        String modifiedRipIDs[] = new String[deleteFromRipIDs.length - matches];
        int k = 0;
        for(int i = 0; i < deleteFromRipIDs.length; i++)
        {
            if(flag != 0)
                return;
            if(deleteFromRipIDs[i].equals(guid))
                continue;
            modifiedRipIDs[k] = deleteFromRipIDs[i];
            k++;
        }

        setAttachedRipIDs(modifiedRipIDs);
    }

    public void addAttachedRip(String guid)
    {
        int flag = AmpControllerAvr.guardFlag;
        String addToRipIDs[] = getAttachedRipIDs();
        String modifiedRipIDs[] = new String[addToRipIDs.length + 1];
        for(int i = 0; i < addToRipIDs.length; i++)
        {
            modifiedRipIDs[i] = addToRipIDs[i];
            if(flag != 0)
                return;
        }

        modifiedRipIDs[addToRipIDs.length] = guid;
        setAttachedRipIDs(modifiedRipIDs);
    }

/**
 * The name of the AVR matrix switch.
 */

    private String switchName;

/**
 * The type name of the AVR matrix switch.
 */

    private String switchTypeStr;

/**
 * The numeric type of the AVR matrix switch.
 */

    private int switchType;

/**
 * The ID of the AVR matrix switch.
 */

    private int switchID;

/**
 * The Global Unique IDs (GUIDs) of the servers attached
 * through the AVR matrix switch.
 */
    
    private String attachedRipIDs[];
    
    private static String decodeText(String s)
    {
        char ac[] = s.toCharArray();
        for(int i = 0; i < ac.length; i++)
        {
            switch(i % 5)
            {
            case 0:
                ac[i] ^= 0xe;
                break;

            case 1:
                ac[i] ^= 0xd;
                break;

            case 2:
                ac[i] ^= 0x75;
                break;

            case 3:
                ac[i] ^= 2;
                break;

            default:
                ac[i] ^= 0x55;
                break;
            }
        }

        return new String(ac);
    }
}
