package app.download2;

import app.download.ChunkedDownloader;

import java.io.File;
import java.util.concurrent.CancellationException;

/**
 * Coroutine body that runs one entry's download into the manager's download directory and records
 * a failure on the entry.
 */
public final class DownloadTask extends a1.h_2 implements g1.p_2 {
    public final DownloadManager manager;
    public final DownloadEntry entry;
    public final String checksum;
    public final String baseUrl;

    public DownloadTask(DownloadManager downloadManager, DownloadEntry entry, String checksum, String baseUrl, Y0.d_2 completion) {
        super(completion);
        this.manager = downloadManager;
        this.entry = entry;
        this.checksum = checksum;
        this.baseUrl = baseUrl;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        DownloadTask downloadTask = (DownloadTask) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        downloadTask.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        DownloadManager downloadManager = this.manager;
        DownloadEntry downloadEntry = this.entry;
        String checksum = this.checksum;
        String baseUrl = this.baseUrl;
        return new DownloadTask(downloadManager, downloadEntry, checksum, baseUrl, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        DownloadEntry downloadEntry = this.entry;
        DownloadManager downloadManager = this.manager;
        F1.l_2.v0(result);
        try {
            File file = new File(downloadManager.downloadDir, downloadEntry.fileName);
            ChunkedDownloader chunkedDownloader = downloadManager.downloader;
            String url = downloadEntry.url;
            String checksum = this.checksum;
            String baseUrl = this.baseUrl;
            // a missing or blank base URL falls back to the default site
            if (baseUrl != null) {
                if (!(!o1.n_2.E(baseUrl))) {
                    baseUrl = null;
                }
                if (baseUrl == null) {
                    baseUrl = "https://www.downloads.example/";
                }
            } else {
                baseUrl = "https://www.downloads.example/";
            }
            // The transfer is registered where EntryActionHandler(1) cancels it; taking it out of
            // jobs stops the chunks at their next progress report (DownloadCallback kind 0).
            downloadManager.jobs.put(downloadEntry.id, new app.download.HttpCall(downloadManager.httpClient, new request.RequestBuilder().url(url).build(), false));
            // The callbacks cover progress (kind 0), completion (kind 1) and error (kind 2) for
            // this entry.
            chunkedDownloader.download(url, file, checksum, baseUrl, new DownloadCallback(downloadManager, this.entry, 0), new DownloadCallback(downloadManager, this.entry, 1), new DownloadCallback(downloadManager, this.entry, 2));
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e2) {
            // Any other failure marks the entry with the exception's message, which may be null,
            // and persists the state.
            String entryId = downloadEntry.id;
            String message = e2.getMessage();
            downloadManager.updateTask(entryId, new EntryStatusUpdater(message, 1));
            downloadManager.saveState();
        }
        return U0.h_2.c;
    }
}
