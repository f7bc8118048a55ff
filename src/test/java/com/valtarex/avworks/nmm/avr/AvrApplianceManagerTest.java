package com.valtarex.avworks.nmm.avr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtarex.avworks.explorer.InstallNewProducts;
import com.valtarex.avworks.nmm.common.AbstractNmmInterface;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.valtarex.lib.gui.components.JTableValtarex;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.runners.MethodSorters;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/**
 * Manage Appliance on the stand-in KVM appliance: the AVR appliance manager logs in, each page
 * reads its values and Apply writes them; users, status, licence key and tools.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AvrApplianceManagerTest
{
    static StandIn s_kvm;
    static AmpControllerAvr s_amp;
    static int s_nId;

    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("avramp").toString());
        s_kvm = new StandIn("127.0.0.1", "stubs/standin/kvm.txt", 0, 0);
        s_kvm.start();
        AVWorksService.start();
        DatabaseSession.verifyDatabaseStructure();
        InstallNewProducts.install();
        NmmDb.loadNmms(new JFrame());
        InterfaceAVWorksNMM nmm = NmmDb.getNmm(1);
        AvrNmmInterfaceTest.closeMessages();
        nmm.addAppliance(nmm.discover(new IpAddress("127.0.0.1"), new HashMap()));
        s_nId = AvrNmmInterfaceTest.applianceId("127.0.0.1");
        // Manage Appliance as the explorer's task button starts it: the login dialog asks for the user
        final InterfaceAVWorksNMM avr = nmm;
        new Thread() { public void run() {
            try { avr.performAction(s_nId, "Appliance", new ActionItem(-1, 1, true)); } catch (Exception e) { e.printStackTrace(); } } }.start();
        java.awt.Window login = dialog(com.valtarex.lib.gui.dialogs.JDialogLogin.class);
        type(login, "jTextFieldUsername", "Admin");
        type(login, "jPasswordField", "admin");
        click(login, "jButtonOK");
        s_amp = (AmpControllerAvr) field(dialog(com.valtarex.avworks.nmm.common.JFrameAmp.class), "m_acController");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (s_amp.getMainFrame().isShowing())
            s_amp.closeAmp();
        NmmDb.getNmm(1).deleteAppliance(s_nId, true);
        AVWorksService.shutdown();
        s_kvm.stop();
    }

    static String value(String szName) throws Exception
    {
        InterfaceValueObject[] v = AvrSnmpHelper.getValues(s_amp.getAsmpConnection(), new Object[] { szName });
        return v[0].toString();
    }

    static Object field(Object o, String szName) throws Exception
    {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(szName);
                f.setAccessible(true);
                return f.get(o);
            }
            catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(szName);
    }

    static void type(Object panel, String szField, final String szText) throws Exception
    {
        final JTextComponent tc = (JTextComponent) field(panel, szField);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { tc.setText(szText); } });
    }

    /** Shows the page as a click in the tree does and waits until it has read its values. */
    static void show(final InterfaceAmpPanel p) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { s_amp.setActivePanel(p); } });
        for (int i = 0; i < 100 && ((Integer) field(p, "m_nState")).intValue() != 103; i++)
            Thread.sleep(100);
        assertEquals(p.getPanelTitle(), 103, ((Integer) field(p, "m_nState")).intValue());
    }

    static InterfaceAmpPanel page(Class c) throws Exception
    {
        Vector v = s_amp.getPanelList();
        for (int i = 0; i < v.size(); i++)
        {
            InterfaceAmpPanel p = ((PanelTreePathPair) v.elementAt(i)).getPanel();
            if (c.isInstance(p))
                return p;
        }
        throw new AssertionError(c.getName());
    }

    @Test
    public void everyPageReadsAndApplyWrites() throws Exception
    {
        Vector v = s_amp.getPanelList();
        for (int i = 0; i < v.size(); i++)
        {
            InterfaceAmpPanel p = ((PanelTreePathPair) v.elementAt(i)).getPanel();
            show(p);
            if (p instanceof JPanelNetworkSettings)
            {
                type(p, "m_jtfIpAddress", "192.0.2.10");
            }
            else if (p instanceof JPanelLocalUserSettings)
            {
                type(p, "m_jtfUser", "override");
                type(p, "m_pwPass", "Secret1");
                type(p, "m_pwPass2", "Secret1");
            }
            else if (p instanceof JPanelSnmpSettings)
            {
                type(p, "m_jtfName", "KVM-Renamed");
                type(p, "m_jtfRead", "readers");
            }
            else if (p instanceof JPanelVersionsSettings || p instanceof JPanelHardwareSettings
                     || p instanceof JPanelLicensedOptions || p instanceof JPanelStatusAvr)
                continue;
            int nMessages = AvrNmmInterfaceTest.s_messages.size();
            assertTrue(p.getPanelTitle(), p.onApply());
            assertEquals(p.getPanelTitle(), nMessages, AvrNmmInterfaceTest.s_messages.size());
            if (p instanceof JPanelNetworkSettings)
            {
                assertEquals("192.0.2.10", value("valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0"));
            }
        }
        assertEquals("override", value("valtarex.ds.dsManagement.dsServer.dsOverrideUserName.0"));
        assertEquals("KVM-Renamed", value("mib-2.system.sysName.0"));
        assertEquals("readers", value("valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0"));
    }

    @Test
    public void applianceAdminNotAssumedAfterAFailedProbe() throws Exception
    {
        // the first probe times out, the next one is refused: the user is no appliance admin
        AvrAppliance appl = new AvrAppliance(s_amp.getAsmpConnection()) {
            int m_nCalls = 0;
            public InterfaceValueObject[] getSnmpValues(Object[] oids) throws Exception {
                if (m_nCalls++ == 0)
                    throw new java.io.IOException("Request timed out");
                throw new com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed();
            }
        };
        try { appl.isUserApplianceAdmin(); throw new AssertionError("no answer, yet a level"); }
        catch (RuntimeException e) { }
        assertTrue(!appl.isUserApplianceAdmin());
    }

    @Test
    public void attachedRipDeletedWhenAbsentOrAttachedTwice() throws Exception
    {
        // deleting keeps every other RIP: none to delete, an empty list, or the same RIP twice
        AvrSwitchInfo info = new AvrSwitchInfo("Switch", "", 0, 1, new String[] { "rip-1", "rip-2" });
        info.deleteAttachedRip("rip-3");
        assertEquals(java.util.Arrays.asList("rip-1", "rip-2"), java.util.Arrays.asList(info.getAttachedRipIDs()));
        info.setAttachedRipIDs(new String[0]);
        info.deleteAttachedRip("rip-1");
        assertEquals(0, info.getAttachedRipIDs().length);
        info.setAttachedRipIDs(new String[] { "rip-1", "rip-2", "rip-1" });
        info.deleteAttachedRip("rip-1");
        assertEquals(java.util.Arrays.asList("rip-2"), java.util.Arrays.asList(info.getAttachedRipIDs()));
        assertTrue(!info.isRipAttached("rip-1"));
    }

    @Test
    public void addModifyAndDeleteUsers() throws Exception
    {
        JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        String szControl = "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0";
        JPanelUsersSettings.User user = up.new User(null, "newuser", "Passw0rd", up.m_anvAccessLevels[0]);
        up.addToAddUserList(user);
        assertTrue(up.onApply());
        assertEquals("newuser", value("valtarex.ds.dsManagement.dsUser.dsUserName.0"));
        String szAdd = value(szControl);

        user.setPassword("Passw0rd2");
        up.addToModifyUserList(user, false);
        assertTrue(up.onApply());
        assertEquals("Passw0rd2", value("valtarex.ds.dsManagement.dsUser.dsUserPassword.0"));
        String szModify = value(szControl);

        final JTableValtarex table = (JTableValtarex) field(up, "m_jtUserTable");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { table.setRowSelectionInterval(0, 0); } });
        final String szName = ((JPanelUsersSettings.User) table.getValueAt(0, ((Integer) field(up, "COLUMN_USER_NAME")).intValue())).getUserName();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { ((javax.swing.AbstractButton) fieldOrNull("m_jbDeleteButton")).doClick(); } });
        assertTrue(up.onApply());
        assertEquals(szName, value("valtarex.ds.dsManagement.dsUser.dsUserName.0"));
        assertEquals("Add User", szAdd);
        assertEquals("Modify User", szModify);
        assertEquals("Delete User", value(szControl));
    }

    @Test
    public void addedUserPasswordSentAgainAfterTheApplianceRefusedIt() throws Exception
    {
        JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        // the appliance refuses the first Apply's set at its password (bad value, error index 2)
        final com.valtarex.avworks.nmm.common.AsmpConnection real = s_amp.getAsmpConnection();
        Field f = com.valtarex.avworks.nmm.common.AmpController.class.getDeclaredField("m_acAsmpConnection");
        f.setAccessible(true);
        f.set(s_amp, new com.valtarex.avworks.nmm.common.AsmpConnection() {
            public int asmpRequest(com.valtarex.protocols.snmp.SnmpRequest req) throws com.valtarex.lib.exceptions.ExceptionRequestFailed {
                if (req.getRequestType() != com.valtarex.protocols.snmp.AsnObject.SNMP_PDU_SET)
                    return real.asmpRequest(req);
                req.setErrorStatus(3);
                req.setErrorIndex(2);
                return 0; } });
        // as the Add User dialog fills in a new user
        JPanelUsersSettings.User user = up.new User(null, "retryuser", "", up.m_anvAccessLevels[0]);
        user.setPassword("Retry9pw");
        up.addToAddUserList(user);
        try { assertTrue(!up.onApply()); }
        finally { f.set(s_amp, real); }
        // Apply again: the user is added with the password given for it
        assertTrue(up.onApply());
        assertEquals("retryuser", value("valtarex.ds.dsManagement.dsUser.dsUserName.0"));
        assertEquals("Retry9pw", value("valtarex.ds.dsManagement.dsUser.dsUserPassword.0"));
    }

    @Test
    public void addsSentBeforeARefusedAddAreNotSentAgain() throws Exception
    {
        final JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        // another administrator adds "clash" after the page has read the users
        setUser("clash", 2);
        // the page sends "newcomer" first
        up.addToAddUserList(up.new User(null, "newcomer", "Passw0rd", up.m_anvAccessLevels[0]));
        up.addToAddUserList(up.new User(null, "clash", "Passw0rd", up.m_anvAccessLevels[0]));
        com.valtarex.avworks.nmm.common.AsmpConnection real = connect(refusing(s_amp.getAsmpConnection(), 2));
        try
        {
            assertTrue(!up.onApply());
            // the user deletes the refused name from the page and applies again
            selectUser(up, "clash");
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { up.m_jbDeleteButton.doClick(); } });
            assertTrue(up.onApply());
        }
        finally
        {
            connect(real);
            setUser("newcomer", 4);
            setUser("clash", 4);
        }
    }

    @Test
    public void lockedUserUnlockRefusedWhileAnAddIsPendingLeavesThePageModified() throws Exception
    {
        final JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        up.addToAddUserList(up.new User(null, "pending", "Passw0rd", up.m_anvAccessLevels[0]));
        selectUser(up, "user");
        // as the Unlock button does
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { up.m_jbUnlockButton_actionPerformed(null); } });
        com.valtarex.avworks.nmm.common.AsmpConnection real = connect(refusing(s_amp.getAsmpConnection(), 7));
        try { assertTrue(!up.onApply()); }
        finally { connect(real); }
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        assertTrue("the add not sent yet", up.isModified());
        assertTrue(up.onApply());
        setUser("pending", 4);
    }

    /** Selects the user's row of the users page. */
    static void selectUser(final JPanelUsersSettings up, final String szName) throws Exception
    {
        final JTableValtarex table = (JTableValtarex) field(up, "m_jtUserTable");
        final int nColumn = ((Integer) field(up, "COLUMN_USER_NAME")).intValue();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int i = 0; i < table.getRowCount(); i++)
                if (((JPanelUsersSettings.User) table.getValueAt(i, nColumn)).getUserName().equals(szName))
                    table.setRowSelectionInterval(i, i); } });
    }

    /** Sends a user-table request (2 add, 4 delete) for the name to the appliance. */
    static void setUser(String szName, int nControl) throws Exception
    {
        AvrSnmpHelper.set(s_amp.getAsmpConnection(), new Object[] { "valtarex.ds.dsManagement.dsUser.dsUserName.0", "valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0" },
                          new Object[] { szName, Integer.valueOf(nControl) });
    }

    /** Whether the appliance's user table has the name. */
    static boolean hasUser(String szName)
    {
        for (int i = 1; i < 10; i++)
        {
            com.valtarex.protocols.snmp.AsnObject o = s_kvm.get("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName." + i);
            if (o != null && szName.equals(((com.valtarex.protocols.snmp.AsnOctetString) o).getStringValue()))
                return true;
        }
        return false;
    }

    /** Gives the appliance manager the connection and returns the one it had. */
    static com.valtarex.avworks.nmm.common.AsmpConnection connect(com.valtarex.avworks.nmm.common.AsmpConnection connection) throws Exception
    {
        Field f = com.valtarex.avworks.nmm.common.AmpController.class.getDeclaredField("m_acAsmpConnection");
        f.setAccessible(true);
        com.valtarex.avworks.nmm.common.AsmpConnection old = (com.valtarex.avworks.nmm.common.AsmpConnection) f.get(s_amp);
        f.set(s_amp, connection);
        return old;
    }

    /** The appliance as it refuses a user-table request (2 add, 7 unlock) for a name it has already. */
    static com.valtarex.avworks.nmm.common.AsmpConnection refusing(final com.valtarex.avworks.nmm.common.AsmpConnection real, final int nControl)
    {
        return new com.valtarex.avworks.nmm.common.AsmpConnection() {
            public int asmpRequest(com.valtarex.protocols.snmp.SnmpRequest req) throws com.valtarex.lib.exceptions.ExceptionRequestFailed {
                try
                {
                    com.valtarex.protocols.snmp.VarBindList list = req.getVarBindList();
                    com.valtarex.protocols.snmp.VarBind control = list.varbindAt(list.size() - 1);
                    if (req.getRequestType() == com.valtarex.protocols.snmp.AsnObject.SNMP_PDU_SET && control.getName().endsWith("dsUpdateUserTableControl.0")
                        && ((com.valtarex.protocols.snmp.AsnInteger32) control.getAsnObject()).getIntegerValue() == nControl
                        && hasUser(((com.valtarex.protocols.snmp.AsnOctetString) list.varbindAt(0).getAsnObject()).getStringValue()))
                    {
                        req.setErrorStatus(5);
                        req.setErrorIndex(list.size());
                        return 0;
                    }
                }
                catch (com.valtarex.protocols.snmp.ExceptionInvalidIndex e) { throw new RuntimeException(e); }
                return real.asmpRequest(req);
            } };
    }

    @Test
    public void accessLevelKeptByAnEditedAdministratorKeepsTheAdministratorCount() throws Exception
    {
        final JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        int nAdmins = up.getApplianceAdministratorCount();
        // named to run before addModifyAndDeleteUsers, which deletes Admin
        final JPanelUsersSettings.User admin = up.getUserForName("Admin");
        assertTrue(admin.isApplianceAdministrator());
        // the password changed and then changed back, the user an administrator throughout
        String[] aszPasswords = { "Admin5678", "admin" };
        for (int i = 0; i < aszPasswords.length; i++)
        {
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                try { new JDialogAddUser(up, up.m_anvAccessLevels).showModifyUser(admin); }
                catch (Exception e) { throw new RuntimeException(e); } } });
            java.awt.Window modify = dialog(JDialogAddUser.class);
            type(modify, "m_jtfPassword", aszPasswords[i]);
            type(modify, "m_jtfVerifyPassword", aszPasswords[i]);
            click(modify, "m_jbOk");
            for (int n = 0; n < 50 && modify.isShowing(); n++)
                Thread.sleep(100);
            assertEquals(nAdmins, up.getApplianceAdministratorCount());
        }
        assertTrue(up.onApply());
    }

    @Test
    public void addUserWithPasswordsDisabledStillChecksTheName() throws Exception
    {
        final JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        // LDAP for authentication only: the password fields are off, the name is still checked
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { up.setMode(JPanelUsersSettings.PASSWORD_DISABLED_MODE); } });
        try
        {
            java.awt.Window add = open(up, "m_jbAddButton", JDialogAddUser.class);
            int nMessages = AvrNmmInterfaceTest.s_messages.size();
            click(add, "m_jbOk");
            for (int i = 0; i < 50 && AvrNmmInterfaceTest.s_messages.size() == nMessages; i++)
                Thread.sleep(100);
            assertTrue("a user with no name was accepted", add.isShowing());
            click(add, "m_jbCancel");
        }
        finally
        {
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { up.setMode(JPanelUsersSettings.FULLY_ENABLED_MODE); } });
        }
    }

    static Object fieldOrNull(String szName)
    {
        try { return field(page(JPanelUsersSettings.class), szName); }
        catch (Exception e) { return null; }
    }

    @Test
    public void statusDisconnectsSession() throws Exception
    {
        final JPanelStatusAvr sp = (JPanelStatusAvr) page(JPanelStatusAvr.class);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { s_amp.getMainFrame().getTabbedPane().setSelectedIndex(1); } });
        show(sp);
        for (int i = 0; i < 50 && sp.m_jTable.getRowCount() == 0; i++)
            Thread.sleep(100);
        assertEquals(1, sp.m_jTable.getRowCount());
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            sp.m_jTable.setRowSelectionInterval(0, 0);
            sp.m_jbDisconnect.doClick(); } });
        for (int i = 0; i < 50 && sp.m_jTable.getRowCount() > 0; i++)
            Thread.sleep(100);
        assertEquals(0, sp.m_jTable.getRowCount());
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { s_amp.getMainFrame().getTabbedPane().setSelectedIndex(0); } });
    }

    @Test
    public void licensedOptionKeyIsSent() throws Exception
    {
        JPanelLicensedOptions lp = (JPanelLicensedOptions) page(JPanelLicensedOptions.class);
        show(lp);
        JDialogAddLicense dialog = new JDialogAddLicense(lp, s_amp);
        String[] aszKey = { "AB12", "CD34", "EF56", "GH78", "IJ90" };
        for (int i = 0; i < aszKey.length; i++)
            dialog.m_jtfLicense[i].setText(aszKey[i]);
        dialog.m_jbOk_actionPerformed();
        assertEquals("AB12CD34EF56GH78IJ90", value("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsKey.0"));
    }

    /** Clicks the button that opens a modal dialog and returns the dialog once it shows. */
    static java.awt.Window open(Object o, String szButton, Class dialog) throws Exception
    {
        click(o, szButton);
        return dialog(dialog);
    }

    static String ds(String szName) throws Exception
    {
        return value("valtarex.ds.dsManagement." + szName);
    }

    @Test
    public void ripsClearOfflineSentToAppliance() throws Exception
    {
        // RIP-2 went offline: Clear Offline is offered
        String szStatus2 = "valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus.2";
        AvrNmmInterfaceTest.setOnAppliance(new Object[] { szStatus2 }, new Object[] { "2" });
        JPanelRipsSettings rp = (JPanelRipsSettings) page(JPanelRipsSettings.class);
        show(rp);
        try
        {
            javax.swing.AbstractButton clear = (javax.swing.AbstractButton) field(rp, "m_jbClearOffline");
            for (int i = 0; i < 100 && !clear.isEnabled(); i++)
                Thread.sleep(100);
            click(rp, "m_jbClearOffline");     // the confirmation is answered Yes
            for (int i = 0; i < 100 && !"2".equals(ds("dsPort.dsDeleteOffLineRips.0")); i++)
                Thread.sleep(100);
        }
        finally
        {
            AvrNmmInterfaceTest.setOnAppliance(new Object[] { szStatus2 }, new Object[] { "3" });
        }
        assertEquals("2", ds("dsPort.dsDeleteOffLineRips.0"));
    }

    @Test
    public void snmpManagerAndTrapDestinationAdded() throws Exception
    {
        JPanelSnmpSettings sp = (JPanelSnmpSettings) page(JPanelSnmpSettings.class);
        show(sp);
        java.awt.Window dlg = open(sp, "m_jbAddMgr", JDialogNewIpAddress.class);
        type(dlg, "m_jtfIpAddress", "192.0.2.30");
        click(dlg, "m_jbOk");
        for (int i = 0; i < 50 && dlg.isShowing(); i++)
            Thread.sleep(100);
        dlg = open(sp, "m_jbAddTrapHost", JDialogNewIpAddress.class);
        type(dlg, "m_jtfIpAddress", "192.0.2.31");
        click(dlg, "m_jbOk");
        for (int i = 0; i < 50 && dlg.isShowing(); i++)
            Thread.sleep(100);
        assertTrue(sp.onApply());
        assertEquals("192.0.2.30", ds("dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress.1"));
        assertEquals("192.0.2.31", ds("dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress.1"));
    }

    @Test
    public void serverNameModifiedOnApplianceAndInDatabase() throws Exception
    {
        final JPanelSettingsServers sp = (JPanelSettingsServers) page(JPanelSettingsServers.class);
        show(sp);
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int i = 0; i < sp.m_jTableServers.getRowCount(); i++)
                for (int c = 0; c < sp.m_jTableServers.getColumnCount(); c++)
                    if ("Server 1".equals(String.valueOf(sp.m_jTableServers.getValueAt(i, c))))
                        sp.m_jTableServers.setRowSelectionInterval(i, i); } });
        assertTrue(sp.m_jTableServers.getSelectedRow() >= 0);
        java.awt.Window dlg = open(sp, "m_jButtonModifyName", JDialogModifyServerName.class);
        type(dlg, "m_jtNewNameValue", "ServerOne");
        click(dlg, "m_jbOkButton");
        for (int i = 0; i < 50 && dlg.isShowing(); i++)
            Thread.sleep(100);
        assertTrue(sp.onApply());
        assertEquals(AvrNmmInterfaceTest.s_messages.toString(), "ServerOne", ds("dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName.1"));
        assertTrue(com.valtarex.avworks.services.ServersDb.getServerId("ServerOne") > 0);
    }

    @Test
    public void serversResyncWizardCancelledIsNotReportedAsFinished() throws Exception
    {
        final Object[] result = new Object[1];
        Thread t = com.valtarex.avworks.nmm.common.NmmTestSupport.runLater(new java.util.concurrent.Callable<Object>() {
            public Object call() throws Exception { return AvrResyncWizard.showWizard(s_amp, s_amp.getApplianceInfo()); } }, result);
        com.valtarex.lib.gui.wizards.JDialogWizard wizard = com.valtarex.avworks.nmm.common.NmmTestSupport.wizard();
        com.valtarex.avworks.nmm.common.NmmTestSupport.waitPage(wizard, AvrResyncWizard.WELCOME_PAGE, "Next");
        click(wizard, "jButtonCancel");
        t.join(10000);
        assertEquals(Boolean.FALSE, result[0]);
    }

    @Test
    public void serversResyncWizardAddsTheServerTheApplianceNowReports() throws Exception
    {
        JPanelSettingsServers sp = (JPanelSettingsServers) page(JPanelSettingsServers.class);
        show(sp);
        AvrNmmInterfaceTest.setOnAppliance(AvrNmmInterfaceTest.RIP2_DIRECT, new Object[] { "1", "0" });
        try
        {
            assertTrue(com.valtarex.avworks.services.ServersDb.getServerId("Server 2") <= 0);
            com.valtarex.lib.gui.wizards.JDialogWizard wizard = (com.valtarex.lib.gui.wizards.JDialogWizard)
                open(sp, "m_jButtonResync", com.valtarex.lib.gui.wizards.JDialogWizard.class);
            for (int nPage : new int[] { AvrResyncWizard.WELCOME_PAGE, AvrResyncWizard.WARNING_PAGE,
                                         AvrResyncWizard.DETECTED_CHANGES_PAGE })
            {
                com.valtarex.avworks.nmm.common.NmmTestSupport.waitPage(wizard, nPage, "Next");
                if (nPage == AvrResyncWizard.DETECTED_CHANGES_PAGE)
                {
                    // the change listed with its RIP and its text
                    javax.swing.JTable changes = com.valtarex.avworks.nmm.common.NmmTestSupport.find(wizard, JPanelResyncWizardDetectedChanges.class).jTableDetectedChanges;
                    assertEquals("520394-000002", changes.getValueAt(0, 0));
                    assertTrue(String.valueOf(changes.getValueAt(0, 1)).endsWith("Added"));
                }
                com.valtarex.avworks.nmm.common.NmmTestSupport.next(wizard);
            }
            com.valtarex.avworks.nmm.common.NmmTestSupport.waitPage(wizard, AvrResyncWizard.FINISH_PAGE, "Finish");
            com.valtarex.avworks.nmm.common.NmmTestSupport.next(wizard);
            assertTrue(com.valtarex.avworks.services.ServersDb.getServerId("Server 2") > 0);
        }
        finally
        {
            AvrNmmInterfaceTest.setOnAppliance(AvrNmmInterfaceTest.RIP2_DIRECT, new Object[] { "2", "1" });
        }
    }

    @Test
    public void lockedUserIsUnlockedOnUsersPage() throws Exception
    {
        final JPanelUsersSettings up = (JPanelUsersSettings) page(JPanelUsersSettings.class);
        show(up);
        AvrNmmInterfaceTest.setOnAppliance(new Object[] { "valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableLockStatus.2" },
                                           new Object[] { "2" });
        up.setReloadData();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { up.onSetActive(); } });
        show(up);
        final JTableValtarex table = (JTableValtarex) field(up, "m_jtUserTable");
        final int nColumn = ((Integer) field(up, "COLUMN_USER_NAME")).intValue();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int i = 0; i < table.getRowCount(); i++)
                if (((JPanelUsersSettings.User) table.getValueAt(i, nColumn)).getUserName().equals("user"))
                    table.setRowSelectionInterval(i, i);
            up.m_jbUnlockButton.doClick(); } });
        assertTrue(up.onApply());
        assertEquals("user", ds("dsUser.dsUserName.0"));
        assertEquals("User Unlocked", ds("dsUser.dsUpdateUserTableControl.0"));
    }

    @Test
    public void toolsFirmwareOfRipsUpgradeRequestedForTheTypeThatNeedsIt() throws Exception
    {
        s_amp.jButtonRipFirmware_actionPerformed(null);
        final java.awt.Window dlg = dialog(JDialogToolsUpgradeRipFirmware.class);
        // the title keeps the RIP name its caller formats into it
        assertEquals("Upgrade RIP Firmware " + com.valtarex.avworks.services.AVWorksBranding.getDsrIqName(true),
            ((java.awt.Dialog) dlg).getTitle());
        // a click in the first row's check box (its RIP type has a version mismatch)
        final javax.swing.JTable table = (javax.swing.JTable) field(dlg, "m_jTable");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            java.awt.Rectangle r = table.getCellRect(0, 0, true);
            for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
                table.dispatchEvent(new java.awt.event.MouseEvent(table, id, System.currentTimeMillis(), 0,
                    r.x + 2, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1)); } });
        click(dlg, "m_jbUpgrade");
        String szControl = "dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl.1";
        for (int i = 0; i < 50 && "No Action".equals(ds(szControl)); i++)
            Thread.sleep(100);
        assertEquals("Upgrade", ds(szControl));
        click(dlg, "m_jbClose");
    }

    /** Adds a cascade switch through JDialogCascadeSwitch and picks it for the first RIP of the assign table. */
    static void addSwitch(Object page, String szName, final javax.swing.JTable table, final javax.swing.JComboBox combo) throws Exception
    {
        java.awt.Window dlg = open(page, "jButtonAdd", JDialogCascadeSwitch.class);
        type(dlg, "jTextFieldSwitchName", szName);
        click(dlg, "jButtonOK");
        for (int i = 0; i < 50 && dlg.isShowing(); i++)
            Thread.sleep(100);
        final String szSwitch = szName;
        // a click in the first row's switch cell opens its combo; the switch is picked in its list
        mouse(table, table.getCellRect(0, 2, true));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { combo.showPopup(); } });
        final javax.swing.JList list = ((javax.swing.plaf.basic.ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        final int[] index = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int i = 0; i < combo.getItemCount(); i++)
                if (szSwitch.equals(combo.getItemAt(i)))
                    index[0] = i; } });
        mouse(list, list.getCellBounds(index[0], index[0]));   // the combo editor stops editing itself
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    static void mouse(final java.awt.Component c, final java.awt.Rectangle r) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int id : new int[] { java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED, java.awt.event.MouseEvent.MOUSE_CLICKED })
                c.dispatchEvent(new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), id == java.awt.event.MouseEvent.MOUSE_CLICKED ? 0 : java.awt.event.InputEvent.BUTTON1_DOWN_MASK,
                    r.x + 2, r.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1)); } });
    }

    static int switchOfRip2() throws Exception
    {
        return AvrDatabaseHelper.getInterfaceObjectFromDB(s_nId, "520394-000002").getConnID();
    }

    @Test
    public void switchAddedOnResyncSwitchPageThenOnCascadeSwitchesPage() throws Exception
    {
        // RIP-2 reports a switch: the resync wizard's switch page adds one and connects RIP-2 to it
        JPanelSettingsServers sp = (JPanelSettingsServers) page(JPanelSettingsServers.class);
        show(sp);
        com.valtarex.lib.gui.wizards.JDialogWizard wizard = (com.valtarex.lib.gui.wizards.JDialogWizard)
            open(sp, "m_jButtonResync", com.valtarex.lib.gui.wizards.JDialogWizard.class);
        for (int nPage : new int[] { AvrResyncWizard.WELCOME_PAGE, AvrResyncWizard.WARNING_PAGE, AvrResyncWizard.DETECTED_CHANGES_PAGE })
        {
            com.valtarex.avworks.nmm.common.NmmTestSupport.waitPage(wizard, nPage, "Next");
            com.valtarex.avworks.nmm.common.NmmTestSupport.next(wizard);
        }
        com.valtarex.avworks.nmm.common.NmmTestSupport.waitPage(wizard, AvrResyncWizard.ENTER_SWITCH_CONFIG_PAGE, "Next");
        JPanelResyncWizardEnterSwitchConfig wp = com.valtarex.avworks.nmm.common.NmmTestSupport.find(wizard, JPanelResyncWizardEnterSwitchConfig.class);
        int nMessages = AvrNmmInterfaceTest.s_messages.size();
        addSwitch(wp, "Rack-A", wp.jTableAssignSwitches, wp.m_jcbCellRendererEdit);
        assertEquals(AvrNmmInterfaceTest.s_messages.toString(), nMessages, AvrNmmInterfaceTest.s_messages.size());
        com.valtarex.avworks.nmm.common.NmmTestSupport.next(wizard);
        com.valtarex.avworks.nmm.common.NmmTestSupport.waitPage(wizard, AvrResyncWizard.FINISH_PAGE, "Finish");
        com.valtarex.avworks.nmm.common.NmmTestSupport.next(wizard);
        assertEquals(s_nId + ":Rack-A", com.valtarex.avworks.services.AppliancesDb.getApplianceInfo(switchOfRip2()).getName());

        // the Cascade Switches page now lists RIP-2: a second switch is added there and RIP-2 moved to it
        final JPanelSettingsCascadeSwitches cp = (JPanelSettingsCascadeSwitches) page(JPanelSettingsCascadeSwitches.class);
        cp.setReloadData();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { cp.onSetActive(); } });
        show(cp);
        addSwitch(cp, "Rack-B", cp.jTableAssignSwitches, cp.m_jcbCellRendererEdit);
        assertTrue(cp.onApply());
        com.valtarex.avworks.services.ApplianceInfo rackB = com.valtarex.avworks.services.AppliancesDb.getApplianceInfo(switchOfRip2());
        assertEquals(s_nId + ":Rack-B", rackB.getName());
        assertEquals("Cascade Switch 1x4", rackB.getType());
    }

    @Test
    public void switchRowWrappersCompareByTheirText() throws Exception
    {
        AbstractTableModelExistingSwitches m = new AbstractTableModelExistingSwitches();
        assertEquals(0, m.new PartiallyComparableObj(new String[] { "Rack-A", "Cascade Switch 1x4" })
            .compareTo(m.new PartiallyComparableObj(new String[] { "Rack-A", "Cascade Switch 1x4" })));
        assertTrue(m.new PartiallyComparableObj(new String[] { "Rack-A" }).compareTo(m.new PartiallyComparableObj(new String[] { "Rack-B" })) < 0);
    }

    @Test
    public void switchReplacedByALargerModelGetsItsNewChannelsOnResync() throws Exception
    {
        // RIP-2's switch (4 channels, a server on channel 1 only) is now a 1x8: channels 5 to 8 have no server
        int nSwitch = switchOfRip2();
        AvrSwitchInfo larger = new AvrSwitchInfo(com.valtarex.avworks.services.AppliancesDb.getApplianceInfo(nSwitch).getName(),
            "Cascade Switch 1x8", 9, nSwitch, new String[] { "520394-000002" });
        // as the resync wizard's switch page does, with the tables it read over the manager's session
        AvrDatabaseHelper.resyncAppliance(com.valtarex.avworks.services.AppliancesDb.getApplianceInfo(s_nId), new AvrSwitchInfo[] { larger },
            AvrSnmpHelper.getRipInfo(s_amp.getAsmpConnection()), AvrSnmpHelper.getServerInfo(s_amp.getAsmpConnection()));
        assertEquals(9, com.valtarex.avworks.services.AppliancesDb.getApplianceInfo(nSwitch).getProductID());
        assertTrue(AvrDatabaseHelper.doesInterfaceExist(nSwitch, AvrDatabaseHelper.formatChannelName(8)));
    }

    /** Waits for a showing dialog of the given class. */
    static java.awt.Window dialog(Class c) throws Exception
    {
        for (int i = 0; i < 100; i++)
        {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (c.isInstance(w) && w.isShowing())
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError(c.getName() + " " + AvrNmmInterfaceTest.s_messages);
    }

    static void click(final Object o, String szButton) throws Exception
    {
        final javax.swing.AbstractButton b = (javax.swing.AbstractButton) field(o, szButton);
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    /** Tools: a file job as the buttons start it, the local file named and its password given. */
    static void fileJob(final AvrApplianceFileIO io, final boolean bRead, String szFile) throws Exception
    {
        int nMessages = AvrNmmInterfaceTest.s_messages.size();
        new Thread() { public void run() {
            try { if (bRead) io.readFile(); else io.writeFile(); } catch (Exception e) { e.printStackTrace(); } } }.start();
        java.awt.Window fs = dialog(JDialogFileSelection.class);
        type(fs, "m_jtfFileName", szFile);
        click(fs, "m_jbActionButton");
        java.awt.Window pw = dialog(com.valtarex.lib.gui.dialogs.JDialogPassword.class);
        type(pw, "m_jpfPassword", "Filepass1");
        type(pw, "m_jpfPasswordVerify", "Filepass1");
        click(pw, "m_jbOk");
        for (int i = 0; i < 100 && AvrNmmInterfaceTest.s_messages.size() == nMessages; i++)
            Thread.sleep(100);
        click(fs, "m_jbCloseButton");
        // the next job looks for its own dialog: this one is gone first
        for (int i = 0; i < 50 && fs.isShowing(); i++)
            Thread.sleep(100);
        assertEquals(nMessages + 1, AvrNmmInterfaceTest.s_messages.size());
    }

    @Test
    public void toolsConfigurationAndUserDatabaseReadAndWritten() throws Exception
    {
        java.io.File dir = Files.createTempDirectory("avrfiles").toFile();
        String szConfig = new java.io.File(dir, "config.dat").getPath();
        String szUsers = new java.io.File(dir, "users.dat").getPath();
        AvrApplianceFileIO config = new AvrApplianceFileIO(s_amp, AvrApplianceFileIO.CONFIG_FILE);
        AvrApplianceFileIO users = new AvrApplianceFileIO(s_amp, AvrApplianceFileIO.USERS_FILE);
        fileJob(config, true, szConfig);
        fileJob(users, true, szUsers);
        assertTrue(new java.io.File(szUsers).length() > 0);
        fileJob(config, false, szConfig);
        fileJob(users, false, szUsers);
        assertEquals("3", value("valtarex.ds.dsManagement.dsServer.dsFileLoadStatus.0"));
    }

    @Test
    public void toolsDeviceCertificateIsSent() throws Exception
    {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(new java.io.FileInputStream("stubs/standin/standin.p12"), "standin".toCharArray());
        java.security.cert.Certificate cert = ks.getCertificate(ks.aliases().nextElement());
        java.io.File pem = java.io.File.createTempFile("cert", ".pem");
        Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\r\n"
            + java.util.Base64.getMimeEncoder().encodeToString(cert.getEncoded())
            + "\r\n-----END CERTIFICATE-----\r\n").getBytes("US-ASCII"));

        final JDialogSendCert dlg = new JDialogSendCert(s_amp, "Send", "model");
        assertTrue(dlg.displayCertificate(pem.getPath()));
        assertTrue(((JTextComponent) field(dlg, "m_jtSubject")).getText().length() > 0);
        Field f = JDialogSendCert.class.getDeclaredField("m_certificateFile");
        f.setAccessible(true);
        f.set(dlg, pem);
        int nMessages = AvrNmmInterfaceTest.s_messages.size();
        final javax.swing.AbstractButton send = (javax.swing.AbstractButton) field(dlg, "m_jbSend");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { send.setEnabled(true); send.doClick(); } });
        for (int i = 0; i < 100 && AvrNmmInterfaceTest.s_messages.size() == nMessages; i++)
            Thread.sleep(100);
        assertEquals("cacert.pem", value("valtarex.ds.dsManagement.dsServer.dsLoadFileName.0"));
        assertEquals(nMessages + 1, AvrNmmInterfaceTest.s_messages.size());
        dlg.dispose();
    }

    @Test
    public void toolsDeviceCertificateFileWithUnixLineEndingsShownAndCutShortRejected() throws Exception
    {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(new java.io.FileInputStream("stubs/standin/standin.p12"), "standin".toCharArray());
        String szBody = java.util.Base64.getMimeEncoder(64, new byte[] { '\n' })
            .encodeToString(ks.getCertificate(ks.aliases().nextElement()).getEncoded());
        java.io.File pem = java.io.File.createTempFile("cert", ".pem");
        Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\n" + szBody + "\n-----END CERTIFICATE-----\n").getBytes("US-ASCII"));
        JDialogSendCert dlg = new JDialogSendCert(s_amp, "Send", "model");
        assertTrue(dlg.displayCertificate(pem.getPath()));
        assertTrue(((JTextComponent) field(dlg, "m_jtSubject")).getText().length() > 0);
        // a file cut short before its END line is refused, not thrown on
        Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\n" + szBody.substring(0, 100)).getBytes("US-ASCII"));
        assertTrue(!dlg.displayCertificate(pem.getPath()));
        dlg.dispose();
    }

    @Test
    public void toolsFirmwareUpgradeOverTftp() throws Exception
    {
        s_amp.upgradeApplianceFirmwareAction(null);
        java.awt.Window fw = dialog(JDialogUpgradeApplianceFirmware.class);
        final javax.swing.AbstractButton tftp = (javax.swing.AbstractButton) field(fw, "m_jRadioTftp");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { tftp.doClick(); } });
        type(fw, "m_jtfServerIP", "192.0.2.20");
        type(fw, "m_jtfFilrmwareFilename", "firmware.fl");
        click(fw, "m_jbUpgradeButton");
        String szTftp = "valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1";
        for (int i = 0; i < 50 && !"192.0.2.20".equals(value(szTftp)); i++)
            Thread.sleep(100);
        assertEquals("192.0.2.20", value(szTftp));
        assertEquals("firmware.fl", value("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1"));
        // the upgrade reboots the appliance: its reboot monitor runs until the appliance is back
        for (int i = 0; i < 50 && !rebootMonitorRuns(); i++)
            Thread.sleep(100);
        for (int i = 0; i < 200 && rebootMonitorRuns(); i++)
            Thread.sleep(100);
    }

    @Test
    public void upgradeFirmwareDialogWithoutControllerFailsAsItDeclares() throws Exception
    {
        try
        {
            new JDialogUpgradeApplianceFirmware();
            throw new AssertionError("constructed without a controller");
        }
        catch (com.valtarex.lib.exceptions.ExceptionConstructorFailed e)
        {
        }
    }

    static boolean rebootMonitorRuns()
    {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("Reboot Monitor"))
                return true;
        return false;
    }

    @Test
    public void toolsRebootClosesManager() throws Exception
    {
        int nMessages = AvrNmmInterfaceTest.s_messages.size();
        s_amp.rebootAction(null);
        for (int i = 0; i < 150 && s_amp.getMainFrame().isShowing(); i++)
            Thread.sleep(100);
        assertTrue(!s_amp.getMainFrame().isShowing());
        // the appliance answered the reboot before it dropped the session: no failure is reported
        Thread.sleep(2000);
        String szShown = AvrNmmInterfaceTest.s_messages.subList(nMessages, AvrNmmInterfaceTest.s_messages.size()).toString();
        assertTrue(szShown, szShown.contains("Reboot Warning") && !szShown.contains("Unable to Reboot"));
    }
}
