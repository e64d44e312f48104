/*
 * Attribute updates go to BarchartProperty, which is made with this view and the AJX context.
 * setData swaps the numbers, and invalidate() schedules onDraw, which scales every bar to the
 * largest value.
 */
package com.valdevia.ajx3.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;

import org.json.JSONArray;

import unnamed.BarchartProperty;

/** A bar chart: one bar per number of its data, scaled to the largest. Pages set its attributes. */
public class Ajx3Barchart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BarchartProperty property;
    private JSONArray data = new JSONArray();

    public Ajx3Barchart(Context context, IAjxContext ajxContext) {
        super(context);
        property = new BarchartProperty(this, ajxContext);
    }

    /** A page sets one of the chart's attributes ("barchartData": its data as a JSON array). */
    public void updateAttribute(String key, Object value) {
        property.updateAttribute(key, value);
    }

    /** Replaces the chart's data and redraws it. */
    public void setData(JSONArray data) {
        this.data = data;
        invalidate();
    }

    public JSONArray getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double max = 0;
        for (int i = 0; i < data.length(); i++) {
            max = Math.max(max, data.optDouble(i, 0));
        }
        // Empty data, or data whose values are all 0 or less, draws nothing, which also stops the
        // division by max and by the length from running.
        if (max <= 0) {
            return;
        }
        float width = (float) getWidth() / data.length();
        for (int i = 0; i < data.length(); i++) {
            // For example, height 200, max 10 and value 4 give a top of 200 × (1 − 0.4) = 120, so
            // the bar covers the bottom 80 pixels; the ±1 leaves a 2-pixel gap between bars.
            float top = (float) (getHeight() * (1 - data.optDouble(i, 0) / max));
            canvas.drawRect(i * width + 1, top, (i + 1) * width - 1, getHeight(), paint);
        }
    }
}
