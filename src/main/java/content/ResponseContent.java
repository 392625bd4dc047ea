package content;

import java.io.IOException;

/**
 * A response body, read once.
 */
public class ResponseContent {
    public final okhttp3.ResponseBody body;

    public ResponseContent(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** The whole body as text, decoded with the charset of its media type (UTF-8 by default). */
    public String readText() throws IOException {
        return body.string();
    }
}
