/*
 * Maps a DownloadEntry to a finished copy: mode 0 marks it COMPLETED with message as its file
 * path, any other mode marks it FAILED with message as its error.
 */
package app.download2;

import functions.UnaryFunction;
import runtime.FunctionBase;
import runtime.Preconditions;

public final class EntryStatusUpdater extends FunctionBase implements UnaryFunction {
    public final String message;
    public final int mode;

    public EntryStatusUpdater(String message, int mode) {
        super(1);
        this.mode = mode;
        this.message = message;
    }

    @Override
    public Object invoke(Object arg) {
        DownloadEntry downloadEntry = (DownloadEntry) arg;
        switch(mode) {
            case 0:
                Preconditions.checkNotNull(downloadEntry, "it");
                // Mask 5919 keeps totalBytes and errorMessage; downloadedBytes becomes totalBytes,
                // filePath the message, speedBytes 0.
                return DownloadEntry.copy(downloadEntry, 0L, downloadEntry.totalBytes, DownloadStatus.COMPLETED, this.message, null, 0L, 5919);
            default:
                Preconditions.checkNotNull(downloadEntry, "it");
                // Mask 6975 keeps both byte counts and speedBytes, and sets filePath to null.
                return DownloadEntry.copy(downloadEntry, 0L, 0L, DownloadStatus.FAILED, null, this.message, 0L, 6975);
        }
    }
}
