package com.valtarex.avworks.nmm.cps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valtarex.avworks.explorer.InstallNewProducts;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.JFrameAmp;
import com.valtarex.avworks.nmm.common.JPanelUsersSettings;
import com.valtarex.avworks.nmm.common.PanelTreePathPair;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.services.AVWorksService;
import com.valtarex.avworks.services.ActionItem;
import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.avworks.services.ConnectionPathInfo;
import com.valtarex.avworks.services.DatabaseSession;
import com.valtarex.avworks.services.InterfaceAVWorksNMM;
import com.valtarex.avworks.services.InterfaceAmpPanel;
import com.valtarex.avworks.services.NmmDb;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.components.JTextFieldIPAddress;
import com.valtarex.lib.gui.dialogs.JDialogPassword;
import com.valtarex.lib.gui.wizards.JDialogWizard;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.AsnInteger32;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.AsnOctetString;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.telnet.JFrameTelnet;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import com.valtarex.ssh2.JFrameSSH;

import standin.StandIn;

/**
 * The CPS plug-in as the explorer joins it (products and NMMs installed from the .dat files,
 * NmmDb.loadNmms, initialize, the explorer's NMM calls), against the stand-in console server on
 * 127.0.0.1. Option panes are answered Yes/OK as they show.
 */
public class CpsNmmTest
{
    static final String ADDRESS = "127.0.0.3";
    static final String CCM = "equinox.ccm.ccmManagement.";
    static StandIn s_ccm;
    static InterfaceAVWorksNMM s_nmm;
    static JFrame s_frame;

