// Stand-in for AppCompat's ContextThemeWrapper (the real library is served only as an AAR).
package androidx.appcompat.view;

import android.content.Context;

/** A context themed with one overlay, which it remembers. */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    private final int themeResId;

    public ContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }

    public int getThemeResId() {
        return themeResId;
    }
}
