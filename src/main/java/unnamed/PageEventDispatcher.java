/*
 * Mirrors the host activity's callbacks so they can be forwarded to JS. sendEvent adds arbitrary
 * named events carrying Bundle data.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Hands the host activity's events to the JS side. */
public interface PageEventDispatcher {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Carries any event name together with its Bundle.
     */
    void sendEvent(Object target, String event, Bundle data);

    void onStop();

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onPause();

    void onResume();

    void onDestroy();
}
