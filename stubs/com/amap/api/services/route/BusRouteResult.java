// Stand-in for the maker's search SDK (com.amap.api.services.route.BusRouteResult): a result type the
// route-search listener names; the app searches driving routes only.
package com.amap.api.services.route;

public class BusRouteResult {
}
