package com.valtarex.lib.interfaces;

import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * Result of InterfaceViewer3.startSession: how the viewer reaches the target and with what
 * rights and keys.
 */
public interface SessionStatus
{
    int getSessionStatusCode();

    byte getConnectPossibilities();

    InetAddress getIpAddress();

    int getPort();

    int getPortVideo();

    boolean isEncrypted();

    boolean isVideoEncrypted();

    boolean isProxied();

    long getProxySessionId();

    long getProxySessionIdVideo();

    byte getSpecialRights();

    X509Certificate getAdsapCert();

    PrivateKey getAdsapKey();

    X509Certificate getMACert();

    String getConnectedUserName();

    boolean hasApcp();
}
