/*
 * Handles the "barchartData" attribute for a bar chart view: a non-empty string is parsed as a
 * JSON array and handed to the view's setData, parse errors go to ErrorReporter, and every other
 * key falls through to BaseProperty.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3Barchart;

import org.json.JSONArray;
import org.json.JSONException;

public class BarchartProperty extends BaseProperty<Ajx3Barchart> {

    public BarchartProperty(@NonNull Ajx3Barchart view, @NonNull IAjxContext context) {
        super(view, context);
    }

    @Override
    public void updateAttribute(String key, Object value) {
        if ("barchartData".equals(key)) {
            // A null or empty value is dropped without reaching the superclass, so setData is not
            // called and the view keeps whatever data it had.
            if (value==null)return;
            String barchartData = (String) value;
            if (!TextUtils.isEmpty(barchartData)) {
                try {
                    JSONArray jsonArray = new JSONArray(barchartData);
                    mView.setData(jsonArray);
                } catch (JSONException e) {
                    // Malformed JSON is reported and the view is left unchanged.
                    ErrorReporter.report(e);
                }
            }
        } else {
            super.updateAttribute(key, value);
        }
    }


}
