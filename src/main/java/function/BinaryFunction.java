package function;

/**
 * A two-argument function; implementations override either name and the other hands on to it.
 */
public interface BinaryFunction {
    default Object invoke(Object first, Object second) {
        return call(first, second);
    }

    default Object call(Object first, Object second) {
        return invoke(first, second);
    }
}
