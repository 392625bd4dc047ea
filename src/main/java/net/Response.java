package net;

import bodies.ResponseBody;

import java.io.Closeable;

/**
 * The status, headers and body of an executed call. Closing it releases the connection.
 */
public class Response implements Closeable {
    public final int code;
    public final ResponseBody body;
    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
        this.code = response.code();
        this.body = response.body() != null ? new ResponseBody(response.body()) : null;
    }

    /** True for codes 200 to 299. */
    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    @Override
    public void close() {
        response.close();
    }

    /** The last value of the named header, or null. */
    public static String header(String name, Response response) {
        return response.response.header(name);
    }
}
