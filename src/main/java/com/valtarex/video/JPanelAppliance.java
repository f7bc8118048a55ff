package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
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
import java.awt.image.WritableRaster;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The JPanel where we render the DVC data.
 */
class JPanelAppliance extends JPanel implements FocusListener
{
	static final ResourceManager res = ResourceManager.getManager("com.valtarex.video.Res");
    public static final String CNAME="JPanelAppliance";
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    private final static int INVOKE_LATER_SLEEP_TIME_FOCUS = 5;
    private final static int INVOKE_LATER_SLEEP_TIME_NOFOCUS = 400;       

    // flags and constants for mouse events
    protected final static int MAX_REGION_VALUE = 32767;
    protected final static int MIN_REGION_VALUE = 0;
    private static final int MK_LBUTTON    =0x1;
    private static final int MK_RBUTTON    =0x2;
    private static final int MK_SHIFT    =0x4;
    private static final int MK_CONTROL    =0x8;
    private static final int MK_MBUTTON    =0x10;
    private static final int MK_BUTTON4    =0x20;
    private static final int MK_BUTTON5    =0x40;
    
    // reason codes for temporarily stopped video
    protected final static int VIDEO_STOPPED_PROGRAM_STARTUP = 1000;

    protected ApplianceSession m_applianceSession;
    
    //  various stuff having to do with cursor types and session
    protected ApplianceSessionInfo m_sessionInfo;

    // size of a DVC video packet, the pixel array is padded to these
    private final static int VIDEO_PACKET_VIDEO_WIDTH = 64;
    private final static int VIDEO_PACKET_VIDEO_HEIGHT = 16;

    //the image from which we get the data for the buffer
    private BufferedImage m_image;
	
	//the image to which we write the data
	private VolatileImage m_vimage;
	
	//the raster from which we extract the data out of m_image
	private WritableRaster m_raster;
        
    //variables used to keep track of the size of the bitmap
    protected int m_nBitmapWidth;
    protected int m_nBitmapHeight;
    
    //variables used to keep track of the link video size - could be higher than bitmap size on servers with capture resulution > 1024x768
    protected int m_nVideoWidth;
    protected int m_nVideoHeight;
    
    //variables used to store the padded size of the pixel array
    protected int m_nPixelArrayWidth;
    protected int m_nPixelArrayHeight;
    
    // mouse listener object
    protected DSMouseListener m_dsMouseListener;    
    
	// color lookup table
	private Object[] m_aoColorLUT = null;	
    private byte[] m_aby15BitTo8BitLUT = null;
    
    // set to true once the panel has been initialized
    protected boolean m_bInitRun = false;
	
	// cursor we will use (computed from the local cursor type)
	protected Cursor m_cursorSelected;
	
	// the local cursor type currently selected
	protected int m_nLocalCursorType;
	
	// if decimation factor is >1 the image is smaller than bitmap size by that fraction (ie /4 for decimation factor of 4)
	int m_nDecimationFactor = 1;
	
    // is true if its instantiated from the class for thumbnails
	protected boolean m_bIsPanelForThumbnail = false;
    
    // for optimization purposes
    protected Win32Library m_libWin32;
    
    protected boolean m_bWin32LibraryLoaded = false;  // cache Win32Library.isWin32LibLoaded() for speed
    protected Rectangle m_rectDirtyRegion = new Rectangle();
    protected boolean m_bNewVideoData;  // when video data is decoded this is set to true

    // type of the current BufferedImage
    private int m_nImageTypeCurrent;
    
	// mouse cursor positions, these are the raw positions, at the default video resolution
	// we use these for single cursor mouse mode
	private int m_nXSingleCursor;
	private int m_nYSingleCursor;
	
	// if this is true we ignore received DVC data
	protected boolean m_bIgnoreDvcData=false;

	// if this is true we ignore all video data
	protected boolean m_bIgnoreVideoData=false;
	
	// task handle to time drawDvc() calls
	protected ThreadDrawDvc m_threadDrawDvc=null;

	// draws dvc when user window does not have focus
	protected ThreadDrawDvcNotFocus m_threadDrawDvcNotFocus =null;
	
	// if PPP connection then we need performance optimizations
	protected boolean m_bPPPConnection=false;
	
	// flag used to signal the first DVC start of frame matching saved parameters has been received
	protected boolean m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = false;
	
	protected boolean m_bHaveFocus=false;
	
	// true when single cursor mouse mode sends relative movements
	private boolean m_bRelativeSingleCursor = false;
	
	// reason code while video is temporarily stopped (calibration etc.), -1 while video is running
	protected int m_nVideoTemporarilyStopped = -1;
	
	protected int m_nProgramStartupSecondCnt = 0;
	
	// update for each second during the program startup interval
	protected ThreadProgramStartup m_threadStartup;
    
    // ************CONSTRUCTOR************
    public JPanelAppliance(ApplianceSession applianceSession)
    {
        super(false);
        m_applianceSession=applianceSession;

        m_bInitRun = false;
       
        setFocusTraversalKeysEnabled(false);  // this is important
		
		try {
			m_libWin32 = new Win32Library(); // loads library
		} catch (UnsatisfiedLinkError e) {
			// we will run without library
		}
		m_bWin32LibraryLoaded = m_libWin32.isWin32LibLoaded();
    }

    /*
     *  This version only used by the thumbnail connection
     */
    // ************CONSTRUCTOR2************
    public JPanelAppliance(boolean bIsPanelForThumbnail)
    {
        super(false);
        Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance constructor bIsPanelForThumbnail="+bIsPanelForThumbnail);
		
        m_bIsPanelForThumbnail = bIsPanelForThumbnail;
        m_bInitRun = false;
		
		try {
			m_libWin32 = new Win32Library(); // loads library
		} catch (UnsatisfiedLinkError e) {
			// we will run without library
		}
		m_bWin32LibraryLoaded = m_libWin32.isWin32LibLoaded();
    }
    
    // conservative version of initPanelAppliance, we only do extra steps that should be needed when bitmap size changes, or first instantiated
    public void initPanelAppliance(ApplianceSession applianceSession, int nBitmapX, int nBitmapY, int nBitmapWidth, int nBitmapHeight,
    								int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bSessionConnection)
    {
    	boolean bEraseImage = true;

		// a thumbnail panel that is already initialized keeps its image
    	if( (m_bInitRun) && (m_bIsPanelForThumbnail) ) {
    		bEraseImage = false;
    	}
    	
    	initPanelAppliance(applianceSession, nBitmapX, nBitmapY, nBitmapWidth, nBitmapHeight,
							nVideoWidth, nVideoHeight, nDecimationFactor, bSessionConnection, bEraseImage);
    }
    
    // bEraseImage : true when the image needs to be completely new, ie
    //               connection, reconnect, resumed from standby, other cases
    //               where image is black
    public void initPanelAppliance(ApplianceSession applianceSession, int nBitmapX, int nBitmapY, int nBitmapWidth, int nBitmapHeight,
    								int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bSessionConnection, boolean bEraseImage)
    {
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
    			" initPanelAppliance) m_bInitRun:"+m_bInitRun+
    			" nBitmapX:"+nBitmapX + 
    			" nBitmapY:" + nBitmapY + 
    			" nBitmapWidth:"+nBitmapWidth +
    			" nBitmapHeight:"+nBitmapHeight +
    			" nVideoWidth:"+nVideoWidth +
    			" nVideoHeight:"+nVideoHeight+
    			" nDecimationFactor:"+nDecimationFactor+
    			" bEraseImage:"+bEraseImage);
    	
    	m_applianceSession = applianceSession;
		
		if (bSessionConnection) {
			m_sessionInfo = m_applianceSession.getPersistentData();
			setLocalCursorType(m_sessionInfo.getLocalCursorType());
		}

