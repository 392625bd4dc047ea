/*
 * Wraps a context with the theme overlay named by the materialThemeOverlay attribute from a view's
 * attributes or default style. It then reapplies the view's own theme attribute on top, so that
 * theme still takes precedence over the overlay. When no overlay is set, or the context is already
 * wrapped with the same overlay, the original context is returned unchanged.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.phirahelper.R;

public abstract class ThemeOverlays {

    /**
     * Index 0 is the platform theme attribute and index 1 the app theme attribute, matching the
     * two reads in wrap.
     */
    public static final int[] THEME_ATTRS = {
            android.R.attr.theme, R.attr.theme
    };

    public static final int[] STYLE_ATTRS = {
            R.attr.materialThemeOverlay
    };

    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context overlayedContext;
        TypedArray a = context.obtainStyledAttributes(attrs, STYLE_ATTRS, defStyleAttr, defStyleRes);
        int themeResId = a.getResourceId(0, 0);
        a.recycle();
        // Skipping a context already wrapped with this exact overlay avoids stacking the same
        // overlay twice when wrap runs again for nested views.
        boolean sameOverlay = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeResId;
        if (themeResId != 0 && !sameOverlay) {
            overlayedContext = new ContextThemeWrapper(context, themeResId);
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, THEME_ATTRS);
            int themeId = typedArray.getResourceId(0, 0);
            int appThemeId = typedArray.getResourceId(1, 0);
            typedArray.recycle();
            // The platform theme attribute wins. For example, if android:theme resolves to 0 and
            // the app theme attribute is set, the app one is used instead.
            if (themeId == 0) {
                themeId = appThemeId;
            }
            if (themeId != 0) {
                // Forcing with true lets the view's theme override values the overlay already set.
                overlayedContext.getTheme().applyStyle(themeId, true);
            }
        } else {
            overlayedContext = context;
        }
        return overlayedContext;
    }
}
