/*
 * Wraps one SDK view-options object, created with the instance and returned by the getter, next to
 * the app's own mode enums.
 */
package unnamed;

import com.amap.sctx.SCTXNaviViewOptions;

/** The navigation view's options in the app's own types. */
public class NaviOptions {
    private final SCTXNaviViewOptions viewOptions = new SCTXNaviViewOptions();

    public enum NaviAngleMode {
        CAR_UP_MODE, NORTH_UP_MODE
    }

    public enum NaviMapMode {
        AUTO, DAY, NEIGHT
    }

    public SCTXNaviViewOptions getViewOptions() {
        return viewOptions;
    }
}