    	// pad the pixel array size to whole video packets
    	m_nPixelArrayWidth = ((nBitmapWidth - 1) / VIDEO_PACKET_VIDEO_WIDTH) * VIDEO_PACKET_VIDEO_WIDTH + VIDEO_PACKET_VIDEO_WIDTH;
    	// Rounds the height up to a whole number of 16 line packets, e.g. 770 gives (769/16)*16+16
    	// = 784, and 768 stays 768.
    	m_nPixelArrayHeight = ((nBitmapHeight - 1) / VIDEO_PACKET_VIDEO_HEIGHT) * VIDEO_PACKET_VIDEO_HEIGHT + VIDEO_PACKET_VIDEO_HEIGHT;
    	
		// this code only needs be run on first init or when the size changes
    	Component c = this;
		// The graphics configuration comes from the enclosing Window, so images can only be
		// created once the panel sits inside one. With no Window ancestor the whole allocation
		// block below is skipped.
		while( (c != null) && !(c instanceof Window)) {
			c = c.getParent();	
		}
    	// Reallocation runs only on first init or when width, height or decimation changed, so
    	// repeated calls with the same size keep the existing images and lookup tables.
    	if ( (c != null) && (!(m_bInitRun) || (m_nBitmapWidth!=nBitmapWidth) || (m_nBitmapHeight!=nBitmapHeight)||(m_nDecimationFactor!=nDecimationFactor))){

			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
							" initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
							" totalmemory=" + Runtime.getRuntime().totalMemory() +
							" maxmemory=" + Runtime.getRuntime().maxMemory()
				);
			
	    	// Without erasing, the old picture is scaled into new images by transferImage(), which
	    	// reads the bitmap size fields. Those fields have to be assigned first.
	    	if (!bEraseImage && (m_image != null)) {
				//setting instance variables from which transferImage() depends
    			m_nBitmapWidth = nBitmapWidth;
    			m_nBitmapHeight = nBitmapHeight;
    			m_nDecimationFactor = nDecimationFactor;
				transferImage();
    		} else {
    			//make all the necassary default allocations
    			m_image = null;    			            
				// This image and the volatile image below must have the same size, since setPixels
				// and drawDvc copy between them using the same coordinates in both.
				m_image = ((Window) c).getGraphicsConfiguration().createCompatibleImage(nBitmapWidth, nBitmapHeight);
				m_vimage = null;
				m_vimage = ((Window) c).getGraphicsConfiguration().createCompatibleVolatileImage(nBitmapWidth, nBitmapHeight);
				m_raster = null;
				m_raster = m_image.getRaster();
				
				DSIndexColorModel indexColorModel = new DSIndexColorModel();
				
				// we first generate our color LUT
				if(m_aoColorLUT!=null){
					for(int i=0;i<m_aoColorLUT.length;i++){
						m_aoColorLUT[i]=null;	
					}
				}
				m_aoColorLUT = null;
				// One entry per index of the 256 color palette, each holding the data element of
				// the image's own color model for that palette color.
				m_aoColorLUT = new Object[256];

				ColorModel colorModel = m_image.getColorModel();
				Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
									 " initPanelAppliance) ColorModel.getTransferType:" + colorModel.getTransferType());

				for(int i=0; i<m_aoColorLUT.length; i++){
					// getDataElements with a null array allocates a new array in the transfer type
					// of the image's color model, so each entry can be written straight into the
					// raster.
					m_aoColorLUT[i] = colorModel.getDataElements(indexColorModel.getIndexColorModel().getRGB(i), null);
				}

