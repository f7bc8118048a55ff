package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

public class JPanelApplianceNonBuffered extends JPanelAppliance {

	public final static String CNAME = "JPanelApplianceNonBuffered";
	final static ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");

	private static final int INVOKE_LATER_SLEEP_TIME_FOCUS = 5; // 5 ms
	private static final int INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400; // 400 ms
	private static final int MAX_VIDEO_WIDTH = 1600;
	private static final int MAX_VIDEO_HEIGHT = 1200;

	private static final String szTraceContext = "VideoViewerTrace";

	private byte[] m_abPixels;
	private MemoryImageSource m_mis;
	private Image m_image;

	private DSIndexColorModel m_icm;

	private int m_nInvokeLaterSleepTime;

	private checkVideo m_checkVideo;
	private boolean m_bRunVideoCheck;

	protected boolean m_bPaintPending;

	private boolean m_bEraseImage = false;

	private boolean m_bReinitMIS = false;	// set to true to reinitialize MISs (whenever initPanelAppliance is called)

	private int[] m_anPixels;

	public JPanelApplianceNonBuffered(ApplianceSession applianceSession) {
		super(applianceSession);

		m_bRunVideoCheck = true;
		m_abPixels = new byte[0];

		m_anPixels = new int[0];

		m_checkVideo = null;

		m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;

	}

	public JPanelApplianceNonBuffered(boolean bIsPanelForThumbnail) {
		super(bIsPanelForThumbnail);

		m_bRunVideoCheck = true;
		m_abPixels = new byte[0];

		m_anPixels = new int[0];

		m_checkVideo = null;

		m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;

	}

	public void initPanelAppliance(ApplianceSession applianceSession, int nBitmapX, int nBitmapY, int nBitmapWidth,
			int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bUsePersistentData,
			boolean bEraseImage) {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) m_bInitRun:" + m_bInitRun);
		m_applianceSession = applianceSession;

		m_nBitmapWidth = nBitmapWidth;
		m_nBitmapHeight = nBitmapHeight;
		m_nVideoWidth = nVideoWidth;
		m_nVideoHeight = nVideoHeight;

		m_bEraseImage = bEraseImage;

		initDirtyRegion();

		m_bNewVideoData = false;

		m_nDecimationFactor = nDecimationFactor;

		if (bUsePersistentData) {
			m_sessionInfo = m_applianceSession.getPersistentData();
			setLocalCursorType(m_sessionInfo.getLocalCursorType());
		}

