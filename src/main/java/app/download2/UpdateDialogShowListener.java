/*
 * Runs once the update dialog is showing and hooks its positive button to an
 * UpdateDownloadListener that carries the same UpdateInfo, activity and dialog. Replacing the
 * button's click listener leaves dismissing to UpdateDownloadListener, which closes the dialog
 * only when a download URL is present.
 */
package app.download2;

import runtime.Preconditions;
import android.content.DialogInterface;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

public final class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    public final AppDialog dialog;
    public final UpdateInfo info;
    public final MainActivity activity;

    public UpdateDialogShowListener(UpdateInfo info, MainActivity activity, AppDialog dialog) {
        this.dialog = dialog;
        this.info = info;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AppDialog dialog = this.dialog;
        Preconditions.checkParameterNotNull(dialog, "$dialog");
        UpdateInfo updateInfo = this.info;
        Preconditions.checkParameterNotNull(updateInfo, "$info");
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        // The listener is set here rather than before showing, so the positive button is taken
        // from the dialog's controller while the dialog is visible.
        dialog.controller.positiveButton.setOnClickListener(new UpdateDownloadListener(updateInfo, mainActivity, dialog));
    }
}
