package app.download2;

import coroutines.CoroutineBuilders;
import coroutines.DispatcherPool;
import scopes.ContextBoundScope;

import com.phirahelper.MainActivity;

/**
 * Coroutine body that reports an announcement as viewed by this device. The report runs off the
 * main thread and its outcome is not shown.
 */
public final class SendEvent extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;
    public final String announcementId;

    public SendEvent(MainActivity activity, String announcementId, Y0.d_2 completion) {
        super(completion);
        this.activity = activity;
        this.announcementId = announcementId;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        SendEvent sendEvent = (SendEvent) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        sendEvent.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        return new SendEvent(this.activity, this.announcementId, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        F1.l_2.v0(result);
        CoroutineBuilders.launch(new ContextBoundScope(DispatcherPool.io), null, new AnnouncementViewReporter(this.activity, this.announcementId, null), 3);
        return U0.h_2.c;
    }
}
