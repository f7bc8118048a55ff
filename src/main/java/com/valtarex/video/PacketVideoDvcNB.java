/*
 * Applies decoded DVC commands to the render panel's int pixel array, treated as one row-major
 * buffer walked by a shared cursor, m_nDvcCurrentPixel. setDvcVideo reads the cursor's column and
 * row and passes the command code to a helper that writes pixels and advances the cursor, then
 * marks the touched span or rows dirty on the panel. Commands cover two-color bit patterns,
 * repeating the pixel to the left, copying the row above, one explicit 15-bit color, and skipping
 * pixels. Every helper moves the same cursor, so commands must be applied in stream order.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.util.Arrays;

public class PacketVideoDvcNB extends PacketVideoDVC {
   private static final String TRACE_CONTEXT = "VideoViewerTrace";

   public PacketVideoDvcNB(int nDataLength,
      int nPacketType,
      int nPacketHeaderLength,
      int nPacketHeaderRecognizablePatternOffset) {
        super(nDataLength,
              nPacketType,
              nPacketHeaderLength,
              nPacketHeaderRecognizablePatternOffset);
    }

    /**
     * Without a pixel array from the panel, nothing is drawn and the cursor does not move.
     */
    public void setDvcVideo(DvcCommand dvc) {
      int x, y;
      int nWidth = m_panelRender.getBitmapWidth();
      m_panelRender.getBitmapHeight();
      int[] panelPixels = m_panelRender.getPixelArray();
      if(panelPixels == null)
         return;
      switch (dvc.getCommand()) {
         case 2:
            // x and y are read before the command moves the cursor and mark where the dirty region
            // starts.
            x = m_nDvcCurrentPixel% nWidth;
            y = m_nDvcCurrentPixel/nWidth;
            setDvcMSDataNB(dvc, x, y,panelPixels);
            // If the end column lies left of the start column, the run wrapped into the next row,
            // so whole rows from y to the end row are marked. Otherwise only the span from x to
            // the end column is marked, and the last two arguments are one past the last column
            // and row.
            if(m_nDvcCurrentPixel% nWidth < x)
               m_panelRender.updateDirtyRegion(0, y,
                         nWidth, m_nDvcCurrentPixel/nWidth + 1);
            else
               m_panelRender.updateDirtyRegion(x, y,
                         m_nDvcCurrentPixel% nWidth + 1,
                         m_nDvcCurrentPixel/nWidth + 1);
            break;
         case 4:
            x = m_nDvcCurrentPixel% nWidth;
            y = m_nDvcCurrentPixel/nWidth;
            setDvcCLDataNB(dvc, x, y,
                           panelPixels, nWidth);
            // Example with width 100: cursor 250 gives x=50, y=2. A run of 80 ends at 330, whose
            // column 30 is less than 50, so the call is (0, 2, 100, 4).
            if(m_nDvcCurrentPixel% nWidth < x || m_nDvcCurrentPixel/nWidth > y)
               m_panelRender.updateDirtyRegion(0, y,
                         nWidth, m_nDvcCurrentPixel/nWidth + 1);
            else
               m_panelRender.updateDirtyRegion(x, y,
                         m_nDvcCurrentPixel% nWidth + 1,
                         m_nDvcCurrentPixel/nWidth + 1);
            break;
         case 5:
            x = m_nDvcCurrentPixel% nWidth;
            y = m_nDvcCurrentPixel/nWidth;
            setDvcCADataNB(dvc, x, y,
                           panelPixels, nWidth);
            if(m_nDvcCurrentPixel% nWidth < x || m_nDvcCurrentPixel/nWidth > y)
               m_panelRender.updateDirtyRegion(0, y,
                         nWidth, m_nDvcCurrentPixel/nWidth + 1);
            else
               m_panelRender.updateDirtyRegion(x, y,
                        m_nDvcCurrentPixel% nWidth + 1,
                        m_nDvcCurrentPixel/nWidth + 1);
            break;
         case 1:
            x = m_nDvcCurrentPixel% nWidth;
            y = m_nDvcCurrentPixel/nWidth;
            setDvcMPDataNB(dvc, x, y,panelPixels);
            m_panelRender.updateDirtyRegion(x, y, x + 1, y + 1);
            break;
         case 3:
            // A skip leaves pixels unchanged; a skip longer than two rows also calls drawDvc.
            m_nDvcCurrentPixel += dvc.getRepeatCount();
            if(dvc.getRepeatCount() > (nWidth * 2))
               m_panelRender.drawDvc();
            break;
         default:
            break;
      }
}

