/*
 * Carries an IOException through code that allows only unchecked exceptions, keeping it in a final
 * field and in a mutable currentCause.
 */
package app.download;

import java.io.IOException;

public final class WrappedIoException extends RuntimeException {

    public final IOException cause;
    public IOException currentCause;

    public WrappedIoException(IOException cause) {
        super(cause);
        this.cause = cause;
        currentCause = cause;
    }

}
