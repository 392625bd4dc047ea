package collections;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/** The elements of an array as a read-only collection. */
public final class ArrayCollection extends AbstractCollection<Object> {
    private final Object[] values;

    public ArrayCollection(Object[] values, boolean isVarargs) {
        this.values = values;
    }

    @Override
    public Iterator<Object> iterator() {
        return Arrays.asList(values).iterator();
    }

    @Override
    public int size() {
        return values.length;
    }
}
