/*
 * Holds timeouts in milliseconds and the redirect flags that an HttpClient reads when it is built.
 */
package net;

import httputil.Durations;

import java.util.concurrent.TimeUnit;

/**
 * Settings for an HttpClient. The defaults are OkHttp's: 10-second timeouts, redirects followed.
 */
public class HttpClientBuilder {
    public int connectTimeoutMillis = 10_000;
    public int readTimeoutMillis = 10_000;
    public int writeTimeoutMillis = 10_000;
    public boolean followRedirects = true;
    public boolean followSslRedirects = true;

    /**
     * Throws ArithmeticException when the milliseconds exceed int range, e.g. 30 days is
     * 2,592,000,000 ms.
     */
    public void connectTimeout(long duration, TimeUnit unit) {
        connectTimeoutMillis = Durations.toMillis(duration, unit);
    }

    public void readTimeout(long duration, TimeUnit unit) {
        readTimeoutMillis = Durations.toMillis(duration, unit);
    }
}
