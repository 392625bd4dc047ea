package httputil;

import java.util.concurrent.TimeUnit;

public final class Durations {
    /** A timeout in whole milliseconds, as the HTTP client takes it. */
    public static int toMillis(long duration, TimeUnit unit) {
        return Math.toIntExact(unit.toMillis(duration));
    }
}
