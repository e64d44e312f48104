/*
 * A horizontal bar built in code, with a back icon on the left and a title filling the rest,
 * centred vertically. Callers reach both views through the two getters and set their content
 * themselves.
 */
package com.valdevia.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A page's title bar: the back icon and the title. */
public class TitleBar extends LinearLayout {
    private final ImageView mBackImg;
    private final TextView mTitleTView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackImg = new ImageView(context);
        mTitleTView = new TextView(context);
        // The icon takes its own width and the bar's full height.
        addView(mBackImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives the title all the space left after the icon.
        addView(mTitleTView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ImageView getmBackImg() {
        return mBackImg;
    }

    public TextView getmTitleTView() {
        return mTitleTView;
    }
}
