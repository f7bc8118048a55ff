package com.valtarex.avworks.nmm.common;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

/**
 * <code>AvctTrustAllProvider$TrustManagerFactoryImpl</code> creates
 * TrustManager instances which simply accept all credentials.
 */
public final class AvctTrustAllProvider$TrustManagerFactoryImpl extends
        TrustManagerFactorySpi
{
    public static String getAlgorithm()
    {
        return zkmToString("");
    }

    /**
     * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(java.security.KeyStore)
     */
    protected void engineInit(KeyStore keystore) throws KeyStoreException
    {
        // nothing to initialise, every certificate is accepted
    }

    /**
     * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(javax.net.ssl.ManagerFactoryParameters)
     */
    protected void engineInit(ManagerFactoryParameters factoryParams)
            throws InvalidAlgorithmParameterException
    {
        throw new InvalidAlgorithmParameterException(zkmToString(""));
    }

    /**
     * @see javax.net.ssl.TrustManagerFactorySpi#engineGetTrustManagers()
     */
    protected TrustManager[] engineGetTrustManagers()
    {
        return new TrustManager[] {new X509TrustManager()
                {
                    /**
                     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
                     *      java.lang.String)
                     */
                    public void checkClientTrusted(X509Certificate certs[],
                            String s)
                    {
                    }

                    /**
                     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
                     *      java.lang.String)
                     */
                    public void checkServerTrusted(X509Certificate certs[],
                            String s)
                    {
                    }

                    /**
                     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
                     */
                    public X509Certificate[] getAcceptedIssuers()
                    {
                        return null;
                    }
                }};
    }

    /**
     * @see javax.net.ssl.TrustManagerFactorySpi#engineGetTrustManagers()
     */
    public TrustManager[] getTrustManagers()
    {
        return engineGetTrustManagers();
    }

    private static String zkmToString(String s)
    {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++)
        {
            char c = cs[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 64;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }
}
