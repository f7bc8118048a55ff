/*
 * Shows a small window with one line of text near the mouse after the pointer rests over a host
 * component, keeping one tooltip per component in a static table. Mouse listeners on the host
 * record the pointer position and set a moved flag. On entry with non-empty text, they start a
 * ThreadTooltip, which polls every 100 ms and counts down ticks to decide when to show the window
 * beside the pointer and when to hide it again. Moving the mouse resets the countdown and hides a
 * shown tooltip, and leaving the host hides it and tells the thread to end.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * WindowTooltip, a tooltip window shown over a host component.
 * 
 * Usage:
 *
 *    WindowTooltip.setTooltipText( JLabel, "This is my tootip" );
 *     
 */
class WindowTooltip extends JWindow
{
	static private final String		TRACE_CONTEXT	= "VideoViewerTrace";	

	static private final int	TEXT_OFFSET_LEFT		= 3;
	static private final int	TEXT_OFFSET_TOP			= 3;

	/**
	 * Maps each host component to its single tooltip window; setTooltipText looks here first, so a
	 * second call updates the text instead of attaching another set of listeners.
	 */
	static private Hashtable	m_htTooltips = new Hashtable();

	String m_strTooltipText;
	private boolean m_bMouseMoved;
	private boolean m_bMouseInHostWindow;
	ThreadTooltip m_threadTooltip;
	Point m_ptMouse;
	private Component m_componentHost;
	private int m_nDisplayDelay;
	private int m_nHideDelay;
	private Color m_colorTooltip;
	private Color m_colorText;
	private static boolean m_bDisplayTooltip = true;

	/**
	*  Constructor
	* @param component Component to add a listener to
	*/
	public WindowTooltip( Component component )
	{
		m_bMouseMoved = false;
		m_bMouseInHostWindow = false;
		m_threadTooltip = null;
		// Delays are in milliseconds but the polling thread counts 100 ms ticks, so 1000 ms gives
		// 10 ticks and 5000 ms gives 50.
		m_nDisplayDelay = 1000;	// ms
		m_nHideDelay = 5000;	// ms
		setName( "###overrideRedirect###" );
		m_componentHost = component;
		getContentPane().setLayout( null );
		m_colorTooltip = new Color( 255, 255, 231 );
		m_colorText = new Color( 0, 0, 0 );
		setVisible( false );

		MouseListener listener = new MouseAdapter() {
			public void mouseClicked(MouseEvent event) {}
			public void mouseEntered(MouseEvent event)
			{
				Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.mouseEntered" );
				m_ptMouse = event.getPoint();
				if( m_strTooltipText != null && m_strTooltipText.length() > 0 )
				{
					mouseInHostWindow( true );
					// One polling thread per hover: re-entry reuses a running thread, and
					// mouseExited clears the field so the next entry starts a fresh one.
					if( m_threadTooltip == null )
					{
						m_threadTooltip = new ThreadTooltip( WindowTooltip.this );
					}
				}
			}
			public void mouseExited(MouseEvent event)
			{
				Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.mouseExited" );
				setVisible( false );
				if( m_threadTooltip != null )
				{
					m_threadTooltip.tooltipBeingDisplayed( false );
					// Marks the thread to end at its next 100 ms wake-up; dropping the reference
					// lets a later entry create a new thread.
					m_threadTooltip.mouseExitedForThisThread();
					m_threadTooltip = null;
				}
			}
			public void mousePressed(MouseEvent event)
			{
				Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.mousePressed" );
				m_ptMouse = event.getPoint();
				WindowTooltip.this.mouseMoved( true );
			}
			public void mouseReleased(MouseEvent event)
			{
				Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.mouseReleased" );
				m_ptMouse = event.getPoint();
				WindowTooltip.this.mouseMoved( true );
			}
		};
		component.addMouseListener( listener );

		MouseMotionListener motionListener = new MouseMotionListener() {
			public void mouseMoved(MouseEvent event)
			{
				m_ptMouse = event.getPoint();
				WindowTooltip.this.mouseMoved( true );

				// Hides at once on motion so the tooltip does not trail the pointer; the polling
				// thread would otherwise hide it only on its next tick after seeing the moved
				// flag.
				if( m_threadTooltip != null && m_threadTooltip.isTooltipBeingDisplayed() == true )
				{
					Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.mouseMoved, hiding tooltip" );
					setVisible( false );
					m_threadTooltip.tooltipBeingDisplayed( false );
				}
			}
			public void mouseDragged(MouseEvent event)
			{
				Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.mouseDragged" );
				WindowTooltip.this.mouseMoved( true );
			}
		};
		component.addMouseMotionListener( motionListener );
	}

