package runtime;

/** Base of the function objects: records how many arguments the function takes. */
public abstract class BaseTask {
    public final int arity;

    public BaseTask(int arity) {
        this.arity = arity;
    }
}
