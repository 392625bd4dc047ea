package com.phirahelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** J1: the activity opens on the web tab with the start URL loaded. */
    @Test
    public void startShowsWebTabWithStartUrl() {
        MainActivity activity = TestSupport.startActivity();
        assertEquals(R.id.search, activity.binding.bottomNav.getSelectedItemId());
        assertEquals(View.VISIBLE, activity.binding.webTab.getVisibility());
        assertEquals(activity.getStartUrl(), shadowOf(activity.webView).getLastLoadedUrl());
    }
}
