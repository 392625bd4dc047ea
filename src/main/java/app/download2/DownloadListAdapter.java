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

/**
 * Adapter for download rows. The rows live in the differ's current list, so new data must be
 * submitted through the differ, not stored here.
 */
public final class DownloadListAdapter extends ItemAdapter {
    public static final ItemDiff DIFF_CALLBACK = new ItemDiff(7);
    public final ListDiffer differ;
    public final UnaryFunction onRemove;
    public final UnaryFunction onToggle;
    public final UnaryFunction onLongPress;

    public DownloadListAdapter(EntryActionHandler entryActionHandler, EntryActionHandler entryActionHandler2, EntryActionHandler entryActionHandler3) {
        ItemDiff itemDiff = DIFF_CALLBACK;
        DifferListener differListener = new DifferListener(this);
        Object obj = ListDiffer.MAIN_EXECUTOR;
        AdapterCallback adapterCallback = new AdapterCallback(23, this);
        // A single 2-thread pool is created lazily under the lock and shared by every adapter, so
        // it is made only once.
        synchronized (DiffExecutors.LOCK) {
            if (DiffExecutors.background == null) {
                DiffExecutors.background = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService executor = DiffExecutors.background;
        DifferConfig differConfig = new DifferConfig(executor, 9, itemDiff);
        this.differ = new ListDiffer(adapterCallback, differConfig);
        // The listener is registered right after the differ is built, before any list is
        // submitted.
        differ.listeners.add(differListener);
        this.onRemove = entryActionHandler;
        this.onToggle = entryActionHandler2;
        this.onLongPress = entryActionHandler3;
    }

    @Override
    public final int itemCount() {
        // The count comes from the differ, so it changes only after a diff is applied.
        return this.differ.currentList.size();
    }

    @Override
    public final void bind(ItemHolder itemHolder, int i7) {
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) itemHolder;
        DownloadEntry downloadEntry = (DownloadEntry) this.differ.currentList.get(i7);
        DownloadItemBinding binding = downloadViewHolder.binding;
        Context context = ((LinearLayout) binding.root).getContext();
        ((TextView) binding.fileNameText).setText(downloadEntry.fileName);
        String ext = downloadEntry.ext;
        ((ImageView) binding.iconImage).setColorFilter(context.getColor(StringOps.endsWith(ext, "zip") ? R.color.download_icon_zip : R.color.download_icon_other));
        DownloadStatus downloadStatus = downloadEntry.status;
        int statusTextId;
        // Maps by ordinal, so reordering DownloadStatus constants changes the label shown. Keep
        // this in step with the ordinal checks at 762 and the names at 780.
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
                throw new UnmatchedBranchException();
        }
        String string = context.getString(statusTextId);
        Preconditions.checkNotNull(string);
        int ordinal = downloadStatus.ordinal();
        long j = downloadEntry.totalBytes;
        long j7 = downloadEntry.downloadedBytes;
        TextView textView = (TextView) binding.statusText;
        ProgressBar progressBar = (ProgressBar) binding.progressBar;
        // Ordinals 0 and 1 show the progress bar (0 is VISIBLE). Every other state hides it.
        if (ordinal == 0 || ordinal == 1) {
            progressBar.setVisibility(0);
            if (j > 0) {
                progressBar.setIndeterminate(false);
                // Fraction of total, cut to an int and clamped. Example: 512 of 2048 bytes gives
                // 25. More bytes downloaded than the total still shows 100.
                int percent = j <= 0 ? 0 : Tools.clamp((int) ((double) j7 / j * 100), 0, 100);
                progressBar.setProgress(percent);
                long j9 = downloadEntry.speedBytes;
                // The speed suffix appears only when the speed is above 0.
                String str = j9 > 0 ? "  " + SizeFormatter.formatSize(j9) + "/s" : "";
                // Example: "<status>  25%  <done>/<total>  <speed>/s".
                string = string + "  " + percent + "%  " + SizeFormatter.formatSize(j7) + "/" + SizeFormatter.formatSize(j) + str;
            } else {
                // An unknown total (0 or less) gives a spinning bar, and the text shows only the
                // bytes received.
                progressBar.setIndeterminate(true);
                string = string + "  " + SizeFormatter.formatSize(j7);
            }
            textView.setText(string);
        } else {
            // 8 is GONE. The text shows the total size if known, otherwise the bytes received.
            progressBar.setVisibility(8);
            textView.setText(string + "  " + (j > 0 ? SizeFormatter.formatSize(j) : SizeFormatter.formatSize(j7)));
        }
        // The action button shows only while an entry is downloading or waiting.
        boolean z5 = downloadStatus == DownloadStatus.DOWNLOADING || downloadStatus == DownloadStatus.WAITING;
        MaterialButton materialButton = (MaterialButton) binding.actionBtn;
        materialButton.setVisibility(z5 ? 0 : 8);
        boolean z7 = downloadStatus == DownloadStatus.COMPLETED;
        // The remove button shows only for completed entries whose extension ends in "zip" or
        // "pez".
        boolean z8 = z7 && (StringOps.endsWith(ext, "zip") || StringOps.endsWith(ext, "pez"));
        MaterialButton materialButton2 = (MaterialButton) binding.removeBtn;
        materialButton2.setVisibility(z8 ? 0 : 8);
        // Listeners are replaced on every bind because holders are recycled. Each new listener
        // holds this row's entry. Kind 0 removes and kind 1 toggles.
        materialButton2.setOnClickListener(new ButtonActionListener(this, 0, downloadEntry));
        materialButton.setOnClickListener(new ButtonActionListener(this, 1, downloadEntry));
        ((LinearLayout) binding.root).setOnLongClickListener(new ItemLongClickListener(this, downloadEntry));
    }

    @Override
    public final ItemHolder createHolder(RecyclerView viewGroup) {
        Preconditions.checkParameterNotNull(viewGroup, "parent");
        // The parent supplies layout params. attachToRoot is false because the RecyclerView adds
        // the view itself.
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_download, viewGroup, false);
        // i7 always holds the id being looked up, so the error below names the first missing view.
        int i7 = R.id.actionBtn;
        MaterialButton materialButton = (MaterialButton) rootView.findViewById(R.id.actionBtn);
        if (materialButton != null) {
            i7 = R.id.fileNameText;
            TextView textView = (TextView) rootView.findViewById(R.id.fileNameText);
            if (textView != null) {
                i7 = R.id.iconImage;
                ImageView imageView = (ImageView) rootView.findViewById(R.id.iconImage);
                if (imageView != null) {
                    i7 = R.id.removeBtn;
                    MaterialButton materialButton2 = (MaterialButton) rootView.findViewById(R.id.removeBtn);
                    if (materialButton2 != null) {
                        i7 = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
                        if (progressBar != null) {
                            i7 = R.id.statusText;
                            TextView textView2 = (TextView) rootView.findViewById(R.id.statusText);
                            if (textView2 != null) {
                                DownloadItemBinding binding = new DownloadItemBinding((LinearLayout) rootView, materialButton, textView, imageView, materialButton2, progressBar, textView2);
                                return new DownloadViewHolder(binding);
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a required child view is missing. The resource name goes into the
        // message.
        String resourceName = rootView.getResources().getResourceName(i7);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
