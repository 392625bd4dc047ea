package app.download2;

/**
 * Sets one numeric field of an entry: kind 0 the total, kind 1 the downloaded amount, any other
 * kind the speed.
 */
public final class EntryUpdate extends h1.h_2 implements g1.l_2 {
    public final int kind;
    public final long amount;

    public EntryUpdate(int kind, long amount) {
        super(1);
        this.kind = kind;
        this.amount = amount;
    }

    @Override // g1.l_2
    public final Object f(Object obj) {
        DownloadEntry entry = (DownloadEntry) obj;
        switch (this.kind) {
            case 0:
                h1.g_2.e(entry, "it");
                // A negative total is ignored and the entry is returned unchanged.
                return this.amount >= 0 ? DownloadEntry.copy(entry, this.amount, 0L, null, null, null, 0L, 8175) : entry;
            case 1:
                h1.g_2.e(entry, "it");
                return DownloadEntry.copy(entry, 0L, this.amount, null, null, null, 0L, 8159);
            default:
                h1.g_2.e(entry, "it");
                return DownloadEntry.copy(entry, 0L, 0L, null, null, null, this.amount, 6143);
        }
    }
}
