package app.download2;

import android.view.View;

import com.phirahelper.MainActivity;

public final class RouteLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public RouteLongClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onLongClick(View view) {
        MainActivity activity = this.activity;
        // Item order fixes the index passed to ActionClickListener(1): 0 primary route, 1 backup
        // route, 2 refresh.
        String[] listOfActions = new String[]{"切换主线路（www.site.example）", "切换备用线路（site.example）", "刷新"};
        ActionClickListener listener = new ActionClickListener(1, activity);
        B0.b_2 builder = new B0.b_2(activity);
        h.b_2 params = (h.b_2) builder.b;
        CharSequence title = "选择线路";
        params.d = title;
        CharSequence[] items = (CharSequence[])listOfActions;

        params.m = items;
        params.o = listener;
        builder.g();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
