/*
 * Adapts the SDK's completion listener to a HideCallback: success passes straight through, while a
 * failure is first logged under IMService with the tag, then wrapped in an ImError.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvServiceCompleteListener;
import com.alibaba.android.ark.AIMError;

/** The SDK's answer to hiding a conversation; the tag names the call in the log. */
public class HideWrapper implements AIMConvServiceCompleteListener {
    private final HideCallback callback;
    private String tag;

    public HideWrapper(HideCallback callback) {
        this.callback = callback;
    }

    /**
     * If never set, the failure log line starts with "null".
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void OnSuccess() {
        callback.onSuccess();
    }

    @Override
    public void OnFailure(AIMError error) {
        ImLog.warn("IMService", tag + " fail: " + error);
        callback.onError(new ImError(error));
    }
}
