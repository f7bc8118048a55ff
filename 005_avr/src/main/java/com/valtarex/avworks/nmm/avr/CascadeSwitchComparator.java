/*
 * Sorts combo entries that pair a product name with an Integer product ID. It orders them by the
 * user count AvrDatabaseHelper reports for each ID, lowest first, and then by port count. Any pair
 * that is not two NameValue objects holding Integer values compares as equal. So does any pair
 * whose lookup throws.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.lib.gui.renderers.NameValue;

import java.util.Comparator;

class CascadeSwitchComparator implements Comparator
{
    private final JDialogCascadeSwitch dialog;

    CascadeSwitchComparator(JDialogCascadeSwitch jDialogCascadeSwitch)
    {
        this.dialog = jDialogCascadeSwitch;
    }

    public int compare(Object object0, Object object1) 
    {
        try
        {
            // Both type checks return 0 rather than throwing, so mixed entries stay where the sort
            // leaves them.
            if(object0 instanceof NameValue == false)
            {
                return 0;
            }
            
            if(object1 instanceof NameValue == false)
            {
                return 0;
            }
    
            NameValue nameValue0 = (NameValue)object0;
            NameValue nameValue1 = (NameValue)object1;
    
            if(nameValue0.getValue() instanceof Integer == false)
            {
                return 0;
            }
    
            if(nameValue1.getValue() instanceof Integer == false)
            {
                return 0;
            }
    
            Integer integer0 = (Integer)nameValue0.getValue();
            Integer integer1 = (Integer)nameValue1.getValue();
    
            int count0 = 0;
            int count1 = 0;
    
            count0 = AvrDatabaseHelper.getSwitchUserCount(integer0.intValue());
            count1 = AvrDatabaseHelper.getSwitchUserCount(integer1.intValue());
    
            // For example, user counts of 4 and 8 return -1 before the port counts are read.
            if(count0 < count1)
            {
                return -1;    
            }
    
            if(count0 > count1)
            {
                return 1;    
            }
    
            // Port counts are only fetched when both user counts are equal.
            count0 = AvrDatabaseHelper.getSwitchPortCount(integer0.intValue());
            count1 = AvrDatabaseHelper.getSwitchPortCount(integer1.intValue());
    
            if(count0 < count1)
            {
                return -1;    
            }
    
            if(count0 > count1)
            {
                return 1;    
            }
        }
        catch(Exception e)
        {
            // fall through.
        }

        return 0;
    }

    /**
     * Two comparators are only equal when they are the same instance.
     */
    public boolean equals(Object obj) 
    {
        return(obj == this);
    }   
}
