package com.valtarex.protocols.socket;

import com.valtarex.lib.debug.Trace;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Layers an SSL client socket over a TCP socket that is already connected to
 * the appliance, and performs the handshake.
 *
 * Without a certificate authority the appliance's certificate is accepted as
 * it is (appliances carry their own certificates); with one, it must be signed
 * by it. A client certificate is presented when one is given.
 */
public class SSLHelper
{
    private static SSLSocketFactory m_sslSocketFactory = null;

    /**
     * Creates an SSL socket over a connected socket.
     *
     * @param socket            connected TCP socket
     * @param szHost            appliance address
     * @param nPort             appliance port
     * @param nTimeout          handshake timeout (ms)
     * @param szClientCertFile  PKCS#12 file of the client certificate, or null
     * @param szPassphrase      passphrase of the PKCS#12 file, or null
     * @param szCertAuthFile    certificate authority certificate file, or null
     */
    public static SSLSocket createSSLSocket(Socket socket, String szHost, int nPort, int nTimeout,
            String szClientCertFile, String szPassphrase, String szCertAuthFile)
        throws IOException
    {
        return createSSLSocket(socket, szHost, nPort, nTimeout, szClientCertFile, szPassphrase, szCertAuthFile, false);
    }

    /**
     * Creates an SSL socket over a connected socket.
     *
     * @param bVerifyServerIpAddress the appliance's certificate must name szHost
     */
    public static SSLSocket createSSLSocket(Socket socket, String szHost, int nPort, int nTimeout,
            String szClientCertFile, String szPassphrase, String szCertAuthFile,
            boolean bVerifyServerIpAddress)
        throws IOException
    {
        try
        {
            KeyManager[] akm = null;
            if (szClientCertFile != null)
            {
                char[] acPassphrase = (szPassphrase == null ? new char[0] : szPassphrase.toCharArray());
                KeyStore ks = KeyStore.getInstance("PKCS12");
                InputStream is = new FileInputStream(szClientCertFile);
                try
                {
                    ks.load(is, acPassphrase);
                }
                finally
                {
                    is.close();
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, acPassphrase);
                akm = kmf.getKeyManagers();
            }
            X509Certificate certAuth = null;
            if (szCertAuthFile != null)
            {
                InputStream is = new FileInputStream(szCertAuthFile);
                try
                {
                    certAuth = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(is);
                }
                finally
                {
                    is.close();
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(akm, getTrustManagers(certAuth), null);
            return handshake(context.getSocketFactory(), socket, szHost, nPort, nTimeout, null, bVerifyServerIpAddress);
        }
        catch (GeneralSecurityException e)
        {
            Trace.logError("SSLHelper", "Unable to set up SSL context", e);
            throw new SSLException(e);
        }
    }

    /**
     * Creates an SSL socket over a connected socket, presenting the given key
     * and certificate.
     *
     * @param privateKey    client key, or null
     * @param cert          client certificate, or null
     * @param certAuth      certificate authority certificate, or null
     * @param bDesOnly      offer only DES cipher suites (where this JVM enables any)
     */
    public static SSLSocket createSSLSocket(Socket socket, String szHost, int nPort, int nTimeout,
            PrivateKey privateKey, X509Certificate cert, X509Certificate certAuth, boolean bDesOnly)
        throws IOException
    {
        try
        {
            KeyManager[] akm = null;
            if (privateKey != null && cert != null)
            {
                KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
                ks.load(null, null);
                ks.setKeyEntry("client", privateKey, new char[0], new X509Certificate[] { cert });
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, new char[0]);
                akm = kmf.getKeyManagers();
            }
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(akm, getTrustManagers(certAuth), null);
            SSLSocketFactory factory = context.getSocketFactory();
            String[] aszSuites = null;
            if (bDesOnly)
            {
                Vector vSuites = new Vector();
                String[] aszDefault = factory.getDefaultCipherSuites();
                for (int i = 0; i < aszDefault.length; i++)
                {
                    if (aszDefault[i].indexOf("_DES_") >= 0 || aszDefault[i].indexOf("_3DES_") >= 0)
                        vSuites.addElement(aszDefault[i]);
                }
                aszSuites = new String[vSuites.size()];
                vSuites.copyInto(aszSuites);
            }
            return handshake(factory, socket, szHost, nPort, nTimeout, aszSuites, false);
        }
        catch (GeneralSecurityException e)
        {
            Trace.logError("SSLHelper", "Unable to set up SSL context", e);
            throw new SSLException(e);
        }
    }

    /**
     * Creates an SSL socket over a connected socket with the given factory,
     * offering the given cipher suites (ranked by priority).
     */
    public static SSLSocket createSSLSocket(Socket socket, String szHost, int nPort, int nTimeout,
            String[] aszCipherSuites, SSLSocketFactory factory)
        throws IOException
    {
        return handshake(factory, socket, szHost, nPort, nTimeout, aszCipherSuites, false);
    }

    /**
     * The factory for appliance connections without client certificates.
     */
    public static synchronized SSLSocketFactory getSSLSocketFactory()
    {
        if (m_sslSocketFactory == null)
        {
            try
            {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, getTrustManagers(null), null);
                m_sslSocketFactory = context.getSocketFactory();
            }
            catch (Exception e)
            {
                Trace.logError("SSLHelper", "Unable to set up SSL context", e);
                m_sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            }
        }
        return m_sslSocketFactory;
    }

