package support;

import context.ExecutionContext;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CoreHelpers {

    /** The values as a set, in their order. */
    public static Set setOf(Object[] values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }

    /** The context made of both parts; the second one's executor and job win where it has them. */
    public static ExecutionContext combine(Object first, Object second) {
        return ((ExecutionContext) first).plus(second);
    }
}
