/*
 * Shows a remote screen in a Swing panel and sends local mouse input back to an appliance session.
 * initPanelAppliance must run first. It binds the session, sizes the panel to the bitmap divided
 * by the decimation factor, and builds an off-screen BufferedImage and VolatileImage together with
 * a 256-entry colour lookup table. setPixels takes rectangles of one-byte palette indices, turns
 * them into native pixel data through that table, copies them into the VolatileImage and asks for
 * a repaint; paint then scales the VolatileImage onto the screen. The inner mouse listener and
 * mouseScrollNotify clamp pointer positions, rescale them to video resolution with the session's
 * gains, and issue session commands.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.VolatileImage;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Expected call order is construct, initPanelAppliance (it may be called again with new sizes),
 * setPixels for each incoming rectangle, then releaseApplianceSession or terminatePanelAppliance.
 */
class JPanelAppliance extends JPanel implements FocusListener
{
	// private debug variables
	private final static String szTraceContext = "VideoViewerTrace";// just for trace

	private static final int INVOKE_LATER_SLEEP_TIME_FOCUS = 5;
	private static final int INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400;

	private static final int MAX_REGION_VALUE = 32767;
	private static final int MIN_REGION_VALUE = 0;

	/**
	 * Bit values tested against the button mask passed to mouseScrollNotify; the middle button bit
	 * (0x10) is not adjacent to the left and right bits.
	 */
	private static final int MK_LBUTTON = 0x01;
	private static final int MK_RBUTTON = 0x02;
	private static final int MK_SHIFT = 0x04;
	private static final int MK_CONTROL = 0x08;
	private static final int MK_MBUTTON = 0x10;

	/**
	 * Supplies the localized names given to the custom cursors built in setLocalCursorType.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.video.Res");

	// current appliance session being used on this panel
	InterfaceApplianceSession m_applianceSession;
	// current info asssociated whith this session
	ApplianceSessionInfo m_sessionInfo;

	/**
	 * Tile size of a video packet; initPanelAppliance rounds the pixel array dimensions up to
	 * whole multiples of these.
	 */
	private static final int VIDEO_PACKET_VIDEO_WIDTH = 64;
	private static final int VIDEO_PACKET_VIDEO_HEIGHT = 16;

	private BufferedImage m_image;
	private VolatileImage m_vimage;
	
	/**
	 * Conversion buffers reused by setPixels; each starts empty so the first call allocates it,
	 * and each only grows, never shrinks.
	 */
	int[] m_anPB = {};
	short[] m_asPB = {};
	byte[] m_abPB = {};
	
	protected int m_nBitmapWidth;
	protected int m_nBitmapHeight;
	protected int m_nVideoWidth;
	protected int m_nVideoHeight;
	protected int m_nPixelArrayWidth;
	protected int m_nPixelArrayHeight;
	protected DSMouseListener m_dsMouseListener;
	/**
	 * Entry i holds whatever ColorModel.getDataElements returned for palette colour i (an int[],
	 * byte[] or short[] depending on the image's transfer type); setPixels casts each entry to
	 * match the image type.
	 */
	private Object[] anColorLUT = null;

	protected boolean m_bMouseButtonLeftDown;
	protected boolean m_bMouseButtonMiddleDown;
	protected boolean m_bMouseButtonRightDown;
	protected boolean m_bInitRun = false;// set once initPanelAppliance has run

	protected Cursor m_cursorSelected;
	protected int m_nLocalCursorType;

	// factor by which the bitmap is scaled down for display
	int m_nDecimationFactor = 1;
	
	// true when this panel shows a thumbnail
	private boolean m_bIsPanelForThumbnail = false;
	
	private Win32Library m_libWin32;
	private boolean m_bWin32LibraryLoaded = false;
	
	public JPanelAppliance()
	{
		// The panel is created without Swing double buffering because the VolatileImage already
		// acts as the back buffer that paint copies from.
		super(false);

		m_bInitRun = false; 
		m_bMouseButtonLeftDown = false;
		m_bMouseButtonMiddleDown = false;
		m_bMouseButtonRightDown = false;
		// keep Tab and the other focus traversal keys delivered to this panel
		setFocusTraversalKeysEnabled(false);
		try
		{
			m_libWin32 = new Win32Library();
		}
		catch (UnsatisfiedLinkError e)
		{
		}
		m_bWin32LibraryLoaded = m_libWin32.isWin32LibLoaded();
	}
	
