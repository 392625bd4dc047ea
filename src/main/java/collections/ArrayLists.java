package collections;

import java.util.Arrays;
import java.util.List;

public final class ArrayLists {

    public static List asList(Object[] values) {
        return Arrays.asList(values);
    }
}
