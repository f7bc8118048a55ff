/*
 * Turns the DVC command stream carried in video packets into pixels on a raster that a render
 * panel supplies. getNextCommand reads bytes from the command offset into a DvcCommand15 or
 * DvcCommand7. When a packet ends partway through a command, the pending kind, the value built so
 * far and the chunk count stay in fields, so the next packet can resume it. setDvcVideo then draws
 * each command at a running row-major pixel index, using per-image-type scratch arrays, and
 * reports dirty rectangles to the panel. videoConfigChanged must run before any drawing, and
 * checkDVCStartOfFrame must run before parsing each packet.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.image.WritableRaster;
import java.util.Arrays;

class PacketVideoDVC extends Packet
{
    /* Trace Context */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Values accepted by setPacketVideoType; the constructor selects PACKET_VIDEO_TYPE_DVC15 by
     * default.
     */
    protected static final int PACKET_VIDEO_TYPE_DVC7          = 1;
    protected static final int PACKET_VIDEO_TYPE_DVC15         = 2;

    private short  m_sPacketType;
    /**
     * Holds the constructor's buffer length and is used as the base of the fields that follow it:
     * resolution bytes at +4..+7, frame flags at +8 and command data from +12.
     */
    private int    m_nPacketHeaderLength;
    private int    m_nPacketLengthOffset;
    private int    m_nNumBytesPacketLength;
    private int    m_nVideoType;
    private int    m_nFrameFlagOffset;
    private int    m_nVideoDataBlockOffset;
    private int    m_nCmdOffset;
    /**
     * Kind of command left unfinished at the end of the previous packet: 0 none, 1 an MP waiting
     * for its second byte, 2 an MS continuation, 3 to 5 a repeating command of that kind.
     */
    private int    m_nCmdPending        = 0;
    /**
     * Value built so far for a pending command: either the high 7 bits of a 15-bit MP pixel or the
     * 5-bit chunks of a repeat count.
     */
    private int    m_nValuePending      = 0;
    /**
     * Number of 5-bit repeat-count chunks already gathered, at most 5.
     */
    private int    m_nCmdByteCnt        = 0;
    /**
     * The "last" and "previous" distinct colours used by MS commands, one pair per element width:
     * int for image types 1-4, short for 8 and 9, byte for 13, and a 3-byte triple for 5. A 4-bit
     * MS command reloads them from the raster, and a 7-bit continuation reuses them.
     */
    protected int  m_nPBLastDvc7Pixel  = 0;
    protected int  m_nPBPrevDvc7Pixel  = 0;
    private short  m_sPBLastDvc7Pixel   = 0;
    private short  m_sPBPrevDvc7Pixel   = 0;
    private byte   m_bPBLastDvc7Pixel   = 0;
    private byte   m_bPBPrevDvc7Pixel   = 0;
    protected byte[] m_abPBLastDvc7Pixel  = new byte[3];
    protected byte[] m_abPBPrevDvc7Pixel  = new byte[3];
    /**
     * Row-major pixel index into the bitmap; x is index % width and y is index / width.
     */
    protected int m_nDvcCurrentPixel;
    /**
     * Scratch rows passed to the raster. They start empty, and initPixelArray sizes the one that
     * matches the image type to a full bitmap row.
     */
    private int[]  m_anPB              = new int[0];
    private short[] m_asPB             = new short[0];
    private byte[] m_abPB              = new byte[0];
    protected JPanelAppliance m_panelRender;
    protected int m_nBitmapWidth;
    protected int m_nBitmapHeight;
    private WritableRaster m_raster;
    private int  m_nImageType;
    /**
     * Indexed by a 15-bit pixel value to give the byte stored for image type 13.
     */
    private byte[] m_ab15BitTo8BitLUT;

    public PacketVideoDVC(int nBufferLength, int nNetworkPort, int nPacketLengthOffset, int nNumBytesPacketLength)
    {
        super(nBufferLength, nNetworkPort, nPacketLengthOffset, nNumBytesPacketLength);

        this.m_nPacketHeaderLength = nBufferLength;
        this.m_nPacketLengthOffset = nPacketLengthOffset;
        this.m_nNumBytesPacketLength = nNumBytesPacketLength;

        m_nVideoType = PACKET_VIDEO_TYPE_DVC15;

        // The frame flag byte and the start of command data are fixed distances past the header;
        // setVideoDataOffset can later move the data start.
        m_nFrameFlagOffset = m_nPacketHeaderLength+8;
        m_nVideoDataBlockOffset = m_nPacketHeaderLength+12;
    }

    public void setRenderPanel(JPanelAppliance panelRender)
    {
        this.m_panelRender = panelRender;
    }

    public void setPacketType(short sType)
    {
        this.m_sPacketType = sType;
    }

    public void setVideoDataOffset(int nOffset)
    {
        // Changes where checkDVCStartOfFrame and setDVCStartOfFrameParameters place the command
        // offset for each packet.
        m_nVideoDataBlockOffset = nOffset;
    }

    public int getDvcCurrentPixel()
    {
        return(m_nDvcCurrentPixel);
    }

    public void setDvcCurrentPixel(int nCurrentPixel)
    {
        m_nDvcCurrentPixel = nCurrentPixel;
    }

    public void setPacketRecognizablePattern()
    {
    }

    public void setPacketVideoType(int nVideoType)
    {
        m_nVideoType = nVideoType;
    }

    public short getVideoYResolution()
    {
        // Big-endian 16-bit value from header+4 and header+5, with each byte masked so sign bits
        // cannot leak in; bytes 0x03 and 0x00 give 768.
        return((short)((super.getData(m_nPacketHeaderLength + 4) << 8) & 0xFF00 | super.getData(m_nPacketHeaderLength + 5) & 0xFF));
    }

    public short getVideoXResolution()
    {
        // Same layout as the Y resolution, read from header+6 and header+7.
        return((short)((super.getData(m_nPacketHeaderLength + 6) << 8) & 0xFF00 | super.getData(m_nPacketHeaderLength + 7) & 0xFF));
    }

    /*
     * On a start of frame the pending command state is reset as well as the command offset.
     */
    public void checkDVCStartOfFrame()
    {
    	// Both branches move parsing to the start of this packet's data. Pending command state is
    	// cleared only at a frame start, so a command split across packets can continue.
    	if (isStartOfFrame())
    		setDVCStartOfFrameParameters();
    	else
    		setCommandOffset(m_nVideoDataBlockOffset);
    }

    public void setDVCStartOfFrameParameters()
    {
    	setCommandOffset(m_nVideoDataBlockOffset);

        m_nCmdPending = 0;
        m_nValuePending = 0;
        m_nCmdByteCnt = 0;
    }

    public int getCommandOffset()
    {
        return(m_nCmdOffset);
    }

    public void setCommandOffset(int nCmdOffset)
    {
        m_nCmdOffset = nCmdOffset;
    }

    public boolean isStartOfFrame()
    {
        // Bit 0 of the frame flag byte marks a frame start, and isEndOfFrame tests bit 1 of the
        // same byte.
        return((super.getData(m_nFrameFlagOffset) & 0x00000001) != 0);
    }

    public boolean isEndOfFrame()
    {
        return((super.getData(m_nFrameFlagOffset) & 0x00000002) != 0);
    }

    /*
     * Extracts the next command from the raw DVC data into dvc15cmd.  If the data ends in the middle of a
     * command, its state is kept pending and the returned command is set to 0.  A pending MS command
     * throws a request failed error.
     */
    public DvcCommand getNextCommand(DvcCommand15 dvc15cmd, boolean bAllowPartial) throws ExceptionRequestFailed
    {
        byte[] pData;

        // Past the used length there is nothing to parse, so the caller gets a cleared command.
        if (m_nCmdOffset >= super.getData().getUsedLength()){
            dvc15cmd.clear();
            return dvc15cmd;
        }

        pData = super.getData().getData();

        // A nonzero pending kind means this byte continues a command begun in the previous packet,
        // so it is finished before any new command is decoded.
        switch (m_nCmdPending)
        {
            case 1:
                // The high 7 bits were kept from the previous packet; this byte supplies the low
                // 8. For example, a pending 0x05 followed by 0x3A gives pixel 0x053A.
                m_nValuePending <<= 8;
                m_nValuePending |= pData[m_nCmdOffset++] & 0xff;
                dvc15cmd.setCommandAndPixel(1, (short)(m_nValuePending & 0x7fff));
                m_nValuePending = 0;
                m_nCmdByteCnt = 0;
                m_nCmdPending = 0;
                break;

            case 2:
                getMSCommand(pData, dvc15cmd);
                throw new ExceptionRequestFailed();

            case 3:
            case 4:
            case 5:
                // The top-bit pattern is rebuilt from the pending kind, since (kind - 3) << 5 maps
                // kinds 3, 4 and 5 to 0x00, 0x20 and 0x40. The subtraction binds before the shift.
                getCommandRepeating(pData, dvc15cmd, m_nCmdPending, (byte)(m_nCmdPending - 3 << 5), bAllowPartial);
                break;

            default:
                // A set high bit starts a two-byte MP command that carries a 15-bit pixel: the low
                // 7 bits of this byte, then a full second byte.
                if ((pData[m_nCmdOffset] & (byte)0x80) != 0)
                {
                    m_nValuePending = pData[m_nCmdOffset++] & 0x7f;

                    if (m_nCmdOffset < super.getData().getUsedLength())
                    {
                        m_nValuePending <<= 8;
                        m_nValuePending |= pData[m_nCmdOffset++] & 0xff;
                        dvc15cmd.setCommandAndPixel(1, (short)(m_nValuePending & 0x7fff));
                        m_nValuePending = 0;
                        m_nCmdByteCnt = 0;
                        m_nCmdPending = 0;
                    }
                    else
                    {
                        // The second byte will arrive in the next packet, so command 0 tells the
                        // caller nothing is ready yet.
                        m_nCmdPending = 1;
                        dvc15cmd.setCommand(0);
                    }
                }
                else
                    switch (pData[m_nCmdOffset] & 0xe0)
                    {
                        // With the high bit clear, the top three bits choose the command. 0x00,
                        // 0x20 and 0x40 give repeating kinds 3, 4 and 5, which setDvcVideo treats
                        // as skip, CL and CA, and 0x60 gives MS.
                        case 0:
                        case 32:
                        case 64:
                            // Kind is top bits >> 5, plus 3; for example, byte 0x27 has top bits
                            // 0x20 and gives kind 4.
                            getCommandRepeating(pData, dvc15cmd, ((pData[m_nCmdOffset] & 0xe0) >> 5) + 3, (byte)(pData[m_nCmdOffset] & (byte)0xe0), bAllowPartial);
                            break;

                        case 96:
                            getMSCommand(pData, dvc15cmd);
                            break;

                        default:
                            Trace.logError(TRACE_CONTEXT, "UNKNOWN DVC COMMAND!!!");
                            break;
                    }
                break;
        }
        return(dvc15cmd);
    }

    /*
     * Extracts the next command from the raw DVC data into dvc7cmd.
     */
    public DvcCommand getNextCommand(DvcCommand7 dvc7cmd, boolean bAllowPartial) throws ExceptionRequestFailed
    {
        byte[] pData;

        if (m_nCmdOffset >= super.getData().getUsedLength()){
            dvc7cmd.clear();
            return(dvc7cmd);
        }

        pData = super.getData().getData();

        switch (m_nCmdPending)
        {
            case 1:
                // A DVC7 MP command takes only one byte, so it is never left pending; this case
                // only logs, leaving the command and offset unchanged.
                Trace.logInfo(TRACE_CONTEXT, "(PacketVideoDVC getNextCommand Pending MP command -  SHOULD NOT HAPPEN)");
                break;

            case 2:
                // The previous byte set the MS continuation bit, so this byte is read as seven
                // more MS bits.
                getMSCommand(pData, dvc7cmd);
                break;

            case 3:
            case 4:
            case 5:
                getCommandRepeating(pData, dvc7cmd, m_nCmdPending, (byte)(m_nCmdPending - 3 << 5), bAllowPartial);
                break;

            default:
                if ((pData[m_nCmdOffset] & (byte)0x80) != 0)
                {
                    // In this stream an MP command is one byte, and its low 7 bits are the pixel.
                    dvc7cmd.setCommandAndPixel(1, (byte)(pData[m_nCmdOffset++] & (byte)0x7f));
                    m_nValuePending = 0;
                    m_nCmdByteCnt = 0;
                    m_nCmdPending = 0;
                }
                else
                    switch (pData[m_nCmdOffset] & 0xe0)
                    {
                        case 0:
                        case 32:
                        case 64:
                            getCommandRepeating(pData, dvc7cmd, ((pData[m_nCmdOffset] & 0xe0) >> 5) + 3, (byte)(pData[m_nCmdOffset] & (byte)0xe0), bAllowPartial);
                            break;

                        case 96:
                            getMSCommand(pData, dvc7cmd);
                            break;

                        default:
                            Trace.logError(TRACE_CONTEXT, "UNKNOWN DVC COMMAND!!!");
                            break;
                    }
                break;
        }

        return(dvc7cmd);
    }

    /*
     * Draws the single pixel of an MP command at the current pixel position.
     */
    public void setDvcMPData(DvcCommand dvc)
    {
        // The pixel is written at the current index with no check against the bitmap size.
        int nX = m_nDvcCurrentPixel % m_nBitmapWidth;
        int nY = m_nDvcCurrentPixel / m_nBitmapWidth;

        switch (m_nImageType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                // Expands the 15-bit 0RRRRRGGGGGBBBBB pixel to 0x00RRGGBB, with each 5-bit channel
                // at the top of its byte; 0x7FFF becomes 0xF8F8F8.
                m_anPB[0] =  ((((int)dvc.getPixel() & 0x7C00) << 9) |
                              (((int)dvc.getPixel() & 0x03E0) << 6) |
                              (((int)dvc.getPixel() & 0x001F) << 3));
                m_raster.setDataElements(nX, nY, 1, 1, m_anPB);
                break;

            case 5:
                // Three bytes in red, green, blue order, each channel moved to the top 5 bits;
                // 0x7FFF becomes F8 F8 F8.
                m_abPB[0] = (byte)(((int)dvc.getPixel() & 0x7C00) >> 7);            //r
                m_abPB[1] = (byte)(((int)dvc.getPixel() & 0x03E0) >> 2);            //g
                m_abPB[2] = (byte)(((int)dvc.getPixel() & 0x001F) << 3);            //b
                m_raster.setDataElements(nX, nY, 1, 1, m_abPB);
                break;

            case 8:
                // Red and green move up one bit into a 5-6-5 layout, leaving green's low bit zero;
                // 0x7FFF becomes 0xFFDF.
                m_asPB[0] = (short)(((int)dvc.getPixel() & 0x7C00) << 1 |
                            ((int)dvc.getPixel() & 0x03E0) << 1 |
                             (int)dvc.getPixel() & 0x001F);
                m_raster.setDataElements(nX, nY, 1, 1, m_asPB);
                break;

            case 9:
                // The 15-bit value is stored unchanged.
                m_asPB[0] = (short)((int)dvc.getPixel() & 0x7C00 |
                                  ((int)dvc.getPixel() & 0x03E0) |
                                   (int)dvc.getPixel() & 0x001F);
                m_raster.setDataElements(nX, nY, 1, 1, m_asPB);
                break;

            case 13:
                m_abPB[0] = m_ab15BitTo8BitLUT[dvc.getPixel()];
                m_raster.setDataElements(nX, nY, 1, 1, m_abPB);
                break;
        }

        // Only an MP command advances by one pixel here; the other commands are advanced by
        // setDvcVideo or setDvcMSData.
        m_nDvcCurrentPixel ++;
        m_panelRender.updateDirtyRegion(nX, nY, nX + 1, nY + 1);
    }

    /*
     * Handles a CA command on the current line: copies the run from the line above.
     * Returns the number of pixels that did not fit on this line.
     */
    public int setDvcCAData(DvcCommand dvc, int nX, int nY)
    {

        int nOverflow = 0;
        int nRunLength = dvc.getRepeatCount();

        //if the dvc is going to overflow the right boundary of the bitmap
        if ((nRunLength + nX) >= m_nBitmapWidth)
        {
            nRunLength = m_nBitmapWidth - nX;
            nOverflow = dvc.getRepeatCount() - nRunLength;
        }

        //copy the run from the line above
        switch(m_nImageType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                // Reads row nY-1, so the caller must not place a CA run on row 0. The int scratch
                // row must hold at least nRunLength elements.
                m_raster.getDataElements(nX, nY-1, nRunLength, 1, m_anPB);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_anPB);
                break;

            case 5:
            case 13:
                m_raster.getDataElements(nX, nY-1, nRunLength, 1, m_abPB);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_abPB);
                break;

            case 8:
            case 9:
                m_raster.getDataElements(nX, nY-1, nRunLength, 1, m_asPB);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_asPB);
                break;
        }

        m_panelRender.updateDirtyRegion(nX, nY, nX + nRunLength, nY + 1);

        return(nOverflow);
    }

    /*
     * Continues a CA command on a following line.
     */
    public int setDvcCADataNext(int nX, int nY, int nLength)
    {

        // Each following row starts at the x the caller passes, and the run is capped at one full
        // row.
        int nRunLength = nLength >  m_nBitmapWidth ? m_nBitmapWidth : nLength;

        //copy the run from the line above
        switch(m_nImageType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                m_raster.getDataElements(nX, nY-1, nRunLength, 1, m_anPB);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_anPB);
                break;

            case 5:
            case 13:
                m_raster.getDataElements(nX, nY-1, nRunLength, 1, m_abPB);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_abPB);
                break;

            case 8:
            case 9:
                m_raster.getDataElements(nX, nY-1, nRunLength, 1, m_asPB);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_asPB);
                break;
        }

        //compute number of line pixels remaining to be drawn in the CA dvk
        int nPixelsLeft = nLength - m_nBitmapWidth;

        //call render to refresh the screen area, ending the last pixel which was drawn
        m_panelRender.updateDirtyRegion(nX, nY, nX + nRunLength, nY + 1);

        return(nPixelsLeft);
    }

    /*
     * Handles a CL command on the current line: repeats the previous pixel over the run.
     * Returns the number of pixels that did not fit on this line.
     */
    public int setDvcCLData(DvcCommand dvc, int nX, int nY)
    {
        int nOverflow = 0;
        int nRunLength = dvc.getRepeatCount();

        //if the dvc is going to overflow the right boundary of the bitmap
        if ((nRunLength + nX) >= m_nBitmapWidth)
        {
            // Same right-edge clipping as setDvcCAData; a run that exactly reaches the edge still
            // reports an overflow of 0.
            nRunLength = m_nBitmapWidth - nX;
            nOverflow = dvc.getRepeatCount() - nRunLength;
        }

        switch(m_nImageType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                // The pixel being repeated is the one just left of the run; at x 0 it is the last
                // pixel of the row above. The scratch row's element 0 keeps that pixel for
                // setDvcCLDataNext.
                if (nX > 0)
                    m_raster.getDataElements(nX-1, nY, 1, 1, m_anPB);
                else
                    m_raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, m_anPB);

                // Copies element 0 over elements 1 to nRunLength-1, so the whole run gets one
                // value.
                Arrays.fill(m_anPB, 1, nRunLength, m_anPB[0]);

                m_raster.setDataElements(nX, nY, nRunLength, 1, m_anPB);
                break;

            case 5:
                if (nX > 0)
                    m_raster.getDataElements(nX-1, nY, 1, 1, m_abPB);
                else
                    m_raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, m_abPB);

                // Image type 5 uses three bytes per pixel, so the first triple is copied into each
                // later triple.
                for (int i = 3; i < nRunLength*3; i+=3){
                    m_abPB[i] = m_abPB[0];
                    m_abPB[i+1] = m_abPB[1];
                    m_abPB[i+2] = m_abPB[2];
                }

                m_raster.setDataElements(nX, nY, nRunLength, 1, m_abPB);
                break;

            case 8:
            case 9:
                if (nX > 0)
                    m_raster.getDataElements(nX-1, nY, 1, 1, m_asPB);
                else
                    m_raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, m_asPB);

                Arrays.fill(m_asPB, 1, nRunLength, m_asPB[0]);

                m_raster.setDataElements(nX, nY, nRunLength, 1, m_asPB);
                break;

            case 13:
                if (nX > 0)
                    m_raster.getDataElements(nX-1, nY, 1, 1, m_abPB);
                else
                    m_raster.getDataElements(m_nBitmapWidth-1, nY-1, 1, 1, m_abPB);

                Arrays.fill(m_abPB, 1, nRunLength, m_abPB[0]);

                m_raster.setDataElements(nX, nY, nRunLength, 1, m_abPB);
                break;
        }

        m_panelRender.updateDirtyRegion(nX, nY, nX + nRunLength, nY + 1);

        return(nOverflow);
    }

    //continues a CL command on a following line with the pixel already held in the buffer
    public int setDvcCLDataNext(int nX, int nY, int nLength)
    {
        // No pixel is read here. The value left in element 0 of the scratch row by setDvcCLData is
        // repeated, so this must follow setDvcCLData for the same command.
        int nRunLength = nLength >  m_nBitmapWidth ? m_nBitmapWidth : nLength;

        switch(m_nImageType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                Arrays.fill(m_anPB, 1, nRunLength, m_anPB[0]);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_anPB);
                break;

            case 5:
                for (int i = 3; i < nRunLength*3; i+=3){
                    m_abPB[i] = m_abPB[0];
                    m_abPB[i+1] = m_abPB[1];
                    m_abPB[i+2] = m_abPB[2];
                }

                m_raster.setDataElements(nX, nY, nRunLength, 1, m_abPB);
                break;

            case 8:
            case 9:
                Arrays.fill(m_asPB, 1, nRunLength, m_asPB[0]);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_asPB);
                break;

            case 13:
                Arrays.fill(m_abPB, 1, nRunLength, m_abPB[0]);
                m_raster.setDataElements(nX, nY, nRunLength, 1, m_abPB);
                break;
        }

        // As in setDvcCADataNext, a result that is not positive means the run is finished.
        int nPixelsLeft = nLength - m_nBitmapWidth;

        m_panelRender.updateDirtyRegion(nX, nY, nX + nRunLength, nY + 1);

        return(nPixelsLeft);
    }

    /*
     * Handles an MS command: each bit selects either the last or the previous distinct color.
     * For a 4 bit command, both colors are looked up again by walking back from the current pixel.
     */
    public void setDvcMSData(DvcCommand dvc)
    {
        int nWidth;
        int nHeight;
        boolean bFoundOne;

        int nX = m_nDvcCurrentPixel % m_nBitmapWidth;
        int nY = m_nDvcCurrentPixel / m_nBitmapWidth;

        if ((nX < m_nBitmapWidth) && (nY < m_nBitmapHeight))
        {
            // Only a 4-bit MS command reloads the two colours from the raster; a 7-bit
            // continuation keeps what the preceding 4-bit command found.
            if (dvc.getNumMSBits() == 4)
            {
                m_nPBLastDvc7Pixel = 0;
                m_nPBPrevDvc7Pixel = 0;
                m_sPBLastDvc7Pixel  = 0;
                m_sPBPrevDvc7Pixel  = 0;
                m_bPBLastDvc7Pixel  = 0;
                m_bPBPrevDvc7Pixel  = 0;
                for (int n = 0; n < 3; n++)
                {
                    m_abPBLastDvc7Pixel[n] = 0;
                    m_abPBPrevDvc7Pixel[n] = 0;
                }

                bFoundOne = false;
                // The pixel just before the current position is "last": the one to the left, or at
                // x 0 the final pixel of the row above.
                if (nX > 0)
                {
                    nWidth = nX - 1;
                    nHeight = nY;
                }
                else
                {
                    nWidth = m_nBitmapWidth - 1;
                    nHeight = nY - 1;
                }

                switch(m_nImageType)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        m_raster.getDataElements(nWidth, nHeight, 1, 1, m_anPB);
                        m_nPBLastDvc7Pixel = m_anPB[0];
                        // Walks backward pixel by pixel, wrapping to the end of the row above,
                        // until a value different from "last" is found; that value becomes
                        // "previous".
                        while (!bFoundOne)
                        {
                            if (nWidth > 0)
                                nWidth--;
                            else
                            {
                                nWidth = m_nBitmapWidth - 1;
                                nHeight--;
                            }
                            m_raster.getDataElements(nWidth, nHeight, 1, 1, m_anPB);
                            if (m_anPB[0] != m_nPBLastDvc7Pixel)
                            {
                                bFoundOne = true;
                                m_nPBPrevDvc7Pixel = m_anPB[0];
                            }
                        }
                        break;

                    case 5:
                        m_raster.getDataElements(nWidth, nHeight, 1, 1, m_abPB);
                        m_abPBLastDvc7Pixel[0] = m_abPB[0];
                        m_abPBLastDvc7Pixel[1] = m_abPB[1];
                        m_abPBLastDvc7Pixel[2] = m_abPB[2];

                        while (!bFoundOne)
                        {
                            if (nWidth > 0)
                                nWidth--;
                            else
                            {
                                nWidth = m_nBitmapWidth - 1;
                                nHeight--;
                            }

                            m_raster.getDataElements(nWidth, nHeight, 1, 1, m_abPB);
                            // For image type 5, a pixel differs if any of its three bytes differs.
                            if ((m_abPB[0] != m_abPBLastDvc7Pixel[0]) ||
                                (m_abPB[1] != m_abPBLastDvc7Pixel[1]) ||
                                (m_abPB[2] != m_abPBLastDvc7Pixel[2]))
                            {
                                bFoundOne = true;
                                m_abPBPrevDvc7Pixel[0] = m_abPB[0];
                                m_abPBPrevDvc7Pixel[1] = m_abPB[1];
                                m_abPBPrevDvc7Pixel[2] = m_abPB[2];
                            }
                        }
                        break;

                    case 8:
                    case 9:
                        m_raster.getDataElements(nWidth, nHeight, 1, 1, m_asPB);
                        m_sPBLastDvc7Pixel = m_asPB[0];
                        while (!bFoundOne)
                        {
                            if (nWidth > 0)
                                nWidth--;
                            else
                            {
                                nWidth = m_nBitmapWidth - 1;
                                nHeight--;
                            }
                            m_raster.getDataElements(nWidth, nHeight, 1, 1, m_asPB);
                            if (m_asPB[0] != m_sPBLastDvc7Pixel)
                            {
                                bFoundOne = true;
                                m_sPBPrevDvc7Pixel = m_asPB[0];
                            }
                        }
                        break;

                    case 13:
                        m_raster.getDataElements(nWidth, nHeight, 1, 1, m_abPB);
                        m_bPBLastDvc7Pixel = m_abPB[0];
                        while (!bFoundOne)
                        {
                            if (nWidth > 0)
                                nWidth--;
                            else
                            {
                                nWidth = m_nBitmapWidth - 1;
                                nHeight--;
                            }
                            m_raster.getDataElements(nWidth, nHeight, 1, 1, m_abPB);
                            if (m_abPB[0] != m_bPBLastDvc7Pixel)
                            {
                                bFoundOne = true;
                                m_bPBPrevDvc7Pixel = m_abPB[0];
                            }
                        }
                        break;
                }

                if (m_sPBPrevDvc7Pixel == 0)
                {
                    int n = 1;
                }
            }

            int nPixelIndex = 0;
            int nPixelOffset = 0;
            byte[] nPixels = new byte[3];

            nWidth = nX;
            nHeight = nY;

            // Each MS bit writes either the last or the previous colour at the next pixel, chosen
            // by isLastColorPixel.
            for (int i = 0; i < dvc.getNumMSBits(); i++)
            {
                int nLPixel;
                short sLPixel;
                byte bLPixel;
                byte[] pnLPixel;
                if (dvc.isLastColorPixel(i))
                {
                    nLPixel = m_nPBLastDvc7Pixel;
                    sLPixel = m_sPBLastDvc7Pixel;
                    bLPixel = m_bPBLastDvc7Pixel;
                    pnLPixel = m_abPBLastDvc7Pixel;
                }
                else
                {
                    nLPixel = m_nPBPrevDvc7Pixel;
                    sLPixel = m_sPBPrevDvc7Pixel;
                    bLPixel = m_bPBPrevDvc7Pixel;
                    pnLPixel = m_abPBPrevDvc7Pixel;
                }

                switch(m_nImageType)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        m_anPB[0] = nLPixel;
                        m_raster.setDataElements(nWidth, nHeight, 1, 1, m_anPB);
                        break;

                    case 5:
                        m_abPB[0] = pnLPixel[0];
                        m_abPB[1] = pnLPixel[1];
                        m_abPB[2] = pnLPixel[2];
                        m_raster.setDataElements(nWidth, nHeight, 1, 1, m_abPB);
                        break;

                    case 8:
                    case 9:
                        m_asPB[0] = sLPixel;
                        m_raster.setDataElements(nWidth, nHeight, 1, 1, m_asPB);
                        break;

                    case 13:
                        m_abPB[0] = bLPixel;
                        m_raster.setDataElements(nWidth, nHeight, 1, 1, m_abPB);
                        break;
                }

                m_nDvcCurrentPixel ++;
                nWidth = m_nDvcCurrentPixel % m_nBitmapWidth;
                nHeight = m_nDvcCurrentPixel / m_nBitmapWidth;

                // Stops once the index passes the last bitmap pixel, so no write lands beyond the
                // raster.
                if (m_nDvcCurrentPixel >= (m_nBitmapWidth * m_nBitmapHeight))
                {
                    Trace.logInfo(TRACE_CONTEXT, "(PacketVideoDVC setDvcMSData) Invalid MS Request " +
                                            "CurrentPixel= " + m_nDvcCurrentPixel +
                                            " Width= " + m_nBitmapWidth +
                                            " Height=" + m_nBitmapHeight +
                                            " Command pixel count=" + i );
                    break;
                }
            }
            // If the run wrapped onto the next row, nWidth is now smaller than nX, and the whole
            // starting row is marked dirty instead of just the written span.
            if (nWidth < nX)
                m_panelRender.updateDirtyRegion(0, nY, m_nBitmapWidth-1, nY + 1);
            else
                m_panelRender.updateDirtyRegion(nX, nY, nWidth, nY + 1);
        }
        else
            Trace.logInfo(TRACE_CONTEXT, " (PacketVideoDVC setDvcMSData) EXCEEDED BOUNDARIES " +
                                    "Number MS Bits=" + dvc.getNumMSBits() +
                                    " BitmapWidth= " + m_nBitmapWidth +
                                    " X= " + nX +
                                    " Y=" + nY +
                                    " Image Type=" + m_nImageType +
                                    " Current Pixel=" + m_nDvcCurrentPixel );
    }

    /*
     * Collects the 5 bit chunks of a repeat count whose bytes match bitmask.  If the data ends before the
     * command is complete and partial commands are not allowed, the state is kept pending and false is returned;
     * otherwise the command is filled in and true is returned.
     */
    private boolean getCommandRepeating(byte[] pData, DvcCommand dvc, int priorMode, byte bitmask, boolean allowPartial)
    {
        // Takes up to five bytes whose top three bits match bitmask, so the count has at most 25
        // bits. Parsing stops at the first byte of another command.
        while ((m_nCmdOffset < super.getData().getUsedLength()) && (m_nCmdByteCnt < 5) && ((pData[m_nCmdOffset] & (byte)0xE0) == bitmask))
        {
            // Chunks are little-endian in 5-bit groups. For example, 0x23 then 0x21 under mask
            // 0x20 give 3 | (1 << 5) = 35.
            m_nValuePending |= (pData[m_nCmdOffset] & (byte)0x1F) << (m_nCmdByteCnt * 5);

            m_nCmdByteCnt++;
            m_nCmdOffset++;
        }

        // If another byte follows, the run has visibly ended. If the data ran out and partial
        // commands are not allowed, the run may continue in the next packet, so its state is kept
        // pending instead of being emitted.
        if (m_nCmdOffset < super.getData().getUsedLength() || allowPartial) {        //if there are more bytes, or a partial command is allowed

            dvc.setCommandAndRepeatCount(priorMode, m_nValuePending);
            m_nValuePending = 0;
            m_nCmdByteCnt = 0;
            m_nCmdPending = 0;

            return true;
        }
        else
        {
            m_nCmdPending = priorMode;
            dvc.setCommand(0);
        }

        return false;
    }

    private boolean getMSCommand(byte[] pData, DvcCommand15 dvc15cmd)
    {
        Trace.logError(TRACE_CONTEXT, "DVC MS COMMAND NOT YET IMPLEMENTED!!!");
        return(false);
    }

    /*
     * Fills dvc7cmd with the MS bits of the current byte.  A set continuation bit keeps the MS command pending
     * so the next byte is read as a 7 bit continuation.
     */
    private boolean getMSCommand(byte[] pData, DvcCommand7 dvc7cmd)
    {
        dvc7cmd.setCommand(2);

        if (m_nCmdPending != 2)
        {
            // In the first MS byte, bits 3 to 0 give pixels 0 to 3, and the flag is true when a
            // bit is clear. For example, 0x75 gives true, false, true, false.
            dvc7cmd.setMSPixel(0, ((pData[m_nCmdOffset] & 0x08) == 0));
            dvc7cmd.setMSPixel(1, ((pData[m_nCmdOffset] & 0x04) == 0));
            dvc7cmd.setMSPixel(2, ((pData[m_nCmdOffset] & 0x02) == 0));
            dvc7cmd.setMSPixel(3, ((pData[m_nCmdOffset] & 0x01) == 0));
            dvc7cmd.setNumMSBits(4);
            // Bit 4 set means the next byte, possibly in the next packet, carries seven more MS
            // bits.
            if ((pData[m_nCmdOffset] & 0x10) != 0)
                m_nCmdPending = 2;
        }
        else
        {
            // In a continuation byte, bits 6 to 0 give pixels 0 to 6, and bit 7 says whether
            // another continuation follows.
            dvc7cmd.setMSPixel(0, ((pData[m_nCmdOffset] & 0x40) == 0));
            dvc7cmd.setMSPixel(1, ((pData[m_nCmdOffset] & 0x20) == 0));
            dvc7cmd.setMSPixel(2, ((pData[m_nCmdOffset] & 0x10) == 0));
            dvc7cmd.setMSPixel(3, ((pData[m_nCmdOffset] & 0x08) == 0));
            dvc7cmd.setMSPixel(4, ((pData[m_nCmdOffset] & 0x04) == 0));
            dvc7cmd.setMSPixel(5, ((pData[m_nCmdOffset] & 0x02) == 0));
            dvc7cmd.setMSPixel(6, ((pData[m_nCmdOffset] & 0x01) == 0));
            dvc7cmd.setNumMSBits(7);
            if ((pData[m_nCmdOffset] & 0x80) != 0)
                m_nCmdPending = 2;
            else
                m_nCmdPending = 0;
        }
        // Every MS byte is consumed whole, whether it is first or a continuation.
        m_nCmdOffset++;

        return(true);
    }

    public void initPixelArray(int nSize, int nImageType)
    {
        Trace.logInfo(TRACE_CONTEXT, "(PacketVideoDVC initPixelArray) nWidth=" + nSize);

        switch(nImageType)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                // Arrays only grow, to one bitmap row of elements, or three bytes per pixel for
                // type 5. An array that is already large enough is kept, and image types not
                // listed here leave all arrays unchanged.
                if (m_anPB.length < nSize)
                {
                    m_anPB = null;
                    m_anPB = new int[nSize];
                }
                break;

            case 5:
                if (m_abPB.length < nSize*3)
                {
                    m_abPB = null;
                    m_abPB = new byte[nSize*3];
                }
                break;

            case 8:
            case 9:
                if (m_asPB.length < nSize)
                {
                    m_asPB = null;
                    m_asPB = new short[nSize];
                }
                break;

            case 13:
                if (m_abPB.length < nSize)
                {
                    m_abPB = null;
                    m_abPB = new byte[nSize];
                }
                break;
        }
    }

    /*
     * Draws a decoded DVC command into the raster.
     */
    public void setDvcVideo(DvcCommand dvc)
    {
        int[] anCT;
        int nX;
        int nY;
        int nRemain;
        int nRunLength;

        anCT = new int[4];

        // Command codes come from the parsers: 1 MP, 2 MS, 3 skip, 4 CL and 5 CA.
        switch (dvc.getCommand())
        {
            case 1:
                setDvcMPData(dvc);
                break;

            case 5:
                nX = m_nDvcCurrentPixel % m_nBitmapWidth;
                nY = m_nDvcCurrentPixel / m_nBitmapWidth;

                // The first part of the run fills the current row from nX. Each later row starts
                // at x 0, because nRunLength stays 0, until the remainder is used up or the bitmap
                // ends. For example, width 1024 and index 2000 give x 976; a count of 100 fills 48
                // pixels on row 1 and 52 on row 2.
                if (nY < m_nBitmapHeight)
                {
                    nRemain = setDvcCAData(dvc, nX, nY);
                    nY ++;

                    nRunLength = 0;

                    while (nRemain > 0 && nY < m_nBitmapHeight)
                    {
                        nRemain = setDvcCADataNext(nRunLength, nY, nRemain);
                        nY ++;
                        nRunLength = 0;
                    }
                }
                // The index moves by the full repeat count even when rows beyond the bitmap height
                // were not drawn.
                m_nDvcCurrentPixel += dvc.getRepeatCount();
                break;

            case 4:
                nX = m_nDvcCurrentPixel % m_nBitmapWidth;
                nY = m_nDvcCurrentPixel / m_nBitmapWidth;

                if (nY < m_nBitmapHeight)
                {
                    nRemain = setDvcCLData(dvc, nX, nY);
                    nY ++;

                    nRunLength = 0;

                    while (nRemain > 0 && nY < m_nBitmapHeight)
                    {
                        nRemain = setDvcCLDataNext(nRunLength, nY, nRemain);
                        nY ++;
                        nRunLength = 0;
                    }
                }
                m_nDvcCurrentPixel += dvc.getRepeatCount();
                break;

            case 2:
                setDvcMSData(dvc);
                break;

            case 3:
                // A skip draws nothing. A skip longer than two rows asks the panel to draw.
                m_nDvcCurrentPixel += dvc.getRepeatCount();
                if (dvc.getRepeatCount() > (m_nBitmapWidth * 2))
                    m_panelRender.drawDvc();
                break;
        }
    }

    public void videoConfigChanged(JPanelAppliance panelRender)
    {
        m_panelRender = panelRender;
        // Takes the size, raster, image type and lookup table from the panel and sizes the scratch
        // rows, all of which the drawing methods need. It must run before setDvcVideo and again
        // whenever the panel's video configuration changes.
        m_nBitmapWidth = m_panelRender.getBitmapWidth();
        m_nBitmapHeight = m_panelRender.getBitmapHeight();
        m_raster = m_panelRender.getRaster();
        m_nImageType = m_panelRender.getImageType();
        m_ab15BitTo8BitLUT = m_panelRender.get15BitTo8BitLUT();

        initPixelArray(m_nBitmapWidth, m_nImageType);
    }
}
