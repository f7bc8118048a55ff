package com.valtarex.avworks.nmm.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.nmm.common.DiscoveryXmlHandler;
import com.valtarex.avworks.nmm.common.NmmTestSupport;
import com.valtarex.avworks.nmm.common.XmlActionInfo;
import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.CommonDatabasePropertyKeys;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ProductsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.snmp.AsnIpAddress;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.ThreadSnmpService;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.video.JFrameThumbnail;
import com.valtarex.video.JPanelApplianceThumbnailTitle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/**
 * The aggregator NMM (ID 3) as the explorer loads and calls it, against the stand-in KVM switch on
 * 127.0.0.1 serving its discovery.xml over HTTPS. The trust-all provider the NMM would install has
 * its names blanked, so the JVM is given the stand-in's certificate to trust instead.
 */
public class AggregatorNmmTest
{
    static final int HTTP_PORT = 18080;
    static final int HTTPS_PORT = 18443;
    static InterfaceAVWorksNMM s_nmm;
    static StandIn s_standIn;
    static SSLContext s_sslDefault;

    /** Makes the JVM trust the stand-in's certificate (the NMM's trust-all provider is blanked). */
    static void trustStandIn() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/standin/standin.p12"), "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        s_sslDefault = SSLContext.getDefault();
        SSLContext.setDefault(ctx);
    }

    @BeforeClass
    public static void start() throws Exception
    {
        trustStandIn();
        s_nmm = NmmTestSupport.startNmm(3);
        // the stand-in switch under a type no product names, so discovery files it as an
        // aggregator product of its vendor; its AIDP model is an OEM unit of that vendor
        String szSeed = new String(Files.readAllBytes(new File("stubs/standin/kvm.txt").toPath()));
        s_standIn = NmmTestSupport.startStandIn(szSeed.replace("@type A2000R", "@type StandInSwitch").replace("@model 10", "@model 32768"), HTTP_PORT, HTTPS_PORT);
    }

    @AfterClass
    public static void stop()
    {
        s_standIn.stop();
        NmmTestSupport.stopServices();
        SSLContext.setDefault(s_sslDefault);
    }

    @After
    public void deleteAppliances() throws Exception
    {
        NmmTestSupport.closeWizards();
        if (AppliancesDb.getCount() > 0)
            UnitsDb.deleteAppliances(AppliancesDb.getAllAppliances(), true);
    }

    /** Discover and add as the explorer's Discover wizard does it. */
    static ApplianceInfo discoverAndAdd() throws Exception
    {
        HashMap options = new HashMap();
        options.put("SnmpCommunity", "public");
        options.put("HttpPort", "" + HTTP_PORT);
        options.put("HttpsPort", "" + HTTPS_PORT);
        ApplianceInfo info = s_nmm.discover(new IpAddress("127.0.0.1"), options);
        s_nmm.addAppliance(info);
        return info;
    }

    static List<String> serverNames() throws Exception
    {
        List<String> names = new ArrayList<String>();
        for (ServerInfo s : ServersDb.getServerList())
            names.add(s.getName());
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void addWizardLocatesExistingApplianceByItsDiscoveryXml() throws Exception
    {
        Object[] result = new Object[1];
        Thread t = NmmTestSupport.runLater(new Callable<Object>() { public Object call() throws Exception {
            return s_nmm.newApplianceWizard(101); } }, result);
        JDialogWizard wizard = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(wizard, AddApplianceWizard.IS_CONFIGURED_PAGE, "Next");
        final JPanelAddWizardIsConfigured isConfigured = NmmTestSupport.find(wizard, JPanelAddWizardIsConfigured.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { isConfigured.jRadioButtonYes.setSelected(true); } });
        NmmTestSupport.next(wizard);

        NmmTestSupport.waitPage(wizard, AddApplianceWizard.ENTER_EXISTING_CONFIG_PAGE, "Next");
        final JPanelAddWizardEnterApplianceInfo info = NmmTestSupport.find(wizard, JPanelAddWizardEnterApplianceInfo.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            info.m_jTextFieldIpAddress.setText("localhost");
            info.jTextFieldHttpPort.setText("" + HTTP_PORT);
            info.jTextFieldHttpsPort.setText("" + HTTPS_PORT);
        }});
        NmmTestSupport.next(wizard);

        NmmTestSupport.waitPage(wizard, AddApplianceWizard.FINISH_PAGE, "Finish");
        assertEquals(Boolean.FALSE, wizard.getValue(AddApplianceWizard.FINISH_EXCLAMATION_DATA_ID));
        NmmTestSupport.next(wizard);
        t.join(10000);

        ApplianceInfo[] apps = AppliancesDb.getAllAppliances();
        assertEquals(1, apps.length);
        assertEquals("KVM-StandIn", apps[0].getName());
        assertEquals(3, apps[0].getNmmID());
        assertEquals(Arrays.asList("Server 1", "Server 2"), serverNames());
    }

    @Test
    public void discoverFindsApplianceByDiscoveryXmlAndAddsItsServers() throws Exception
    {
        ApplianceInfo info = discoverAndAdd();
        assertEquals("KVM-StandIn", info.getName());
        assertEquals("127.0.0.1", AppliancesDb.getApplianceInfo(info.getID()).getAddress());
        assertEquals(Arrays.asList("Server 1", "Server 2"), serverNames());
        // the appliance's actions of each kind its discovery.xml lists
        List<String> tags = new ArrayList<String>();
        for (ActionItem item : s_nmm.getActionItems(info.getID(), "Appliance"))
            if (item instanceof XmlActionInfo)
                tags.add(((XmlActionInfo) item).getTag() + ":" + ((XmlActionInfo) item).getOperation());
        assertEquals(Arrays.asList("browse:browser", "post:httppost", "weblogin:browser", "webstart:browser"), tags);
        // the explorer installs a product for the discovered type, owned by this NMM
        int nProduct = ("valtarex" + "StandInSwitch").hashCode();
        assertEquals(3, ProductsDb.getProductInfo(nProduct).getNmmID());
    }

    /** Points the browser option at a recorder; returns the file it writes the URLs to. */
    static File recordBrowser() throws Exception
    {
        File log = File.createTempFile("launched", ".txt");
        log.delete();
        OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, false);
        OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, NmmTestSupport.recorder(log).getPath());
        return log;
    }

    /** Adds the appliance a discovery.xml describes, served by the stand-in's ports. */
    static XmlDiscoveryInfo addFromXml(String szActions) throws Exception
    {
        String szXml = "<appliance defaultName=\"Agg\" supportedActions=\"BROWSE POST POSTLOST WS WEBLOGIN STATUS\">"
            + "<name>Agg-Actions</name><type>StandInSwitch</type><vendor>Valtarex</vendor><ipAddress>127.0.0.1</ipAddress>"
            + "<macAddress>00:E0:86:00:10:02</macAddress><ipSubnet>255.0.0.0</ipSubnet><ipGateway>0.0.0.0</ipGateway>"
            + szActions + "</appliance>";
        DiscoveryXmlHandler handler = new DiscoveryXmlHandler(true, "en");
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(szXml.getBytes()), handler);
        XmlDiscoveryInfo info = handler.discovery;
        info.setHttpPort("" + HTTP_PORT);
        info.setHttpsPort("" + HTTPS_PORT);
        s_nmm.addAppliance(info);
        return info;
    }

    @Test
    public void actionsOfDiscoveryXmlLaunchBrowserPostAndHandOffWebStart() throws Exception
    {
        File log = recordBrowser();
        String szRecorder = OptionsDb.getStringValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, "");
        // the NMM looks for the WebStart launcher in ./jre/bin before the one on the path
        File javaws = new File("jre/bin/javaws");
        javaws.getParentFile().mkdirs();
        Files.copy(new File(szRecorder).toPath(), javaws.toPath());
        javaws.setExecutable(true);
        try
        {
            XmlDiscoveryInfo info = addFromXml(
                "<action tag=\"BROWSE\" url=\"config.html\"><text>Browse</text><argument name=\"dev\" value=\"name\"/></action>"
                + "<action tag=\"POST\" url=\"/discovery.xml\" operation=\"httppost\"><text>Post</text></action>"
                + "<action tag=\"POSTLOST\" url=\"/missing\" operation=\"httppost\"><text>Lost</text></action>"
                + "<action tag=\"WS\" url=\"/viewer.jnlp\"><text>Start</text></action>");

            ActionItem[] items = s_nmm.getActionItems(info.getID(), "Appliance");
            assertEquals(5, items.length);
            for (int i = 1; i < items.length; i++)
                s_nmm.performAction(info.getID(), "Appliance", items[i]);
            assertEquals("https://127.0.0.1:" + HTTPS_PORT + "/config.html?dev=Agg-Actions\n"
                         + "https://127.0.0.1:" + HTTPS_PORT + "/missing\n"
                         + "-Xnosplash http://127.0.0.1:" + HTTP_PORT + "/viewer.jnlp\n",
                         NmmTestSupport.read(log));
        }
        finally
        {
            javaws.delete();
            javaws.getParentFile().delete();
            javaws.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void webLoginSessionIdIsCarriedIntoTheActionUrl() throws Exception
    {
        File log = recordBrowser();
        XmlDiscoveryInfo info = addFromXml(
            "<action tag=\"weblogin\" url=\"/login\"><text>Login</text><argument name=\"username\" value=\"username\"/>"
            + "<argument name=\"password\" value=\"password\"/><argument name=\"session\" value=\"websessionid\"/></action>"
            + "<action tag=\"STATUS\" url=\"status.html\"><text>Status</text><argument name=\"session\" value=\"websessionid\"/></action>");
        ActionItem status = null;
        for (ActionItem item : s_nmm.getActionItems(info.getID(), "Appliance"))
            if (item instanceof XmlActionInfo && ((XmlActionInfo) item).getTag().equals("STATUS"))
                status = item;
        // the branding this console ships with asks for no web login: turned on here
        Field f = AVWorksBranding.class.getDeclaredField("m_resourcebundle");
        f.setAccessible(true);
        final ResourceBundle brand = (ResourceBundle) f.get(null);
        f.set(null, new ResourceBundle() {
            protected Object handleGetObject(String szKey) {
                return szKey.equals("AGG_UserPass_Prompt") ? "true" : brand.getObject(szKey); }
            public Enumeration<String> getKeys() { return brand.getKeys(); }
        });
        CachedCredentials.setCredentials(new UsernamePassword("Admin", "admin"));
        try
        {
            s_nmm.performAction(info.getID(), "Appliance", status);
        }
        finally
        {
            f.set(null, brand);
            CachedCredentials.setCredentials(new UsernamePassword());
        }
        assertEquals("https://127.0.0.1:" + HTTPS_PORT + "/status.html?session=1\n", NmmTestSupport.read(log));
    }

    @Test
    public void resyncWizardRereadsDiscoveryXmlAndUpdatesTheDatabase() throws Exception
    {
        final ApplianceInfo info = discoverAndAdd();
        AppliancesDb.setApplianceName(info.getID(), "Renamed");
        // a server renamed at the appliance
        String szServer1 = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName.1";
        setOnStandIn(szServer1, new AsnOctetString("Server 9"));
        try
        {
            final ActionItem resync = s_nmm.getActionItems(info.getID(), "Appliance")[0];
            assertEquals(AggregatorNMM.RESYNC_ACTION, resync.getActionID());

            Object[] result = new Object[1];
            Thread t = NmmTestSupport.runLater(new Callable<Object>() { public Object call() throws Exception {
                s_nmm.performAction(info.getID(), "Appliance", resync); return null; } }, result);
            JDialogWizard wizard = NmmTestSupport.wizard();
            NmmTestSupport.waitPage(wizard, ResyncWizard.WELCOME_PAGE, "Next");
            NmmTestSupport.next(wizard);
            NmmTestSupport.waitPage(wizard, ResyncWizard.WARNING_PAGE, "Next");
            final JPanelResyncWizardWarning warning = NmmTestSupport.find(wizard, JPanelResyncWizardWarning.class);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { warning.jCheckBoxOverwriteDb.setSelected(true); } });
            NmmTestSupport.next(wizard);
            NmmTestSupport.waitPage(wizard, ResyncWizard.DETECTED_CHANGES_PAGE, "Next");
            // the changes table shows each change as its unit's name and what changed
            JTable table = NmmTestSupport.find(wizard, JPanelResyncWizardDetectedChanges.class).jTableDetectedChanges;
            List<String> rows = new ArrayList<String>();
            for (int i = 0; i < table.getRowCount(); i++)
                rows.add(table.getValueAt(i, 0) + " | " + table.getValueAt(i, 1));
            assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Renamed | Appliance Renamed", "Server 1 | Device Removed", "Server 9 | Device Added")));
            NmmTestSupport.next(wizard);
            NmmTestSupport.waitPage(wizard, ResyncWizard.FINISH_PAGE, "Finish");
            assertEquals(Boolean.FALSE, wizard.getValue("FinishExclamation"));
            NmmTestSupport.next(wizard);
            t.join(10000);

            assertEquals(null, result[0]);
            assertEquals("KVM-StandIn", AppliancesDb.getApplianceInfo(info.getID()).getName());
            assertEquals(Arrays.asList("Server 2", "Server 9"), serverNames());
        }
        finally
        {
            setOnStandIn(szServer1, new AsnOctetString("Server 1"));
        }
    }

    @Test
    public void scanSelectedHandsItsServersToTheVideoViewer() throws Exception
    {
        discoverAndAdd();
        CachedCredentials.setCredentials(new UsernamePassword("admin", "secret"));
        ServerInfo[] servers = ServersDb.getServerList();
        // both servers support scan (their supportedActions): the two selected are offered Scan
        int[] anServers = new int[] { servers[0].getID(), servers[1].getID() };
        ActionItem[] scan = s_nmm.getActionItems(anServers, "Device");
        assertEquals(1, scan.length);
        assertEquals(-4, scan[0].getActionID());
        s_nmm.performAction(anServers, "Device", scan[0]);
        NmmTestSupport.until(new Callable<Boolean>() { public Boolean call() {
            return JFrameThumbnail.getJFrameThumbnailList().size() == 1
                && ((JFrameThumbnail) JFrameThumbnail.getJFrameThumbnailList().get(0)).getThumbnailList() != null; } });
        JPanelApplianceThumbnailTitle[] thumbs =
            ((JFrameThumbnail) JFrameThumbnail.getJFrameThumbnailList().get(0)).getThumbnailList();
        List<String> names = new ArrayList<String>();
        for (JPanelApplianceThumbnailTitle thumb : thumbs)
            names.add(thumb.getServerName() + "@" + thumb.getIPAddress() + ",r:" + thumb.getFirstDSPath().getRIPId());
        java.util.Collections.sort(names);
        assertEquals(Arrays.asList("Server 1@127.0.0.1,r:520394-000001", "Server 2@127.0.0.1,r:520394-000002"), names);
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w.isShowing() && !(w instanceof JDialogWizard))
                w.dispose();
        CachedCredentials.setCredentials(new UsernamePassword());
    }

    @Test
    public void addWizardGivesNewApplianceFoundByAidpItsAddress() throws Exception
    {
        String szIp = "valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0";
        setOnStandIn(szIp, new AsnIpAddress("0.0.0.0"));
        Object[] result = new Object[1];
        Thread t = NmmTestSupport.runLater(new Callable<Object>() { public Object call() throws Exception {
            return s_nmm.newApplianceWizard(101); } }, result);
        JDialogWizard wizard = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(wizard, AddApplianceWizard.IS_CONFIGURED_PAGE, "Next");
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, AddApplianceWizard.ENTER_NEW_CONFIG_PAGE, "Next");
        final JPanelAddWizardEnterNewConfig config = NmmTestSupport.find(wizard, JPanelAddWizardEnterNewConfig.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            config.jTextFieldIpAddress.setText("localhost");
            config.jTextFieldSubnetMask.setText("255.0.0.0");
            config.jTextFieldGateway.setText("0.0.0.0");
            config.jTextFieldHttpsPort.setText("" + HTTPS_PORT);
        }});
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, AddApplianceWizard.NEW_FOUND_PAGE, "Next");
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, AddApplianceWizard.NEW_CONFIG_OK_PAGE, "Next");
        assertEquals("127.0.0.1", ((AsnIpAddress) s_standIn.get(szIp)).getStringValue());
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, AddApplianceWizard.FINISH_PAGE, "Finish");
        assertEquals(Boolean.FALSE, wizard.getValue(AddApplianceWizard.FINISH_EXCLAMATION_DATA_ID));
        NmmTestSupport.next(wizard);
        t.join(10000);
        assertEquals("KVM-StandIn", AppliancesDb.getAllAppliances()[0].getName());
    }

    /** An SNMP set on the stand-in, as a user at the appliance would change it. */
    static void setOnStandIn(String szName, AsnObject value) throws Exception
    {
        ThreadSnmpService service = ThreadSnmpService.getInstance();
        service.startup();
        try
        {
            VarBindList list = new VarBindList();
            list.addVarBind(new VarBind(Mib.NameToOid(szName), value));
            assertTrue(service.request(new SnmpRequest(list, InetAddress.getByName("127.0.0.1"), "private", 0xA3, 2000, 1)));
        }
        finally
        {
            service.shutdown();
        }
    }
}
