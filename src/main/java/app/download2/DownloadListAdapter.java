/*
 * Shows download entries in a RecyclerView, taking its rows from a ListDiffer. The differ diffs
 * new lists on a shared background pool and updates the adapter, and its currentList is the only
 * source for itemCount and bind. createHolder inflates a row and collects its views into a
 * binding. bind then fills the name, icon colour, status text, progress bar and button visibility
 * from one entry. It also attaches fresh listeners that hand the entry to the onOpen, onCancel or
 * onLongPress callbacks given to the constructor.
 */
package app.download2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterCallback;
import runtime.Preconditions;
import common.UnmatchedBranchException;
import config.DifferConfig;
import diff.ItemDiff;
import functions.UnaryFunction;
import list.DiffExecutors;
import list.DifferListener;
import list.ItemAdapter;
import list.ItemHolder;
import list.ListDiffer;
import shared.DownloadItemBinding;
import support.Tools;
import text.StringOps;
import util.SizeFormatter;

import com.google.android.material.button.MaterialButton;
import com.phirahelper.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadListAdapter extends ItemAdapter {
    /**
     * One diff callback instance is shared by every adapter, since it is static.
     */
    public static final ItemDiff DIFF_CALLBACK = new ItemDiff(7);
    public final ListDiffer differ;
    public final UnaryFunction onOpen;
    public final UnaryFunction onCancel;
    public final UnaryFunction onLongPress;

    /**
     * The three handlers are stored as the open, cancel and long-press callbacks that the click
     * listeners built in bind invoke.
     */
    public DownloadListAdapter(EntryActionHandler onOpen, EntryActionHandler onCancel, EntryActionHandler onLongPress) {
        DifferListener differListener = new DifferListener(this);
        AdapterCallback adapterCallback = new AdapterCallback(23, this);
        // The pool is created lazily, only once per process, under the lock, so two adapters built
        // at the same time cannot each create one. Every differ then shares these two threads.
        synchronized (DiffExecutors.LOCK) {
            if (DiffExecutors.background == null) {
                DiffExecutors.background = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService executor = DiffExecutors.background;
        DifferConfig differConfig = new DifferConfig(executor, 9, DIFF_CALLBACK);
        // The differ is created before the callbacks are assigned. Anything reading onOpen,
        // onCancel or onLongPress during construction would see null.
        this.differ = new ListDiffer(adapterCallback, differConfig);
        differ.listeners.add(differListener);
        this.onOpen = onOpen;
        this.onCancel = onCancel;
        this.onLongPress = onLongPress;
    }

    @Override
    public final int itemCount() {
        // The count comes from the differ's current list, not a local copy, so it always matches
        // what bind indexes.
        return this.differ.currentList.size();
    }

    @Override
    public final void bind(ItemHolder itemHolder, int position) {
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) itemHolder;
        // position must be valid for the differ's current list. bind and itemCount both read that
        // same list.
        DownloadEntry downloadEntry = (DownloadEntry) this.differ.currentList.get(position);
        DownloadItemBinding binding = downloadViewHolder.binding;
        Context context = binding.root.getContext();
        binding.fileNameText.setText(downloadEntry.fileName);
        String ext = downloadEntry.ext;
        // Entries whose extension ends in "zip" get the zip colour and all others the second
        // colour.
        binding.iconImage.setColorFilter(context.getColor(StringOps.endsWith(ext, "zip") ? R.color.download_icon_zip : R.color.download_icon_other));
        DownloadStatus downloadStatus = downloadEntry.status;
        int statusTextId;
        // Maps by ordinal, so reordering DownloadStatus constants changes the label shown. Keep
        // this in step with the ordinal check and the status comparisons below.
        switch (downloadStatus.ordinal()) {
            case 0:
                statusTextId = R.string.status_waiting;
                break;
            case 1:
                statusTextId = R.string.status_downloading;
                break;
            case 2:
                statusTextId = R.string.status_completed;
                break;
            case 3:
                statusTextId = R.string.status_failed;
                break;
            case 4:
                statusTextId = R.string.status_canceled;
                break;
            default:
                // This is reached only if DownloadStatus gains a constant beyond the five mapped
                // above.
                throw new UnmatchedBranchException();
        }
        String statusText = context.getString(statusTextId);
        Preconditions.checkNotNull(statusText);
        int ordinal = downloadStatus.ordinal();
        long totalBytes = downloadEntry.totalBytes;
        long downloadedBytes = downloadEntry.downloadedBytes;
        TextView statusView = binding.statusText;
        ProgressBar progressBar = binding.progressBar;
        // Ordinals 0 and 1 show the progress bar. Every other state hides it.
        if (ordinal == 0 || ordinal == 1) {
            progressBar.setVisibility(View.VISIBLE);
            if (totalBytes > 0) {
                progressBar.setIndeterminate(false);
                // For example, 512 of 2048 bytes gives 0.25 * 100 = 25. If downloadedBytes exceeds
                // totalBytes, the clamp holds the bar at 100.
                int percent = totalBytes <= 0 ? 0 : Tools.clamp((int) ((double) downloadedBytes / totalBytes * 100), 0, 100);
                progressBar.setProgress(percent);
                long speedBytes = downloadEntry.speedBytes;
                // With no measured speed (0 or less) the suffix is empty, so the line ends at the
                // byte counts.
                String speedSuffix = speedBytes > 0 ? "  " + SizeFormatter.formatSize(speedBytes) + "/s" : "";
                // The result is the status label, two spaces, the percent with '%', two spaces,
                // "downloaded/total", then the optional speed suffix.
                statusText = statusText + "  " + percent + "%  " + SizeFormatter.formatSize(downloadedBytes) + "/" + SizeFormatter.formatSize(totalBytes) + speedSuffix;
            } else {
                // When the total is unknown (0 or less), no percent can be computed. The bar spins
                // and only the received byte count is shown.
                progressBar.setIndeterminate(true);
                statusText = statusText + "  " + SizeFormatter.formatSize(downloadedBytes);
            }
            statusView.setText(statusText);
        } else {
            // The text shows the total size if known, otherwise the bytes received.
            progressBar.setVisibility(View.GONE);
            // For example, a failed entry with an unknown total but 300 received bytes shows the
            // failed label followed by the formatted 300 bytes.
            statusView.setText(statusText + "  " + (totalBytes > 0 ? SizeFormatter.formatSize(totalBytes) : SizeFormatter.formatSize(downloadedBytes)));
        }
        // The cancel button (actionBtn) shows only while an entry is downloading or waiting.
        boolean active = downloadStatus == DownloadStatus.DOWNLOADING || downloadStatus == DownloadStatus.WAITING;
        MaterialButton cancelButton = binding.actionBtn;
        cancelButton.setVisibility(active ? View.VISIBLE : View.GONE);
        boolean completed = downloadStatus == DownloadStatus.COMPLETED;
        // The open button (removeBtn) shows only for completed entries whose extension ends in
        // "zip" or "pez".
        boolean openable = completed && (StringOps.endsWith(ext, "zip") || StringOps.endsWith(ext, "pez"));
        MaterialButton openButton = binding.removeBtn;
        openButton.setVisibility(openable ? View.VISIBLE : View.GONE);
        // Listeners are replaced on every bind because holders are recycled. Each new listener
        // holds this row's entry. Kind 0 opens the file and kind 1 cancels the download.
        openButton.setOnClickListener(new ButtonActionListener(this, 0, downloadEntry));
        cancelButton.setOnClickListener(new ButtonActionListener(this, 1, downloadEntry));
        // The long-press listener is replaced each bind too, so it always refers to this row's
        // current entry.
        binding.root.setOnLongClickListener(new ItemLongClickListener(this, downloadEntry));
    }

    @Override
    public final ItemHolder createHolder(RecyclerView viewGroup) {
        Preconditions.checkParameterNotNull(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself. The root must be a
        // LinearLayout, which is cast below.
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_download, viewGroup, false);
        // viewId always holds the id being looked up, so the error below names the first missing view.
        int viewId = R.id.actionBtn;
        MaterialButton cancelButton = (MaterialButton) rootView.findViewById(R.id.actionBtn);
        if (cancelButton != null) {
            viewId = R.id.fileNameText;
            TextView fileNameText = (TextView) rootView.findViewById(R.id.fileNameText);
            if (fileNameText != null) {
                viewId = R.id.iconImage;
                ImageView iconImage = (ImageView) rootView.findViewById(R.id.iconImage);
                if (iconImage != null) {
                    viewId = R.id.removeBtn;
                    MaterialButton openButton = (MaterialButton) rootView.findViewById(R.id.removeBtn);
                    if (openButton != null) {
                        viewId = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
                        if (progressBar != null) {
                            viewId = R.id.statusText;
                            TextView statusText = (TextView) rootView.findViewById(R.id.statusText);
                            if (statusText != null) {
                                DownloadItemBinding binding = new DownloadItemBinding((LinearLayout) rootView, cancelButton, fileNameText, iconImage, openButton, progressBar, statusText);
                                return new DownloadViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        // Any missing view ends here. viewId names it, and the NullPointerException carries its
        // resource name.
        String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
