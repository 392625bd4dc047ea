/*
 * Stores a dialog's title, icon, message, list, custom view and two buttons as fields, then builds
 * them into one vertical LinearLayout when the dialog is created. setButton must be called before
 * that point, because the buttons are made then from the stored text and listener, and a later
 * call changes nothing on screen. In the same way, the list is shown only if listView was set
 * beforehand, and its adapter and checked item are applied at that moment. Each button runs its
 * listener and then dismisses the dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.phirahelper.R;

/**
 * Holds what one AppDialog shows and builds its views when the dialog is created. The views
 * (titleView, messageView, positiveButton, ...) exist from then on; setting a field later changes
 * the view only if the caller also updates the view.
 */
public class DialogController {
    public final AppDialog dialog;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public int iconId;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    public int listLayout = R.layout.dialog_list;
    public int singleChoiceItemLayout = android.R.layout.select_dialog_singlechoice;
    public int listItemLayout = android.R.layout.select_dialog_item;
    public ListAdapter adapter;
    /**
     * -1 means no item is checked; any higher value is checked and scrolled to when the list is
     * built.
     */
    public int checkedItem = -1;
    public ListView listView;
    public View view;
    public int viewLayoutResId;
    public boolean viewSpacingSpecified;
    /** The positive button, set once the dialog is created (callers replace its click listener). */
    public Button positiveButton;
    /**
     * With null text no positive button is made, and positiveButton stays null.
     */
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public DialogController(AppDialog dialog) {
        this.dialog = dialog;
    }

    /** which is DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2). */
    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // Any other value, such as BUTTON_NEUTRAL (-3), is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveText = text;
            positiveListener = listener;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            negativeText = text;
            negativeListener = listener;
        }
    }

    /** Title, message, list, custom view and buttons, top to bottom. */
    View createContent() {
        Context context = dialog.getContext();
        // 24dp in pixels; e.g. at density 2.0 pad is 48, so the bottom padding and button-bar
        // sides are 16 and the title and message gaps are 24.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, pad, 0, pad / 3);
        // A custom title replaces the built title row, icon included; with neither set, no title
        // row is added.
        if (customTitleView != null) {
            root.addView(customTitleView);
        } else if (title != null) {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            titleRow.setPadding(pad, 0, pad, pad / 2);
            // The icon is placed only inside the built title row, so it does not appear without a
            // title.
            if (icon != null) {
                iconView = new ImageView(context);
                iconView.setImageDrawable(icon);
                iconView.setPadding(0, 0, pad / 2, 0);
                titleRow.addView(iconView);
            }
            titleView = new TextView(context);
            titleView.setTextAppearance(android.R.style.TextAppearance_Material_Title);
            titleView.setText(title);
            titleRow.addView(titleView);
            root.addView(titleRow);
        }
        // The message view is made even for a null message, so messageView is set after creation;
        // it is then GONE and takes no space.
        messageView = new TextView(context);
        messageView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
        messageView.setPadding(pad, 0, pad, pad / 2);
        messageView.setText(message);
        messageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        root.addView(messageView);
        if (listView != null) {
            listView.setAdapter(adapter);
            // setSelection also scrolls the list so the checked row is in view.
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
            root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (view != null) {
            root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.END);
        buttonBar.setPadding(pad / 3, 0, pad / 3, 0);
        // Negative is added first, so with END gravity it sits left of the positive button at the
        // right edge.
        if (negativeText != null) {
            buttonBar.addView(makeButton(context, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
        }
        if (positiveText != null) {
            positiveButton = makeButton(context, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            buttonBar.addView(positiveButton);
        }
        root.addView(buttonBar);
        return root;
    }

    /** A button that calls listener with (dialog, which), then dismisses the dialog. */
    private Button makeButton(Context context, CharSequence text, DialogInterface.OnClickListener listener, int which) {
        Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        button.setText(text);
        // Dismiss runs even when listener is null, and only after the listener returns.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        return button;
    }
}
