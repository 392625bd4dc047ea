/*
 * Function with one argument whose kind picks the behaviour, and whose stored value must match
 * that kind. Kind 0 copies an entry with the stored status, kind 1 turns an element into text for
 * a collection, kind 2 ignores its argument and calls a Supplier, kind 3 cuts text by an IntRange,
 * and any other kind runs an Action. A value of the wrong type fails with ClassCastException only
 * when invoke runs.
 */
package app.download2;

import runtime.Preconditions;
import runtime.FunctionBase;
import ranges.IntRange;
import java.util.Collection;
import functions.UnaryFunction;
import functions.Supplier;
import functions.Action;
import common.UnitValue;

public final class ValueMapper extends FunctionBase implements UnaryFunction {
    public final int kind;
    public final Object value;

    /**
     * Without an explicit value, kind 2 uses Supplier.NULL and every other kind uses DOWNLOADING.
     */
    public ValueMapper(int kind) {
        super(1);
        this.kind = kind;
        switch (kind) {
            case 2:
                this.value = Supplier.NULL;
                return;
            default:
                this.value = DownloadStatus.DOWNLOADING;
                return;
        }
    }

    /**
     * The value must be a DownloadStatus for kind 0, a Collection for kind 1, a Supplier for kind
     * 2, a CharSequence for kind 3 and an Action for any other kind.
     */
    public ValueMapper(int kind, Object value) {
        super(1);
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                DownloadEntry entry = (DownloadEntry) arg;
                Preconditions.checkParameterNotNull(entry, "it");
                DownloadStatus status = (DownloadStatus) this.value;
                return DownloadEntry.copy(entry, 0L, 0L, status, null, null, 0L, 8127);
            case 1:
                // This is an identity check, so a collection that holds itself prints a
                // placeholder instead of recursing without end.
                if (arg == ((Collection) this.value)) {
                    return "(this Collection)";
                }
                return String.valueOf(arg);
            case 2:
                Preconditions.checkParameterNotNull(arg, "it");
                // The argument has to be non-null but is otherwise unused; the result comes only
                // from the supplier.
                return ((Supplier) this.value).compute();
            case 3:
                IntRange range = (IntRange) arg;
                Preconditions.checkParameterNotNull(range, "it");
                CharSequence text = (CharSequence) this.value;
                Preconditions.checkParameterNotNull(text, "<this>");
                // IntRange.last is inclusive while subSequence takes an exclusive end; for first 2
                // and last 4 on "abcdef" the result is subSequence(2, 5), which is "cde".
                int endExclusive = range.last + 1;
                return text.subSequence(range.first, endExclusive).toString();
            default:
                ((Action) this.value).run();
                return UnitValue.INSTANCE;
        }
    }
}
