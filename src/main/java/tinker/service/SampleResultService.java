/*
 * A Service that offers no binding.
 */
package tinker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Receives the patch framework's result; the framework here applies no patch, so it never runs. */
public class SampleResultService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to it.
        return null;
    }
}
