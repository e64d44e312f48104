// Stand-in for the SCTX SDK (com.amap.sctx.RouteOverlayOptions): the driver route's look.
package com.amap.sctx;

public class RouteOverlayOptions {
}
