package o1;

import text.StringOps;

public final class f_2 {

    public static CharSequence a0(CharSequence s) {
        return StringOps.trim(s);
    }

    public static String X(String s, char c, String missing) {
        return StringOps.substringAfterLast(s, c, missing);
    }
}
