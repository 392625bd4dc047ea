package d;

public final class f_2 {
    public static final Object b = new Object();
}
