package app.download2;

import runtime.Preconditions;
import android.view.View;
import android.widget.RadioButton;

import com.phirahelper.MainActivity;

import java.util.Set;

public final class RadioExclusiveListener implements View.OnClickListener {
    public final int mode;
    public final RadioButton button;
    public final RadioButton otherButton;

    public RadioExclusiveListener(RadioButton radioButton, RadioButton radioButton2, int mode) {
        this.mode = mode;
        this.button = radioButton;
        this.otherButton = radioButton2;
    }

    @Override
    public final void onClick(View view) {
        RadioButton radioButton = this.otherButton;
        RadioButton radioButton2 = this.button;
        switch (this.mode) {
            case 0: {
                Set set = MainActivity.allowedSchemes;
                Preconditions.checkParameterNotNull(radioButton2, "$radioBug");
                Preconditions.checkParameterNotNull(radioButton, "$radioSuggestion");
                if (radioButton2.isChecked()) {
                    radioButton.setChecked(false);
                    return;
                }
                return;
            }
            default: {
                Set set = MainActivity.allowedSchemes;
                Preconditions.checkParameterNotNull(radioButton2, "$radioSuggestion");
                Preconditions.checkParameterNotNull(radioButton, "$radioBug");
                if (radioButton2.isChecked()) {
                    radioButton.setChecked(false);
                    return;
                }
                return;
            }
        }
    }
}
