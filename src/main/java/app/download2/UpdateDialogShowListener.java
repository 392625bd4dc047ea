package app.download2;

import runtime.Preconditions;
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
        Preconditions.checkParameterNotNull(dialog, "$dialog");
        UpdateInfo updateInfo = this.info;
        Preconditions.checkParameterNotNull(updateInfo, "$info");
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        dialog.controller.positiveButton.setOnClickListener(new UpdateDownloadListener(updateInfo, mainActivity, dialog));
    }
}
