/*
 * Keeps the debug menu as one shared AjxDebugMenu instance whose error view is built on the
 * application context, so it outlives any activity. isEnabled only reports whether open has run.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.valdevia.ajx3.assistant.AjxAssistantMenu;
import com.valdevia.global.AMapAppGlobal;

/** Turns the AJX debug menu on and shows it. */
public class DebugMenuHelper {

    public static boolean isEnabled() {
        return AjxDebugMenu.instance != null;
    }

    /** Turns the debug menu on: its instance, with the view its JS errors go to. */
    public static void open() {
        // Calling open again keeps the existing menu and its view.
        if (AjxDebugMenu.instance == null) {
            AjxDebugMenu debugMenu = new AjxDebugMenu();
            debugMenu.menu = new DebugMenuView(AMapAppGlobal.getApplication());
            AjxDebugMenu.instance = debugMenu;
        }
    }

    /** Shows the menu's items in a dialog on the activity; with none, nothing is shown. */
    public static void show(String[] items, Activity activity, AjxAssistantMenu.MenuCallback callback) {
        // A null activity shows nothing.
        if (activity != null) {
            new AlertDialog.Builder(activity).setItems(items, null).show();
        }
    }
}
