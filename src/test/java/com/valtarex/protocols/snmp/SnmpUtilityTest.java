package com.valtarex.protocols.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.lib.util.DefaultComboBoxModelStringStore;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the SNMP utility (Snmp.main / JFrameSnmp) through its own dialogs and threads,
 * against Debian's snmpd started on 127.0.0.5:161 (a loopback address of its own) with a read-write community.
 */
public class SnmpUtilityTest
{
    static final String SYS_DESCR = "snmp utility test agent";
    static final String AGENT = "127.0.0.5";
    static Process m_snmpd;
    static File m_dir;
    static ThreadSnmpService m_snmp;
    static JFrame m_frame;
    static DefaultComboBoxModelStringStore m_history;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        m_dir = Files.createTempDirectory("snmputil").toFile();
        File conf = new File(m_dir, "snmpd.conf");
        FileWriter w = new FileWriter(conf);
        w.write("rwcommunity private 127.0.0.1\nsysDescr " + SYS_DESCR + "\n");
        w.close();
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "udp:" + AGENT + ":161");
        pb.environment().put("SNMP_PERSISTENT_DIR", m_dir.getPath());
        pb.environment().put("MIBDIRS", m_dir.getPath());
        pb.redirectErrorStream(true).redirectOutput(new File(m_dir, "snmpd.log"));
        m_snmpd = pb.start();

        // register the MIBs as Snmp.main does
        ResourceBundle mibList = ResourceBundle.getBundle("com.valtarex.protocols.snmp.MibList");
        for (Enumeration e = mibList.getKeys(); e.hasMoreElements(); )
            Mib.register(mibList.getString((String)e.nextElement()));

        m_snmp = new ThreadSnmpService();
        m_snmp.start();
        m_frame = new JFrame();
        m_history = new DefaultComboBoxModelStringStore(new File(m_dir, "snmputil_oids.ini").getPath(), true, 10);

        // wait until the agent answers
        for (int i = 0; i < 50; i++)
        {
            if (!m_snmpd.isAlive())
                fail("snmpd did not start: " + new String(Files.readAllBytes(new File(m_dir, "snmpd.log").toPath())));
            JDialogSingleBindRequest dlg = single(AGENT, 200);
            if (get(dlg, 160, "mib-2.system.sysDescr.0").equals(SYS_DESCR))
                return;
        }
        fail("snmpd does not answer");
    }

    @AfterClass
    public static void stopAgent() throws Exception
    {
        for (Window window : Window.getWindows())
            window.dispose();
        if (m_snmp != null)
            m_snmp.stopThreadAndWait(8000);
        if (m_snmpd != null)
            m_snmpd.destroy();
        if (m_snmpd != null)
            m_snmpd.waitFor();
    }

    static JDialogSingleBindRequest single(String szAddress, int nTimeout) throws Exception
    {
        SnmpSessionInfo session = new SnmpSessionInfo(1, false, InetAddress.getByName(szAddress), "", "private", nTimeout, 0);
        return new JDialogSingleBindRequest(m_frame, m_snmp, null, null, session, m_history);
    }

    /** Runs one request through the dialog's poll thread and returns the value it shows. */
    static String request(JDialogSingleBindRequest dlg, int nType, String szOid, int nRepeat) throws Exception
    {
        dlg.jComboBoxObject.setSelectedItem(szOid);
        dlg.request(nType, nRepeat, 10);
        while (dlg.m_threadBkgndPoll != null)
            Thread.sleep(20);
        return dlg.jTextAreaValue.getText();
    }

    static String get(JDialogSingleBindRequest dlg, int nType, String szOid) throws Exception
    {
        return request(dlg, nType, szOid, 1);
    }

    @Test
    public void getAndGetNextByName() throws Exception
    {
        JDialogSingleBindRequest dlg = single(AGENT, 2000);
        assertEquals(SYS_DESCR, get(dlg, 160, "mib-2.system.sysDescr.0"));
        assertEquals(2, dlg.jComboBoxAsnType.getSelectedIndex());    // OCTET STRING

        get(dlg, 161, "mib-2.system.sysDescr.0");
        assertEquals("mib-2.system.sysObjectID.0", dlg.jComboBoxObject.getSelectedItem());
        assertEquals(3, dlg.jComboBoxAsnType.getSelectedIndex());    // OBJECT IDENTIFIER

        // Counter32 (ifInOctets) and Gauge32 (ifSpeed) of the first interface come back typed
        get(dlg, 160, "mib-2.interfaces.ifTable.ifEntry.10.1");
        assertEquals(4, dlg.jComboBoxAsnType.getSelectedIndex());
        Long.parseLong(dlg.jTextAreaValue.getText());
        get(dlg, 160, "mib-2.interfaces.ifTable.ifEntry.5.1");
        assertEquals(6, dlg.jComboBoxAsnType.getSelectedIndex());
    }

    @Test
    public void setAndReadBack() throws Exception
    {
        JDialogSingleBindRequest dlg = single(AGENT, 2000);
        dlg.jTextAreaValue.setText("unit-42");
        dlg.jComboBoxAsnType.setSelectedIndex(2);
        request(dlg, 163, "mib-2.system.sysName.0", 1);
        assertEquals("1", dlg.jTextFieldPass.getText());
        assertEquals("unit-42", get(dlg, 160, "mib-2.system.sysName.0"));
    }

    @Test
    public void repeatCountsEachRequest() throws Exception
    {
        JDialogSingleBindRequest dlg = single(AGENT, 2000);
        request(dlg, 160, "mib-2.system.sysDescr.0", 3);
        assertEquals("3", dlg.jTextFieldPass.getText());
        assertEquals("0", dlg.jTextFieldFail.getText());
    }

    @Test
    public void multiBindingRequest() throws Exception
    {
        SnmpSessionInfo session = new SnmpSessionInfo(1, false, InetAddress.getByName(AGENT), "", "private", 2000, 0);
        JDialogMultiBindRequest dlg = new JDialogMultiBindRequest(m_frame, m_snmp, null, null, session, m_history);
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysDescr.0"));
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysObjectID.0"));
        dlg.request(160, 1, 0);
        while (dlg.m_threadBkgndPoll != null)
            Thread.sleep(20);
        VarBindList vbl = dlg.m_tmVarBinds.getVarBindList();
        assertEquals(2, vbl.size());
        assertEquals(SYS_DESCR, vbl.varbindAt(0).getStringValue());
        assertEquals("mib-2.system.sysObjectID.0", vbl.varbindAt(1).getName());
    }

    /** Get (n) through the dialog's own buttons: a count of 3 fills every binding in three requests. */
    @Test
    public void multiBindingGetRepeated() throws Exception
    {
        SnmpSessionInfo session = new SnmpSessionInfo(1, false, InetAddress.getByName(AGENT), "", "private", 2000, 0);
        final JDialogMultiBindRequest dlg = new JDialogMultiBindRequest(m_frame, m_snmp, null, null, session, m_history);
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysDescr.0"));
        // Get (n) starts disabled; the first request's cleanup enables it
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { dlg.jButtonGetOne.doClick(); } });
        while (dlg.m_threadBkgndPoll != null)
            Thread.sleep(20);
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysObjectID.0"));
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysUpTime.0"));
        JDialogSingleBindRequest counter = single(AGENT, 2000);
        long nBefore = Long.parseLong(get(counter, 160, "mib-2.11.15.0"));    // the agent's snmpInGetRequests
        SwingUtilities.invokeLater(new Runnable() { public void run() { dlg.jButtonGetMulti.doClick(); } });
        JDialogSnmpRepeatSettings settings = null;
        for (int n = 0; n < 100 && settings == null; n++)
        {
            Thread.sleep(50);
            for (Window window : Window.getWindows())
                if (window instanceof JDialogSnmpRepeatSettings && window.isShowing())
                    settings = (JDialogSnmpRepeatSettings)window;
        }
        final JDialogSnmpRepeatSettings dlgSettings = settings;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dlgSettings.jTextFieldRepeatCount.setText("3");
                dlgSettings.jTextFieldRepeatDelay.setText("0");
                dlgSettings.jButtonOK.doClick();
            }
        });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });    // the button handler has started the request
        while (dlg.m_threadBkgndPoll != null)
            Thread.sleep(20);
        VarBindList vbl = dlg.m_tmVarBinds.getVarBindList();
        assertEquals(3, vbl.size());
        for (int i = 0; i < 3; i++)
            assertTrue(vbl.varbindAt(i).getName(), !(vbl.varbindAt(i).getAsnObject() instanceof AsnNull));
        assertEquals(SYS_DESCR, vbl.varbindAt(0).getStringValue());
        // three requests, and the second read of the counter
        assertEquals(nBefore + 4, Long.parseLong(get(counter, 160, "mib-2.11.15.0")));
    }

    /** A repeat-forever Get stops when the dialog is closed, by its Close button or its close box. */
    @Test
    public void multiBindingRepeatStopsOnClose() throws Exception
    {
        SnmpSessionInfo session = new SnmpSessionInfo(1, false, InetAddress.getByName(AGENT), "", "private", 2000, 0);
        final JDialogMultiBindRequest dlg = new JDialogMultiBindRequest(m_frame, m_snmp, null, null, session, m_history);
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysDescr.0"));
        Runnable[] closes = {
            new Runnable() { public void run() { dlg.jButtonClose.doClick(); } },
            new Runnable() { public void run() { dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)); } } };
        for (Runnable close : closes)
        {
            dlg.request(160, 0, 50);
            Thread.sleep(300);
            SwingUtilities.invokeAndWait(close);
            for (int i = 0; i < 100 && dlg.m_threadBkgndPoll != null; i++)
                Thread.sleep(50);
            assertTrue(dlg.m_threadBkgndPoll == null);
        }
    }

    /** While a Get repeats, the table is changed only on the event thread and its bindings can't be edited. */
    @Test
    public void multiBindingRepeatChangesTheTableOnTheEventThreadOnly() throws Exception
    {
        SnmpSessionInfo session = new SnmpSessionInfo(1, false, InetAddress.getByName(AGENT), "", "private", 2000, 0);
        final JDialogMultiBindRequest dlg = new JDialogMultiBindRequest(m_frame, m_snmp, null, null, session, m_history);
        dlg.m_tmVarBinds.addVarBind(new VarBind("mib-2.system.sysDescr.0"));
        final StringBuilder offEdt = new StringBuilder();
        dlg.m_tmVarBinds.addTableModelListener(new javax.swing.event.TableModelListener() {
            public void tableChanged(javax.swing.event.TableModelEvent e) {
                if (!SwingUtilities.isEventDispatchThread()) offEdt.append(Thread.currentThread().getName()).append(' ');
            } });
        dlg.request(160, 0, 50);
        Thread.sleep(300);
        assertTrue(!dlg.jButtonAdd.isEnabled() && !dlg.jButtonDelete.isEnabled());
        dlg.m_threadBkgndPoll.stopThread();
        while (dlg.m_threadBkgndPoll != null)
            Thread.sleep(20);
        assertEquals("", offEdt.toString());
        assertEquals(SYS_DESCR, dlg.m_tmVarBinds.getVarBindList().varbindAt(0).getStringValue());
    }

    @Test
    public void walkToFile() throws Exception
    {
        final File out = new File(m_dir, "walk.html");
        Thread walk = new ThreadWalkMib(m_frame, m_snmp, null, null,
                new SnmpSessionInfo(1, false, InetAddress.getByName(AGENT), "", "private", 2000, 0), m_history);
        walk.start();
        JDialogWalkMib dlg = null;
        while (dlg == null)
        {
            Thread.sleep(50);
            for (Window window : Window.getWindows())
                if (window instanceof JDialogWalkMib && window.isShowing())
                    dlg = (JDialogWalkMib)window;
        }
        final JDialogWalkMib dlgWalk = dlg;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                dlgWalk.jComboBoxStartOid.setSelectedItem("mib-2.system.sysDescr");
                dlgWalk.jTextFieldOutputFilename.setText(out.getPath());
                dlgWalk.jButtonWalk.doClick();
            }
        });
        String szHtml = "";
        for (int i = 0; i < 200 && !szHtml.contains("</html>"); i++)
        {
            Thread.sleep(50);
            if (out.exists())
                szHtml = new String(Files.readAllBytes(out.toPath()));
        }
        assertTrue(szHtml, szHtml.contains("<code>mib-2.system.sysDescr.0</code>"));
        assertTrue(szHtml, szHtml.contains("<code>" + SYS_DESCR + "</code>"));
        assertTrue(szHtml, szHtml.contains("<code>mib-2.system.sysUpTime.0</code>"));
        // the walk stops at the end of the system branch
        assertTrue(szHtml, !szHtml.contains("mib-2.interfaces"));
        assertEquals("mib-2.system.sysDescr", m_history.getElementAt(0));
    }

    @Test
    public void lookUpBothWays() throws Exception
    {
        JDialogNameToOid dlgName = new JDialogNameToOid(m_frame, "Name to OID", true);
        dlgName.jTextFieldName.setText("mib-2.system.sysName.0");
        dlgName.jButtonGetOid_actionPerformed(null);
        assertEquals("1.3.6.1.2.1.1.5.0", dlgName.jTextFieldOid.getText());

        JDialogOidToName dlgOid = new JDialogOidToName(m_frame, "OID to Name", true);
        dlgOid.jTextFieldOid.setText("1.3.6.1.4.1.10418.3.2.1.1");
        dlgOid.jButtonGetName_actionPerformed(null);
        assertEquals("valtarex.ds.dsManagement.dsServer.dsMibMajorVersion", dlgOid.jTextFieldName.getText());
    }

    @Test(expected = ExceptionUnknownMibName.class)
    public void unknownNameIsRefused() throws Exception
    {
        new VarBind("mib-2.system.sysNoSuchName.0");
    }

    @Test
    public void unreachableAgentTimesOut() throws Exception
    {
        JDialogSingleBindRequest dlg = single("127.0.0.2", 300);
        assertEquals("<UNABLE TO COMPLETE REQUEST>\nReason:SNMP request timed out", get(dlg, 160, "mib-2.system.sysDescr.0"));
        assertEquals("1", dlg.jTextFieldFail.getText());
    }
}
