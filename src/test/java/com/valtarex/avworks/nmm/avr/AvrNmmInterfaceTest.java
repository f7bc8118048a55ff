package com.valtarex.avworks.nmm.avr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.explorer.InstallNewProducts;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.CommonDatabasePropertyKeys;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.net.IpAddress;

import java.nio.file.Files;
import java.util.HashMap;
import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/**
 * The AVR plug-in as the explorer joins it (products and NMMs installed from the .dat files,
 * NmmDb.loadNmms), against the stand-in KVM appliance on 127.0.0.1.
 */
public class AvrNmmInterfaceTest
{
    static StandIn s_kvm;
    static InterfaceAVWorksNMM s_nmm;

    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("avr").toString());
        s_kvm = new StandIn("127.0.0.1", "stubs/standin/kvm.txt", 18081, 0);
        s_kvm.start();
        AVWorksService.start();
        DatabaseSession.verifyDatabaseStructure();
        InstallNewProducts.install();
        NmmDb.loadNmms(new JFrame());
        s_nmm = NmmDb.getNmm(1);
        closeMessages();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        AVWorksService.shutdown();
        s_kvm.stop();
    }

    /** Messages of the option panes the jobs showed; each is answered Yes/OK as it appears. */
    static final java.util.List<String> s_messages = new java.util.Vector<String>();

    static boolean s_bClosing = false;

    static synchronized void closeMessages()
    {
        if (s_bClosing)
            return;
        s_bClosing = true;
        Thread t = new Thread() { public void run() {
            java.util.Map<java.awt.Window, Boolean> handled = new java.util.WeakHashMap<java.awt.Window, Boolean>();
            while (true)
            {
                for (java.awt.Window w : java.awt.Window.getWindows())
                {
                    if (!(w instanceof javax.swing.JDialog) || !w.isShowing() || handled.containsKey(w))
                        continue;
                    javax.swing.JOptionPane op = optionPane(((javax.swing.JDialog) w).getContentPane());
                    final javax.swing.AbstractButton b = op == null ? null : (javax.swing.AbstractButton) component(op, javax.swing.JButton.class);
                    if (b != null)
                    {
                        handled.put(w, Boolean.TRUE);
                        s_messages.add(String.valueOf(op.getMessage()));
                        // the first button: Yes or OK
                        javax.swing.SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
                    }
                }
                try { Thread.sleep(300); } catch (InterruptedException e) { return; }
            }
        } };
        t.setDaemon(true);
        t.start();
    }

    static javax.swing.JOptionPane optionPane(java.awt.Container c)
    {
        for (java.awt.Component comp : c.getComponents())
        {
            if (comp instanceof javax.swing.JOptionPane)
                return (javax.swing.JOptionPane) comp;
            if (comp instanceof java.awt.Container)
            {
                javax.swing.JOptionPane op = optionPane((java.awt.Container) comp);
                if (op != null)
                    return op;
            }
        }
        return null;
    }

    static int applianceId(String szAddress) throws Exception
    {
        ApplianceInfo[] aai;
        try { aai = AppliancesDb.getAllAppliances(); }
        catch (ExceptionNoValue e) { return -1; }
        for (int i = 0; i < aai.length; i++)
            if (szAddress.equals(aai[i].getAddress()))
                return aai[i].getID();
        return -1;
    }

    static int discoverAndAdd() throws Exception
    {
        HashMap options = new HashMap();
        options.put("SnmpCommunity", "public");
        ApplianceInfo ai = s_nmm.discover(new IpAddress("127.0.0.1"), options);
        assertEquals("KVM-StandIn", ai.getName());
        assertEquals(2, ai.getProductID());
        s_nmm.addAppliance(ai);
        return applianceId("127.0.0.1");
    }

    @Test
    public void discoverAddsApplianceWithConnectionsAndDeleteRemovesIt() throws Exception
    {
        int nId = discoverAndAdd();
        assertTrue(nId > 0);
        ConnectionPathInfo[] paths = s_nmm.getConnectionPaths(ServersDb.getServerId("Server 1"));
        assertTrue(paths[0].getDescription().endsWith("520394-000001\u27A1Server 1"));
        s_nmm.deleteAppliance(nId, true);
        assertEquals(-1, applianceId("127.0.0.1"));
    }

    /** Sets values on the stand-in appliance as its own console would. */
    static void setOnAppliance(Object[] names, Object[] values) throws Exception
    {
        com.valtarex.avworks.nmm.common.AsmpConnection c = new com.valtarex.avworks.nmm.common.AsmpConnection();
        c.openAnonymousConnection(java.net.InetAddress.getByName("127.0.0.1"));
        AvrSnmpHelper.set(c, names, values);
        c.closeAsmpSession();
    }

    static final String[] RIP2_DIRECT = { "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableSwitchDetected.2",
        "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel.2" };

    /** The item of the action the explorer offers for the selection. */
    static ActionItem action(ActionItem[] items, int nAction)
    {
        for (ActionItem item : items)
            if (item.getActionID() == nAction)
                return item;
        throw new AssertionError("no action " + nAction);
    }

    @org.junit.After
    public void deleteAppliances() throws Exception
    {
        int nId;
        while ((nId = applianceId("127.0.0.1")) > 0)
            s_nmm.deleteAppliance(nId, true);
        com.valtarex.avworks.nmm.common.NmmTestSupport.closeWizards();
    }

    /** Runs the action and returns the command line the video viewer logged for it. */
    static String viewerCommandLine(java.util.concurrent.Callable<Object> action) throws Exception
    {
        java.io.PrintStream out = System.out;
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.util.Properties props = new java.util.Properties();
        props.setProperty("LogToConsole", "true");
        props.setProperty("FilterType", "inclusive");
        props.setProperty("FilterMessageContains", "(videoViewer) Command line:");
        com.valtarex.lib.debug.Trace.startLogging(props);
        System.setOut(new java.io.PrintStream(log, true));
        try
        {
            action.call();
            for (int i = 0; i < 100 && log.size() == 0; i++)
                Thread.sleep(100);
            return log.toString();
        }
        finally
        {
            System.setOut(out);
            com.valtarex.lib.debug.Trace.stopLogging();
        }
    }

    @Test
    public void connectVideoAndScanHandTheirArgumentsToTheViewer() throws Exception
    {
        // both servers wired straight to their RIPs, so both can be scanned
        setOnAppliance(RIP2_DIRECT, new Object[] { "1", "0" });
        try { discoverAndAdd(); }
        finally { setOnAppliance(RIP2_DIRECT, new Object[] { "2", "1" }); }
        com.valtarex.lib.util.CachedCredentials.setCredentials(new com.valtarex.lib.util.UsernamePassword("Admin", "admin"));
        final int nServer1 = ServersDb.getServerId("Server 1");
        final int nServer2 = ServersDb.getServerId("Server 2");
        String szConnect = viewerCommandLine(new java.util.concurrent.Callable<Object>() { public Object call() throws Exception {
            s_nmm.performAction(nServer1, "Device", action(s_nmm.getActionItems(nServer1, "Device"), 1001)); return null; } });
        assertTrue(szConnect, szConnect.contains("title=\"Server 1 - "));
        assertTrue(szConnect, szConnect.contains("user=Admin password=******** "));
        assertTrue(szConnect, szConnect.contains("conn=AVSP-SSL "));
        assertTrue(szConnect, szConnect.contains("path=a:127.0.0.1,r:520394-000001,d:1,s:\"Server 1\""));
        String szScan = viewerCommandLine(new java.util.concurrent.Callable<Object>() { public Object call() throws Exception {
            int[] servers = { nServer1, nServer2 };
            s_nmm.performAction(servers, "Device", action(s_nmm.getActionItems(servers, "Device"), -4)); return null; } });
        assertTrue(szScan, szScan.contains("mode=scan "));
        assertTrue(szScan, szScan.contains("s:\"Server 1\""));
        assertTrue(szScan, szScan.contains("s:\"Server 2\""));
    }

    @Test
    public void commonActionsOnAServerHandTheirCommandsOn() throws Exception
    {
        discoverAndAdd();
        java.io.File log = java.io.File.createTempFile("launched", ".txt");
        log.delete();
        String szRecorder = com.valtarex.avworks.nmm.common.NmmTestSupport.recorder(log).getPath();
        OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, false);
        OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, szRecorder);
        OptionsDb.setValue("TELNET_USE_BUILTIN", false);
        OptionsDb.setValue("TELNET_APPLICATION", szRecorder);
        OptionsDb.setValue("TELNET_APPLICATION_ARGS", "telnet %I %P");
        OptionsDb.setValue("VNC_APPLICATION", szRecorder);
        OptionsDb.setValue("VNC_APPLICATION_ARGS", "vnc %I:%P");
        OptionsDb.setValue("RDP_APPLICATION", szRecorder);
        OptionsDb.setValue("RDP_APPLICATION_ARGS", "rdp %I:%P");
        int nServer = ServersDb.getServerId("Server 1");
        ServersDb.setBrowserUrl(nServer, "http://127.0.0.5/");
        ServerPropertiesDb.setValue(nServer, "TELNET_IP", "127.0.0.2");
        ServerPropertiesDb.setValue(nServer, "VNC_IP", "127.0.0.3");
        ServerPropertiesDb.setValue(nServer, "RDP_IP", "127.0.0.4");
        for (int nAction : new int[] { -2, -3, -5, -6 })
            s_nmm.performAction(nServer, "Device", new ActionItem(nAction, 1, true));
        assertEquals("http://127.0.0.5/\ntelnet 127.0.0.2 23\nvnc 127.0.0.3:5900\nrdp 127.0.0.4:3389\n",
                     com.valtarex.avworks.nmm.common.NmmTestSupport.read(log));
    }

    /** Manage Appliance on a unit that reports it is upgrading: the user is told so and no manager opens. */
    @Test
    public void manageApplianceWhileUpgradingIsRefusedWithTheReason() throws Exception
    {
        final int nId = discoverAndAdd();
        String szStatus = "valtarex.ds.dsManagement.dsServer.dsServerStatus.0";
        setOnAppliance(new Object[] { szStatus }, new Object[] { "3" });
        try
        {
            int nMessages = s_messages.size();
            s_nmm.performAction(nId, "Appliance", action(s_nmm.getActionItems(nId, "Appliance"), -1));
            for (int i = 0; i < 50 && s_messages.size() == nMessages; i++)
                Thread.sleep(100);
            assertEquals("Appliance not available Appliance Appliance upgrading Appliance", s_messages.get(nMessages));
            for (java.awt.Window w : java.awt.Window.getWindows())
                assertTrue(!(w instanceof com.valtarex.avworks.nmm.common.JFrameAmp && w.isShowing()));
        }
        finally
        {
            setOnAppliance(new Object[] { szStatus }, new Object[] { "1" });
        }
    }

    /** RIP-2 reports a switch that was not set up when the appliance was added: the Cascade Switches page offers it, and Add. */
    @Test
    public void cascadeSwitchesPageOffersARipConnectedToNothingYet() throws Exception
    {
        final int nId = discoverAndAdd();
        assertEquals(com.valtarex.avworks.services.InterfaceInfo.CONN_NONE,
            AvrDatabaseHelper.getInterfaceObjectFromDB(nId, "520394-000002").getConnType());
        // Manage Appliance, logging in through its dialog
        com.valtarex.lib.util.CachedCredentials.setCredentials(new com.valtarex.lib.util.UsernamePassword());
        new Thread() { public void run() {
            try { s_nmm.performAction(nId, "Appliance", new ActionItem(-1, 1, true)); } catch (Exception e) { e.printStackTrace(); } } }.start();
        java.awt.Window login = AvrApplianceManagerTest.dialog(com.valtarex.lib.gui.dialogs.JDialogLogin.class);
        AvrApplianceManagerTest.type(login, "jTextFieldUsername", "Admin");
        AvrApplianceManagerTest.type(login, "jPasswordField", "admin");
        AvrApplianceManagerTest.click(login, "jButtonOK");
        final AmpControllerAvr amp = (AmpControllerAvr) AvrApplianceManagerTest.field(
            AvrApplianceManagerTest.dialog(com.valtarex.avworks.nmm.common.JFrameAmp.class), "m_acController");
        try
        {
            JPanelSettingsCascadeSwitches cp = null;
            for (Object o : amp.getPanelList())
                if (((com.valtarex.avworks.nmm.common.PanelTreePathPair) o).getPanel() instanceof JPanelSettingsCascadeSwitches)
                    cp = (JPanelSettingsCascadeSwitches) ((com.valtarex.avworks.nmm.common.PanelTreePathPair) o).getPanel();
            final JPanelSettingsCascadeSwitches page = cp;
            javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() { amp.setActivePanel(page); } });
            for (int i = 0; i < 100 && ((Integer) AvrApplianceManagerTest.field(page, "m_nState")).intValue() != 103; i++)
                Thread.sleep(100);
            assertEquals(1, page.m_atmas.getRowCount());
            assertEquals("520394-000002", page.m_atmas.getValueAt(0, 1));
            assertTrue(page.jButtonAdd.isEnabled());
        }
        finally
        {
            amp.closeAmp();
        }
    }

    static java.awt.Component component(java.awt.Container c, Class cls)
    {
        for (java.awt.Component comp : c.getComponents())
        {
            if (cls.isInstance(comp) && comp.isShowing())
                return comp;
            if (comp instanceof java.awt.Container)
            {
                java.awt.Component found = component((java.awt.Container) comp, cls);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Waits for the wizard page of the given class, then clicks Next/Finish. */
    static Object next(javax.swing.JDialog wizard, Class cls, boolean bClick) throws Exception
    {
        java.awt.Component page = null;
        for (int i = 0; i < 150 && page == null; i++)
        {
            page = component(wizard.getContentPane(), cls);
            Thread.sleep(100);
        }
        assertTrue(cls.getName() + s_messages, page != null);
        Thread.sleep(500);
        if (bClick)
            AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        return page;
    }

    @Test
    public void addWizardAddsExistingApplianceByAddress() throws Exception
    {
        new Thread() { public void run() {
            try { s_nmm.newApplianceWizard(2); } catch (Exception e) { e.printStackTrace(); } } }.start();
        javax.swing.JDialog wizard = (javax.swing.JDialog) AvrApplianceManagerTest.dialog(com.valtarex.lib.gui.wizards.JDialogWizard.class);
        JPanelAddWizardIsConfigured configured = (JPanelAddWizardIsConfigured) next(wizard, JPanelAddWizardIsConfigured.class, false);
        configured.jRadioButtonYes.doClick();
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        JPanelAddWizardEnterExistingConfig address = (JPanelAddWizardEnterExistingConfig) next(wizard, JPanelAddWizardEnterExistingConfig.class, false);
        AvrApplianceManagerTest.type(address, "jTextFieldIpAddress", "localhost");
        AvrApplianceManagerTest.type(address, "jTextFieldHttpPort", "18081");
        AvrApplianceManagerTest.type(address, "jTextFieldHttpsPort", "18443");
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        next(wizard, JPanelAddWizardExistingFound.class, true);
        next(wizard, JPanelAddWizardEnterSwitchConfig.class, true);
        next(wizard, com.valtarex.lib.gui.wizards.JPanelCompletion.class, true);
        for (int i = 0; i < 100 && wizard.isShowing(); i++)
            Thread.sleep(100);
        int nId = applianceId("127.0.0.1");
        assertTrue(nId > 0);
        assertTrue(ServersDb.getServerId("Server 1") > 0);
        s_nmm.deleteAppliance(nId, true);
    }

    @Test
    public void addWizardDeletesTheSwitchSelectedInTheSortedSwitchTable() throws Exception
    {
        new Thread() { public void run() {
            try { s_nmm.newApplianceWizard(2); } catch (Exception e) { e.printStackTrace(); } } }.start();
        javax.swing.JDialog wizard = (javax.swing.JDialog) AvrApplianceManagerTest.dialog(com.valtarex.lib.gui.wizards.JDialogWizard.class);
        JPanelAddWizardIsConfigured configured = (JPanelAddWizardIsConfigured) next(wizard, JPanelAddWizardIsConfigured.class, false);
        configured.jRadioButtonYes.doClick();
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        JPanelAddWizardEnterExistingConfig address = (JPanelAddWizardEnterExistingConfig) next(wizard, JPanelAddWizardEnterExistingConfig.class, false);
        AvrApplianceManagerTest.type(address, "jTextFieldIpAddress", "localhost");
        AvrApplianceManagerTest.type(address, "jTextFieldHttpPort", "18081");
        AvrApplianceManagerTest.type(address, "jTextFieldHttpsPort", "18443");
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        next(wizard, JPanelAddWizardExistingFound.class, true);
        final JPanelAddWizardEnterSwitchConfig sw = (JPanelAddWizardEnterSwitchConfig) next(wizard, JPanelAddWizardEnterSwitchConfig.class, false);
        // added as Zeta, then Alpha: the table, sorted by name, shows Alpha first
        for (String szName : new String[] { "Zeta", "Alpha" })
        {
            java.awt.Window dlg = AvrApplianceManagerTest.open(sw, "jButtonAdd", JDialogCascadeSwitch.class);
            AvrApplianceManagerTest.type(dlg, "jTextFieldSwitchName", szName);
            AvrApplianceManagerTest.click(dlg, "jButtonOK");
            for (int i = 0; i < 50 && dlg.isShowing(); i++)
                Thread.sleep(100);
        }
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            assertEquals("Alpha", String.valueOf(sw.jTableExistingSwitches.getValueAt(0, 0)));
            sw.jTableExistingSwitches.setRowSelectionInterval(0, 0); } });
        AvrApplianceManagerTest.click(sw, "jButtonDelete");
        for (int i = 0; i < 50 && sw.m_atmes.getRowCount() > 1; i++)
            Thread.sleep(100);
        assertEquals(1, sw.m_atmes.getRowCount());
        assertEquals("Zeta", String.valueOf(sw.jTableExistingSwitches.getValueAt(0, 0)));
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        next(wizard, com.valtarex.lib.gui.wizards.JPanelCompletion.class, true);
        for (int i = 0; i < 100 && wizard.isShowing(); i++)
            Thread.sleep(100);
        s_nmm.deleteAppliance(applianceId("127.0.0.1"), true);
    }

    @Test
    public void addWizardLocatesNewApplianceByAidpAndGivesItAnAddress() throws Exception
    {
        // the unit has no address yet, as a new one out of the box
        setOnAppliance(new Object[] { "valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0" }, new Object[] { "0.0.0.0" });
        new Thread() { public void run() {
            try { s_nmm.newApplianceWizard(2); } catch (Exception e) { e.printStackTrace(); } } }.start();
        javax.swing.JDialog wizard = (javax.swing.JDialog) AvrApplianceManagerTest.dialog(com.valtarex.lib.gui.wizards.JDialogWizard.class);
        JPanelAddWizardIsConfigured configured = (JPanelAddWizardIsConfigured) next(wizard, JPanelAddWizardIsConfigured.class, false);
        configured.jRadioButtonNo.doClick();
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        JPanelAddWizardEnterNewConfig address = (JPanelAddWizardEnterNewConfig) next(wizard, JPanelAddWizardEnterNewConfig.class, false);
        AvrApplianceManagerTest.type(address, "jTextFieldIpAddress", "localhost");
        AvrApplianceManagerTest.type(address, "jTextFieldSubnetMask", "255.0.0.0");
        AvrApplianceManagerTest.type(address, "jTextFieldGateway", "0.0.0.0");
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        final JPanelAddWizardNewFound found = (JPanelAddWizardNewFound) next(wizard, JPanelAddWizardNewFound.class, false);
        javax.swing.SwingUtilities.invokeAndWait(new Runnable() { public void run() { found.jListNewFound.setSelectedIndex(0); } });
        AvrApplianceManagerTest.click(wizard, "jButtonNextFinDone");
        next(wizard, JPanelAddWizardNewConfigOk.class, true);
        next(wizard, JPanelAddWizardExistingFound.class, true);
        next(wizard, JPanelAddWizardEnterSwitchConfig.class, true);
        next(wizard, com.valtarex.lib.gui.wizards.JPanelCompletion.class, true);
        for (int i = 0; i < 100 && wizard.isShowing(); i++)
            Thread.sleep(100);
        int nId = applianceId("127.0.0.1");
        assertTrue(nId > 0);
        s_nmm.deleteAppliance(nId, true);
    }
}
