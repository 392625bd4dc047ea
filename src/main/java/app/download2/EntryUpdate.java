/*
 * Function that copies a download entry with one number field replaced, chosen by kind.
 * DownloadCallback uses kind 0 for the total size, kind 1 for downloaded bytes and any other kind
 * for the speed.
 */
package app.download2;

import runtime.Preconditions;
import runtime.FunctionBase;
import functions.UnaryFunction;

public final class EntryUpdate extends FunctionBase implements UnaryFunction {
    public final int kind;
    public final long amount;

    public EntryUpdate(int kind, long amount) {
        super(1);
        this.kind = kind;
        this.amount = amount;
    }

    @Override
    public final Object invoke(Object arg) {
        DownloadEntry entry = (DownloadEntry) arg;
        switch (this.kind) {
            case 0:
                Preconditions.checkParameterNotNull(entry, "it");
                // A negative amount returns the same entry untouched; zero or more is copied in,
                // so a total of 0 does overwrite.
                return this.amount >= 0 ? DownloadEntry.copy(entry, this.amount, 0L, null, null, null, 0L, 8175) : entry;
            case 1:
                Preconditions.checkParameterNotNull(entry, "it");
                // Downloaded bytes are copied in even when negative; only kind 0 checks the sign.
                return DownloadEntry.copy(entry, 0L, this.amount, null, null, null, 0L, 8159);
            default:
                Preconditions.checkParameterNotNull(entry, "it");
                return DownloadEntry.copy(entry, 0L, 0L, null, null, null, this.amount, 6143);
        }
    }
}
