/*
 * Holds ten integer video adjustment settings, parsed from and written back to a comma-separated
 * string. The fixed field order is brightness, contrast, capture horizontal and vertical position,
 * capture width, pixel fine adjust, horizontal and vertical resolution, noise threshold and
 * priority threshold. Setters store values without any range check.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

class ManualVideoParameters
{
    /**
     * Every field starts at 0. It stays 0 when the constructor gets null, an empty string, or a
     * string whose parsing fails before that field is reached.
     */
    int m_nBrightness           = 0; //Video brightness
    int m_nContrast             = 0; //Video Contrast
    int m_nCaptureHorzPosition  = 0; //Horizontal position
    int m_nCaptureVertPosition  = 0; //Vertical position
    int m_nCaptureWidth         = 0; //Capture width
    int m_nPixelFineAdjust      = 0; //Pixel fine adjust
    int m_nHorzResolution       = 0; //Horizontal Resolution
    int m_nVertResolution       = 0; //Vertical Resolution
    int m_nNoiseThreshold       = 0; //Noise threshold
    int m_nPriorityThreshold    = 0; //Priority threshold

    /**
     * Parses fields in order, and a failure stops parsing but is logged rather than thrown, so
     * earlier fields keep their parsed values. For "5,7", brightness is 5 and contrast 7; reading
     * the third field then throws ArrayIndexOutOfBoundsException and the other eight stay 0.
     * Fields after the tenth are ignored.
     */
    public ManualVideoParameters(String szParameters)
    {
        if ((szParameters != null) && (szParameters.length() != 0))
        {
             try
             {
                 String[] strParts = szParameters.split(",");
                 // new Integer(String) takes plain decimal with an optional sign, so a value such
                 // as " 5" or "0x5" throws NumberFormatException.
                 m_nBrightness = new Integer(strParts[0]).intValue();
                 m_nContrast = new Integer(strParts[1]).intValue();
                 m_nCaptureHorzPosition = new Integer(strParts[2]).intValue();
                 m_nCaptureVertPosition = new Integer(strParts[3]).intValue();
                 m_nCaptureWidth = new Integer(strParts[4]).intValue();
                 m_nPixelFineAdjust = new Integer(strParts[5]).intValue();
                 m_nHorzResolution = new Integer(strParts[6]).intValue();
                 m_nVertResolution = new Integer(strParts[7]).intValue();
                 m_nNoiseThreshold = new Integer(strParts[8]).intValue();
                 m_nPriorityThreshold = new Integer(strParts[9]).intValue();
             }
             catch (Exception caughtException)
             {
                 Trace.logError("VideoViewerTrace", caughtException.getMessage(),caughtException);
             }

             // Placed after the try block, so it also runs after a parse failure and shows which
             // fields were set.
             Trace.logInfo("VideoViewerTrace", "ApplianceSessionInfo ManualVideoParameters constructor szParameters="+szParameters+" m_nBrightness="+m_nBrightness+" m_nContrast="+m_nContrast+" m_nCaptureHorzPosition="+m_nCaptureHorzPosition+" m_nCaptureVertPosition="+m_nCaptureVertPosition+" m_nCaptureWidth="+m_nCaptureWidth+" m_nPixelFineAdjust="+m_nPixelFineAdjust+" m_nHorzResolution="+m_nHorzResolution+" m_nVertResolution="+m_nVertResolution+" m_nNoiseThreshold="+m_nNoiseThreshold+ " m_nPriorityThreshold="+m_nPriorityThreshold);
        }
    }

    int getBrightness()
    {
        return m_nBrightness;
    }

    void setBrightness(int nBrightness )
    {
        m_nBrightness = nBrightness;
    }

    int getContrast()
    {
        return m_nContrast;
    }

    void setContrast(int nContrast)
    {
        m_nContrast = nContrast;
    }

    int getCaptureHorzPosition()
    {
        return m_nCaptureHorzPosition;
    }

    void setCaptureHorzPosition(int nCaptureHorzPosition)
    {
        m_nCaptureHorzPosition = nCaptureHorzPosition;
    }

    int getCaptureVertPosition()
    {
        return m_nCaptureVertPosition;
    }

    void setCaptureVertPosition(int nCaptureVertPosition)
    {
        m_nCaptureVertPosition = nCaptureVertPosition;
    }

    int getCaptureWidth()
    {
        return m_nCaptureWidth;
    }

    void setCaptureWidth(int nCaptureWidth)
    {
        m_nCaptureWidth = nCaptureWidth;
    }

    int getPixelFineAdjust()
    {
        return m_nPixelFineAdjust;
    }

    void setPixelFineAdjust(int nPixelFineAdjust)
    {
        m_nPixelFineAdjust = nPixelFineAdjust;
    }

    int getHorzResolution()
    {
        return m_nHorzResolution;
    }

    void setHorzResolution(int nHorzResolution)
    {
        m_nHorzResolution = nHorzResolution;
    }

    int getVertResolution()
    {
        return m_nVertResolution;
    }

    void setVertResolution(int nVertResolution)
    {
        m_nVertResolution = nVertResolution;
    }

    int getNoiseThreshold()
    {
        return m_nNoiseThreshold;
    }

    void setNoiseThreshold(int nNoiseThreshold)
    {
        m_nNoiseThreshold = nNoiseThreshold;
    }

    int getPriorityThreshold()
    {
        return m_nPriorityThreshold;
    }

    void setPriorityThreshold(int nPriorityThreshold)
    {
        m_nPriorityThreshold = nPriorityThreshold;
    }

    /**
     * The leading + on each line is a unary plus on the next int, because the line before already
     * ends with +. With the leading "", every term joins as text, so brightness 5 and contrast -3
     * start the result "5,-3,". The order matches what the constructor reads.
     */
    String getStorageString()
    {
         //preparing seperate fields for the string to be stored
         return(  ""  + m_nBrightness            + "," +
                        + m_nContrast            + "," +
                        + m_nCaptureHorzPosition + "," +
                        + m_nCaptureVertPosition + "," +
                        + m_nCaptureWidth        + "," +
                        + m_nPixelFineAdjust     + "," +
                        + m_nHorzResolution      + "," +
                        + m_nVertResolution      + "," +
                        + m_nNoiseThreshold      + "," +
                        + m_nPriorityThreshold
                );
    }

    /**
     * Joins the first ten elements of the given array with commas and ignores this object's
     * fields. Fewer than ten elements throws ArrayIndexOutOfBoundsException, and null elements
     * appear as "null".
     */
    String getStorageString(String[] strParts)
    {
         //preparing seperate fields for the string to be stored
         return(  strParts[0]  + "," +
                        strParts[1]  + "," +
                        strParts[2]  + "," +
                        strParts[3]  + "," +
                        strParts[4]  + "," +
                        strParts[5]  + "," +
                        strParts[6]  + "," +
                        strParts[7]  + "," +
                        strParts[8]  + "," +
                        strParts[9]
                );
    }
}
