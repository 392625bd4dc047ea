/*
 * Routes a click to one of three actions, chosen by an integer kind fixed at construction. Kinds 0
 * and 1 pass a download entry to the adapter's open or cancel callback. Every other kind reloads a
 * WebView at the activity's start URL. target and payload are typed as Object and cast per kind,
 * so the caller must pair each kind with matching objects or the cast fails on click.
 */
package app.download2;

import android.view.View;
import android.webkit.WebView;

import runtime.Preconditions;

import com.phirahelper.MainActivity;

public final class ButtonActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The argument order (target, kind, payload) differs from the field order. A mismatched target
     * or payload for the kind surfaces only as a ClassCastException on click.
     */
    public ButtonActionListener(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            // target is the adapter and payload the row's entry. This forwards to onOpen.
            case 0:
                DownloadListAdapter downloadListAdapter = (DownloadListAdapter) target;
                Preconditions.checkParameterNotNull(downloadListAdapter, "this$0");
                DownloadEntry downloadEntry = (DownloadEntry) payload;
                Preconditions.checkNotNull(downloadEntry);
                downloadListAdapter.onOpen.invoke(downloadEntry);
                break;

            // Same types as kind 0, but forwards to onCancel.
            case 1:
                DownloadListAdapter cancelAdapter = (DownloadListAdapter) target;
                Preconditions.checkParameterNotNull(cancelAdapter, "this$0");
                DownloadEntry cancelEntry = (DownloadEntry) payload;
                Preconditions.checkNotNull(cancelEntry);
                cancelAdapter.onCancel.invoke(cancelEntry);
                break;

            // Any kind other than 0 and 1 lands here, not just 2. Here target must be a WebView
            // and payload the MainActivity.
            default:
                WebView webView = (WebView) target;
                Preconditions.checkParameterNotNull(webView, "$wv");
                MainActivity mainActivity = (MainActivity) payload;
                Preconditions.checkParameterNotNull(mainActivity, "this$0");
                webView.loadUrl(mainActivity.getStartUrl());
                break;
        }
    }
}
