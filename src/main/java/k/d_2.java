package k;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A context themed with one overlay; a is the overlay's theme id. */
public class d_2 extends ContextThemeWrapper {
    public final int a;

    public d_2(Context base, int themeResId) {
        super(base, themeResId);
        this.a = themeResId;
    }
}
