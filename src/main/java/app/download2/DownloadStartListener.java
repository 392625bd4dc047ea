package app.download2;

import runtime.Preconditions;
import android.webkit.DownloadListener;

import com.phirahelper.MainActivity;

/**
 * Passes each WebView download to the repository, along with the page title and URL the activity
 * holds at that moment.
 */
public final class DownloadStartListener implements DownloadListener {
    public final MainActivity activity;
    public DownloadStartListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MainActivity activity = this.activity;
        DownloadManager repo = activity.repository;
        if (repo != null) {
            Preconditions.checkNotNull(url);
            Preconditions.checkNotNull(userAgent);
            repo.startDownload(url, userAgent, contentDisposition, mimetype, contentLength, activity.pageTitle, activity.currentUrl);
        } else {
            // Without a repository the call ends in a throw.
            Preconditions.throwUninitialized("repository");
            throw null;
        }
    }
}
