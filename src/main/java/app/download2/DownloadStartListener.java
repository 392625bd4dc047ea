package app.download2;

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
            h1.g_2.b(url);
            h1.g_2.b(userAgent);
            repo.startDownload(url, userAgent, contentDisposition, mimetype, contentLength, activity.scriptResult, activity.currentUrl);
        } else {
            // Without a repository, the field name goes to h1.g_2.h and the call ends in a throw.
            h1.g_2.h("repository");
            throw null;
        }
    }
}
