/*
 * Two callbacks: one after a WeChat request is handled, one after a response.
 */
package unnamed;

/** Told when WeChat's request or response has been handled by the entry activity. */
public interface WechatCallback {
    void onReq();

    void onResp();
}
