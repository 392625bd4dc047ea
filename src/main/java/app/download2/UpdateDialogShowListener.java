package app.download2;

import android.content.DialogInterface;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

import java.util.Set;

public final class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    public final AppDialog dialog;
    public final UpdateInfo info;
    public final MainActivity activity;

    public UpdateDialogShowListener(UpdateInfo updateInfo, MainActivity mainActivity, AppDialog dialog) {
        this.dialog = dialog;
        this.info = updateInfo;
        this.activity = mainActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Set set = MainActivity.allowedSchemes;
        AppDialog dialog = this.dialog;
        h1.g_2.e(dialog, "$dialog");
        UpdateInfo updateInfo = this.info;
        h1.g_2.e(updateInfo, "$info");
        MainActivity mainActivity = this.activity;
        h1.g_2.e(mainActivity, "this$0");
        dialog.controller.positiveButton.setOnClickListener(new UpdateDownloadListener(updateInfo, mainActivity, dialog));
    }
}
