package app.download2;

public final class ValueMapper extends h1.h_2 implements g1.l_2 {
    public final int kind;
    public final Object value;

    /**
     * Without an explicit value, kind 2 uses d.f_2.b and every other kind uses DOWNLOADING.
     */
    public ValueMapper(int kind) {
        super(1);
        this.kind = kind;
        switch (kind) {
            case 2:
                this.value = d.f_2.b;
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

    @Override // g1.l_2
    public final Object f(Object obj) {
        switch (this.kind) {
            case 0:
                DownloadEntry entry = (DownloadEntry) obj;
                h1.g_2.e(entry, "it");
                DownloadStatus value = (DownloadStatus) this.value;
                return DownloadEntry.copy(entry, 0L, 0L, value, null, null, 0L, 8127);
            case 1:
                // An identity check stops a collection that contains itself from recursing while
                // it is printed.
                if (obj == ((V0.c_2) this.value)) {
                    return "(this Collection)";
                }
                return String.valueOf(obj);
            case 2:
                h1.g_2.e(obj, "it");
                return ((g1.a_2) this.value).a();
            case 3:
                l1.a_2 range = (l1.c_2) obj;
                h1.g_2.e(range, "it");
                CharSequence charSequence = (CharSequence) this.value;
                h1.g_2.e(charSequence, "<this>");
                // The range's end is inclusive, so one is added; a range of 2 to 4 yields
                // characters 2, 3 and 4.
                int endExclusive = range.b + 1;
                return charSequence.subSequence(range.a, endExclusive).toString();
            default:
                ((w1.i) this.value).b();
                return U0.h_2.c;
        }
    }
}
