/*
 * Holds one progress report as four plain values. Equality and the hash both use all four fields,
 * and toString writes them out in a readable form.
 */
package app.download2;

/**
 * Immutable snapshot of a download. Sizes are in bytes, speed is in bytes per second as averaged
 * in ChunkDownloadTask, and the thread count is read from the owner.
 */
public final class DownloadProgress {
    public final long totalBytes;
    public final long downloadedBytes;
    public final long speedBytes;
    public final int activeThreads;
    public DownloadProgress(long total, long done, long speed, int threads) {
        this.totalBytes = total;
        this.downloadedBytes = done;
        this.speedBytes = speed;
        this.activeThreads = threads;
    }
    @Override
    public boolean equals(Object other) {
        if (this==other) return true;
        if(!(other instanceof DownloadProgress)) return false;
        DownloadProgress progress = (DownloadProgress) other;
        // Two snapshots with the same byte counts but a different speed or thread count are not
        // equal.
        if (totalBytes != progress.totalBytes) return false;
        if (downloadedBytes != progress.downloadedBytes) return false;
        if (speedBytes != progress.speedBytes) return false;
        return activeThreads == progress.activeThreads;
    }

    @Override
    public int hashCode() {
        // The same fields are combined in the same order with multiplier 31, so equal snapshots
        // always hash alike.
        int result = Long.hashCode(totalBytes);
        result = result*31 + Long.hashCode(downloadedBytes);
        result = result*31 + Long.hashCode(speedBytes);
        result = result*31 + Integer.hashCode(activeThreads);
        return result;
    }

    @Override
    public String toString() {
        // For example, the output is DownloadProgress(totalBytes=100, downloadedBytes=40,
        // speedBytes=20, activeThreads=4).
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadProgress(totalBytes=");
        sb.append(totalBytes);
        sb.append(", downloadedBytes=");
        sb.append(downloadedBytes);
        sb.append(", speedBytes=");
        sb.append(speedBytes);
        sb.append(", activeThreads=");
        sb.append(activeThreads);
        sb.append(')');
        return sb.toString();
    }
}
