package model;

/** Another name for shared.HttpRequest; what request.RequestBuilder builds. */
public class Request extends requests.Request {

    public Request(okhttp3.Request request) {
        super(request);
    }
}
