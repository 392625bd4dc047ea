package shared;

/**
 * A request ready to send: URL, method, headers and body, as OkHttp holds them.
 */
public class HttpRequest {
    public final okhttp3.Request request;

    public HttpRequest(okhttp3.Request request) {
        this.request = request;
    }
}
