package com.valtarex.avworks.nmm.avr;

import static org.junit.Assert.assertEquals;

import com.valtarex.avworks.explorer.DiscoverWizard;
import com.valtarex.avworks.explorer.JFrameExplorer;
import com.valtarex.avworks.nmm.common.NmmTestSupport;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.lib.gui.wizards.JDialogWizard;

import java.lang.reflect.Field;
import java.nio.file.Files;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.StandIn;

/**
 * Tools ▸ Discover in the explorer over an address range that holds the stand-in KVM appliance:
 * the AVR plug-in finds it and the wizard adds it.
 */
public class AvrDiscoverTest
{
    @Test
    public void discoverOverARangeFindsAndAddsTheAppliance() throws Exception
    {
        StandIn kvm = new StandIn("127.0.0.1", "stubs/standin/kvm.txt", 0, 0);
        kvm.start();
        try
        {
            System.setProperty("user.home", Files.createTempDirectory("avrdiscover").toString());
            JFrameExplorer.main(new String[0]);
            Field f = JFrameExplorer.class.getDeclaredField("m_jframeexplorer");
            f.setAccessible(true);
            ((JFrameExplorer) f.get(null)).doActionToolsDiscover();

            JDialogWizard wizard = NmmTestSupport.wizard();
            NmmTestSupport.waitPage(wizard, DiscoverWizard.WELCOME_PAGE, "Next");
            NmmTestSupport.next(wizard);
            NmmTestSupport.waitPage(wizard, DiscoverWizard.PAGE_2_NETWORK_ADDRESS, "Next");
            // the range the address page stores on Next; its fields refuse loopback numbers
            long lLoopback = com.valtarex.lib.net.IpAddress.getLong("127.0.0.1");
            wizard.putValue("FromAddress", Long.valueOf(lLoopback - 1));
            wizard.putValue("ToAddress", Long.valueOf(lLoopback + 1));
            wizard.putValue("Community", "public");
            wizard.putValue("IPv6Discovery", Boolean.FALSE);
            wizard.showPage(DiscoverWizard.PAGE_3_SEARCHING_NETWORK);
            NmmTestSupport.waitPage(wizard, DiscoverWizard.PAGE_5_SELECT_APPLIANCES, "Next");
            final Object select = NmmTestSupport.find(wizard, com.valtarex.avworks.explorer.JPanelDiscoverWizardSelectAppliances.class);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                ((JList) field(select, "jListAppliancesFound")).setSelectedIndex(0);
                ((javax.swing.AbstractButton) field(select, "jButtonAdd")).doClick(); } });
            NmmTestSupport.next(wizard);
            NmmTestSupport.waitPage(wizard, DiscoverWizard.FINISH_PAGE, "Finish");
            NmmTestSupport.next(wizard);

            ApplianceInfo[] apps = AppliancesDb.getAllAppliances();
            assertEquals(1, apps.length);
            assertEquals("KVM-StandIn", apps[0].getName());
            assertEquals("127.0.0.1", apps[0].getAddress());
            assertEquals(1, apps[0].getNmmID());
        }
        finally
        {
            kvm.stop();
        }
    }

    static Object field(Object o, String szName)
    {
        try
        {
            Field f = o.getClass().getDeclaredField(szName);
            f.setAccessible(true);
            return f.get(o);
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

}
