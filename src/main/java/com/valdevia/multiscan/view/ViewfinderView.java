/*
 * Draws a scan-line image that sweeps down the view again and again, from frameTop to viewHeight
 * minus bottomInset. onSizeChanged records the size, creates frameRect and loads the line image
 * stretched to the view width, which restarts the animator. Each animator update stores scanLineY
 * and invalidates, and onDraw paints the image at that y. The animation only runs while the view
 * is attached: it starts on attach, is torn down on detach, and setFrameBounds restarts it so new
 * bounds take effect.
 */
package com.valdevia.multiscan.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.autonavi.minimap.common.R;

import unnamed.RenderConfig;

/**
 * 扫描取景View，绘制在扫描区域内上下循环移动的扫描线
 */
public final class ViewfinderView extends View {

    public final Paint bitmapPaint;
    public final Paint maskPaint;

    public int scanLineY = 0;

    public ValueAnimator scanAnimator;
    public Bitmap scanLineBitmap;

    public int viewWidth = 0;
    public int viewHeight = 0;

    public int frameTop = 0;
    public Rect frameRect;
    public int bottomInset = 0;

    public RenderConfig scanConfig;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void beginScanAnimation() {
        // Only one animator exists at a time; refreshScanAnimation cancels the old one before
        // calling this.
        if (scanAnimator != null) {
            return;
        }

        // The range is fixed when the animator is created, so later changes to the bounds or
        // height need a restart.
        scanAnimator = ValueAnimator.ofInt(frameTop, viewHeight - bottomInset);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Each sweep takes 3000 ms, then jumps back to the top.
        scanAnimator.setDuration(3000);
        scanAnimator.addUpdateListener(this::updateScanLine);
        scanAnimator.start();
    }

    private void updateScanLine(ValueAnimator animator) {
        scanLineY = (int) animator.getAnimatedValue();
        postInvalidate();
    }

    public final void loadScanLineBitmap() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_scan);

        float scaleWidth = (float) viewWidth / bitmap.getWidth();
        // The vertical factor is always 1, so the line keeps its own height and only its width is
        // stretched to the view.
        float scaleHeight = (float) bitmap.getHeight() / bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        scanLineBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        refreshScanAnimation();
    }

    public final void drawScanLine(Canvas canvas) {
        if (scanLineBitmap == null) {
            return;
        }

        canvas.drawBitmap(scanLineBitmap, 0, scanLineY, bitmapPaint);
    }

    public final void refreshScanAnimation() {
        // While detached nothing starts; onAttachedToWindow begins the animation later.
        if (!isAttachedToWindow()) {
            return;
        }

        if (scanAnimator != null) {
            cancelScanAnimation();
        }

        beginScanAnimation();
    }

    public void cancelScanAnimation() {
        if (scanAnimator == null) {
            return;
        }

        // Update listeners are removed first so that neither cancel nor end moves scanLineY again.
        scanAnimator.removeAllUpdateListeners();
        scanAnimator.cancel();
        scanAnimator.end();
        scanAnimator = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        beginScanAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelScanAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Relies on frameRect having been created by onSizeChanged.
        frameRect.top = frameTop;
        frameRect.bottom = viewHeight - bottomInset;
        frameRect.left = 0;
        frameRect.right = viewWidth;

        if (scanConfig != null && scanConfig.isClipEnabled()) {

            maskPaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(0, 0, viewWidth, viewHeight, maskPaint);
        }

        // Before the animator yields a value, or at 0, the line is drawn at the top of the frame.
        if (scanLineY <= 0) {
            scanLineY = frameRect.top;
        }

        drawScanLine(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
        // frameRect is recreated at each size change and its bounds are set again in onDraw.
        frameRect = new Rect(0, 0, w, h);
        loadScanLineBitmap();
    }

    /**
     * 设置扫描区域的上下偏移
     *
     * @param topOffset    顶部偏移
     * @param bottomOffset 底部偏移
     */
    public void setFrameBounds(int topOffset, int bottomOffset) {
        this.frameTop = topOffset;
        bottomInset = bottomOffset;
        // New bounds reach the animation only through this restart; when detached they apply at
        // the next attach.
        refreshScanAnimation();
    }

    public void setScanConfig(RenderConfig scanConfig) {
        this.scanConfig = scanConfig;
    }
}
