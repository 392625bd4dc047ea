package flow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one value and tells each observer when it is set.
 */
public final class StateCell {
    private volatile Object value;
    public final List<Runnable> observers = new CopyOnWriteArrayList<>();

    public StateCell(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        for (Runnable observer : observers) {
            observer.run();
        }
    }
}
