/*
 * Adapts an HttpCall to the Task type, so that cancelling the task cancels the call it wraps.
 */
package app.download;

import tasks.Task;

public final class CancelTask extends Task {

    public final HttpCall call;

    public CancelTask(HttpCall call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        call.cancel();
    }

}
