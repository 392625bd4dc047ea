/*
 * Holds one inflated row's binding so bind can reach the row's views directly. The binding's root
 * layout becomes the holder's item view.
 */
package app.download2;

import android.widget.LinearLayout;

import list.ItemHolder;
import shared.DownloadItemBinding;

public final class DownloadViewHolder extends ItemHolder {
    public final DownloadItemBinding binding;

    public DownloadViewHolder(DownloadItemBinding binding) {
        super((LinearLayout) binding.root);
        this.binding = binding;
    }
}
