/*
 * Holds one action entry (tag, text, unit type, URL, icon location, flags, protocol, operation and
 * key=value arguments), built from explicit values or parsed from a string that toString writes
 * back in the same layout. Parsing also chooses the icon, and the image methods write or test an
 * icon file under the working directory through resolveIconFile. equals uses the tag alone,
 * ignoring case, while equalsValues compares every field.
 */
package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ActionItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class XmlActionInfo
    extends ActionItem
    implements Serializable
{

    /**
     * The argument map starts empty and this constructor does not set m_iiAction. Arguments only
     * arrive through parseActionStr or by changing the map returned by getArguments.
     */
    public XmlActionInfo(int id, String tag, String text, String tooltip, String unitType, String iconLoc, String url,
                         boolean primaryAction, boolean menuItem, boolean taskButton, String protocol, String operation)
    {
        super(id, 3, null, text, tooltip, primaryAction, menuItem, taskButton);
        m_byaImage = null;
        m_szTag = tag;
        m_szUnitType = unitType;
        m_szUrl = url;
        m_szIconLoc = iconLoc;

        m_protocol = protocol;
        m_operation = operation;
        if(text == null || text.equals(""))
        {
            text = " ";
        }
        if(tooltip == null || tooltip.equals(""))
        {
            tooltip = " ";
        }
        m_hmArguments = new HashMap();
    }

    public XmlActionInfo(String szActionStr)
    {
        super(0, 3, null, "", "", false, false, false);
        m_byaImage = null;
        parseActionStr(szActionStr);
    }

    /**
     * Text and tooltip are assigned after parsing, so the parsed ones, with their newline
     * conversion, are discarded.
     */
    public XmlActionInfo(String szText, String szTooltip, String szActionStr)
    {
        super(0, 3, null, "", "", false, false, false);
        m_byaImage = null;
        parseActionStr(szActionStr);
        m_szText = szText;
        m_szTooltip = szTooltip;
    }

    /**
     * The part before the first '*' must hold eleven ';'-separated fields in order.
     * StringTokenizer skips empty tokens, so an empty field shifts every later field left, and too
     * few fields throw NoSuchElementException. Example:
     * 'Scan;Scan;Go;both;/s;s.png;true;false;true;http;browser*port=80' gives tag Scan, unit type
     * both, primary true and the argument port=80.
     */
    protected void parseActionStr(String actionStr)
    {
        StringTokenizer partTokens = new StringTokenizer(actionStr, "*");

        String strActionSummary = partTokens.nextToken();
        StringTokenizer summaryTokens = new StringTokenizer(strActionSummary, ";");

        m_szTag = summaryTokens.nextToken();
        m_szText = summaryTokens.nextToken();
        m_szTooltip = summaryTokens.nextToken();
        m_szUnitType = summaryTokens.nextToken();
        m_szUrl = summaryTokens.nextToken();
        m_szIconLoc = summaryTokens.nextToken();
        // Only 'true' in any case sets a flag; 'yes' or '1' gives false.
        m_bPrimaryAction = summaryTokens.nextToken().equalsIgnoreCase("true");
        m_bMenuItem = summaryTokens.nextToken().equalsIgnoreCase("true");
        m_bTaskButton = summaryTokens.nextToken().equalsIgnoreCase("true");
        m_protocol = summaryTokens.nextToken();
        m_operation = summaryTokens.nextToken();

        m_hmArguments = new HashMap();
        if(partTokens.hasMoreTokens())
        {
            String szAllArgs = partTokens.nextToken();
            StringTokenizer argTokens = new StringTokenizer(szAllArgs, ";");
            while(argTokens.hasMoreTokens())
            {
                String szToken = argTokens.nextToken();
                // split cuts at every '=', so 'url=a=b' stores url mapped to a. Each token needs
                // text after its '=', or args[1] is absent and an exception is thrown.
                String args[] = szToken.split("=");
                m_hmArguments.put(args[0], args[1]);
            }

        }

        // A 'Scan' tag in any case gets the branding image. Other tags start from the default icon
        // and switch to the file at the icon location under the working directory when that file
        // exists.
        if(m_szTag.equalsIgnoreCase("Scan"))
        {
            m_iiAction = AVWorksBranding.getImage("ScanVideoTask", null);
        }
        else
        {
            m_iiAction = AVWorksBranding.getImage("manageapplianceActionIcon", null);
            if(m_szIconLoc != null || m_szIconLoc.length() > 0)
            {
                String dir = System.getProperty("user.dir");
                File imageLocation = new File(dir, m_szIconLoc);
                if(imageLocation.exists())
                {
                    m_iiAction = new javax.swing.ImageIcon(imageLocation.getAbsolutePath());
                }
            }
        }
        // Turns each backslash-n character pair in the text into a real line break.
        m_szText = m_szText.replace("\\n", "\n");
    }

    public String getKey()
    {
        return ACTION_TAG + m_szTag;
    }

    public String getTag()
    {
        return m_szTag;
    }

    public String getText()
    {
        return m_szText;
    }

    public String getUnitType()
    {
        return m_szUnitType;
    }

    public String getIconLocation()
    {
        return m_szIconLoc;
    }

    /**
     * True only for 'appliance' or 'both', ignoring case; a null unit type throws.
     */
    public boolean isApplianceAction()
    {
        return m_szUnitType.equalsIgnoreCase(UNITTYPE_APP) || m_szUnitType.equalsIgnoreCase(UNITTYPE_BOTH);
    }

    public boolean isPrimaryAction()
    {
        return m_bPrimaryAction;
    }

    /**
     * Returns the live map, so changes made by callers show in toString and in both comparisons.
     */
    public HashMap getArguments()
    {
        return m_hmArguments;
    }

    public String getProtocol()
    {
        return m_protocol;
    }

    public String getOperation()
    {
        return m_operation;
    }

    /**
     * Returns the first key whose value matches ignoring case, or null. When two keys share a
     * value, HashMap iteration order decides which one is returned.
     */
    public String argsReverseLookup(String value)
    {

        Set argset = m_hmArguments.keySet();
        Iterator it = argset.iterator();
        while(it.hasNext())
        {
            String key = (String)it.next();
            String currvalue = (String)m_hmArguments.get(key);
            if(currvalue.equalsIgnoreCase(value))
            {
                return key;
            }

        }
        return null;
    }

    public String getUrl()
    {
        return m_szUrl;
    }

    /**
     * The '*' is appended only when arguments exist, followed by key=value pairs joined by ';'
     * with none trailing. One argument port=80 gives the tail '*port=80'.
     */
    public String toString()
    {
        String result =
            m_szTag + ";" + getText() + ";" + getTooltip() + ";" + m_szUnitType + ";" + m_szUrl + ";" + m_szIconLoc +
            ";" + (isPrimaryAction() ? "true" : "false") + ";" + (isMenuItem() ? "true" : "false") + ";" +
            (isTaskButton() ? "true" : "false") + ";" + m_protocol + ";" + m_operation;
        if(m_hmArguments.size() > 0)
        {
            result += "*";
        }
        Set argset = m_hmArguments.keySet();
        Iterator it = argset.iterator();
        while(it.hasNext())
        {
            String nextString = (String)it.next();
            String nextValue = (String)m_hmArguments.get(nextString);
            result += nextString + "=" + nextValue;
            if(it.hasNext())
            {
                result += ";";
            }
        }
        return result;
    }

    public void saveImage(byte image[])
    {
        m_byaImage = image;
    }

    /**
     * Does nothing without a location or bytes, for a location outside the working directory, or
     * when the file already exists, so an existing icon is never overwritten. Write errors are
     * ignored.
     */
    public void checkAndSaveImage()
    {
        if(m_szIconLoc == null || m_szIconLoc.length() == 0 || m_byaImage == null)
        {
            return;
        }
        String dir = System.getProperty("user.dir");
        File imageFile = resolveIconFile(dir, m_szIconLoc);
        if(imageFile == null)
        {
            return;
        }
        // A location with no parent directory resolves to the working directory itself.
        File imageDirectory = imageFile.getParentFile();
        if(!imageDirectory.exists())
        {
            imageDirectory.mkdirs();
        }
        if(imageFile.exists())
        {
            return;
        }
        try
        {
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(m_byaImage);
            fos.close();
        }
        catch(FileNotFoundException exception)
        {
        }
        catch(IOException exception)
        {
        }
    }

    /**
     * Reports whether the icon file exists, giving false for an empty location or one that
     * resolves outside the working directory. It also creates any missing parent directories.
     */
    public boolean checkImage()
    {
        if(m_szIconLoc == null || m_szIconLoc.length() == 0)
        {
            return false;
        } else
        {
            String dir = System.getProperty("user.dir");
            File imageFile = resolveIconFile(dir, m_szIconLoc);
            if(imageFile == null)
                return false;
            File imageDirectory = imageFile.getParentFile();
            if(!imageDirectory.exists())
                imageDirectory.mkdirs();
            return imageFile.exists();
        }
    }

    /**
     * Canonicalizes both paths and returns the target only if its path starts with the base path
     * plus a separator; otherwise, or on an IOException, it returns null. With base /opt/app,
     * 'img/a.png' passes, while '../a.png' becomes /opt/a.png and fails. A sibling such as
     * /opt/app2 fails because of the added separator.
     */
    private static File resolveIconFile(String dir, String location)
    {
        try
        {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, location).getCanonicalFile();
            String basePath = base.getPath();
            if(!basePath.endsWith(File.separator))
            {
                basePath += File.separator;
            }
            if(target.getPath().startsWith(basePath))
            {
                return target;
            }
        }
        catch(IOException exception)
        {
        }
        return null;
    }

    /**
     * Keys compare ignoring case, so the tags 'Scan' and 'SCAN' are equal. A null or other-typed
     * argument throws inside the try and gives false.
     */
    public boolean equals(Object obj)
    {
        try
        {
            XmlActionInfo testObject = (XmlActionInfo)obj;
            if(!getKey().equalsIgnoreCase(testObject.getKey()))
                return false;
            return true;
        }
        catch(Exception ex)
        {
            return false;
        }
    }

    /**
     * Field checks are exact and case-sensitive, and any exception, such as one from a null field,
     * gives false. Text also matches when both sides are equal after turning backslash-n pairs
     * into line breaks. Arguments match when the maps hold the same pairs in any order.
     */
    public boolean equalsValues(Object obj)
    {
        try
        {
            XmlActionInfo testObject = (XmlActionInfo)obj;
            if(!getTag().equals(testObject.getTag()))
            {
                return false;
            }
            if(!(getText().equals(testObject.getText()) ||
                getText().replace("\\n", "\n").equals(testObject.getText().replace("\\n", "\n"))))
            {
                return false;
            }

            if(!getTooltip().equals(testObject.getTooltip()))
            {
                return false;
            }
            if(!getUnitType().equals(testObject.getUnitType()))
            {
                return false;
            }
            if(!getUrl().equals(testObject.getUrl()))
            {
                return false;
            }
            if(!getIconLocation().equals(testObject.getIconLocation()))
            {
                return false;
            }
            if(isPrimaryAction() != testObject.isPrimaryAction())
            {
                return false;
            }

            if(isMenuItem() != testObject.isMenuItem())
            {
                return false;
            }
            if(isTaskButton() != testObject.isTaskButton())
            {
                return false;
            }
            if(!getProtocol().equals(testObject.getProtocol()))
            {
                return false;
            }
            if(!getOperation().equals(testObject.getOperation()))
            {
                return false;
            }
            if(getArguments().equals(testObject.getArguments()))
            {
                return true;
            }
            return false;

        }
        catch(Exception ex)
        {
            return false;
        }
    }

    public static final String ACTION_TAG = "Action:";
    public static final String IMAGES = "images";
    public static final String WEBLOGIN="weblogin";
    public static final String UNITTYPE_APP = "appliance";
    public static final String UNITTYPE_SERVER = "server";
    public static final String UNITTYPE_BOTH = "both";

    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";

    public static final String OPER_BROWSER = "browser";
    public static final String OPER_WEBSTART = "javaws";
    public static final String OPER_HTTP_POST = "httppost";
    public static final String OPER_HTTP_GET = "httpget";

    protected String m_szTag;
    protected String m_szUnitType;
    protected String m_szUrl;
    protected String m_szIconLoc;
    protected HashMap m_hmArguments;
    protected String m_protocol;
    protected String m_operation;
    /**
     * Icon bytes from saveImage; null until set.
     */
    protected byte m_byaImage[];

}
