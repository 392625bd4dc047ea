package payload;

import okhttp3.MediaType;

/**
 * A request body: text sent in the given media type (UTF-8 unless the type names a charset).
 */
public final class RequestPayload {
    public final String text;
    public final MediaType mediaType;

    public RequestPayload(String text, MediaType mediaType) {
        this.text = text;
        this.mediaType = mediaType;
    }
}
