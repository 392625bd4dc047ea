package request;

import shared.HttpRequest;
import payload.RequestPayload;

import okhttp3.RequestBody;

/**
 * Builds a request on OkHttp's builder: GET with no body unless method says otherwise. A bad URL
 * or header throws IllegalArgumentException.
 */
public class RequestBuilder {
    private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

    public RequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    /** Sets the header, replacing any earlier value of that name. */
    public RequestBuilder header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public RequestBuilder method(String method, RequestPayload body) {
        builder.method(method, body == null ? null : RequestBody.create(body.text, body.mediaType));
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(builder.build());
    }
}
