package com.brironex.kidscitymap.madrid.util;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Holds the one HTTP client that the web-service calls and the image downloads share.
 */
public class UtilsInternet {

    static final int TIMEOUT_MS = 5000;

    static HttpClient httpClient;

    /**
     * Built on first use. The pool is shared by the AsyncTasks, and a connection goes back to it
     * once its response body has been read to the end.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            // Plain http only. The default registry would also load httpclient's TLS socket
            // factory, whose hostname verifier classes clash with the older copies of the same
            // names in the Android framework jar (NoSuchFieldError: INSTANCE under Robolectric).
            Registry<ConnectionSocketFactory> socketFactories = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build();
            PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(socketFactories);
            connectionManager.setMaxTotal(50);
            connectionManager.setDefaultMaxPerRoute(20);

            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(TIMEOUT_MS)
                    .setSocketTimeout(TIMEOUT_MS)
                    .setConnectionRequestTimeout(TIMEOUT_MS)
                    .build();

            httpClient = HttpClientBuilder.create()
                    .setConnectionManager(connectionManager)
                    .setDefaultRequestConfig(requestConfig)
                    .build();
        }
        return httpClient;
    }
}
