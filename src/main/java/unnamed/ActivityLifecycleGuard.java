/*
 * checkIntercept decides whether this launch should be blocked, finishes the activity if so, and
 * keeps the answer in intercepted for later reads.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Blocks a second launch of the app from the launcher into a task that already runs it: such an
 * activity is not its task's root and finishes at once.
 */
public class ActivityLifecycleGuard {
    private final Activity activity;
    public boolean intercepted;

    public ActivityLifecycleGuard(Activity activity) {
        this.activity = activity;
    }

    public boolean checkIntercept() {
        Intent intent = activity.getIntent();
        // All four must hold. A launcher tap (MAIN plus LAUNCHER) that lands on top of a running
        // task is caught. The same intent as the task's root, or any other intent, passes.
        intercepted = !activity.isTaskRoot() && intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction());
        if (intercepted) {
            activity.finish();
        }
        return intercepted;
    }
}
