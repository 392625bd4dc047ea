/*
 * Runs the coroutine body pattern shared with PerformanceStatsRenderer, PezImportTask and
 * ResultToast: invoke makes a fresh instance through create and calls execute with the unit value.
 * execute checks the incoming result, queues the fetch on the IO executor and returns at once.
 * When the fetch ends, the panel rebuild is posted back through the activity's lifecycle scope.
 */
package app.download2;

import support.ResultChecks;
import resume.ResumeHandle;
import functions.BinaryFunction;
import coroutines.SuspendBlock;
import common.UnitValue;
import androidx.lifecycle.LifecycleOwnerKt;
import android.widget.LinearLayout;
import android.widget.TextView;

import coroutines.DispatcherPool;

import com.phirahelper.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Coroutine body that fetches the notices off the main thread and fills the notices panel with one
 * row per notice. The body is {"notices":[{"title":…,"content":…,"date":…},…]}.
 */
public final class NoticesLoader extends SuspendBlock implements BinaryFunction {
    public final MainActivity activity;

    public NoticesLoader(MainActivity activity, ResumeHandle completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ((NoticesLoader) create(scope, (ResumeHandle) completion)).execute(UnitValue.INSTANCE);
        return UnitValue.INSTANCE;
    }

    @Override
    public final ResumeHandle create(Object value, ResumeHandle completion) {
        return new NoticesLoader(this.activity, completion);
    }

    @Override
    public final Object execute(Object result) {
        ResultChecks.throwOnFailure(result);
        MainActivity activity = this.activity;
        // execute returns before the fetch has run; nothing waits for the panel to be filled.
        DispatcherPool.io.executor.execute(() -> {
            // NoticeFetcher is called directly with null arguments and blocks this IO thread until
            // it returns the body text.
            String text = (String) new NoticeFetcher(null).invoke(null, null);
            // View changes are posted through the activity's lifecycle scope, not made on the IO
            // thread.
            LifecycleOwnerKt.getLifecycleScope(activity).dispatch(() -> {
                LinearLayout list = activity.noticesBinding.list;
                // Each opening of the panel lists the notices afresh.
                list.removeAllViews();
                JSONArray notices;
                try {
                    notices = new JSONObject(text).getJSONArray("notices");
                } catch (Exception e) {
                    // A null body (failed request) or one that is not in the shape above.
                    PerformanceStatsRenderer.addLine(list, "公告加载失败");
                    return;
                }
                // An empty array leaves this one message line, and the loop below then adds
                // nothing.
                if (notices.length() == 0) {
                    PerformanceStatsRenderer.addLine(list, "暂无公告");
                }
                for (int i = 0; i < notices.length(); i++) {
                    // Entries that are not JSON objects are skipped without a line.
                    JSONObject notice = notices.optJSONObject(i);
                    if (notice == null) {
                        continue;
                    }
                    // Title, then the content, then the date, each on its own line when present.
                    StringBuilder row = new StringBuilder(notice.optString("title", ""));
                    for (String key : new String[] {"content", "date"}) {
                        String part = notice.optString(key, "");
                        if (!part.isEmpty()) {
                            // A newline is added only between non-empty parts: title "A", empty
                            // content and date "B" give "A\nB", while an empty title with content
                            // "C" gives "C" with no leading newline.
                            row.append(row.length() > 0 ? "\n" : "").append(part);
                        }
                    }
                    TextView rowView = new TextView(activity);
                    rowView.setText(row);
                    rowView.setTextSize(15.0F);
                    // Rows get 8dp vertical padding via dpToPx, unlike addLine's 6 raw pixels.
                    rowView.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8));
                    list.addView(rowView);
                }
            });
        });
        return UnitValue.INSTANCE;
    }
}
