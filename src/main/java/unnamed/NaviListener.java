/*
 * Callbacks the app implements to hear the navigation view's events. Its angle and map modes use
 * the enums of NaviOptions rather than the SDK's own types.
 */
package unnamed;

/** The app's listener of the navigation view, in the app's own option types. */
public interface NaviListener {
    void onNaviAngleModeChanged(NaviOptions.NaviAngleMode mode);

    boolean onNaviBackClick();

    void onNaviSettingClick();

    void onNaviMapModeChanged(NaviOptions.NaviMapMode mode);

    void onNaviViewShowMode(int mode);

    void onOverviewButtonClick();

    void onSCTXNaviViewLoaded();

    void onViewModeChange(int currentViewMode, int lastViewMode);
}
