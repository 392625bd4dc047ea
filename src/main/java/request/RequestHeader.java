package request;

/**
 * One header name and value.
 */
public final class RequestHeader {
    public final String name;
    public final String value;

    public RequestHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
