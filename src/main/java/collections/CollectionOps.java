package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionOps {

    /** Adds every element of source to destination and returns destination. */
    public static Collection copyInto(Iterable source, Collection destination) {
        for (Object element : source) {
            destination.add(element);
        }
        return destination;
    }

    /** A new list of first's elements followed by second's. */
    public static List concat(Iterable first, Iterable second) {
        List result = new ArrayList();
        copyInto(first, result);
        copyInto(second, result);
        return result;
    }

    /** A new list of the elements followed by element. */
    public static List append(Collection elements, Object element) {
        List result = new ArrayList(elements);
        result.add(element);
        return result;
    }
}