	/**
	 * Unlike the no-argument constructor, this one leaves focus traversal keys enabled.
	 */
	public JPanelAppliance(boolean bIsPanelForThumbnail)
	{
		super(false);

		m_bIsPanelForThumbnail = bIsPanelForThumbnail;
		m_bInitRun = false;
		m_bMouseButtonLeftDown = false;
		m_bMouseButtonMiddleDown = false;
		m_bMouseButtonRightDown = false;
		try
		{
			m_libWin32 = new Win32Library();
		}
		catch (UnsatisfiedLinkError e)
		{
		}
		m_bWin32LibraryLoaded = m_libWin32.isWin32LibLoaded();
	}

	public void initPanelAppliance(InterfaceApplianceSession interfaceApplianceSession, int nBitmapX, int nBitmapY,	int nBitmapWidth, int nBitmapHeight, int nVideoWidth, 	int nVideoHeight, int nDecimationFactor, 	boolean bRequestVideo)
	{
		// Only a second or later initialization of a thumbnail panel passes false for
		// bCreateQueue.
		boolean bCreateQueue = true;
		// an already initialized thumbnail panel needs no queue
		if (m_bInitRun && m_bIsPanelForThumbnail)
		{
			bCreateQueue = false;
		}
		
		initPanelAppliance(interfaceApplianceSession, nBitmapX, nBitmapY,	nBitmapWidth, nBitmapHeight, nVideoWidth, 	
						   nVideoHeight, nDecimationFactor, bRequestVideo, bCreateQueue);
	}
	

	/**
	 * @param bCreateQueue: thumbnail panels need no additional threads
	 */
	public void initPanelAppliance(InterfaceApplianceSession interfaceApplianceSession, int nBitmapX, int nBitmapY,	int nBitmapWidth, int nBitmapHeight, int nVideoWidth, 	int nVideoHeight, int nDecimationFactor, 	boolean bRequestVideo, boolean bCreateQueue)
	{
		Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) m_bInitRun:" + m_bInitRun);

		m_applianceSession = interfaceApplianceSession;
		m_nDecimationFactor = nDecimationFactor;
		// Session persistent data, and with it the local cursor, is only loaded when video is
		// requested; otherwise m_sessionInfo keeps any value given through setSessionInfo, and the
		// mouse handlers read their gains from it.
		if (bRequestVideo)
		{
			//now get session persistent data
			m_sessionInfo = m_applianceSession.getPersistentData();

			setLocalCursorType(m_sessionInfo.getLocalCursorType());
		}

		Component comp;

		// Rounds the bitmap size up to whole packet tiles, e.g. width 1000 gives ((999/64)+1)*64 =
		// 1024, and height 768 gives ((767/16)+1)*16 = 768.
		m_nPixelArrayWidth = (((nBitmapWidth - 1) / VIDEO_PACKET_VIDEO_WIDTH) + 1) * VIDEO_PACKET_VIDEO_WIDTH;
		m_nPixelArrayHeight = (((nBitmapHeight - 1) / VIDEO_PACKET_VIDEO_HEIGHT) + 1) * VIDEO_PACKET_VIDEO_HEIGHT;


		// get the parent window
		for (comp = this; comp != null && !(comp instanceof Window); comp = comp.getParent())
			;
		// Images and the lookup table are rebuilt only on the first run or when the bitmap size
		// changes; this comparison needs the previous sizes, so they are stored further down. If
		// the panel is not yet inside a Window, comp is null and no images are created.
		if (comp != null && (m_bInitRun == false || m_nBitmapWidth != nBitmapWidth || m_nBitmapHeight != nBitmapHeight))
		{
			// create the image object
			m_image = ((Window)comp).getGraphicsConfiguration().createCompatibleImage(nBitmapWidth, nBitmapHeight);
			m_vimage = ((Window)comp).getGraphicsConfiguration().createCompatibleVolatileImage(nBitmapWidth, nBitmapHeight);
			// Each palette index is converted once from its RGB value into the native pixel
			// representation of m_image's ColorModel, so setPixels needs only an array lookup per
			// pixel.
			DSIndexColorModel dsICM = new DSIndexColorModel();
			anColorLUT = new Object[256];
			ColorModel clrModel = m_image.getColorModel();

			Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) ColorModel.getTransferType:" + clrModel.getTransferType());

