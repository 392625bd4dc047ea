package g1;

public interface p_2 extends function.BinaryFunction {
    Object c(Object scope, Object completion);

    @Override
    default Object invoke(Object scope, Object completion) {
        return c(scope, completion);
    }
}
