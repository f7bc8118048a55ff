/*
 * Decodes one run-length-coded block of palette indices, 64 bytes wide by 16 rows, from a packet
 * body, and writes index data into a panel's raster through a color lookup table.
 * videoConfigChanged must run before setPixels can write anything: it copies the LUT, raster and
 * image type from the render panel and presizes the scratch buffer that setPixels reuses.
 * decodePixels reads run data starting 12 bytes past the packet header, whose bytes 8 to 11 hold
 * the Y and X positions read by getYLocation and getXLocation. setPixels maps each index byte
 * through the LUT into the buffer matching the raster's image type and stores the rectangle.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;

class PacketVideoAVC extends Packet {

   private static final String TRACE_CONTEXT = "VideoViewerTrace";
   /**
    * Scratch buffers for setPixels, one per raster element type; they start empty and only ever
    * grow. m_abPB is shared by TYPE_3BYTE_BGR, at three bytes per pixel, and TYPE_BYTE_INDEXED.
    */
   private int[] m_anPB = new int[0];
   private short[] m_asPB = new short[0];
   private byte[] m_abPB = new byte[0];

   private int m_nPacketHeaderLength;
   /**
    * Indexed by an unsigned pixel byte (0 to 255); each entry is an int[], short[] or byte[],
    * whose layout setPixels picks from m_nImageType.
    */
   Object[] m_aoColorLUT;
   private JPanelAppliance m_panelRender;
   WritableRaster m_raster;
   int m_nImageType;
   private short m_sPacketType;

   public PacketVideoAVC(int nPacketHeaderLength,
                         int nPacketType,
                         int nDataLength,
                         int nPacketHeaderRecognizablePatternOffset) {
      super(nPacketHeaderLength,
            nPacketType,
            nDataLength,
            nPacketHeaderRecognizablePatternOffset);
      m_nPacketHeaderLength = nPacketHeaderLength;
   }

   public PacketVideoAVC(DSData data,
                         int nPacketHeaderLength,
                         int nPacketType,
                         int nDataLength,
                         int nPacketHeaderRecognizablePatternOffset) {
      super(data,
            nPacketHeaderLength,
            nPacketType,
            nDataLength,
            nPacketHeaderRecognizablePatternOffset);
      m_nPacketHeaderLength = nPacketHeaderLength;
   }

   public void setRenderPanel(JPanelAppliance panelRender) {
      m_panelRender=panelRender;
   }

   public void setPacketType(short newType) {
      m_sPacketType = newType;
   }

   public void setPacketRecognizablePattern() {
   }

   public short getYLocation() {
      short yLoc;

      // Big-endian 16-bit value from bytes 8 and 9 after the packet header; masking each byte
      // stops sign extension, so bytes 0x01 and 0xF4 give 500.
      yLoc = (short)( ((super.getData( m_nPacketHeaderLength + 8 ) << 8) & 0xFF00) |
                     (super.getData( m_nPacketHeaderLength + 9 ) & 0xFF) );

      return (yLoc);
   }

   public short getXLocation() {
      short xLoc;

      // Same big-endian read as getYLocation, from bytes 10 and 11.
      xLoc = (short)( ((super.getData( m_nPacketHeaderLength + 10 ) << 8) & 0xFF00) |
                     (super.getData( m_nPacketHeaderLength + 11 ) & 0xFF) );

      return (xLoc);
   }

   public void decodePixels(byte[] abPixels) {
      byte[] abData = super.getData().getData();
      // The output block is 64 bytes wide by 16 rows, so decoding stops after 1024 bytes.
      int nDataSize = 64/*PROCESSEDAVC_PIXELS_PER_UNIT_WIDTH*/*16/*PROCESSEDAVC_MINIMUM_UNIT_HEIGHT*/;
      int nDataOffset = m_nPacketHeaderLength + 12;
      int nSize = 0, x = 0, nPixel = 0, runLengthIndex, rl;
      byte Value = 0;
      byte spByte1 = 0;
      byte spByte2 = 0;

      getXLocation();
      getYLocation();
      while(nPixel < nDataSize && nDataOffset < abData.length)
      {
         Value = abData[nDataOffset++];
         // The high bit of the control byte selects a two-byte repeat pattern (set) or literal
         // bytes (clear). The low five bits count pairs, with 0 meaning 32, so one control byte
         // covers 2 to 64 bytes.
         if ((Value & 0x80) == 0) // if not repeat pixel, it is a series of non repeat pixel
         {
            Value = (byte) (Value & 0x1f);
            if (Value == 0)
               Value = 32;
            nSize = 2*Value;
            // Clamp the run to what is left of the current 64-byte row. x always equals nPixel mod
            // 64, so after 16 rows nPixel lands exactly on 1024. E.g. x=60 with a count of 5 pairs
            // gives 10, cut to 4.
            if ((64/*PROCESSEDAVC_PIXELS_PER_UNIT_WIDTH*/ - x) < nSize) {
                nSize = 64/*PROCESSEDAVC_PIXELS_PER_UNIT_WIDTH*/ - x;
            }
            // A literal run that reaches past the end of the packet ends decoding and leaves the
            // rest of abPixels untouched.
            if (nSize > abData.length - nDataOffset) {
               break;
            }
            System.arraycopy(abData, nDataOffset, abPixels, nPixel, nSize);
            x += nSize;
            nDataOffset += nSize;
            nPixel += nSize;
         }
         else  // it is a repeat pixel
         {
            Value = (byte) (Value & 0x1f);
            if (Value == 0)
               Value = 32;
            // The pattern needs two more bytes; if the packet ends before them, decoding stops.
            if (abData.length - nDataOffset < 2) {
               break;
            }
            spByte1 = abData[nDataOffset++];
            spByte2 = abData[nDataOffset++];


            nSize = 2*Value;
            if ((64/*PROCESSEDAVC_PIXELS_PER_UNIT_WIDTH*/ - x) < nSize) {
                nSize = 64/*PROCESSEDAVC_PIXELS_PER_UNIT_WIDTH*/ - x;
            }

            runLengthIndex = nPixel;
            // Fill with the second byte, then overwrite every even offset with the first, which
            // gives an alternating pattern. Control 0x83 with bytes A, B writes A B A B A B. When
            // both bytes match, the second pass is skipped.
            Arrays.fill(abPixels, runLengthIndex, runLengthIndex+nSize, spByte2);
            if(spByte2 != spByte1)
            {
               runLengthIndex = nPixel;
               for(rl=0; rl < nSize; rl+=2)
               {
                  abPixels[runLengthIndex] = spByte1;
                  runLengthIndex += 2;
               }
            }

            x += nSize;
            nPixel += nSize;
         }
         if (x >= 64/*PROCESSEDAVC_PIXELS_PER_UNIT_WIDTH*/) {
            x = 0; // a run never crosses a row, start the next row
         }
      }
   }

   public void setPixels(int x, int y, int nWidth, int nHeight, byte[] aPixelData) {
      int i;
      // Each case maps every index through the LUT into the scratch buffer of the raster's element
      // type, then writes the rectangle with one setDataElements call. aPixelData should hold
      // nWidth*nHeight entries, and image types not listed write nothing.
      switch (m_nImageType) {
         case BufferedImage.TYPE_INT_RGB:
         case BufferedImage.TYPE_INT_ARGB:
         case BufferedImage.TYPE_INT_ARGB_PRE:
         case BufferedImage.TYPE_INT_BGR:
            // Grow the buffer only when this block holds more pixels than it; larger buffers are
            // kept, and any extra entries are ignored by setDataElements.
            if (m_anPB.length < aPixelData.length) {
               m_anPB = null;
               m_anPB = new int[aPixelData.length];
            }
            // If the raster or LUT is still unset because videoConfigChanged has not run, the
            // NullPointerException is caught and the rectangle is skipped.
            try {
               for (i = 0; i < aPixelData.length; i++) {
                  m_anPB[i] = ((int[])m_aoColorLUT [aPixelData[i] & 255])[0];
               }
               m_raster.setDataElements(x, y, nWidth, nHeight, m_anPB);
            } catch (NullPointerException e) {

            }
            break;
         case BufferedImage.TYPE_3BYTE_BGR:
            if (m_abPB.length < aPixelData.length*3) {
                m_abPB = new byte[aPixelData.length*3];
            }
            try {
               for (i = 0; i < aPixelData.length; i++) {
                  // The three LUT bytes go into consecutive slots, so index i fills bytes 3i to
                  // 3i+2.
                  m_abPB[i*3] = ((byte[])m_aoColorLUT [aPixelData[i] & 255])[0];
                  m_abPB[i*3+1] = ((byte[])m_aoColorLUT [aPixelData[i] & 255])[1];
                  m_abPB[i*3+2] = ((byte[])m_aoColorLUT [aPixelData[i] & 255])[2];
               }
               m_raster.setDataElements(x, y, nWidth, nHeight, m_abPB);
            } catch (NullPointerException e) {

            }
            break;
         case BufferedImage.TYPE_USHORT_555_RGB:
         case BufferedImage.TYPE_USHORT_565_RGB:
            if (m_asPB.length < aPixelData.length) {
               m_asPB = new short[aPixelData.length];
            }
            try {
               for (i = 0; i < aPixelData.length; i++) {
                  m_asPB[i] = ((short[])m_aoColorLUT [aPixelData[i] & 255])[0];
               }
               m_raster.setDataElements(x, y, nWidth, nHeight, m_asPB);
            } catch (NullPointerException e) {

            }
            break;
         case BufferedImage.TYPE_BYTE_INDEXED:
            if (m_abPB.length < aPixelData.length) {
               m_abPB = new byte[aPixelData.length];
            }
            try {
               for (i = 0; i < aPixelData.length; i++) {
                  m_abPB[i] = ((byte[])m_aoColorLUT [aPixelData[i] & 255])[0];
               }
               m_raster.setDataElements(x, y, nWidth, nHeight, m_abPB);
            } catch (NullPointerException e) {

            }
            break;
         default:
            break;
      }
   }

   /**
    * Presizes the scratch buffer for one row of nWidth pixels, three bytes per pixel for
    * TYPE_3BYTE_BGR, so that later row-sized writes need not allocate; a buffer that is already
    * large enough is kept.
    */
   public void initPixelArray(int nWidth, int nImageType)
   {
      Trace.logInfo(TRACE_CONTEXT, "(PacketVideoAVC initPixelArray) nWidth=" + nWidth);
       switch (nImageType) {
          case BufferedImage.TYPE_INT_RGB:
          case BufferedImage.TYPE_INT_ARGB:
          case BufferedImage.TYPE_INT_ARGB_PRE:
          case BufferedImage.TYPE_INT_BGR:
             if (m_anPB.length < nWidth) {
                m_anPB = null;
                m_anPB = new int[nWidth];
             }
             break;
          case BufferedImage.TYPE_3BYTE_BGR:
            if (m_abPB.length < nWidth*3) {
               m_abPB = null;
               m_abPB = new byte[nWidth*3];
            }
            break;
          case BufferedImage.TYPE_USHORT_555_RGB:
          case BufferedImage.TYPE_USHORT_565_RGB:
            if (m_asPB.length < nWidth) {
               m_asPB = null;
               m_asPB = new short[nWidth];
            }
            break;
          case BufferedImage.TYPE_BYTE_INDEXED:
            if (m_abPB.length < nWidth) {
               m_abPB = null;
               m_abPB = new byte[nWidth];
            }
            break;
          default:
             break;
       }

   }

   /**
    * Refreshes all cached panel state at once. The LUT, raster and image type must agree, because
    * setPixels casts the LUT entries according to m_nImageType.
    */
   public void videoConfigChanged(JPanelAppliance panelRender)
   {
      Trace.logInfo(TRACE_CONTEXT, "PacketVideoAVC.videoConfigChanged");
      m_panelRender = panelRender;
      m_aoColorLUT = m_panelRender.getColorLUT();
      m_raster = m_panelRender.getRaster();
      m_nImageType = m_panelRender.getImageType();
      initPixelArray(panelRender.getBitmapWidth(), m_nImageType);
   }

}
