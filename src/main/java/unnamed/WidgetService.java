/*
 * One call that asks the app's home-screen widgets to refresh.
 */
package unnamed;

/** The app's home-screen widgets. */
public interface WidgetService {
    void refresh();
}
