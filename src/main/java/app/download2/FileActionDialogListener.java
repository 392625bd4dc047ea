/*
 * Handles a click in a downloaded file's options dialog. When showOpenOption is true, item 0
 * imports the file with PezImportTask and the other items shift down by one. Action 0 then shares
 * the file through a FileProvider content URI in a chooser, and action 1 opens a delete
 * confirmation whose confirm button is a DialogClickListener with action 1. A null path or a
 * missing file only shows a "file does not exist" toast.
 */
package app.download2;

import text.StringOps;
import runtime.Preconditions;
import coroutines.CoroutineBuilders;
import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.phirahelper.MainActivity;
import com.phirahelper.R;

import dialog.DialogParams;
import ui.OptionsDialogBuilder;

import java.io.File;
import java.util.Locale;

public final class FileActionDialogListener implements DialogInterface.OnClickListener {
    public final boolean showOpenOption;
    public final MainActivity activity;
    public final DownloadEntry entry;
    public FileActionDialogListener(boolean showOpenOption, MainActivity activity, DownloadEntry entry) {
        this.showOpenOption = showOpenOption;
        this.activity = activity;
        this.entry = entry;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        DownloadEntry entry = this.entry;
        // With the open option shown first, the remaining items shift down by one
        int action = showOpenOption ? i - 1 : i;
        File file;
        String filePath = entry.filePath;
        // Item 0 with the open option is handled here before action is used, because its action
        // value would be -1. For example, with the option shown, item 2 maps to action 1 (delete);
        // without it, item 1 does.
        if(showOpenOption && i == 0) {
            if (filePath!=null) file = new File(filePath);
            else file = null;

            if (file != null && file.exists()) {
                Toast.makeText(activity, R.string.apk_install_toast, Toast.LENGTH_SHORT).show();
                // The toast is shown first, and the import then runs in the activity's lifecycle
                // scope.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new PezImportTask(activity, file, null), 3);
            } else{
                Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            }
        } else{
            // Action values other than 0 and 1 match no case and do nothing.
            switch(action) {
                case 0:
                    Uri uri;
                    if (filePath!=null) file = new File(filePath);
                    else file = null;
                    if (file!=null && file.exists()) {
                        Toast toast;
                        if (!file.exists()) {
                            toast = Toast.makeText(activity.getApplicationContext(), "文件不存在", Toast.LENGTH_SHORT);
                            toast.show();
                        } else{
                            try {
                                Context context = activity;
                                String pkgName = context.getPackageName();
                                // The authority is the package name plus ".fileprovider".
                                // FileProvider throws if no provider with that authority covers
                                // the file, and that error is caught below and shown as "cannot
                                // access file" followed by the message.
                                String authority = pkgName + ".fileprovider";
                                uri = FileProvider.getUriForFile(context, authority, file);
                                Preconditions.checkNotNull(uri);
                            } catch (Exception e) {
                                String message = "无法访问文件："+e.getMessage();
                                toast = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            }
                            String type;
                            String name = file.getName();
                            // A name without a dot gives an empty suffix and falls back to a
                            // generic binary type. For example, "Song.ZIP" gives "ZIP", then
                            // "zip", then application/zip. Locale.ROOT keeps the lowercasing free
                            // of locale-specific case rules.
                            String suffix = StringOps.substringAfterLast(name, '.', "");
                            Locale locale = Locale.ROOT;
                            String lowerSuffix = suffix.toLowerCase(locale);

                            type = Preconditions.isEqual(lowerSuffix, "zip") ? "application/zip" : "application/octet-stream";
                            if(Preconditions.isEqual(lowerSuffix, "pez")) {
                                type = "application/octet-stream";
                            }
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);

                            shareIntent.setType(type);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Lets the receiving app read the content URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            try {
                                // If starting the chooser throws, the user sees a toast saying no
                                // sharing app is available instead of a crash.
                                activity.startActivity(Intent.createChooser(shareIntent, "分享文件"));
                                return;
                            } catch (Exception e2) {
                                toast = Toast.makeText(activity.getApplicationContext(), "没有可用的分享应用", Toast.LENGTH_SHORT);
                                toast.show();
                                return;
                            }
                        }
                    } else{
                        String message = "文件不存在";
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Nothing is deleted in this step; removal happens only if the user confirms,
                    // through DialogClickListener, which removes the entry by id.
                    OptionsDialogBuilder alertBuilder = new OptionsDialogBuilder(activity);
                    String title = activity.getString(R.string.my_resource_confirm_delete);
                    ((DialogParams) alertBuilder.source).title = title;
                    String message = activity.getString(R.string.my_resource_delete_msg);
                    ((DialogParams) alertBuilder.source).message = message;
                    String confirm = activity.getString(R.string.common_confirm);
                    ((DialogParams) alertBuilder.source).positiveButtonText = confirm;
                    ((DialogParams) alertBuilder.source).positiveButtonListener = new DialogClickListener(activity, entry, 1);
                    String negText = activity.getString(R.string.common_cancel);
                    ((DialogParams) alertBuilder.source).negativeButtonText = negText;
                    ((DialogParams) alertBuilder.source).negativeButtonListener = null;
                    alertBuilder.show2();
                    break;
            }
        }
    }
}
