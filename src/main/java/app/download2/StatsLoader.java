/*
 * Loads the launch statistics and shows them in the stats panel. execute posts the fetch to the IO
 * pool's executor, then dispatches the fetched text to the activity's lifecycle scope. There the
 * panel is cleared and refilled with one line per counter and one per day. When the text does not
 * parse as a JSON object, a single failure line is shown instead.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import androidx.lifecycle.LifecycleOwnerKt;
import android.widget.LinearLayout;

import coroutines.DispatcherPool;

import com.phirahelper.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coroutine body that fetches the launch statistics off the main thread and fills the stats panel,
 * or shows a failure line. The body is {"total_launches":12,"unique_devices":3,"today_launches":2,
 * "today_devices":1,"daily":[{"date":"2025-03-08","count":2},…]}.
 */
public final class StatsLoader extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;

    public StatsLoader(MainActivity activity, ResumeHandle completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((StatsLoader) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new StatsLoader(this.activity, completion);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        MainActivity activity = this.activity;
        DispatcherPool.io.executor.execute(() -> {
            // The fetcher runs synchronously on this IO thread, and its text is only read inside
            // the dispatched block below.
            String text = (String) new LaunchStatsFetcher(null).invoke(null, null);
            // View changes belong on the main thread, so both the parsing and the drawing are
            // dispatched to the activity's lifecycle scope.
            LifecycleOwnerKt.getLifecycleScope(activity).dispatch(() -> {
                LinearLayout content = activity.statsBinding.content;
                // A reload replaces the earlier lines.
                content.removeAllViews();
                JSONObject stats;
                try {
                    stats = new JSONObject(text);
                } catch (Exception e) {
                    // A null body (failed request) or a body that is not a JSON object.
                    PerformanceStatsRenderer.addLine(content, "统计数据加载失败");
                    return;
                }
                // Each pair is a JSON key and its label. A missing key prints 0 because optInt
                // defaults to 0; for example, a body without today_devices still shows that label
                // with 0.
                String[][] labels = {{"total_launches", "总启动次数"}, {"unique_devices", "设备总数"}, {"today_launches", "今日启动次数"}, {"today_devices", "今日设备数"}};
                for (String[] label : labels) {
                    PerformanceStatsRenderer.addLine(content, label[1] + "：" + stats.optInt(label[0]));
                }
                // Without a daily array, neither the heading nor any day line is added.
                JSONArray daily = stats.optJSONArray("daily");
                if (daily != null) {
                    PerformanceStatsRenderer.addLine(content, "每日启动次数：");
                    for (int i = 0; i < daily.length(); i++) {
                        JSONObject day = daily.optJSONObject(i);
                        PerformanceStatsRenderer.addLine(content, day.optString("date") + "：" + day.optInt("count"));
                    }
                }
            });
        });
        return UnitValue.INSTANCE;
    }
}
