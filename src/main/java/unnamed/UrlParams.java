/*
 * Reads display flags and a title from a URI's query string to configure a web page. The
 * constructor caches the hide-title and hide-progress values, which the overridden switches read
 * later. Each lookup first tries the URI's query, then the text after its first "?". Refresh,
 * preload, immersion and cache stay off.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

public final class UrlParams extends BaseUrlParams {
    public Uri uri;
    public String hideTitle;
    public String hideProgress;

    public UrlParams(Uri data) {
        uri = data;
        hideTitle = getQueryParam(uri, "hide_title"); // 是否隐藏title设置
        String hideImmersive = getQueryParam(uri, "open_immersion"); // 隐藏标题栏参数，优先于hide_title
        // A non-empty open_immersion always wins: hide_title=0&open_immersion=1 yields "1".
        if (TextUtils.isEmpty(hideTitle)) {
            hideTitle = hideImmersive;
        } else if (!TextUtils.isEmpty(hideImmersive)) {
            hideTitle = hideImmersive;
        }

        hideProgress = getQueryParam(uri, "hide_progress"); // 是否隐藏进度条设置
    }

    public final String getQueryParam(Uri data, String key) {
        String param;
        // Opaque URIs such as mailto:x have no hierarchical query to read.
        if(data.isOpaque()){
            return null;
        }
        param = data.getQueryParameter(key);
        if (TextUtils.isEmpty(param)) {
            String tempSchema = data.toString();//用于截断
            if (tempSchema.indexOf("?") > 0) {
                // 取出"?"之后的查询串，拼到基础地址上再解析
                String removedSchema = tempSchema.substring(tempSchema.indexOf("?") + 1);
                data = Uri.parse(HostConfig.getBaseUrl() + "?" + removedSchema);
                param = data.getQueryParameter(key);
            }
        }
        return param;
    }

    @Override
    public String getTitle() {
        String title = getQueryParam(uri, "title");
        // Only null falls back to the base title; an empty title is returned as is.
        return title == null ? super.getTitle() : title;
    }

    @Override
    public void dispatchAction(int actionType, ActionModel.Action action, Callback callback) {
        Dispatcher.dispatch(actionType, action, callback);
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public boolean isPreloadEnabled() {
        return false;
    }

    @Override
    public boolean isProgressEnabled() {
        // A missing hide_progress keeps progress off; any value but "1" turns it on.
        if (TextUtils.isEmpty(hideProgress)) {
            return false;
        } else {
            return !TextUtils.equals(hideProgress, "1");
        }
    }

    @Override
    public boolean isTitleBarEnabled() {
        // The title bar shows unless the value is exactly "1".
        if (TextUtils.isEmpty(hideTitle)) {
            return true;
        } else {
            return !TextUtils.equals(hideTitle, "1");
        }
    }

    @Override
    public WebPageOptions.Style getPageStyle() {
        return null;
    }

    @Override
    public boolean isImmersive() {
        return false;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
