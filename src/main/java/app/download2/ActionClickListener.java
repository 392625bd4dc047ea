package app.download2;

import com.phirahelper.R;
import runtime.Preconditions;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

import java.io.File;
import java.util.Set;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(final int action, final Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            case 0: {
                Set set = MainActivity.allowedSchemes;
                final MainActivity activity = (MainActivity) this.target;
                Preconditions.checkParameterNotNull(activity, "this$0");
                final WebView webView = activity.webView;
                if (webView != null) {
                    webView.clearCache(true);
                }
                try {
                    final File[] listFiles = activity.getCacheDir().listFiles();
                    if (listFiles != null) {
                        for (int length = listFiles.length, j = 0; j < length; ++j) {
                            final File file = listFiles[j];
                            Preconditions.checkNotNull(file);
                            io.FileUtils.deleteRecursively(file);
                        }
                    }
                } catch (Exception ex) {}
                Toast.makeText(activity, R.string.toast_cache_cleared, 0).show();
                activity.onCacheCleared();
                return;
            }
            case 1: {
                Set set = MainActivity.allowedSchemes;
                final MainActivity activity = (MainActivity) this.target;
                Preconditions.checkParameterNotNull(activity, "this$0");
                String s = null;
                switch (which) {
                    case 0: {
                        s = "main";
                        break;
                    }
                    case 1: {
                        s = "backup";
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
                if (s != null) {
                    activity.switchSource(s);
                    return;
                }
                return;
            }
            default: {
                Set set = MainActivity.allowedSchemes;
                final AppDialog dialog = (AppDialog) this.target;
                Preconditions.checkParameterNotNull(dialog, "$dialog");
                dialog.dismiss();
            }
        }
    }
}
