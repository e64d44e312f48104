// Stand-in for androidx.core's ContextCompat (served only as an AAR): the members this project calls.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /** The permission's state for this process: PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        // Unlike androidx, a null permission is not rejected here.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
