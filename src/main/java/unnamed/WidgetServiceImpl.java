/*
 * Refreshes the widgets by broadcasting the standard app-widget update action, limited to this
 * app's own package.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

/** Asks the app's home-screen widgets to update. */
public class WidgetServiceImpl implements WidgetService {
    private final Context context;

    public WidgetServiceImpl(Context context) {
        // The application context is kept, so holding this service does not hold an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void refresh() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
