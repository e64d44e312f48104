/*
 * A ScrollView whose measured height is capped at maxHeight; content taller than the cap scrolls.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view no taller than its maximum height (0: no maximum). */
public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Asks for a new layout, so a changed cap takes effect at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // Example: maxHeight 600 with an EXACTLY 800 spec gives 600; with AT_MOST 400 it gives
            // 400; with UNSPECIFIED it gives 600.
            int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight
                    : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            // AT_MOST lets short content stay shorter than the cap instead of being stretched to
            // it.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
