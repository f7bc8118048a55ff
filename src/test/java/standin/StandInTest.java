package standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valtarex.lib.net.IpAddress;
import com.valtarex.protocols.aidp.AidpDiscoverInfo;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.asmp.AsmpFileData;
import com.valtarex.protocols.asmp.AsmpFileInfo;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.ThreadSnmpService;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the project's own protocol clients against the stand-in appliance on loopback: each
 * test sets a value and reads it back through the same protocol.
 */
public class StandInTest
{
    static final String USER = "valtarex.ds.dsManagement.dsUser.";
    static final String SERVER_NAME_1 = "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName.1";
    static StandIn s_kvm;
    static StandIn s_console;
    static InetAddress s_ia;

    @BeforeClass
    public static void startStandIn() throws Exception
    {
        s_kvm = new StandIn("127.0.0.1", "stubs/standin/kvm.txt", 18080, 0);
        s_kvm.start();
        s_console = new StandIn("127.0.0.2", "stubs/standin/console.txt", 0, 0);
        s_console.start();
        s_ia = InetAddress.getByName("127.0.0.1");
    }

    @AfterClass
    public static void stopStandIn()
    {
        s_kvm.stop();
        s_console.stop();
    }

    static VarBind bind(String szName, String szValue) throws Exception
    {
        VarBind vb = new VarBind(szName);
        if (szValue != null)
            vb.setStringValue(szValue);
        return vb;
    }

    static VarBind bind(String szName, int nValue) throws Exception
    {
        VarBind vb = new VarBind(szName);
        vb.setIntegerValue(nValue);
        return vb;
    }

    static SnmpRequest request(int nType, VarBind... avb)
    {
        VarBindList list = new VarBindList();
        for (VarBind vb : avb)
            list.addVarBind(vb);
        return new SnmpRequest(list, s_ia, "public", nType, 2000, 1);
    }

    @Test
    public void snmpSetIsReadBackByGetAndGetNext() throws Exception
    {
        ThreadSnmpService service = new ThreadSnmpService();
        service.start();
        try
        {
            SnmpRequest set = request(0xA3, bind("1.3.6.1.2.1.1.4.0", "ops@example"));
            assertEquals(true, service.request(set));
            assertEquals(0, set.getErrorStatus());

            SnmpRequest get = request(0xA0, bind("1.3.6.1.2.1.1.4.0", null));
            service.request(get);
            assertEquals("ops@example", get.getVarBindList().varbindAt(0).getStringValue());

            // getnext from sysContact is sysName
            SnmpRequest next = request(0xA1, bind("1.3.6.1.2.1.1.4.0", null));
            service.request(next);
            assertEquals("1.3.6.1.2.1.1.5.0", next.getVarBindList().varbindAt(0).getOidName().getStringValue());

            SnmpRequest missing = request(0xA0, bind("1.3.6.1.2.1.1.99.0", null));
            service.request(missing);
            assertEquals(2, missing.getErrorStatus());
        }
        finally
        {
            service.stopThreadAndWait(5000);
        }
    }

