package dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The adapter of a dialog's item list: one row of the given layout per item, the text in textId.
 */
public class ChoiceAdapter extends ArrayAdapter<CharSequence> {
    public ChoiceAdapter(Context context, int layout, int textId, CharSequence[] items) {
        super(context, layout, textId, items);
    }
}
