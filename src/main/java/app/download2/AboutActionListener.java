/*
 * Turns one int code, fixed when the listener is built, into what a click on the activity's views
 * does. A branch hands a fixed address to activity.openUrl, starts the system share chooser,
 * builds a dialog by writing into an OptionsDialogBuilder's DialogParams source, shows or hides a
 * panel held by one of the activity's view bindings, or launches a loader coroutine in the
 * activity's lifecycle scope. State that lasts between clicks lives on the activity, not here: the
 * two tap counters and the bindings, which must be set before the branches that read them run.
 */
package app.download2;

import runtime.Preconditions;
import coroutines.CoroutineBuilders;
import androidx.lifecycle.LifecycleOwnerKt;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.phirahelper.MainActivity;
import com.phirahelper.R;

import databinding.DebugBinding;
import dialog.AppDialog;
import dialog.DialogParams;
import notices.NoticesBinding;
import stats.StatsBinding;
import ui.OptionsDialogBuilder;

/**
 * One click handler shared by many views. action picks the behaviour, and any code outside 0 to 16
 * opens the main site.
 */
public final class AboutActionListener implements View.OnClickListener {
    /**
     * Set once, so every click on a view holding this listener runs the same branch; a different
     * behaviour needs another listener instance.
     */
    public final int action;
    public final MainActivity activity;
    public AboutActionListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // Each case ends in break, so exactly one branch runs per click.
        switch(action){
            case 0:
                // Case 0 shares plain text through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
                break;
            case 1:
                // Cases 1, 13, 16 and the default only pass a fixed address to activity.openUrl;
                // how it is opened is decided there.
                activity.openUrl("https://community.example/group/share");
                break;
            case 2:
                // Case 2 shows a dialog whose only content is this image, with a single button.
                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(R.drawable.donate_qrcode_pic);
                imageView.setAdjustViewBounds(true);
                // Caps the image at half the screen height so the dialog fits on screen.
                imageView.setMaxHeight(imageView.getResources().getDisplayMetrics().heightPixels / 2);
                OptionsDialogBuilder donateBuilder = new OptionsDialogBuilder(activity);
                donateBuilder.setTitle(R.string.pay_and_donate_title);
                ((DialogParams) donateBuilder.source).view = imageView;
                donateBuilder.setPositiveButton(R.string.common_got_it, null);
                // Cases 2, 12 and 14 show through show2, while cases 3 and 6 call buildDialog and
                // show the returned dialog themselves.
                donateBuilder.show2();
                break;
            case 3:
                // Case 3 builds a feedback form: two choices stacked above a multi-line editor,
                // inside one vertical layout used as the dialog's view.
                EditText editText = new EditText(activity);
                editText.setHint(activity.getString(R.string.feedback_hint));
                editText.setSingleLine(false);
                editText.setMinLines(4);
                // START | TOP, so text in the multi-line box begins in its top-start corner.
                editText.setGravity(Gravity.START | Gravity.TOP);
                // Padding here is in raw pixels, unlike the editor's top margin, which converts
                // 8dp through dpToPx.
                editText.setPadding(48, 32, 48, 32);
                RadioButton btnAppOrMobile = new RadioButton(activity);
                btnAppOrMobile.setText(activity.getString(R.string.feedback_app_or_mobile));
                // The first choice starts checked, so one category is already selected if the user
                // never taps either button.
                btnAppOrMobile.setChecked(true);
                RadioButton btnDownload = new RadioButton(activity);
                btnDownload.setText(activity.getString(R.string.feedback_download));
                // The buttons sit in a plain LinearLayout, not a RadioGroup, so the platform does
                // not uncheck one when the other is picked. Each gets a listener paired with its
                // counterpart.
                btnAppOrMobile.setOnClickListener(new RadioExclusiveListener(btnAppOrMobile, btnDownload, 0));
                btnDownload.setOnClickListener(new RadioExclusiveListener(btnDownload, btnAppOrMobile, 1));

                // The two choices go into their own vertical layout, which is then added above the
                // editor in the outer layout.
                LinearLayout sectionContainer = new LinearLayout(activity);
                sectionContainer.setOrientation(LinearLayout.VERTICAL);
                sectionContainer.addView(btnAppOrMobile);
                sectionContainer.addView(btnDownload);

                LinearLayout dialog = new LinearLayout(activity);
                dialog.setOrientation(LinearLayout.VERTICAL);
                // Bottom padding is 0, so the editor runs to the dialog's button area.
                dialog.setPadding(48, 24, 48, 0);
                dialog.addView(sectionContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams editLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                editLp.topMargin = activity.dpToPx(8);
                dialog.addView(editText, editLp);

                OptionsDialogBuilder dialogBuilder = new OptionsDialogBuilder(activity);
                dialogBuilder.setTitle(R.string.feedback);
                ((DialogParams) dialogBuilder.source).view = dialog;
                // The submit button is given no listener here; case 3 instead passes the editor,
                // the download choice and the dialog to FeedbackDialogShowListener.
                dialogBuilder.setPositiveButton(R.string.common_submit, null);
                ((DialogParams) dialogBuilder.source).negativeButtonText = ((DialogParams) dialogBuilder.source).context.getText(R.string.common_cancel);
                ((DialogParams) dialogBuilder.source).negativeButtonListener = null;
                AppDialog feedback = dialogBuilder.buildDialog();
                // Attached before show() so it runs when the dialog appears. It receives the
                // editor, the download button and the dialog itself.
                feedback.setOnShowListener(new FeedbackDialogShowListener(editText, btnDownload, activity, feedback));
                feedback.show();
                break;
            case 4:
                activity.refresh(true);
                break;
            case 5:
                // Cases 5, 7, 8, 9, 10 and 15 read a binding from the activity and do nothing to
                // the views when it is null.
                NoticesBinding nbinding = activity.noticesBinding;
                if (nbinding == null) {
                    // An unset binding ends the branch in a throw.
                    Preconditions.throwUninitialized("noticesBinding");
                    // If throwUninitialized ever returned, this statement would still end the
                    // branch, since throwing null raises NullPointerException.
                    throw null;
                }
                // The loader is launched only after the panel is shown.
                nbinding.root.setVisibility(View.VISIBLE);
                // The loader is created with a null completion; it is launched again on every
                // click, so each opening reloads the notices.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new NoticesLoader(activity, null), 3);
                break;
            case 6:
                // Case 6 builds a container with a grey loading line, shows the dialog, then hands
                // both views to the renderer that replaces the line.
                LinearLayout textContainer = new LinearLayout(activity);
                textContainer.setOrientation(LinearLayout.VERTICAL);
                textContainer.setPadding(24, 4, 24, 4);
                TextView statsText = new TextView(activity);
                statsText.setText(activity.getString(R.string.performance_debug_stats_loading_placeholder));
                statsText.setTextColor(Color.parseColor("#8A8A8A"));
                statsText.setTextSize(14.0F);
                statsText.setGravity(Gravity.CENTER);
                // Vertical padding is 12dp converted by dpToPx, while the container's own padding
                // is in raw pixels.
                statsText.setPadding(0, activity.dpToPx(12), 0, activity.dpToPx(12));
                textContainer.addView(statsText);

                OptionsDialogBuilder statsBuilder = new OptionsDialogBuilder(activity);
                statsBuilder.setTitle(R.string.performance_debug_stats_title);
                ((DialogParams) statsBuilder.source).view = textContainer;
                ((DialogParams) statsBuilder.source).negativeButtonText = ((DialogParams) statsBuilder.source).context.getText(R.string.common_got_it);
                ((DialogParams) statsBuilder.source).negativeButtonListener = null;
                // The dialog opens with the placeholder text. The renderer launched afterwards is
                // handed the text view and container to fill.
                statsBuilder.buildDialog().show();
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new PerformanceStatsRenderer(statsText, activity, textContainer, null), 3);
                break;
            case 7:
                // Case 7 hides the panel that case 15 shows; cases 9 and 10 likewise hide the
                // notices and stats panels opened by cases 5 and 8.
                DebugBinding dbinding = activity.debugBinding;
                if (dbinding == null) {
                    Preconditions.throwUninitialized("debugBinding");
                    throw null;
                }
                dbinding.root.setVisibility(View.GONE);
                break;
            case 8:
                StatsBinding sbinding = activity.statsBinding;
                if (sbinding == null) {
                    Preconditions.throwUninitialized("statsBinding");
                    throw null;
                }
                sbinding.root.setVisibility(View.VISIBLE);
                // Like case 5, the panel is made visible first and a new StatsLoader is launched
                // on every click.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new StatsLoader(activity, null), 3);
                break;
            case 9:
                NoticesBinding nbinding2 = activity.noticesBinding;
                if (nbinding2 == null) {
                    Preconditions.throwUninitialized("noticesBinding");
                    throw null;
                }
                nbinding2.root.setVisibility(View.GONE);
                break;
            case 10:
                StatsBinding sbinding2 = activity.statsBinding;
                if (sbinding2 == null) {
                    Preconditions.throwUninitialized("statsBinding");
                    throw null;
                }
                sbinding2.root.setVisibility(View.GONE);
                break;
            case 11:
                // Case 11 reloads stats without changing panel visibility.
                CoroutineBuilders.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, new StatsLoader(activity, null), 3);
                break;
            // The counter is pre-incremented on the activity, so starting from 0 the fifth click
            // raises it to 5 and opens the dialog; since it lives on the activity, other listener
            // instances with action 12 count toward the same total.
            case 12:
                // Shown after five taps in a row
                if (++activity.infoTapCount >= 5) {
                    // Reset here, so each further dialog needs five more taps.
                    activity.infoTapCount = 0;
                    OptionsDialogBuilder infoBuilder = new OptionsDialogBuilder(activity);
                    infoBuilder.setTitle(R.string.hidden_info_title);
                    // The message is a plain String from getString, whereas case 14 uses
                    // context.getText, which keeps any styling in the resource.
                    String info = activity.getString(R.string.hidden_info_message);
                    ((DialogParams) infoBuilder.source).message = info;
                    infoBuilder.setPositiveButton(R.string.common_got_it, null);
                    infoBuilder.show2();
                }
                break;
            case 13:
                String threadUrl = "https://contact.example/q/invite";
                activity.openUrl(threadUrl);
                break;
            case 14:
                // Case 14 explains that a permission is needed before handing off to
                // ActionClickListener.
                OptionsDialogBuilder permissionBuilder = new OptionsDialogBuilder(activity);
                permissionBuilder.setTitle(R.string.permission_required_title);
                ((DialogParams) permissionBuilder.source).message = ((DialogParams) permissionBuilder.source).context.getText(R.string.setting_permission_hint);
                // Confirm hands off to ActionClickListener with action 0, while cancel only
                // closes.
                permissionBuilder.setPositiveButton(R.string.common_confirm, new ActionClickListener(0, activity));
                ((DialogParams) permissionBuilder.source).negativeButtonText = ((DialogParams) permissionBuilder.source).context.getText(R.string.common_cancel);
                ((DialogParams) permissionBuilder.source).negativeButtonListener = null;
                permissionBuilder.show2();
                break;
            // Same counting as case 12 with a threshold of 7: after six clicks the counter is 6,
            // and the seventh raises it to 7.
            case 15:
                // Debug panel unlocks after seven taps in a row
                if (++activity.debugTapCount >= 7) {
                    // Reset to 0 so the panel needs seven more taps to be shown again. Debug info
                    // is refreshed before the panel becomes visible.
                    activity.debugTapCount = 0;
                    activity.updateDebugInfo();
                    DebugBinding dbinding2 = activity.debugBinding;
                    // The null test is written the other way round from the other cases, with the
                    // same outcome: a null binding throws, and the panel is not shown.
                    if (dbinding2 != null) {
                        dbinding2.root.setVisibility(View.VISIBLE);
                    } else {
                        Preconditions.throwUninitialized("debugBinding");
                        throw null;
                    }
                }
                break;
            case 16:
                activity.openUrl("https://docs.site-alt.example");
                break;
            default:
                // Reached for every code not listed above, including negative ones.
                activity.openUrl("https://phira.moe/");
        }
    }
}
