package com.lantefen.mobil.bexflowsdk.util;

import android.util.Log;

import com.lantefen.mobil.bexflowsdk.network.TlsSocketFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    private static OkHttpClient client;

    /**
     * The client Retrofit uses: TLS 1.1 and 1.2 enabled through TlsSocketFactory.
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                builder.sslSocketFactory(new TlsSocketFactory(), (X509TrustManager) factory.getTrustManagers()[0]);
            } catch (GeneralSecurityException e) {
                Log.e("BEXFlow", "TLS socket factory", e);
            }
            client = builder.build();
        }
        return client;
    }
}
