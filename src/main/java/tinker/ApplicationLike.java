/*
 * Wraps the Application, so other code reaches it through this object.
 */
package tinker;

import android.app.Application;

/** The app as the patch framework sees it. */
public class ApplicationLike {
    /**
     * Set once in the constructor; there is no null check.
     */
    private final Application application;

    public ApplicationLike(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }
}
