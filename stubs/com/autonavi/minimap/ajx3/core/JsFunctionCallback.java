// Stand-in for the AJX JS engine's handle on a JS function (com.autonavi.minimap.ajx3.core.JsFunctionCallback):
// the engine hands one in; calling it passes the values to that JS function.
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    Object callback(Object... args);
}
