/*
 * Keeps one process-wide registry of AWT windows, each wrapped with an id, a name and an integer
 * type, and lets callers look them up, close them or arrange them on screen. registerWindow adds
 * an entry and attaches a shared listener whose windowClosed callback calls unRegisterWindow, so
 * an entry drops out once its window is disposed. Lookups walk the shared Vector while holding its
 * lock, copy the matches into a new array and can keep only visible windows. closeAllWindows sends
 * closing events to dialogs and plain windows first, then asks each InterfaceWindowManager window
 * to close and can cancel on a refusal. tileWindows and cascadeWindows move and resize only
 * InterfaceWindowManager windows inside the desktop work area.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class AVWorksWindowManager
{
	/**
	 * Holds AVWorksWindow entries in registration order; readers and removals lock this Vector,
	 * and registerWindow's addElement takes the same monitor because Vector methods are
	 * synchronized.
	 */
	private static Vector m_vWindowList = new Vector();

	/**
	 * One listener instance is attached to every registered window; it reacts only to
	 * windowClosed.
	 */
	private static WinMgrWindowListener m_windowListener = new WinMgrWindowListener();
	/**
	 * Pause in milliseconds after each window is resized by tileWindows or cascadeWindows.
	 */
	private static final short DELAY = 50;

    /**
     * Registers a window so it can be found by id, name or type;
     * it is unregistered automatically when it is closed.
     */	
    public static void registerWindow(String szWindowID, String szWindowName,
					int nWindowType, Window frame)
    {
        AVWorksWindow window;
        // Nothing checks for duplicates, so registering the same frame twice stores two entries.
        window = new AVWorksWindow(szWindowID, szWindowName, nWindowType, frame);

		m_vWindowList.addElement(window);
		frame.addWindowListener(m_windowListener);

		Trace.logInfo("AVWorksWindowManager", frame + " was registered");
    }

    public static void unRegisterWindow(Window frame)
    {
		int i;

		synchronized(m_vWindowList) {
			for (i=0; i<m_vWindowList.size(); i++) {
				// Matches by reference identity, not equals, so only the exact Window object
				// passed in is removed.
				if (((AVWorksWindow)m_vWindowList.elementAt(i)).getWindow() == frame)
				{
					m_vWindowList.removeElementAt(i);
					Trace.logInfo("AVWorksWindowManager", frame + " was unregistered");
				}
			}
		}
    }

	/**
	 * Closes all AVWorks windows;
	 * dialogs and other windows first, followed by viewer and manager windows.
	 *
	 * @return	true if the windows were closed, false if a window refused to close.
	 */
	public static boolean closeAllWindows() {
		// Splitting the registry into local Vectors under the lock means the later event
		// dispatches, which may unregister windows, never iterate the shared list.
		Vector viewerAndManagerWindows = new Vector();
		Vector dialogWindows = new Vector();
		Vector otherWindows = new Vector();
		int i;
		int nNumWindows;
		Window window;

		synchronized(m_vWindowList) {
			nNumWindows = m_vWindowList.size();
			for (i = 0; i < nNumWindows; i++) {
				window = ((AVWorksWindow)(m_vWindowList.elementAt(i))).getWindow();
				// The InterfaceWindowManager test comes first, so a Dialog that implements it is
				// treated as a viewer or manager window.
				if (window instanceof InterfaceWindowManager) {
					viewerAndManagerWindows.add(window);
				} else if (window instanceof Dialog) {
					dialogWindows.addElement(window);
				} else {
					otherWindows.addElement(window);
				}
			}
		}

		nNumWindows = dialogWindows.size();
		for (i = 0; i < nNumWindows; i++) {
			window = (Window)(dialogWindows.elementAt(i));
			// dispatchEvent gives no result, so dialogs and plain windows cannot cancel the
			// shutdown; only the viewer and manager pass below can.
			window.dispatchEvent(new WindowEvent(window,
							WindowEvent.WINDOW_CLOSING));
			Trace.logInfo("AVWorksWindowManager", window + " was sent a WINDOW_CLOSING event");
		}

		nNumWindows = otherWindows.size();
		for (i = 0; i < nNumWindows; i++) {
			window = (Window)(otherWindows.elementAt(i));
			window.dispatchEvent(new WindowEvent(window,
							WindowEvent.WINDOW_CLOSING));
			Trace.logInfo("AVWorksWindowManager", window + " was sent a WINDOW_CLOSING event");
		}

		// now we need to give the viewer or manager a chance to close
		for (i = 0; i < viewerAndManagerWindows.size(); i++) {
			if (!((InterfaceWindowManager)viewerAndManagerWindows.get(i)).closeWindow()) {
				Trace.logInfo("AVWorksWindowManager", "Viewer window did not close, " +
										"cancel the shutdown of AVWorls.");
				return(false);
			}
		}

		// Also reached when the registry is empty.
		return(true);
	}

    public static AVWorksWindow[] getRegisteredWindows(boolean bCheckVisible)
    {
		int i;
        Vector vWindowsTmp = new Vector();
		Window window;
		AVWorksWindow[] avwWindows;

		synchronized(m_vWindowList) {
			for ( i=0; i<m_vWindowList.size(); i++ ) {
				AVWorksWindow avwTmp = (AVWorksWindow)m_vWindowList.elementAt(i);
				window = avwTmp.getWindow();
				if (bCheckVisible) {
					if ( window.isVisible() )
						vWindowsTmp.addElement( avwTmp );
				} else
					vWindowsTmp.addElement(avwTmp);
			}
        }
        
        // The caller gets a new array, in registration order, and an empty array when nothing
        // matches.
        avwWindows = new AVWorksWindow[vWindowsTmp.size()];
        vWindowsTmp.copyInto(avwWindows);
        return avwWindows;
    }

    public static AVWorksWindow[] findWindowsByType(int nWindowType,
                                                        boolean bCheckVisible)
    {
        // Wraps the single type so both lookups share one matching loop.
        final int[] typearray = new int[] { nWindowType };
        return findWindowsByTypes(typearray, bCheckVisible);
    }

    public static AVWorksWindow[] findWindowsByTypes(int[] ntypes,
                                                     boolean bCheckVisible)
    {
		int i;
		int t;
		Window window;
        Vector vWindowsTmp = new Vector();
		AVWorksWindow[] avwWindows;

		synchronized(m_vWindowList) {
			for ( i=0; i<m_vWindowList.size(); i++ )
			{
				AVWorksWindow avwTmp = (AVWorksWindow)m_vWindowList.elementAt(i);
                window = avwTmp.getWindow();

                boolean bFound = false;
                // A window is kept if its type equals any entry; for types {3, 5} a type-5 window
                // matches at t = 1, and an empty array matches nothing.
                for (t = 0; t < ntypes.length; t++)
				{
                    if ( avwTmp.getWindowType() == ntypes[t] )
					{
                        bFound = true;
                        break;
                    }
                }
				if (bFound == true)
				{
                    if (bCheckVisible)
					{
                        if ( window.isVisible() )
						{
                            vWindowsTmp.addElement( avwTmp );
                        }
                    }
					else
					{
                        vWindowsTmp.addElement( avwTmp );
                    }
                }
            }
        }
        
        avwWindows = new AVWorksWindow[vWindowsTmp.size()];
        vWindowsTmp.copyInto(avwWindows);
        return avwWindows;
    }

    public static AVWorksWindow[] findWindowsByID(String szWindowID, 
                                                  boolean bCheckVisible)
    {
		int i;
        Vector vWindowsTmp = new Vector();
        AVWorksWindow[] avwWindows;

		synchronized(m_vWindowList) {
			for ( i=0; i<m_vWindowList.size(); i++ )
			{
				AVWorksWindow avwTmp = (AVWorksWindow)m_vWindowList.elementAt(i);
				Window window = avwTmp.getWindow();

				// compareTo equals 0 only for identical text, case included; a null szWindowID
				// throws NullPointerException.
				if ( avwTmp.getWindowID().compareTo(szWindowID) == 0 )
				{
					if ( bCheckVisible )
					{
						if ( window.isVisible() )
							vWindowsTmp.addElement( avwTmp );
					}
					else
						vWindowsTmp.addElement( avwTmp );
				}
			}
		}
        
        avwWindows = new AVWorksWindow[vWindowsTmp.size()];
        vWindowsTmp.copyInto(avwWindows);
        return avwWindows;        
    }
    
    public static AVWorksWindow[] findWindowsByName(String szWindowName, 
                                                    boolean bCheckVisible)
    {
		int i;
        Vector vWindowsTmp = new Vector();
        AVWorksWindow[] avwWindows;

		synchronized(m_vWindowList) {
			for ( i=0; i<m_vWindowList.size(); i++ )
			{
				AVWorksWindow avwTmp = (AVWorksWindow)m_vWindowList.elementAt(i);
				Window window = avwTmp.getWindow();

				// Same exact, case-sensitive comparison as the id lookup; a null szWindowName
				// throws NullPointerException.
				if ( avwTmp.getWindowName().compareTo(szWindowName) == 0 )
				{
					if ( bCheckVisible )
					{
						if ( window.isVisible() )
							vWindowsTmp.addElement( avwTmp );
					}
					else
						vWindowsTmp.addElement( avwTmp );
				}
			}
		}
        
        avwWindows = new AVWorksWindow[vWindowsTmp.size()];
        vWindowsTmp.copyInto(avwWindows);
        return avwWindows;
    }
    
    /**
     * Find all non visible windows too
     * @param windowname the window name to match
     * @param type the window type to match
     * @return the first matching window, or null if none matches
     */
    public static AVWorksWindow findWindowsByNameType(String windowname, 
                                                 int type)
    {
        // Passing false includes hidden windows; the first entry in registration order whose name
        // is equal wins.
        AVWorksWindow[] winList = findWindowsByType(type,false);
        for(int i=0; i<winList.length; i++) {
            if (winList[i].getWindowName().equals(windowname)) {
                return winList[i];
            }
        }
        return null;
    }

    /**
     * TODO: Need to handle multi-monitor scenario
     * @param windowlist
     */
    public static void tileWindows(AVWorksWindow[] windowlist) { 

        // Get the Maximum Screen area
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        // Starts from the full screen at the origin; if building Win32Library or reading the work
        // area throws any exception, this rectangle is kept.
        Rectangle maxscreen = new Rectangle(0,0,dimScreen.width,dimScreen.height);
        try {
            // Check if Windows can be used and adjust it for the taskbar
            Win32Library winLib = new Win32Library();
            maxscreen = winLib.getDesktopWorkArea();
        } catch (Exception e) {
            // otherwise take the complete screen
        }
        Trace.logInfo("Tile","Screen Work Area = "+maxscreen.toString());

        // An empty list returns only after the work area has been logged.
        if (windowlist.length == 0) {
            return;
        }
        // Calculate the number of Row and Columns to be used
        double numrow = Math.ceil(java.lang.Math.sqrt(windowlist.length));
        // For 5 windows numrow = ceil(sqrt 5) = 3 and numcolumn = ceil(5 / 3) = 2, so the grid has
        // 3 columns and 2 rows; 7 windows give a 3 by 3 grid with two empty cells.
        double numcolumn = Math.ceil(windowlist.length / numrow);
        int   column = (int) numrow;
        int   row = (int) numcolumn;    
        AVWorksWindow window;
        Window awwindow;
        
        // Calculate the individual window size
        int width = maxscreen.width / column;
        // Integer division drops the remainder, so a strip of up to column minus 1 pixels at the
        // right is left unused; 1920 / 3 gives 640.
        int height = maxscreen.height / row;

        // Process all Windows lined up
        for (int i = 0,ii = 0; i < column && ii<windowlist.length; i++) {
            for (int j = 0; j < row && ii < windowlist.length; j++) {
                Point topleft = new Point(maxscreen.x + i * width, maxscreen.y + j * height);
                window = windowlist[ii++];
                awwindow = window.getWindow();

                // Windows that do not implement InterfaceWindowManager still use up a grid cell
                // but are not moved.
                if (awwindow instanceof InterfaceWindowManager) {
                    // The window may reply with a size other than the cell; that size is applied
                    // at the cell's top-left, so a larger reply overlaps the next cell.
                    InterfaceWindowManager tile = (InterfaceWindowManager)awwindow;
                    // Ask for preview size of windows
                    Dimension size = tile.inquireNewSize(new Dimension(width,height));
                    // Move and Resize the windows
                    tile.setNewSize(
                        new Rectangle(
                                topleft.x,
                                topleft.y,
                                (int)size.getWidth(),
                                (int)size.getHeight()));
                    try {
                        // Blocks the calling thread about 50 ms per managed window, so ten windows
                        // take about half a second; interruptions are ignored.
                        Thread.sleep(DELAY);
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }
    }
    
    /**
     * TODO: Need to handle multi-monitor scenario
     * @param windowlist
     */
    public static void cascadeWindows(AVWorksWindow[] windowlist) {

        // Get the Maximum Screen area
        Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
        // Same fallback to the full screen as in tileWindows.
        Rectangle maxscreen = new Rectangle(0,0,dimScreen.width,dimScreen.height);
        try {
            // Check if Windows can be used and adjust it for the taskbar
            Win32Library winLib = new Win32Library();
            maxscreen = winLib.getDesktopWorkArea();
        } catch (Exception e) {
            // otherwise take the complete screen
        }
        Trace.logInfo("Cascade","Screen Work Area = "+maxscreen.toString());

        // Default sizes
        int width = 640;
        // Every cascaded window is offered 640 by 480 unless the work area is narrow.
        int height = 480;
        
        // Cascade settings
        int leftstep = 22;
        // Each window is offset 22 pixels right and 22 down from the previous one.
        int topstep = 22;
        
        // Logic to reset the cascade increments
        if (maxscreen.width <= 640) {
            // Only the width is tested; a 640 by 400 area gives 480 by 300 windows.
            Trace.logInfo("Cascade","Screen Size is less than 640x480");
            double w = (double)maxscreen.width;
            double h = (double)maxscreen.height;

            // Calculate the new sizes that will fit
            // on screen 
            width = (int)(w * 0.75);
            height = (int)(h * 0.75);
            Trace.logInfo("Cascade","Make cascade window Width="+width+" Height="+height);
        }
        
        // call each of the windows to move
        AVWorksWindow window;
        Window awwindow;
        // The first window is placed at the work-area origin.
        for (int i = 0,x=maxscreen.x,y=maxscreen.y; i < windowlist.length; i++) {
            // Retrieve the correct window
            window = windowlist[i];
            awwindow = window.getWindow();
            // Windows without InterfaceWindowManager are skipped but still advance the offset.
            if (awwindow instanceof InterfaceWindowManager) {
                InterfaceWindowManager tile = (InterfaceWindowManager)awwindow;
                // Ask what the new size will be
                Dimension size = tile.inquireNewSize(new Dimension(width,height));
                // Move and Resize the windows
                tile.setNewSize(
                        new Rectangle(
                                x,
                                y,
                                (int)size.getWidth(),
                                (int)size.getHeight()));
                try {
                    Thread.sleep(DELAY);
                } catch (Exception e) {
                    // Ignore
                }
            }
            
            // Update next window locations
            x += leftstep;
            y += topstep;
            
            // Check the edges
            if (x > maxscreen.width - width ||
                    y > maxscreen.height - height) {
                // set cascade position back
                x = 0;
                // On a 1920 by 1040 work area at the origin with 640 by 480 windows, y reaches 572
                // after 26 windows, which is above 560, so the 27th starts again at absolute 0, 0.
                y = 0;
            }
        }
    }

    /**
     * windowClosed fires only after a window is disposed, so a window that is merely hidden stays
     * registered.
     */
    static class WinMgrWindowListener extends WindowAdapter {

		@Override
		public void windowClosed(WindowEvent e) {
			// The source is always the registered Window, because this listener is only attached
			// in registerWindow.
			AVWorksWindowManager.unRegisterWindow((Window)(e.getSource()));
		}
    }
}
