package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog with a title, message, list, custom view and two buttons, laid out by its controller
 * when it is first shown.
 */
public class AppDialog extends Dialog {
    public final DialogController controller;

    public AppDialog(Context context, int themeId) {
        super(context, resolveTheme(context, themeId));
        this.controller = new DialogController(this);
    }

    /** A theme resource id is kept; 0 (or an attribute) gives the framework's alert dialog theme. */
    public static int resolveTheme(Context context, int themeId) {
        return (themeId >>> 24) >= 1 ? themeId : android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(controller.createContent());
    }
}
