/*
 * Checks certificate chains by handing them to the platform's default X509 trust manager, which
 * the constructor finds once and keeps in a final field. The three interface methods only forward
 * to that manager. When none was found, every client and server check throws and no accepted
 * issuers are reported.
 */
package com.fenvemex.hsad.core.net;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the SDK's HTTPS connections: certificates are checked against the system's
 * trusted authorities, as the platform's default trust manager does.
 */
public class HttpsTrustManager implements X509TrustManager {

    private final X509TrustManager delegate;

    public HttpsTrustManager() {
        X509TrustManager found = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default store of trusted
            // authorities.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays null if the lookup threw or the factory returned no X509 manager.
        delegate = found;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Without a delegate the chain is rejected by throwing, never passed through.
        if (delegate == null) {
            throw new CertificateException("no system trust manager");
        }
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (delegate == null) {
            throw new CertificateException("no system trust manager");
        }
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate == null ? new X509Certificate[0] : delegate.getAcceptedIssuers();
    }
}
