// Stand-in for Glide's GifDrawable (served only as an AAR): a drawable that shows its first frame
// and keeps the transformation to apply to the frames that follow. No GIF decoding.
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import unnamed.ResourceTransformation;

public class GifDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap firstFrame;
    private ResourceTransformation<Bitmap> frameTransformation;

    public GifDrawable(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    public void setFrameTransformation(ResourceTransformation<Bitmap> transformation, Bitmap transformedFirstFrame) {
        frameTransformation = transformation;
        firstFrame = transformedFirstFrame;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the first frame on every call, unlike Glide's GifDrawable, which decodes and
        // animates the GIF's frames in turn.
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
