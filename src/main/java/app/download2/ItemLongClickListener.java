/*
 * Forwards a long press on a download row to the adapter's long-press callback, passing the entry
 * that row showed when it was last bound.
 */
package app.download2;

import android.view.View;

import runtime.Preconditions;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DownloadListAdapter adapter;
    public final DownloadEntry entry;

    public ItemLongClickListener(DownloadListAdapter adapter, DownloadEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public final boolean onLongClick(View view) {
        DownloadListAdapter downloadListAdapter = this.adapter;
        Preconditions.checkParameterNotNull(downloadListAdapter, "this$0");
        DownloadEntry downloadEntry = this.entry;
        Preconditions.checkNotNull(downloadEntry);
        downloadListAdapter.onLongPress.invoke(downloadEntry);
        // Returning true marks the long press as handled, so no click follows it.
        return true;
    }
}
