package app.download2;

import runtime.Preconditions;
import runtime.BaseTask;
import ranges.IntRange;
import java.util.Collection;
import functions.UnaryFunction;
import functions.Supplier;
import functions.Action;
import common.UnitValue;

public final class ValueMapper extends BaseTask implements UnaryFunction {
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

    public ValueMapper(int kind, Object obj) {
        super(1);
        this.kind = kind;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DownloadEntry entry = (DownloadEntry) obj;
                Preconditions.checkParameterNotNull(entry, "it");
                DownloadStatus value = (DownloadStatus) this.value;
                return DownloadEntry.copy(entry, 0L, 0L, value, null, null, 0L, 8127);
            case 1:
                // An identity check stops a collection that contains itself from recursing while
                // it is printed.
                if (obj == ((Collection) this.value)) {
                    return "(this Collection)";
                }
                return String.valueOf(obj);
            case 2:
                Preconditions.checkParameterNotNull(obj, "it");
                return ((Supplier) this.value).compute();
            case 3:
                IntRange range = (IntRange) obj;
                Preconditions.checkParameterNotNull(range, "it");
                CharSequence charSequence = (CharSequence) this.value;
                Preconditions.checkParameterNotNull(charSequence, "<this>");
                // The range's end is inclusive, so one is added; a range of 2 to 4 yields
                // characters 2, 3 and 4.
                int endExclusive = range.last + 1;
                return charSequence.subSequence(range.first, endExclusive).toString();
            default:
                ((Action) this.value).run();
                return UnitValue.INSTANCE;
        }
    }
}
