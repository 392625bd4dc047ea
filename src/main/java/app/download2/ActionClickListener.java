/*
 * Handles a click in one of several dialogs, where the `action` chosen at construction decides
 * both the work done and what type `target` must be. Action 0 clears the WebView and app cache for
 * a MainActivity. Action 1 applies a source choice from a list for a MainActivity. Any other
 * action dismisses an AppDialog. The cast of `target` is done per branch, so a mismatched pair
 * throws ClassCastException on click.
 */
package app.download2;

import com.phirahelper.R;
import runtime.Preconditions;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

import java.io.File;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for cache clearing, 1 for the source list, and any other
     * value for a plain dismiss.
     */
    public final int action;
    /**
     * Either a MainActivity (actions 0 and 1) or an AppDialog (any other action).
     */
    public final Object target;

    public ActionClickListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            case 0: {
                final MainActivity activity = (MainActivity) this.target;
                Preconditions.checkParameterNotNull(activity, "this$0");
                final WebView webView = activity.webView;
                if (webView != null) {
                    // Passing true also drops the WebView's on-disk cache, not just its in-memory
                    // cache.
                    webView.clearCache(true);
                }
                // Any exception while deleting is swallowed, so the toast and onCacheCleared still
                // run. A failure partway leaves the remaining entries in place.
                try {
                    // listFiles returns null when the directory is missing or cannot be read, so
                    // the null check skips deletion instead of failing.
                    final File[] cacheFiles = activity.getCacheDir().listFiles();
                    if (cacheFiles != null) {
                        for (int length = cacheFiles.length, j = 0; j < length; ++j) {
                            final File file = cacheFiles[j];
                            Preconditions.checkNotNull(file);
                            io.FileUtils.deleteRecursively(file);
                        }
                    }
                } catch (Exception ex) {}
                Toast.makeText(activity, R.string.toast_cache_cleared, Toast.LENGTH_SHORT).show();
                activity.onCacheCleared();
                return;
            }
            case 1: {
                final MainActivity activity = (MainActivity) this.target;
                Preconditions.checkParameterNotNull(activity, "this$0");
                String line = null;
                // `which` is the tapped list index: 0 selects "main", 1 selects "backup", 2
                // reloads the page without switching, and any other index does nothing.
                switch (which) {
                    case 0: {
                        line = "main";
                        break;
                    }
                    case 1: {
                        line = "backup";
                        break;
                    }
                    case 2: {
                        final WebView webView = activity.webView;
                        if (webView != null) {
                            webView.reload();
                            break;
                        }
                        break;
                    }
                }
                // Only indexes 0 and 1 set `line`, so a reload or an unknown index never calls
                // switchSource.
                if (line != null) {
                    activity.switchSource(line);
                    return;
                }
                return;
            }
            default: {
                final AppDialog dialog = (AppDialog) this.target;
                Preconditions.checkParameterNotNull(dialog, "$dialog");
                dialog.dismiss();
            }
        }
    }
}
