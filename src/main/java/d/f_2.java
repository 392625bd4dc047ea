package d;

public final class f_2 {
    public static final g1.a_2 b = () -> null;
}
