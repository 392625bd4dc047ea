/*
 * Callbacks that DownloadTask hands to ChunkedDownloader.download, one instance per kind, each
 * bound to one manager and one entry. Kind 0 takes progress reports, kind 1 the finished file and
 * any other kind an error message. Each writes its change through manager.updateTask. Kinds 1 and
 * the error kind then call saveState. Progress reports also serve to cancel: once the entry's id
 * is gone from manager.jobs, the next report throws, and the error callback that follows marks the
 * entry CANCELED rather than failed. Kind 1 also tries to post a completion notification that
 * opens the saved file.
 */
package app.download2;

import runtime.Preconditions;
import runtime.FunctionBase;
import functions.UnaryFunction;
import common.UnitValue;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;
import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class DownloadCallback extends FunctionBase implements UnaryFunction {
    /**
     * Chooses the branch in invoke: 0 for progress, 1 for completion, any other value for an
     * error; the type of the argument invoke expects changes with it.
     */
    public final int kind;
    public final DownloadManager manager;
    public final DownloadEntry entry;

    public DownloadCallback(DownloadManager downloadManager, DownloadEntry entry, int kind) {
        super(1);
        this.kind = kind;
        this.manager = downloadManager;
        this.entry = entry;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                DownloadProgress progress = (DownloadProgress) arg;
                Preconditions.checkParameterNotNull(progress, "progress");
                DownloadEntry progressEntry = this.entry;
                String progressId = progressEntry.id;
                // A transfer cancelled through jobs stops here; its error then marks it CANCELED.
                if (!this.manager.jobs.containsKey(progressEntry.id)) throw new java.util.concurrent.CancellationException("canceled");
                // Three separate updates go through EntryUpdate kinds 0, 1 and 2 for total,
                // downloaded and speed; EntryUpdate ignores a negative total, so an unknown size
                // leaves the stored total as it was.
                this.manager.updateTask(progressId, new EntryUpdate(0, progress.totalBytes));
                this.manager.updateTask(progressEntry.id, new EntryUpdate(1, progress.downloadedBytes));
                this.manager.updateTask(progressEntry.id, new EntryUpdate(2, progress.speedBytes));
                return UnitValue.INSTANCE;
            case 1:
                File file = (File) arg;
                Preconditions.checkParameterNotNull(file, "file");
                DownloadEntry finishedEntry = this.entry;
                String finishedId = finishedEntry.id;
                String absolutePath = file.getAbsolutePath();
                Preconditions.checkNotNull(absolutePath, "getAbsolutePath(...)");
                DownloadManager downloadManager = this.manager;
                // The path is recorded before saveState so the saved state already holds the
                // finished file's location.
                downloadManager.updateTask(finishedId, new EntryStatusUpdater(absolutePath, 0));
                downloadManager.saveState();
                String fileName = finishedEntry.fileName;
                try {
                    // From API 33 the notification is posted only when POST_NOTIFICATIONS is
                    // granted; older versions post without asking.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || downloadManager.context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        // The viewer's URI is built from downloadDir and the entry's fileName, not
                        // from the file passed to this callback.
                        File savedFile = new File(downloadManager.downloadDir, fileName);
                        Context context = downloadManager.context;
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", savedFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/octet-stream");
                        // The viewer gets read access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The immutable flag is required for PendingIntents from API 31.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        String title = "下载完成";
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.mNotification.icon = android.R.drawable.stat_sys_download_done;
                        // Title and text are cut to at most 5120 characters; a 6000-character name
                        // keeps its first 5120.
                        builder.mContentTitle = title.length() > 5120 ? title.subSequence(0, 5120) : title;
                        builder.mContentText = fileName == null || fileName.length() <= 5120 ? fileName : fileName.subSequence(0, 5120);
                        builder.mContentIntent = contentIntent;
                        // Tapping the notification dismisses it.
                        builder.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                        Notification notification = builder.build();
                        Preconditions.checkNotNull(notification, "build(...)");
                        // The notification id is the file name's hash, so a later download with
                        // the same name replaces the earlier notification instead of adding one.
                        NotificationManagerCompat.from(context).notify(fileName.hashCode(), notification);
                    }
                } catch (Exception e) {
                    // the completion notification is best effort
                }
                return UnitValue.INSTANCE;
            default:
                // Error branch: the argument is the failure message from the downloader.
                String error = (String) arg;
                Preconditions.checkParameterNotNull(error, "error");
                String failedId = this.entry.id;
                DownloadManager manager = this.manager;
                // A failure whose id is still in jobs is stored as an error through
                // EntryStatusUpdater kind 1. If the id was taken out of jobs, the failure came
                // from a cancellation, and CancelEntry sets the status to CANCELED.
                manager.updateTask(failedId, manager.jobs.containsKey(failedId) ? new EntryStatusUpdater(error, 1) : CancelEntry.INSTANCE);
                manager.saveState();
                return UnitValue.INSTANCE;
        }
    }
}
