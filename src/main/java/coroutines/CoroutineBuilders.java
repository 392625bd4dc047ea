package coroutines;

import functions.BinaryFunction;
import scope.TaskScope;

public final class CoroutineBuilders {
    /**
     * Runs the block on the scope's thread with the scope and no continuation. The context and
     * the mask select nothing here.
     */
    public static void launch(Object scope, Object context, Object block, int mask) {
        TaskScope taskScope = (TaskScope) scope;
        taskScope.dispatch(() -> ((BinaryFunction) block).invoke(taskScope, null));
    }
}
