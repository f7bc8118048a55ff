/*
 * Registers six yes/no fields and gates loading and applying them on the static phase value and on
 * whether the appliance reports a feature as supported. With phase zero and the feature supported,
 * both operations defer to the base class; with the feature unsupported, an error is traced and
 * the support is switched off or the apply returns false. With a nonzero phase, loading marks the
 * feature unsupported, and applying returns the appliance check without touching the request.
 */
package com.valtarex.avworks.nmm.avr.virtualmedia;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.BooleanToYesNo;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.lib.debug.Trace;

public class VirtualMediaSupport extends DefaultFeatureSupport
{
    /**
     * Static and public, so every instance shares one value and any caller can change it; only
     * zero enables the normal path.
     */
    public static int phase;

    public VirtualMediaSupport(Appliance appliance)
    {
        super(appliance);

        // Six entries are registered; the first and third pass 1,2 to the converter and the other
        // four pass 2,1.
        add(
            decodeString(""),
            decodeString(""),
            decodeString(""),
            new BooleanToYesNo(1,2,false));

        add(
            decodeString(""),
            decodeString(""),
            decodeString(""),
            new BooleanToYesNo(2,1,false));

        add(
            decodeString(""),
            decodeString(""),
            decodeString(""),
            new BooleanToYesNo(1,2,false));

        add(
            decodeString(""),
            decodeString(""),
            decodeString(""),
            new BooleanToYesNo(2,1,false));

        add(
            decodeString(""),
            decodeString(""),
            decodeString(""),
            new BooleanToYesNo(2,1,false));

        add(
            decodeString(""),
            decodeString(""),
            decodeString(""),
            new BooleanToYesNo(2,1,false));
    }

    @Override
	public void loadValues() throws ExceptionAsmpRequestFailed, Exception
	{
        if(phase == 0)
        {
            if (appliance.isFeatureSupported(decodeString("")))
            {
                super.loadValues();
            }
            else
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                supported = false;
            }
        }

        // A nonzero phase never queries the appliance here and leaves the feature marked
        // unsupported.
        if(phase != 0)
        {
            supported = false;
        }
	}

    @Override
	public boolean applyValues(ApplianceRequest request)
            throws BadFieldValueException, Exception
    {
        // The appliance is queried before the phase test, so it is asked on every call.
        boolean flag = appliance.isFeatureSupported(decodeString(""));

        if(phase == 0)
        {
            if(flag)
            {
                super.applyValues(request);
                return true;
            }
            else
            {
                Trace.logError(decodeString(""),
                        decodeString(""));
                return false;
            }
        }

        // Reached only for a nonzero phase; the request is not applied.
        return flag;
    }

    // XOR-decodes an obfuscated string literal
	private static String decodeString(String s)
    {
        char temp[] = s.toCharArray();

        for(int i = 0, len = temp.length; i < len; i++)
        {
            char c = temp[i];
            int i1;

            // The key repeats every five positions, so index 7 gives 7 % 5 = 2 and uses 116.
            switch(i % 5)
            {
                case 1 :
                    i1 = 23;
                    break;
                case 2 :
                    i1 = 116;
                    break;
                case 4 :
                    i1 = 34;
                    break;
                case 3 :
                    i1 = 68;
                    break;
                case 0 :
                default :
                    i1 = 91;
                    break;
            }
            // XOR with the same key is its own inverse, so running the result through this method
            // again restores the input.
            temp[i] = (char)(c ^ i1);
        }

        return new String(temp);
    }
}
