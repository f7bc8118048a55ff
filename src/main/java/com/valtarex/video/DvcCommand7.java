/*
 * Builds a fixed 128-entry color palette and holds one display command's pixel as a packed 15-bit
 * color, together with eight per-pixel flags and a bit count. The constructor fills javaColors
 * with ARGB values, reorders them into hardwareColors through hardwareMap, and then packs each
 * entry into hsvColors. setPixel and the byte overload of setCommandAndPixel look a pixel up in
 * that packed table, while the short overload stores the value as given. The command and the
 * repeat count are passed on to DvcCommand once this class has set the pixel or adjusted the
 * count.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**
 * Display command whose pixel values come from the console's custom 128 color
 * palette, stored as 15-bit colors.
 */
public class DvcCommand7 extends DvcCommand
{
    private static final String TRACE_CONTEXT       = "VideoViewerTrace";

    /**
     * The five intensity levels that each channel can take in the 5x5x5 part of the palette.
     */
    private final int           colorMap[]          =
                                                    { 0x00, 0x46, 0x7F, 0xBF, 0xFF };

    /**
     * For each hardware position f, the javaColors index that becomes hardwareColors[f]; every
     * value is below 128, so it fits in a byte and indexes javaColors directly.
     */
    private final byte          hardwareMap[]       =
                                                    { 0, 25, 50, 75, 5, 30, 55, 80, 10, 35, 60, 85, 15, 40, 65, 90, 1, 26, 51, 76, 6, 31, 56, 81, 11, 36, 61, 86,
                                                            16, 41, 66, 91, 2, 27, 52, 77, 7, 32, 57, 82, 12, 37, 62, 87, 17, 42, 67, 92, 3, 28, 53, 78, 8, 33, 58, 83,
                                                            13, 38, 63, 88, 18, 43, 68, 93, 100, 101, 102, 103, 105, 106, 107, 108, 110, 111, 112, 113, 115, 116, 117,
                                                            118, 20, 45, 70, 95, 21, 46, 71, 96, 22, 47, 72, 97, 23, 48, 73, 98, 4, 29, 54, 79, 9, 34, 59, 84, 14, 39,
                                                            64, 89, 19, 44, 69, 94, 120, 121, 122, 123, 104, 109, 114, 119, 24, 49, 74, 99, 124, 125, 126, 127 };

    private short               pixel;
    private int                 javaColors[];
    private int                 hardwareColors[];
    private short               hsvColors[];
    /**
     * Eight flags indexed by pixel position 0..7; any other position is folded into this range or
     * read from slot 0.
     */
    private boolean             msBits[]            = new boolean[8];
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int                 msbits              = 0;

    /*
     * Mapping of console 128 colors into Java 24-bit triplets so the canvas can
     * draw it. Major work is done in the constructor.
     */
    public DvcCommand7()
    {
        javaColors = new int[128];
        hardwareColors = new int[128];
        hsvColors = new short[128];

        // f steps 0..100 by 25, g steps 0..20 by 5 and h runs 0..4, so f+g+h reaches each index
        // 0..124 exactly once.
        for(int f = 0; f < 125; f += 25)
        {
            for(int g = 0; g < 25; g += 5)
            {
                for(int h = 0; h < 5; h++)
                {
                    // colorMap[f/25] goes in bits 0-7, colorMap[g/5] in bits 8-15 and colorMap[h]
                    // in bits 16-23, with full alpha; for example, index 7 (f=0, g=5, h=2) gives
                    // 0xFF7F4600.
                    javaColors[f + g + h] = 0xff000000 | (colorMap[f / 25] << 0) | (colorMap[g / 5] << 8) | (colorMap[h] << 16);
                }
            }
        }

        // Indexes 125..127 lie outside the 5x5x5 cube, so they are set directly to three grays
        // with equal channels.
        javaColors[125] = 0xFF5F5F5F;
        javaColors[126] = 0xFF9F9F9F;
        javaColors[127] = 0xFFDFDFDF;

        // Remap to the position the hardwareColor map
        for(int f = 0; f < javaColors.length; f++)
        {
            hardwareColors[f] = javaColors[hardwareMap[f]];
        }

        for(int f = 0; f < 128; f++)
        {
            byte byRed = (byte) ((hardwareColors[f] & 0xff0000) >> 16);
            byte byGreen = (byte) ((hardwareColors[f] & 0xff00) >> 8);
            byte byBlue = (byte) (hardwareColors[f] & 0xff);

            // Keeps the top five bits of each channel, red in bits 10-14, green in 5-9 and blue in
            // 0-4. The & 0x1f removes sign bits from the byte shift: 0xFF is byte -1, -1 >> 3 is
            // -1, and & 0x1f gives 31, while 0x46 (70) gives 8.
            hsvColors[f] = (short) ((((byte) (byRed >> 3) & 0x1f) << 10) | (((byte) (byGreen >> 3) & 0x1f) << 5) | (((byte) (byBlue >> 3) & 0x1f)));
        }
    }