    @Test
    public void asmpPlainCarriesSnmpFilesAndUserTableLogins() throws Exception
    {
        ThreadAsmpSession session = new ThreadAsmpSession(s_ia);
        assertEquals(true, session.startSession());
        try
        {
            assertEquals(0x103, session.login("Admin", "wrong"));
            assertEquals(0, session.login("Admin", "admin"));

            assertEquals(0, session.snmpRequest(request(0xA3, bind(SERVER_NAME_1, "Web server"))));
            SnmpRequest get = request(0xA0, bind(SERVER_NAME_1, null));
            assertEquals(0, session.snmpRequest(get));
            assertEquals("Web server", get.getVarBindList().varbindAt(0).getStringValue());

            // a user added through the user table control can log in
            session.snmpRequest(request(0xA3, bind(USER + "dsUserName.0", "operator"),
                                        bind(USER + "dsUserPassword.0", "secret"),
                                        bind(USER + "dsUserAccessLevel.0", 2),
                                        bind(USER + "dsUpdateUserTableControl.0", 2)));
            assertEquals(0, session.login("operator", "secret"));

            byte[] ab = new byte[5000];
            for (int i = 0; i < ab.length; i++)
                ab[i] = (byte)i;
            assertEquals(0, session.openWrite(new AsmpFileInfo("cacert.pem", 2, ab.length)));
            assertEquals(0, session.write(new AsmpFileData(1, java.util.Arrays.copyOfRange(ab, 0, 4096))));
            assertEquals(0, session.write(new AsmpFileData(2, java.util.Arrays.copyOfRange(ab, 4096, 5000))));
            assertEquals(0, session.closeWrite());

            AsmpFileInfo fi = new AsmpFileInfo("cacert.pem");
            assertEquals(0, session.openRead(fi));
            assertEquals(5000, fi.getFileSize());
            AsmpFileData fd = new AsmpFileData(2);
            assertEquals(0, session.read(fd));
            assertArrayEquals(java.util.Arrays.copyOfRange(ab, 4096, 5000), fd.getData());
            assertEquals(0, session.closeRead());
            assertEquals(0x10B, session.openRead(new AsmpFileInfo("missing.txt")));
        }
        finally
        {
            session.logout();
        }
    }

    @Test
    public void asmpOverTlsLogsInAndReadsBack() throws Exception
    {
        ThreadAsmpSession session = new ThreadAsmpSession(s_ia, true, 10000);
        assertEquals(true, session.startSession());
        try
        {
            assertEquals(0, session.login("Admin", "admin"));
            assertEquals(0, session.snmpRequest(request(0xA3, bind("1.3.6.1.2.1.1.6.0", "Rack 7"))));
            SnmpRequest get = request(0xA0, bind("1.3.6.1.2.1.1.6.0", null));
            assertEquals(0, session.snmpRequest(get));
            assertEquals("Rack 7", get.getVarBindList().varbindAt(0).getStringValue());
        }
        finally
        {
            session.logout();
        }
    }

    @Test
    public void asmpSetupWithoutReplyClosesItsConnection() throws Exception
    {
        // an appliance that takes the connection but never answers the session setup
        InetAddress ia = InetAddress.getByName("127.0.0.3");
        java.net.ServerSocket server = new java.net.ServerSocket(3211, 1, ia);
        try
        {
            ThreadAsmpSession session = new ThreadAsmpSession(ia, false, true, 2000, 1000, 1000);
            try
            {
                session.startSession();
                org.junit.Assert.fail();
            }
            catch (java.io.IOException e)
            {
            }
            java.net.Socket socket = server.accept();
            socket.setSoTimeout(5000);
            // the setup request, then the end of the stream as the session closes its socket
            java.io.InputStream in = socket.getInputStream();
            while (in.read(new byte[1024]) != -1)
                ;
            socket.close();
        }
        finally
        {
            server.close();
        }
    }

    @Test
    public void aidpDiscoversSetsIpConfigurationAndCarriesSnmp() throws Exception
    {
        // the console server stand-in on a second loopback address
        AidpSession aidp = new AidpSession(InetAddress.getByName("127.0.0.2"));
        AidpDiscoverInfo[] found = aidp.discover();
        assertEquals(1, found.length);
        assertEquals(38, found[0].getModel());
        assertEquals("127.0.0.2", found[0].getIpAddress().toString());

        AidpDiscoverInfo config = new AidpDiscoverInfo(38, found[0].getMacAddress(), found[0].getIpAddress(),
                                                       new IpAddress("255.255.0.0"), new IpAddress("127.0.0.254"));
        assertEquals(0, aidp.testIpConfiguration(config));
        assertEquals(0, aidp.setIpConfiguration(config));

        VarBind mask = bind("equinox.ccm.ccmManagement.ccmServer.ccmSubnetMask.0", null);
        assertEquals(true, aidp.snmpGet(mask));
        assertEquals("255.255.0.0", mask.getStringValue());
    }
}
