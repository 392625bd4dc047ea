/*
 * Validates and sends feedback when the dialog's positive button is clicked. The text is trimmed
 * first. Empty text shows a toast and keeps the dialog open. Otherwise the dialog is dismissed, a
 * "submitting" toast appears, and a ResultToast job is launched in the activity's lifecycle scope
 * with the chosen type and the text.
 */
package app.download2;

import com.phirahelper.R;
import text.StringOps;
import runtime.Preconditions;
import coroutines.CoroutineBuilders;
import androidx.lifecycle.LifecycleOwnerKt;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final EditText editText;
    public final MainActivity activity;
    public final RadioButton radioSuggestion;
    public final AppDialog dialog;

    public FeedbackSubmitListener(EditText editText, RadioButton radioSuggestion, MainActivity activity, AppDialog dialog) {
        this.editText = editText;
        this.activity = activity;
        this.radioSuggestion = radioSuggestion;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.editText;
        Preconditions.checkParameterNotNull(editText, "$editText");
        MainActivity mainActivity = this.activity;
        Preconditions.checkParameterNotNull(mainActivity, "this$0");
        RadioButton radioButton = this.radioSuggestion;
        Preconditions.checkParameterNotNull(radioButton, "$radioSuggestion");
        AppDialog dialog = this.dialog;
        Preconditions.checkParameterNotNull(dialog, "$dialog");
        // Trimming first means input made only of whitespace counts as empty. For example, "  hi "
        // is sent as "hi" and "   " is rejected.
        String text = StringOps.trim(editText.getText().toString()).toString();
        if (text.length() == 0) {
            Toast.makeText(mainActivity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Anything other than a checked suggestion button, including neither button being checked,
        // is reported as "bug".
        String type = radioButton.isChecked() ? "suggestion" : "bug";
        dialog.dismiss();
        Toast.makeText(mainActivity, R.string.feedback_submitting, Toast.LENGTH_SHORT).show();
        // The job runs in the activity's lifecycle scope, so it is cancelled once the activity's
        // lifecycle is destroyed.
        CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), null, new ResultToast(mainActivity, type, text, null), 3);
    }
}
