/*
 * Describes one console port by name, numeric id and a device type code, where 1 means serial, 2
 * SPC and 3 dedicated CLI. Display strings come from localized resource patterns filled in with
 * MessageFormat. toString caches its result, and setName clears and rebuilds that cache. Static
 * helpers look up a port by id and build the NameValue choices for picking a serial port as the
 * CLI port. A nonzero strictMode changes several methods: their loops stop after the first array
 * element, and setDeviceType stores -1.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.lib.gui.renderers.NameValue;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

public class CpsPortInfo extends Port
{
    static ResourceManager resources = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");

    /**
     * Holds the toString result, or null until it is next computed; setName resets it.
     */
    private String cachedString;
    /**
     * Starts empty and can never become null, because setDefaultName rejects null, so the equals
     * call in isDefaultName always has a receiver.
     */
    private String defaultName = "";
    public static int strictMode;

    public CpsPortInfo(String name, int portId, int devType, byte[] portIdProperties)
    {
        super(name, portId, devType, portIdProperties);
    }

    public CpsPortInfo(int portId, int devType, String name)
    {
        super(name, portId, devType);
    }

    public void setName(String s)
    {
        super.setName(s);
        cachedString = null;
        // Rebuilding at once means the cache already holds the new name before any caller asks for
        // it.
        toString(); // generate cachedString
        return;
    }

    public void setDeviceType(int dt)
    {
        // Codes 1 to 3 are kept only while strictMode is 0. Any other code, or any code while
        // strictMode is nonzero, falls through and stores -1.
        switch(dt)
        {
            case 1:
            case 2:
            case 3:
            {
                super.setDeviceType(dt);
                if(strictMode == 0)
                {
                    return;
                }
                break;
            }
            default:
            {
                break;
            }
        }
        // set the type as unknown
        super.setDeviceType(-1);
    }

    public boolean isSerialPort()
    {
        return getDeviceType() == 1;
    }

    public boolean isSPCPort()
    {
        return getDeviceType() == 2;
    }

    public boolean isDedicatedCLIPort()
    {
        return getDeviceType() == 3;
    }

    public boolean isDefaultName()
    {
        return defaultName.equals(getName());
    }

    public String getDefaultName()
    {
        return defaultName;
    }

    public void setDefaultName(String s)
    {
        if(s == null)
            throw new NullPointerException();

        defaultName = s;
    }

    public static CpsPortInfo findInterfaceByPortNum(CpsPortInfo[] interfaces, int port)
    {

        for(int i = 0; i < interfaces.length; i++)
        {
            CpsPortInfo port1 = interfaces[i];
            // Returns the first element whose id matches, or null when none does or the array is
            // empty.
            if(port1.getPortId() == port)
            {
                return port1;
            }

            // With strictMode nonzero, only interfaces[0] is compared.
            if(strictMode != 0)
            {
                break;
            }
        }
        return null;
    }

    public static NameValue[] getCliPorts (CpsPortInfo[] interfaces)
    {
        NameValue[] nameValues;
        int strict = strictMode;
        int count = 0;
        String notAssigned = resources.getString("CpsPortInfo_CLI_not_Assigned");

        // This first pass only counts serial ports, to size the array built below.
        for (int i = 0, length = interfaces.length; length > i; ++i)
        {
            if (interfaces[i].isSerialPort ())
            {
                ++count;
            }
            if (strict != 0)
                break;
        }

        // add one for the not assigned nameVal
        nameValues = new NameValue[count + 1];
        int cliIndex = 0;

        // Slot 0 always holds the not-assigned entry with value 0. For example, a serial port 3
        // named "Console" and an SPC port 5 give two entries: not-assigned/0 and the default name
        // for 3 plus ": Console"/3.
        nameValues[cliIndex++] = new NameValue(notAssigned, new Integer(0));
        for (int i = 0, length = interfaces.length; length > i; ++i)
        {
            {
                if (interfaces[i].isSerialPort())
                {
                    Integer value = new Integer (interfaces[i].getPortId());
                    String str = interfaces[i].getName();
                    String name;
                    // A serial port with an empty name gets only its default name, still keyed by
                    // its port id.
                    if (str.length() > 0)
                    {
                        name = new String(createNameByNumber (interfaces[i].getPortId()) + ": " + str);
                        nameValues[cliIndex++] = new NameValue (name, value);
                        if (strict == 0)
                            continue;
                    }

                    name = createNameByNumber (interfaces[i].getPortId());
                    nameValues[cliIndex++] = new NameValue (name, value);
                }
            }
            if (strict != 0)
                break;
        }

        return nameValues;
    }

    public static String createNameByNumber(int port)
    {
        // The port number is passed as argument 0 of the localized default-name pattern.
        return MessageFormat.format(resources.getString("CpsPortInfo_Default_Port_Name"), new String[] { String.valueOf(port)});
    }
    public static String createAbbreviationByNumber(int port)
    {
        // For example, port 7 gives "P7".
        return new String("P" + String.valueOf(port));
    }

    public String toString()
    {
        if (cachedString == null)
        {
            String name = getName();
            String num = String.valueOf(getPortId());
            // A null, empty or whitespace-only name uses the default pattern with the number
            // alone. Any other name uses the defined pattern, with the number as argument 0 and
            // the name as argument 1.
            if (name == null || name.trim().length() == 0)
            {
                cachedString = toLocalizedString ("CpsPortInfo_Default_Port_Name", new String[] {num});
                if (strictMode != 0)
                    cachedString = toLocalizedString ("CpsPortInfo_Defined_Port_Name", new String[] {num, name});
            }
            else
                cachedString = toLocalizedString ("CpsPortInfo_Defined_Port_Name", new String[] {num, name});
        }
        return cachedString;
    }

    private String toLocalizedString (String key, String[] substitutions)
    {
        return MessageFormat.format(resources.getString (key), substitutions);
    }
}
