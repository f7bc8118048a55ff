/*
 * Runs a Walk MIB session on its own thread. It shows a dialog for the start OID, output file and
 * stop rule, then writes an HTML table of every object returned by repeated GETNEXT requests. One
 * request object is reused throughout: after each reply, its returned varbind list becomes the
 * next request's list, so each step continues from the last name returned. Requests go to the SNMP
 * service, the ASMP session or the AIDP session according to the session type. The walk ends on a
 * failed request, cancel, an empty reply, a repeated name, a value or index exception, or, in End
 * of OID mode, the first name outside the branch. The finished file is then opened in the default
 * browser.
 */
package com.valtarex.protocols.snmp;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.gui.dialogs.JDialogProgress;
import com.valtarex.lib.util.DefaultComboBoxModelStringStore;
import com.valtarex.lib.util.LaunchBrowser;
import com.valtarex.lib.util.Message;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.ThreadAsmpSession;

import java.awt.Frame;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Provides a thread to run walkmib routines
 */
public class ThreadWalkMib extends Thread
{
    /**
     * Single request shared by every step of the walk; the loop in run replaces its varbind list
     * with the previous reply before each GETNEXT.
     */
    SnmpRequest m_request = null;
    ThreadSnmpService m_snmp;
    ThreadAsmpSession m_AsmpSession = null;
    AidpSession m_AidpSession = null;
    Frame m_frameParent;
    SnmpSessionInfo m_sessioninfo = null;
    /**
     * OID history model handed to the walk dialog; this class only passes it on.
     */
    private DefaultComboBoxModelStringStore m_OidHistory = null;

    /**
     * Creates the walk thread for the given session
     */
    public ThreadWalkMib(Frame frameParent, ThreadSnmpService snmp, ThreadAsmpSession asmpSession, AidpSession aidpSession, SnmpSessionInfo sessioninfo, DefaultComboBoxModelStringStore OidHistory)
    {
        m_frameParent = frameParent;
        m_snmp = snmp;
        m_AsmpSession = asmpSession;
        m_AidpSession = aidpSession;
        m_sessioninfo = sessioninfo;
        m_OidHistory = OidHistory;
        // Built as a GET with the session's address, community, timeout and retries; run switches
        // it to GETNEXT before the first request.
        m_request = new SnmpRequest(null, m_sessioninfo.getAddress(), m_sessioninfo.getCommunityPassword(), AsnObject.SNMP_PDU_GET, m_sessioninfo.getTimeout(),
                                    m_sessioninfo.getRetries());
    }

