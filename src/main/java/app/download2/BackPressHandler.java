/*
 * Decides what one back press does, in a mode set by the constructor: mode 0 serves a MainActivity
 * and mode 1 a FragmentHost, with target holding that object for handleBack to cast back. For the
 * activity, an open overlay panel is closed first, then the bottom navigation is brought back to
 * the search tab, then the search WebView goes back in its history. Only after all of those is the
 * press passed to the activity's own back dispatcher. For the fragment host, the press either pops
 * the back stack or goes to the host's dispatcher.
 */
package app.download2;

import android.view.View;
import android.webkit.WebView;

import com.phirahelper.MainActivity;
import com.phirahelper.R;

import java.util.concurrent.CopyOnWriteArrayList;

import databinding.DebugBinding;
import fragments.FragmentHost;
import functions.Action;
import layout.MainBinding;
import notices.NoticesBinding;
import runtime.Preconditions;
import stats.StatsBinding;

public final class BackPressHandler {
    /**
     * Starts true in activity mode and false in fragment mode; the activity path clears it when it
     * hands the press on, and nothing in this class sets it back.
     */
    public boolean enabled;
    public final CopyOnWriteArrayList callbacks;
    public Action backCallback;

    public int mode;
    public Object target;

    public BackPressHandler(boolean enabled) {
        this.enabled = enabled;
        this.callbacks = new CopyOnWriteArrayList<>();
    }
    public BackPressHandler(MainActivity activity) {
        this(true);
        mode = 0;
        this.target = activity;
    }
    public BackPressHandler(FragmentHost target) {
        this(false);
        mode = 1;
        this.target = target;
    }

    // Closes the topmost open panel, otherwise navigates back within the current tab.
    public final void handleBack() {
        switch(mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                NoticesBinding noticesBinding = activity.noticesBinding;
                if (noticesBinding == null) {
                    // Each binding is read from the activity at press time, and an unset one ends
                    // the call with the exception from Preconditions.throwUninitialized, named
                    // after the field.
                    Preconditions.throwUninitialized("noticesBinding");
                    throw null;
                }
                // Panels are checked in the order notices,
                // stats, debug, and one press closes at most one.
                if (noticesBinding.root.getVisibility() == View.VISIBLE) {
                    noticesBinding.root.setVisibility(View.GONE);
                    break;
                }
                StatsBinding statsBinding = activity.statsBinding;
                if (statsBinding == null) {
                    Preconditions.throwUninitialized("statsBinding");
                    throw null;
                }
                if (statsBinding.root.getVisibility() == View.VISIBLE) {
                    statsBinding.root.setVisibility(View.GONE);
                    break;
                }
                DebugBinding debugBinding = activity.debugBinding;
                if (debugBinding == null) {
                    Preconditions.throwUninitialized("debugBinding");
                    throw null;
                }
                if (debugBinding.root.getVisibility() == View.VISIBLE) {
                    debugBinding.root.setVisibility(View.GONE);
                    break;
                }
                MainBinding binding = activity.binding;
                if (binding == null) {
                    Preconditions.throwUninitialized("binding");
                    throw null;
                }
                int selectedItemId = binding.bottomNav.getSelectedItemId();
                // Example: on the chat tab the first branch below switches to search, so
                // chatWebView's history is never used; only on the search tab is webView asked
                // whether it can go back.
                WebView currentWebView = selectedItemId == R.id.chat ? activity.chatWebView : selectedItemId == R.id.search ? activity.webView : null;
                if (selectedItemId != R.id.search) {
                    binding.bottomNav.setSelectedItemId(R.id.search);
                } else if (currentWebView != null && currentWebView.canGoBack()) {
                    currentWebView.goBack();
                } else {
                    // Reached only on the search tab with no WebView history left; the flag is
                    // cleared and backCallback run before the dispatcher is called.
                    enabled = false;
                    Action callback = this.backCallback;
                    if (callback != null) {
                        callback.run();
                    }
                    activity.getBackDispatcher().onBackPressed();
                }
                break;
            }

            default:
                FragmentHost host = (FragmentHost) target;
                // Pending work on the host is run before backPressedCallback.enabled is read, so
                // the choice between popping and dispatching sees its result.
                host.executePending(true);
                if (host.backPressedCallback.enabled) {
                    host.popBackStack();
                } else {
                    host.dispatcher.onBackPressed();
                }
                break;
        }
    }
}
