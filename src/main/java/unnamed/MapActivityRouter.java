/*
 * Forwards an intent to the map host returned by AMapAppGlobal, either as a new intent or a
 * regular one; when that returns null, the instanceof check fails and the intent is dropped.
 */
package unnamed;

import android.content.Intent;

import com.valdevia.global.AMapAppGlobal;

public class MapActivityRouter {

    public static void dispatchNewIntent(Intent intent) {
        MapHost mMapActivity = AMapAppGlobal.getNewMapActivity();
        if (mMapActivity instanceof MapHost) {
            mMapActivity.handleNewIntent(intent);
        }
    }

    public static void dispatchIntent(Intent intent) {
        MapHost mMapActivity = AMapAppGlobal.getNewMapActivity();
        if (mMapActivity instanceof MapHost) {
            mMapActivity.handleIntent(intent);
        }
    }

}
