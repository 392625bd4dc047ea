package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import androidx.lifecycle.LifecycleOwnerKt;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ValuePair;
import coroutines.DispatcherPool;

import com.phirahelper.MainActivity;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Coroutine body that runs the status check off the main thread, then replaces the placeholder in
 * the container with the measured latency and one line per status field, or with a failure line.
 */
public final class PerformanceStatsRenderer extends SuspendBlock implements BinaryFunction {
    public final TextView placeholder;
    public final MainActivity activity;
    public final LinearLayout container;

    public PerformanceStatsRenderer(TextView placeholder, MainActivity activity, LinearLayout container, ResumeHandle completion) {
        super(completion);
        this.placeholder = placeholder;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((PerformanceStatsRenderer) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new PerformanceStatsRenderer(this.placeholder, this.activity, this.container, completion);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        MainActivity activity = this.activity;
        LinearLayout container = this.container;
        TextView placeholder = this.placeholder;
        DispatcherPool.io.executor.execute(() -> {
            ValuePair stats = (ValuePair) new StatusCheck(null).invoke(null, null);
            LifecycleOwnerKt.getLifecycleScope(activity).dispatch(() -> {
                container.removeView(placeholder);
                if (stats == null) {
                    addLine(container, "获取服务器状态失败");
                    return;
                }
                // For example 12.5 ms shows as "延迟：12.5 ms".
                addLine(container, String.format(Locale.ROOT, "延迟：%.1f ms", (Double) stats.first));
                // Then one "key：value" line per status field, in the reply's order.
                JSONObject status = (JSONObject) stats.second;
                Iterator<String> keys = status.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    addLine(container, key + "：" + status.opt(key));
                }
            });
        });
        return UnitValue.INSTANCE;
    }

    /** Adds a 14sp text line to the container; the stats and notices panels use it too. */
    static void addLine(LinearLayout container, String text) {
        TextView line = new TextView(container.getContext());
        line.setText(text);
        line.setTextSize(14.0F);
        line.setPadding(0, 6, 0, 6);
        container.addView(line);
    }
}
