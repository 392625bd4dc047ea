package requests;

import shared.HttpRequest;

/** Another name for shared.HttpRequest. */
public class Request extends HttpRequest {

    public Request(okhttp3.Request request) {
        super(request);
    }
}
