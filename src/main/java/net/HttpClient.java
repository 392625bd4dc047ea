package net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * An OkHttp client with the builder's timeouts and redirect flags. All clients share one
 * connection pool and dispatcher.
 */
public class HttpClient {
    private static final OkHttpClient SHARED = new OkHttpClient();

    public final OkHttpClient client;

    public HttpClient(HttpClientBuilder builder) {
        client = SHARED.newBuilder()
                .connectTimeout(builder.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(builder.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(builder.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .followRedirects(builder.followRedirects)
                .followSslRedirects(builder.followSslRedirects)
                .build();
    }
}
