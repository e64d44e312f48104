/*
 * Shows a captured frame and overlays a tappable marker at the centre of each detected barcode.
 * setResult stores the barcodes, bitmap and displayed size, and updateView rebuilds the markers
 * from them. setScanConfig turns a RenderConfig into pixel sizes and colours through
 * applyScanConfigStyle, and updateView falls back to a default config when none was set.
 * drawPoints maps each bounding box from bitmap coordinates into the view with a fill-and-centre
 * scale and offset. The listener hears onPointsReset before markers are built, onPointClick with a
 * code's display value, and onPointsCleared when no marker results.
 */
package com.valdevia.multiscan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.autonavi.minimap.common.R;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

import unnamed.DensityUtil;
import unnamed.RenderConfig;

public class ScanResultPointView extends FrameLayout {

    public ImageView resultImageView;
    public FrameLayout pointContainer;
    public List<Barcode> barcodes;
    public Bitmap bitmap;
    public Size imageSize;
    public RenderConfig scanConfig;
    public int cornerRadius;
    public int pointSize;
    public int strokeWidth;
    public int fillColor;
    public int strokeColor;
    public ResultPointClickListener resultPointClickListener;

    public ScanResultPointView(Context context) {
        this(context, null);
    }

    public ScanResultPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanResultPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateViews();
    }

    public final void inflateViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_scan_result_point_view, this);
        resultImageView = view.findViewById(R.id.iv_show_result);
        pointContainer = view.findViewById(R.id.fl_result_point_root);
    }

    public final void applyScanConfigStyle() {
        // Without a config the style fields keep their previous values, which are zero before any
        // config is applied.
        if (scanConfig == null) {
            return;
        }

        // Each getter feeds a pixel value through dp2px: getMaxWidth gives the corner radius,
        // getRadius the marker size and getMinWidth the stroke width.
        cornerRadius = DensityUtil.dp2px(getContext(), scanConfig.getMaxWidth());
        pointSize = DensityUtil.dp2px(getContext(), scanConfig.getRadius());
        strokeWidth = DensityUtil.dp2px(getContext(), scanConfig.getMinWidth());
        String fillColorHex = scanConfig.getUrl();
        String strokeColorHex = scanConfig.getTag();

        // A zero from the config means unset and falls back to 40dp for size and radius and 2dp
        // for the stroke.
        if (pointSize == 0) {
            pointSize = DensityUtil.dp2px(getContext(), 40);
        }

        if (cornerRadius == 0) {
            cornerRadius = DensityUtil.dp2px(getContext(), 40);
        }

        if (strokeWidth == 0) {
            strokeWidth = DensityUtil.dp2px(getContext(), 2);
        }


        // An empty or null string selects the default colour; a non-empty string that
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        if (!TextUtils.isEmpty(fillColorHex)) {
            fillColor = Color.parseColor(fillColorHex);
        } else {
            fillColor = Color.parseColor("#176AF0");
        }

        if (!TextUtils.isEmpty(strokeColorHex)) {
            strokeColor = Color.parseColor(strokeColorHex);
        } else {
            strokeColor = Color.parseColor("#FFFFFF");
        }
    }

    public void setResult(List<Barcode> barcodes, Bitmap bitmap, Size imageSize) {
        this.barcodes = barcodes;
        this.bitmap = bitmap;
        this.imageSize = imageSize;
        updateView();
    }

    public final void updateView() {
        // The bitmap is shown even when there are no codes; old markers are removed before any new
        // ones are built.
        resultImageView.setImageBitmap(bitmap);
        clearPoints();

        if (barcodes == null || barcodes.isEmpty()) {
            if (resultPointClickListener != null) {
                resultPointClickListener.onPointsCleared();
            }
            return;
        }

        if (this.scanConfig == null) {
            // The default config is styled like a set one, so the points get their default sizes
            // and colours.
            setScanConfig(new RenderConfig.Builder().build());
        }

        // When the config version is "1" only the image is shown: no markers are drawn and the
        // listener gets neither a reset nor a cleared call.
        if (!"1".equals(scanConfig.getVersion())) {
            drawPoints();
        }
    }

    /**
     * 绘制扫描结果的引导点位
     * 通过矩阵变换将图片上的坐标转换为视图上的坐标
     * 并根据二维码数量和配置信息动态创建和样式化引导点View
     */
    public final void drawPoints() {
        // Relies on setResult having supplied a non-null bitmap and imageSize.
        if (resultPointClickListener != null) {
            resultPointClickListener.onPointsReset();
        }

        // 初始化矩阵用于坐标变换
        Matrix matrix = new Matrix();
        // 获取bitmap的实际宽高
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 计算显示区域的宽高（考虑padding）
        int showWidth = imageSize.getWidth() - getPaddingLeft() - getPaddingRight();
        int showHeight = imageSize.getHeight() - getPaddingTop() - getPaddingBottom();

        float offsetX = 0;
        float offsetY = 0;
        float scale;

        // 按铺满显示区域（centerCrop）的方式计算缩放比例和偏移量
        if (bitmapWidth * showHeight > showWidth * bitmapHeight) {
            scale = (float) showHeight / bitmapHeight;
            offsetX = (showWidth - bitmapWidth * scale) * 0.5f;
        } else {
            scale = (float) showWidth / bitmapWidth;
            offsetY = (showHeight - bitmapHeight * scale) * 0.5f;
        }

        // The matrix only scales; the centring offset is added later when each marker is
        // positioned.
        matrix.setScale(scale, scale);

        for (int i = 0; i < barcodes.size(); i++) {
            final Barcode barcode = barcodes.get(i);

            Rect rect = barcode.getBoundingBox();
            // A code without a bounding box gets no marker.
            if (rect == null) {
                continue;
            }

            RectF srcRect = new RectF(rect);
            RectF dstRect = new RectF();
            matrix.mapRect(dstRect, srcRect);

            int centerX = (int) dstRect.centerX();
            int centerY = (int) dstRect.centerY();

            // Inflated without a parent, so the marker root's size is set explicitly to a
            // pointSize square on the next lines.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.multi_scan_result_point_item_view, null);
            RelativeLayout pointRoot = view.findViewById(R.id.rl_root);
            ImageView ivPointBg = view.findViewById(R.id.iv_point_bg);
            ImageView ivPointArrow = view.findViewById(R.id.iv_point_arrow);
            pointRoot.setLayoutParams(new RelativeLayout.LayoutParams(pointSize, pointSize));

             // 设置引导点的位置
            pointRoot.setX(centerX + offsetX - pointSize / 2f);
            pointRoot.setY(centerY + offsetY - pointSize / 2f);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(cornerRadius);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setStroke(strokeWidth, strokeColor);
            gradientDrawable.setColor(fillColor);
            ivPointBg.setImageDrawable(gradientDrawable);

            ViewGroup.LayoutParams layoutParams = ivPointBg.getLayoutParams();
            layoutParams.width = pointSize;
            layoutParams.height = pointSize;
            ivPointBg.setLayoutParams(layoutParams);

            // The arrow shows only when several codes were found, at half the marker size.
            if (barcodes.size() > 1) {
                ViewGroup.LayoutParams params = ivPointArrow.getLayoutParams();
                params.width = pointSize / 2;
                params.height = pointSize / 2;
                ivPointArrow.setLayoutParams(params);
                ivPointArrow.setVisibility(View.VISIBLE);
            } else {
                ivPointArrow.setVisibility(View.GONE);
            }

            ivPointBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after drawing still receives
                    // clicks.
                    if (resultPointClickListener == null) {
                        return;
                    }

                    resultPointClickListener.onPointClick(barcode.getDisplayValue());
                }
            });

            pointContainer.addView(view);
        }

        // If every bounding box was null, nothing was added and the listener is told the points
        // are cleared.
        if (pointContainer.getChildCount() <= 0 && resultPointClickListener != null) {
            resultPointClickListener.onPointsCleared();
        } else {
            pointContainer.setVisibility(View.VISIBLE);
        }
    }

    public void clearPoints() {
        // The container is hidden before its markers are removed; drawPoints shows it again once
        // markers exist.
        pointContainer.setVisibility(View.GONE);
        pointContainer.removeAllViews();
    }

    public void setScanConfig(RenderConfig scanConfig) {
        this.scanConfig = scanConfig;
        // Markers already drawn keep their old style until updateView runs again.
        applyScanConfigStyle();
    }

    public void setOnResultPointClickListener(ResultPointClickListener resultPointClickListener) {
        this.resultPointClickListener = resultPointClickListener;
    }

    /**
     * Callbacks for marker taps and for marker sets being rebuilt or left empty; onPointClick
     * receives the barcode's display value.
     */
    public interface ResultPointClickListener {
        void onPointClick(String url);

        void onPointsReset();

        void onPointsCleared();
    }
}
