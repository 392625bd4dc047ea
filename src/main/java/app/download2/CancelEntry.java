package app.download2;

/**
 * Shared instance that maps an entry to a copy whose status is CANCELED.
 */
public final class CancelEntry extends h1.h_2 implements g1.l_2 {
    public static final CancelEntry INSTANCE = new CancelEntry(1);

    public CancelEntry(int arity) {
        super(arity);
    }

    @Override // g1.l_2
    public final Object f(Object obj) {
        DownloadEntry entry = (DownloadEntry) obj;
        h1.g_2.e(entry, "it");
        return DownloadEntry.copy(entry, 0L, 0L, DownloadStatus.CANCELED, null, null, 0L, 7999);
    }
}
