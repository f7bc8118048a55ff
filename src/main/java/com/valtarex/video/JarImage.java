package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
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
					// Reads the resource until end of stream. The stream is
					// never closed.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1)
					{
						bos.write(buf, 0, n);
					}
					byte[] b = bos.toByteArray();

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
