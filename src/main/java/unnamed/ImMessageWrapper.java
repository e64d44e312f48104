/*
 * Holds one SDK message in a final field, so app code can pass it around as a single type.
 */
package unnamed;

import com.alibaba.android.ark.AIMMessage;

/** A message as the app sees it. */
public class ImMessageWrapper {
    public final AIMMessage message;

    public ImMessageWrapper(AIMMessage message) {
        this.message = message;
    }
}
