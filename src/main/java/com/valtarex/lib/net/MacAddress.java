package com.valtarex.lib.net;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.util.StringTokenizer;

/**
 * Holds a 6-byte MAC address. Every constructor validates the length, so the field always has
 * exactly 6 elements.
 */
public class MacAddress
{
    /**
     *  MAC address.
     */
    private byte[] m_abyMacAddress = new byte[6];


    /**
     * Constructs an instance of the <code>MacAddress</code> class.
     *
     * @param   strMacAddress   MAC address.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public MacAddress(String strMacAddress) throws ExceptionInvalidArgument
    {
        m_abyMacAddress = getBytes(strMacAddress);
    }

    /**
     * Constructs an instance of the <code>MacAddress</code> class.
     *
     * @param   abyMacAddress   MAC address.
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public MacAddress(byte[] abyMacAddress) throws ExceptionInvalidArgument
    {
        if (!isValid(abyMacAddress))
        {
            throw new ExceptionInvalidArgument();
        }
        // The caller's array is stored without copying, so later changes the caller makes to it
        // show through getBytes and getString.
        m_abyMacAddress = abyMacAddress;
    }


    /**
     * Gets the string representation of the MAC address.
     *
     * @return  The string representation of the MAC address.
     */
    public String getString()
    {
        try
        {
            return MacAddress.getString(m_abyMacAddress);
        }
        catch (ExceptionInvalidArgument e)
        {
            return "";
        }
    }

    /**
     * Gets the byte array representation of the MAC address.
     *
     * @return  The byte array representation of the MAC address.
     */
    public byte[] getBytes()
    {
        // The internal array itself is returned, so changes a caller makes to it alter this
        // instance.
        return m_abyMacAddress;
    }


    /**
     * Indicates whether the MAC address is valid.
     *
     * @param   abyMacAddress   MAC address (in byte array form).
     *
     * @return  True if the specified MAC address (in byte array form) is valid; false otherwise.
     */
    public static boolean isValid(byte[] abyMacAddress)
    {
        if ((abyMacAddress == null) || (abyMacAddress.length != 6))
        {
            return false;
        }
        return true;
    }


    /**
     * Gets the string representation of the specified MAC address (in byte array form).
     *
     * @param   abyMacAddress   MAC address (in byte array form).
     *
     * @return  The string representation of the specified MAC address (in byte array form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static String getString(byte[] abyMacAddress) throws ExceptionInvalidArgument
    {
        if ((abyMacAddress == null) || (abyMacAddress.length != 6))
        {
            throw new ExceptionInvalidArgument();
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < abyMacAddress.length; i++)
        {
            // The mask prints bytes above 127 as two hex digits. Without it, (byte) 0xAB would
            // format as "ffffffab".
            String strByte = Integer.toHexString(abyMacAddress[i] & 0xff);
            if (strByte.length() == 1)
            {
                // Single-digit values are padded, so 0x0A prints as "0A" and every group is two
                // characters wide.
                strByte = new StringBuffer().append("0").append(strByte).toString();
            }
            sb.append(strByte.toUpperCase());
            sb.append(":");
        }

        // This removes the trailing ":" left by the loop. For example, the bytes 00 1A 2B 3C 4D 5E
        // format as "00:1A:2B:3C:4D:5E".
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Gets the byte array representation of the specified MAC address (in
     * string form, six hexadecimal bytes separated by colons).
     *
     * @param   strMacAddress   MAC address (in string form).
     *
     * @return  The byte array representation of the specified MAC address (in
     *          string form).
     *
     * @throws  ExceptionInvalidArgument    Thrown if the specified arguments are invalid.
     */
    public static byte[] getBytes(String strMacAddress) throws ExceptionInvalidArgument
    {
        if (strMacAddress == null)
        {
            throw new ExceptionInvalidArgument();
        }

        byte[] abyMacAddress = new byte[6];

        // Because delimiters are not returned, empty groups are skipped. "a::b:c:d:e:f" therefore
        // counts six tokens, and leading or trailing colons are ignored.
        StringTokenizer st = new StringTokenizer(strMacAddress, ":");
        if (st.countTokens() != 6)
        {
            throw new ExceptionInvalidArgument();
        }

        try
        {
            // Parsing is base 16 and case-insensitive, and the cast keeps the low 8 bits, so "FF"
            // is stored as -1.
            abyMacAddress[0] = (byte) Integer.parseInt(st.nextToken(), 16);
            abyMacAddress[1] = (byte) Integer.parseInt(st.nextToken(), 16);
            abyMacAddress[2] = (byte) Integer.parseInt(st.nextToken(), 16);
            abyMacAddress[3] = (byte) Integer.parseInt(st.nextToken(), 16);
            abyMacAddress[4] = (byte) Integer.parseInt(st.nextToken(), 16);
            abyMacAddress[5] = (byte) Integer.parseInt(st.nextToken(), 16);
        }
        catch (NumberFormatException nfExc)
        {
            // A non-hex group is reported as ExceptionInvalidArgument, giving callers a single
            // exception type for every malformed input.
            throw new ExceptionInvalidArgument();
        }

        return abyMacAddress;
    }
}
