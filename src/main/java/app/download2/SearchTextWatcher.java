/*
 * Reapplies the activity's search filter after every change to the watched text; the before and
 * during callbacks do nothing, so the filter always sees the finished edit.
 */
package app.download2;

import android.text.Editable;
import android.text.TextWatcher;

import com.phirahelper.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;


    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.activity.applySearchFilter();
    }

}
