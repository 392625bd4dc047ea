package bodies;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * A response body, read once.
 */
public class ResponseBody implements Closeable {
    public final okhttp3.ResponseBody body;

    public ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** The whole body as text, decoded with the charset of its media type (UTF-8 by default). */
    public String readText() throws IOException {
        return body.string();
    }

    /** The body as a stream, for downloads. */
    public InputStream byteStream() {
        return body.byteStream();
    }

    @Override
    public void close() {
        body.close();
    }
}
