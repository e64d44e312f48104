// Stand-in for the AJX JS engine's page context (com.autonavi.minimap.ajx3.context.IAjxContext).
package com.autonavi.minimap.ajx3.context;

public interface IAjxContext {
    String getJsPath();

    default JsContext getJsContext() {
        return new JsContext();
    }
}
