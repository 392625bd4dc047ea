package p1;

public final class v_2 {
    public static void i(Object scope, Object context, Object block, int mask) {
        coroutines.CoroutineBuilders.launch(scope, context, block, mask);
    }
}
