package app.download2;

import android.view.View;

import com.phirahelper.MainActivity;

import dialog.AppDialog;
import dialog.DialogParams;
import ui.OptionsDialogBuilder;

import java.util.Set;

public final class UpdateDownloadListener implements View.OnClickListener {
    public final UpdateInfo info;
    public final AppDialog dialog;
    public final MainActivity activity;

    public UpdateDownloadListener(UpdateInfo updateInfo, MainActivity mainActivity, AppDialog dialog) {
        this.info = updateInfo;
        this.dialog = dialog;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        Set set = MainActivity.allowedSchemes;
        UpdateInfo updateInfo = this.info;
        h1.g_2.e(updateInfo, "$info");
        AppDialog dialog = this.dialog;
        h1.g_2.e(dialog, "$dialog");
        MainActivity mainActivity = this.activity;
        h1.g_2.e(mainActivity, "this$0");
        String downloadUrl = updateInfo.downloadUrl;
        if (!o1.n_2.E(downloadUrl)) {
            dialog.dismiss();
            OptionsDialogBuilder builder = new OptionsDialogBuilder(mainActivity);
            builder.setTitle(2131820872);
            DialogParams params = (DialogParams) builder.source;
            params.message = params.context.getText(2131820871);
            params.cancelable = false;
            EmptyClickListener emptyClickListener = new EmptyClickListener();
            params.negativeButtonText = params.context.getText(2131820592);
            params.negativeButtonListener = emptyClickListener;
            AppDialog progressDialog = builder.buildDialog();
            progressDialog.show();
            DownloadManager downloadManager = mainActivity.repository;
            if (downloadManager != null) {
                InstallProgressHandler handler0 = new InstallProgressHandler(progressDialog, mainActivity, 0);
                InstallProgressHandler handler1 = new InstallProgressHandler(progressDialog, mainActivity, 1);
                InstallProgressHandler handler2 = new InstallProgressHandler(progressDialog, mainActivity, 2);
                UpdateDownloader updateDownloader = new UpdateDownloader(downloadUrl, downloadManager, handler0, handler2, handler1, (Y0.d_2) null);
                p1.v_2.i(downloadManager.scope, (Y0.d_2) null, updateDownloader, 3);
                return;
            }
            h1.g_2.h("repository");
            throw null;
        }
    }
}
