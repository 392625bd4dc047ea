package app.download2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Receives the download's progress (kind 0), its finished file (kind 1) or an error message (any
 * other kind), and records it on this entry through the manager.
 */
public final class DownloadCallback extends h1.h_2 implements g1.l_2 {
    public final int kind;
    public final DownloadManager cache;
    public final DownloadEntry entry;

    public DownloadCallback(DownloadManager downloadManager, DownloadEntry entry, int kind) {
        super(1);
        this.kind = kind;
        this.cache = downloadManager;
        this.entry = entry;
    }

    @Override
    public final Object f(Object obj) {
        switch (kind) {
            case 0:
                DownloadProgress progress = (DownloadProgress) obj;
                h1.g_2.e(progress, "progress");
                DownloadEntry progressEntry = this.entry;
                String progressId = progressEntry.id;
                // A transfer cancelled through jobs stops here; its error then marks it CANCELED.
                if (!this.cache.jobs.containsKey(progressEntry.id)) throw new java.util.concurrent.CancellationException("canceled");
                // Total, downloaded bytes and speed are applied as three separate updates to the
                // same entry id.
                this.cache.updateTask(progressId, new EntryUpdate(0, progress.totalBytes));
                this.cache.updateTask(progressEntry.id, new EntryUpdate(1, progress.downloadedBytes));
                this.cache.updateTask(progressEntry.id, new EntryUpdate(2, progress.speedBytes));
                return U0.h_2.c;
            case 1:
                File file = (File) obj;
                h1.g_2.e(file, "file");
                DownloadEntry finishedEntry = this.entry;
                String finishedId = finishedEntry.id;
                String absolutePath = file.getAbsolutePath();
                h1.g_2.d(absolutePath, "getAbsolutePath(...)");
                DownloadManager downloadManager = this.cache;
                // The entry is marked finished with the file's absolute path and persisted before
                // the notification is attempted, so a notification failure cannot lose the
                // completed state.
                downloadManager.updateTask(finishedId, new EntryStatusUpdater(absolutePath, 0));
                downloadManager.saveState();
                String fileName = finishedEntry.fileName;
                try {
                    // From API 33 the notification is posted only when POST_NOTIFICATIONS is
                    // granted (0 is PERMISSION_GRANTED); older versions post without asking.
                    if (Build.VERSION.SDK_INT < 33 || downloadManager.context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0) {
                        File file2 = new File(downloadManager.downloadDir, fileName);
                        Context context = downloadManager.context;
                        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file2);
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(uri, "application/octet-stream");
                        // Flag 1 grants the viewer read access to the content URI.
                        intent.addFlags(1);
                        // The flags combine FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE; the immutable
                        // flag is required for PendingIntents from API 31.
                        PendingIntent activity = PendingIntent.getActivity(context, 0, intent, 201326592);
                        String title = "下载完成";
                        z.j builder = new z.j(context);
                        builder.l.icon = android.R.drawable.stat_sys_download_done;
                        // Title and text are capped at 5120 characters.
                        builder.e = title.length() > 5120 ? title.subSequence(0, 5120) : title;
                        builder.f = fileName == null || fileName.length() <= 5120 ? fileName : fileName.subSequence(0, 5120);
                        builder.g = activity;
                        // Flag 16 is FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
                        builder.l.flags |= 16;
                        Notification notification = builder.a();
                        h1.g_2.d(notification, "build(...)");
                        // The notification id is the file name's hash, so a second download with
                        // the same name replaces the earlier notification.
                        new z.v_2(context).a(fileName.hashCode(), notification);
                    }
                } catch (Exception e) {
                    // the completion notification is best effort
                }
                return U0.h_2.c;
            default:
                String error = (String) obj;
                h1.g_2.e(error, "error");
                String failedId = this.entry.id;
                DownloadManager manager = this.cache;
                manager.updateTask(failedId, manager.jobs.containsKey(failedId) ? new EntryStatusUpdater(error, 1) : CancelEntry.INSTANCE);
                manager.saveState();
                return U0.h_2.c;
        }
    }
}
