/*
 * Holds one connection path entry (path string, server name, switch flag and a shallow copy of an
 * interfaces vector) and turns it into display text used for both printing and sorting. For switch
 * entries, getConnectionPathText asks ConnectionPath for the appliance interface and joins the
 * parsed switch name and the interface name with an arrow character. A failed request falls back
 * to the raw path, and non-switch entries use the raw path directly. toString uses that text, or a
 * dump of all fields when it is null, and compareTo orders entries by their toString results.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class ServersSettingsConnectionPathInfo implements Comparable {

    String m_szConnectionPath;
    String m_szServer;
    boolean m_bIsSwitch;
    Vector m_vInterfacesConnectedToSwitch;

    /**
     * @param szConnectionPath the connection path to set
     */
    public void setConnectionPath(String szConnectionPath) {
        m_szConnectionPath = szConnectionPath;
    }

    /**
     * @param szServer the server to set
     */
    public void setServer(String szServer) {
        m_szServer = szServer;
    }

    public ServersSettingsConnectionPathInfo(String szConnectionPath, String szServer, boolean isSwitch, Vector vInterfacesConnectedToSwitch) {

        m_szConnectionPath = szConnectionPath;
        m_szServer = szServer;
        m_bIsSwitch = isSwitch;
        // Vector.clone makes a shallow copy, so later adds or removes on the caller's vector do
        // not change this entry; a null argument throws NullPointerException here.
        m_vInterfacesConnectedToSwitch = (Vector) vInterfacesConnectedToSwitch.clone();
    }


    public String getConnectionPath() {return m_szConnectionPath;}
    public String getServer() {return m_szServer;}
    public boolean isSwitch() {return m_bIsSwitch;}
    /**
     * Returns the internal copy itself, so changes made through it do change this entry.
     */
    public Vector getInterfacesConnectedToSwitch() {return m_vInterfacesConnectedToSwitch;}

    public static String getConnectionPathText(ServersSettingsConnectionPathInfo connectionInfo) {

        String szPathInfo = null;

        if (connectionInfo.isSwitch()) {

            try {

                ApplianceInterface appInf = ConnectionPath.getApplianceInterface(connectionInfo.getConnectionPath());
                String szSwitch = ConnectionPath.parseSwitchName(appInf.getApplianceName());
                String szIface = appInf.getInterfaceName();
                // Example: a switch name "S1" and interface "eth0" give "S1➡eth0".
                szPathInfo = szSwitch + "\u27A1" + szIface;
            } catch (ExceptionRequestFailed e) {

                Trace.logInfo("DefaultTableCellRendererConnectionPath:get...()", "Unable to get ApplianceInterface.");
                // If the interface lookup fails, the raw path string is shown instead.
                szPathInfo = connectionInfo.getConnectionPath();
            }

            catch (RuntimeException e) {
                // A runtime failure is only logged and leaves szPathInfo null, which toString
                // checks for.
                Trace.logError("DefaultTableCellRendererConnectionPath:get...()", e.toString());

            }
        }

        else szPathInfo = connectionInfo.getConnectionPath();

        return szPathInfo;
    }

    public String toString() {

        String szThis = getConnectionPathText(this);

        // Null comes from the runtime-exception branch or from a null path; the fallback text runs
        // the fields together with no separators.
        if (szThis == null) {

            szThis = "Path = " + m_szConnectionPath + "Server = " + m_szServer + "isSwitch = " + m_bIsSwitch + "other info = " + m_vInterfacesConnectedToSwitch.toString();
            Trace.logError("ServersSettingsConnnectionPathInfo:", "Unable to obtain path info from getConnectionPathText()");
        }

        return szThis;
    }

    public int compareTo(Object obj) throws RuntimeException {

        int i = 0;

        if (obj instanceof ServersSettingsConnectionPathInfo) {
            // Ordering is lexicographic on display text, so entries with equal text compare as 0
            // even if their servers differ.
            try {i = this.toString().compareTo(obj.toString());}
            catch (RuntimeException e) {throw e;}
        }

        else throw new IllegalArgumentException("Non-ServersSettingsConnectionPathInfo class type");

        return i;
    }

}
