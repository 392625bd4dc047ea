package ui;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.phirahelper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.state.SavedState;
import fragments.FragmentHost;
import ui.theme.ThemeOverlays;
import ui.widget.LineHeightTextView;

/** The library pieces the screens don't reach work when called. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /** The overlay from the style attr wraps the context once; the theme attr is applied on top. */
    @Test
    public void themeOverlayWrapsOnceAndAppliesThemeAttr() {
        Context app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@android:style/ThemeOverlay.Material.Dark")
                .addAttribute(R.attr.theme, "@android:style/TextAppearance.Large").build();
        Context wrapped = ThemeOverlays.wrap(app, attrs, 0, 0);
        assertEquals(android.R.style.ThemeOverlay_Material_Dark, ((androidx.appcompat.view.ContextThemeWrapper) wrapped).getThemeResId());
        assertSame(wrapped, ThemeOverlays.wrap(wrapped, attrs, 0, 0));
        TypedValue size = new TypedValue();
        assertFalse(app.getTheme().resolveAttribute(android.R.attr.textSize, size, true));
        assertTrue(wrapped.getTheme().resolveAttribute(android.R.attr.textSize, size, true));
    }

    /** The appearance's line height applies unless the theme turns it off (it is on by default). */
    @Test
    public void lineHeightOnlyWhenThemeEnablesIt() {
        Context app = RuntimeEnvironment.getApplication();
        LineHeightTextView on = new LineHeightTextView(app, null, 0);
        on.setTextAppearance(app, R.style.LineHeight30);
        assertEquals(30, on.getLineHeight());
        Context off = new ContextThemeWrapper(app, R.style.LineHeightOff);
        LineHeightTextView view = new LineHeightTextView(off, null, 0);
        int before = view.getLineHeight();
        view.setTextAppearance(off, R.style.LineHeight30);
        assertEquals(before, view.getLineHeight());
        assertNotEquals(30, before);
    }

    /** A kept state survives a Parcel; an absent one reads back as EMPTY_STATE and is written as none. */
    @Test
    public void savedStateParcelRoundTrip() {
        Bundle kept = new Bundle();
        kept.putInt("k", 7);
        Parcel p = Parcel.obtain();
        new SavedState(kept) {}.writeToParcel(p, 0);
        new SavedState(SavedState.EMPTY_STATE) {}.writeToParcel(p, 0);
        p.setDataPosition(0);
        ClassLoader loader = getClass().getClassLoader();
        assertEquals(7, ((Bundle) new SavedState(p, loader) {}.superState).getInt("k"));
        assertSame(SavedState.EMPTY_STATE, new SavedState(p, loader) {}.superState);
        p.setDataPosition(0);
        SavedState.EMPTY_STATE.writeToParcel(p, 0);
        p.setDataPosition(0);
        assertSame(SavedState.EMPTY_STATE, SavedState.CREATOR.createFromParcel(p));
        p.recycle();
    }

    /** Mode 1 runs pending work, pops while the host's callback is enabled, else dispatches. */
    @Test
    public void backPressMode1PopsThenDispatches() {
        int[] dispatched = {0};
        FragmentHost host = new FragmentHost(() -> dispatched[0]++);
        host.pending.add(() -> host.backStack.add("top"));
        host.backPressedCallback.handleBack();
        assertTrue(host.backStack.isEmpty());
        assertEquals(0, dispatched[0]);
        host.backPressedCallback.handleBack();
        assertEquals(1, dispatched[0]);
    }
}
