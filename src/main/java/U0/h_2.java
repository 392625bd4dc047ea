package U0;

public final class h_2 extends common.UnitValue {
    public static final h_2 c = new h_2();
}
