/*
 * Holds the views of one download row so code can fill them without looking them up; the
 * constructor only stores them.
 */
package shared;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Views of one download row (layout item_download).
 */
public final class DownloadItemBinding {
    public final LinearLayout root;
    public final MaterialButton actionBtn;
    public final TextView fileNameText;
    public final ImageView iconImage;
    public final MaterialButton removeBtn;
    public final ProgressBar progressBar;
    public final TextView statusText;

    public DownloadItemBinding(LinearLayout root, MaterialButton actionBtn, TextView fileNameText, ImageView iconImage, MaterialButton removeBtn, ProgressBar progressBar, TextView statusText) {
        this.root = root;
        this.actionBtn = actionBtn;
        this.fileNameText = fileNameText;
        this.iconImage = iconImage;
        this.removeBtn = removeBtn;
        this.progressBar = progressBar;
        this.statusText = statusText;
    }
}
