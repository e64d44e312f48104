package unnamed;

/** The entry activity's listener: WechatCallback under the name ShareService uses. */
public interface LaunchListener extends WechatCallback {
}
