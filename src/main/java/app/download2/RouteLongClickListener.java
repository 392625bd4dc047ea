/*
 * On a long press, shows a titled options dialog with three items: switch to the main route,
 * switch to the backup route, and refresh. The chosen item is handled by an ActionClickListener
 * built with action 1. Returning true consumes the long press.
 */
package app.download2;

import android.view.View;

import com.phirahelper.MainActivity;

import dialog.DialogParams;
import ui.OptionsDialogBuilder;

public final class RouteLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public RouteLongClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onLongClick(View view) {
        MainActivity activity = this.activity;
        // The order of these items is the order the dialog shows them in.
        String[] routeItems = new String[]{"切换主线路（www.site.example）", "切换备用线路（site.example）", "刷新"};
        ActionClickListener listener = new ActionClickListener(1, activity);
        OptionsDialogBuilder builder = new OptionsDialogBuilder(activity);
        DialogParams params = (DialogParams) builder.source;
        params.title = "选择线路";
        params.items = routeItems;
        params.onClickListener = listener;
        builder.show2();
        return true;
    }
}
