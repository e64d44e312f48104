/*
 * Starts hidden; the first reported error makes it visible, and each later error replaces the
 * text.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

/** The debug menu's error line: the last JS error reported to it. */
public class DebugMenuView extends TextView {

    public DebugMenuView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void showError(String error) {
        setText(error);
        setVisibility(VISIBLE);
    }
}
