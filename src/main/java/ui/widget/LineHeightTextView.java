/*
 * Text view that, after applying a text appearance, also applies that appearance's line height.
 * Line height is applied only when the theme attribute enabling it resolves to true, which is also
 * the default. The helper returns the first non-negative pixel size among the given attribute
 * indexes and resolves theme references such as "?attr/x" through the context theme. A result of
 * -1 means none was found, and the current line height is left alone.
 */
package ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.MaterialAttributes;

import com.phirahelper.R;

public final class LineHeightTextView extends AppCompatTextView {

    // Returns the first non-negative dimension among the given attributes, resolving theme references.
    public static int getFirstDimensionPixelSize(Context context, TypedArray typedArray, int... attributes) {
        int dimensionPixelSize = -1;
        // The loop stops at the first size of 0 or more, so earlier indexes take priority. For
        // example, an android:lineHeight of 20px is used even when lineHeight is also set.
        for (int i = 0; i < attributes.length && dimensionPixelSize < 0; i++) {
            int index = attributes[i];
            TypedValue typedValue = new TypedValue();
            // A theme reference is stored as TYPE_ATTRIBUTE, so its value has to be resolved
            // against the theme; reading it directly would not yield the size.
            if (typedArray.getValue(index, typedValue) && typedValue.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray resolved = context.getTheme().obtainStyledAttributes(new int[]{typedValue.data});
                // -1 means the referenced attribute is missing or has no dimension, so the loop
                // moves on to the next index.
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

        // The appearance is applied by super first, then line height is layered on top, so a line
        // height from the appearance overrides any earlier value.
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray appearance = context.getTheme().obtainStyledAttributes(style, R.styleable.MaterialTextAppearance);
            // The platform lineHeight index is passed first and the app one second, so the
            // platform value wins when both are present. Resolution uses the view's own context,
            // not the context argument.
            int lineHeight = getFirstDimensionPixelSize(getContext(), appearance, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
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
