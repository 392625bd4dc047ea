package a1;

public abstract class h_2 implements Y0.d_2 {
    public final Y0.d_2 completion;

    public h_2(Y0.d_2 completion) {
        this.completion = completion;
    }

    public abstract Y0.d_2 k(Object value, Y0.d_2 completion);

    public abstract Object m(Object result);
}
