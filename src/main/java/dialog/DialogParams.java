/*
 * Carries a dialog's parts as mutable public fields that a builder fills in; only context and
 * inflater are fixed when it is made.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * What a dialog builder collects before ChunkedDownloader.buildDialog turns it into an AppDialog.
 */
public class DialogParams {
    public final Context context;
    public final LayoutInflater inflater;
    public View customTitleView;
    public CharSequence title;
    public Drawable icon;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    public boolean isSingleChoice;
    /**
     * -1 leaves no item checked, the same default as DialogController.
     */
    public int checkedItem = -1;
    /** Called with the item position when a list item is clicked. */
    public DialogInterface.OnClickListener onClickListener;
    public View view;
    public boolean cancelable = true;
    public DialogInterface.OnKeyListener onKeyListener;

    public DialogParams(Context context) {
        this.context = context;
        // The inflater is taken from the same context the params were made with.
        this.inflater = LayoutInflater.from(context);
    }
}
