package com.valtarex.telnet;

import java.io.File;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class SerialConsoleViewerInfo
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
    static int[] m_anVersion = new int[]{1, 0, 100, 0};
    static String m_szVersion = "";
    static String m_szCopyright = "";

    public SerialConsoleViewerInfo()
    {
    }

    public static String getVersionString()
    {
        try {
            File oJarFile = new File("./avctTelnet.jar");
            java.util.jar.Manifest oManifest = (new JarFile(oJarFile)).getManifest();
            Attributes oAttrubutes = oManifest.getMainAttributes();
            // Example: with Implementation-Version 1.2 in the manifest, the result is the
            // IDS_Version text, a space, then 1.2.
            m_szVersion = res.getString("IDS_Version") + " " + oAttrubutes.getValue("Implementation-Version");
        } catch(Exception aE) {
            m_szVersion = res.getString("IDS_Version") + " " + res.getString("IDS_Unknown");
        }

        return(m_szVersion);
    }

    public static String getCopyright()
    {
        try {
            File oJarFile = new File("./avctTelnet.jar");
            java.util.jar.Manifest oManifest = (new JarFile(oJarFile)).getManifest();
            Attributes oAttrubutes = oManifest.getMainAttributes();
            m_szCopyright = oAttrubutes.getValue("CopyrightNotice");

        } catch(Exception aE) {
            m_szCopyright = "";

        }

        return(m_szCopyright);
    }



}
