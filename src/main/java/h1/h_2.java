package h1;

public abstract class h_2 extends runtime.BaseTask {
    public h_2(int arity) {
        super(arity);
    }
}
