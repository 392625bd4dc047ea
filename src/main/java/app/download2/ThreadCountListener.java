/*
 * Applies the download thread count from a SeekBar as it moves. Each change updates the label and
 * saves the count in the "download_settings" preferences. It also sets the count on the
 * repository's live downloader, so later downloads use it without a restart. The activity's about
 * binding and repository must be set up before the bar fires, or the listener throws.
 */
package app.download2;

import android.content.Context;
import android.widget.SeekBar;

import app.download.ChunkedDownloader;

import runtime.Preconditions;
import databinding.AboutBinding;
import support.Tools;

import com.phirahelper.MainActivity;

public final class ThreadCountListener implements SeekBar.OnSeekBarChangeListener {
    public final MainActivity activity;

    public ThreadCountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar starts at 0, so progress 0 means one thread and progress 15 means 16.
        int threadCount = progress + 1;
        MainActivity mainActivity = this.activity;
        AboutBinding aboutBinding = mainActivity.aboutBinding;
        if (aboutBinding == null) {
            Preconditions.throwUninitialized("aboutBinding");
            // throwUninitialized already throws. The extra throw only marks this path as ending
            // here.
            throw null;
        }
        // The label shows progress + 1 as is. The stored and live values below are clamped.
        aboutBinding.threadCountText.setText(String.valueOf(threadCount));
        DownloadManager downloadManager = mainActivity.repository;
        if (downloadManager == null) {
            Preconditions.throwUninitialized("repository");
            throw null;
        }
        // The clamp keeps the stored count in 1 to 16 whatever range the bar allows. apply()
        // writes in the background, so the value may not be on disk yet when this returns.
        downloadManager.context.getSharedPreferences("download_settings", Context.MODE_PRIVATE).edit().putInt("download_thread_count", Tools.clamp(threadCount, 1, 16)).apply();
        ChunkedDownloader chunkedDownloader = downloadManager.downloader;
        // getClass() throws a NullPointerException here if the repository has no downloader.
        chunkedDownloader.getClass();
        // The same clamped value goes to the live downloader, so it matches what is stored.
        chunkedDownloader.threads = Tools.clamp(threadCount, 1, 16);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
