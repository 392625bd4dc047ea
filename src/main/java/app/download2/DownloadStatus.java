/*
 * Download entry states; the manager treats the first two as unfinished.
 */
package app.download2;

public enum DownloadStatus {
    WAITING,
    DOWNLOADING,
    COMPLETED,
    FAILED,
    CANCELED;
}