    /**
     * this object will be spawned as a thread using the constructor above
     */
    public void run()
    {

        try {
            Trace.logInfo("SnmpUtility:WalkMib", "ThreadWalkMib started");
            // Settings are read from the dialog only after setVisible returns; if Walk was not
            // pressed, the thread ends before any file is created.
            JDialogWalkMib dialogWalk = new JDialogWalkMib(m_frameParent, "Walk MIB", true, m_OidHistory);
            dialogWalk.setVisible(true);
            if (dialogWalk.walkPressed()==false) {
                return;
            }
            PrintWriter out = null;
            // ---------------------------------------------------------------------
            // open the output file
            // ---------------------------------------------------------------------
            try {
                String szFilename = dialogWalk.jTextFieldOutputFilename.getText();
                // The false flag truncates an existing file; the PrintWriter below auto-flushes on
                // each println, so partial output reaches the file as the walk proceeds.
                FileOutputStream fos = new FileOutputStream(szFilename, false);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                out = new PrintWriter(bos, true);
            }
            catch(Exception e)
            {
                // ---------------------
                // display error and get out
                // ---------------------
                Message.show(m_frameParent, "Unable to create file for output");
                return;
            }
            // -------------------------------------------
            // read the walk settings from the dialog
            // -------------------------------------------
            String szStartOid = dialogWalk.m_szStartOid;
            // When End of OID is selected, the walk stops at the first returned name outside the
            // branch computed below; otherwise it runs until an end condition from the agent.
            boolean bWalkUntilEndOfOid = dialogWalk.jRadioButtonEndOfOid.isSelected();
            String szWalkUntilEndOfOid = (bWalkUntilEndOfOid ? "End of OID" : "End of MIB"); 
            // --------------------------------------------
            // output walkmib header information
            // --------------------------------------------
            Date d = new Date();
            // hh is the 12-hour clock hour and the pattern has no AM/PM marker, so 14:05 prints as
            // 02:05.
            String dateformat = "MM/dd/yyyy hh:mm:ss";
            SimpleDateFormat formatter;
            formatter = new SimpleDateFormat(dateformat,Locale.getDefault());
            String sdate = formatter.format(d);
            out.println("<html>");
            out.println("<head>");
            out.println("<title>WalkMIB Output</title>");
            out.println("</head>");
            out.println("<body>");
            out.println("<hr>");
            out.println("<p><b><font size=\"4\">");
            out.println(sdate + "<br>");
            // The user-typed OID is escaped so characters such as < or & cannot break the report
            // markup.
            out.println("MIB Walk (OID=" + htmlEncode(szStartOid) + ")");
            String walkuntil = "WALKUNTIL=" + szWalkUntilEndOfOid; 
            out.println(walkuntil);
            out.println("</font></b></p>");
            out.println("<hr>");
            out.println("<table border=\"1\" width=\"100%\">");
            // ----------------------------------
            // display progress dialog
            // ----------------------------------
            JDialogProgress dialogProgress = new JDialogProgress(m_frameParent, "In Progress");
            dialogProgress.setStep(1);
            dialogProgress.setRange(1, 10000);
            dialogProgress.setVisible(true);
            // Elapsed time is measured from here, so it covers OID parsing and all requests but
            // not the dialogs shown earlier.
            long lStartTime = (new Date()).getTime();
            // ------------------------------------------
            // parse the object id and varbinds
            // ------------------------------------------
            Object oRequest = null;
            VarBind vbInitial = null;
            String szInitialOid = null;
            try
            {
                // Resolves the typed name through the MIB; an unknown or null name throws. The
                // catch closes the progress dialog and the file, which then holds only the header.
                vbInitial = new VarBind(szStartOid);
                vbInitial.setNullValue();
            }
            catch(Exception e)
            {
                dialogProgress.hide();
                dialogProgress.dispose();
                out.close();
                Message.show(m_frameParent, "The Object Name entered is invalid");
                return;
            }
            // The MIB-resolved dotted name, which may mix named and numeric components.
            szInitialOid = vbInitial.getName();
            // ---------------------------------------------------------------------
            // get branch to walk: the named components of the OID without the last one
            // ---------------------------------------------------------------------
            String szBase = "";
            // Keeps only components that do not parse as integers, wherever they appear. For
            // example, system.sysDescr.0 keeps system.sysDescr, and the step below trims it to
            // system, so the walk covers the whole system group.
            StringTokenizer st = new StringTokenizer(szInitialOid, ".");
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                try
                {
                    Integer.parseInt(token);
                }
                catch(NumberFormatException nfe)
                {
                    if (szBase.length() != 0)
                        szBase += ".";
                    szBase += token;
                }
            }
            int iLastPeriod;
            iLastPeriod = szBase.lastIndexOf(".");
            // A single named component has no period and stays whole. If no component is named,
            // szBase stays empty; every name then starts with it, so End of OID mode never stops
            // on the branch test.
            if (iLastPeriod != -1)
                szBase = szBase.substring(0, iLastPeriod);
            // -----------------------------------
            // perform getnexts from the initial
            // -----------------------------------
            VarBindList varbindlist = new VarBindList();
            boolean bRequestSucceeded = false;
            // The initial varbind carries a NULL value, as GETNEXT requests need.
            varbindlist.addVarBind(vbInitial);
            m_request.setNewVarBindList(varbindlist);
            m_request.setRequestType(AsnObject.SNMP_PDU_GETNEXT);
            // Starts empty so the first returned name can never count as a repeat.
            String szPreviousName = "";
            int iRequestsCompleted=0;
            while(true)
            {
                // ---------------
                // make request
                // ---------------
                bRequestSucceeded = false;
                // Stays 0 when an ASMP or AIDP call throws, or when the session type matches no
                // case; the failure report then shows ErrorStatus=0.
                int errorStatus = 0;

                switch(m_sessioninfo.getSessionType())
                {
                    case SnmpSessionInfo.SESSION_TYPE_SNMP: // SNMP
                    {
                        Trace.logInfo("SnmpUtility:WalkMib", "Issuing SNMP Request");
                        // The SNMP path reports success as a boolean; the error status is read
                        // from the request only when it fails.
                        bRequestSucceeded = m_snmp.request(m_request);
                        if (!bRequestSucceeded)
                            errorStatus = m_request.getErrorStatus();
                        break;
                    }
                    case SnmpSessionInfo.SESSION_TYPE_ASMP: // ASMP
                    {
                        Trace.logInfo("SnmpUtility:WalkMib", "Issuing ASMP Request");
                        try
                        {
                            // ASMP returns 0 on success; any other value is kept as the error
                            // status for the report.
                            int result = m_AsmpSession.snmpRequest(m_request);
                            if (result == 0)
                                bRequestSucceeded = true;
                            else
                                errorStatus = result;
                        }
                        catch(Exception e)
                        {
                            Trace.logError("SnmpUtility:WalkMib", "Exception in ASMP request : " + e.getMessage());
                        }
                        break;
                    }
                    case SnmpSessionInfo.SESSION_TYPE_AIDP: // AIDP
                    {
                        Trace.logInfo("SnmpUtility:WalkMib", "Issuing AIDP Request");
                        try
                        {
                            // Same contract as the ASMP branch: 0 is success, anything else
                            // becomes the error status.
                            int result = m_AidpSession.snmpRequest(m_request);
                            if (result == 0)
                                bRequestSucceeded = true;
                            else
                                errorStatus = result;
                        }
                        catch(Exception e)
                        {
                            Trace.logError("SnmpUtility:WalkMib", "Exception in AIDP request : " + e.getMessage());
                        }
                        break;
                    }
                }
                if (!bRequestSucceeded)
                {
                    // NOSUCHNAME from ASMP or AIDP is treated as a normal end of MIB, while from
                    // SNMP it falls through and is written as an error status.
                    if (m_sessioninfo.getSessionType() == SnmpSessionInfo.SESSION_TYPE_ASMP && errorStatus == SnmpErrorStatus.NOSUCHNAME)
                    {
                        Trace.logError("SnmpUtility:WalkMib", "End of MIB");
                        out.println("</table><hr>");
                        out.println("<p><b><font size=\"4\">");
                        out.println("End of MIB");
                        out.println("</font></b></p>");
                    }
                    else if (m_sessioninfo.getSessionType() == SnmpSessionInfo.SESSION_TYPE_AIDP && errorStatus == SnmpErrorStatus.NOSUCHNAME)
                    {
                        Trace.logError("SnmpUtility:WalkMib", "End of MIB");
                        out.println("</table><hr>");
                        out.println("<p><b><font size=\"4\">");
                        out.println("End of MIB");
                        out.println("</font></b></p>");
                    }
                    else
                    {
                        Trace.logError("SnmpUtility:WalkMib", "Request Failed");
                        out.println("</table><hr>");
                        out.println("<p><b><font size=\"4\">");
                        out.println("ErrorStatus=" + errorStatus);
                        out.println("</font></b></p>");
                    }
                    // Each failure branch has already closed the table, so the loop exits straight
                    // to the footer.
                    break;
                }
                // Cancel is polled only after a successful request, so a request in progress
                // completes before the walk stops.
                if (dialogProgress.checkCancelButton())
                {
                    Trace.logError("SnmpUtility:WalkMib", "User canceled Walk");
                    out.println("</table><hr>");
                    out.println("<p><b><font size=\"4\">");
                    out.println("User canceled Walk");
                    out.println("</font></b></p>");
                    break;
                }
                varbindlist = m_request.getVarBindList();
                // An empty varbind list from a successful request is taken as the end of the MIB.
                if (varbindlist.size() == 0)
                {
                    Trace.logError("SnmpUtility:WalkMib", "End of MIB");
                    out.println("</table><hr>");
                    out.println("<p><b><font size=\"4\">");
                    out.println("End of MIB");
                    out.println("</font></b></p>");
                    break;
                }
                // Only single-varbind replies are written. A reply with more varbinds produces no
                // row but is still sent back as the next request's list.
                if (varbindlist.size() == 1)
                {
                    try
                    {
                        VarBind varbind = varbindlist.varbindAt(0);
                        String sOid = varbind.getName();
                        // An agent that returns the same name twice is not advancing; stopping
                        // here keeps the loop from repeating forever.
                        if (sOid.equals(szPreviousName))
                        {
                            Trace.logError("SnmpUtility:WalkMib", "GetNext Returned Previous OID [" + sOid + "]");
                            out.println("</table><hr>");
                            out.println("<p><b><font size=\"4\">");
                            out.println("GetNext Returned Previous OID [" + htmlEncode(sOid) + "]");
                            out.println("</font></b></p>");
                            break;
                        }
                        else
                            szPreviousName = sOid;
                        // Leaving the branch ends the walk without a closing message; the footer
                        // below is still written.
                        if (bWalkUntilEndOfOid == true && sOid.startsWith(szBase)==false)
                        {
                            break;
                        }
                        // Throws for a value syntax that VarBind cannot convert; the catch below
                        // ends the walk without a message.
                        String value = varbind.getStringValue();
                        Trace.logInfo("SnmpUtility:WalkMib", sOid + "   " + value);
                        // strip the "valtarex.ds.dsManagement." prefix
                        if (sOid.startsWith("valtarex.ds.dsManagement."))
                        {
                            // The prefix is removed only for the table cell; the trace, the repeat
                            // check and the branch test all use the full name.
                            sOid = sOid.substring("valtarex.ds.dsManagement.".length());
                        }
                        out.println("<tr>");
                        out.println("<td width=\"50%\">");
                        out.println("<code>" + htmlEncode(sOid) + "</code>");
                        out.println("</td>");
                        out.println("<td width=\"50%\">");
                        out.println("<code>" + htmlEncode(value) + "</code>");
                        out.println("</td>");
                        out.println("</tr>");
                    }
                    catch(ExceptionVarBindIncompatibleSyntax v)
                    {
                        break;
                    }
                    catch(ExceptionInvalidIndex e)
                    {
                        break;
                    }
                }
                // The reply's varbinds become the next request's list, so the following GETNEXT
                // starts after the name just returned.
                m_request.setNewVarBindList(varbindlist);
                dialogProgress.stepIt();
                iRequestsCompleted++;
            }
            long lEndTime = (new Date()).getTime();
            dialogProgress.hide();
            dialogProgress.dispose();
            long ldTime = (lEndTime - lStartTime);
            out.println("</code>");
            out.println("Walk Completed in " + ldTime + "milliseconds.");
            out.println("</body>");
            out.println("</html>");
            out.close();
            // --------------------------------------------------
            // launch the default web browser to see the output
            // --------------------------------------------------
            try {
                File f1 = new File(dialogWalk.jTextFieldOutputFilename.getText());
                String url="file://" + f1.getAbsolutePath();
                LaunchBrowser.launchDefaultBrowser(url);
            }
            catch(Exception e)
            {
                Trace.logError("SnmpUtility:WalkMib", "Unable to launch browser", e);
                Message.show(null, "Unable to launch browser to view WALKMIB output.\nPlease open file walkmib.html with a browser");
            }
        }
        finally
        {
            // Runs on every exit path, including the early returns, but only logs; it neither
            // closes the file nor hides dialogs.
            Trace.logInfo("SnmpUtility:WalkMib", "Executed finally block");
        }
    }

    /**
     * Encodes plain text for inclusion in the HTML output
     */
    private static String htmlEncode(String s)
    {
        // Null becomes the literal text null, so a missing value still produces a table cell.
        if (s == null)
            return "null";
        // Each of the five markup characters becomes an entity and all other characters are copied
        // as-is, so a<b&c becomes a&lt;b&amp;c; the buffer grows past its initial capacity when
        // needed.
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
