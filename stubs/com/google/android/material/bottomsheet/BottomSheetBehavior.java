// Stand-in for Material Components' BottomSheetBehavior (the real library is served only as an
// AAR): it keeps the sheet state.
package com.google.android.material.bottomsheet;

import android.view.View;

public class BottomSheetBehavior<V extends View> {
    // 4 is STATE_COLLAPSED, the state a new sheet starts in.
    private int state = 4;

    public void setState(int state) {
        this.state = state;
    }
}
