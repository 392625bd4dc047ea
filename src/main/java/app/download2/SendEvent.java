/*
 * Launches a report that an announcement was viewed, without waiting for its outcome. invoke
 * copies this block onto the given completion handle and runs execute. execute hands the activity
 * and the announcement id to an AnnouncementViewReporter on a fresh IO-pool scope and returns at
 * once.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import coroutines.CoroutineBuilders;
import coroutines.DispatcherPool;
import scope.ContextBoundScope;

import com.phirahelper.MainActivity;

/**
 * Coroutine body that reports an announcement as viewed by this device. The report runs off the
 * main thread and its outcome is not shown.
 */
public final class SendEvent extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;
    public final String announcementId;

    public SendEvent(MainActivity activity, String announcementId, ResumeHandle completion) {
        super(completion);
        this.activity = activity;
        this.announcementId = announcementId;
    }

    /**
     * The scope argument goes to create, which ignores it; the copy keeps this block's activity
     * and announcement id.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        ((SendEvent) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new SendEvent(this.activity, this.announcementId, completion);
    }

    @Override
    public final Object execute(Object result) {
        // A failed result is rethrown here, so nothing is launched.
        ResultChecks.throwOnFailure(result);
        CoroutineBuilders.launch(new ContextBoundScope(DispatcherPool.io), null, new AnnouncementViewReporter(this.activity, this.announcementId, null), 3);
        return UnitValue.INSTANCE;
    }
}
