/*
 * Gives back a copy of a download entry with its status set to CANCELED. DownloadCallback passes
 * the shared INSTANCE to DownloadManager.updateTask when a failed transfer is no longer in jobs.
 */
package app.download2;

import runtime.Preconditions;
import runtime.FunctionBase;
import functions.UnaryFunction;

public final class CancelEntry extends FunctionBase implements UnaryFunction {
    public static final CancelEntry INSTANCE = new CancelEntry(1);

    public CancelEntry(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object arg) {
        DownloadEntry entry = (DownloadEntry) arg;
        Preconditions.checkParameterNotNull(entry, "it");
        // The entry must not be null; the last argument, 7999, is passed to copy as given.
        return DownloadEntry.copy(entry, 0L, 0L, DownloadStatus.CANCELED, null, null, 0L, 7999);
    }
}
