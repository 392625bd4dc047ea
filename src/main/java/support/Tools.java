package support;

import payload.RequestPayload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;

public final class Tools {

    /** value limited to min..max. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static RequestPayload createBody(String text, MediaType mediaType) {
        return new RequestPayload(text, mediaType);
    }

    /** Parses e.g. "application/json; charset=utf-8"; a malformed type throws IllegalArgumentException. */
    public static MediaType parseMediaType(String text) {
        return MediaType.get(text);
    }

    /** Copies the rest of in to out without closing either; returns the byte count. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        return total;
    }
}
