package http;

/** Names the target ValueSupplier dispatches to. */
public class CallConfig {
    public Target target;

    public static class Target {
        public String name;
    }
}
