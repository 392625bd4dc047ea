package runtime;

/** Base of the function objects: records how many arguments the function takes. */
public abstract class FunctionBase {
    public final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }
}
