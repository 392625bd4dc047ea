/*
 * Chrome client for MainActivity's pages, where mode 0 serves the chat page and updates
 * chatBinding, and any other mode serves the search page and updates webBinding. Page progress
 * drives the matching progress bar. File chooser requests from either page go through the
 * activity's one filePathCallback field and its fileChooserLauncher, so only the latest request's
 * callback is held.
 */
package app.download2;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.phirahelper.MainActivity;

import databinding.ChatBinding;
import runtime.Preconditions;
import web.WebBinding;

public final class MainWebChromeClient extends WebChromeClient {
    public final MainActivity activity;
    public final int mode;

    public MainWebChromeClient(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        switch (mode) {
            case 0:
                MainActivity activity = this.activity;
                // At 100 the bar is hidden. Below that it is shown and
                // set to the progress value.
                if (progress >= 100) {
                    ChatBinding chatBinding = activity.chatBinding;
                    if (chatBinding != null) {
                        chatBinding.progressBar.setVisibility(View.GONE);
                        return;
                    } else {
                        // chatBinding is read afresh before each use, and any read that finds it
                        // unset ends in Preconditions.throwUninitialized.
                        Preconditions.throwUninitialized("chatBinding");
                        throw null;
                    }
                }
                // Example: progress 45 shows the bar set to 45; a later 100 hides it.
                ChatBinding binding = activity.chatBinding;
                if (binding != null) {
                    binding.progressBar.setVisibility(View.VISIBLE);
                    ChatBinding binding2 = activity.chatBinding;
                    if (binding2 != null) {
                        binding2.progressBar.setProgress(progress);
                        return;
                    } else {
                        Preconditions.throwUninitialized("chatBinding");
                        throw null;
                    }
                }
                Preconditions.throwUninitialized("chatBinding");
                throw null;

            default:
                MainActivity activity1 = this.activity;
                // Same rule for the search page: 100 or more hides webBinding's bar, anything
                // lower shows it and sets the value.
                if (progress >= 100) {
                    WebBinding webBinding = activity1.webBinding;
                    if (webBinding != null) {
                        webBinding.progressBar.setVisibility(View.GONE);
                        return;
                    } else {
                        Preconditions.throwUninitialized("webBinding");
                        throw null;
                    }
                }
                WebBinding webBinding2 = activity1.webBinding;
                if (webBinding2 != null) {
                    webBinding2.progressBar.setVisibility(View.VISIBLE);
                    WebBinding webBinding3 = activity1.webBinding;
                    if (webBinding3 != null) {
                        webBinding3.progressBar.setProgress(progress);
                        return;
                    } else {
                        Preconditions.throwUninitialized("webBinding");
                        throw null;
                    }
                }
                Preconditions.throwUninitialized("webBinding");
                throw null;
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (mode) {
            case 0:
                MainActivity activity = this.activity;
                // The callback is stored on the activity before launch; a second request replaces
                // the first one's callback in that field.
                activity.filePathCallback = filePathCallback;
                // When params is null or createIntent gives null, a generic ACTION_GET_CONTENT
                // intent for any MIME type is used instead.
                Intent intent = fileChooserParams != null ? fileChooserParams.createIntent() : null;
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                }
                activity.fileChooserLauncher.launch(intent);
                // Returning true tells the WebView that the chooser is handled and
                // filePathCallback will be invoked.
                return true;

            default:
                MainActivity activity1 = this.activity;
                activity1.filePathCallback = filePathCallback;
                // The search-page branch repeats the chat branch step for step.
                Intent intent2 = fileChooserParams != null ? fileChooserParams.createIntent() : null;
                if (intent2 == null) {
                    intent2 = new Intent(Intent.ACTION_GET_CONTENT);
                    intent2.setType("*/*");
                }
                activity1.fileChooserLauncher.launch(intent2);
                return true;
        }
    }
}
