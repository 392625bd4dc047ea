/*
 * Holds one download's record as an immutable value whose fields are all final, so any change of
 * progress or state means building a new entry. copy does that by taking identity, page title,
 * creation time and thread count from the source and using a bit mask to choose, field by field,
 * between the source's value and a new one. equals and hashCode cover every field, so two entries
 * that differ only in speed or downloaded bytes are unequal.
 */
package app.download2;

import runtime.Preconditions;

public final class DownloadEntry {

    public final String id;

    public final String url;

    public final String fileName;

    public final String ext;

    public final long totalBytes;

    public final long downloadedBytes;

    public final DownloadStatus status;

    public final String filePath;

    public final String pageTitle;

    public final long createdAt;

    public final String errorMessage;

    public final long speedBytes;

    public final int threadCount;

    /**
     * Only url is checked here; every other reference field is stored as given, null included.
     */
    public DownloadEntry(String id, String url, String fileName, String ext, long totalBytes,
                         long downloadedBytes, DownloadStatus status, String filePath, String pageTitle,
                         long createdAt, String errorMessage, long speedBytes, int threadCount) {
        Preconditions.checkNotNull(url, "url");
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.ext = ext;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.status = status;
        this.filePath = filePath;
        this.pageTitle = pageTitle;
        this.createdAt = createdAt;
        this.errorMessage = errorMessage;
        this.speedBytes = speedBytes;
        this.threadCount = threadCount;
    }

    // Bit 0x1000 of defaults selects the default thread count of 4.
    public DownloadEntry(String id, String url, String fileName, String ext, long totalBytes, long downloadedBytes, DownloadStatus status, String filePath, String pageTitle, long createdAt, int threadCount, int defaults) {
        // This form always stores a null errorMessage and 0 speedBytes. Example: threadCount 8
        // with defaults 0x1000 stores 4; with defaults 0 it stores 8.
        this(id, url, fileName, ext, totalBytes, downloadedBytes, status, filePath, pageTitle, createdAt, null, 0L, (defaults & 0x1000) != 0 ? 4 : threadCount);
    }

    public final String toString() {
        return "DownloadEntry(id=" + this.id + ", url=" + this.url + ", fileName=" + this.fileName + ", ext=" + this.ext + ", totalBytes=" + this.totalBytes + ", downloadedBytes=" + this.downloadedBytes + ", status=" + this.status + ", filePath=" + this.filePath + ", pageTitle=" + this.pageTitle + ", createdAt=" + this.createdAt + ", errorMessage=" + this.errorMessage + ", speedBytes=" + this.speedBytes + ", threadCount=" + this.threadCount + ")";
    }

    public final int hashCode() {
        // Folds the fields in declaration order with the multiply-by-31 pattern. id, url,
        // fileName, ext and status are dereferenced with no null test, so hashing needs them set,
        // while a null filePath, pageTitle or errorMessage adds 0.
        int result = this.id.hashCode() * 31;
        result = (this.url.hashCode() + result) * 31;
        result = (this.fileName.hashCode() + result) * 31;
        result = (this.ext.hashCode() + result) * 31;
        result = (Long.hashCode(this.totalBytes) + result) * 31;
        result = (Long.hashCode(this.downloadedBytes) + result) * 31;
        result = (this.status.hashCode() + result) * 31;
        result = (result + (this.filePath == null ? 0 : this.filePath.hashCode())) * 31;
        result = (result + (this.pageTitle == null ? 0 : this.pageTitle.hashCode())) * 31;
        result = (Long.hashCode(this.createdAt) + result) * 31;
        result = (result + (this.errorMessage != null ? this.errorMessage.hashCode() : 0)) * 31;
        result = (Long.hashCode(this.speedBytes) + result) * 31;
        return Integer.hashCode(this.threadCount) + result;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadEntry)) {
            return false;
        }
        DownloadEntry other = (DownloadEntry) obj;
        // Numeric fields and status are compared with ==, string fields through
        // Preconditions.isEqual.
        return Preconditions.isEqual(this.id, other.id) && Preconditions.isEqual(this.url, other.url) && Preconditions.isEqual(this.fileName, other.fileName) && Preconditions.isEqual(this.ext, other.ext) && this.totalBytes == other.totalBytes && this.downloadedBytes == other.downloadedBytes && this.status == other.status && Preconditions.isEqual(this.filePath, other.filePath) && Preconditions.isEqual(this.pageTitle, other.pageTitle) && this.createdAt == other.createdAt && Preconditions.isEqual(this.errorMessage, other.errorMessage) && this.speedBytes == other.speedBytes && this.threadCount == other.threadCount;
    }

    // Set bits of mask keep the entry's current value instead of the passed one.
    public static DownloadEntry copy(DownloadEntry source, long totalBytes, long downloadedBytes, DownloadStatus status, String filePath, String errorMessage, long speedBytes, int mask) {
        // Mask bits: 0x10 totalBytes, 0x20 downloadedBytes, 0x40 status, 0x80 filePath, 0x400
        // errorMessage, 0x800 speedBytes; other bits change nothing. Example: mask 0x50 keeps
        // source.status and source.totalBytes and takes the rest of these from the arguments.
        DownloadStatus newStatus = (mask & 0x40) != 0 ? source.status : status;
        // The source's id, fileName and ext and the chosen status must be non-null, or the copy
        // fails before anything is built.
        Preconditions.checkNotNull(source.id, "id");
        Preconditions.checkNotNull(source.url, "url");
        Preconditions.checkNotNull(source.fileName, "fileName");
        Preconditions.checkNotNull(source.ext, "ext");
        Preconditions.checkNotNull(newStatus, "status");
        return new DownloadEntry(source.id, source.url, source.fileName, source.ext, (mask & 0x10) != 0 ? source.totalBytes : totalBytes, (mask & 0x20) != 0 ? source.downloadedBytes : downloadedBytes, newStatus, (mask & 0x80) != 0 ? source.filePath : filePath, source.pageTitle, source.createdAt, (mask & 0x400) != 0 ? source.errorMessage : errorMessage, (mask & 0x800) != 0 ? source.speedBytes : speedBytes, source.threadCount);
    }
}
