/*
 * Holds one OkHttpClient shared by every caller of getRetrofitHttpClient. It is built once, when
 * the class loads, with 30-second connect, read and write timeouts.
 */
package es.dalrelio.pdr.Network.Clients;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getRetrofitHttpClient() {
        return client;
    }
}
