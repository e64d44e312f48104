/*
 * Multiplies by the display density and adds 0.5 before truncating, which rounds non-negative
 * results. For example, 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package unnamed;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
