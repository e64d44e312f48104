/*
 * Handles a JavaScript bridge action that recolors the title bar of the current web page. handle
 * resolves the page through the bridge's action context and reads navBarColor and isNavStyleDark
 * from the JSON. When the page is a WebViewPage, it sets the bar background and the title color,
 * and can set a back icon loaded through the context that findAjxContext returns. Once handle gets
 * past the context checks, the finally block sends a callback carrying the action name, even when
 * the color is missing or an exception was reported.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;
import com.valdevia.widget.ui.TitleBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 设置导航条的颜色和图标。
 * 1. 如果所属页面是WebViewPage，设置导航条颜色、标题颜色和返回图标
 * 2. 否则不做任何事，只回调前端。
 * 
 */
public class NavBarColorAction extends JsAction {

	/**
	 * Walks the page stack by index and returns the context of the first Ajx3Page; returns null
	 * when the stack is null or empty, or holds no such page.
	 */
	public final IAjxContext findAjxContext() {
		List<PageBackHandler> pagesList = PageManager.getPages();
		if (pagesList != null && !pagesList.isEmpty()) {
			for (int i = 0; i < pagesList.size(); ++i) {
				BasePage p = PageManager.getPage(i);
				if (p instanceof Ajx3Page) {
					Ajx3Page ajx3Page = (Ajx3Page) p;
					return ajx3Page.getAjxFragment().getAjxContext();
				}
			}
		}
		return null;
	}

	@Override
	public void handle(JSONObject object,
			JsActionRequest jsReq) throws JSONException {
		// 获取运行该Action的JavaScriptMethods对象
		JavaScriptMethods jsMethods = getJavaScriptMethods();
		if (jsMethods == null) {
			return;
		}
		// 通过该对象当前绑定的JsActionContext，获得关联Page对象，
		// 以便访问其成员或调用其接口
		JsActionContext context = jsMethods.getJsActionContext();
		// These returns come before the try, so in these cases no callback reaches the front end.
		if (context == null || !context.isAvailable() || !(context.getPage() instanceof BasePage)) {
			return;
		}
		BasePage currentPage = (BasePage) context.getPage();
		try {
			// 解析浏览器传过来的参数（目前支持设置导航条颜色和图标style）
			// isNavStyleDark 为1时标题为深色，为0时标题为白色
			String navBarColor = object.optString("navBarColor");
			// This return is inside the try, so the finally block still sends the callback.
			if (TextUtils.isEmpty(navBarColor)) {
				return;
			}
			int isNavStyleDark = object.optInt("isNavStyleDark",0);
			// 若包含导航条，则能够设置颜色和图标。
			if (currentPage instanceof WebViewPage) {
				TitleBar titleBar = ((WebViewPage) currentPage)
						.getContentView().findViewById(R.id.titleBar);
				// A color string that Color.parseColor rejects throws here, which the catch
				// reports.
				titleBar.setBackgroundColor(Color.parseColor(ColorUtils.normalizeColor(navBarColor)));
				// 设置标题颜色
				if (isNavStyleDark == 1){
					titleBar.getmTitleTView().setTextColor(Color.parseColor("#222222"));
				}else if(isNavStyleDark == 0){
					titleBar.getmTitleTView().setTextColor(Color.parseColor("#FFFFFF"));
				}
				// 设置返回图标
				String navBarIconUrl = MapGestureHelper.getInstance().getSharedPreferences().getString("navH5BackIcon", "");
				if (!TextUtils.isEmpty(navBarIconUrl)) {
					IAjxContext ajxContext = findAjxContext();
					if (ajxContext != null) {
						titleBar.getmBackImg().setImageBitmap(BitmapLoader.loadBitmap(ajxContext, navBarIconUrl));
					}
				}
			}
		} catch (Exception e) {
			ErrorReporter.reportError(e);
		}finally {
			// 回调到前端，以便触发前端的回调方法
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("_action", jsReq.action);
			jsMethods.callJs(jsReq.callbackId, jsonObject.toString());
		}

	}
}
