package app.download2;

import runtime.Preconditions;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

import java.util.Set;

public final class FeedbackDialogShowListener implements DialogInterface.OnShowListener {
    public final AppDialog dialog;
    public final EditText editText;
    public final MainActivity activity;
    public final RadioButton radioSuggestion;

    public FeedbackDialogShowListener(EditText editText, RadioButton radioButton, MainActivity mainActivity, AppDialog dialog) {
        this.dialog = dialog;
        this.editText = editText;
        this.activity = mainActivity;
        this.radioSuggestion = radioButton;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Set set = MainActivity.allowedSchemes;
        AppDialog dialog = this.dialog;
        Preconditions.checkParameterNotNull(dialog, "$dialog");
        EditText editText = this.editText;
        Preconditions.checkParameterNotNull(editText, "$editText");
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        RadioButton radioButton = this.radioSuggestion;
        Preconditions.checkParameterNotNull(radioButton, "$radioSuggestion");
        dialog.controller.positiveButton.setOnClickListener(new FeedbackSubmitListener(editText, radioButton, mainActivity, dialog));
    }
}
