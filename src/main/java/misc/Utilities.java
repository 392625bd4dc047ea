package misc;

import payload.RequestPayload;
import support.Tools;

import okhttp3.MediaType;

/** Other names for support.Tools members. */
public final class Utilities {

    public static int coerceIn(int value, int min, int max) {
        return Tools.clamp(value, min, max);
    }

    public static RequestPayload createRequestBody(String text, MediaType mediaType) {
        return Tools.createBody(text, mediaType);
    }

    public static MediaType parseMediaType(String text) {
        return Tools.parseMediaType(text);
    }
}
