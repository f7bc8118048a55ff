package com.valtarex.protocols.app;

import com.valtarex.lib.debug.Trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Client side of a proxied session: opens a local server socket on the loopback address
 * and joins the one connection made to it with a connection to the proxy, which is told the
 * proxy session id first.
 */
public class ProxyClient
{
    private static final String TRACE_CONTEXT = "ProxyClient";

    private String m_szProxyAddress;
    private int m_nProxyPort;
    private int m_nLocalPort;

    /**
     * @param szProxyAddress address of the proxy
     * @param nProxyPort     TCP port of the proxy
     * @param nLocalPort     local port to listen on, 0 for any free port
     */
    public ProxyClient(String szProxyAddress, int nProxyPort, int nLocalPort)
    {
        m_szProxyAddress = szProxyAddress;
        m_nProxyPort = nProxyPort;
        m_nLocalPort = nLocalPort;
    }

    /**
     * Opens the local server socket for the proxy session.
     *
     * @param lSessionId the proxy session id
     * @return the local TCP port to connect to
     */
    public int openServerSocket(final long lSessionId) throws IOException
    {
        final ServerSocket serverSocket = new ServerSocket(m_nLocalPort, 1, InetAddress.getByName("127.0.0.1"));
        Trace.logInfo(TRACE_CONTEXT, "ProxyClient.openServerSocket port=" + serverSocket.getLocalPort() + " session=" + lSessionId);
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Socket socketLocal = serverSocket.accept();
                    serverSocket.close();
                    Socket socketProxy = new Socket(m_szProxyAddress, m_nProxyPort);
                    DataOutputStream dos = new DataOutputStream(socketProxy.getOutputStream());
                    dos.writeLong(lSessionId);
                    dos.flush();
                    relay(socketLocal.getInputStream(), socketProxy.getOutputStream(), socketProxy);
                    relay(socketProxy.getInputStream(), socketLocal.getOutputStream(), socketLocal);
                }
                catch (IOException e)
                {
                    Trace.logError(TRACE_CONTEXT, "ProxyClient connection failed", e);
                }
            }
        }, "ProxyClient").start();
        return serverSocket.getLocalPort();
    }

    private static void relay(final InputStream in, final OutputStream out, final Socket socketOut)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                byte[] abBuffer = new byte[8192];
                try
                {
                    int nRead;
                    while ((nRead = in.read(abBuffer)) != -1)
                    {
                        out.write(abBuffer, 0, nRead);
                        out.flush();
                    }
                }
                catch (IOException e)
                {
                    Trace.logInfo(TRACE_CONTEXT, "ProxyClient relay ended: " + e.getMessage());
                }
                try
                {
                    socketOut.close();
                }
                catch (IOException e)
                {
                }
            }
        }, "ProxyClientRelay").start();
    }
}
