package bodies;

import content.ResponseContent;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ResponseBody extends ResponseContent implements Closeable {

    public ResponseBody(okhttp3.ResponseBody body) {
        super(body);
    }

    public String readString() throws IOException {
        return readText();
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
