package compat;

import android.content.Context;

/**
 * Colour resources for the app's minimum API level.
 */
public final class ColorCompat {
    public static int getColor(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
