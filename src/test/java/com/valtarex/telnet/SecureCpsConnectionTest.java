package com.valtarex.telnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class SecureCpsConnectionTest
{
    /** mode=ssl: TLS to a local CPS, the authentication frame, then telnet over the same socket. */
    @Test
    public void sslModeAuthenticatesThenCarriesTelnet() throws Exception
    {
        File dir = Files.createTempDirectory("cps").toFile();
        String szHome = System.getProperty("user.home");
        System.setProperty("user.home", dir.getPath());
        File fKeys = new File(dir, "cps.p12");
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "cps",
            "-keyalg", "RSA", "-dname", "CN=cps", "-keystore", fKeys.getPath(), "-storetype", "PKCS12",
            "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, p.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new FileInputStream(fKeys), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        SSLContext ctxDefault = SSLContext.getDefault();
        SSLContext.setDefault(ctx); // the viewer trusts this CPS's certificate

        final SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0);
        final String[] aszRequest = new String[1];
        new Thread(new Runnable() {
            public void run() {
                try {
                    Socket s = server.accept();
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    in.readUnsignedByte();
                    byte[] abyFrame = new byte[in.readInt() - 5];
                    in.readFully(abyFrame);
                    aszRequest[0] = new String(abyFrame, "ISO-8859-1");
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    out.writeByte(2);
                    out.writeInt(1 + 4 + 4 + 12 + 4 + 1);
                    out.writeInt(2);                                  // auth reply
                    out.writeInt(1); out.writeInt(12); out.writeInt(0); // result: success
                    out.writeInt(-1);
                    out.writeByte(3);
                    out.writeBytes("cps login: ");
                    out.flush();
                    Thread.sleep(5000);
                } catch (Exception e) {
                }
            }
        }).start();

        JFrameTelnet frame = new JFrameTelnet("node1", "cps", "127.0.0.1", server.getLocalPort(), 7, "admin", "pw");
        try {
            assertTrue(JFrameTelnetTest.screen(frame), JFrameTelnetTest.waitFor(frame, "cps login:"));
            assertTrue(aszRequest[0], aszRequest[0].contains("admin") && aszRequest[0].contains("pw"));
        } finally {
            frame.dispose();
            server.close();
            SSLContext.setDefault(ctxDefault);
            System.setProperty("user.home", szHome);
        }
    }
}
