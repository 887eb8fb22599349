package com.gardebex.radarpogodowy.pobieracze;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * One DefaultHttpClient for all the image downloaders, on a pooled connection manager that
 * several threads may use at once.
 */
public class HttpClientFactory {

    private static DefaultHttpClient client;

    public static synchronized DefaultHttpClient getThreadSafeClient() {
        if (client == null) {
            client = new DefaultHttpClient(new PoolingClientConnectionManager());
        }
        return client;
    }
}
