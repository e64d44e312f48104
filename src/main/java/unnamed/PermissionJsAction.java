/*
 * Answers a JS query about one permission by asking SplashStatusProvider for its state and calling
 * the JS callback with either "grantedPermission" or "rejectPermission". If the bridge, its
 * context, the request or the permission name is missing or unavailable, it returns without any
 * reply.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS action: reports whether a permission is granted
 */
public class PermissionJsAction extends JsAction {
    @Override
    public void handle(JSONObject param, JsActionRequest request) throws JSONException {
        JavaScriptMethods jsMethods = getJavaScriptMethods();

        if (jsMethods == null) {
            return;
        }

        JsActionContext actionContext = jsMethods.getJsActionContext();

        if (actionContext == null || !actionContext.isAvailable()) {
            return;
        }

        if (request == null) {
            return;
        }

        String permission = param.optString("permission");

        if (TextUtils.isEmpty(permission)) {
            return;
        }

        SplashStatusProvider provider = ServiceLocator.get(SplashStatusProvider.class);
        JSONObject existPermission = new JSONObject();
        existPermission.put("_action", request.action);
        // Only state 1 counts as granted; every other value is reported as rejected.
        int permissionState = provider.getPermissionState(permission);
        if (permissionState == 1) {
            existPermission.put(permission, "grantedPermission");
        } else {
            existPermission.put(permission, "rejectPermission");
        }
        // The reply carries the request action under "_action" and the result under the permission
        // name itself.
        jsMethods.callJs(request.callbackId, existPermission.toString());
    }
}
