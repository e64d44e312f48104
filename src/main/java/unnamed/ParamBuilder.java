/*
 * Fills the SDK's conversation-creation parameter objects from plain values. The single form adds
 * both user ids in order; the group form copies the id list and sets the text fields.
 */
package unnamed;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMGroupCreateGroupConvParam;

import java.util.HashMap;
import java.util.List;

/** Builds the SDK parameters of conversation creation. */
public class ParamBuilder {

    public static AIMConvCreateSingleConvParam buildCreateSingleParam(String single, String other) {
        AIMConvCreateSingleConvParam param = new AIMConvCreateSingleConvParam();
        param.uids.add(single);
        param.uids.add(other);
        return param;
    }

    public static AIMGroupCreateGroupConvParam buildCreateGroupParam(List<String> uids, String name, String avatar,
            String notice, String ext, HashMap<String, String> groupExt) {
        AIMGroupCreateGroupConvParam param = new AIMGroupCreateGroupConvParam();
        // addAll copies the ids into the param's own list, so later changes to uids don't reach
        // it. groupExt is assigned by reference, so the map is shared with the caller.
        param.uids.addAll(uids);
        param.title = name;
        param.icon = avatar;
        param.notice = notice;
        param.ext = ext;
        param.groupExt = groupExt;
        return param;
    }
}
