package l1;

/** An int range with step 1. */
public final class c_2 extends a_2 {
    public c_2(int first, int last) {
        super(first, last);
    }
}
