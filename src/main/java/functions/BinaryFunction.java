package functions;

/**
 * A two-argument function.
 */
public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
