// Stand-in for the AJX engine's view property base (com.autonavi.minimap.ajx3.widget.property.BaseProperty):
// it applies the attributes common to every view ("opacity", "visibility") to the view it wraps.
package com.autonavi.minimap.ajx3.widget.property;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public abstract class BaseProperty<T extends View> {
    protected final T mView;

    public BaseProperty(T view, IAjxContext context) {
        mView = view;
    }

    public void updateAttribute(String key, Object value) {
        if ("opacity".equals(key) && value instanceof Number) {
            mView.setAlpha(((Number) value).floatValue());
        } else if ("visibility".equals(key)) {
            mView.setVisibility("hidden".equals(value) ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
