package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class is used to load graphic image files from the jar file.
 */
public class JarImage
{
	/* Class constants */
	private static final String TRACE_CONTEXT = "VideoViewer";

	/**
	 * Gets an image from the jar file given its resource path, resolved
	 * as by Class.getResourceAsStream.
	 * 
	 * @param sPathName the resource path of the image
	 * 
	 * @return the image, or null if it could not be loaded
	 */
	public Image getImageFromJAR(String sPathName)
	{
		Image theImage = null;
		
		if (sPathName != null)
		{
			InputStream in = getClass().getResourceAsStream(sPathName);
			
			if (in != null)
			{
				try
				{
					// Assumes available() returns the whole resource size and that one read()
					// fills the buffer. Either may fall short for some streams. The stream is
					// never closed.
					byte[] b = new byte[in.available()];
					in.read(b);

					// createImage decodes the bytes asynchronously. The returned image may not be
					// fully loaded yet.
					theImage = Toolkit.getDefaultToolkit().createImage(b);
				} 
				catch (IOException e)
				{
					Trace.logError(TRACE_CONTEXT, "(jarImage getImageFromJar) ", e);
				}
			} 
			else
			{
				Trace.logError(TRACE_CONTEXT, "(jarImage getImageFromJar in == null");
			}
		}
		
		return theImage;
	}
}
