package app.download2;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.phirahelper.MainActivity;

import dialog.AppDialog;

import java.util.Set;

public final class FeedbackSubmitListener implements View.OnClickListener {
    public final EditText editText;
    public final MainActivity activity;
    public final RadioButton radioSuggestion;
    public final AppDialog dialog;

    public FeedbackSubmitListener(EditText editText, RadioButton radioButton, MainActivity mainActivity, AppDialog dialog) {
        this.editText = editText;
        this.activity = mainActivity;
        this.radioSuggestion = radioButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Set set = MainActivity.allowedSchemes;
        EditText editText = this.editText;
        h1.g_2.e(editText, "$editText");
        MainActivity mainActivity = this.activity;
        h1.g_2.e(mainActivity, "this$0");
        RadioButton radioButton = this.radioSuggestion;
        h1.g_2.e(radioButton, "$radioSuggestion");
        AppDialog dialog = this.dialog;
        h1.g_2.e(dialog, "$dialog");
        String text = o1.f_2.a0(editText.getText().toString()).toString();
        if (text.length() == 0) {
            Toast.makeText(mainActivity, 2131820688, 0).show();
            return;
        }
        String type = radioButton.isChecked() ? "suggestion" : "bug";
        dialog.dismiss();
        Toast.makeText(mainActivity, 2131820691, 0).show();
        p1.v_2.i(androidx.lifecycle.P_2.g(mainActivity), (Y0.d_2) null, new ResultToast(mainActivity, type, text, (Y0.d_2) null), 3);
    }
}
