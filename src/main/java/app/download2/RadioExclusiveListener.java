/*
 * Keeps two radio buttons in a pair from both being checked. When the clicked button ends up
 * checked, the other one is unchecked. Mode 0 treats `button` as the bug option and any other mode
 * treats it as the suggestion option. Both branches run identical logic and differ only in the
 * names given to the null checks.
 */
package app.download2;

import runtime.Preconditions;
import android.view.View;
import android.widget.RadioButton;

public final class RadioExclusiveListener implements View.OnClickListener {
    public final int mode;
    public final RadioButton button;
    public final RadioButton otherButton;

    public RadioExclusiveListener(RadioButton button, RadioButton otherButton, int mode) {
        this.mode = mode;
        this.button = button;
        this.otherButton = otherButton;
    }

    @Override
    public final void onClick(View view) {
        RadioButton other = this.otherButton;
        RadioButton clicked = this.button;
        switch (this.mode) {
            case 0: {
                Preconditions.checkParameterNotNull(clicked, "$radioBug");
                Preconditions.checkParameterNotNull(other, "$radioSuggestion");
                // A click that leaves the button unchecked changes nothing, so the pair can end
                // with neither checked.
                if (clicked.isChecked()) {
                    other.setChecked(false);
                    return;
                }
                return;
            }
            default: {
                Preconditions.checkParameterNotNull(clicked, "$radioSuggestion");
                Preconditions.checkParameterNotNull(other, "$radioBug");
                if (clicked.isChecked()) {
                    other.setChecked(false);
                    return;
                }
                return;
            }
        }
    }
}
