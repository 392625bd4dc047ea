package ui.widget;

import F1.l_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import m.d0_2;

public final class LineHeightTextView extends d0_2 {

    // Returns the first non-negative dimension among the given attributes, resolving theme references.
    public static int getFirstDimensionPixelSize(Context context, TypedArray typedArray, int... attributes) {
        int dimensionPixelSize = -1;
        for (int i = 0; i < attributes.length && dimensionPixelSize < 0; i++) {
            int index = attributes[i];
            TypedValue typedValue = new TypedValue();
            if (typedArray.getValue(index, typedValue) && typedValue.type == 2) {
                TypedArray resolved = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                dimensionPixelSize = resolved.getDimensionPixelSize(0, -1);
                resolved.recycle();
            } else {
                dimensionPixelSize = typedArray.getDimensionPixelSize(index, -1);
            }
        }
        return dimensionPixelSize;
    }

    @Override
    public final void setTextAppearance(Context context, int style) {
        super.setTextAppearance(context, style);

        if (l_2.h0(context, 2130904067, true)) {
            TypedArray appearance = context.getTheme().obtainStyledAttributes(style, o0.a_2.t);
            int lineHeight = getFirstDimensionPixelSize(getContext(), appearance, 1, 2);
            appearance.recycle();

            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
