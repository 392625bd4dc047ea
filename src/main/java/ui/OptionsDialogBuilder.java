/*
 * Resolves string resource ids through the params' own context and writes the title and the
 * positive button into the DialogParams held in the inherited source field.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;

import app.download.ChunkedDownloader;

import dialog.DialogParams;

/**
 * ChunkedDownloader in its dialog-builder role: fill the DialogParams in source, then buildDialog()
 * or show2().
 */
public class OptionsDialogBuilder extends ChunkedDownloader {
    public OptionsDialogBuilder(Context context) {
        super(context);
    }

    public void setTitle(int titleId) {
        // source must already hold a DialogParams, or this cast throws ClassCastException.
        DialogParams params = (DialogParams) source;
        params.title = params.context.getText(titleId);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        DialogParams params = (DialogParams) source;
        params.positiveButtonText = params.context.getText(textId);
        params.positiveButtonListener = listener;
    }
}
