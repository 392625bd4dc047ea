package o1;

import text.StringOps;

public final class n_2 {

    public static boolean E(CharSequence s) {
        return StringOps.isBlank(s);
    }
}
