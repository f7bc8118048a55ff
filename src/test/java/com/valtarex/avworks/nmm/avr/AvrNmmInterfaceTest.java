package com.valtarex.avworks.nmm.avr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.explorer.InstallNewProducts;
import com.valtarex.avworks.nmm.common.ViewerCmdLineHelper;
import com.valtarex.avworks.nmm.common.ViewerCmdLinePathInfo;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ServersDb;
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

    @Test
    public void discoverAddPathsVideoArgumentsAndDelete() throws Exception
    {
        HashMap options = new HashMap();
        options.put("SnmpCommunity", "public");
        ApplianceInfo ai = s_nmm.discover(new IpAddress("127.0.0.1"), options);
        assertEquals("KVM-StandIn", ai.getName());
        assertEquals(2, ai.getProductID());
        s_nmm.addAppliance(ai);

        int nId = applianceId("127.0.0.1");
        assertTrue(nId > 0);
        int nServer = ServersDb.getServerId("Server 1");
        ConnectionPathInfo[] paths = s_nmm.getConnectionPaths(nServer);
        assertTrue(paths[0].getDescription().endsWith("520394-000001\u27A1Server 1"));
        // Connect Video: the path arguments it hands to videoViewer.launch, with the login timeout
        ViewerCmdLinePathInfo[] info = ViewerCmdLineHelper.getCmdLinePathInfo(nServer);
        info[0].setLoginTimeout(AvrNmmInterface.getLoginTimeout(info[0].getApplianceID(), false));
        String[] args = ViewerCmdLineHelper.createPathArguments(info);
        assertEquals(1, args.length);
        assertTrue(args[0], args[0].startsWith("path=a:127.0.0.1,r:520394-000001,d:1,s:\"Server 1\""));
        assertTrue(args[0], args[0].endsWith(",l:30"));

        s_nmm.deleteAppliance(nId, true);
        assertEquals(-1, applianceId("127.0.0.1"));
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
    public void addWizardLocatesNewApplianceByAidpAndGivesItAnAddress() throws Exception
    {
        // the unit has no address yet, as a new one out of the box
        com.valtarex.avworks.nmm.common.AsmpConnection c = new com.valtarex.avworks.nmm.common.AsmpConnection();
        c.openAnonymousConnection(java.net.InetAddress.getByName("127.0.0.1"));
        AvrSnmpHelper.set(c, new Object[] { "valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0" }, new Object[] { "0.0.0.0" });
        c.closeAsmpSession();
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
