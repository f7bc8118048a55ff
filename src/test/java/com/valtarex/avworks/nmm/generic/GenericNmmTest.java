package com.valtarex.avworks.nmm.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.nmm.common.NmmTestSupport;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.CommonDatabasePropertyKeys;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.OptionsDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServerPropertiesDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitInfo;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/**
 * The generic NMM (ID 1000000) as the explorer loads and calls it, against a stand-in appliance on
 * 127.0.0.1 whose sysObjectID no product claims, so it maps to the generic product.
 */
public class GenericNmmTest
{
    static final int GENERIC_PRODUCT = Integer.MAX_VALUE;
    static InterfaceAVWorksNMM s_nmm;
    static StandIn s_standIn;

    @BeforeClass
    public static void start() throws Exception
    {
        s_nmm = NmmTestSupport.startNmm(1000000);
        s_standIn = NmmTestSupport.startStandIn(
            "mib-2.system.sysObjectID.0 o 1.3.6.1.4.1.99999.1\n"
            + "mib-2.system.sysName.0 s Generic-StandIn\n", 0, 0);
    }

    @AfterClass
    public static void stop()
    {
        s_standIn.stop();
        NmmTestSupport.stopServices();
    }

    @Test
    public void addWizardFindsApplianceBySnmpAndSavesIt() throws Exception
    {
        Object[] result = new Object[1];
        Thread t = NmmTestSupport.runLater(new Callable<Object>() { public Object call() throws Exception {
            return s_nmm.newApplianceWizard(GENERIC_PRODUCT); } }, result);
        JDialogWizard wizard = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(wizard, GenericAddApplianceWizard.ENTER_APPLIANCE_IP_PAGE, "Next");
        final JPanelAddWizardEnterApplianceIP page = NmmTestSupport.find(wizard, JPanelAddWizardEnterApplianceIP.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            // the address field takes no loopback numbers; a host name is resolved
            page.m_jTextFieldIpAddress.setText("localhost");
            page.m_jTextFieldCommunity.setText("public");
        }});
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, GenericAddApplianceWizard.FINISH_PAGE, "Finish");
        assertEquals(Boolean.FALSE, wizard.getValue(GenericAddApplianceWizard.FINISH_EXCLAMATION_DATA_ID));
        NmmTestSupport.next(wizard);
        t.join(10000);
        assertEquals(Boolean.FALSE, result[0]);

        ApplianceInfo[] apps = AppliancesDb.getAllAppliances();
        assertEquals(1, apps.length);
        assertEquals("Generic-StandIn", apps[0].getName());
        assertEquals("127.0.0.1", apps[0].getAddress());
        assertEquals(1000000, apps[0].getNmmID());
        UnitsDb.deleteAppliances(apps, true);
    }

    @Test
    public void addWizardWithoutSnmpSavesTheNameGiven() throws Exception
    {
        Object[] result = new Object[1];
        Thread t = NmmTestSupport.runLater(new Callable<Object>() { public Object call() throws Exception {
            return s_nmm.newApplianceWizard(GENERIC_PRODUCT); } }, result);
        JDialogWizard wizard = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(wizard, GenericAddApplianceWizard.ENTER_APPLIANCE_IP_PAGE, "Next");
        final JPanelAddWizardEnterApplianceIP page = NmmTestSupport.find(wizard, JPanelAddWizardEnterApplianceIP.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            page.m_jTextFieldIpAddress.setText("localhost");
            page.m_jCheckBoxSNMP.setSelected(false);
        }});
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, GenericAddApplianceWizard.ENTER_APPLIANCE_NAME_PAGE, "Next");
        final JPanelAddWizardEnterApplianceName name = NmmTestSupport.find(wizard, JPanelAddWizardEnterApplianceName.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { name.m_jTextFieldName.setText("Named-Generic"); } });
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, GenericAddApplianceWizard.FINISH_PAGE, "Finish");
        assertEquals(Boolean.FALSE, wizard.getValue(GenericAddApplianceWizard.FINISH_EXCLAMATION_DATA_ID));
        NmmTestSupport.next(wizard);
        t.join(10000);

        ApplianceInfo[] apps = AppliancesDb.getAllAppliances();
        assertEquals(1, apps.length);
        assertEquals("Named-Generic", apps[0].getName());
        assertEquals("127.0.0.1", apps[0].getAddress());
        UnitsDb.deleteAppliances(apps, true);
    }

    @Test
    public void discoverFindsApplianceAndDeleteRemovesIt() throws Exception
    {
        HashMap options = new HashMap();
        options.put("SnmpCommunity", "public");
        ApplianceInfo info = s_nmm.discover(new IpAddress("127.0.0.1"), options);
        assertEquals("Generic-StandIn", info.getName());
        assertEquals(GENERIC_PRODUCT, info.getProductID());

        s_nmm.addAppliance(info);
        assertTrue(AppliancesDb.isAddressDefined("127.0.0.1"));
        UnitsDb.deleteAppliances(new UnitInfo[] { info }, true);
        assertFalse(AppliancesDb.isAddressDefined("127.0.0.1"));
    }

    @Test
    public void commonActionsHandTheirCommandsOn() throws Exception
    {
        File log = File.createTempFile("launched", ".txt");
        log.delete();
        String szRecorder = NmmTestSupport.recorder(log).getPath();
        OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_USE_DEFAULT, false);
        OptionsDb.setValue(CommonDatabasePropertyKeys.BROWSER_APPLICATION, szRecorder);
        OptionsDb.setValue("TELNET_USE_BUILTIN", false);
        OptionsDb.setValue("TELNET_APPLICATION", szRecorder);
        OptionsDb.setValue("TELNET_APPLICATION_ARGS", "telnet %I %P");
        OptionsDb.setValue("VNC_APPLICATION", szRecorder);
        OptionsDb.setValue("VNC_APPLICATION_ARGS", "vnc %I:%P");
        OptionsDb.setValue("RDP_APPLICATION", szRecorder);
        OptionsDb.setValue("RDP_APPLICATION_ARGS", "rdp %I:%P");

        ApplianceInfo app = new ApplianceInfo(0, "Generic-Actions", "Generic", GENERIC_PRODUCT, "", "127.0.0.2", "", "", 1000000, true);
        s_nmm.addAppliance(app);
        AppliancesDb.setBrowserUrl(app.getID(), "http://127.0.0.2/index.html");
        int nServer = ServersDb.add(new ServerInfo(0, "Generic-Server", "", "", 0));
        ServerPropertiesDb.setValue(nServer, "VNC_IP", "127.0.0.3");
        ServerPropertiesDb.setValue(nServer, "RDP_IP", "127.0.0.4");
        try
        {
            s_nmm.performAction(app.getID(), "Appliance", new ActionItem(-2, 1000000, true));
            s_nmm.performAction(app.getID(), "Appliance", new ActionItem(-3, 1000000, true));
            s_nmm.performAction(nServer, "Device", new ActionItem(-5, 1000000, true));
            s_nmm.performAction(nServer, "Device", new ActionItem(-6, 1000000, true));
            assertEquals("http://127.0.0.2/index.html\ntelnet 127.0.0.2 23\nvnc 127.0.0.3:5900\nrdp 127.0.0.4:3389\n",
                         NmmTestSupport.read(log));
        }
        finally
        {
            UnitsDb.deleteAppliances(new UnitInfo[] { app }, true);
            ServersDb.delete(new int[] { nServer });
        }
    }
}
