/*
 * Parses one rewrite rule from JSON into public fields; parse always returns a rule and never
 * null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text rewrite rule, given as JSON {"type", "target", "replacement", "position"}: type 0 replaces
 * the first match of target, type 1 prepends and type 2 appends the replacement at position.
 */
public class TtsRule {
    public int type;
    public String target;
    public String replacement;
    public int position;

    public static TtsRule parse(String json) {
        TtsRule rule = new TtsRule();
        try {
            JSONObject object = new JSONObject(json);
            // A missing type or position reads as -1, and unparseable JSON also sets type to -1.
            // So -1 marks a rule with no usable type, and missing strings read as "".
            rule.type = object.optInt("type", -1);
            rule.target = object.optString("target");
            rule.replacement = object.optString("replacement");
            rule.position = object.optInt("position", -1);
        } catch (JSONException e) {
            rule.type = -1;
            ErrorReporter.report(e);
        }
        return rule;
    }
}