		m_nPixelArrayWidth = nBitmapWidth;
		m_nPixelArrayHeight = nBitmapHeight;

		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) nBitmapX:" + nBitmapX
				+ " nBitmapY:" + nBitmapY + " nBitmapWidth:" + nBitmapWidth + " nBitmapHeight:" + nBitmapHeight
				+ " nDecimationFactor:" + nDecimationFactor);

		// The panel size is the bitmap size divided by the decimation factor. Example: 1024x768 at
		// factor 2 gives 512x384. A factor of 0 throws ArithmeticException.
		setBounds(nBitmapX, nBitmapY, nBitmapWidth / m_nDecimationFactor, nBitmapHeight / m_nDecimationFactor);

		this.validate();

		Dimension sizePanel = this.getSize();
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) sizePanel X:"
				+ sizePanel.getWidth() + " Y:" + sizePanel.getHeight());

		Rectangle rectPanel = getBounds();
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) Bounds Panel left:"
				+ rectPanel.getX() + " top:" + rectPanel.getY() + " width:" + rectPanel.getWidth() + " height:"
				+ rectPanel.getHeight());

		m_bReinitMIS = true; // have the MISs reinitialized

		setVisible(true);

		// erase the image so that old pixels are drawn out of the image
		if (bEraseImage)
			this.repaint();

		// Mouse listeners are created only on the first initialization, so repeated calls do not
		// register duplicate handlers.
		if (m_bInitRun == false) {
			m_dsMouseListener = new DSMouseListener(this);
			if (bUsePersistentData) {
				addMouseListener(m_dsMouseListener);
				addMouseMotionListener(m_dsMouseListener);
				addMouseWheelListener(m_dsMouseListener);
			}
		}

		m_bInitRun = true;
	}

	public void initPanelAppliance(ApplianceSession applianceSession, Rectangle rectApplianceBounds, int nBitmapWidth,
			int nBitmapHeight, int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bUsePersistentData,
			boolean bEraseImage) {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) m_bInitRun:" + m_bInitRun);
		m_applianceSession = applianceSession;

		m_nBitmapWidth = nBitmapWidth;
		m_nBitmapHeight = nBitmapHeight;
		m_nVideoWidth = nVideoWidth;
		m_nVideoHeight = nVideoHeight;

		m_bEraseImage = bEraseImage;

		initDirtyRegion();

		m_bNewVideoData = false;

		m_nDecimationFactor = nDecimationFactor;

		if (bUsePersistentData) {
			m_sessionInfo = m_applianceSession.getPersistentData();
			setLocalCursorType(m_sessionInfo.getLocalCursorType());
		}

		m_nPixelArrayWidth = nBitmapWidth;
		m_nPixelArrayHeight = nBitmapHeight;

		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) nBitmapWidth:" + nBitmapWidth
				+ " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:" + nDecimationFactor);

		setBounds(rectApplianceBounds);

		this.validate();

		Dimension sizePanel = this.getSize();
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) sizePanel X:"
				+ sizePanel.getWidth() + " Y:" + sizePanel.getHeight());

		Rectangle rectPanel = getBounds();
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initPanelAppliance) Bounds Panel left:"
				+ rectPanel.getX() + " top:" + rectPanel.getY() + " width:" + rectPanel.getWidth() + " height:"
				+ rectPanel.getHeight());

		m_bReinitMIS = true; // have the MISs reinitialized

		setVisible(true);

		// erase the image so that old pixels are drawn out of the image
		if (bEraseImage)
			this.repaint();

		if (m_bInitRun == false) {
			m_dsMouseListener = new DSMouseListener(this);
			if (bUsePersistentData) {
				addMouseListener(m_dsMouseListener);
				addMouseMotionListener(m_dsMouseListener);
				addMouseWheelListener(m_dsMouseListener);
			}
		}

		m_bInitRun = true;
	}

	/**
	 * Initializes the image that is used to store the pixels and draw them in
	 * the panel using paint
	 */
	private void initImage() {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initImage)");

		// With animated mode on, later newPixels(x,y,w,h) calls send only the changed rectangle to
		// the image consumers. Without it, incremental updates would not be delivered.
		m_mis.setAnimated(true);
		m_mis.setFullBufferUpdates(false);

		if (m_image != null)
			m_image = null;
		m_image = this.createImage(m_mis);
		m_mis.newPixels();
		// Resends the whole buffer so the new image shows current content and not a blank frame.
		m_mis.requestTopDownLeftRightResend(null);

		m_bPaintPending = false;

		// Tells the session that the image source was replaced. This runs after m_image exists.
		m_applianceSession.videoConfigChanged(this);
	}

	private void initMISWithICM(boolean bEraseImage) {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initMISWithICM)");

		//		allocate a new set of pixels that corresponds to the max supported screen width and height
		//		check if we have to allocate the pixels here, if so allocate the target pixel array (maximum possible size)
		//		we do not need to reallocate the pixels if they have been allocated before
		if (m_abPixels.length < MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT) {
			// allocate a new pixel array
			try {
				Trace.logInfo(szTraceContext,
						"(JPanelApplianceNonBuffered initPanelAppliance) Allocating new pixel array of MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT");
				m_abPixels = new byte[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT];
			} catch (OutOfMemoryError e) {
				Trace.logError(szTraceContext, "Exception: " + e.getMessage(), e);
				// Stops any running checker loop before the error is rethrown, so it does not
				// touch a half-initialized source.
				m_bRunVideoCheck = false;
				throw e;
			}
		}

		// 0xff selects the last index of the color model for every pixel in the buffer, not only
		// for the visible area.
		if (bEraseImage)
			// set all pixels to the last color index
			for (int nPixel = 0; nPixel < m_abPixels.length; nPixel++) {
				m_abPixels[nPixel] = (byte) 0xff;
			}

		// create the index color model for the memory image source
		if (m_icm != null)
			m_icm = null;

		m_icm = new DSIndexColorModel();

		// create the memory image source that contains the pixels
		if (m_mis != null)
			m_mis = null;
		// The scan stride is m_nPixelArrayWidth, which initPanelAppliance sets equal to the bitmap
		// width. The stride used for copying in setPixels must match it.
		m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight, m_icm.getIndexColorModel(), m_abPixels, 0,
				m_nPixelArrayWidth);
	}

	private void initMISNoICM(boolean bEraseImage) {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered initMISNoICM)");

		//		allocate a new set of pixels that corresponds to the max supported screen width and height
		//		check if we have to allocate the pixels here, if so allocate the target pixel array (maximum possible size)
		//		we do not need to reallocate the pixels if they have been allocated before
		if (m_anPixels.length < MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT) {
			// allocate a new pixel array
			m_anPixels = new int[MAX_VIDEO_WIDTH * MAX_VIDEO_HEIGHT];
			Trace.logInfo(szTraceContext,
					"(JPanelApplianceNonBuffered initPanelAppliance) Allocating new pixel array of MAX_VIDEO_WIDTH x MAX_VIDEO_HEIGHT");
		}

		if (bEraseImage)
			// clear all pixels
			for (int nPixel = 0; nPixel < m_anPixels.length; nPixel++) {
				m_anPixels[nPixel] = 0x00;
			}

		// create the memory image source that contains the pixels
		if (m_mis != null)
			m_mis = null;

		m_mis = new MemoryImageSource(m_nBitmapWidth, m_nBitmapHeight, m_anPixels, 0, m_nPixelArrayWidth);
	}

	public void focusGained(FocusEvent e) {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered focusGained)");
		m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
	}

	public void focusLost(FocusEvent e) {
		Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered focusLost)");
		m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
	}

	public void setVideoQueueSleepTimeActivated() {
		m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_FOCUS;
	}

	public void setVideoQueueSleepTimeDeactivated() {
		m_nInvokeLaterSleepTime = INVOKE_LATER_SLEEP_TIME_NOFOCUS;
	}

	public synchronized void setRunVideoQueue(boolean bRunVideo) {
		m_bRunVideoCheck = bRunVideo;
	}

	/**
	 * Check if new pixels have been received from the appliance
	 * 
	 * @return true if new pixels are available, false if not
	 */
	private synchronized boolean isNewVideoDataAvailable() {
		return m_bNewVideoData;
	}

	public synchronized void setPixels(int nLeft, int nTop, int nWidth, int nHeight, byte[] anPixels) {
		m_nVideoTemporarilyStopped = -1;

		// m_bReinitMIS is set by every initPanelAppliance call. The image source is therefore
		// rebuilt lazily on the next data, using the new size.
		if (m_mis == null || m_bReinitMIS) {
			Trace.logInfo(szTraceContext,
					"JPanelApplianceNonBuffered.setPixels calling initMISWithICM and initImage m_bReinitMIS="
							+ m_bReinitMIS);
			initMISWithICM(m_bEraseImage);
			initImage();

			m_bReinitMIS = false; // new MIS initialized
		}

		if (m_checkVideo == null) {
			m_checkVideo = new checkVideo();
			m_checkVideo.start();
		}

		// insert data line by line
		for (int nLine = 0; nLine < nHeight; nLine++) {
			// Copies one update rectangle into the shared frame buffer row by row. The source is
			// packed at nWidth per row and the target uses m_nBitmapWidth as its stride. Example:
			// nLeft=10, nTop=4, nWidth=8 with a bitmap width of 1024 puts source line 2 at 10240 +
			// 10. A rectangle reaching past the bitmap throws ArrayIndexOutOfBoundsException.
			System.arraycopy(anPixels, nLine * nWidth, m_abPixels, (nTop + nLine) * m_nBitmapWidth + nLeft, nWidth);
		}

		updateDirtyRegion(nLeft, nTop, nLeft + nWidth, nTop + nHeight);
	}

	/**
	 * This method needs to be synchronized on "this" as it modifies the values
	 * within m_rectDirtyRegion.
	 */
	private synchronized void setNewPixelsAndResetBitmapDirtyRegion() {

		// Marks a paint as outstanding so checkVideo does not push another update until paint()
		// clears the flag.
		m_bPaintPending = true;

		// m_rectDirtyRegion stores right and bottom edges in width and height, so the extent is
		// width - x and height - y. Example: x=100 and width=180 give an 80-pixel span.
		m_mis.newPixels(m_rectDirtyRegion.x, m_rectDirtyRegion.y, m_rectDirtyRegion.width - m_rectDirtyRegion.x,
				m_rectDirtyRegion.height - m_rectDirtyRegion.y);

		if (m_nDecimationFactor != 1) {
			// Maps source coordinates to panel coordinates. The sizes are rounded up so partly
			// covered panel pixels are still repainted. Example: with a factor of 2, a span of 5
			// source pixels becomes (5+1)/2 = 3 panel pixels.
			repaint(0, m_rectDirtyRegion.x / m_nDecimationFactor, m_rectDirtyRegion.y / m_nDecimationFactor,
					(m_rectDirtyRegion.width - m_rectDirtyRegion.x + m_nDecimationFactor - 1) / m_nDecimationFactor,
					(m_rectDirtyRegion.height - m_rectDirtyRegion.y + m_nDecimationFactor - 1) / m_nDecimationFactor);
		} else
			repaint(m_rectDirtyRegion.x, m_rectDirtyRegion.y, m_rectDirtyRegion.width - m_rectDirtyRegion.x,
					m_rectDirtyRegion.height - m_rectDirtyRegion.y);

		// Resets the dirty region only after newPixels and repaint have used it. Data arriving
		// later starts a fresh region, because setPixels also synchronizes on this object.
		initDirtyRegion();

		m_bNewVideoData = false;
	}

	public boolean setDvcStartOfFrame(int nWidth, int nHeight, int nDecimationFactor) {
		m_nVideoTemporarilyStopped = -1;

		if (m_mis == null || m_bReinitMIS) {
			Trace.logInfo(szTraceContext,
					"JPanelApplianceNonBuffered.setDvcStartOfFrame calling initMISWithICM and initImage m_bReinitMIS="
							+ m_bReinitMIS);
			// This path uses the int RGB buffer without a color model. setPixels uses the byte
			// indexed buffer, so the two formats do not share storage.
			initMISNoICM(m_bEraseImage);
			initImage();

			m_bReinitMIS = false; // new MIS initialized
		}

		if (m_nBitmapHeight != nHeight || m_nBitmapWidth != nWidth || m_nDecimationFactor != nDecimationFactor) {
			Trace
					.logInfo(
							szTraceContext,
							"(JPanelApplianceNonBuffered setDvcStartOfFrame) size of frame or decimation changed"
									+ " m_nBitmapHeight=" + m_nBitmapHeight + " nHeight=" + nHeight + " m_nBitmapWidth="
									+ m_nBitmapWidth + " nWidth=" + nWidth + " m_nDecimationFactor="
									+ m_nDecimationFactor + " nDecimationFactor=" + nDecimationFactor);

			Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered setDvcStartOfFrame) resizing video window ");

			// Resizing is expected to call initPanelAppliance, which sets m_bReinitMIS. The check
			// below then rebuilds the source at the new size.
			m_applianceSession.getApplianceWindow().resizeVideoWindow(nWidth, nHeight, !m_bIsPanelForThumbnail);

			if (m_mis == null || m_bReinitMIS) {
				Trace.logInfo(szTraceContext,
						"JPanelApplianceNonBuffered.setDvcStartOfFrame calling initMISWithICM and initImage m_bReinitMIS="
								+ m_bReinitMIS);
				initMISNoICM(m_bEraseImage);
				initImage();

				m_bReinitMIS = false; // new MIS initialized
			}

		} else {
			if (!m_bFirstDvcStartOfFrameMatchingSavedParametersReceived) {
				Trace
						.logInfo(szTraceContext,
								"(JPanelApplianceNonBuffered setDvcStartOfFrame) m_bFirstDvcStartOfFrameMatchingSavedParametersReceived set true");
				m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = true;
			}
		}

		// In this mode a separate draw thread is started on each start of frame.
		if (m_bPPPConnection) {
			m_threadDrawDvc = new ThreadDrawDvc();
			m_threadDrawDvc.start();
		}

		// start data processing
		m_bIgnoreDvcData = false;

		return true;
	}

	protected synchronized void drawDvc() {
		if (m_checkVideo == null) {
			m_checkVideo = new checkVideo();
			m_checkVideo.start();
		}
	}

	public void dvcEndOfFrame() {
		drawDvc();
	}

	public void paint(Graphics g) {
		// A value of -1 means video is running. setPixels and setDvcStartOfFrame reset it to -1.
		if (m_nVideoTemporarilyStopped >= 0) {
			drawVideoStoppedScreen(g);
		} else if (m_image != null) {
			Rectangle r = g.getClipBounds();

			// If there is no clip, the whole bitmap area is used.
			if (r == null)
				r = new Rectangle(0, 0, m_nBitmapWidth, m_nBitmapHeight);

			if (m_nDecimationFactor != 1) {
				// The clip is given in panel coordinates. The source rectangle is scaled by the
				// decimation factor so the full-resolution image is drawn reduced.
				g.drawImage(m_image, r.x, r.y, r.x + r.width, r.y + r.height, r.x * m_nDecimationFactor, r.y
						* m_nDecimationFactor, (r.x + r.width) * m_nDecimationFactor, (r.y + r.height)
						* m_nDecimationFactor, this);
			} else
				g.drawImage(m_image, r.x, r.y, r.x + r.width, r.y + r.height, r.x, r.y, r.x + r.width, r.y + r.height,
						this);
		} else {
			g.setColor(Color.white);
			g.fillRect(0, 0, m_nBitmapWidth, m_nBitmapHeight);
		}

		//after this all pixel information should have hopefully be drawn
		setPaintPending(false);
	}

	protected synchronized boolean isPaintPending() {
		return m_bPaintPending;
	}

	protected synchronized void setPaintPending(boolean bPaintPending) {
		m_bPaintPending = bPaintPending;
	}

	public BufferedImage getBufferedImage() {
		Trace.logInfo(szTraceContext, "JPanelApplianceNonBuffered.getBufferedImage");

		BufferedImage imageSnapshot;
		Graphics gr;

		// Takes a snapshot in the current bitmap size. If m_image is null, nothing is drawn and
		// the result stays black.
		imageSnapshot = new BufferedImage(m_nBitmapWidth, m_nBitmapHeight, BufferedImage.TYPE_INT_RGB);

		gr = imageSnapshot.getGraphics();

		gr.drawImage(m_image, 0, 0, null);

		gr.dispose();

		return imageSnapshot;
	}

	public int[] getPixelArray() {
		return m_anPixels;
	}

	class checkVideo extends Thread {

		checkVideo() {
			super("Check Video");
		}

		public void run() {
			Trace.logInfo(szTraceContext, "(JPanelApplianceNonBuffered checkVideoQueue run)");

			while (m_bRunVideoCheck) { // main loop to check for new pixels from appliance

				// check if we need to provide new pixels / repaint the appliance
				if (isNewVideoDataAvailable() && !isPaintPending()) {
					// pass the new pixels to the memory image source and repaint the
					// appliance panel at the correct location
					setNewPixelsAndResetBitmapDirtyRegion();
				}

				//	after setting and checking pixels wait for m_nInvokeLaterSleepTime ms
				try {
					// The poll interval is 5 ms while the panel has focus and 400 ms without it.
					// This keeps a background session from using CPU for repaints.
					sleep(m_nInvokeLaterSleepTime);
				} catch (InterruptedException e) {
				}
			}

			Trace.logInfo(szTraceContext,
					"(JPanelApplianceNonBuffered checkVideoQueue run) m_bRunVideoQueue: " + m_bRunVideoCheck);
			// Clears the reference so that the next setPixels or drawDvc call starts a new
			// checker. That happens only if m_bRunVideoCheck has been set back to true.
			m_checkVideo = null;
		}

	}
}
