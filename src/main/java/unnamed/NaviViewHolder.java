/*
 * Wraps an SCTXNaviView and exposes a narrower surface: lifecycle pass-throughs, size and
 * view-mode queries, option setting and listener translation. setNaviListener adapts the view's
 * callbacks into NaviListener calls and maps the view's enums onto NaviOptions enums.
 * createRouteManager builds a DriverRouteManager either bound to this view or with no view. The
 * view is built in the constructor and kept for the holder's lifetime.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.sctx.AMapPrivacyStatusListener;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.sctx.SCTXNaviView;
import com.amap.sctx.SCTXNaviViewListener;
import com.amap.sctx.SCTXNaviViewOptions;
import com.valdevia.lbs.map.api.R;

public class NaviViewHolder {

	/**
	 * One instance, created in the constructor; getView and getNaviView both return it.
	 */
	public final SCTXNaviView naviView;

	public NaviViewHolder(Context context) {
		naviView = new SCTXNaviView(context);
	}

	public View getView() {
		return naviView;
	}

	/**
	 * Looks the container up by resource id; if the view does not contain it, nothing changes.
	 */
	public void hideRoadName() {
		View roadNameView = naviView.findViewById(R.id.road_name_container);
		if (null != roadNameView) {
			roadNameView.setVisibility(View.GONE);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		naviView.onCreate(savedInstanceState);
	}

	public int getCurrentViewMode() {
		return naviView.getCurrentViewMode();
	}

	public void onResume() {
		naviView.onResume();
	}

	public DriverRouteManager createRouteManager(Context activity, RouteOverlayOptions options,
												 boolean isModelSelect) {
		// When isModelSelect is true the manager is given null instead of naviView, so it is not
		// tied to this view; in both branches the privacy callback does nothing with its argument.
		if (isModelSelect) {
			return new DriverRouteManager(activity, options, null, new AMapPrivacyStatusListener() {
				@Override
				public void privacyStatusCallback(boolean agreed) {

				}
			});
		} else {
			return new DriverRouteManager(activity, options, naviView, new AMapPrivacyStatusListener() {
				@Override
				public void privacyStatusCallback(boolean agreed) {

				}
			});
		}
	}

	/**
	 * Every view callback is forwarded to listener, which is captured once; a null listener throws
	 * when the first callback arrives.
	 */
	public void setNaviListener(final NaviListener listener) {
		naviView.setSCTXNaviViewListener(new SCTXNaviViewListener() {
			@Override
			public void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode mode) {
				NaviOptions.NaviAngleMode naviAngleMode;
				switch (mode) {
					case CAR_UP_MODE:
						naviAngleMode = NaviOptions.NaviAngleMode.CAR_UP_MODE;
						break;
					case NORTH_UP_MODE:
						naviAngleMode = NaviOptions.NaviAngleMode.NORTH_UP_MODE;
						break;
					// Any mode other than the two handled falls back to car-up.
					default:
						naviAngleMode = NaviOptions.NaviAngleMode.CAR_UP_MODE;
						break;
				}
				listener.onNaviAngleModeChanged(naviAngleMode);
			}

			@Override
			public boolean onNaviBackClick() {
				// The listener's boolean is returned to the view unchanged.
				return listener.onNaviBackClick();
			}

			@Override
			public void onNaviSettingClick() {
				listener.onNaviSettingClick();
			}

			@Override
			public void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode mode) {
				NaviOptions.NaviMapMode naviMapMode;
				switch (mode) {
					case AUTO:
						naviMapMode = NaviOptions.NaviMapMode.AUTO;
						break;
					case DAY:
						naviMapMode = NaviOptions.NaviMapMode.DAY;
						break;
					case NEIGHT:
						naviMapMode = NaviOptions.NaviMapMode.NEIGHT;
						break;
					// Modes not matched above fall back to DAY, not AUTO.
					default:
						naviMapMode = NaviOptions.NaviMapMode.DAY;
						break;
				}
				listener.onNaviMapModeChanged(naviMapMode);
			}

			@Override
			public void onNaviViewShowMode(int mode) {
				listener.onNaviViewShowMode(mode);
			}

			@Override
			public void onOverviewButtonClick() {
				listener.onOverviewButtonClick();
			}

			@Override
			public void onSCTXNaviViewLoaded() {
				listener.onSCTXNaviViewLoaded();
			}

			@Override
			public void onViewModeChange(int currentViewMode, int lastViewMode) {
				listener.onViewModeChange(currentViewMode, lastViewMode);
			}
		});
	}

	public void onDestroy() {
		naviView.onDestroy();
	}

	public int getHeight() {
		return naviView.getHeight();
	}

	public boolean changeViewMode(int sctxViewMode) {
		boolean result = naviView.changeViewMode(sctxViewMode);
		// After a switch to mode 0 the map's render FPS is set to -1; this step is skipped if
		// getMap returns null. The result of changeViewMode is returned either way.
		if (sctxViewMode == 0) {
			AMap map = naviView.getMap();
			if (null != map) {
				map.setRenderFps(-1);
			}
		}
		return result;
	}

	public AMap getMap() {
		return naviView.getMap();
	}

	public void onPause() {
		naviView.onPause();
	}

	public int getWidth() {
		return naviView.getWidth();
	}

	/**
	 * options must be non-null; only its view options reach the view.
	 */
	public void setNaviOptions(NaviOptions options) {
		naviView.setSCTXNaviViewOptions(options.getViewOptions());
	}

	public SCTXNaviView getNaviView() {
		return naviView;
	}
}
