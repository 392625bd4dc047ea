package o1;

import text.StringOps;

public final class n_2 {

    public static String G(String s, String oldValue, String newValue) {
        return s.replace(oldValue, newValue);
    }

    public static boolean E(CharSequence s) {
        return StringOps.isBlank(s);
    }
}