public void setDvcMSDataNB(DvcCommand dvc, int x, int y, int[] panelPixels) {

      int i, nBit, nColor;
      boolean boundaryFlag;

      // A start outside the bitmap is logged, and the command is dropped without moving the
      // cursor.
      if ((x < 0) || (y < 0) || (x >= m_nBitmapWidth) || (y >= m_nBitmapHeight)) {
         Trace.logInfo(TRACE_CONTEXT, " (PacketVideoDVC setDvcMSData) EXCEEDED BOUNDARIES" +
                       " Number MS Bits=" + dvc.getNumMSBits() +
                       " BitmapWidth= " + m_nBitmapWidth +
                       " X= " + x + " Y=" +y +
                       " Current Pixel=" + m_nDvcCurrentPixel);
         return;
      }
      // A four-bit command recomputes both colors from the image; other bit counts use the values
      // already held in the fields.
      if(dvc.getNumMSBits() == 4) {
         m_nPBLastDvc7Pixel = 0;
         m_nPBPrevDvc7Pixel = 0;
         for(i = 0; i < 3; i++) {
            m_abPBLastDvc7Pixel[i] = 0;
            m_abPBPrevDvc7Pixel[i] = 0;
         }

         boundaryFlag = false;
         // Start at the pixel just before (x, y), wrapping to the end of the previous row. At (0,
         // 0) there is no such pixel, so both colors stay 0.
         int x4Col = x, y4Col = y;
         if(x4Col > 0)
            x4Col--;
         else {
            x4Col = m_nBitmapWidth - 1;
            y4Col--;
         }
         if (y4Col >= 0) {
            m_nPBLastDvc7Pixel = panelPixels[x4Col + (y4Col * m_nBitmapWidth)];
            // Walk further back until a pixel differs from the last color; that pixel becomes the
            // previous color. If every earlier pixel matches, the walk ends at pixel 0 and the
            // previous color stays 0.
            while(boundaryFlag == false && (x4Col > 0 || y4Col > 0)) {
               if(x4Col > 0)
                  x4Col--;
               else {
                  x4Col = m_nBitmapWidth - 1;
                  y4Col--;
               }

               if (panelPixels[x4Col + (y4Col * m_nBitmapWidth)] != m_nPBLastDvc7Pixel) {
                  boundaryFlag = true;
                  m_nPBPrevDvc7Pixel = panelPixels[x4Col + (y4Col * m_nBitmapWidth)];
               }
            }
         }
      }

      // Each MS bit selects either the last or the previous color
      int xColBnd = x, yColBnd = y;
      // Each bit writes one pixel at the cursor and advances it; writing stops once the cursor
      // passes the last pixel of the bitmap.
      for(nBit =0; nBit < dvc.getNumMSBits(); nBit++) {
         if(dvc.isLastColorPixel(nBit))
            nColor = m_nPBLastDvc7Pixel;
         else
            nColor = m_nPBPrevDvc7Pixel;

         panelPixels[xColBnd + (yColBnd * m_nBitmapWidth)] = nColor;
         m_nDvcCurrentPixel++;
         xColBnd = m_nDvcCurrentPixel% m_nBitmapWidth;
         yColBnd = m_nDvcCurrentPixel/m_nBitmapWidth;
         if(m_nDvcCurrentPixel >= (m_nBitmapWidth * m_nBitmapHeight)) {
            Trace.logInfo(TRACE_CONTEXT,
                          "(PacketVideoDVC setDvcMSData) "+
                          "Invalid MS Request CurrentPixel= "+ m_nDvcCurrentPixel +
                          " Width= " + m_nBitmapWidth + " Height=" + m_nBitmapHeight +
                          " Command pixel count=" + nBit);
            break;
         }
      }

      // A cursor column left of x means the bits ran into the next row, so all of row y is marked.
      if(xColBnd < x)
         m_panelRender.updateDirtyRegion(0, y, m_nBitmapWidth - 1, y + 1);
      else
         m_panelRender.updateDirtyRegion(x, y, xColBnd, y + 1);
   }

   public void setDvcCLDataNB(DvcCommand dvc, int x, int y,
                       int[] panelPixels, int width)
   {
      // Repeats the pixel just left of the cursor nLength times, clipped at the buffer end; at
      // cursor 0 nothing is written. E.g. cursor 10 and length 5 give pixels 10 to 14 the color of
      // pixel 9, and the cursor ends at 15. The cursor always advances by the full count, even
      // when clipped.
      int nLength = dvc.getRepeatCount();

      if (m_nDvcCurrentPixel > 0 && m_nDvcCurrentPixel < panelPixels.length && nLength > 0) {
         int nFill = Math.min(nLength, panelPixels.length - m_nDvcCurrentPixel);
         Arrays.fill(panelPixels, m_nDvcCurrentPixel, m_nDvcCurrentPixel+nFill,
                      panelPixels[m_nDvcCurrentPixel-1]);
      }
      m_nDvcCurrentPixel += nLength;
   }

   public void setDvcCADataNB(DvcCommand dvc, int x, int y,
                       int[] panelPixels, int width)
   {
      int nLength = dvc.getRepeatCount();

      int nCopy = 0;
      // Copying from the row above needs the cursor past the first row; otherwise nothing is
      // copied, but the cursor still advances.
      if (width > 0 && m_nDvcCurrentPixel >= width &&
          m_nDvcCurrentPixel < panelPixels.length && nLength > 0)
         nCopy = Math.min(nLength, panelPixels.length - m_nDvcCurrentPixel);

      // Copying one row width at a time makes each chunk read rows already written, so a long run
      // keeps repeating the row above. A single overlapping arraycopy would instead copy the old
      // contents. E.g. width 4, cursor 8, length 10: copy 4–7 to 8–11, then 8–11 to 12–15, then
      // 12–13 to 16–17, and the cursor ends at 18.
      while(nCopy > width) {
         System.arraycopy(panelPixels,  m_nDvcCurrentPixel - width, panelPixels,
                                     m_nDvcCurrentPixel, width);
         m_nDvcCurrentPixel += width;
         nLength -= width;
         nCopy -= width;
      }
      if (nCopy > 0)
         System.arraycopy(panelPixels,  m_nDvcCurrentPixel - width, panelPixels,
                        m_nDvcCurrentPixel, nCopy);
      // nLength has already been reduced by the full-width chunks, so the cursor ends at its start
      // plus the requested count.
      m_nDvcCurrentPixel += nLength;
   }

   public void setDvcMPDataNB(DvcCommand dvc, int x, int y, int[] panelPixels) {
      short val;

      val = dvc.getPixel();
      // Expands a 5-5-5 color to opaque ARGB by placing each 5-bit field at the top of its 8-bit
      // channel, so 0x7FFF becomes 0xFFF8F8F8.
      int pixel = 0xff000000 | ((val & 0x7C00) << 9) | ((val & 0x03e0) << 6) | ((val & 0x001f) << 3);

      if (m_nDvcCurrentPixel >= 0 && m_nDvcCurrentPixel < panelPixels.length)
         panelPixels[m_nDvcCurrentPixel] = pixel;
      // The cursor advances even when the write falls outside the array.
      m_nDvcCurrentPixel++;
   }

}
