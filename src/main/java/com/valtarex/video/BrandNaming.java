package com.valtarex.video;

import com.valtarex.avworks.services.AVWorksBranding;

import javax.swing.ImageIcon;

/**
 * The viewer's names and switches that a brand may change. They come from the branding
 * bundle read by AVWorksBranding; its defaults apply when no brand is installed. The first
 * argument of the name getters (started stand-alone) does not change the name.
 */
public class BrandNaming
{
	public static String getServerName(boolean bStandAlone, boolean bSingular)
	{
		return AVWorksBranding.getServerName(bSingular);
	}

	public static String getApplianceName(boolean bStandAlone, boolean bSingular)
	{
		return AVWorksBranding.getApplianceName(bSingular);
	}

	public static String getDsrIqName(boolean bStandAlone, boolean bSingular)
	{
		return AVWorksBranding.getDsrIqName(bSingular);
	}

	public static String getString(String szKey, String szDefault)
	{
		return AVWorksBranding.getString(szKey, szDefault);
	}

	public static boolean getBoolean(String szKey, boolean bDefault)
	{
		return AVWorksBranding.getBoolean(szKey, bDefault);
	}

	public static String[][] getBrandableVideoMacros()
	{
		return AVWorksBranding.getBrandableVideoMacros();
	}

	public static ImageIcon getAboutImage(ImageIcon iconDefault)
	{
		return AVWorksBranding.getImage(AVWorksBranding.ABOUT_IMAGE_KEY, iconDefault);
	}
}
