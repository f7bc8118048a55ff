package com.valtarex.avworks.nmm.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valtarex.avworks.services.ApplianceInfo;
import com.valtarex.avworks.services.AppliancesDb;
import com.valtarex.avworks.services.InterfaceInfo;
import com.valtarex.avworks.services.InterfacesDb;
import com.valtarex.avworks.services.ServerInfo;
import com.valtarex.avworks.services.ServersDb;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;

/**
 * Rules of the shared NMM base the plug-ins' jobs rest on.
 */
public class CommonRulesTest
{
    /** An SNMP reply is matched to the requested fields by name and put in the request's order. */
    @Test
    public void snmpReplyIsMatchedToTheRequestedFieldsInTheirOrder() throws Exception
    {
        Mib.register("com.valtarex.mibs.MibII");
        VarBindList reply = new VarBindList();
        reply.addVarBind(new VarBind("mib-2.system.sysName.0"));
        reply.addVarBind(new VarBind("mib-2.system.sysObjectID.0"));

        VarBindList ordered = new SnmpHelper().reorderPerOriginalRequest(reply,
            new Object[] { "mib-2.system.sysObjectID.0", "mib-2.system.sysName.0" });

        assertEquals(2, ordered.size());
        assertEquals("mib-2.system.sysObjectID.0", ordered.varbindAt(0).getName());
        assertEquals("mib-2.system.sysName.0", ordered.varbindAt(1).getName());
    }

    /**
     * Without offline units an offline adapter and its servers are left out, a server hangs on
     * its adapter, and localized texts follow the user's language with English as the fallback.
     */
    @Test
    public void discoveryXmlKeepsOnlineUnitsAndTextsInTheUsersLanguage() throws Exception
    {
        String szXml = "<appliance defaultName=\"App\" supportedActions=\"A\">"
            + "<name>App</name><type>T</type><vendor>nobody</vendor><ipAddress>127.0.0.1</ipAddress>"
            + "<adapter online=\"true\"><name>RIP-1</name><port>1</port>"
            + " <server defaultName=\"S1\"><name>S1</name>"
            + "  <connectiontype xml:lang=\"en\">KVM</connectiontype><connectiontype xml:lang=\"de\">KVM-de</connectiontype></server></adapter>"
            + "<adapter online=\"false\"><name>RIP-2</name><port>2</port>"
            + " <server defaultName=\"S2\"><name>S2</name></server></adapter>"
            + "<action tag=\"A\" url=\"/a\"><text xml:lang=\"en\">Open</text><text xml:lang=\"fr\">Ouvrir</text></action>"
            + "</appliance>";
        DiscoveryXmlHandler handler = new DiscoveryXmlHandler(false, "de");
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(szXml.getBytes()), handler);
        XmlDiscoveryInfo info = handler.discovery;

        assertEquals("App", info.getName());
        assertEquals(1, info.adapters.size());
        assertEquals("RIP-1", ((XmlAdapterInfo) info.adapters.get(0)).getName());
        assertEquals(1, info.servers.size());
        XmlDeviceInfo server = (XmlDeviceInfo) info.servers.get(0);
        assertEquals("S1", server.getName());
        assertEquals("KVM-de", server.getConnectionType());
        assertEquals(server.getID(), ((XmlAdapterInfo) info.adapters.get(0)).getConnID());
        assertEquals("Open", ((XmlActionInfo) info.actions.get(0)).getText());
    }

    /** Deleting an appliance keeps a server that is still connected to another appliance. */
    @Test
    public void deletingAnApplianceKeepsAServerStillConnectedElsewhere() throws Exception
    {
        NmmTestSupport.startNmm(3);
        try
        {
            int nFirst = AppliancesDb.add(new ApplianceInfo(0, "First", "127.0.0.1", 2, "", "", "", "", 3, true));
            int nSecond = AppliancesDb.add(new ApplianceInfo(0, "Second", "127.0.0.1", 2, "", "", "", "", 3, true));
            int nServer = ServersDb.add(new ServerInfo(0, "Mail Server", "", "", 0));
            InterfacesDb.add(new InterfaceInfo(0, nFirst, 1, "A", 1, nServer));
            InterfacesDb.add(new InterfaceInfo(0, nSecond, 1, "B", 1, nServer));

            DatabaseHelper.deleteAppliance(nFirst, true, 3);

            assertEquals(1, InterfacesDb.getNumConnectedTo(nServer, 1));
            assertEquals(nServer, ServersDb.getServerInfo(nServer).getID());
        }
        finally
        {
            NmmTestSupport.stopServices();
        }
    }

    /** A connect cancelled before the session is made opens no connection to the appliance. */
    @Test
    public void connectCancelledBeforeTheSessionStartsOpensNoConnection() throws Exception
    {
        java.net.InetAddress ia = java.net.InetAddress.getByName("127.0.0.46");
        java.net.ServerSocket appliance = new java.net.ServerSocket(3211, 5, ia);
        try
        {
            AsmpConnection connection = new AsmpConnection();
            connection.m_iaApplianceIp = ia;
            AsmpConnection.ThreadCreateConnection connect = connection.new ThreadCreateConnection();
            connect.cancelConnectionCreation();
            connect.run();

            appliance.setSoTimeout(1000);
            try
            {
                appliance.accept().close();
                fail("a connection was opened after the cancel");
            }
            catch (java.net.SocketTimeoutException e) { }
        }
        finally
        {
            appliance.close();
        }
    }

    /** The provider's trust managers refuse a self-signed certificate the JVM does not trust. */
    @Test(expected = CertificateException.class)
    public void providerTrustManagersRefuseAnUntrustedCertificate() throws Exception
    {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/standin/standin.p12"), "standin".toCharArray());
        X509Certificate cert = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
        AvctTrustAllProvider.TrustManagerFactoryImpl factory = new AvctTrustAllProvider.TrustManagerFactoryImpl();
        factory.engineInit((KeyStore) null);

        ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(new X509Certificate[] { cert }, "RSA");
    }
}
