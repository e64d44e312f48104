/*
 * A negative which names a button; zero and up name the tapped list row.
 */
package unnamed;

import com.valdevia.widget.ui.AlertViewNew;

/** A click on a button (-1 positive, -2 negative, -3 neutral) or list row of an {@link AlertViewNew}. */
public interface DialogButtonListener {
    void onClick(AlertViewNew dialog, int which);
}
