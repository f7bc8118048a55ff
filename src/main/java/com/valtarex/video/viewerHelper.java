package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.protocols.app.ProxyClient;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.util.Random;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

public class viewerHelper {
    final static private String  TRACE_CONTEXT             = "VideoViewerTrace";
    final static private int     PORT_NUMBER_AVSP_SSL      = 2068;
    final static private int     PORT_NUMBER_AVSP_VIDEO    = 8192;
    final static private int     PORT_NUMBER_EMBEDDED_TCP  = 2000;
    final static private int     PORT_NUMBER_EMBEDDED_UDP  = 623;

    public static Socket doApcp(String szIpAddress, SessionStatus sessionStatus, int nConnectionCapabilities, boolean bVideo) throws ExceptionRequestFailed {
        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;
        try {
            byte[] nonce = new byte[32];
            new Random().nextBytes(nonce);

            int nPort=PORT_NUMBER_AVSP_SSL;
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");

            if (sessionStatus != null) {
                if (sessionStatus.isProxied()) {
                    // create a ProxyClient connection
                    int nProxyPort = (bVideo ?  sessionStatus.getPortVideo() : sessionStatus.getPort());
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using proxy, creating proxy to IP address="+szIpAddress+ " TCP port="+nProxyPort);
                    ProxyClient proxyClient = new ProxyClient(szIpAddress, nProxyPort, 0);
                    long lProxyId = (bVideo ? sessionStatus.getProxySessionIdVideo() : sessionStatus.getProxySessionId());
                    nPort=proxyClient.openServerSocket(lProxyId);
                    szIpAddress = "127.0.0.1";
                }
                else {
                    nPort=PORT_NUMBER_AVSP_SSL;
                }
            }

            Socket socket = ProxySelectorOffSocket(szIpAddress, nPort);
            socket.setTcpNoDelay(true);
            outStream = new BufferedOutputStream(socket.getOutputStream());
            inStream = new BufferedInputStream(socket.getInputStream());
            DataOutputStreamEndian outStreamEndian = new DataOutputStreamEndian(outStream);
            DataInputStreamEndian inStreamEndian = new DataInputStreamEndian(inStream, socket);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");
            ProtocolAPCP.sendSessionRequest(outStreamEndian,
                                            (bVideo ? ProtocolAPCP.PROTOCOL_AVSP_SECONDARY : ProtocolAPCP.PROTOCOL_AVSP_PRIMARY),
                                            (byte)0,
                                            (byte)0,
                                            nConnectionCapabilities,
                                            nonce);

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
            ApcpSessionSetup setup=ProtocolAPCP.receiveSessionSetup(inStreamEndian, socket);

            if (setup.getTcpPort() != 0) {
                // reconnect on the port given by the session setup
                socket.close();
                socket = ProxySelectorOffSocket(szIpAddress, setup.getTcpPort());
                socket.setTcpNoDelay(true);
            }

            return socket;
           }catch (IOException e) {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                throw new ExceptionRequestFailed("Failure in setting up APCP");
            }
    }

    /**
     * This method does the initial APCP handshake with the remote device.
     * @param szIpAddress IP address of the device
     * @param bVideo true if video session, false if virtual media
     * @return Connected socket
     * @throws ExceptionRequestFailed A request to the socket has failed
     */
    public static Socket doApcp(String szIpAddress, boolean bVideo) throws ExceptionRequestFailed {
        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;
        try {
       	    byte[] nonce = new byte[32];
    	    new Random().nextBytes(nonce);

    	    int nPort=PORT_NUMBER_AVSP_SSL;
        	Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address="+szIpAddress+ " port="+nPort);

            Socket socket=new Socket(szIpAddress, nPort);
            socket.setTcpNoDelay(true);
            outStream = new BufferedOutputStream(socket.getOutputStream());
            inStream = new BufferedInputStream(socket.getInputStream());
            DataOutputStreamEndian outStreamEndian = new DataOutputStreamEndian(outStream);
            DataInputStreamEndian inStreamEndian = new DataInputStreamEndian(inStream, socket);

        	Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");
        	ProtocolAPCP.sendSessionRequest(outStreamEndian,
        						            (bVideo ? ProtocolAPCP.PROTOCOL_AVSP_SECONDARY : ProtocolAPCP.PROTOCOL_AVSP_PRIMARY),
        						            (byte)0,
        						            (byte)0,
        						            ProtocolAPCP.CONNECTION_TYPE_SSL_ANONYMOUS,
        						            nonce);

        	Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
        	ApcpSessionSetup setup=ProtocolAPCP.receiveSessionSetup(inStreamEndian, socket);

        	if(setup.getTcpPort()!=0)
        	{// reconnect on the port given by the session setup
        		socket.close();
        		socket=new Socket(szIpAddress, setup.getTcpPort());
        		socket.setTcpNoDelay(true);
        	}
		   return socket;
    	}catch (IOException e) {
        		Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        		throw new ExceptionRequestFailed("Failure in setting up APCP");
    	}
    }

