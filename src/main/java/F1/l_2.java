package F1;

import android.content.Context;
import android.util.TypedValue;

public final class l_2 {

    public static void v0(Object result) {
        support.ResultChecks.throwOnFailure(result);
    }

    /** Reads a boolean theme attribute, or returns defaultValue when the theme has none. */
    public static boolean h0(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
