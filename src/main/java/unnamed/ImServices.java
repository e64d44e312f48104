/*
 * Owns one AIMManager for the app and caches its conversation and group services. init fetches
 * them after a sign-in and release sets them to null; the fields are volatile so other threads see
 * either change.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMManager;

/** The IM SDK session and, while signed in, its conversation and group services. */
public class ImServices {
    public final AIMManager manager = new AIMManager();
    public volatile AIMConvService convService;
    public volatile AIMGroupService groupService;

    public void init() {
        convService = manager.GetConvService();
        groupService = manager.GetGroupService();
    }

    public void release() {
        convService = null;
        groupService = null;
    }
}
