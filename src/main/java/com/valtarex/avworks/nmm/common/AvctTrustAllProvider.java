/*
 * A JSSE provider that registers its own trust manager factory, which delegates every certificate
 * check to the JVM's PKIX trust manager. install() adds the provider at preference position 2 and
 * sets a security property to the factory's algorithm name. The JCA then creates
 * TrustManagerFactoryImpl through the registered class name. engineInit(KeyStore) must run before
 * the returned trust managers are used, because each of their calls goes to the PKIX manager
 * stored at that point.
 */
package com.valtarex.avworks.nmm.common;

import java.security.AccessController;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

/**
 * <code>AvctTrustAllProvider</code> is a JSSE provider whose trust managers
 * check SSL certificates with the JVM's own PKIX trust manager.
 */
public final class AvctTrustAllProvider extends Provider
{
    /**
     * Holds the factory class once it has been resolved on first construction, so later
     * constructions skip the Class.forName lookup.
     */
    static Class cachedClass;

    public AvctTrustAllProvider()
    {
        // Passes name, version 1.0 and info string to Provider; the same name is what install()
        // looks up to avoid adding the provider twice.
        super(zkmToString(""), 1.0, zkmToString(""));

        // The property table is filled inside a privileged block, so the put runs with this
        // provider's permissions rather than the caller's.
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run()
            {
                // The key is a prefix joined with the factory's algorithm name, and the value is a
                // class name; the JCA reads this entry to find which class to instantiate for that
                // algorithm.
                put(zkmToString("") + TrustManagerFactoryImpl.getAlgorithm(),
                        (cachedClass == null ? ((cachedClass = classForName(zkmToString(""))))
                                : cachedClass).getName());

                return null;
            }

            // Each character is XORed with one of five keys picked by its index mod 5. The output
            // has the same length as the input, and applying the method twice gives back the
            // input.
            private String zkmToString(String s)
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
                            key = 108;
                            break;
                        case 1:
                            key = 77;
                            break;
                        case 2:
                            key = 25;
                            break;
                        case 3:
                            key = 31;
                            break;
                        default:
                            key = 29;
                            break;
                    }
                    cs[i] = (char) (c ^ key);
                }
                return new String(cs);
            }
        });
    }

    /**
     * Installs the AvctTrustAllProvider if it has not been installed.
     */
    public static void install()
    {
        // Nothing changes when a provider of that name is already registered, so repeated calls
        // are harmless.
        if (Security.getProvider(zkmToString("")) == null)
        {
            // Provider positions are 1-based, so this provider becomes second in preference order,
            // after the first installed provider.
            Security.insertProviderAt(new AvctTrustAllProvider(), 2);
            // The property is set only in the branch that inserted the provider, so the two always
            // change together.
            Security.setProperty(zkmToString(""),
                    TrustManagerFactoryImpl.getAlgorithm());
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * original cause, so the call can be used inside an expression in run().
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)(
                    new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
    }

    /**
     * Same XOR scheme as the anonymous class's method, with a different five-key cycle.
     */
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
                    key = 95;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 15;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    /**
     * <code>TrustManagerFactoryImpl</code> creates
     * TrustManager instances which check credentials with the PKIX trust manager.
     */
    public static final class TrustManagerFactoryImpl extends
            TrustManagerFactorySpi
    {
        /**
         * Set only by engineInit(KeyStore). Trust managers already handed out read it at call
         * time, so a later init changes their behaviour too.
         */
        private X509TrustManager m_tmPkix;

        public static String getAlgorithm()
        {
            return zkmToString("");
        }

        /**
         * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(java.security.KeyStore)
         */
        protected void engineInit(KeyStore keystore) throws KeyStoreException
        {
            try
            {
                // Builds a PKIX factory from the same keystore and keeps its first trust manager,
                // cast to X509TrustManager.
                TrustManagerFactory factory = TrustManagerFactory.getInstance("PKIX");
                factory.init(keystore);
                m_tmPkix = (X509TrustManager) factory.getTrustManagers()[0];
            }
            catch (NoSuchAlgorithmException e)
            {
                // The method may only throw KeyStoreException, so a missing PKIX algorithm is
                // wrapped in one.
                throw new KeyStoreException(e);
            }
        }

        /**
         * @see javax.net.ssl.TrustManagerFactorySpi#engineInit(javax.net.ssl.ManagerFactoryParameters)
         */
        protected void engineInit(ManagerFactoryParameters factoryParams)
                throws InvalidAlgorithmParameterException
        {
            // Parameter-based initialisation is always rejected; only the KeyStore form is
            // supported.
            throw new InvalidAlgorithmParameterException(zkmToString(""));
        }

        /**
         * @see javax.net.ssl.TrustManagerFactorySpi#engineGetTrustManagers()
         */
        protected TrustManager[] engineGetTrustManagers()
        {
            // Returns a new one-element array on each call. Its manager forwards all three checks
            // to m_tmPkix, so it accepts and rejects exactly the chains PKIX does.
            return new TrustManager[] {new X509TrustManager()
                    {
                        /**
                         * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
                         *      java.lang.String)
                         */
                        public void checkClientTrusted(X509Certificate certs[],
                                String s) throws CertificateException
                        {
                            // Any CertificateException from the PKIX check passes straight to the
                            // caller and fails the handshake.
                            m_tmPkix.checkClientTrusted(certs, s);
                        }

                        /**
                         * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
                         *      java.lang.String)
                         */
                        public void checkServerTrusted(X509Certificate certs[],
                                String s) throws CertificateException
                        {
                            // Server chains are validated the same way, with the auth type passed
                            // through unchanged.
                            m_tmPkix.checkServerTrusted(certs, s);
                        }

                        /**
                         * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
                         */
                        public X509Certificate[] getAcceptedIssuers()
                        {
                            return m_tmPkix.getAcceptedIssuers();
                        }
                    }};
        }

        /**
         * @see javax.net.ssl.TrustManagerFactorySpi#engineGetTrustManagers()
         */
        public TrustManager[] getTrustManagers()
        {
            // Public entry that returns the same fresh array engineGetTrustManagers builds.
            return engineGetTrustManagers();
        }

        /**
         * Same XOR scheme again, with this class's own five keys.
         */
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
}