    @BeforeClass
    public static void start() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("cps").toString());
        s_ccm = new StandIn(ADDRESS, "stubs/standin/console.txt", 0, 0);
        s_ccm.start();
        AVWorksService.start();
        DatabaseSession.verifyDatabaseStructure();
        InstallNewProducts.install();
        s_frame = new JFrame();
        s_frame.setVisible(true);
        NmmDb.loadNmms(s_frame);
        s_nmm = NmmDb.getNmm(2);
        s_nmm.initialize();
        CachedCredentials.setCredentials(new UsernamePassword("Admin", "admin"));
        answerOptionPanes();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        AVWorksService.shutdown();
        s_ccm.stop();
        s_frame.dispose();
    }

    @After
    public void deleteAppliances() throws Exception
    {
        for (Window w : Window.getWindows())
            if (w instanceof JFrameAmp && w.isShowing())
                ((AmpControllerCps) field(w, "m_acController")).closeAmp();
        try
        {
            // every appliance added, also one whose address a test changed
            ApplianceInfo[] aai = AppliancesDb.getAllAppliances();
            for (int i = 0; i < aai.length; i++)
                s_nmm.deleteAppliance(aai[i].getID(), true);
        }
        catch (ExceptionNoValue e) { }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void discoverFindsConsoleServerThenAddPathAndDelete() throws Exception
    {
        HashMap options = new HashMap();
        options.put("SnmpCommunity", "public");
        ApplianceInfo ai = s_nmm.discover(new IpAddress(ADDRESS), options);
        assertEquals("CCM-StandIn", ai.getName());
        assertEquals(29, ai.getProductID());
        s_nmm.addAppliance(ai);
        assertTrue(applianceId() > 0);

        int nServer = ServersDb.getServerId("Port-2");
        ConnectionPathInfo[] paths = s_nmm.getConnectionPaths(nServer);
        assertEquals(1, paths.length);
        assertEquals(ConnectionPathInfo.PATH_TYPE, paths[0].getType());
        assertEquals("CCM-StandIn(" + ADDRESS + ")" + ConnectionPath.CONN_PATH_SEP + "P2" + ConnectionPath.CONN_PATH_SEP + "Port-2",
                     paths[0].getDescription());

        s_nmm.deleteAppliance(applianceId(), true);
        assertEquals(-1, applianceId());
    }

    @Test
    public void discoverSkipsIgnoredProductTypeAndSilentAddress() throws Exception
    {
        s_nmm.setIgnoredApplianceList(new String[] { "29" });
        try
        {
            s_nmm.discover(new IpAddress(ADDRESS), new HashMap());
            fail("ignored product type discovered");
        }
        catch (ExceptionNoValue e) { }
        finally { s_nmm.setIgnoredApplianceList(new String[0]); }
        try
        {
            s_nmm.discover(new IpAddress("127.0.0.9"), new HashMap());
            fail("nothing answers there");
        }
        catch (ExceptionNoValue e) { }
    }

    @Test
    public void addWizardAddsExistingUnitAndConfiguresNewUnit() throws Exception
    {
        // an appliance that already has its address
        JDialogWizard wizard = startWizard();
        click(find(wizard, JPanelAddWizardIsConfigured.class).yesButton);
        next(wizard, 2);
        // the address fields refuse loopback addresses, where the stand-in listens
        JPanelAddWizardEnterExistingConfig existing = find(wizard, JPanelAddWizardEnterExistingConfig.class);
        existing.ipAddressField.setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.ALLOW_LOOPBACK);
        type(existing.ipAddressField, ADDRESS);
        next(wizard, 8);
        next(wizard, 11);
        finish(wizard, 14);
        assertTrue(applianceId() > 0);
        assertTrue(ServersDb.getServerId("Port-2") > 0);
        s_nmm.deleteAppliance(applianceId(), true);

        // an appliance without an address: found by AIDP, given one, then polled
        new AidpSession(InetAddress.getByName(ADDRESS)).setIpConfiguration(new AidpDiscoverInfo(38,
            new MacAddress(new byte[] { 0x00, (byte) 0x80, 0x7D, 0x00, 0x16, 0x50 }), new IpAddress(new byte[4]), new IpAddress(new byte[4]), new IpAddress(new byte[4])));
        wizard = startWizard();
        click(find(wizard, JPanelAddWizardIsConfigured.class).noButton);
        next(wizard, 2);
        JPanelAddWizardEnterNewConfig config = find(wizard, JPanelAddWizardEnterNewConfig.class);
        config.ipAddressField.setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.NUMERIC_IP | JTextFieldIPAddress.ALLOW_LOOPBACK);
        type(config.ipAddressField, ADDRESS);
        type(config.subnetMaskField, "255.0.0.0");
        next(wizard, 3);
        waitFor(wizard, 5, "Next");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            find(wizard(), JPanelAddWizardNewFound.class).applianceList.setSelectedIndex(0); } });
        next(wizard, 5);
        next(wizard, 7);
        finish(wizard, 14);
        assertEquals(ADDRESS, value(CCM + "ccmServer.ccmIPAddress.0"));
        assertEquals("255.0.0.0", value(CCM + "ccmServer.ccmSubnetMask.0"));
        assertTrue(ServersDb.getServerId("Port-2") > 0);
    }

    @Test
    public void addWizardAddsUnreachableExistingUnitByName() throws Exception
    {
        JDialogWizard wizard = startWizard();
        click(find(wizard, JPanelAddWizardIsConfigured.class).yesButton);
        next(wizard, 2);
        JPanelAddWizardEnterExistingConfig existing = find(wizard, JPanelAddWizardEnterExistingConfig.class);
        existing.ipAddressField.setStyle(JTextFieldIPAddress.ADDRESS_REQUIRED | JTextFieldIPAddress.ALLOW_LOOPBACK);
        type(existing.ipAddressField, "127.0.0.9");
        next(wizard, 8);
        // nothing answers there: the user adds it anyway under a name
        waitFor(wizard, 10, "Next");
        JPanelAddWizardExistingNotFound notFound = find(wizard, JPanelAddWizardExistingNotFound.class);
        click(notFound.yesButton);
        type(notFound.nameField, "Offline-CCM");
        next(wizard, 10);
        finish(wizard, 14);
        assertTrue(AppliancesDb.isNameDefined("Offline-CCM"));
    }

    @Test
    public void manageApplianceSettingsPagesReadAndApply() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        java.util.Vector v = amp.getPanelList();
        for (int i = 0; i < v.size(); i++)
        {
            InterfaceAmpPanel p = ((PanelTreePathPair) v.elementAt(i)).getPanel();
            show(amp, p);
            if (p instanceof JPanelGlobalSettings || p instanceof JPanelVersionsSettings || p instanceof JPanelStatusCps)
                continue;   // read-only pages
            if (p instanceof JPanelNetworkSettings)
                type(((JPanelNetworkSettings) p).ipField, "192.168.1.20");
            if (p instanceof JPanelSnmpSettings)
                type(((JPanelSnmpSettings) p).contactField, "operator@site");
            assertTrue(p.getPanelTitle(), p.onApply());
        }
        assertEquals("192.168.1.20", value(CCM + "ccmServer.ccmIPAddress.0"));
        assertEquals("operator@site", value("mib-2.system.sysContact.0"));
        assertTrue(s_messages.toString(), s_messages.isEmpty());

        // Servers > Resync: a port renamed on the appliance renames its server
        CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { CCM + "ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName.1" },
                          new Object[] { "Router" });
        JPanelSettingsServers servers = (JPanelSettingsServers) panel(amp, JPanelSettingsServers.class);
        show(amp, servers);
        click(servers.resyncButton);
        final JDialogWizard wizard = (JDialogWizard) until(new Callable<Object>() { public Object call() { return wizard(); } });
        next(wizard, 1);
        next(wizard, 2);
        waitFor(wizard, 4, "Next");
        final javax.swing.JTable changes = find(wizard, JPanelResyncWizardDetectedChanges.class).changesTable;
        until(new Callable<Object>() { public Object call() { return changes.getRowCount() == 1 ? "" : null; } });
        assertEquals("P1", changes.getValueAt(0, 0));
        assertEquals("Server Replaced", changes.getValueAt(0, 1));
        next(wizard, 4);
        finish(wizard, 5);
        assertTrue(ServersDb.getServerId("Router") > 0);
    }

    @Test
    public void resyncWizardCancelledIsNotReportedAsFinished() throws Exception
    {
        final AmpControllerCps amp = addAndManage();
        final Object[] result = new Object[1];
        Thread t = com.valtarex.avworks.nmm.common.NmmTestSupport.runLater(new Callable<Object>() {
            public Object call() throws Exception { return CpsResyncWizard.showWizard(amp); } }, result);
        final JDialogWizard wizard = (JDialogWizard) until(new Callable<Object>() { public Object call() { return wizard(); } });
        waitFor(wizard, 1, "Next");
        click((AbstractButton) field(wizard, "jButtonCancel"));
        t.join(10000);
        assertEquals(Boolean.FALSE, result[0]);
    }

    @Test
    public void noAuthenticationEnabledWhileLocalIsOnReachesTheAppliance() throws Exception
    {
        final String szLocalOrder = CCM + "ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1";
        AmpControllerCps amp = addAndManage();
        com.valtarex.avworks.nmm.common.model.AuthSupport local = amp.getAppliance().getLocalAuthSupport();
        com.valtarex.avworks.nmm.common.model.AuthSupport noAuth = amp.getAppliance().getNoAuthSupport();
        try
        {
            local.loadValues();
            noAuth.loadValues();
            assertEquals("1", value(szLocalOrder));
            noAuth.setIsEnabled(true);
            // one request for every method, in the authentication page's order
            com.valtarex.avworks.nmm.common.model.ApplianceRequest request = new com.valtarex.avworks.nmm.common.model.ApplianceRequest();
            local.applyValues(request);
            noAuth.applyValues(request);
            request.sendSetRequest(amp.getAppliance());
            assertEquals("0", value(szLocalOrder));
        }
        finally
        {
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { szLocalOrder }, new Object[] { Integer.valueOf(1) });
        }
    }

    @Test
    public void usersAddEditDelete() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        show(amp, users);

        int nUsers = amp.getAppliance().loadUserTable().length;
        SwingUtilities.invokeLater(new Runnable() { public void run() { users.addAction(null); } });
        JDialogAddUser add = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(add.getNameTextField(), "operator");
        type(add.getPasswordField(), "Oper1234");
        type(add.getVerifyPasswordField(), "Oper1234");
        type(add.getSshKeyTextField(), "ssh-rsa AAAAB3NzaC1yc2E operator@site");
        click(add.getOkButton());
        assertTrue(users.onApply());
        int nRow = userRow("operator");
        assertEquals("ssh-rsa AAAAB3NzaC1yc2E operator@site", value(CCM + "ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableSSHKey." + nRow));
        // the appliance reads back every user it was given, the new one unlocked
        User[] reread = amp.getAppliance().loadUserTable();
        assertEquals(nUsers + 1, reread.length);
        assertEquals("operator", reread[nUsers].getName());
        assertEquals("1", value(CCM + "ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableUserLock." + nRow));

        // the appliance's own user: its key changed, then the user deleted
        final User user = users.getUserForName("user");
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            try { ((CpsEditUserDialogController) field(users, "m_eudcEditUserController")).showModifyUser(user); }
            catch (Exception e) { throw new RuntimeException(e); } } });
        JDialogAddUser modify = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(modify.getSshKeyTextField(), "ssh-rsa AAAAB3NzaC1yc2E user@site");
        click(modify.getOkButton());
        assertTrue(users.onApply());
        assertEquals("ssh-rsa AAAAB3NzaC1yc2E user@site", value(CCM + "ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableSSHKey.2"));

        final JPanelUsersSettings view = (JPanelUsersSettings) users.getView();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int i = 0; i < view.getUserTable().getRowCount(); i++)
                if ("user".equals(String.valueOf(view.getUserTable().getValueAt(i, 1))))
                    view.getUserTable().setRowSelectionInterval(i, i);
            users.deleteAction(null); } });
        assertTrue(users.onApply());
        assertEquals(-1, userRow("user"));
    }

    @Test
    public void addUserWithPasswordsDisabledRefusesAnExistingName() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        show(amp, users);
        // LDAP for authentication only: the password fields are off, the name is still checked
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { users.setMode(UsersPanelControllerCps.PASSWORD_DISABLED_MODE); } });
        clickLater(((JPanelUsersSettings) users.getView()).getAddButton());
        final JDialogAddUser add = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(add.getNameTextField(), "user");
        click(add.getOkButton());
        assertTrue("the dialog closed on an existing name", add.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { add.dispose(); } });
    }

    @Test
    public void userEditedBeforeItsAddIsAppliedIsOnlyAdded() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        show(amp, users);
        clickLater(((JPanelUsersSettings) users.getView()).getAddButton());
        JDialogAddUser add = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(add.getNameTextField(), "helper");
        type(add.getPasswordField(), "Help1234");
        type(add.getVerifyPasswordField(), "Help1234");
        click(add.getOkButton());
        final User user = users.getUserForName("helper");
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            try { ((CpsEditUserDialogController) field(users, "m_eudcEditUserController")).showModifyUser(user); }
            catch (Exception e) { throw new RuntimeException(e); } } });
        JDialogAddUser modify = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(modify.getPasswordField(), "Help5678");
        type(modify.getVerifyPasswordField(), "Help5678");
        click(modify.getOkButton());
        assertTrue(users.onApply());
        assertEquals("Help5678", value(CCM + "ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTablePassword." + userRow("helper")));
        // the last user-table request the appliance got is the add (2), no modify (3) of the new user
        assertEquals("2", value(CCM + "ccmUser.ccmUpdateUserTableControl.0"));
        amp.getAppliance().deleteUser(user);
    }

    @Test
    public void administratorEditedWithoutLevelChangeKeepsTheAdministratorCount() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        show(amp, users);
        assertEquals(1, users.getApplianceAdministratorCount());
        final User admin = users.getUserForName("Admin");
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            try { ((CpsEditUserDialogController) field(users, "m_eudcEditUserController")).showModifyUser(admin); }
            catch (Exception e) { throw new RuntimeException(e); } } });
        JDialogAddUser modify = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(modify.getPasswordField(), "Admin5678");
        type(modify.getVerifyPasswordField(), "Admin5678");
        click(modify.getOkButton());
        // still the one administrator: the edit is not applied, the appliance keeps its password
        assertEquals(1, users.getApplianceAdministratorCount());
    }

    @Test
    public void usersAddedBeforeARefusedAddAreNotAddedAgain() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        show(amp, users);
        // another administrator adds "clash" after the page has read the users
        setUser(amp, "clash", 2);
        // queued as the Add button does; the page sends "newcomer" first
        addUsers(users, "newcomer", "clash");
        AsmpConnection real = connect(amp, refusing(amp.getAsmpConnection(), 2));
        try
        {
            assertFalse(users.onApply());
            assertTrue(userRow("newcomer") > 0);
            // the user deletes the refused name from the page and applies again
            select(((JPanelUsersSettings) users.getView()).getUserTable(), "clash");
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { users.deleteAction(null); } });
            assertTrue(users.onApply());
        }
        finally
        {
            connect(amp, real);
            setUser(amp, "newcomer", 4);
            setUser(amp, "clash", 4);
        }
    }

    @Test
    public void unlockRefusedWhileAnAddIsPendingLeavesThePageModified() throws Exception
    {
        final String LOCK = CCM + "ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableUserLock.2";
        AmpControllerCps amp = addAndManage();
        CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { LOCK }, new Object[] { Integer.valueOf(2) });
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        try
        {
            show(amp, users);
            addUsers(users, "pending");
            final JPanelUsersSettings view = (JPanelUsersSettings) users.getView();
            select(view.getUserTable(), "user");
            click(view.getUnlockButton());
            AsmpConnection real = connect(amp, refusing(amp.getAsmpConnection(), 7));
            try { assertFalse(users.onApply()); }
            finally { connect(amp, real); }
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            // the add was never sent, so the page still has a change to apply
            assertEquals(-1, userRow("pending"));
            assertTrue(users.isModified());
        }
        finally
        {
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { LOCK }, new Object[] { Integer.valueOf(1) });
        }
    }

    @Test
    public void usersPageListsTheApplianceUsersOnOpenAndAfterApply() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        // the table reads the page's user list on the event thread: the list is changed only there
        final String[] offEdt = new String[1];
        Field f = com.valtarex.avworks.nmm.common.UsersPanelController.class.getDeclaredField("m_vUserList");
        f.setAccessible(true);
        f.set(users, new java.util.Vector() {
            void check() { if (!SwingUtilities.isEventDispatchThread()) offEdt[0] = Thread.currentThread().getName(); }
            public synchronized void removeAllElements() { check(); super.removeAllElements(); }
            public synchronized void addElement(Object o) { check(); super.addElement(o); }
            public synchronized boolean addAll(java.util.Collection c) { check(); return super.addAll(c); } });
        show(amp, users);
        final JPanelUsersSettings view = (JPanelUsersSettings) users.getView();
        assertEquals(2, view.getUserTable().getRowCount());
        select(view.getUserTable(), "user");
        assertEquals(1, view.getUserTable().getSelectedRowCount());

        clickLater(view.getAddButton());
        JDialogAddUser add = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        type(add.getNameTextField(), "auditor");
        type(add.getPasswordField(), "Audit1234");
        type(add.getVerifyPasswordField(), "Audit1234");
        click(add.getOkButton());
        click((AbstractButton) field(amp.getMainFrame(), "jButtonApply"));
        until(new Callable<Object>() { public Object call() throws Exception {
            return userRow("auditor") > 0 && ((Integer) field(users, "m_nState")).intValue() == 103 ? "" : null; } });
        // the table shows the list the page re-read, every cell of it
        final java.util.Vector list = (java.util.Vector) field(users, "m_vUserList");
        until(new Callable<Object>() { public Object call() throws Exception {
            final Object[] rows = new Object[1];
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                for (int r = 0; r < view.getUserTable().getRowCount(); r++)
                    for (int c = 0; c < view.getUserTable().getColumnCount(); c++)
                        view.getUserTable().getValueAt(r, c);
                rows[0] = Integer.valueOf(view.getUserTable().getRowCount()); } });
            return rows[0].equals(Integer.valueOf(list.size())) && list.size() >= 2 ? "" : null; } });
        assertNull("user list changed on " + offEdt[0], offEdt[0]);
    }

    @Test
    public void addUserDialogBrowsesForAnSshKeyFile() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        UsersPanelControllerCps users = (UsersPanelControllerCps) panel(amp, UsersPanelControllerCps.class);
        show(amp, users);
        File key = File.createTempFile("id_rsa", ".pub");
        Files.write(key.toPath(), "ssh-rsa AAAAB3NzaC1yc2EKEY operator@site\n".getBytes());
        clickLater(((JPanelUsersSettings) users.getView()).getAddButton());
        final JDialogAddUser add = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
        // Browse opens the file chooser; the key file picked there fills the key field
        final Object edit = field(users, "m_eudcEditUserController");
        until(new Callable<Object>() { public Object call() throws Exception {
            return field(edit, "fileChooser") != null && add.getSSHKeyBrowseButton().isEnabled() ? "" : null; } });
        clickLater(add.getSSHKeyBrowseButton());
        final javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) until(new Callable<Object>() { public Object call() {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && find((JDialog) w, javax.swing.JFileChooser.class) != null)
                    return find((JDialog) w, javax.swing.JFileChooser.class);
            return null; } });
        final File picked = key;
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { chooser.setSelectedFile(picked); chooser.approveSelection(); } });
        until(new Callable<Object>() { public Object call() { return add.getSshKeyTextField().getText().length() > 0 ? "" : null; } });
        assertTrue(add.getSshKeyTextField().getText().contains("AAAAB3NzaC1yc2EKEY"));
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { add.dispose(); } });
    }

    @Test
    public void statusKillsSession() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final JPanelStatusCps status = (JPanelStatusCps) amp.getMainFrame().getStatusPanel();
        final JFrameAmp frame = amp.getMainFrame();
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.getTabbedPane().setSelectedIndex(1); } });
        until(new Callable<Object>() { public Object call() { return status.sessionTable.getRowCount() == 1 ? "" : null; } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            status.sessionTable.setRowSelectionInterval(0, 0);
            status.disconnectButton.doClick(); } });
        until(new Callable<Object>() { public Object call() {
            return s_ccm.get(CCM + "ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableControl.1") == null ? "" : null; } });
    }

    @Test
    public void statusKeepsTheSelectedSessionWhenSortedRowsMove() throws Exception
    {
        final AmpControllerCps amp = addAndManage();
        final JPanelStatusCps status = (JPanelStatusCps) amp.getMainFrame().getStatusPanel();
        final JFrameAmp frame = amp.getMainFrame();
        try
        {
            session(amp, 2, "Zed", 1);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { frame.getTabbedPane().setSelectedIndex(1); } });
            until(new Callable<Object>() { public Object call() { return sessionRow(status, "Zed") >= 0 ? "" : null; } });
            // sorted by user, the user picks Zed; then Bob logs in and is listed before Zed
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { status.sessionTable.sortTableData(0); } });
            select(status.sessionTable, "Zed");
            session(amp, 3, "Bob", 1);
            until(new Callable<Object>() { public Object call() { return sessionRow(status, "Bob") >= 0 ? "" : null; } });
            final Object[] selected = new Object[1];
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                int[] rows = status.sessionTable.getSelectedRows();
                selected[0] = rows.length == 1 ? status.sessionTable.getValueAt(rows[0], 0) : rows.length + " rows"; } });
            assertEquals("Zed", selected[0]);
        }
        finally
        {
            session(amp, 2, "Zed", 2);
            session(amp, 3, "Bob", 2);
        }
    }

    /** Row of the Status table showing the user's session, or -1. */
    static int sessionRow(JPanelStatusCps status, String szUser)
    {
        for (int r = 0; r < status.sessionTable.getRowCount(); r++)
            if (szUser.equals(status.sessionTable.getValueAt(r, 0)))
                return r;
        return -1;
    }

    /** Opens (control 1) or ends (control 2) a session of the user on the appliance. */
    static void session(AmpControllerCps amp, int nRow, String szUser, int nControl) throws Exception
    {
        String s = CCM + "ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTable";
        CpsSnmpHelper.set(amp.getAsmpConnection(),
            new Object[] { s + "Index." + nRow, s + "Interface." + nRow, s + "UserName." + nRow, s + "Duration." + nRow, s + "RemoteIPAddress." + nRow, s + "Control." + nRow },
            new Object[] { Integer.valueOf(nRow), Integer.valueOf(1), szUser, Long.valueOf(100), "192.168.1.9", Integer.valueOf(nControl) });
    }

    @Test
    public void toolsUpgradeFirmwareFilesAndReboot() throws Exception
    {
        final AmpControllerCps amp = addAndManage();

        // upgrade from a TFTP server
        amp.upgradeApplianceFirmwareAction(null);
        JDialogUpgradeApplianceFirmware upgrade = (JDialogUpgradeApplianceFirmware) until(new Callable<Object>() {
            public Object call() { return showing(JDialogUpgradeApplianceFirmware.class); } });
        click(upgrade.tftpRadioButton);
        type(upgrade.tftpServerField, "192.168.1.5");
        type(upgrade.fileNameField, "ccm1650.bin");
        click(upgrade.upgradeButton);
        until(new Callable<Object>() { public Object call() {
            return "ccm1650.bin".equals(value(CCM + "ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFileName.1")) ? "" : null; } });
        click(upgrade.closeButton);

        // configuration and user database read into encrypted files, then written back
        File dir = Files.createTempDirectory("cpsfiles").toFile();
        String szContact = value("mib-2.system.sysContact.0");
        String[] aszAction = { "readConfigFileAction", "writeConfigFileAction", "readUserDatabaseAction", "writeUserDatabaseAction" };
        for (int i = 0; i < aszAction.length; i++)
        {
            final java.lang.reflect.Method m = AmpControllerCps.class.getDeclaredMethod(aszAction[i], java.awt.event.ActionEvent.class);
            SwingUtilities.invokeLater(new Runnable() { public void run() {
                try { m.invoke(amp, (Object) null); } catch (Exception e) { throw new RuntimeException(e); } } });
            final JDialogFileSelection files = (JDialogFileSelection) until(new Callable<Object>() {
                public Object call() { return showing(JDialogFileSelection.class); } });
            type(files.fileNameField, new File(dir, i < 2 ? "config.txt" : "user.txt").getPath());
            clickLater(files.actionButton);
            JDialogPassword password = (JDialogPassword) until(new Callable<Object>() { public Object call() { return showing(JDialogPassword.class); } });
            type((JTextField) field(password, "m_jpfPassword"), "secret");
            type((JTextField) field(password, "m_jpfPasswordVerify"), "secret");
            click((AbstractButton) field(password, "m_jbOk"));
            until(new Callable<Object>() { public Object call() { return files.isShowing() ? null : ""; } });
            if (i == 0)
                CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { "mib-2.system.sysContact.0" }, new Object[] { "changed" });
            if (i % 2 == 1)
                assertEquals("3", value(CCM + "ccmServer.ccmFileLoadStatus.0"));
        }
        assertEquals(szContact, value("mib-2.system.sysContact.0"));
        assertTrue(new File(dir, "user.txt").length() > 100);

        // reboot: the appliance drops the manager's session
        amp.rebootAction(null);
        until(new Callable<Object>() { public Object call() { return amp.getAsmpConnection().isConnected() ? null : ""; } });
        assertTrue(s_messages.toString(), s_messages.size() >= 1);
        Thread.sleep(3500); // the appliance goes down a second after its reply and boots for two
    }

    /** The appliance stops answering while a written file loads: the file dialog is enabled again. */
    @Test
    public void fileDialogEnabledAgainWhenTheLoadStatusCannotBeRead() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        final JDialogFileSelection files = new JDialogFileSelection(amp, "Write", "File name", 1, 3, "IDH_WRITE_CONFIGURATION_FILE");
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { files.progressDialog.disableParent(); } });
        amp.getAsmpConnection().closeAsmpSession();
        java.lang.reflect.Constructor<?> c = Class.forName(JDialogFileSelection.class.getName() + "$ThreadLoadingMonitor")
            .getDeclaredConstructor(JDialogFileSelection.class);
        c.setAccessible(true);
        Thread monitor = (Thread) c.newInstance(files);
        monitor.start();
        monitor.join(20000);
        assertTrue(files.isEnabled());
        files.dispose();
    }

    @Test
    public void resyncChangeRowWrappersCompareByTheirText() throws Exception
    {
        JDialogWizard wizard = new JDialogWizard();
        JPanelResyncWizardDetectedChanges.AbstractTableModelChanges m = new JPanelResyncWizardDetectedChanges(wizard, 0, "").new AbstractTableModelChanges();
        wizard.dispose();
        assertEquals(0, m.new PartiallyComparableObj(new String[] { "P1", "Server Replaced" })
            .compareTo(m.new PartiallyComparableObj(new String[] { "P1", "Server Replaced" })));
        assertTrue(m.new PartiallyComparableObj(new String[] { "P1" }).compareTo(m.new PartiallyComparableObj(new String[] { "P2" })) < 0);
    }

    @Test
    public void upgradeFirmwareDialogWithoutControllerFailsAsItDeclares() throws Exception
    {
        try
        {
            new JDialogUpgradeApplianceFirmware();
            fail("constructed without a controller");
        }
        catch (com.valtarex.lib.exceptions.ExceptionConstructorFailed e)
        {
        }
    }

    @Test
    public void connectSerialOpensTelnetViewerOnThePortThatEchoes() throws Exception
    {
        s_nmm.addAppliance(s_nmm.discover(new IpAddress(ADDRESS), new HashMap()));
        final int nServer = ServersDb.getServerId("Port-2");
        final ActionItem connect = s_nmm.getActionItems(nServer, "Device")[0];
        assertEquals(2001, connect.getActionID());
        Thread launch = new Thread() { public void run() {
            try { s_nmm.performAction(nServer, "Device", connect); } catch (Exception e) { e.printStackTrace(); } } };
        launch.start();

        // the stand-in's telnet service of the port (3002): the viewer logs in with the default
        // login script and the cached credentials, shows, and what is typed comes back
        final JFrameTelnet viewer = (JFrameTelnet) until(new Callable<Object>() { public Object call() { return showing(JFrameTelnet.class); } });
        until(new Callable<Object>() { public Object call() { return screen(viewer).contains("Authentication Complete") ? "" : null; } });
        for (char c : "hi\r".toCharArray())
            viewer.videoTerminal1.dispatchEvent(new java.awt.event.KeyEvent(viewer.videoTerminal1, java.awt.event.KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, c == '\r' ? java.awt.event.KeyEvent.VK_ENTER : java.awt.event.KeyEvent.getExtendedKeyCodeForChar(c), c));
        until(new Callable<Object>() { public Object call() { return screen(viewer).contains("Authentication Complete\nhi\n") ? "" : null; } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            viewer.dispatchEvent(new java.awt.event.WindowEvent(viewer, java.awt.event.WindowEvent.WINDOW_CLOSING)); } });
        launch.join(20000);
    }

    /** The viewer's terminal screen, a line per row. */
    static String screen(JFrameTelnet frame)
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            byte[][] aab = (byte[][]) field(frame.videoTerminal1, "m_abyTerminalBuffer");
            for (int i = 0; i < ((Integer) field(frame.videoTerminal1, "m_nNumRows")).intValue(); i++)
                sb.append(new String(aab[i]).trim()).append('\n');
        }
        catch (Exception e) { throw new RuntimeException(e); }
        return sb.toString();
    }

    @Test
    public void portsModifyAndServersRename() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        JPanelPortsSettings ports = (JPanelPortsSettings) panel(amp, JPanelPortsSettings.class);
        show(amp, ports);
        select(ports.m_jtPortTable, "Port-1");
        clickLater(ports.m_jbModifyButton);
        JDialogModifyPort modify = (JDialogModifyPort) until(new Callable<Object>() { public Object call() { return showing(JDialogModifyPort.class); } });
        // a telnet port below the appliance's range is refused with the range, the dialog stays
        type(modify.telnetPortField, "2011");
        click(modify.okButton);
        assertEquals("[Illegal Telnet Port Msg 3000 65000]", s_messages.toString());
        assertTrue(modify.isShowing());
        s_messages.clear();
        type(modify.telnetPortField, "3011");
        click(modify.okButton);
        assertTrue(ports.onApply());
        assertEquals("3011", value(CCM + "ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTelnetPortNumber.1"));

        JPanelSettingsServers servers = (JPanelSettingsServers) panel(amp, JPanelSettingsServers.class);
        show(amp, servers);
        select(servers.table, "Port-2");
        clickLater(servers.modifyButton);
        JDialogModifyServerName rename = (JDialogModifyServerName) until(new Callable<Object>() { public Object call() { return showing(JDialogModifyServerName.class); } });
        type(rename.newNameField, "Web-2");
        click(rename.okButton);
        try
        {
            assertTrue(servers.onApply());
            assertTrue(ServersDb.getServerId("Web-2") > 0);
            assertEquals("Web-2", value(CCM + "ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName.2"));
            assertTrue(s_messages.toString(), s_messages.isEmpty());
        }
        finally
        {
            // the port's name back for the other tests
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { CCM + "ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName.2" },
                              new Object[] { "Port-2" });
        }
    }

    @Test
    public void portsModifyRefusesFlowControlAndPowerSignalOnOneLine() throws Exception
    {
        AmpControllerCps amp = addAndManage();
        JPanelPortsSettings ports = (JPanelPortsSettings) panel(amp, JPanelPortsSettings.class);
        show(amp, ports);
        select(ports.m_jtPortTable, "Port-1");
        clickLater(ports.m_jbModifyButton);
        final JDialogModifyPort modify = (JDialogModifyPort) until(new Callable<Object>() { public Object call() { return showing(JDialogModifyPort.class); } });
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            modify.flowControlWidget.setSelectedItem(MibEnumValtarexCps.flowRtsCts);
            modify.powerSignalWidget.setSelectedItem(MibEnumValtarexCps.powerCtsHi); } });
        click(modify.okButton);
        assertEquals("[Shared Signal Msg]", s_messages.toString());
        assertTrue(modify.isShowing());
        click(modify.cancelButton);
    }

    @Test
    public void nfsPageRefusesAnotherPortsFileNameAndKeepsLoggingOn() throws Exception
    {
        final String NFS = CCM + "ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTable";
        AmpControllerCps amp = addAndManage();
        final JPanelPortNFSSettings nfs = (JPanelPortNFSSettings) panel(amp, JPanelPortNFSSettings.class);
        show(amp, nfs);
        try
        {
            // port 1's file may not be port 2's, the only other port
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { nfs.filenameField.setText("port2.log"); } });
            assertFalse(nfs.onApply());
            assertEquals("[Port Update Failed Unique Filename Err]", s_messages.toString());
            // a file name of its own is applied, and port 1 logs on
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { nfs.filenameField.setText("console1.log"); } });
            assertTrue(nfs.onApply());
            assertEquals("console1.log", value(NFS + "FileName.1"));
            assertEquals("1", value(NFS + "FileControl.1"));
        }
        finally
        {
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { NFS + "FileName.1", NFS + "FileControl.1" },
                              new Object[] { "port1.log", Integer.valueOf(1) });
        }
    }

    @Test
    public void cliPageAppliesWithNoAccessCharacterSet() throws Exception
    {
        final AmpControllerCps amp = addAndManage();
        CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { CCM + "ccmServer.ccmGlobalCLICharacter.0" }, new Object[] { Integer.valueOf(0) });
        try
        {
            final JPanelCliSettings cli = (JPanelCliSettings) panel(amp, JPanelCliSettings.class);
            show(amp, cli);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { cli.modemInitField.setText("ATZ"); } });
            click((AbstractButton) field(amp.getMainFrame(), "jButtonApply"));
            until(new Callable<Object>() { public Object call() {
                return "ATZ".equals(value(CCM + "ccmServer.ccmCLIModemInitString.0")) || !s_messages.isEmpty() ? "" : null; } });
            assertTrue(s_messages.toString(), s_messages.isEmpty());
            assertEquals("0", value(CCM + "ccmServer.ccmGlobalCLICharacter.0"));
        }
        finally
        {
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { CCM + "ccmServer.ccmGlobalCLICharacter.0", CCM + "ccmServer.ccmCLIModemInitString.0" },
                              new Object[] { Integer.valueOf(1), "" });
        }
    }

    @Test
    public void snmpPageReadAgainShowsEachAddressOnce() throws Exception
    {
        final String[] ADDRESSES = { CCM + "ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress.1",
                                     CCM + "ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress.1" };
        AmpControllerCps amp = addAndManage();
        CpsSnmpHelper.set(amp.getAsmpConnection(), ADDRESSES, new Object[] { "192.168.1.5", "192.168.1.6" });
        try
        {
            final JPanelSnmpSettings snmp = (JPanelSnmpSettings) panel(amp, JPanelSnmpSettings.class);
            show(amp, snmp);
            // the page reads the appliance again, as it does after an Apply
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { snmp.setReloadData(); } });
            until(new Callable<Object>() { public Object call() throws Exception {
                return ((Integer) field(snmp, "m_nState")).intValue() == 103 ? "" : null; } });
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
            assertEquals(1, snmp.managersList.getModel().getSize());
            assertEquals(1, snmp.trapsList.getModel().getSize());
            assertEquals(1, snmp.addManagerButton.getActionListeners().length);
        }
        finally
        {
            CpsSnmpHelper.set(amp.getAsmpConnection(), ADDRESSES, new Object[] { "0.0.0.0", "0.0.0.0" });
        }
    }

    @Test
    public void trapsCheckedByHandThenEnableAllAreApplied() throws Exception
    {
        final String TRAP = CCM + "ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableControl.1";
        AmpControllerCps amp = addAndManage();
        final JPanelTrapsSettings traps = (JPanelTrapsSettings) panel(amp, JPanelTrapsSettings.class);
        show(amp, traps);
        try
        {
            // the only trap listed is off: the user checks it with the space bar, then presses Enable All
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                traps.m_jListTraps.setSelectedIndex(0);
                traps.m_jListTraps.dispatchEvent(new java.awt.event.KeyEvent(traps.m_jListTraps, java.awt.event.KeyEvent.KEY_TYPED,
                    System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_UNDEFINED, ' ')); } });
            click(traps.m_jbEnableAll);
            click((AbstractButton) field(amp.getMainFrame(), "jButtonApply"));
            until(new Callable<Object>() { public Object call() { return "2".equals(value(TRAP)) ? "" : null; } });
        }
        finally
        {
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { TRAP }, new Object[] { Integer.valueOf(1) });
        }
    }

    @Test
    public void sessionsEnableSshThenPortsConsoleOpensSshViewer() throws Exception
    {
        // the console server's SSH service for port 2 (telnet port + 100): its shell asks for the port login
        final java.util.concurrent.CountDownLatch shell = new java.util.concurrent.CountDownLatch(1);
        final java.io.InputStream[] in = new java.io.InputStream[1];
        final java.io.OutputStream[] out = new java.io.OutputStream[1];
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost(ADDRESS);
        sshd.setPort(3102);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(Files.createTempFile("host", ".ser")));
        sshd.setPasswordAuthenticator((user, pw, session) -> "Admin".equals(user) && "admin".equals(pw));
        sshd.setShellFactory(channel -> new Command() {
            public void setInputStream(java.io.InputStream is) { in[0] = is; }
            public void setOutputStream(java.io.OutputStream os) { out[0] = os; }
            public void setErrorStream(java.io.OutputStream err) { }
            public void setExitCallback(ExitCallback exit) { }
            public void start(ChannelSession channel, Environment env) { shell.countDown(); }
            public void destroy(ChannelSession channel) { } });
        sshd.start();
        AmpControllerCps amp = addAndManage();
        try
        {
            // Sessions > Enable SSH
            JPanelSessionsSettings sessions = (JPanelSessionsSettings) panel(amp, JPanelSessionsSettings.class);
            show(amp, sessions);
            clickLater(sessions.sshStatusButton);
            JDialogEnableSsh enable = (JDialogEnableSsh) until(new Callable<Object>() { public Object call() { return showing(JDialogEnableSsh.class); } });
            click(enable.okButton);
            assertEquals("1", value(CCM + "ccmSsh.ccmSSHEnableStatus.0"));

            // Ports > Console on Port-2: the user picks SSH, the viewer logs in over SSH and opens the shell
            final JPanelPortsSettings ports = (JPanelPortsSettings) panel(amp, JPanelPortsSettings.class);
            show(amp, ports);
            select(ports.m_jtPortTable, "Port-2");
            clickLater(ports.m_jbConsoleButton);
            JDialogEncryptionChoice choice = (JDialogEncryptionChoice) until(new Callable<Object>() { public Object call() { return showing(JDialogEncryptionChoice.class); } });
            click(choice.yesButton);
            assertTrue(shell.await(20, java.util.concurrent.TimeUnit.SECONDS));
            Thread.sleep(1000);
            expect(in[0], out[0], "Username:", "Admin");
            expect(in[0], out[0], "Password:", "admin");
            out[0].write("Authentication Complete\r\n".getBytes());
            out[0].flush();
            final JFrameSSH viewer = (JFrameSSH) until(new Callable<Object>() { public Object call() { return showing(JFrameSSH.class); } });
            SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                viewer.dispatchEvent(new java.awt.event.WindowEvent(viewer, java.awt.event.WindowEvent.WINDOW_CLOSING)); } });
        }
        finally
        {
            // SSH off again for the other tests
            CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { CCM + "ccmSsh.ccmSSHControl.0" }, new Object[] { Integer.valueOf(2) });
            sshd.stop(true);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Sends the prompt and reads until the answer comes back. */
    static void expect(java.io.InputStream in, java.io.OutputStream out, String szPrompt, String szAnswer) throws Exception
    {
        out.write(szPrompt.getBytes());
        out.flush();
        StringBuilder sb = new StringBuilder();
        while (sb.indexOf(szAnswer) < 0)
        {
            int c = in.read();
            assertTrue(sb.toString(), c >= 0);
            if (c >= 32 && c < 127)
                sb.append((char) c);
        }
    }

    /** Texts of the option panes answered so far. */
    static final java.util.List<String> s_messages = new java.util.Vector<String>();

    /** Answers every option pane that shows with Yes/OK and records its text. */
    static void answerOptionPanes()
    {
        Thread t = new Thread() { public void run() {
            while (true)
            {
                try
                {
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(new Runnable() { public void run() {
                        for (Window w : Window.getWindows())
                        {
                            JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w, JOptionPane.class) : null;
                            if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
                            {
                                s_messages.add(String.valueOf(pane.getMessage()));
                                pane.setValue(Integer.valueOf(JOptionPane.YES_OPTION));
                            }
                        }
                    }});
                }
                catch (Exception e) { }
            }
        }};
        t.setDaemon(true);
        t.start();
    }

    static int applianceId() throws Exception
    {
        try
        {
            ApplianceInfo[] aai = AppliancesDb.getAllAppliances();
            for (int i = 0; i < aai.length; i++)
                if (ADDRESS.equals(aai[i].getAddress()))
                    return aai[i].getID();
        }
        catch (ExceptionNoValue e) { }
        return -1;
    }

    /** The stand-in's value of the object, as text (null: the appliance has no such object). */
    static String value(String szName)
    {
        AsnObject o = s_ccm.get(szName);
        return o instanceof AsnOctetString ? ((AsnOctetString) o).getStringValue()
             : o instanceof AsnInteger32 ? ((AsnInteger32) o).getStringValue() : null;
    }

    /** Row of the appliance's user table holding the name, or -1. */
    static int userRow(String szName)
    {
        for (int i = 1; i < 10; i++)
        {
            if (szName.equals(value(CCM + "ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableName." + i)))
                return i;
        }
        return -1;
    }

    /** Queues the users as the Add User dialog does. */
    static void addUsers(UsersPanelControllerCps users, String... aszNames) throws Exception
    {
        for (String szName : aszNames)
        {
            clickLater(((JPanelUsersSettings) users.getView()).getAddButton());
            JDialogAddUser add = (JDialogAddUser) until(new Callable<Object>() { public Object call() { return showing(JDialogAddUser.class); } });
            type(add.getNameTextField(), szName);
            type(add.getPasswordField(), "Pass1234");
            type(add.getVerifyPasswordField(), "Pass1234");
            click(add.getOkButton());
        }
    }

    /** Sends a user-table request (2 add, 4 delete) for the name to the appliance. */
    static void setUser(AmpControllerCps amp, String szName, int nControl) throws Exception
    {
        CpsSnmpHelper.set(amp.getAsmpConnection(), new Object[] { CCM + "ccmUser.ccmUserName.0", CCM + "ccmUser.ccmUpdateUserTableControl.0" },
                          new Object[] { szName, Integer.valueOf(nControl) });
    }

    /** Gives the appliance object the connection and returns the one it had. */
    static AsmpConnection connect(AmpControllerCps amp, AsmpConnection connection) throws Exception
    {
        Field f = Appliance.class.getDeclaredField("m_acAsmpConnection");
        f.setAccessible(true);
        AsmpConnection old = (AsmpConnection) f.get(amp.getAppliance());
        f.set(amp.getAppliance(), connection);
        return old;
    }

    /** The appliance as it refuses a user-table request (2 add, 7 unlock) for a name it has already. */
    static AsmpConnection refusing(final AsmpConnection real, final int nControl)
    {
        return new AsmpConnection() {
            public int asmpRequest(SnmpRequest req) throws ExceptionRequestFailed {
                try
                {
                    VarBindList list = req.getVarBindList();
                    VarBind control = list.varbindAt(list.size() - 1);
                    if (req.getRequestType() == AsnObject.SNMP_PDU_SET && control.getName().endsWith("ccmUpdateUserTableControl.0")
                        && ((AsnInteger32) control.getAsnObject()).getIntegerValue() == nControl
                        && userRow(((AsnOctetString) list.varbindAt(0).getAsnObject()).getStringValue()) > 0)
                    {
                        req.setErrorStatus(5);
                        req.setErrorIndex(list.size());
                        return 0;
                    }
                }
                catch (ExceptionInvalidIndex e) { throw new RuntimeException(e); }
                return real.asmpRequest(req);
            } };
    }

    /** Adds the stand-in and opens its appliance manager through the Manage Appliance action. */
    static AmpControllerCps addAndManage() throws Exception
    {
        s_messages.clear();
        s_nmm.addAppliance(s_nmm.discover(new IpAddress(ADDRESS), new HashMap()));
        s_nmm.performAction(applianceId(), "Appliance", new ActionItem(-1, 2, true));
        return (AmpControllerCps) field(showing(JFrameAmp.class), "m_acController");
    }

    /** Selects the table row that shows the text. */
    static void select(final javax.swing.JTable table, final String szText) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() {
            for (int r = 0; r < table.getRowCount(); r++)
                for (int c = 0; c < table.getColumnCount(); c++)
                    if (szText.equals(String.valueOf(table.getValueAt(r, c))))
                        table.setRowSelectionInterval(r, r); } });
    }

    static Object panel(AmpControllerCps amp, Class c)
    {
        for (Object o : amp.getPanelList())
            if (c.isInstance(((PanelTreePathPair) o).getPanel()))
                return ((PanelTreePathPair) o).getPanel();
        return null;
    }

    /** Shows the page as a click on its tree node does and waits until it has read the appliance. */
    static void show(final AmpControllerCps amp, final InterfaceAmpPanel panel) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { assertTrue(amp.setActivePanel(panel)); } });
        until(new Callable<Object>() { public Object call() throws Exception {
            return ((Integer) field(panel, "m_nState")).intValue() == 103 ? "" : null; } });
        // pages fill their fields in a Runnable they queue at the end of initialize()
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    }

    static Object field(Object o, String szName) throws Exception
    {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(szName);
                f.setAccessible(true);
                return f.get(o);
            }
            catch (NoSuchFieldException e) { }
        throw new NoSuchFieldException(szName);
    }

    static Object until(Callable<Object> c) throws Exception
    {
        long end = System.currentTimeMillis() + 20000;
        Object o;
        while ((o = c.call()) == null)
        {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        return o;
    }

    static Window showing(Class c)
    {
        for (Window w : Window.getWindows())
            if (c.isInstance(w) && w.isShowing())
                return w;
        return null;
    }

    static <T> T find(java.awt.Container c, Class<T> cls)
    {
        for (java.awt.Component comp : c.getComponents())
        {
            if (cls.isInstance(comp))
                return cls.cast(comp);
            if (comp instanceof java.awt.Container)
            {
                T t = find((java.awt.Container) comp, cls);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    static void click(final AbstractButton b) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
    }

    /** Sets a field's text on the event thread: its document listeners enable buttons while the dialog paints. */
    static void type(final javax.swing.text.JTextComponent field, final String szText) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { field.setText(szText); } });
    }

    /** Clicks a button that opens a modal dialog. */
    static void clickLater(final AbstractButton b)
    {
        SwingUtilities.invokeLater(new Runnable() { public void run() { b.doClick(); } });
    }

    static JDialogWizard wizard()
    {
        return (JDialogWizard) showing(JDialogWizard.class);
    }

    /** Opens File > New > Appliance for the console server product in the background. */
    static JDialogWizard startWizard() throws Exception
    {
        new Thread() { public void run() {
            try { s_nmm.newApplianceWizard(29); } catch (Exception e) { e.printStackTrace(); } } }.start();
        return (JDialogWizard) until(new Callable<Object>() { public Object call() { return wizard(); } });
    }

    /** Waits for the page with its Next/Finish button enabled. */
    static void waitFor(final JDialogWizard wizard, final int nPage, final String szButton) throws Exception
    {
        final AbstractButton b = (AbstractButton) field(wizard, "jButtonNextFinDone");
        until(new Callable<Object>() { public Object call() throws Exception {
            return ((Integer) field(wizard, "m_nCurrentPage")).intValue() == nPage && b.isEnabled() && b.getText().equals(szButton) ? "" : null; } });
    }

    static void next(JDialogWizard wizard, int nPage) throws Exception
    {
        waitFor(wizard, nPage, "Next");
        click((AbstractButton) field(wizard, "jButtonNextFinDone"));
    }

    static void finish(final JDialogWizard wizard, int nPage) throws Exception
    {
        waitFor(wizard, nPage, "Finish");
        click((AbstractButton) field(wizard, "jButtonNextFinDone"));
        until(new Callable<Object>() { public Object call() { return wizard.isShowing() ? null : ""; } });
    }
}
