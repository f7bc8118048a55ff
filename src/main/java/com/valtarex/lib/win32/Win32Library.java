/*
 * Wraps native Windows functions from the avctWin32Lib library in Java methods that log and
 * translate failures. The static initializer loads the library when the class initializes. A load
 * failure is logged and recorded in m_bAvctWin32LibLoaded rather than thrown, so the class still
 * loads. Most wrappers check that flag first and throw ExceptionRequestFailed or return false when
 * it is clear; the rest pass straight through to the native method. getDesktopWorkArea also parses
 * the native comma-separated result into a Rectangle.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;
import java.awt.Window;

public class Win32Library
{
	/**
	 * Set only by the static initializer, and read by the wrappers and by isWin32LibLoaded.
	 */
	private static boolean m_bAvctWin32LibLoaded = false;

	static
	{
		Trace.logInfo( "Win32Library", "Loading avctWin32Lib.dll" );
		try
		{
			// The JVM maps the library name to the platform file name, avctWin32Lib.dll on
			// Windows.
			System.loadLibrary("avctWin32Lib");
			m_bAvctWin32LibLoaded = true;
			Trace.logInfo( "Win32Library", "avctWin32Lib.dll Loaded successfully" );
		}
		catch( LinkageError E1 ) {
			// A missing or incompatible library ends up here. The failure is only logged, and the
			// flag stays false.
			Trace.logError( "Win32Library", "LinkageError" );
		}
		catch( SecurityException E2 ) {
			Trace.logError( "Win32Library", "SecurityException" );
		}
		catch( Exception E3 )  {
			Trace.logError( "Win32Library", " FAILED to load avctWin32Lib.dll", E3 );
		}
	}


	/**
	 * Native entry points in the loaded library. Most of the lower-case wrappers below add the
	 * load check and error translation around them.
	 */
	public native String GetDesktopWorkArea();

    public native String GetDefaultBrowser();

	public native String GetSpecialFolderPath(int nFolder);

	public native void SetMouseWheelHook( int nTimerPeriod, Window wndSetFocusTo );

	public native void ResetMouseWheelHook( int nTimerPeriod, Window wndSetFocusTo );

    public native boolean IsNumLockSet();
    public native boolean IsCapsLockSet();
    public native boolean IsScrollLockSet();
    public native boolean IsKanaLockSet();
    public native boolean IsLeftShiftDown();
    public native boolean IsRightShiftDown();
    public native boolean IsLeftCtrlDown();
    public native boolean IsRightCtrlDown();
    public native boolean IsLeftAltDown();
    public native boolean IsRightAltDown();

    /**
     * Takes a window handle of the kind getHWND returns.
     */
    public native boolean TopMost( int hwnd );

   public native int WindowsKeyToScanCode( int windowsKey );

   public native int GetWindowHandle( Window frame );

   public native void SetSingleMouseMode( int cursorShape, Window frame, int hotX, int hotY, int radius, int sensitivity);

   public native void ResetSingleMouseMode();

   public static native void InitLib();

   public native String GetLocalAppDataPath();

   public native void ProcessWindowsMessages( boolean bProcess );

   public native boolean SetLowLevelKeyboardHook( int hwnd, boolean bAltZenOnly );

   public native void ResetLowLevelKeyboardHook();


	/**
	 * Expects the native string as "left,top,right,bottom" and turns it into x, y, width and
	 * height. Example: "10,20,110,220" gives Rectangle(10, 20, 100, 200). A missing comma, a
	 * non-numeric field or a null result all end as ExceptionRequestFailed.
	 */
	public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed
	{
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "GetWorkArea Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

		try
		{
			Trace.logInfo( "Win32Library", "Calling avctWin32Lib.dll to get Work Area" );
			String   sWorkArea = this.GetDesktopWorkArea();
			Trace.logInfo( "Win32Library", "Successful. WorkArea=" + sWorkArea );


			// Each field is cut off at the next comma, and the rest is kept for the next step. The
			// last field takes whatever remains.
			int      nPos1 = sWorkArea.indexOf( "," );
			if( nPos1 == -1 ) {
				throw new ExceptionRequestFailed();
			}
			String   sLeft = sWorkArea.substring( 0, nPos1 );
			sWorkArea = sWorkArea.substring( nPos1+1 );
			Trace.logInfo( "Win32Library", "Left=" + sLeft );

			int      nLeft = Integer.parseInt( sLeft );

			nPos1 = sWorkArea.indexOf( "," );
			if( nPos1 == -1 ) {
				throw new ExceptionRequestFailed();
			}
			String   sTop = sWorkArea.substring( 0, nPos1 );
			sWorkArea = sWorkArea.substring( nPos1+1 );
			Trace.logInfo( "Win32Library", "Top=" + sTop );

			int      nTop = Integer.parseInt( sTop );

			nPos1 = sWorkArea.indexOf( "," );
			if( nPos1 == -1 ) {
				throw new ExceptionRequestFailed();
			}
			String   sRight = sWorkArea.substring( 0, nPos1 );
			sWorkArea = sWorkArea.substring( nPos1+1 );
			Trace.logInfo( "Win32Library", "Right=" + sRight );

			int      nRight = Integer.parseInt( sRight );
			String   sBottom = sWorkArea;
			Trace.logInfo( "Win32Library", "Bottom=" + sBottom );

			int      nBottom = Integer.parseInt( sBottom );

			Rectangle   rectWorkArea = new Rectangle( nLeft, nTop, nRight - nLeft, nBottom - nTop );
			Trace.logInfo( "Win32Library", "Returning Work Area " + rectWorkArea.toString() );
			return rectWorkArea;
		}
		catch( Exception E1 )
		{
			Trace.logError( "Win32Library", "GetWorkArea Failed", E1 );
			throw new ExceptionRequestFailed();
		}

	}



	/**
	 * Does not check the load flag. An Exception from the native call is logged and rethrown as
	 * ExceptionRequestFailed.
	 */
	public String getSpecialFolderPath(int nFolder) throws ExceptionRequestFailed {
		try
		{
			Trace.logInfo( "Win32Library", "Calling avctWin32Lib.dll to get FolderPath" );
			String sFolderPath = this.GetSpecialFolderPath( nFolder );
			Trace.logInfo( "Win32Library", "Successful. FolderPath=" + sFolderPath );
			return(sFolderPath);
		}
		catch( Exception E1 )
		{
			Trace.logError( "Win32Library", "FolderPath Failed", E1 );
			throw new ExceptionRequestFailed();
		}
	}




    /**
     * Returns the native string unchanged. If the library is not loaded or the call throws an
     * Exception, it throws ExceptionRequestFailed.
     */
    public String getDefaultBrowser() throws ExceptionRequestFailed
    {
        if( m_bAvctWin32LibLoaded == false ) {
            Trace.logError( "Win32Library", "GetDefaultBrowser Failed - DLL Not Loaded" );
            throw new ExceptionRequestFailed();
        }

        try
        {
            Trace.logInfo( "Win32Library", "Calling avctWin32Lib.dll to get Default Browser" );
            String   sRet = this.GetDefaultBrowser();
            Trace.logInfo( "Win32Library", "GetDefaultBrowser Successful. Return=" + sRet );
            return( sRet );
        }
        catch( Exception E1 )
        {
            Trace.logError( "Win32Library", "GetDefaultBrowser Failed", E1 );
            throw new ExceptionRequestFailed();
        }
    }

	/**
	 * Reports failure by returning false rather than throwing, both when the library is not loaded
	 * and when the native call throws an Exception.
	 */
	public boolean setMouseWheelHook( int nTimerPeriod, Window wndWindowToSetFocusTo )
	{
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "setMouseWheelHook Failed - DLL Not Loaded" );
			return( false );
		}

		try
		{
			this.SetMouseWheelHook( nTimerPeriod, wndWindowToSetFocusTo );
			return( true );
		}
		catch( Exception E1 )
		{
			Trace.logError( "Win32Library", "setMouseWheelHook Failed - Exception", E1 );
			return( false );
		}
	}



	/**
	 * Same contract as setMouseWheelHook, but it calls the native reset. Its log lines use the
	 * setMouseWheelHook name.
	 */
	public boolean resetMouseWheelHook( int nTimerPeriod, Window wndWindowToSetFocusTo )
	{
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "setMouseWheelHook Failed - DLL Not Loaded" );
			return( false );
		}

		try
		{
			this.ResetMouseWheelHook( nTimerPeriod, wndWindowToSetFocusTo );
			return( true );
		}
		catch( Exception E1 )
		{
			Trace.logError( "Win32Library", "setMouseWheelHook Failed - Exception", E1 );
			return( false );
		}
	}


   /**
    * This method and the lock and modifier-key queries after it follow one pattern:
    * ExceptionRequestFailed when the library is not loaded, otherwise the native result as it
    * comes.
    */
   public boolean isNumLockSet() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isNumLockSet Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsNumLockSet() );
   }


   public boolean isCapsLockSet() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isCapsLockSet Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsCapsLockSet() );
   }


   public boolean isScrollLockSet() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isScrollLockSet Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsScrollLockSet() );
   }


   public boolean isKanaLockSet() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isKanaLockSet Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsKanaLockSet() );
   }


   public boolean isLeftShiftDown() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isLeftShiftDown Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsLeftShiftDown() );
   }


   public boolean isRightShiftDown() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isRightShiftDown Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsRightShiftDown() );
   }


   public boolean isLeftCtrlDown() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isLeftCtrlDown Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsLeftCtrlDown() );
   }


   public boolean isRightCtrlDown() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isRightCtrlDown Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsRightCtrlDown() );
   }


   public boolean isLeftAltDown() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isLeftAltDown Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsLeftAltDown() );
   }


   public boolean isRightAltDown() throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library", "isRightAltDown Failed - DLL Not Loaded" );
			throw new ExceptionRequestFailed();
		}

      return( this.IsRightAltDown() );
   }


	/**
	 * Lets callers test availability before they call wrappers that skip the check, such as
	 * getHWND or setSingleMouseMode.
	 */
	public static boolean isWin32LibLoaded()
	{
		return( m_bAvctWin32LibLoaded );
	}


   /**
    * Looks up the window's handle first. A handle of 0 returns false without calling TopMost.
    */
   public boolean topMost( Window frame ) throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library:alwaysOnTop", "topMost Failed - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

      int   hwnd = this.getHWND( frame );
      Trace.logInfo( "Win32Library:alwaysOnTop", "topMost hwnd:" + hwnd );
      if( hwnd != 0 ) {
         return( this.TopMost( hwnd ) );
      }

      return( false );
   }


   /**
    * Throws ExceptionRequestFailed when the library is not loaded, and otherwise returns the
    * native result unchanged.
    */
   public int windowsKeyToScanCode( int windowsKey ) throws ExceptionRequestFailed
   {
		if( m_bAvctWin32LibLoaded == false ) {
			Trace.logError( "Win32Library:alwaysOnTop", "WindowsKeyToScanCode - DLL Not Loaded");
			throw new ExceptionRequestFailed();
		}

      return( this.WindowsKeyToScanCode( windowsKey ) );
   }


   /**
    * Calls the native method directly without checking the load flag, and logs the handle before
    * returning it.
    */
   public int getHWND( Window frame )
   {
      int   hwnd = this.GetWindowHandle( frame );
      Trace.logInfo( "Win32Library:getHWND", "JFrameViewer.getHWND returning hwnd:" + hwnd );
      return( hwnd );
   }


   /**
    * Passes straight through to the native call, with no load check and no exception translation.
    */
   public void setSingleMouseMode( int cursorShape, Window frame, int hotX, int hotY, int radius, int sensitivity)
   {
      this.SetSingleMouseMode( cursorShape, frame, hotX, hotY, radius, sensitivity );
   }


   public void resetSingleMouseMode()
   {
      this.ResetSingleMouseMode();
   }


   /**
    * Sets up the native side; does nothing when the library did not load.
    */
   public static void initLib()
   {
      if( m_bAvctWin32LibLoaded ) {
         InitLib();
      }
   }


   public String getLocalAppDataPath()
   {
      return( this.GetLocalAppDataPath() );
   }


   /**
    * Alias for topMost, with the same load check and the same rule for a handle of 0.
    */
   public boolean alwaysOnTop( Window frame ) throws ExceptionRequestFailed
   {
      return( this.topMost( frame ) );
   }


   public void processWindowsMessages( boolean bProcess )
   {
      this.ProcessWindowsMessages( bProcess );
   }


   /**
    * Returns the native result directly, with no load check.
    */
   public boolean setLowLevelKeyboardHook( int hwnd, boolean bAltZenOnly )
   {
      return( this.SetLowLevelKeyboardHook( hwnd, bAltZenOnly ) );
   }


   public void resetLowLevelKeyboardHook()
   {
      this.ResetLowLevelKeyboardHook();
   }

}
