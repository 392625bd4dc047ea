package h1;

import runtime.Preconditions;

/** Short names of the null checks; each hands on to runtime.Preconditions. */
public final class g_2 {

    public static boolean a(Object first, Object second) {
        return Preconditions.isEqual(first, second);
    }

    public static void b(Object value) {
        Preconditions.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Preconditions.checkExpression(value, expression);
    }

    public static void e(Object value, String name) {
        Preconditions.checkParameter(value, name);
    }

    public static void h(String name) {
        Preconditions.throwUninitialized(name);
    }
}
