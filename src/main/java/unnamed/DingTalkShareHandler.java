/*
 * Bridges DingTalk sharing through IDDShareApi. registerApp builds the API once, and sendReq sends
 * a request and remembers its callback. onCreate then feeds the share activity's intent back into
 * the API, so a response reaches handleResponse. handleResponse records a statistics result and
 * reports errCode and errMsg to the remembered callback. The shareApi and responseCallback fields
 * are shared across these calls, so registerApp must run before the other API methods.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DingTalkShareHandler implements ShareApi {

  /**
   * Null until registerApp runs; isSupportApi, isAppInstalled and sendReq use it without a null
   * check, so they need registerApp first.
   */
  public IDDShareApi shareApi;

  /**
   * Each sendReq replaces it, so only the latest request's callback hears about a response.
   */
  public ShareCallback responseCallback;

  @Override
  public void registerApp(Context context, String appId, boolean forceImpl) {
    // Later calls keep the first instance, even when they pass a different appId or forceImpl.
    if (shareApi != null) {
      return;
    }
    shareApi = DDShareApiFactory.createDDShareApi(context, appId, forceImpl);
  }

  @Override
  public boolean isSupportApi() {
    return shareApi.isDDSupportAPI();
  }

  @Override
  public boolean isAppInstalled() {
    return shareApi.isDDAppInstalled();
  }

  @Override
  public boolean sendReq(final BaseReq baseReq, ShareCallback callback) {
    responseCallback = callback;
    return shareApi.sendReq(baseReq);
  }

  @Override
  public void onCreate(Bundle bundle, final Activity activity,
      final ShareActivityListener activityListener) {
    ShareLogger.log("DDShareActivity. onCreate");
    try {
      if (shareApi != null) {
        // onResp calls handleResponse before the listener, so the callback has the result before
        // the activity listener reacts.
        shareApi.handleIntent(activity.getIntent(), new IDDAPIEventHandler() {

          @Override
          public void onReq(BaseReq baseReq) {
            if (activityListener != null) {
              activityListener.onReq(activity);
            }
          }

          @Override
          public void onResp(BaseResp baseResp) {
            handleResponse(baseResp);
            if (activityListener != null) {
              activityListener.onResp(activity);
            }
          }
        });
      } else {
        // With no registered API the intent cannot be handled, so the activity is closed at once.
        closeActivity(activity);
      }
    } catch (Exception e) {
      ShareLogger.log("DDShareActivity. onCreate. error: %s", e.toString(), e);
      // An exception while handling the intent also ends the activity after logging.
      closeActivity(activity);
    }
  }

  @Override
  public void onReq(Activity activity) {
    ShareLogger.log("DDShareActivity. onReq");
  }

  public final void handleResponse(BaseResp resp) {
    int errCode = resp.mErrCode;
    String errMsg = resp.mErrStr;
    ShareLogger.log("DDShareActivity. onResp. errCode: %s", errCode);
    // For example, errCode 0 records 0 and errCode -1 records -1, while -2 records nothing.
    switch (errCode) {
      case 0:
        StatisticsManager.getInstance()
            .finish(11,
                0, errMsg);
        break;
      // 用户取消不做统计
      case -2:
        break;
      default:
        StatisticsManager.getInstance()
            .finish(11, -1, errMsg);
        break;
    }
    // Every code reaches the callback, including -2, which the statistics skip.
    if (responseCallback != null) {
      responseCallback.onResult(errCode, errMsg);
    }
  }

  @Override
  public void finish(Activity activity) {
    ShareLogger.log("DDShareActivity. finish()");
    // Only the soft keyboard is hidden here; the activity itself is not finished.
    hideKeyboard(activity);
  }

  public final void hideKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    if (imm == null) {
      return;
    }
    View view = activity.getCurrentFocus();
    if (view == null) {
      return;
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  @Override
  public void close(Activity activity) {
    closeActivity(activity);
  }

  public final void closeActivity(Activity activity) {
    // Pending statistics are flushed before the activity ends.
    StatisticsManager.getInstance().flush();
    activity.finish();
  }
}
