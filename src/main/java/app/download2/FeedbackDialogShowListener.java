/*
 * Runs when the feedback dialog appears and attaches a FeedbackSubmitListener to its positive
 * button, passing along the same text field, radio button, activity and dialog. Because
 * setOnClickListener replaces the button's existing listener, closing the dialog is left to
 * FeedbackSubmitListener. That listener dismisses only after non-empty input, so empty feedback
 * leaves the dialog open.
 */
package app.download2;

import runtime.Preconditions;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

public final class FeedbackDialogShowListener implements DialogInterface.OnShowListener {
    public final AppDialog dialog;
    public final EditText editText;
    public final MainActivity activity;
    public final RadioButton radioSuggestion;

    public FeedbackDialogShowListener(EditText editText, RadioButton radioSuggestion, MainActivity activity, AppDialog dialog) {
        this.dialog = dialog;
        this.editText = editText;
        this.activity = activity;
        this.radioSuggestion = radioSuggestion;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AppDialog dialog = this.dialog;
        Preconditions.checkParameterNotNull(dialog, "$dialog");
        EditText editText = this.editText;
        Preconditions.checkParameterNotNull(editText, "$editText");
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        RadioButton radioButton = this.radioSuggestion;
        Preconditions.checkParameterNotNull(radioButton, "$radioSuggestion");
        // Done in onShow rather than at construction, so the positive button is reached through
        // the controller only once the dialog is showing.
        dialog.controller.positiveButton.setOnClickListener(new FeedbackSubmitListener(editText, radioButton, mainActivity, dialog));
    }
}