			for (int i = 0; i < anColorLUT.length; i++)
			{
				anColorLUT[i] = clrModel.getDataElements(dsICM.getIndexColorModel().getRGB(i), null);
			}
		}

		Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) nBitmapX:" + nBitmapX + " nBitmapY:" + nBitmapY + " nBitmapWidth:" + nBitmapWidth + " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:" + m_nDecimationFactor);        

		// The on-screen size is the bitmap divided by the decimation factor, e.g. a 1024x768
		// bitmap with factor 2 gives a 512x384 panel; integer division drops any remainder.
		setBounds(nBitmapX, nBitmapY, nBitmapWidth / m_nDecimationFactor, nBitmapHeight / m_nDecimationFactor);
			
		validate();
		Dimension dimSizePanel = getSize();
		Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) sizePanel X:" + dimSizePanel.getWidth() + " Y:" + dimSizePanel.getHeight());

		Rectangle boundsPanel = getBounds();
		Trace.logInfo(szTraceContext, "(JPanelAppliance initPanelAppliance) Bounds Panel left:" + boundsPanel.getX() + " top:" + boundsPanel.getY() + " width:" + boundsPanel.getWidth() + " height:" + boundsPanel.getHeight());

		// Stored only after the size comparison above, so the next call can detect a change.
		m_nBitmapWidth = nBitmapWidth;
		m_nBitmapHeight = nBitmapHeight;

		m_nVideoWidth = nVideoWidth;
		m_nVideoHeight = nVideoHeight;

		setVisible(true);

		// The listener is created only on the first run and reused on later calls; it is attached
		// only when video is requested, so panels without video ignore the mouse.
		if (m_bInitRun == false)
		{
			
			// create the mouse listener and attach it
			m_dsMouseListener = new DSMouseListener(this); 
			if (bRequestVideo)
			{
				addMouseListener(m_dsMouseListener);
				addMouseMotionListener(m_dsMouseListener);
				addMouseWheelListener(m_dsMouseListener);
			}

		}
		m_bInitRun = true;
	}

	public void setSessionInfo(ApplianceSessionInfo sessionInfo)
	{
		m_sessionInfo = sessionInfo;
	}

	/**
	 * Marks the video queue stopped, then on a separate thread waits 200 ms before dropping the
	 * buffers, images, listener and session references; paint skips drawing once m_vimage is null.
	 */
	public void terminatePanelAppliance()
	{
		setRunVideoQueue(false);

		Thread cleanUpThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException ignore)
				{
				}
				if (anColorLUT != null)
				{
					for (int i = 0; i < anColorLUT.length; i++)
					{
						anColorLUT[i] = null;
					}

					anColorLUT = null;
				}
				m_abPB = null;
				m_anPB = null;
				m_asPB = null;
				
				m_vimage = null;
				m_image = null;
				m_dsMouseListener = null;
				m_cursorSelected = null;
				m_sessionInfo = null;
				m_applianceSession = null;
			}
		}); // End of new Thread()

		cleanUpThread.start();

	}

	public void focusGained(FocusEvent event)
	{
		Trace.logInfo(szTraceContext, "(JPanelAppliance focusGained)");
	}

	public void focusLost(FocusEvent event)
	{
		Trace.logInfo(szTraceContext, "(JPanelAppliance focusLost)");
	}

	public void setVideoQueueSleepTimeActivated()
	{
		
	}

	public void setVideoQueueSleepTimeDeactivated()
	{
		
	}
	
	/**
	 * Stops the remote video and flushes pending input; if either command throws IOException the
	 * trace is printed and setRunVideoQueue is not reached.
	 */
	public void releaseApplianceSession()
	{
		try
		{
			m_applianceSession.cmdStopVideo();
			m_applianceSession.flushInputQueue();
			setRunVideoQueue(false);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	public void resetCreateVideoQueueFlag()
	{	
	}

	/**
	 * Writes one rectangle of palette indices, one byte per pixel, into the bitmap; buf is read in
	 * the width*height row-major order that Raster.setDataElements expects.
	 */
	public void setPixels(int x, int y, int width, int height, byte[] buf)
	{
		int nPB, nSrcIX;
		
		// A lost VolatileImage (for example after a display change) forces both images and the
		// lookup table to be rebuilt, since the new ColorModel may differ; the host is then asked
		// to refresh the whole pane because only the current rectangle will be redrawn here.
		if (m_vimage.contentsLost())
		{
			Component comp;

			for (comp = this; comp != null && !(comp instanceof Window); comp = comp.getParent())
				;

			m_image = ((Window)comp).getGraphicsConfiguration().createCompatibleImage(m_nBitmapWidth, m_nBitmapHeight);
			m_vimage = ((Window)comp).getGraphicsConfiguration().createCompatibleVolatileImage(m_nBitmapWidth, m_nBitmapHeight);
			Trace.logInfo(szTraceContext, "(JPanelAppliance setPixels) m_image.getType:" + m_image.getType());
			
			DSIndexColorModel dsICM = new DSIndexColorModel();			
			
			ColorModel clrModel = m_image.getColorModel();
			Trace.logInfo(szTraceContext, "(JPanelAppliance setPixels) ColorModel.getTransferType:" +clrModel.getTransferType());

			for (int i = 0; i < anColorLUT.length; i++)
			{
				anColorLUT[i] = clrModel.getDataElements(dsICM.getIndexColorModel().getRGB(i), null);
			}

			// Refresh the Host desktop to repaint lost pixels
			try
			{
				m_applianceSession.cmdRefreshPane();
			}
			catch (IOException e)
			{
				Trace.logError(szTraceContext, e.getMessage(), e);
			}
		}

		// Only rectangles whose origin lies inside the bitmap are drawn; anything else is dropped
		// without repainting.
		if (m_nBitmapWidth > x && m_nBitmapHeight > y)
		{
			switch (m_image.getType())
			{

				case BufferedImage.TYPE_INT_RGB:
				case BufferedImage.TYPE_INT_ARGB:
				case BufferedImage.TYPE_INT_ARGB_PRE:
				case BufferedImage.TYPE_INT_BGR:				
					// One int per pixel; the buffer grows to the largest buf length seen so far.
					if (m_anPB.length < buf.length)
					{
						m_anPB = new int[buf.length];
					}
									
					for (nPB = 0; nPB < buf.length; nPB++)
					{
						// Masking with 0xff turns the signed byte into an index from 0 to 255,
						// e.g. byte -1 selects entry 255 rather than failing with a negative
						// index.
						m_anPB[nPB] = ((int[])anColorLUT[(int)(buf[nPB] & 0xff)])[0];
					}
	
					m_image.getRaster().setDataElements(x, y, width, height, m_anPB);
					break;

				// Three bytes per pixel, so 64 indices expand to 192 bytes; each lookup entry
				// supplies the three data elements in ColorModel order.
				case BufferedImage.TYPE_3BYTE_BGR:
					
					// three bytes per pixel
					if (m_abPB.length < buf.length * 3)
					{
						m_abPB = new byte[buf.length * 3];
					}
									
					for (nPB = 0, nSrcIX = 0; nSrcIX < buf.length; nSrcIX++)
					{
						m_abPB[nPB++] = ((byte[])anColorLUT[(int)(buf[nSrcIX] & 0xff)])[0];
						m_abPB[nPB++] = ((byte[])anColorLUT[(int)(buf[nSrcIX] & 0xff)])[1];
						m_abPB[nPB++] = ((byte[])anColorLUT[(int)(buf[nSrcIX] & 0xff)])[2];
					}
	
					m_image.getRaster().setDataElements(x, y, width, height, m_abPB);
				
					break;

				// An indexed image takes the single byte its ColorModel maps to that palette
				// colour.
				case BufferedImage.TYPE_BYTE_INDEXED:
					if (m_abPB.length < buf.length)
					{
						m_abPB = new byte[buf.length];
					}
									
					for (nPB = 0; nPB < buf.length; nPB++)
					{
						m_abPB[nPB] = ((byte[])anColorLUT[(int)(buf[nPB] & 0xff)])[0];
					}
	
					m_image.getRaster().setDataElements(x, y, width, height, m_abPB);
					break;
					
				// 16-bit images take one short per pixel from the lookup entry.
				case BufferedImage.TYPE_USHORT_565_RGB:
				case BufferedImage.TYPE_USHORT_555_RGB:
					if (m_asPB.length < buf.length)
					{
						m_asPB = new short[buf.length];
					}
					
					for (nPB = 0; nPB < buf.length; nPB++)
					{
						m_asPB[nPB] = ((short[])anColorLUT[(int)(buf[nPB] & 0xff)])[0];
					}

					m_image.getRaster().setDataElements(x, y, width, height, m_asPB);
					break;
					
					// For any other image type the raster is left unchanged, but the copy and
					// repaint below still run.
					default:
					break;
			}
			// Copies just the updated rectangle from the BufferedImage into the same position of
			// the VolatileImage that paint draws from.
			m_vimage.getGraphics().drawImage(m_image, x, y, x + width, y + height, x, y, x + width, y + height, this);
			
			// The dirty rectangle is scaled to panel coordinates and its size rounded up so partly
			// covered pixels repaint, e.g. x=130, width=64, factor 2 gives x 65, width (64+1)/2 =
			// 32; the leading 0 asks for the repaint without delay.
			if (m_nDecimationFactor != 1)
			{
				// scale the dirty region down to the displayed size
				repaint(0, x / m_nDecimationFactor, y / m_nDecimationFactor, (width + m_nDecimationFactor - 1) / m_nDecimationFactor, (height + m_nDecimationFactor - 1) / m_nDecimationFactor);
			}
			else
			{
				repaint(x, y, width, height);
			}
		}
	}

	/**
	 * not supported, always returns null
	 */
	public byte[] getPixelArray()
	{
		return null;
	}

	public int getPixelArrayWidth()
	{
		return m_nPixelArrayWidth;
	}

	public int getPixelArrayHeight()
	{
		return m_nPixelArrayHeight;
	}

	public java.awt.Image getImage()
	{
		return m_image;
	}

	public int getBitmapWidth()
	{
		return m_nBitmapWidth;
	}

	public int getBitmapHeight()
	{
		return m_nBitmapHeight;
	}

	public Dimension getBitmapSize()
	{
		return new Dimension(m_nBitmapWidth, m_nBitmapHeight);
	}
	
	/**
	 * Records the panel's screen position and raises the align flag, which the next mouseEntered
	 * clears.
	 */
	public void mouseAlign()
	{
		// save mouse position and set align flag to true
		m_dsMouseListener.setMouseAlignFlag(true, this.getLocationOnScreen());
	}
	/**
	 * Translates AWT mouse events into session commands, keeping button state in the outer panel's
	 * fields between events.
	 */
	class DSMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener
	{
		private Component m_component;
		private boolean m_bMouseAlign;
		private Point m_ptAlign;

		public DSMouseListener(Component component)
		{
			// save the component
			m_component = component;
			m_bMouseAlign = false;
			m_ptAlign = new Point();

		}

		public void mouseEntered(MouseEvent event)
		{
			m_component.setCursor(m_cursorSelected);
			if (m_bMouseAlign)
			{
				Trace.logInfo(szTraceContext, "(JPanelAppliance DSMouseListener mouseEntered) m_bMouseAlign true");
				m_bMouseAlign = false;
			}

		}

		public void mouseExited(MouseEvent event)
		{
			m_component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		/**
		 * The position is clamped to the displayed area, then scaled to video resolution. The
		 * integer part is evaluated first, e.g. bitmap width 1024, factor 2, video width 1280, x
		 * 256 gives 256*1280*2/1024 = 640, and only that result is multiplied by the gain.
		 */
		public void mousePressed(MouseEvent event)
		{
			try
			{
				int nX = event.getX();
				int nY = event.getY();
				if (nX < 0)
				{
					nX = 0;
				}

				else if (nX > (m_nBitmapWidth / m_nDecimationFactor))
				{
					nX = m_nBitmapWidth / m_nDecimationFactor;
				}
				if (nY < 0)
				{
					nY = 0;
				}
				else if (nY > (m_nBitmapHeight / m_nDecimationFactor))
				{
					nY = m_nBitmapHeight / m_nDecimationFactor;
				}
				
				// X and Y need to be tranformed.
				// divide by the bitmap dimentions to get each position as a percentage of the width and height
				// then multiply by the actual screen height and width to get pixle location on screen
				
				// apply the session's mouse gain
				nX = (int)(nX * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth * m_sessionInfo.getMouseXGain());
				nY = (int)(nY * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight * m_sessionInfo.getMouseYGain());

				// pass the X and Y to ApplianceSession, pass the Mouse button
				// status
				if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
				{
					// Button flags stay set until the matching release, so moves and drags in
					// between report the button as held.
					m_bMouseButtonLeftDown = true;
				}
				if ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
				{
					m_bMouseButtonMiddleDown = true;
				}
				if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					m_bMouseButtonRightDown = true;
				}
				
				// Sends the full held-button state with the press, so a second button pressed
				// while one is held reports both.
				m_applianceSession.cmdMousePressed(m_bMouseButtonLeftDown, m_bMouseButtonMiddleDown, m_bMouseButtonRightDown, event.isControlDown(), event.isShiftDown(), nX, nY);
			}
			catch (IOException e)
			{
				Trace.logInfo(szTraceContext, "(JPanelAppliance mousePressed) IOException: " + e.getMessage());
				e.printStackTrace();
			}

		}

		public void mouseReleased(MouseEvent event)
		{
			try
			{
				int nX = event.getX();
				int nY = event.getY();

				
				if (nX < 0)
				{
					nX = 0;
				}
				else if (nX > (m_nBitmapWidth / m_nDecimationFactor))
				{
					nX = m_nBitmapWidth / m_nDecimationFactor;
				}
				if (nY < 0)
				{
					nY = 0;
				}
				else if (nY > (m_nBitmapHeight / m_nDecimationFactor))
				{
					nY = m_nBitmapHeight / m_nDecimationFactor;
				}

				// X and Y need to be tranformed.
				// divide by the bitmap dimentions to get each position as a percentage of the width and height
				// then multiply by the actual screen height and width to get pixle location on screen
				
				// apply the session's mouse gain
				nX = (int)(nX * m_nVideoWidth * m_nDecimationFactor/ m_nBitmapWidth * m_sessionInfo.getMouseXGain());
				nY = (int)(nY * m_nVideoHeight * m_nDecimationFactor/ m_nBitmapHeight * m_sessionInfo.getMouseYGain());

				// pass the X and Y to ApplianceSession, pass the Mouse button
				// status
				if ((event.getModifiers() & InputEvent.BUTTON1_MASK) != 0)
				{
					// Only the buttons named in this event's modifiers are cleared; the others
					// remain held.
					m_bMouseButtonLeftDown = false;
				}
				if ((event.getModifiers() & InputEvent.BUTTON2_MASK) != 0)
				{
					m_bMouseButtonMiddleDown = false;
				}
				if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0)
				{
					m_bMouseButtonRightDown = false;
				}
				
				// Sent with the state that remains after clearing the released buttons.
				m_applianceSession.cmdMouseReleased(m_bMouseButtonLeftDown, m_bMouseButtonMiddleDown, m_bMouseButtonRightDown, event.isControlDown(), event.isShiftDown(), nX, nY);
			}
			catch (IOException e)
			{
				Trace.logInfo(szTraceContext, "(JPanelAppliance mousePressed) IOException: " + e.getMessage());
				e.printStackTrace();
			}
		}

		public void mouseClicked(MouseEvent event)
		{
		}

		public void mouseMoved(MouseEvent event)
		{
			try
			{
				int nX = event.getX();
				int nY = event.getY();
				if (nX < 0)
				{
					nX = 0;
				}
				else if (nX > (m_nBitmapWidth / m_nDecimationFactor))
				{
					nX = m_nBitmapWidth / m_nDecimationFactor;
				}
				if (nY < 0)
				{
					nY = 0;
				}
				else if (nY > (m_nBitmapHeight / m_nDecimationFactor))
				{
					nY = m_nBitmapHeight / m_nDecimationFactor;
				}

				// X and Y need to be tranformed.
				// divide by the bitmap dimentions to get each position as a percentage of the width and height
				// then multiply by the actual screen height and width to get pixle location on screen
				
				// apply the session's mouse gain
				nX = (int)(nX * m_nVideoWidth * m_nDecimationFactor/ m_nBitmapWidth * m_sessionInfo.getMouseXGain());
				nY = (int)(nY * m_nVideoHeight * m_nDecimationFactor/ m_nBitmapHeight * m_sessionInfo.getMouseYGain());

				// pass the X and Y to ApplianceSession, pass the Mouse button
				// status
				m_applianceSession.cmdMouseMoved(m_bMouseButtonLeftDown, m_bMouseButtonMiddleDown, m_bMouseButtonRightDown, event.isControlDown(), event.isShiftDown(), nX, nY);
			}
			catch (IOException e)
			{
				Trace.logInfo(szTraceContext, "(JPanelAppliance mouseMoved) IOException: " + e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Drags reuse the move path, so held-button state travels with the drag.
		 */
		public void mouseDragged(MouseEvent event)
		{
			mouseMoved(event);
		}


		public void setMouseAlignFlag(boolean bAlign, Point ptAlignPosition)
		{
			m_bMouseAlign = bAlign;
			m_ptAlign = ptAlignPosition;
		}

		/**
		 * Clamps and scales the position in the same way as the button handlers, then sends it as
		 * one combined move-and-scroll command.
		 */
		public void mouseWheelMoved(MouseWheelEvent e)
		{
			int nX = e.getX();
			int nY = e.getY();
			if (nX < 0)
			{
				nX = 0;
			}
			else if (nX > (m_nBitmapWidth / m_nDecimationFactor))
			{
				nX = m_nBitmapWidth / m_nDecimationFactor;
			}
			if (nY < 0)
			{
				nY = 0;
			}
			else if (nY > (m_nBitmapHeight / m_nDecimationFactor))
			{
				nY = m_nBitmapHeight / m_nDecimationFactor;
			}

			// X and Y need to be tranformed.
			// divide by the bitmap dimentions to get each position as a percentage of the width and height
			// then multiply by the actual screen height and width to get pixle location on screen
			
			// apply the session's mouse gain
			nX = (int)(nX * m_nVideoWidth * m_nDecimationFactor/ m_nBitmapWidth * m_sessionInfo.getMouseXGain());
			nY = (int)(nY * m_nVideoHeight * m_nDecimationFactor/ m_nBitmapHeight * m_sessionInfo.getMouseYGain());

			try
			{
				int nbtnmask = e.getButton();
				int nmx = nX;
				int nmy = nY;
				int scrollwheel = e.getWheelRotation();
				
				// AWT reports rotation away from the user as negative, so the sign is flipped
				// before sending.
				scrollwheel *= -1;

				Trace.logInfo("MouseWheel", "Mouse wheel: " + nmx + ", " + nmy + ", " + scrollwheel);

				// We handle mouse wheel differently than other appliances
				// Since the user expects wheeling to work, then we send up a mouse move message
				// together with the scroll action into one message
				// This has the effect of treating mouse wheel movements as normal mouse moves
				// when there isn't a wheel
				m_applianceSession.cmdMouseMoved((nbtnmask & 1) != 0, (nbtnmask & 2) != 0, (nbtnmask & 3) != 0, e.isControlDown(), e.isShiftDown(), nmx, nmy, scrollwheel);

			}
			catch (IOException e21)
			{
			}
		}
	}
	/**
	 * Sends update straight to paint.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Draws only the clip region. With decimation the source rectangle is the clip multiplied by
	 * the factor, e.g. clip (10,10,50x20) with factor 2 reads source (20,20)-(120,60) and shrinks
	 * it into the clip.
	 */
	public void paint(Graphics g)
	{
		if (m_vimage != null)
		{
			Rectangle rectClip = g.getClipBounds();
			// Without a clip, the whole bitmap size is used as the region.
			if (rectClip == null)
			{
				rectClip = new Rectangle(0, 0, m_nBitmapWidth, m_nBitmapHeight);
			}
	
			if (m_nDecimationFactor != 1)
			{
				g.drawImage(m_vimage, rectClip.x, rectClip.y, rectClip.x + rectClip.width, rectClip.y + rectClip.height, rectClip.x * m_nDecimationFactor, rectClip.y * m_nDecimationFactor, (rectClip.x + rectClip.width) * m_nDecimationFactor, (rectClip.y + rectClip.height) * m_nDecimationFactor, this);
		}
	
			else
			{
				g.drawImage(m_vimage, rectClip.x, rectClip.y, rectClip.x + rectClip.width, rectClip.y + rectClip.height, rectClip.x, rectClip.y, rectClip.x + rectClip.width, rectClip.y + rectClip.height, this);
				
			}
		}
	}

	/**
	 * Notifications for the BufferedImage are answered with true without passing them to the
	 * superclass; all other images get the default handling.
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		if (img == m_image)
		{
			return true;
		}

		return super.imageUpdate(img, infoflags, x, y, width, height);
	}

	

	/**
	 * Handles wheel input given in screen coordinates with a button mask built from the MK_ bits.
	 */
	public void mouseScrollNotify(short nbuttonmask, short zDelta, long lMouseX, long lMouseY)
	{
		// 120 units make one wheel notch, so zDelta 240 gives 2, -120 gives -1, and anything below
		// 120 in size gives 0.
		int notches = zDelta/120;

		Point p = new Point((int)lMouseX, (int)lMouseY);
		
		// The screen position is made relative to this panel before scaling; unlike the listener
		// path it is not clamped to the panel.
		SwingUtilities.convertPointFromScreen(p, this);

		lMouseX = p.x;
		lMouseY = p.y;

		// scale the cursor position from the displayed panel to the video resolution
		lMouseX = lMouseX*m_nVideoWidth*m_nDecimationFactor/m_nBitmapWidth;
		lMouseY = lMouseY*m_nVideoHeight*m_nDecimationFactor/m_nBitmapHeight;

		// apply the session's mouse gain
		lMouseX = (int)(lMouseX * m_sessionInfo.getMouseXGain());
		lMouseY = (int)(lMouseY * m_sessionInfo.getMouseYGain());
		
		try
		{
			// We handle mouse wheel differently than other appliances
			// Since the user expects wheeling to work, then we send up a mouse move message
			// together with the scroll action into one message
			// This has the effect of treating mouse wheel movements as normal mouse moves
			// when there isn't a wheel
			m_applianceSession.cmdMouseMoved((nbuttonmask & MK_LBUTTON) != 0, (nbuttonmask & MK_MBUTTON) != 0, (nbuttonmask & MK_RBUTTON) != 0,(nbuttonmask & MK_CONTROL) != 0, (nbuttonmask & MK_SHIFT) != 0, (int)lMouseX, (int)lMouseY, notches);
		}
		catch (IOException e1)
		{
		}

	}

	static Class classJPanelAppliance;
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError; the result is cached in
	 * classJPanelAppliance so the class is resolved once and then used to load cursor images as
	 * resources.
	 */
	static Class classForName(String sClassName)
	{
		try
		{
			return Class.forName(sClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Types 0 to 6 select a clear, default, hollow, filled or cross cursor. When the toolkit's
	 * best size for a 32x32 request is under 64 wide, the small image is used; otherwise the _64
	 * variant is used. Arrows have their hotspot at (0,0) and crosses at (15,15). Any other type
	 * keeps the previous m_cursorSelected. mouseEntered applies this cursor again, and mouseExited
	 * restores the default cursor.
	 */
	public void setLocalCursorType(int nCursorType)
	{
		m_nLocalCursorType = nCursorType;
		ImageIcon icnCursorIcon;
		Toolkit toolkit = Toolkit.getDefaultToolkit();

		Dimension dimBestCursorSize = toolkit.getBestCursorSize(32, 32);

		switch (m_nLocalCursorType)
		{
			case 0:
				icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/clear.gif"));

				m_cursorSelected = toolkit.createCustomCursor(icnCursorIcon.getImage(), new Point(0, 0), res.getString("IDS_Clear_cursor"));
				break;
			case 1:
				m_cursorSelected = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				break;
			case 2:
				if (dimBestCursorSize.getWidth() < 64)
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_small_hollow.gif"));
				}
				else
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_small_hollow_64.gif"));
				}
				m_cursorSelected = toolkit.createCustomCursor(icnCursorIcon.getImage(), new Point(0, 0), res.getString("IDS_Small_hollow_arrow"));
				break;
			case 3:
				if (dimBestCursorSize.getWidth() < 64)
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_small_filled.gif"));
				}
				else
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_small_filled_64.gif"));
				}
				m_cursorSelected = toolkit.createCustomCursor(icnCursorIcon.getImage(), new Point(0, 0), res.getString("IDS_Small_filled_arrow"));
				break;
			case 4:
				// create a cursor icon from an image
				if (dimBestCursorSize.getWidth() < 64)
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_big_hollow.gif"));
				}
				else
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_big_hollow_64.gif"));
				}
				m_cursorSelected = toolkit.createCustomCursor(icnCursorIcon.getImage(), new Point(0, 0), res.getString("IDS_Big_hollow_arrow"));
				break;
			case 5:
				if (dimBestCursorSize.getWidth() < 64)
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_small_cross.gif"));
				}
				else
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_small_cross_64.gif"));
				}
				m_cursorSelected = toolkit.createCustomCursor(icnCursorIcon.getImage(), new Point(15, 15), res.getString("IDS_Small_cross_cursor"));
				break;
			case 6:
				if (dimBestCursorSize.getWidth() < 64)
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_big_cross.gif"));
				}
				else
				{
					icnCursorIcon = new ImageIcon((classJPanelAppliance == null ? classJPanelAppliance = classForName("com.valtarex.video.JPanelAppliance"): classJPanelAppliance).getResource("images/cursor_big_cross_64.gif"));
				}
				m_cursorSelected = toolkit.createCustomCursor(icnCursorIcon.getImage(), new Point(15, 15), res.getString("IDS_Big_cross_cursor"));
				break;
		}
		setCursor(m_cursorSelected);
	}
	
	public InterfaceApplianceSession getApplianceSession()
	{
		return m_applianceSession;
	}
	
	public synchronized void setRunVideoQueue(boolean bRunVideoQueue)
	{

	}


}
