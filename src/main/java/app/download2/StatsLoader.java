package app.download2;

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
public final class StatsLoader extends a1.h_2 implements g1.p_2 {
    public final MainActivity activity;

    public StatsLoader(MainActivity activity, Y0.d_2 completion) {
        super(completion);
        this.activity = activity;
    }

    @Override // g1.p_2
    public final Object c(Object scope, Object completion) {
        StatsLoader statsLoader = (StatsLoader) k((p1.s_2) scope, (Y0.d_2) completion);
        U0.h_2 unit = U0.h_2.c;
        statsLoader.m(unit);
        return unit;
    }

    @Override // a1.h_2
    public final Y0.d_2 k(Object value, Y0.d_2 completion) {
        return new StatsLoader(this.activity, completion);
    }

    @Override // a1.h_2
    public final Object m(Object result) {
        F1.l_2.v0(result);
        MainActivity activity = this.activity;
        DispatcherPool.io.executor.execute(() -> {
            String text = (String) new LaunchStatsFetcher(null).invoke(null, null);
            androidx.lifecycle.P_2.g(activity).dispatch(() -> {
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
                String[][] labels = {{"total_launches", "总启动次数"}, {"unique_devices", "设备总数"}, {"today_launches", "今日启动次数"}, {"today_devices", "今日设备数"}};
                for (String[] label : labels) {
                    PerformanceStatsRenderer.addLine(content, label[1] + "：" + stats.optInt(label[0]));
                }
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
        return U0.h_2.c;
    }
}
