package com.valdevia.ajx3.views.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 录像预览 TextureView: takes the size the camera controller gives it through {@link #resize}.
 */
public class VideoRecordTextureView extends TextureView {

    private int fixedWidth;
    private int fixedHeight;

    public VideoRecordTextureView(Context context) {
        super(context);
    }

    public VideoRecordTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Measures the view at width x height from the next layout on. */
    public void resize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