    public void setPixel(byte value)
    {
        if(value <= 127)
        {
            pixel = hsvColors[value];
        }
        else
        {
            Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 setPixel) Index OUT OF RANGE" + value);
            pixel = 0;
        }
    }

    /**
     * A position above 7 is masked to its low three bits and that slot is cleared, so position 9
     * sets msBits[1] to false.
     */
    public void setMSPixel(int pixelPosition, boolean bLastPixel)
    {
        if(pixelPosition <= 7)
        {
            msBits[pixelPosition] = bLastPixel;
        }
        else
        {
            Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 setMSPixel) OUT OF RANGE Pixel value" + bLastPixel + " or index value " + pixelPosition);
            msBits[pixelPosition & 0x07] = false;
        }
    }

    /**
     * An index above 7 falls back to slot 0.
     */
    public boolean isLastColorPixel(int index)
    {
        if(index <= 7)
        {
            return msBits[index];
        }

        Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 isLastColor) Index OUT OF RANGE" + index);
        return msBits[0];
    }

    public short getPixel()
    {
        return pixel;
    }

    /**
     * The byte is treated as a palette index and turned into its 15-bit color before the command
     * is set.
     */
    public void setCommandAndPixel(int command, byte pixelIndex)
    {
        setPixel(pixelIndex);
        super.setCommand(command);
    }

    /**
     * The short is stored as an already packed 15-bit color, with no palette lookup.
     */
    public void setCommandAndPixel(int command, short pixelValue)
    {
        pixel = pixelValue;
        super.setCommand(command);
    }

    public void setCommandAndRepeatCount(int command, int nrepeat)
    {
        // DvcCommand receives a count two higher than the one passed in, so a count of 5 is stored
        // as 7.
        nrepeat += 2;
        super.setCommandAndRepeatCount(command, nrepeat);
    }

    public void setNumMSBits(int value)
    {
        msbits = value;
    }

    public int getNumMSBits()
    {
        return msbits;
    }

    private void printColorPalette()
    {
        Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 printColorArray) Graphical Console Server Custom 128 Color Palette");
        Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 printColorArray) Index   Red     Green   Blue");
        for(int index = 0; index < hardwareColors.length; index++)
        {
            // Red, green and blue are taken from bits 16-23, 8-15 and 0-7 of each hardwareColors
            // entry.
            Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 printColorArray)  " + index + "    " + ((hardwareColors[index] & 0xff0000) >> 16) + "     "
                    + ((hardwareColors[index] & 0xff00) >> 8) + "     " + (hardwareColors[index] & 0xff));
        }
    }

    private void print15bitColorPalette()
    {
        Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 print15bitColorArray) Graphical Console Server Custom 128 Color Palette");
        Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 print15bitColorArray) Index   Red     Green   Blue");
        for(int index = 0; index < hsvColors.length; index++)
        {
            // Extracts the three five-bit fields packed in the constructor, masks 0x7C00, 0x03E0
            // and 0x1f.
            Trace.logInfo(TRACE_CONTEXT, "(DvcCommand7 print15bitColorArray)  " + index + "    " + ((hsvColors[index] & 0x7C00) >> 10) + "     "
                    + ((hsvColors[index] & 0x03E0) >> 5) + "     " + (hsvColors[index] & 0x1f));
        }
    }
}
