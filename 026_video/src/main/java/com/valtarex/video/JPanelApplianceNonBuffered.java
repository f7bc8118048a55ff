package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.image.MemoryImageSource;

/**
 * <p>Description: Extension of JPanelAppliance that draws pixels directly in the paint method</p>
 *
 */
public class JPanelApplianceNonBuffered extends JPanelAppliance {
    private static final int MAX_REGION_VALUE = 32767;  // 0x7fff; maximum possible value
    private static final int MIN_REGION_VALUE = 0;      // minimum value
    private static final int INVOKE_LATER_SLEEP_TIME_FOCUS = 5;         // sleep time for video check thread when panel has focus
    private static final int INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400;     // sleep time for video check thread when panel has not focus

    private static final String szTraceContext = "VideoViewerTrace";

    private boolean m_bCreateVideoCheckThread = false;
    // need to provide a video check thread method to avoid huge event queue through
    // Swings Event Dispatch Thread (EDT)
    private checkVideo m_checkVideo;
    private boolean m_bRunVideoCheck = true;
    private boolean m_bNewVideoData;
    private int m_nDirtyRegionLeft;
    private int m_nDirtyRegionRight;
    private int m_nDirtyRegionTop;
    private int m_nDirtyRegionBottom;
    private byte[] m_aPixels;
    protected boolean m_bPaintPending;              // flag to indicate repaint is outstanding

    private MemoryImageSource m_mis;
    private Image m_image;
    private DSIndexColorModel m_icm;
    private int m_nInvokeLaterSleepTime;


