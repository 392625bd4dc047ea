/*
 * Starts an app update download when the update dialog's confirm button is clicked. With a blank
 * download URL the click does nothing and the dialog stays open. Otherwise it swaps the update
 * dialog for a non-cancelable progress dialog and creates three InstallProgressHandler callbacks
 * that share that dialog. It then launches an UpdateDownloader in the download manager's coroutine
 * scope.
 */
package app.download2;

import com.phirahelper.R;
import text.StringOps;
import runtime.Preconditions;
import coroutines.CoroutineBuilders;
import android.view.View;

import com.phirahelper.MainActivity;

import dialog.AppDialog;
import dialog.DialogParams;
import ui.OptionsDialogBuilder;

public final class UpdateDownloadListener implements View.OnClickListener {
    public final UpdateInfo info;
    public final AppDialog dialog;
    public final MainActivity activity;

    public UpdateDownloadListener(UpdateInfo info, MainActivity activity, AppDialog dialog) {
        this.info = info;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UpdateInfo updateInfo = this.info;
        Preconditions.checkParameterNotNull(updateInfo, "$info");
        AppDialog dialog = this.dialog;
        Preconditions.checkParameterNotNull(dialog, "$dialog");
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        String downloadUrl = updateInfo.downloadUrl;
        // Blank means empty or whitespace only, which is what the JSON parser's empty-string
        // default produces when download_url is missing.
        if (!StringOps.isBlank(downloadUrl)) {
            dialog.dismiss();
            OptionsDialogBuilder builder = new OptionsDialogBuilder(mainActivity);
            builder.setTitle(R.string.update_download_title);
            DialogParams params = (DialogParams) builder.source;
            params.message = params.context.getText(R.string.update_downloading);
            // Back and outside taps cannot close the progress dialog; only its negative button
            // can.
            params.cancelable = false;
            EmptyClickListener emptyClickListener = new EmptyClickListener();
            params.negativeButtonText = params.context.getText(R.string.update_background);
            // The "background" button's listener does nothing itself, so the download keeps
            // running regardless of that button.
            params.negativeButtonListener = emptyClickListener;
            AppDialog progressDialog = builder.buildDialog();
            progressDialog.show();
            DownloadManager downloadManager = mainActivity.repository;
            if (downloadManager != null) {
                // Modes 0, 1 and 2 pick progress, completion and error handling. All three update
                // the same progress dialog.
                InstallProgressHandler onProgress = new InstallProgressHandler(progressDialog, mainActivity, 0);
                InstallProgressHandler onDone = new InstallProgressHandler(progressDialog, mainActivity, 1);
                InstallProgressHandler onError = new InstallProgressHandler(progressDialog, mainActivity, 2);
                // The argument order is progress, error, done, which differs from the order the
                // handlers were created in, so keep it aligned with UpdateDownloader's parameters.
                UpdateDownloader updateDownloader = new UpdateDownloader(downloadUrl, downloadManager, onProgress, onError, onDone, null);
                CoroutineBuilders.launch(downloadManager.scope, null, updateDownloader, 3);
                return;
            }
            // Reached only when the activity's repository was never set. The throw null after it
            // is unreachable and only satisfies the compiler's flow analysis.
            Preconditions.throwUninitialized("repository");
            throw null;
        }
    }
}
