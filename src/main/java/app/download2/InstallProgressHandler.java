package app.download2;

import com.phirahelper.R;
import runtime.Preconditions;
import runtime.BaseTask;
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
import java.util.Set;

/**
 * Drives the install dialog: kind 0 shows a percentage, kind 1 opens the downloaded package, any
 * other kind shows an error message.
 */
public final class InstallProgressHandler extends BaseTask implements UnaryFunction {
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
    public final Object invoke(Object obj) {
        MainActivity context = this.activity;
        AppDialog appDialog = this.dialog;
        switch (kind) {
            case 0:
                int progressInt = ((Number) obj).intValue();
                // The text is stored on the controller even before its TextView exists, and it is
                // written to the view only when the view is present.
                String string = context.getString(R.string.update_downloading) + "  " + progressInt + '%';
                DialogController dialogController = appDialog.controller;
                dialogController.message = string;
                TextView textView = dialogController.messageView;
                if (textView != null) {
                    textView.setText(string);
                }
                return UnitValue.INSTANCE;
            case 1:
                File file = (File) obj;
                Preconditions.checkParameterNotNull(file, "file");
                appDialog.dismiss();
                Set set = MainActivity.allowedSchemes;
                context.getClass();
                try {
                    File file2 = file;
                    // The package is offered through the app's FileProvider with a read grant
                    // (flag 1) and FLAG_ACTIVITY_NEW_TASK.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file2);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.addFlags(1);
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // If the installer cannot be started, a short toast is shown; the dialog has
                    // already been dismissed.
                    Toast.makeText(context, R.string.update_install_failed, 0).show();
                }
                return UnitValue.INSTANCE;
            default:
                String message = (String) obj;
                Preconditions.checkParameterNotNull(message, "message");
                // The dialog is closed before the error message is shown.
                appDialog.dismiss();
                Toast.makeText(context, message, 0).show();
                return UnitValue.INSTANCE;
        }
    }
}