    public JPanelApplianceNonBuffered() {
        super();
        m_bCreateVideoCheckThread = true; // allow initPanelAppliance to create the thread
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    public JPanelApplianceNonBuffered(boolean bStandAlone) {
        super(bStandAlone);
        m_bCreateVideoCheckThread = true; // allow initPanelAppliance to create the thread
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    /**
     * Set basic parameters required for panel appliance
     * @param appliance Reference to appliance session
     * @param bitmapX Bitmap X position
     * @param bitmapY Bitmap Y position
     * @param bitmapWidth Bitmap width
     * @param bitmapHeight Bitmap height
     * @param videoWidth Panel width
     * @param videoHeight Panel height
     * @param decimationFactor JPanelAppliance size is bitmap/decimationFactor
     * @param bPersistData Indicates whether syspanel persistent info should be loaded
     * @param bFillDisplay indicates whether the pixel array is filled with white. If false no change is made to the pixels
     */
    public void initPanelAppliance(InterfaceApplianceSession appliance, int bitmapX,
                                   int bitmapY, int bitmapWidth, int bitmapHeight,
                                   int videoWidth, int videoHeight,
                                   int decimationFactor, boolean bPersistData,
                                   boolean bFillDisplay) {
        Trace.logInfo(szTraceContext,"(JPanelAppliance initPanelAppliance) m_bInitRun:"+m_bInitRun);

        m_applianceSession = appliance;
        m_nDirtyRegionLeft = MAX_REGION_VALUE;
        m_nDirtyRegionRight = MIN_REGION_VALUE;
        m_nDirtyRegionTop = MAX_REGION_VALUE;
        m_nDirtyRegionBottom = MIN_REGION_VALUE;
        m_bNewVideoData = false;

        m_nDecimationFactor = decimationFactor;

        // Load cursor info from persistent data
        if (bPersistData) {
            m_sessionInfo = m_applianceSession.getPersistentData();
            setLocalCursorType(m_sessionInfo.getLocalCursorType());
        }

        // read real pixel array width and height
        m_nPixelArrayWidth = (((bitmapWidth - 1) / 64) + 1) * 64;
        m_nPixelArrayHeight = (((bitmapHeight - 1) / 16) + 1) * 16;

        Trace.logInfo(szTraceContext,"(JPanelAppliance initPanelAppliance) nBitmapX:"+bitmapX+" nBitmapY:"+bitmapY+" nBitmapWidth:"+bitmapWidth+" nBitmapHeight:"+bitmapHeight+" nDecimationFactor:"+decimationFactor);

        // A decimation factor of 0 throws ArithmeticException here.
        setBounds(bitmapX,bitmapY,bitmapWidth / m_nDecimationFactor,bitmapHeight / m_nDecimationFactor);

        validate();

        Dimension sizePanel = getSize();
        Trace.logInfo(szTraceContext,"(JPanelAppliance initPanelAppliance) sizePanel X:"+sizePanel.getWidth()+" Y:"+sizePanel.getHeight());
        Rectangle rectPanel = getBounds();
        Trace.logInfo(szTraceContext,"(JPanelAppliance initPanelAppliance) Bounds Panel left:"+rectPanel.getX()+" top:"+rectPanel.getY()+" width:"+rectPanel.getWidth()+" height:"+rectPanel.getHeight());

        // save bitmap width and height
        m_nBitmapWidth = bitmapWidth;
        m_nBitmapHeight = bitmapHeight;
        // save video resolution width and height
        m_nVideoWidth = videoWidth;
        m_nVideoHeight = videoHeight;

        // allocate pixel array for largets possible video resolution if not already allocated
        if (m_aPixels == null) {
            // 1024x768 length=786432
            m_aPixels = new byte[1024 * 768];
            Trace.logInfo(szTraceContext,"(JPanelAppliance initPanelAppliance) Allocating new pixel array of 1024*768");
        }

        if (bFillDisplay) {
            // fill pixel array with white
            for (int nI = 0; nI < m_aPixels.length; ++nI) {
                // Every byte is set to colour index 255 of the DSIndexColorModel, over the whole
                // 1024x768 array, not just the bitmap area.
                m_aPixels[nI] = (byte) 255;
            }
        }

        // create image with IndexedColorModel
        if (m_icm != null) { m_icm = null; }
        m_icm = new DSIndexColorModel();
        if (m_mis != null) { m_mis = null; }
        // The scanline stride given here is m_nBitmapWidth, the same stride that setPixels
        // uses when it writes rows.
        m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight,
                m_icm.getIndexColorModel(), m_aPixels, 0,
                m_nBitmapWidth);

        // enable animation
        m_mis.setAnimated(true);

        // disable full buffer updates
        m_mis.setFullBufferUpdates(false);

        if (m_image != null) { m_image = null; }
        m_image = createImage(m_mis);

        // invoke new pixels
        m_mis.newPixels();

        // request new pixels if needed
        m_mis.requestTopDownLeftRightResend(null);

        // set paintPending false
        m_bPaintPending = false;

        setVisible(true);

        // Set up mouse listeners on first initialization
        if (!m_bInitRun) {
            // Listeners are attached only on the first init and only when persistent data is used.
            // Later inits never add them again.
            m_dsMouseListener = new DSMouseListener(this);
            if (bPersistData) {
                addMouseListener(m_dsMouseListener);
                addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
            }
        }

        // If panel is already running in stand alone mode m_bInitRun is
        // true. If so dont start checkVideo thread.
        // If variable is true it is time to start checkVideo (use case:
        // when changing from stand alone version to applet version)
        if (!m_bInitRun || m_bCreateVideoCheckThread) {
            // checkVideo is thread that calls repaint()
            m_checkVideo = new checkVideo(this);
            m_checkVideo.start();
            m_bCreateVideoCheckThread = false;
        }

        m_bInitRun = true;
    }


    /**
    * Invoked when a component gains the keyboard focus.
    */
    public void focusGained (FocusEvent e) {
        Trace.logInfo(szTraceContext,"(JPanelAppliance focusGained)");
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    /**
    * Invoked when a component loses the keyboard focus.
    */
    public void focusLost (FocusEvent e) {
        Trace.logInfo(szTraceContext,"(JPanelAppliance focusLost)");

        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
    }

    public void setVideoQueueSleepTimeActivated() {
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
    }

    public void setVideoQueueSleepTimeDeactivated() {
        m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
    }

    public synchronized void setRunVideoQueue(boolean bRunVideoQueue) {
        m_bRunVideoCheck = bRunVideoQueue;
    }

    /**
     * Returns true if new video data is available in the bitmap
     */
    private synchronized boolean isNewVideoDataAvailable() {
        return m_bNewVideoData;
    }

    /**
     * class checkVideo only checks if a new bitmap is available on regular
     * intervals. It is responsible for calling repaint().
     */
    static class checkVideo extends Thread {
        private final JPanelApplianceNonBuffered panel;

        checkVideo(JPanelApplianceNonBuffered panel) {
            this.panel = panel;
        }

        public void run() {
            Trace.logInfo(szTraceContext,"(JPanelApplianceNonBuffered checkVideoQueue run)");

            // The loop runs until setRunVideoQueue(false). The flag is read here without
            // synchronization.
            while (panel.m_bRunVideoCheck) {
                // check if panel has new video data (setNewPixels will trigger paint event)
                if (panel.isNewVideoDataAvailable() && !panel.isPaintPending()) {
                    panel.setNewPixelsAndResetBitmapDirtyRegion();
                }

                try {
                    // The sleep is 5 ms while the panel is focused or activated and 400 ms
                    // otherwise. This throttles repaints for a panel that is not being watched.
                    Thread.sleep(panel.m_nInvokeLaterSleepTime);
                }
                catch (InterruptedException e){
                    // ignored
                }
            }
            Trace.logInfo(szTraceContext,"(JPanelApplianceNonBuffered checkVideoQueue run) m_bRunVideoQueue: "+ panel.m_bRunVideoCheck);
            // Instance is finished. Give permission to create the thread for a new instance
            panel.m_bCreateVideoCheckThread = true;
        }
    }

    /**
    * Set pixels method
    * @param nLeft Left starting postion
    * @param nTop Top starting position
    * @param nWidth Width of rectangle
    * @param nHeight Height of rectangle
    * @param aPixels Pixels
    */
    public synchronized void setPixels(int nLeft, int nTop, int nWidth,
                                 int nHeight, byte[] aPixels) {
        // copy data from aPixels array to our internal array
        // (which is larger in length to fit biggest possible resolution)
        for (int nPixel = 0; nPixel < nHeight; ++nPixel) {
            // Each source row starts at nPixel * nWidth in aPixels, so the caller packs the
            // rectangle with no row padding. The destination stride is m_nBitmapWidth, not
            // m_nPixelArrayWidth. A rectangle reaching past row 767 at width 1024 (786432 bytes)
            // throws ArrayIndexOutOfBoundsException.
            System.arraycopy(aPixels, nPixel * nWidth, m_aPixels, ((nTop + nPixel) * m_nBitmapWidth) + nLeft, nWidth);
        }

        // set right boundary of dirty region
        if (m_nDirtyRegionRight < nLeft + nWidth) {
            m_nDirtyRegionRight = nLeft + nWidth;
            // adjust for offscreen boundary
            if (m_nDirtyRegionRight > m_nBitmapWidth) {
                m_nDirtyRegionRight = m_nBitmapWidth;
            }
        }

        // set left boundary of dirty region
        if (m_nDirtyRegionLeft > nLeft) {
            m_nDirtyRegionLeft = nLeft;
        }

        // set bottom boundary of dirty region
        if (m_nDirtyRegionBottom < nTop + nHeight) {
            m_nDirtyRegionBottom = nTop + nHeight;
            if (m_nDirtyRegionBottom > m_nBitmapHeight) {
                m_nDirtyRegionBottom = m_nBitmapHeight;
            }
        }

        // set top boundary of dirty region
        if (m_nDirtyRegionTop > nTop) {
            m_nDirtyRegionTop = nTop;
        }

        m_bNewVideoData = true;
    }

    /**
     * This method calls newPixels on the MemoryImageSource. It extends the normal
     * memory image source by the dirty region save in this class and
     * immediatly calls repaint.
     */
    private synchronized void setNewPixelsAndResetBitmapDirtyRegion() {
        // The flag is set before newPixels and repaint so the check thread skips new data until
        // paint() clears it. This keeps at most one repaint outstanding at a time, which prevents
        // requests from piling up on the event queue.
        m_bPaintPending = true;

        // set new pixels on image source
        m_mis.newPixels(m_nDirtyRegionLeft, m_nDirtyRegionTop,
                        m_nDirtyRegionRight - m_nDirtyRegionLeft,
                        m_nDirtyRegionBottom - m_nDirtyRegionTop);

        if (m_nDecimationFactor != 1) {
            // scale down drawing region by decimation factor
            repaint(0,m_nDirtyRegionLeft / m_nDecimationFactor, m_nDirtyRegionTop / m_nDecimationFactor,
              (m_nDirtyRegionRight - m_nDirtyRegionLeft + (m_nDecimationFactor - 1)) / m_nDecimationFactor,
              (m_nDirtyRegionBottom - m_nDirtyRegionTop + (m_nDecimationFactor - 1)) / m_nDecimationFactor);
        }
        else {
             repaint(m_nDirtyRegionLeft, m_nDirtyRegionTop,
                      m_nDirtyRegionRight - m_nDirtyRegionLeft,
                      m_nDirtyRegionBottom - m_nDirtyRegionTop);
        }

        // The region is reset to an empty, inverted box: left/top at 32767 and right/bottom at 0.
        // The next setPixels call then sets every edge with a plain min or max comparison. If
        // setPixels is never called, this box is never handed to newPixels, because
        // m_bNewVideoData stays false.
        m_nDirtyRegionLeft = MAX_REGION_VALUE;
        m_nDirtyRegionRight = MIN_REGION_VALUE;
        m_nDirtyRegionTop = MAX_REGION_VALUE;
        m_nDirtyRegionBottom = MIN_REGION_VALUE;
        m_bNewVideoData = false;
    }

    /**
     * Method paint. Draws the image returned by createImage
     * that is associated with MemoryImageSource.
     */
    public void paint(Graphics g) {
        // image may not have been created yet
        if (m_image != null) {
            // bounding area to be updated
            // sometimes return is null. this is the case when
            // repaint is called with parameter that might be out
            // of the screen
            Rectangle rectClipBounds = g.getClipBounds();

            // A null clip means the whole area is painted. In that case the full bitmap rectangle
            // is used.
            if (rectClipBounds == null) {
                rectClipBounds = new Rectangle(0, 0,
                                               m_nBitmapWidth,
                                               m_nBitmapHeight);
            }

            if (m_nDecimationFactor != 1) {
                // scale drawing region by decimation factor
                g.drawImage(m_image, rectClipBounds.x,
                            rectClipBounds.y,
                            rectClipBounds.x + rectClipBounds.width,
                            rectClipBounds.y + rectClipBounds.height,
                            rectClipBounds.x * m_nDecimationFactor,
                            rectClipBounds.y * m_nDecimationFactor,
                            (rectClipBounds.x + rectClipBounds.width) *
                            m_nDecimationFactor,
                            (rectClipBounds.y + rectClipBounds.height) *
                            m_nDecimationFactor, this);
            }
            else {
                // take clipping region as input for drawImage
                g.drawImage(m_image, rectClipBounds.x, rectClipBounds.y,
                            (rectClipBounds.x + rectClipBounds.width),
                            (rectClipBounds.y + rectClipBounds.height),
                            rectClipBounds.x, rectClipBounds.y,
                            (rectClipBounds.x + rectClipBounds.width),
                            (rectClipBounds.y + rectClipBounds.height), this);
            }
        }
        // The flag is cleared even when no image exists yet. Without this, the check thread would
        // never publish again after the first pending repaint.
        setPaintPending(false);
    }

    /**
     * Method isPaintPending. Returns true if repaint is outstanding
     */
    protected synchronized boolean isPaintPending() {
        return(m_bPaintPending);
    }

    /**
     * Method setPaintPending.
     */
    protected synchronized void setPaintPending(boolean bPending) {
        m_bPaintPending = bPending;
    }


}
