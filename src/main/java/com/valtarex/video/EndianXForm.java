package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * This class transforms console server multiple byte data into little endian
 * format.
 */
public class EndianXForm
{
    private static final String TRACE_CONTEXT = "VideoViewer";

    private EndianXForm()
    {
    }

    /*
     * Processes a single 16 bit number
     */
    public static short transForm(short value)
    {
        // Swaps the two bytes; masking the high byte before shifting stops sign extension from
        // filling the result. Example: 0x1234 becomes 0x3412.
        short sHigh = (short) ((value & 0xff) << 8);
        short sLow = (short) ((value & 0xff00) >> 8);
        return (short) (sHigh | sLow);
    }

    /*
     * Processes a single 32 bit number
     */
    public static int transForm(int value)
    {
        // Swaps each half and exchanges the halves, so 0x11223344 becomes 0x44332211.
        int nHigh = transForm((short) (value)) << 16;
        int nLow = transForm((short) (value >> 16));
        // The mask keeps the sign-extended short from overwriting the upper 16 bits.
        return nHigh | (nLow & 0xffff);
    }

    /*
     * Processes a single 64 bit number
     */
    public static long transForm(long value)
    {
        // Same approach as the int version; the mask on lLow clears the sign-extended upper half.
        long lHigh = (long) transForm((int) (value)) << 32;
        long lLow = transForm((int) (value >> 32));
        return lHigh | (lLow & 0xffffffffL);
    }

    /*
     * Processes an array of bytes
     */
    public static byte[] transForm(byte[] start)
    {
        byte[] newBytes = null;
        try
        {
            newBytes = new byte[start.length];

            // Reverses the whole array, so any length works; an empty input gives an empty array.
            for(int i = 0, ii = start.length - 1; i < start.length; i++, ii--)
            {
                newBytes[i] = start[ii];
            }
        }
        catch(NullPointerException npe)
        {
            // A null input is logged and null is returned.
            Trace.logError("VideoViewer", "(EndianXForm transform) abyValues null", npe);
        }
        return newBytes;
    }

    /*
     * Converts to 'little endian' two bytes from the specified 'start'
     * position. Constructs a short value by switching the byte locations.
     */
    public static short transFormShort(byte[] start, int startIndex) throws ArrayIndexOutOfBoundsException
    {
        short firstByte = 0, secondByte = 0;

        try
        {
            // Reads start[startIndex] as the low byte and the next byte as the high byte. Example:
            // {0x34, 0x12} gives 0x1234. A null array is logged and 0 is returned.
            firstByte = (short) (start[startIndex] & 0x00ff);
            secondByte = (short) ((start[startIndex + 1] << 8) & 0xff00);
        }
        catch(NullPointerException npe)
        {
            Trace.logError("VideoViewer", "(EndiaXForm transFormShort) abyValues null", npe);
        }

        return (short) (secondByte | firstByte);
    }

    /*
     * Converts an integer value to a byte array using a little endian format.
     * Returns in array with the LSByte first.
     */
    public static byte[] transFormArray(int value)
    {
        byte[] bytes = new byte[4];

        // The low byte comes first, so 0x11223344 gives {0x44, 0x33, 0x22, 0x11}.
        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) ((value >> 8) & 0xff);
        bytes[2] = (byte) ((value >> 16) & 0xff);
        bytes[3] = (byte) ((value >> 24) & 0xff);

        return bytes;
    }

    /*
     * Converts an short value to a byte array using a little endian format.
     * Returns in array with the LSByte first.
     */
    public static byte[] transFormArray(short value)
    {
        byte[] bytes = new byte[2];

        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) ((value >> 8) & 0xff);

        return bytes;
    }
}
