package g1;

public interface l_2 extends functions.UnaryFunction {
    Object f(Object value);

    @Override
    default Object invoke(Object value) {
        return f(value);
    }
}