    /**
     * This method sets up SSL on the VM or VIDEO socket so the
     * Viewer can get at the data.
     *
     * @param socket The socket returned from a previous call to doApcp, or null
     * @param sessionStatus The session status which holds the address, ports, proxy ids
     * and private keys/certs used when an SSL socket needs to be created.
     * @param bVideo true if this is a video session, false if virtual media
     * @return A valid socket on success, null if the SSL setup failed
     * @throws IOException in the event an I/O error occurs.
     * @throws ExceptionRequestFailed A request to the remote device has failed
     */
    public static Socket connectSSLSession(Socket socket, SessionStatus sessionStatus, boolean bVideo, boolean bUseAPCP) throws IOException, ExceptionRequestFailed {
    	Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) socket="+ (socket==null ? "null" : socket.toString())+ " sessionStatus="+(sessionStatus==null? "null" : sessionStatus.toString())+ " bVideo="+bVideo+ " bUseAPCP="+bUseAPCP);
    	Socket socketPrime = null;
    	int nPort = 0;
    	long lProxyId = 0;
    	String szIpAddress = sessionStatus.getIpAddress().getHostAddress();
    	Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) sessionStatus: ipAddress="+(sessionStatus.getIpAddress().getHostAddress())+ " port="+sessionStatus.getPort()+	" portVideo="+	sessionStatus.getPortVideo()+" proxySessionId="+	sessionStatus.getProxySessionId()+ " proxySessionIdVideo="+sessionStatus.getProxySessionIdVideo());

    	if (bVideo) {
    		lProxyId = sessionStatus.getProxySessionIdVideo();
    		nPort = sessionStatus.getPortVideo();
    		Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) video lProxyId="+lProxyId+ " nPort="+nPort);
    	} else {
    		lProxyId = sessionStatus.getProxySessionId();
    		nPort = sessionStatus.getPort();
    		Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) NOT video lProxyId="+lProxyId+ " nPort="+nPort);
    	}

    	if (sessionStatus.isProxied() && (socket == null)) {
    		// create a ProxyClient connection
    		Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) isProxied szIpAddress="+szIpAddress+ " nPort="+nPort);
    		ProxyClient proxyClient = new ProxyClient(szIpAddress, nPort, 0);
    		nPort=proxyClient.openServerSocket(lProxyId);
    		szIpAddress = "127.0.0.1";
    		Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) proxy using nPort="+nPort+" ipAddress="+szIpAddress);
    	}

    	if (socket == null) {
    		Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) socket was null, creating socketPrime at address="+szIpAddress+" + nPort="+nPort);
       		socketPrime = ProxySelectorOffSocket(szIpAddress, nPort);
    	} else {
    		Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) socket was not, socketPrime = socket address="+socket.getInetAddress().getHostAddress()+" + nPort="+socket.getPort());
    		socketPrime = socket;
    	}

    	SSLSocket sslSocket;
    	try	{
        	Trace.logInfo(TRACE_CONTEXT,"(videoViewer connectSSLSession) calling SSLHelper.createSSLSocket with hostAddress="+szIpAddress+" port="+socketPrime.getPort());
        	if(bVideo)	{
        		String []CIPHER_SUITES = { "TLS_AES_256_GCM_SHA384",
        							       "TLS_AES_128_GCM_SHA256",
                                           "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                                           "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",};
       		sslSocket= SSLHelper.createSSLSocket( socketPrime, szIpAddress, socketPrime.getPort(), 30000, CIPHER_SUITES, SSLHelper.getSSLSocketFactory());
        }
        else	{
        	sslSocket= SSLHelper.createSSLSocket(socketPrime, szIpAddress, socketPrime.getPort(), 30000,
        			sessionStatus.getAdsapKey(), sessionStatus.getAdsapCert(),sessionStatus.getMACert(), false );
				}
      }
        catch (SSLException e)	{
        	try	{
        		Trace.logError(TRACE_CONTEXT,"Failed to connectSSL due to SSL exception, trying with DES only",e);
        			sslSocket = SSLHelper.createSSLSocket(socketPrime, szIpAddress, socketPrime.getPort(), 30000,
        		    	bVideo?null:sessionStatus.getAdsapKey(),
        		    	bVideo?null:sessionStatus.getAdsapCert(),
        		    	bVideo?null:sessionStatus.getMACert(), true );
        		}
        		catch (SSLException ee)	{
        			Trace.logError(TRACE_CONTEXT,"Failed to connectSSL due to SSL exception with DES",ee);
        			return null;
        		}
        }
     return sslSocket;
    }

    /** This method takes an IP address and a TCP port number an opens a socket
     * to the port without using any proxy for 1.5 JVMs. For others without changing
     * current configuration
     * @param szIpAddress IP address to connect to
     * @param nTcpPort TCP port to use
     * @return Connected socket on success otherwise null
     * @throws ExceptionRequestFailed A failure occurred while attempting to prepare
     * the socket connection
     */
    public static Socket ProxySelectorOffSocket(String szIpAddress, int nTcpPort) throws ExceptionRequestFailed {
        Socket socket = null;
        Trace.logInfo(TRACE_CONTEXT, "ProxySelectorOffSocket szIpAddress="+szIpAddress+" nTcpPort="+nTcpPort);

        try {
            if (System.getProperty("java.version", "").startsWith("1.5")) {
                try {
                    // Global Proxy information
                    Object defaultProxySelector = null;

                    //This following code does a reflection call to set the default ProxySelector
                    //to null in order to avoid the previous defined Proxy usage.
                    Class proxySelect = Class.forName("java.net.ProxySelector");
                    Method methods[] = proxySelect.getDeclaredMethods();

                    for (int nMethod = 0; nMethod < methods.length; nMethod++) {
                        int mod = methods[nMethod].getModifiers();

                        if (Modifier.isPublic(mod)) {
                            String szName = methods[nMethod].getName();

                            if(szName.equals("getDefault")) {
                                Trace.logInfo(TRACE_CONTEXT, "getDefault Found");
                                // This is the default ProxySelector
                                defaultProxySelector = methods[nMethod].invoke(proxySelect, null);
                            }
                        }
                    }

                    for(int nMethod = 0; nMethod < methods.length; nMethod++) {
                        int mod = methods[nMethod].getModifiers();

                        if (Modifier.isPublic(mod)) {
                            String szName = methods[nMethod].getName();
                            if ((szName.equals("setDefault")) && (methods[nMethod].getParameterTypes().length == 1)) {
                                Trace.logInfo(TRACE_CONTEXT, "setDefault Found");

                                // Use null as ProxySelector
                                Object arglist[] = { null };
                                methods[nMethod].invoke(proxySelect, arglist);
                                Trace.logInfo(TRACE_CONTEXT, "ProxySelector Deactivated");

                                // Connect to the socket
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address="+szIpAddress+ " port="+nTcpPort);
                                socket = new Socket(szIpAddress, nTcpPort);
                                Trace.logInfo(TRACE_CONTEXT, "Connection Established. Reset the ProxySelector");

                                // Reset the ProxySelector
                                arglist = new Object[1];
                                arglist[0] = defaultProxySelector;
                                methods[nMethod].invoke(proxySelect, arglist);
                                Trace.logInfo(TRACE_CONTEXT, "ProxySelector Reactivated");
                            }
                        }
                    }

                } catch (Exception e) {
                    throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket Exception:"+e.getMessage());
                }
            } else {
                socket = new Socket(szIpAddress, nTcpPort);
            }
        } catch (IOException e) {
            throw new ExceptionRequestFailed("Failure in setting up ProxySelectorOffSocket Exception:"+e.getMessage());
        }
        return socket;
    }
}