	/**
	*  Sets the tooltip text for a component, creating its tooltip if needed.
	*
	* @param component Component that displays the Tooltip text.
	* @param strTooltipText The String to display for the tooltip
	*/
	public static void setTooltipText( Component component, String strTooltipText )
	{
		WindowTooltip windowTooltip = (WindowTooltip)m_htTooltips.get( component );
		if( windowTooltip != null )
		{
			// Null or empty text hides the window and ends its thread but leaves the table entry
			// in place; with empty text, mouseEntered no longer starts a thread.
			if( strTooltipText == null || strTooltipText.length() == 0 )
			{
				windowTooltip.setVisible( false );
				windowTooltip.dispose();
				windowTooltip.m_strTooltipText = "";
			}
			else
			{
				windowTooltip.setDisplayableText( strTooltipText );
			}
		}
		else
		{
			// The first call for a component builds the window, whose constructor attaches the
			// listeners, then stores it for later lookups.
			windowTooltip = new WindowTooltip( component );
			windowTooltip.setDisplayableText( strTooltipText );
			m_htTooltips.put( component, windowTooltip );
		}
	}

	/**
	*  Removes the tooltip registered for the component.
	*/
	public static void releaseTooltip( Component component )
	{
		m_htTooltips.remove( component );
	}

	private void setDisplayableText( String strTooltipText )
	{
		m_strTooltipText = new String( strTooltipText );

		// Sizes the window to the text plus the offsets on both sides; a 100-pixel-wide string
		// with a 15-pixel line height gives 106 by 21. Without a font, the size is left unchanged.
		Font font = getFont();
		if( font != null )
		{
			FontMetrics fontMetrics = getFontMetrics( font );
			setSize( fontMetrics.stringWidth( m_strTooltipText ) + 2 * TEXT_OFFSET_LEFT, 
					fontMetrics.getHeight() + 2 * TEXT_OFFSET_TOP );
		}

	}
  
	public WindowTooltip getWindowTooltip( Component component )
	{
		return (WindowTooltip)m_htTooltips.get( component );
	}

	/**
	*  Set the display delay of tha tool tip.
	* @param nDisplayDelay The dispay delay in milli seconds.
	*/
	public void setDisplayDelay( int nDisplayDelay )
	{
		m_nDisplayDelay = nDisplayDelay;
	}

	/**
	*  Get the display delay of tha tool tip.
	* @return The dispay delay in milli seconds.
	*/
	public int getDisplayDelay()
	{
		return m_nDisplayDelay;
	}

	/**
	*  Set the hide delay of tha tool tip.
	* @param nHideDelay The hide delay in milli seconds
	*/
	public void setHideDelay( int nHideDelay )
	{
		m_nHideDelay = nHideDelay;
	}

	/**
	*  Get the hide delay of tha tool tip.
	* @return	The hide delay in milli seconds.
	*/
	public int getHideDelay()
	{
		return m_nHideDelay;
	}

	/**
	*  Set the colors of the tooltip
	*  @param colorText	Color of text
	*  @param colorTooltip	Background color of tooltip
	*/
	public void setColors( Color colorText, Color colorTooltip )
	{
		m_colorText = colorText;
		m_colorTooltip = colorTooltip;
	}

