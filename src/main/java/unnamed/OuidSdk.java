/*
 * Exposes an enabled flag and the stored OUID value, both kept in OuidState and a shared store.
 * init must run first; otherwise both getters throw RuntimeException.
 */
package unnamed;

import android.content.Context;

public class OuidSdk {
    public static boolean isEnabled() {
        if (OuidState.initialized) {
            return OuidState.enabled;
        } else {
            throw new RuntimeException("SDK Need Init First!");
        }
    }

    public static String getOuid(Context context) {
        if (OuidState.initialized) {
            return OuidManager.Holder.store.getValue(context.getApplicationContext(), "OUID");
        } else {
            throw new RuntimeException("SDK Need Init First!");
        }
    }

    public static void init(Context context) {
        OuidState.enabled = OuidManager.Holder.store.checkEnabled(context.getApplicationContext());
        // initialized is set only after enabled has been computed.
        OuidState.initialized = true;
    }
}
