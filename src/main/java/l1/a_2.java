package l1;

/** A run of ints from a (first) to b (last), both included. */
public class a_2 {
    public final int a;
    public final int b;

    public a_2(int first, int last) {
        this.a = first;
        this.b = last;
    }
}
