package com.valtarex.avworks.nmm.aggregator;

import static org.junit.Assert.assertEquals;

import com.valtarex.avworks.explorer.JFrameExplorer;
import com.valtarex.avworks.explorer.JPanelMigrateWizardCopyNames;
import com.valtarex.avworks.explorer.JPanelMigrateWizardSelectAppliances;
import com.valtarex.avworks.nmm.common.NmmTestSupport;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancePropertiesDb;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.avworks.services.UnitsDb;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/**
 * The explorer's Tools ▸ Migrate, started as the explorer starts, moving an appliance of the AVR
 * NMM to the aggregator NMM found at its address by the stand-in's discovery.xml.
 */
public class AggregatorMigrateTest
{
    static JFrameExplorer s_fe;
    static StandIn s_standIn;

    @BeforeClass
    public static void start() throws Exception
    {
        AggregatorNmmTest.trustStandIn();
        System.setProperty("user.home", Files.createTempDirectory("migrate-home").toString());
        JFrameExplorer.main(new String[0]);
        s_fe = (JFrameExplorer) field(JFrameExplorer.class, "m_jframeexplorer", null);
        s_standIn = NmmTestSupport.startStandIn(
            new String(Files.readAllBytes(new File("stubs/standin/kvm.txt").toPath())),
            AggregatorNmmTest.HTTP_PORT, AggregatorNmmTest.HTTPS_PORT);
    }

    @AfterClass
    public static void stop()
    {
        s_standIn.stop();
    }

    @After
    public void deleteAppliances() throws Exception
    {
        NmmTestSupport.closeWizards();
        if (AppliancesDb.getCount() > 0)
            UnitsDb.deleteAppliances(AppliancesDb.getAllAppliances(), true);
    }

    static Object field(Class<?> c, String szName, Object o) throws Exception
    {
        Field f = c.getDeclaredField(szName);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * An appliance of the AVR NMM with a server the user renamed, marked by the AVR NMM as now
     * served by discovery.xml; Tools ▸ Migrate is started and the appliance chosen. Returns the
     * wizard on its names and ports page.
     */
    static JDialogWizard migrateToPortsPage() throws Exception
    {
        int nOld = AppliancesDb.add(new ApplianceInfo(0, "Old-KVM", "A2000R", 2, "", "127.0.0.1", "", "", 1, true));
        int nServer = ServersDb.add(new ServerInfo(0, "Mail Server", "", "", 0));
        // the AVR NMM names a RIP's interface by its RIP ID
        InterfacesDb.add(new InterfaceInfo(0, nOld, 1, "520394-000001", 1, nServer));
        AppliancePropertiesDb.setValue(nOld, "MigrationState", 2);
        AppliancePropertiesDb.setValue(nOld, "HTTP_PORT", "" + AggregatorNmmTest.HTTP_PORT);
        AppliancePropertiesDb.setValue(nOld, "HTTPS_PORT", "" + AggregatorNmmTest.HTTPS_PORT);

        s_fe.doActionToolsMigrate();
        JDialogWizard wizard = NmmTestSupport.wizard();
        NmmTestSupport.waitPage(wizard, 1, "Next");
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, 2, "Next");
        final JButton add = (JButton) field(JPanelMigrateWizardSelectAppliances.class, "jButtonAdd",
            NmmTestSupport.find(wizard, JPanelMigrateWizardSelectAppliances.class));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { add.doClick(); } });
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, 3, "Next");
        return wizard;
    }

    @Test
    public void migrateMovesApplianceAndItsNamesToTheAggregator() throws Exception
    {
        JDialogWizard wizard = migrateToPortsPage();
        NmmTestSupport.next(wizard);
        NmmTestSupport.waitPage(wizard, 5, "Finish");
        assertEquals(Boolean.FALSE, wizard.getValue("FinishExclamation"));
        NmmTestSupport.next(wizard);

        ApplianceInfo[] apps = AppliancesDb.getAllAppliances();
        assertEquals(1, apps.length);
        assertEquals("Old-KVM", apps[0].getName());
        assertEquals(3, apps[0].getNmmID());
        assertEquals(Arrays.asList("Mail Server", "Server 2"), AggregatorNmmTest.serverNames());
    }

    @Test
    public void rejectedPortKeepsTheWizardOnThePortsPage() throws Exception
    {
        JDialogWizard wizard = migrateToPortsPage();
        final JTextField port = (JTextField) field(JPanelMigrateWizardCopyNames.class, "jTextFieldHttpPort",
            NmmTestSupport.find(wizard, JPanelMigrateWizardCopyNames.class));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { port.setText("0"); } });
        NmmTestSupport.next(wizard);
        // the message naming the field, then the page it is on
        final JDialog[] message = new JDialog[1];
        NmmTestSupport.until(new Callable<Boolean>() { public Boolean call() {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && !(w instanceof JDialogWizard) && w.isShowing())
                    message[0] = (JDialog) w;
            return message[0] != null; } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { message[0].dispose(); } });
        NmmTestSupport.waitPage(wizard, 3, "Next");
        assertEquals(3, NmmTestSupport.currentPage(wizard));
        assertEquals(1, AppliancesDb.getCount());
    }
}