    /**
     * Trust managers that accept certificates signed by certAuth, or any
     * appliance certificate if certAuth is null.
     */
    private static TrustManager[] getTrustManagers(X509Certificate certAuth)
        throws GeneralSecurityException, IOException
    {
        if (certAuth == null)
        {
            return new TrustManager[] { new X509TrustManager()
            {
                public void checkClientTrusted(X509Certificate[] chain, String szAuthType)
                {
                }

                public void checkServerTrusted(X509Certificate[] chain, String szAuthType)
                {
                }

                public X509Certificate[] getAcceptedIssuers()
                {
                    return new X509Certificate[0];
                }
            } };
        }
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("ca", certAuth);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        return tmf.getTrustManagers();
    }

    /**
     * Layers the SSL socket over the connected one and performs the handshake
     * within nTimeout ms. Cipher suites this JVM does not enable are left out;
     * if none is left, the JVM's defaults are used.
     */
    private static SSLSocket handshake(SSLSocketFactory factory, Socket socket, String szHost, int nPort,
            int nTimeout, String[] aszCipherSuites, boolean bVerifyServerIpAddress)
        throws IOException
    {
        Trace.logInfo("SSLHelper", "Creating SSL socket to " + szHost + ":" + nPort);
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, szHost, nPort, true);
        if (aszCipherSuites != null)
        {
            List lEnabled = Arrays.asList(sslSocket.getEnabledCipherSuites());
            Vector vSuites = new Vector();
            for (int i = 0; i < aszCipherSuites.length; i++)
            {
                if (lEnabled.contains(aszCipherSuites[i]))
                    vSuites.addElement(aszCipherSuites[i]);
            }
            if (vSuites.size() > 0)
            {
                String[] aszSuites = new String[vSuites.size()];
                vSuites.copyInto(aszSuites);
                sslSocket.setEnabledCipherSuites(aszSuites);
            }
            else
            {
                Trace.logInfo("SSLHelper", "None of the cipher suites asked for is enabled, using the defaults");
            }
        }
        if (bVerifyServerIpAddress)
        {
            SSLParameters params = sslSocket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(params);
        }
        int nOldTimeout = socket.getSoTimeout();
        sslSocket.setSoTimeout(nTimeout);
        sslSocket.startHandshake();
        sslSocket.setSoTimeout(nOldTimeout);
        Trace.logInfo("SSLHelper", "SSL socket connected, cipher suite " + sslSocket.getSession().getCipherSuite());
        return sslSocket;
    }
}