	/**
	*  Paint the tooltip
	*/
	public void paint( Graphics g )
	{
		if( isTooltipToBeDisplayed() == false )
		{
			return;
		}

		g.setClip( null );

		Font font = getFont();
		FontMetrics fontMetrics = getFontMetrics( font );
		g.setFont( font );

		Rectangle rectangle = getBounds();

		g.setColor( m_colorTooltip );
		g.fillRect( 0, 0, (int)rectangle.getWidth(), (int)rectangle.getHeight() );

		g.setColor( m_colorText );
		// The border uses width and height minus one so its right and bottom edges fall inside the
		// window; the text baseline sits at the top offset plus the font ascent.
		g.drawRect( 0, 0, (int)rectangle.getWidth() - 1, (int)rectangle.getHeight() - 1 );
		g.drawString( m_strTooltipText, TEXT_OFFSET_LEFT, TEXT_OFFSET_TOP + fontMetrics.getAscent() );
	}

	/**
	 *  Stops the tooltip thread.
	 */
	public void dispose()
	{
		if( m_threadTooltip != null )
		{
			m_threadTooltip.mouseExitedForThisThread();
		}
	}

	private synchronized boolean didMouseMove()
	{
		return m_bMouseMoved;
	}

	final synchronized void mouseMoved( boolean bMoved )
	{
		m_bMouseMoved = bMoved;
	}

	private synchronized boolean isMouseInHostWindow()
	{
		return m_bMouseInHostWindow;
	}

	final synchronized void mouseInHostWindow( boolean bMouseInHostWindow )
	{
		m_bMouseInHostWindow = bMouseInHostWindow;
	}

	/**
	 * Per-hover polling thread whose countdown drops by one each 100 ms tick; it is reset to the
	 * display delay when the mouse moves, and to the hide delay once the tooltip is shown.
	 */
	static class ThreadTooltip extends Thread
	{
		int m_nMousePausedCountdown;
		boolean m_bMouseExitedForThisThread;
		boolean m_bTooltipBeingDisplayed;
		Point m_ptMouseLastTooltipDisplay;
		private final WindowTooltip windowTooltip;

		/**
		*  Constructor
		* @param t Tooltip window that this thread shows and hides.
		*/
		public ThreadTooltip( WindowTooltip t )
		{
			windowTooltip = t;
			Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip constructor" );
			m_nMousePausedCountdown = t.m_nDisplayDelay / 100;
			m_bMouseExitedForThisThread = false;
			m_bTooltipBeingDisplayed = false;
			m_ptMouseLastTooltipDisplay = new Point( -1, -1 );
			start();
		}

		public synchronized boolean didMouseExitForThisThread()
		{
			return m_bMouseExitedForThisThread;
		}

		public synchronized void mouseExitedForThisThread()
		{
			m_bMouseExitedForThisThread = true;
		}

		public synchronized boolean isTooltipBeingDisplayed()
		{
			return m_bTooltipBeingDisplayed;
		}

		public synchronized void tooltipBeingDisplayed( boolean bDisplayed )
		{
			m_bTooltipBeingDisplayed = bDisplayed;
		}

