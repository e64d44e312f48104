// Stand-in for the AJX JS engine's script context of a page. The engine stand-in renders no UI
// nodes, so a node has no snapshot.
package com.autonavi.minimap.ajx3.context;

public class JsContext {

    /** The base64 image of a rendered UI node; null, as no node is rendered. */
    public String snapShotFromNodeID(String nodeId) {
        return null;
    }
}
