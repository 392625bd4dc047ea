package closing;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {

    /**
     * Closes closeable after a use that ended with cause (null when it ended normally). A failure to
     * close is added to cause as suppressed, or thrown when there is no cause.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