		public void run()
		{
			while( didMouseExitForThisThread() == false )
			{
				try
				{
					sleep( 100 );
				}
				catch( InterruptedException e )
				{
				}
				// Motion since the last tick restarts the wait and hides a shown tooltip; clearing
				// the flag lets later ticks count the pause.
				if( windowTooltip.didMouseMove() == true )
				{
					m_nMousePausedCountdown = windowTooltip.m_nDisplayDelay / 100;
					windowTooltip.mouseMoved( false );
					if( isTooltipBeingDisplayed() == true )
					{
						Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip mouse moved, tooltip being hidden" );
						windowTooltip.setVisible( false );
						tooltipBeingDisplayed( false );
					}
				}
				else if( isTooltipBeingDisplayed() == true  )
				{
					// With the default 5000 ms hide delay, the tooltip stays up for about 50 ticks
					// before this hides it and rearms the display countdown.
					if( m_nMousePausedCountdown <= 0 )
					{
						Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip tooltip was being displayed, mouse pause countdown = 0, tooltip being hidden" );
						windowTooltip.setVisible( false );
						tooltipBeingDisplayed( false );
						m_nMousePausedCountdown = windowTooltip.m_nDisplayDelay / 100;;
					}
				}
				else if( m_nMousePausedCountdown <= 0 )
				{
					// When tooltips are switched off globally, the check repeats only after the
					// hide-delay ticks; the continue skips this tick's decrement.
					if( isTooltipToBeDisplayed() == false )
					{
						Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip ignore this tooltip" );
						windowTooltip.setVisible( false );
						tooltipBeingDisplayed( false );
						m_nMousePausedCountdown = windowTooltip.m_nHideDelay / 100;
						continue;
					}
					// If the pointer is still where the last tooltip appeared, it is not shown
					// again, so a tooltip that timed out does not reappear without the mouse
					// moving.
					if( m_ptMouseLastTooltipDisplay.getX() == windowTooltip.m_ptMouse.getX() &&
						m_ptMouseLastTooltipDisplay.getY() == windowTooltip.m_ptMouse.getY() )
					{
						Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip mouse did not move since the last time the tooltip was displayed and then hidden" );
						m_nMousePausedCountdown = windowTooltip.m_nDisplayDelay / 100;
					}
					else
					{
						Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip mouse pause countdown = 0, displaying tooltip" );

						m_ptMouseLastTooltipDisplay.setLocation( windowTooltip.m_ptMouse.getX(), windowTooltip.m_ptMouse.getY() );

						Point pt = new Point( m_ptMouseLastTooltipDisplay );
						// The recorded point is relative to the host, so it is converted to screen
						// coordinates before placing the window 12 pixels right of and below the
						// pointer.
						SwingUtilities.convertPointToScreen( pt, windowTooltip.m_componentHost );
						Toolkit toolkit = Toolkit.getDefaultToolkit();
						Dimension dimension = toolkit.getScreenSize();
						int nX = (int)pt.getX() + 12;
						int nY = (int)pt.getY() + 12;
						int nWidth = windowTooltip.getWidth();
						int nHeight = windowTooltip.getHeight();
						// Flips to the other side of the pointer on each axis that would run past
						// the screen edge; on a 1920-wide screen, pointer x 1900 plus 12 and width
						// 80 gives 1992, so x becomes 1820.
						if( nX + nWidth > dimension.getWidth() && nY + nHeight > dimension.getHeight() )
						{
							nX = (int)pt.getX() - nWidth;
							nY = (int)pt.getY() - nHeight;
						}
						else if( nX + nWidth > dimension.getWidth() )
						{
							nX = (int)pt.getX() - nWidth;
						}
						else if( nY + nHeight > dimension.getHeight() )
						{
							nY = (int)pt.getY() - nHeight;
						}
						Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip displaying tooltip at x:" + nX + " y:" + nY + " isVisible:" + windowTooltip.isVisible() );
						windowTooltip.setLocation( nX, nY );
						windowTooltip.setVisible( true );
						tooltipBeingDisplayed( true );
						m_nMousePausedCountdown = windowTooltip.m_nHideDelay / 100;;
					}
				}
				// Runs on every tick except after the continue above, so a countdown reset to N
				// reaches zero about N ticks later.
				m_nMousePausedCountdown--;
			}
			Trace.logInfo( TRACE_CONTEXT, "WindowTooltip.ThreadTooltip leaving thread" );
		}
	}

	/**
	 * Global switch read by paint and the polling thread; when it is off, paint returns early
	 * without drawing.
	 */
	public static boolean isTooltipToBeDisplayed()
	{
		return m_bDisplayTooltip;
	}

	public static void setTooltipToBeDisplayed( boolean bDisplay )
	{
		m_bDisplayTooltip = bDisplay;
	}
}
