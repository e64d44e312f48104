package com.valdevia.jsaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;

import com.autonavi.minimap.common.R;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.webivew.page.WebViewPage;
import com.valdevia.widget.ui.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import unnamed.Callback;
import unnamed.MapGestureHelper;
import unnamed.PageManager;
import unnamed.SplashStatus;

@RunWith(RobolectricTestRunner.class)
public class JsActionTest {
    private WebViewPage page;
    private WebView web;

    /** Opens a web page over the started app's home page and sends a message from its web side. */
    private String send(String message) {
        if (page == null) {
            SplashStatus.INSTANCE.setReady(true);
            Robolectric.buildActivity(NewMapActivity.class).setup();
            page = (WebViewPage) PageManager.getPageManager().startPage(WebViewPage.class, new Callback());
            web = page.getContentView().findViewById(R.id.webview);
        }
        web.loadUrl("about:blank");
        ((JavaScriptMethods) shadowOf(web).getJavascriptInterface("jsInterface")).send(message);
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(web).getLastLoadedUrl();
        return "about:blank".equals(url) ? null : url;
    }

    private TitleBar titleBar() {
        return page.getContentView().findViewById(R.id.titleBar);
    }

    @Test
    public void navBarColorSetsTheTitleBarAndReplies() throws Exception {
        File icon = File.createTempFile("back", ".png");
        Files.write(icon.toPath(), getClass().getResourceAsStream("/ajx/img/b.png").readAllBytes());
        MapGestureHelper.getInstance().getSharedPreferences().edit()
                .putString("navH5BackIcon", "file://" + icon.getPath()).commit();
        assertEquals("javascript:cb({\"_action\":\"changeNavBarColor\"})",
                send("{action:'changeNavBarColor',callback:'cb',param:{navBarColor:'f00',isNavStyleDark:1}}"));
        assertEquals(Color.RED, ((ColorDrawable) titleBar().getBackground()).getColor());
        assertEquals(Color.parseColor("#222222"), titleBar().getmTitleTView().getCurrentTextColor());
        assertEquals(2, ((BitmapDrawable) titleBar().getmBackImg().getDrawable()).getBitmap().getWidth());
        // a bad colour is reported and the reply still goes out; an empty one changes nothing
        assertNotNull(send("{action:'changeNavBarColor',callback:'cb',param:{navBarColor:'zz'}}"));
        assertNotNull(send("{action:'changeNavBarColor',callback:'cb',param:{navBarColor:'',isNavStyleDark:0}}"));
        assertEquals(Color.RED, ((ColorDrawable) titleBar().getBackground()).getColor());
    }

    @Test
    public void permissionActionAnswersWithThePermissionState() {
        String ask = "{action:'checkPermission',callback:'cb',param:{permission:'" + Manifest.permission.CAMERA + "'}}";
        assertEquals("javascript:cb({\"_action\":\"checkPermission\",\"android.permission.CAMERA\":\"rejectPermission\"})", send(ask));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("javascript:cb({\"_action\":\"checkPermission\",\"android.permission.CAMERA\":\"grantedPermission\"})", send(ask));
        // no permission named, or the page closed: no answer
        assertNull(send("{action:'checkPermission',callback:'cb',param:{}}"));
        page.finish();
        assertNull(send(ask));
    }
}
