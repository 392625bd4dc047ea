/*
 * Callbacks for an update download shown in an AppDialog, with the kind chosen at construction.
 * Kind 0 writes the percent into the dialog message. Kind 1 closes the dialog and asks the system
 * to install the downloaded package file. Any other kind closes the dialog and shows the error
 * message as a toast. All three kinds run against the same dialog and activity.
 */
package app.download2;

import com.phirahelper.R;
import runtime.Preconditions;
import runtime.FunctionBase;
import functions.UnaryFunction;
import common.UnitValue;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.phirahelper.MainActivity;

import dialog.AppDialog;
import dialog.DialogController;

import java.io.File;

public final class InstallProgressHandler extends FunctionBase implements UnaryFunction {
    public final int kind;
    public final AppDialog dialog;
    public final MainActivity activity;

    public InstallProgressHandler(AppDialog appDialog, MainActivity mainActivity, int kind) {
        super(1);
        this.kind = kind;
        this.dialog = appDialog;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object value) {
        MainActivity context = this.activity;
        AppDialog appDialog = this.dialog;
        switch (kind) {
            case 0:
                // The value is any Number cut to an int; 42.7 becomes 42, giving the string
                // resource followed by two spaces and "42%".
                int percent = ((Number) value).intValue();
                String progressText = context.getString(R.string.update_downloading) + "  " + percent + '%';
                DialogController dialogController = appDialog.controller;
                // The controller keeps the text even while messageView is null; the view itself is
                // updated only when it exists.
                dialogController.message = progressText;
                TextView textView = dialogController.messageView;
                if (textView != null) {
                    textView.setText(progressText);
                }
                return UnitValue.INSTANCE;
            case 1:
                File file = (File) value;
                Preconditions.checkParameterNotNull(file, "file");
                // The dialog is closed before the installer starts, so it is gone even when
                // launching fails.
                appDialog.dismiss();
                context.getClass();
                try {
                    // The package is offered through the app's FileProvider with a read grant
                    // and FLAG_ACTIVITY_NEW_TASK.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // If getUriForFile rejects the path or no activity handles the intent, the
                    // user sees a short failure toast instead of a crash.
                    Toast.makeText(context, R.string.update_install_failed, Toast.LENGTH_SHORT).show();
                }
                return UnitValue.INSTANCE;
            default:
                String message = (String) value;
                Preconditions.checkParameterNotNull(message, "message");
                appDialog.dismiss();
                // Error branch: the dialog is closed and the message is shown as a short toast.
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return UnitValue.INSTANCE;
        }
    }
}
