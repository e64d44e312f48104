// Stand-in for the AJX JS engine's view (com.autonavi.minimap.ajx3.AjxView): it loads a JS url into
// a new page context of the engine stand-in and draws nothing.
package com.autonavi.minimap.ajx3;

import android.content.Context;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public class AjxView extends FrameLayout {
    private IAjxContext ajxContext;
    private Object data;

    public AjxView(Context context) {
        super(context);
    }

    public void load(String url, Object data) {
        destroy();
        this.data = data;
        this.ajxContext = Ajx.getInstance().createAjxContext(url);
    }

    public IAjxContext getAjxContext() {
        return ajxContext;
    }

    public Object getData() {
        return data;
    }

    public void destroy() {
        if (ajxContext != null) {
            Ajx.getInstance().destroyAjxContext(ajxContext);
            ajxContext = null;
        }
    }
}
