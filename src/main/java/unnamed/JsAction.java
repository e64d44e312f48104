/*
 * Base class for a named web-side action. The bridge is set through setJavaScriptMethods before
 * handle runs, and handle receives the JSON parameters and the request to answer.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/** An action the web side calls by name through {@link JavaScriptMethods}. */
public abstract class JsAction {
    private JavaScriptMethods javaScriptMethods;

    /** The bridge this action runs on. */
    public JavaScriptMethods getJavaScriptMethods() {
        return javaScriptMethods;
    }

    public void setJavaScriptMethods(JavaScriptMethods javaScriptMethods) {
        this.javaScriptMethods = javaScriptMethods;
    }

    public abstract void handle(JSONObject param, JsActionRequest request) throws JSONException;
}