				m_nImageTypeCurrent = m_image.getType();
				Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance initPanelAppliance) imageType=" + m_nImageTypeCurrent);

				// we set these instance variables relative to the kind of image we created
    			m_nBitmapWidth = nBitmapWidth;
    			m_nBitmapHeight = nBitmapHeight;
    			m_nDecimationFactor = nDecimationFactor;
    			
		        // The 15 bit table is built only for indexed images; for other image types
		        // m_aby15BitTo8BitLUT keeps whatever it held before.
		        if( m_nImageTypeCurrent == BufferedImage.TYPE_BYTE_INDEXED ) {
		        	init15BitTo8BitLUT(colorModel);
		        }
			}

    		// we have to init the pixel array after setting m_nBitmapWidth for this function to do the correct thing, as it does
	    	if (m_applianceSession != null) {
	    		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance initPanelAppliance - initializing pixel array - width)" + nBitmapWidth);
	    		// Must come after m_nImageTypeCurrent is set, because the session sizes the pixel
	    		// array from both the width and the image type.
	    		m_applianceSession.initPixelArray(nBitmapWidth, m_nImageTypeCurrent);
	    	}
			if (m_applianceSession != null) {
				m_applianceSession.videoConfigChanged(this);
			}
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
							" initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
							" totalmemory=" + Runtime.getRuntime().totalMemory() +
							" maxmemory=" + Runtime.getRuntime().maxMemory()
				);
		}
    
    	/*
    	 * initialize the content of the graphic context to black 
    	 */
    	if (bEraseImage){
    		// The volatile image may still be null if no Window was found above. In that case c is
    		// null and this cast throws NullPointerException.
    		if (m_vimage==null){
				m_vimage = ((Window) c).getGraphicsConfiguration().createCompatibleVolatileImage(nBitmapWidth, nBitmapHeight);
			}
    		
            Graphics g2 = m_vimage.getGraphics();
            
            if (g2!=null){
                g2.setColor(Color.black);
                // Fills using the stored bitmap size, which is the new size only if the allocation
                // block above ran. Otherwise it is the size from the previous init.
                g2.fillRect(0,0,m_nBitmapWidth,m_nBitmapHeight);
                g2.dispose();
                
                updateDirtyRegion(0, 0, m_nBitmapWidth, m_nBitmapHeight);
                repaint();
            }
    	}

		// initialize dirty region
		initDirtyRegion();

    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
    			" initPanelAppliance) nBitmapX:"+nBitmapX + 
    			" nBitmapY:" + nBitmapY + 
    			" nBitmapWidth:"+nBitmapWidth +
    			" nBitmapHeight:"+nBitmapHeight +
    			" nDecimationFactor:"+nDecimationFactor);

    	// The panel is shown scaled down by the decimation factor, e.g. a 1024x768 bitmap with
    	// factor 4 gives a 256x192 panel.
    	setBounds(nBitmapX, nBitmapY, nBitmapWidth/m_nDecimationFactor, nBitmapHeight/m_nDecimationFactor);

		validate();

		Dimension sizePanel = this.getSize();
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
    			" initPanelAppliance) sizePanel X:" + sizePanel.getWidth() +
    			" Y:" + sizePanel.getHeight()
    			);

		// these are as reported by the server, sometimes are different from client side due to rounding
		// and decimation factor it appears
    	m_nVideoWidth = nVideoWidth;
    	m_nVideoHeight = nVideoHeight;

    	//we make our JPanelAppliance visible
    	setVisible(true);

		// this code only need be run the first time
    	if( !m_bInitRun ) {
	    	//we set up the mouse listeners
	    	m_dsMouseListener = new DSMouseListener(this);
	    	if(bSessionConnection) {
		    	addMouseListener(m_dsMouseListener);
		    	addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
	    	}
    	}

		// we are already live on a connection
    	m_bInitRun = true;
    } //initPanelAppliance
    
	/**
	 * Variant of initPanelAppliance() that takes the panel bounds as a rectangle instead of x,y.
	 */
    public void initPanelAppliance(ApplianceSession applianceSession, Rectangle rBounds, int nBitmapWidth, int nBitmapHeight,
    								int nVideoWidth, int nVideoHeight, int nDecimationFactor, boolean bSessionConnection, boolean bEraseImage)
    {
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
    			" initPanelAppliance) m_bInitRun:"+m_bInitRun+
    			" rBounds.x=" + rBounds.x +
    			" y=" + rBounds.y +
    			" width=" + rBounds.width +
    			" height=" + rBounds.height +
    			" nBitmapWidth:"+nBitmapWidth +
    			" nBitmapHeight:"+nBitmapHeight +
    			" nVideoWidth:"+nVideoWidth +
    			" nVideoHeight:"+nVideoHeight+
    			" nDecimationFactor:"+nDecimationFactor+
    			" bEraseImage:"+bEraseImage);
    	
    	m_applianceSession = applianceSession;
		
		if (bSessionConnection) {
			m_sessionInfo = m_applianceSession.getPersistentData();
			setLocalCursorType(m_sessionInfo.getLocalCursorType());
		}

    	// pad the pixel array size to whole video packets
    	m_nPixelArrayWidth = ((nBitmapWidth - 1) / VIDEO_PACKET_VIDEO_WIDTH) * VIDEO_PACKET_VIDEO_WIDTH + VIDEO_PACKET_VIDEO_WIDTH;
    	m_nPixelArrayHeight = ((nBitmapHeight - 1) / VIDEO_PACKET_VIDEO_HEIGHT) * VIDEO_PACKET_VIDEO_HEIGHT + VIDEO_PACKET_VIDEO_HEIGHT;

		// this code only needs be run on first init or when the size changes
    	Component c = this;
		while( (c != null) && !(c instanceof Window)) {
			c = c.getParent();	
		}

    	// Same rule as the x,y variant: reallocate only on first init or a change of size or
    	// decimation, and only once the panel has a Window ancestor.
    	if ( (c != null) && (!(m_bInitRun) || (m_nBitmapWidth!=nBitmapWidth) || (m_nBitmapHeight!=nBitmapHeight)||(m_nDecimationFactor!=nDecimationFactor))){

			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
							" initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
							" totalmemory=" + Runtime.getRuntime().totalMemory() +
							" maxmemory=" + Runtime.getRuntime().maxMemory()
				);
			
	    	if (!bEraseImage && (m_image != null)) {
				//setting instance variables from which transferImage() depends
    			m_nBitmapWidth = nBitmapWidth;
    			m_nBitmapHeight = nBitmapHeight;
    			m_nDecimationFactor = nDecimationFactor;
    			
				transferImage();
    		} else {
    			//make all the necassary default allocations
    			m_image = null;
    			            
				m_image = ((Window) c).getGraphicsConfiguration().createCompatibleImage(nBitmapWidth, nBitmapHeight);
				m_vimage = null;
				m_vimage = ((Window) c).getGraphicsConfiguration().createCompatibleVolatileImage(nBitmapWidth, nBitmapHeight);
				m_raster = null;
				m_raster = m_image.getRaster();
				
				DSIndexColorModel indexColorModel = new DSIndexColorModel();
				
				// we first generate our color LUT
				if(m_aoColorLUT!=null){
					for(int i=0;i<m_aoColorLUT.length;i++){
						m_aoColorLUT[i]=null;	
					}
				}
				m_aoColorLUT = null;
				m_aoColorLUT = new Object[256];

				ColorModel colorModel = m_image.getColorModel();
				Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
									 " initPanelAppliance) ColorModel.getTransferType:" + colorModel.getTransferType());

				for(int i=0; i<m_aoColorLUT.length; i++){
					m_aoColorLUT[i] = colorModel.getDataElements(indexColorModel.getIndexColorModel().getRGB(i), null);
				}

				m_nImageTypeCurrent = m_image.getType();
				Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance initPanelAppliance) imageType=" + m_nImageTypeCurrent);

				// we set these instance variables relative to the kind of image we created
    			m_nBitmapWidth = nBitmapWidth;
    			m_nBitmapHeight = nBitmapHeight;
    			m_nDecimationFactor = nDecimationFactor;
    			
		        if( m_nImageTypeCurrent == BufferedImage.TYPE_BYTE_INDEXED ) {
		        	init15BitTo8BitLUT(colorModel);
		        }
			}

    		// we have to init the pixel array after setting m_nBitmapWidth for this function to do the correct thing, as it does
	    	if (m_applianceSession != null) {
	    		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance initPanelAppliance - initializing pixel array - width)" + nBitmapWidth);
	    		m_applianceSession.initPixelArray(nBitmapWidth, m_nImageTypeCurrent);
	    	}
			if (m_applianceSession != null) {
				m_applianceSession.videoConfigChanged(this);
			}
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
							" initPanelAppliance) freememory=" + Runtime.getRuntime().freeMemory() +
							" totalmemory=" + Runtime.getRuntime().totalMemory() +
							" maxmemory=" + Runtime.getRuntime().maxMemory()
				);
		}

    	/*
    	 * initialize the content of the graphic context to black 
    	 */
    	if (bEraseImage){
    		if (m_vimage==null){
				m_vimage = ((Window) c).getGraphicsConfiguration().createCompatibleVolatileImage(nBitmapWidth, nBitmapHeight);
			}
    		
            Graphics g2 = m_vimage.getGraphics();
            
            if (g2!=null){
                g2.setColor(Color.black);
                g2.fillRect(0,0,m_nBitmapWidth,m_nBitmapHeight);
                g2.dispose();
                
                updateDirtyRegion(0, 0, m_nBitmapWidth, m_nBitmapHeight);
                repaint();
            }
    	}

		// initialize dirty region
		initDirtyRegion();
		
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
    			" initPanelAppliance)  nBitmapWidth:"+nBitmapWidth +
    			" nBitmapHeight:"+nBitmapHeight +
    			" nDecimationFactor:"+nDecimationFactor);

		
    	// Unlike the x,y variant, the caller supplies the bounds, so they are not derived from the
    	// decimation factor here.
    	setBounds(rBounds);

		validate();

		Dimension sizePanel = this.getSize();
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
    			" initPanelAppliance) sizePanel X:" + sizePanel.getWidth() +
    			" Y:" + sizePanel.getHeight()
    			);

    	m_nVideoWidth = nVideoWidth;
    	m_nVideoHeight = nVideoHeight;

    	//we make our JPanelAppliance visible
    	setVisible(true);

    	if( !m_bInitRun ) {
	    	//we set up the mouse listeners
	    	m_dsMouseListener = new DSMouseListener(this);
	    	if(bSessionConnection) {
		    	addMouseListener(m_dsMouseListener);
		    	addMouseMotionListener(m_dsMouseListener);
                addMouseWheelListener(m_dsMouseListener);
	    	}
    	}

		// we are already live on a connection
    	m_bInitRun = true;
    }
    
    public void setSessionInfo(ApplianceSessionInfo sessionInfo) {
    	m_sessionInfo = sessionInfo;
    }
    
    public void setVideoWidthAndHeight(int nVideoWidth,int nVideoHeight){
    	m_nVideoWidth = nVideoWidth;
    	m_nVideoHeight = nVideoHeight;	
    }
    
    public void terminatePanelAppliance(){
		// stop redraw thread, decouples us from the view window
		setRunVideoQueue(false);
		// Releases the references on a separate thread after a 200 ms pause, so the caller does
		// not block. Any paint or decode still running in that window can finish with the old
		// objects.
		new Thread( new Runnable(){
			public void run(){
				try {
				Thread.sleep(200);
				} catch( InterruptedException e ) {
				}
				
				// leak prevention, release references so GC can free them
				 if(m_aoColorLUT!=null){
					for(int i=0;i<m_aoColorLUT.length;i++){
						m_aoColorLUT[i]=null;	
					}
					m_aoColorLUT = null;
				 }
				 
				m_aby15BitTo8BitLUT = null;
				 m_vimage  = null;
				m_image = null;
				 m_dsMouseListener = null;
				 m_cursorSelected = null;
				 m_sessionInfo = null;
				 m_applianceSession = null;
			}
		} ).start();
    }
    
    public void ignoreVideoData(boolean bIgnore){
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance ignoreVideoData) bIgnore="+bIgnore);
    	m_bIgnoreVideoData=bIgnore;
    	if (bIgnore) {
    		m_bIgnoreDvcData = true;
			// if we ignore video data then we have to make sure to explicitly reset this
    		m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = false;
    	}
    }
	
    public void ignoreVideoData(boolean bIgnoreVideo, boolean bIgnoreDVC){
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance ignoreVideoData) bIgnore="+bIgnoreVideo +
    										" bIgnoreDVC="+bIgnoreDVC);
    	m_bIgnoreVideoData=bIgnoreVideo;
    	m_bIgnoreDvcData=bIgnoreDVC;
		// if we ignore video data then we have to make sure to explicitly reset this
    	m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = false;
    }

    public void focusGained(FocusEvent e) {
		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance focusGained)");
		m_bHaveFocus=true;
		if (m_threadDrawDvcNotFocus!=null) {
			drawDvc();
		}
	}

    public void focusLost(FocusEvent e) {
		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance focusLost)");
	}

    public void setVideoQueueSleepTimeActivated(){
		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setVideoQueueSleepTimeActivated");

		m_bHaveFocus=true;
		if (m_threadDrawDvcNotFocus!=null)
			drawDvc();
	}
    
    public void setVideoQueueSleepTimeDeactivated(){
		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setVideoQueueSleepTimeDeactivated");
    	m_bHaveFocus=false;
    }

    /**
	 * Nothing to do for this panel.
	 */
	public void resetCreateVideoQueueFlag() {
		
	}
    
    // a java impl of pixel setter
    public void setPixels(int x, int y, int width, int height, byte abyBuffer[])
    {
		// Any pixel data ends a temporary stop, so paintComponent goes back to drawing video
		// instead of the stop screen.
		m_nVideoTemporarilyStopped = -1;
		// if video is ignored we skip all processing here
		if (m_bIgnoreVideoData){
			return;
		}
		
		/*
		 *  If the session is closed we need prevent the call to cmdXXXXXX because
		 * the applianceSession contains a null pointer.
		 */
		if( m_applianceSession == null ) {
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setPixels NULL appliance session");
			return;
		}

		m_bIgnoreDvcData=false;
		
        // Data that starts outside the current bitmap, for example from a frame sent before a
        // resize, is dropped.
        if( (m_nBitmapWidth > x) && (m_nBitmapHeight > y) ) { 
	    	m_applianceSession.setAVCPixels(x, y, width, height, abyBuffer);
	    	
            Graphics g;
            g = m_vimage.getGraphics();
            // The decoded pixels land in m_image, and only the updated rectangle is copied into
            // the volatile image that paintComponent draws from.
            g.drawImage(m_image, x, y, x+width, y+height, x, y, x+width, y+height, this);
            g.dispose();
		        
			/* 
			 * Optimization according to the decimation factor for setting the
			 * dirty region
			 */
			if (m_nDecimationFactor!=1){
				// The first argument is the repaint delay in milliseconds. The rectangle is scaled
				// to panel coordinates and rounded up, e.g. width 10 with factor 4 gives (10+3)/4
				// = 3.
				repaint(0, x/m_nDecimationFactor, y/m_nDecimationFactor, 
						(width+m_nDecimationFactor-1)/m_nDecimationFactor,
						(height+m_nDecimationFactor-1)/m_nDecimationFactor);
			}else{		        
		        repaint(x, y, width, height);
			}
        }
    }
    
    // maps every 15 bit RGB value (5 bits per color) to the matching color model data element
    private void init15BitTo8BitLUT(ColorModel colorModel){
    	int src[]  =  new int[4];
        // 0x8000 entries, one for each 15 bit value with 5 bits per channel.
        m_aby15BitTo8BitLUT = new byte[0x8000];
        
        // Full alpha component for the color model lookup.
        src[  3  ]  =  0xFFFF;
        for ( int i = 0 ; i < 32 ; i++ )
        {
            // Shifting left by 3 scales a 5 bit channel to 8 bits, e.g. 31 becomes 248.
            src[  0  ]  =  i << 3;
            for ( int j = 0 ; j < 32 ; j++ )
            {
                src[  1  ]  =  j << 3;
                for ( int k = 0 ; k < 32 ; k++ )
                {
                    src[  2  ]  =  k << 3;
                    
					// Index layout: the i channel in bits 10-14, j in bits 5-9, k in bits 0-4. For
					// example i=1, j=2, k=3 gives index 1024+64+3 = 1091.
					m_aby15BitTo8BitLUT[  (k  +  (  j  *  0x20  )  +  (  i  *  0x400  )  ) ]  =  (byte)colorModel.getDataElement( src,  0  );
                }
            }
        }

    };


    /*
     * Called at the start of each DVC frame; reinitializes the pixel array and resizes the window
     * when the frame size or decimation factor changed.
     */
    public boolean setDvcStartOfFrame(int nWidth, int nHeight, int nDecimationFactor)
    {
        m_nVideoTemporarilyStopped = -1;
    	if (m_bIgnoreVideoData) {
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) ignoring video data");
    		return false;
    	}
    	
    	// only if nHeight or nWidth or nDecimationFactor has changed, reinitialize the components
    	if ((m_nBitmapHeight != nHeight) || (m_nBitmapWidth != nWidth ) || (m_nDecimationFactor != nDecimationFactor)) {
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame)" +
					" size of frame or decimation changed" +
					" m_nBitmapHeight=" + m_nBitmapHeight +
					" nHeight=" + nHeight +
					" m_nBitmapWidth=" + m_nBitmapWidth +
					" nWidth=" + nWidth +
					" m_nDecimationFactor=" + m_nDecimationFactor +
					" nDecimationFactor=" + nDecimationFactor);

			// store what the decimation factor is
			m_nDecimationFactor = nDecimationFactor;
			
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) calling initPixelArray");
			// informs the underlying framework to reallocate the pixel array
			m_applianceSession.initPixelArray(nWidth, m_nImageTypeCurrent);

			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame)" + 
					" resizing video window erase image based on m_bIsPanelForThumbnail=" + m_bIsPanelForThumbnail);

			m_applianceSession.getApplianceWindow().resizeVideoWindow(nWidth,
																nHeight,
																(m_bIsPanelForThumbnail != true));
			
    	} else if (!m_bFirstDvcStartOfFrameMatchingSavedParametersReceived) {
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance setDvcStartOfFrame) m_bFirstDvcStartOfFrameMatchingSavedParametersReceived set true");
    		m_bFirstDvcStartOfFrameMatchingSavedParametersReceived = true;
    	}
    	    	
    	// On PPP links a thread draws partial frames every 30 ms until dvcEndOfFrame stops it, so
    	// the user sees progress before the frame completes. A new thread is started for every
    	// frame.
    	if (m_bPPPConnection) {
    		m_threadDrawDvc = new ThreadDrawDvc();
    		m_threadDrawDvc.start();	
    	}
    	
		m_bIgnoreDvcData = false;
    	
    	return true;
    }
	/**
	 * gives us the upper left corner (min values) and the lower right
	 * corner (max values) to the dirty region, the region that needs to
	 * be refreshed
	 * 
	 * @param nXLeft left side of rectangle
	 * @param nYTop top side of rectangle
	 * @param nXRight right side of rectangle
	 * @param nYBottom bottom side of rectangle
	 */
	public synchronized void updateDirtyRegion(int nXLeft,int nYTop, int nXRight, int nYBottom) {
    	int nXRightTmp;
		int nYBottomTmp;		

		nXRightTmp = nXRight;
		nYBottomTmp = nYBottom;
		
		// right and bottom are stored in the width and height fields of the rectangle
		
		if (nXLeft<m_rectDirtyRegion.x) {
			m_rectDirtyRegion.x = nXLeft;
		}

		if (nXRightTmp>m_rectDirtyRegion.width) {
			m_rectDirtyRegion.width = nXRightTmp;
		}
		
		if (nYBottomTmp>m_rectDirtyRegion.height) {
			m_rectDirtyRegion.height = nYBottomTmp;
		} 

		if (nYTop<m_rectDirtyRegion.y) {
			m_rectDirtyRegion.y = nYTop;
		}
		
		// New data is flagged only when the region spans more than one line, e.g. top 10 and
		// bottom 11 counts as no new data.
		m_bNewVideoData = ((m_rectDirtyRegion.height-m_rectDirtyRegion.y) > 1);
	} 
    
    /**
	 * Initialize the dirty region
	 */
	protected void initDirtyRegion(){
		// Sets the region to empty by putting the left and top edges at the maximum and the right
		// and bottom edges at the minimum, so the next update replaces them all.
		m_rectDirtyRegion.x = MAX_REGION_VALUE;
		m_rectDirtyRegion.width = MIN_REGION_VALUE;
		m_rectDirtyRegion.y = MAX_REGION_VALUE;
		m_rectDirtyRegion.height =MIN_REGION_VALUE;
		m_bNewVideoData = false;
	}
	
    public void dvcEndOfFrame() {
		drawDvc();
		// disable timer if must
		if (m_threadDrawDvc!=null){
			// Stops the PPP draw thread after this final full draw.
			m_threadDrawDvc.m_bEndOfFrame = true;
    	}
    }
    
    // recreates the images at the current bitmap size, keeping the old image contents,
    // and rebuilds the color lookup tables
    public void transferImage(){
    	Component c;
    	
		// don't even try to transfer null
		if (((m_nBitmapWidth>0) && (m_nBitmapHeight>0))==false) {
			return;
		}
		
    	c = this;
    
		while( (c != null) && !(c instanceof Window)) {
			c = c.getParent();	
		}
		
		//
		// 1. get new image
		//
		int nValidateResult;
		boolean bContentsLost = false;

		// validate loop setup
		do {
			m_vimage = null;
			m_vimage = ((Window) c).getGraphicsConfiguration().createCompatibleVolatileImage(m_nBitmapWidth, m_nBitmapHeight);
			m_vimage.createGraphics().dispose();
			nValidateResult = m_vimage.validate(getGraphicsConfiguration());
			bContentsLost = m_vimage.contentsLost();
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
								" transferImage)" +
								" nValidateResult=" + nValidateResult +
								" bContentsLost=" + bContentsLost);
		} while( (nValidateResult == VolatileImage.IMAGE_INCOMPATIBLE) || bContentsLost );
		// end validate loop

		// allocate new image for transition
		BufferedImage image = ((Window) c).getGraphicsConfiguration().createCompatibleImage(m_nBitmapWidth, m_nBitmapHeight);
		
		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
							" transferImage) imageType current=" + m_nImageTypeCurrent +
							" new image type=" + image.getType());
		
		//
		// 2. fill new image with old image, scaled to new dimensions, and then pass to VolatileImage m_vimage
		//
		Graphics g2;
		g2 = image.getGraphics();
		// Scales the old picture to the new size, so a resize keeps a stretched version of the
		// last frame until new data arrives.
		g2.drawImage(m_image, 0, 0, m_nBitmapWidth, m_nBitmapHeight, this);
		g2.dispose();
		
		g2 = m_vimage.getGraphics();
		g2.drawImage(image, 0, 0, m_nBitmapWidth, m_nBitmapHeight, this);
		g2.dispose();
		
		//
		// 3. push new image into m_image
		//
		m_raster = null;
		m_raster = image.getRaster();

		m_image = null;
		m_image = image;

		m_nImageTypeCurrent = image.getType();
		
		//
		// 4. set values 
		//
		DSIndexColorModel indexColorModel = new DSIndexColorModel();

		// generate our new color LUT
		ColorModel colorModel = m_image.getColorModel();

		Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance" +
							" transferImage) ColorModel.getTransferType:" + colorModel.getTransferType());

		// Reuses the existing 256 entry array. This needs m_aoColorLUT to be non-null, so
		// initPanelAppliance must have allocated it first.
		for(int i=0;i<m_aoColorLUT.length; i++){
			m_aoColorLUT[i]=null;	
		}

		for(int i=0;i<m_aoColorLUT.length;i++){
			m_aoColorLUT[i] = colorModel.getDataElements(indexColorModel.getIndexColorModel().getRGB(i), null);
		}

        if( m_nImageTypeCurrent == BufferedImage.TYPE_BYTE_INDEXED ) {
        	init15BitTo8BitLUT(colorModel);
        }

		// repaint panel
		repaint();
		
		if (m_applianceSession != null) {
			m_applianceSession.videoConfigChanged(this);
		}

	} // transferImage
	
	/*
	 * Copies the dirty region of the decoded image into the volatile image and repaints that area.
	 */
	protected synchronized void drawDvc() {
	    Graphics g;
		// Draws only when updateDirtyRegion marked new data, then resets the region. Synchronized
		// with updateDirtyRegion, so the region cannot change during the copy.
		if (m_bNewVideoData) {
			if (m_vimage!=null){
				g = m_vimage.getGraphics();
				if (g!=null){
					// The source and destination rectangles are passed as corners, which matches
					// the edge form stored in the dirty region.
					g.drawImage(m_image,
							m_rectDirtyRegion.x,
	                  		m_rectDirtyRegion.y,
	                  		m_rectDirtyRegion.width,
		              		m_rectDirtyRegion.height,
		              		m_rectDirtyRegion.x,
						  	m_rectDirtyRegion.y,
						  	m_rectDirtyRegion.width,
						  	m_rectDirtyRegion.height,
						  	this);
					g.dispose();
					
		    		/* Optimization according to the decimation factor for setting the
					 * dirty region
					 */
					if (m_nDecimationFactor!=1){
						// Converts the region edges to a panel position and size and rounds the
						// size up, e.g. x 10 to 30 with factor 4 gives x 2, width (20+3)/4 = 5.
						repaint(m_rectDirtyRegion.x/m_nDecimationFactor, 
								m_rectDirtyRegion.y/m_nDecimationFactor, 
								(m_rectDirtyRegion.width-m_rectDirtyRegion.x+m_nDecimationFactor-1)/m_nDecimationFactor,
								(m_rectDirtyRegion.height-m_rectDirtyRegion.y+m_nDecimationFactor-1)/m_nDecimationFactor);
					}else{
						repaint(m_rectDirtyRegion.x, 
								m_rectDirtyRegion.y, 
								m_rectDirtyRegion.width-m_rectDirtyRegion.x, 
								m_rectDirtyRegion.height-m_rectDirtyRegion.y);
					}
					
				}
			}
			initDirtyRegion();
		}
	}
	
	/**
 	 * for PPP connections drawDvc is done from a thread during the frame
	 */
	public void setPPPConnection(boolean bPPPConnection) {
		m_bPPPConnection = bPPPConnection;
	}

    /**
     *  In the case of calibrating or no signal we temporarily suspend video drawing
     */
    public void videoTemporarilyStopped(int nReasonCode) {
    	Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance videoTemporarilyStopped");
    	m_nVideoTemporarilyStopped = nReasonCode;
		// Marks the whole bitmap dirty so the stop screen covers the entire panel.
		updateDirtyRegion(0, 0, m_nBitmapWidth, m_nBitmapHeight);
		repaint();
    }
    
    // not supported by this panel, always returns null
    public int[] getPixelArray()
    {
        return null;
    }

    /**
     * Return the width in pixels of the pixel array that is returned by
     * getPixelArray().
     */
    public int getPixelArrayWidth()
    {
            return m_nPixelArrayWidth;
    }
    
    /**
     * Return the height in pixels of the pixel array that is returned by
     * getPixelArray().
     */
    public int getPixelArrayHeight()
    {
            return m_nPixelArrayHeight;
    } 
    
    /**
     * return the BufferedImage of the panel to the user 
     */
    public BufferedImage getBufferedImage()
    {
        return m_image;
    }
    
    /**
     * size of the bitmap as set for this panel
     */
    
    public int getBitmapWidth()
    {
        return m_nBitmapWidth;
    }
    
    public int getBitmapHeight()
    {
        return m_nBitmapHeight;
    }
    
    // method for convinience, get width and height together
    public Dimension getBitmapSize()
    {
        return new Dimension(m_nBitmapWidth,m_nBitmapHeight);
    }
	
	// decimation factor drawn from server
	public int getDecimationFactor(){
		return(m_nDecimationFactor);	
	}
	
	public int getCurrentImageType()
	{
		return (m_nImageTypeCurrent);
	}
    
    public int getCurrentBitmapWidth()
    {
        return m_nBitmapWidth;
    }
    
    public void mouseAlign() {
        m_dsMouseListener.setMouseAlignFlag(true, getLocationOnScreen());
    }
    
    /**
     * returns the local cursor type currently selected
     */
    public int getLocalCursorType() {
		return(m_nLocalCursorType);	
    }
    
    /**
     * Selects the local cursor shown over the panel
     */
    public void setLocalCursorType(int nLocalCursorType) {
        m_nLocalCursorType = nLocalCursorType;
		
		Toolkit t = Toolkit.getDefaultToolkit();
		// The best cursor size the platform offers picks between the 32 and 64 pixel cursor images
		// below.
		Dimension dimOptimalCursorSize = t.getBestCursorSize(32, 32);

		switch(m_nLocalCursorType) {
			case DSCursor.DSCURSOR_NONE: // clear cursor
				try {
					ImageIcon iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/clear.gif"));
					m_cursorSelected = t.createCustomCursor(iiCursorIcon.getImage(), new Point(0,0), res.getString("JPanelAppliance_Clear_cursor"));
				} catch (Exception e) {
		    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				break;
			case DSCursor.DSCURSOR_DEFAULT: // default cursor
                m_cursorSelected = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
				break;	
			case DSCursor.DSCURSOR_SMALL_ARROW_HOLLOW: // small hollow arrow
				try {
					ImageIcon iiCursorIcon;
					
					// choose appropriate resource
					if (dimOptimalCursorSize.getWidth() < 64) {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_small_hollow.gif"));
					} else {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_small_hollow_64.gif"));
					}
					
					m_cursorSelected = t.createCustomCursor(iiCursorIcon.getImage(), new Point(0,0), res.getString("JPanelAppliance_Small_hollow_arrow"));
				} catch (Exception e) {
		    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				break;
			case DSCursor.DSCURSOR_SMALL_ARROW_FILLED: // small filled arrow
				try {
					ImageIcon iiCursorIcon;
					
					// choose appropriate resource
					if (dimOptimalCursorSize.getWidth() < 64) {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_small_filled.gif"));
					} else {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_small_filled_64.gif"));
					}
					
					m_cursorSelected = t.createCustomCursor(iiCursorIcon.getImage(), new Point(0,0), res.getString("JPanelAppliance_Small_filled_arrow"));
				} catch (Exception e) {
		    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				break;
			case DSCursor.DSCURSOR_BIG_ARROW_HOLLOW: // big hollow arrow
				try {
					ImageIcon iiCursorIcon;
					
					// choose appropriate resource
					if (dimOptimalCursorSize.getWidth() < 64) {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_big_hollow.gif"));
					} else {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_big_hollow_64.gif"));
					}
					
					m_cursorSelected = t.createCustomCursor(iiCursorIcon.getImage(), new Point(0,0), res.getString("JPanelAppliance_Big_hollow_arrow"));
				} catch (Exception e) {
		    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				break;
			case DSCursor.DSCURSOR_SMALL_CROSS: // small crosshair
				try {
					ImageIcon iiCursorIcon;
					
					// choose appropriate resource
					if (dimOptimalCursorSize.getWidth() < 64) {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_small_cross.gif"));
					} else {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_small_cross_64.gif"));
					}
					
					// The crosshair hotspot is at (15,15) instead of the top left corner.
					m_cursorSelected = t.createCustomCursor(iiCursorIcon.getImage(), new Point(15,15), res.getString("JPanelAppliance_Small_cross_cursor"));
				} catch (Exception e) {
		    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				break;
			case DSCursor.DSCURSOR_BIG_CROSS: // big crosshair
				try {
					ImageIcon iiCursorIcon;
					
					// choose appropriate resource
					if (dimOptimalCursorSize.getWidth() < 64) {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_big_cross.gif"));
					} else {
						iiCursorIcon = new ImageIcon(JPanelAppliance.class.getResource("images/cursor_big_cross_64.gif"));
					}
					
					m_cursorSelected = t.createCustomCursor(iiCursorIcon.getImage(), new Point(15,15), res.getString("JPanelAppliance_Big_cross_cursor"));
				} catch (Exception e) {
		    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				break;
			case DSCursor.DSCURSOR_WAIT:
				m_cursorSelected = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
				break;
		}
		
		// An unknown type, or a failed image load, leaves the previous cursor in place.
		setCursor(m_cursorSelected);
    }
    
    public ApplianceSession getApplianceSession() {
		return( m_applianceSession );
    }

    public void setApplianceSession(ApplianceSession applianceSession) {
		m_applianceSession = applianceSession;
    }
    
    // no video queue is run by this panel
    public synchronized void setRunVideoQueue(boolean bRunVideoQueue) 
    {
    }
    
	@Override
	public void update(Graphics g) {
		// Skips the background clear that the default update does, since paint covers the panel
		// with the image.
		paint(g);
	}

	@Override
	public void repaint() {
		// This runs during construction from JComponent, before the field initializers, when the
		// rectangle is still null, so the null check is required.
		if (m_rectDirtyRegion!=null) {
			updateDirtyRegion(0,0,m_nBitmapWidth,m_nBitmapHeight);
		}
		super.repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		
        // if we stopped video temporarily for calibration draw the reason code to the screen
        if (m_nVideoTemporarilyStopped >= 0) {
        	drawVideoStoppedScreen(g);
        	return;
        }

		Rectangle rect = g.getClipBounds();
		
		boolean bContentsLost = false;
		
		if (rect==null) {
			// With no clip, the whole bitmap area is drawn.
			rect = new Rectangle(0 , 0 , m_nBitmapWidth , m_nBitmapHeight);
		}

		/*
		 * We avoid the NullPointerException, which occurs when the image is
		 * is resized 
		 */
		if (m_vimage==null)
			return;
		
		if (m_vimage.contentsLost()) {
			Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance paint) m_vimage contentsLost");
			// The lost volatile image is rebuilt from m_image, and the server is asked below to
			// resend the full screen.
			transferImage();  
			bContentsLost = true;
		}
		
		// the drawImage call from the cached image to the draw buffer
		if(m_nDecimationFactor != 1) {
			// The panel clip is scaled to source bitmap coordinates, e.g. panel x 10 with factor 4
			// reads source x 40.
			g.drawImage(m_vimage,rect.x,rect.y,rect.x+rect.width,rect.y+rect.height,
					   rect.x*m_nDecimationFactor,
					   rect.y*m_nDecimationFactor,
					   (rect.x+rect.width)*m_nDecimationFactor,
					   (rect.y+rect.height)*m_nDecimationFactor,
					   this);
		} else {
			g.drawImage(m_vimage,rect.x,rect.y,rect.x+rect.width,rect.y+rect.height,rect.x,rect.y,rect.x+rect.width,rect.y+rect.height,this);
		}
		
		if (bContentsLost) {
		   // need to request a refresh from the server because the image contents were lost
		   try
		   {
			   Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance paint) calling cmdRefreshPane because contents lost");
			   m_applianceSession.cmdRefreshPane();
		   }
		   catch (IOException ex)
		   {
			   Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		   }
		}
		
		debugPulse.writeParallelPort((byte) 8);
	}
	
    /**
     * draw a graphic to the screen indicating when video is deactivated in order to do calibration
     */
    protected void drawVideoStoppedScreen(Graphics g)
    {
        try
        {
			int nStringWidth = 0;
			Color clrBackgroundColor;
			Color clrFontColor;
			String strText;

			Font fontStoppedMsg = new Font("Dialog", Font.BOLD, 24);
			Trace.logInfo(TRACE_CONTEXT, "JPanelAppliance.drawVideoStoppedScreen font="+fontStoppedMsg.toString());

            // set the font, so string centering will work correctly; we will center the text later
            g.setFont(fontStoppedMsg);

            // center string horizontally and vertically
            FontMetrics fm = g.getFontMetrics();
            
	        // choose text and colors
			switch(m_nVideoTemporarilyStopped) {
				case ApplianceSession.VIDEO_STOPPAGE_REASON_CALIBRATING : // calibrating
					strText = res.getString("JPanelAppliance_STOPPAGE_REASON_CALIBRATING");
					nStringWidth = fm.charsWidth(strText.toCharArray(), 0, strText.toCharArray().length);
					clrBackgroundColor = new Color(0x00009000);
					clrFontColor = Color.yellow;
					break;
				case VIDEO_STOPPED_PROGRAM_STARTUP :
					strText = res.getString("JPanelAppliance_Getting_video_information");
					nStringWidth = fm.charsWidth(strText.toCharArray(), 0, strText.toCharArray().length);
					// One dot is added per second counted by ThreadProgramStartup, up to 20. The
					// centering width is measured before the dots are added.
					for (int nLoop = 0; nLoop < m_nProgramStartupSecondCnt; nLoop++) {
						strText = strText + ".";
					}
					clrBackgroundColor = Color.white;
					clrFontColor = Color.blue;
					break;
				default:
					strText = res.getString("JPanelAppliance_STOPPAGE_REASON_NO_SIGNAL");
					nStringWidth = fm.charsWidth(strText.toCharArray(), 0, strText.toCharArray().length);
					clrBackgroundColor = new Color(0x00009000);
					clrFontColor = Color.yellow;
					break;
			}
			Graphics2D g2d = (Graphics2D)g;
            // Scaled so the stop screen can be laid out in bitmap coordinates while the panel is
            // decimated.
            g2d.scale(1.0/(double)m_nDecimationFactor, 1.0/(double)m_nDecimationFactor);
	        
            g2d.setColor(clrBackgroundColor);
            g2d.fillRect( 0, 0, m_nBitmapWidth, m_nBitmapHeight);
    
            g2d.setColor(clrFontColor);
            g2d.drawString(	strText,
            				m_nBitmapWidth/2 - nStringWidth/2,
            				m_nBitmapHeight/2 - fm.getHeight()/2);
        }
        catch (Exception e) 
        {
    		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);			

        }
    }

	
	public int getImageType() {
		return(m_nImageTypeCurrent);
	}
	
	// 15 bit LUT, maps 15 bit RGB values to 8 bit indexed values
	public byte[] get15BitTo8BitLUT() {
		return(m_aby15BitTo8BitLUT);	
	}
	
	public Object[] getColorLUT() {
		return(m_aoColorLUT);	
	}
	
	public WritableRaster getRaster() {
		return(m_raster);	
	}
	
	public Rectangle getDirtyRegion() {
		return(m_rectDirtyRegion);	
	}

	public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
		     
		     // Returning true for the panel's own image asks for further updates for it without
		     // passing the notification on.
		     if (img == m_image) {      // image done loading
		             return true;
		     }

		     return super.imageUpdate( img, infoflags, x, y, width, height );    // need to call super for other images like cursor

	}
	
    /**
     * sends a mouse wheel event at the given screen position
     */
    public void mouseScrollNotify(short nfFlags, short nDelta, long xPos, long yPos)
    {

        int nRawVideoX;
        int nRawVideoY;
        
        // Converts from screen coordinates to panel coordinates
        Point ptCoil = new Point((int)xPos,(int)yPos);
        SwingUtilities.convertPointFromScreen(ptCoil,this);

        // Maps the panel position to server video pixels, e.g. x 100 with video 1280, factor 1 and
        // bitmap 1024 gives 100*1280/1024 = 125 before gain. Integer division happens before the
        // gain is applied.
        nRawVideoX = (int)((ptCoil.x * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth) * m_sessionInfo.getMouseXGain());
        nRawVideoY = (int)((ptCoil.y * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight) * m_sessionInfo.getMouseYGain());
            
        try
        {
            m_applianceSession.cmdMouseMoved(
                	((nfFlags & MK_LBUTTON) != 0), 
					((nfFlags & MK_MBUTTON) != 0), 
					((nfFlags & MK_RBUTTON) != 0),
					false, false,
					((nfFlags & MK_CONTROL) != 0),
					((nfFlags & MK_SHIFT) != 0),
					nRawVideoX,
					nRawVideoY,
					(char)(nDelta / 120)
					);
        }
        catch (IOException ex)
        {
        }
    }	
	
	public void mouseXButtonNotify(short btnState, short btnNum, int xPos, int yPos)
	{

	    int nRawVideoX;
	    int nRawVideoY;
		
		nRawVideoX = (int)((xPos * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth) * m_sessionInfo.getMouseXGain());
		nRawVideoY = (int)((yPos * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight) * m_sessionInfo.getMouseYGain());
		    
		    try
		    {
		        // button down is sent first
		    	m_applianceSession.cmdMouseMoved(
                    	((btnState & MK_LBUTTON) != 0), 
						((btnState & MK_MBUTTON) != 0), 
						((btnState & MK_RBUTTON) != 0), 
						((btnState & MK_BUTTON4) != 0),
						((btnState & MK_BUTTON5) != 0),
						((btnState & MK_CONTROL) != 0),
						((btnState & MK_SHIFT) != 0),
    					nRawVideoX,
    					nRawVideoY,
    					(char)(btnNum / 120)
    					);
                
		    	// wait briefly before releasing the button
		        try { Thread.sleep(100); } catch( InterruptedException e ) {}
		    	
		        // then button up is sent
		        m_applianceSession.cmdMouseMoved(
                        ((btnState & MK_LBUTTON) != 0), 
		                ((btnState & MK_MBUTTON) != 0), 
		                ((btnState & MK_RBUTTON) != 0), 
		                false,
		                false,
		                ((btnState & MK_CONTROL) != 0),
		                ((btnState & MK_SHIFT) != 0),
		                nRawVideoX,
		                nRawVideoY,
		                (char)(btnNum / 120));
		    }
		    catch (IOException ex)
		    {
		    }
		
	}

    /**
     * init state for single cursor mouse mode
     */
    public void initSingleCursor() {
        // Type 0 is the clear cursor, which hides the local pointer in single cursor mode.
        setLocalCursorType(DSCursor.DSCURSOR_NONE);
        m_bRelativeSingleCursor = m_applianceSession.isSingleCursorMouseRelative();
        
        // start the tracked position at the origin
        m_nXSingleCursor = 0;
        m_nYSingleCursor = 0;
    }

	public void singleCursorModeMouseNotify(short btnState, short wheel, int xPos, int yPos) {
        if (!m_bRelativeSingleCursor) {
            // In absolute mode the incoming values are deltas added to a tracked position. The
            // position is clamped at 0 but has no upper bound.
            m_nXSingleCursor += xPos;
            if (m_nXSingleCursor<0) m_nXSingleCursor=0;
            m_nYSingleCursor += yPos;
            if (m_nYSingleCursor<0) m_nYSingleCursor=0;
            
            try
            {
                m_applianceSession.cmdMouseMoved(
                        ((btnState & MK_LBUTTON) != 0), 
                        ((btnState & MK_MBUTTON) != 0), 
                        ((btnState & MK_RBUTTON) != 0),
                        false,
                        false,
                        ((btnState & MK_CONTROL) != 0),
                        ((btnState & MK_SHIFT) != 0),
                        m_nXSingleCursor,
                        m_nYSingleCursor,
                        (char)(wheel / 120));
            }
            catch (IOException ex)
            {
            }
        } else {
            try
            {
                m_applianceSession.cmdMouseMovedRelative(
                        ((btnState & MK_LBUTTON) != 0), 
                        ((btnState & MK_MBUTTON) != 0), 
                        ((btnState & MK_RBUTTON) != 0), 
                        ((btnState & MK_BUTTON4) != 0),
                        ((btnState & MK_BUTTON5) != 0),
                        ((btnState & MK_CONTROL) != 0),
                        ((btnState & MK_SHIFT) != 0),
                        xPos, 
                        yPos, 
                        (char)(wheel / 120)
                        );
            }
            catch (IOException ex)
            {
            }
        }
	}
    
	public void endThumbnailSession() {
		m_vimage = null;	
	}

	/**
	 * Draws the DVC data after a delay
	 */
	private class ThreadDrawDvcNotFocus extends Thread {
		public ThreadDrawDvcNotFocus() {
		}

		public void run() {
				try {
					Thread.sleep(INVOKE_LATER_SLEEP_TIME_NOFOCUS);
				} catch (InterruptedException e) {
				}	

				// Cleared before drawing, so focusGained sees no pending thread once this one has
				// run.
				m_threadDrawDvcNotFocus = null;
				drawDvc();
		}
	}
	
	/**
	 * Draws the DVC data periodically until the end of the frame.
	 *
	 */
	protected class ThreadDrawDvc extends Thread {
		boolean m_bEndOfFrame=false;
		
		public ThreadDrawDvc() {
			m_bEndOfFrame = false;
		}

		public void run() {
    		int nVideoDisplaySleepTime=30;
    		
			while( !m_bEndOfFrame) {
					try {
						Thread.sleep(nVideoDisplaySleepTime);
					} catch (InterruptedException e) {  
					}	
					if (!m_bEndOfFrame) {
						drawDvc();
					}
			}
		}

	}
	
	/**
	 * Nested class for managing timer which tracks program startup
	 */
	protected class ThreadProgramStartup extends Thread {
		
		public ThreadProgramStartup() {
			// The thread starts itself from its constructor, so creating the object is enough to
			// run it.
			start();
		}
		
		public void run() {
			
			// redraw the startup screen once a second, for at most 20 seconds
			while( m_applianceSession.isSessionRunning() && (m_nProgramStartupSecondCnt<20) &&
					(m_nVideoTemporarilyStopped == VIDEO_STOPPED_PROGRAM_STARTUP) ) {
				m_nProgramStartupSecondCnt++;
				updateDirtyRegion(0, 0, m_nBitmapWidth, m_nBitmapHeight);
		    	repaint();
				try { sleep(1000); } catch( InterruptedException e ) {} 
			}
			
			m_threadStartup = null;
		}
		
	}

	class DSMouseListener implements MouseListener, MouseMotionListener, MouseWheelListener {
		private Component m_component;
		
		private boolean m_bMouseAlign;
		private Point m_ptAlign;

		/**
		 * mouse button state, tracked between press and release events
		 */
		private boolean m_bMouseButtonLeftDown = false;
		private boolean m_bMouseButtonMiddleDown = false;
		private boolean m_bMouseButtonRightDown = false;

		/**
		 * Create the listener, and the boolean align variable.
		 */
		public DSMouseListener(final Component component) {
			m_component = component;
			m_bMouseAlign = false;
			m_ptAlign = new Point();
		}

		/**
		 * handler for mouse enter events
		 */
		public void mouseEntered(MouseEvent m) {
			m_component.setCursor(m_cursorSelected);
			if (m_bMouseAlign) {
				// if user re-enters the component clear the mouse align flag
				Trace.logInfo(TRACE_CONTEXT, "(JPanelAppliance DSMouseListener mouseEntered) m_bMouseAlign true");
				m_bMouseAlign = false;
			}
		}

		/**
		 * handler for exit from this component
		 */
		public void mouseExited(MouseEvent m) {
			m_component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		private void mouseEventProcessing(MouseEvent e) {
        	int nVideoPixelX;
        	int nVideoPixelY;
            
        	nVideoPixelX = e.getX();
        	nVideoPixelY = e.getY();
        	if( nVideoPixelX < 0 ) { 
        		nVideoPixelX = 0; 
        	} else if( nVideoPixelX > m_nBitmapWidth / m_nDecimationFactor ) {
            	nVideoPixelX = m_nBitmapWidth / m_nDecimationFactor;
            }
            
        	if( nVideoPixelY < 0 ) {
        		nVideoPixelY = 0; 
        	} else if( nVideoPixelY > (m_nBitmapHeight / m_nDecimationFactor) ) {
            	nVideoPixelY = m_nBitmapHeight / m_nDecimationFactor;
            }	        	
        
        	// this is the formula for converting into video space
        	int nRawVideoX;
        	int nRawVideoY;
        	nRawVideoX = (int)((nVideoPixelX * m_nVideoWidth * m_nDecimationFactor / m_nBitmapWidth) * m_sessionInfo.getMouseXGain());
        	nRawVideoY = (int)((nVideoPixelY * m_nVideoHeight * m_nDecimationFactor / m_nBitmapHeight) * m_sessionInfo.getMouseYGain()); 
        		
        	try {
        		char cWheelRotation=0;
				
				// wheel event
				if(e instanceof MouseWheelEvent){
					// Negated, so the sign sent to the server is opposite to the sign AWT reports.
					// The cast to char makes a negative value wrap, e.g. -1 becomes 0xFFFF.
					cWheelRotation = (char)(((MouseWheelEvent)e).getWheelRotation()*-1);
				}
        		
        		// send the video pixels that the mouse is now at                   
        		m_applianceSession.cmdMouseMoved(
        				m_bMouseButtonLeftDown,
        				m_bMouseButtonMiddleDown, 
        				m_bMouseButtonRightDown,
        				false, 
        				false,
                        e.isControlDown(),
                        e.isShiftDown(),
                        nRawVideoX,
                        nRawVideoY,
                        cWheelRotation);
        	}
        	catch (IOException ie) {
        		Trace.logError(TRACE_CONTEXT,"(JPanelAppliance mousePressed) IOException: "+ie.getMessage(), ie);
        	}			
		}
		
		/**
		 * Track mouse down state and send the event.
		 */
		public void mousePressed(MouseEvent e) {
			// On a press, all three button flags are replaced from the event modifiers.
			m_bMouseButtonLeftDown = (e.getModifiers()&InputEvent.BUTTON1_MASK)!=0;
			m_bMouseButtonMiddleDown = (e.getModifiers()&InputEvent.BUTTON2_MASK)!=0;
			m_bMouseButtonRightDown = (e.getModifiers()&InputEvent.BUTTON3_MASK)!=0;
			mouseEventProcessing(e);
		}

		/**
		 * Track mouse up state and send the event.
		 */
		public void mouseReleased(MouseEvent e) {
			// On a release, only the buttons named in the event modifiers are cleared; the others
			// keep their state.
			if((e.getModifiers()&InputEvent.BUTTON1_MASK)!=0){
				m_bMouseButtonLeftDown = false;
			}
			if((e.getModifiers()&InputEvent.BUTTON2_MASK)!=0){
				m_bMouseButtonMiddleDown = false;
			}
			if((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0){
				m_bMouseButtonRightDown = false;
			}
			mouseEventProcessing(e);					
		}

		/**
		 * Clicks are already sent as press and release events.
		 */
		public void mouseClicked(MouseEvent m) {
		}

		/**
		 * handler for mouse move events
		 */
		public void mouseMoved(MouseEvent m) {

            // debug pulses on the parallel port
			debugPulse.writeParallelPort((byte) 0);
			debugPulse.writeParallelPort((byte) 1);
			mouseEventProcessing(m);
		}

		/**
		 * handler for mouse drag events
		 */
		public void mouseDragged(MouseEvent m) {
			mouseEventProcessing(m);
		}

		/**
		 * handler to set mouse align flag
		 */
		public void setMouseAlignFlag(boolean bFlag, Point ptPoint) {
			m_bMouseAlign = bFlag;
			m_ptAlign = ptPoint;
		}

		public void mouseWheelMoved(MouseWheelEvent e) {
			mouseEventProcessing(e);
		}

	}
}
