package standin;

import static org.junit.Assert.assertEquals;

import com.valtarex.avworks.nmm.common.DiscoveryXmlHandler;
import com.valtarex.avworks.nmm.common.XmlAdapterInfo;
import com.valtarex.avworks.nmm.common.XmlDiscoveryInfo;
import com.valtarex.protocols.snmp.AsnOctetString;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/**
 * The common discovery.xml reader (HTTPS, as by default) against the stand-in: a RIP replaced in
 * the appliance's table shows by its ID in the discovery it reads.
 */
public class StandInDiscoveryXmlTest
{
    /** Trusts the stand-in's self-signed key, as a user accepting it would; returns the context it replaces. */
    static SSLContext trustStandIn() throws Exception
    {
        SSLContext previous = SSLContext.getDefault();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream("stubs/standin/standin.p12"), "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        return previous;
    }

    @Test
    public void discoveryXmlReflectsTheTable() throws Exception
    {
        StandIn kvm = new StandIn("127.0.0.1", "stubs/standin/kvm.txt", 0, 18443);
        kvm.start();
        SSLContext previous = trustStandIn();
        try
        {
            kvm.m_table.put(StandIn.oid("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId.2"),
                            new AsnOctetString("520394-000009"));
            HashMap prefs = new HashMap();
            prefs.put("HttpsPort", "18443");
            prefs.put("IncludeOfflineRips", Boolean.TRUE);
            XmlDiscoveryInfo info = DiscoveryXmlHandler.readDiscoveryXml("127.0.0.1", prefs);

            assertEquals("KVM-StandIn", info.getName());
            assertEquals("A2000R", info.getType());
            assertEquals("520394-000009", ((XmlAdapterInfo)info.adapters.get(1)).getName());
            assertEquals(2, info.servers.size());
        }
        finally
        {
            SSLContext.setDefault(previous);
            kvm.stop();
        }
    }

    /** An action's icon served chunked, with no Content-Length, is skipped; the discovery is still read. */
    @Test
    public void chunkedIconSkipsOnlyTheImage() throws Exception
    {
        final StandIn kvm = new StandIn("127.0.0.1", "stubs/standin/kvm.txt", 18080, 18443);
        kvm.start();
        SSLContext previous = trustStandIn();
        try
        {
            kvm.m_httpsServer.removeContext("/discovery.xml");
            kvm.m_httpsServer.createContext("/discovery.xml", new HttpHandler() { public void handle(HttpExchange ex) throws IOException {
                byte[] ab = kvm.discoveryXml().replace("icon=\"internal\" url=\"/viewer.jnlp\"", "icon=\"icon.gif\" url=\"/viewer.jnlp\"").getBytes("UTF-8");
                ex.sendResponseHeaders(200, ab.length);
                ex.getResponseBody().write(ab);
                ex.close();
            } });
            kvm.m_httpServer.createContext("/icon.gif", new HttpHandler() { public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().set("Content-Type", "image/gif");
                ex.sendResponseHeaders(200, 0);    // chunked
                ex.getResponseBody().write("GIF89a".getBytes("UTF-8"));
                ex.close();
            } });
            HashMap prefs = new HashMap();
            prefs.put("HttpsPort", "18443");
            prefs.put("HttpPort", "18080");
            XmlDiscoveryInfo info = DiscoveryXmlHandler.readDiscoveryXml("127.0.0.1", prefs);

            assertEquals("KVM-StandIn", info.getName());
            assertEquals(4, info.actions.size());
        }
        finally
        {
            SSLContext.setDefault(previous);
            kvm.stop();
        }
    }
}
