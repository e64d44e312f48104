/*
 * A TextureView whose size resize can fix: onMeasure uses the fixed size once both sides are
 * positive, and measures normally otherwise. The controller is built in a field initializer, which
 * runs after TextureView's constructor, so getContext() already returns the view's context there.
 */
package com.valdevia.ajx3.views.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import unnamed.VideoRecordListener;

/**
 * 录像预览 TextureView: takes the size the camera controller gives it through {@link #resize}. Its
 * controller, made with it, serves the page's calls (preview, record, camera, torch, release).
 */
public class VideoRecordTextureView extends TextureView {
    public final VideoRecordCameraController controller = new VideoRecordCameraController(getContext(), this);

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
        // requestLayout makes the next layout pass call onMeasure with the new size.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A side of zero or less keeps the size the layout asks for; for example, resize(1280, 0)
        // changes nothing.
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The page's function hears "start" when recording starts and "finish" with the video's path. */
    public void setRecordListener(JsFunctionCallback callback) {
        // The page's function is called without a null check, so it must not be null.
        controller.setRecordListener(new VideoRecordListener() {
            @Override
            public void onStart() {
                callback.callback("start");
            }

            @Override
            public void onFinish(String videoPath) {
                callback.callback("finish", videoPath);
            }
        });
    }
}
