package web;

import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

/**
 * Views of the web tab: the page progress bar, the overlay shown while a page loads, and the
 * button back to the start page.
 */
public final class WebBinding {
    public final ProgressBar progressBar;
    public final FrameLayout loadingOverlay;
    public final MaterialButton btnBack;

    public WebBinding(ProgressBar progressBar, FrameLayout loadingOverlay, MaterialButton btnBack) {
        this.progressBar = progressBar;
        this.loadingOverlay = loadingOverlay;
        this.btnBack = btnBack;
    }
}
