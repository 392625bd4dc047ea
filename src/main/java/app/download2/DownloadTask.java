/*
 * Coroutine body that downloads one entry's URL into the manager's downloadDir under the entry's
 * fileName. It picks the referer, registers the transfer in manager.jobs, and then calls
 * ChunkedDownloader.download with three DownloadCallback instances for progress, completion and
 * error. A CancellationException propagates unchanged. Any other exception is stored on the entry
 * as an error, and the state is saved.
 */
package app.download2;

import text.StringOps;
import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import app.download.ChunkedDownloader;

import java.io.File;
import java.util.concurrent.CancellationException;

public final class DownloadTask extends SuspendBlock implements BinaryFunction {
    public final DownloadManager manager;
    public final DownloadEntry entry;
    public final String userAgent;
    public final String referer;

    public DownloadTask(DownloadManager downloadManager, DownloadEntry entry, String userAgent, String referer, ResumeHandle completion) {
        super(completion);
        this.manager = downloadManager;
        this.entry = entry;
        this.userAgent = userAgent;
        this.referer = referer;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((DownloadTask) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new DownloadTask(this.manager, this.entry, this.userAgent, this.referer, completion);
    }

    @Override
    public final Object execute(Object result) {
        DownloadEntry downloadEntry = this.entry;
        DownloadManager downloadManager = this.manager;
        // A failed resume result is rethrown here before any download work starts.
        ResultChecks.throwOnFailure(result);
        try {
            File file = new File(downloadManager.downloadDir, downloadEntry.fileName);
            ChunkedDownloader chunkedDownloader = downloadManager.downloader;
            String url = downloadEntry.url;
            String userAgent = this.userAgent;
            String referer = this.referer;
            // a missing or blank referer falls back to the default site
            if (referer != null) {
                if (StringOps.isBlank(referer)) {
                    referer = null;
                }
                if (referer == null) {
                    referer = "https://www.downloads.example/";
                }
            } else {
                referer = "https://www.downloads.example/";
            }
            // The transfer is registered where EntryActionHandler(1) cancels it; taking it out of
            // jobs stops the chunks at their next progress report (DownloadCallback kind 0).
            downloadManager.jobs.put(downloadEntry.id, new app.download.HttpCall(downloadManager.httpClient, new request.RequestBuilder().url(url).build(), false));
            chunkedDownloader.download(url, file, userAgent, referer, new DownloadCallback(downloadManager, this.entry, 0), new DownloadCallback(downloadManager, this.entry, 1), new DownloadCallback(downloadManager, this.entry, 2));
        } catch (CancellationException e) {
            // Rethrown so a cancellation reaches the coroutine machinery instead of being stored
            // as a download error.
            throw e;
        } catch (Exception e) {
            String entryId = downloadEntry.id;
            String message = e.getMessage();
            // The exception message may be null, and it is passed on as it is.
            downloadManager.updateTask(entryId, new EntryStatusUpdater(message, 1));
            downloadManager.saveState();
        }
        return UnitValue.INSTANCE;
    }
}
