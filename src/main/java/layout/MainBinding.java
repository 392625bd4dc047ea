package layout;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Views of the main screen: the four tab containers and the bottom navigation that switches them.
 */
public final class MainBinding {
    public final LinearLayout root;
    public final BottomNavigationView bottomNav;
    public final View webTab;
    public final View chatTab;
    public final View downloadsTab;
    public final View aboutTab;

    public MainBinding(LinearLayout root, BottomNavigationView bottomNav, View webTab, View chatTab, View downloadsTab, View aboutTab) {
        this.root = root;
        this.bottomNav = bottomNav;
        this.webTab = webTab;
        this.chatTab = chatTab;
        this.downloadsTab = downloadsTab;
        this.aboutTab = aboutTab;
    }
}
