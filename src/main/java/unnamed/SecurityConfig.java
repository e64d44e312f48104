/*
 * Parses security settings from JSON into numeric fields. Each isX check treats only the value 1
 * as on, so 2 or -1 read as off.
 */
package unnamed;

import org.json.JSONObject;

public class SecurityConfig {

    public int securityEnable = 0;
    public int securityAudioRecordLength;
    public int asrAudioRecordLength;// 语音长度
    public int securityMMControl = 0;
    public long securityMMLimit = 0;
    /**
     * Defaults hold only when parsing fails outright; optInt gives 0 for a missing key, so parsed
     * JSON without "securityUpdateTime" yields 0, not 3600.
     */
    public int securityUpdateTime = 3600;
    public int securityErrorLogClose = 0;

    public static SecurityConfig fromJson(String json) {
        SecurityConfig config = new SecurityConfig();
        try {
            JSONObject obj = new JSONObject(json);
            config.securityEnable = obj.optInt("securityEnable");
            config.securityAudioRecordLength = obj.optInt("securityAudioRecordLength");
            config.asrAudioRecordLength = obj.optInt("asrAudioRecordLength");
            config.securityMMControl = obj.optInt("securityMMControl");
            // The JSON key is "securityMMLimitAnd", not the field name.
            config.securityMMLimit = obj.optLong("securityMMLimitAnd");
            config.securityUpdateTime = obj.optInt("securityUpdateTime");
            config.securityErrorLogClose = obj.optInt("securityErrorLogClose");
        } catch (Exception e) {
            // do nothing
        }
        return config;
    }

    public boolean isErrorLogClosed() {
        return securityErrorLogClose == 1;
    }

    public boolean isMMControlEnabled() {
        return securityMMControl == 1;
    }

    public boolean isSecurityEnabled() {
        return securityEnable == 1;
    }
}
