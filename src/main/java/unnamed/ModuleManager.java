/*
 * A singleton that holds loaded modules by their exact class; ModuleLoader.Builder.build fills it.
 * It also registers page classes in ModuleBase's registry. start looks a module up by class and
 * calls its onStarted with the application.
 */
package unnamed;

import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.webivew.page.WebViewPage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded app modules, by class; and the page classes the app's modules open. */
public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<Class<?>, ModuleLoader.Module> modules = new ConcurrentHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    void add(ModuleLoader.Module module) {
        // Keyed by getClass(), so start needs the exact class, not a supertype or an interface.
        modules.put(module.getClass(), module);
    }

    /** Registers the pages of the app's modules under their page ids. */
    public void register() {
        ModuleRegistry registry = ModuleRegistry.get(ModuleBase.class);
        registry.registerPage("ajx3", Ajx3Page.class);
        registry.registerPage("ajx3dialog", Ajx3DialogPage.class);
        registry.registerPage("webview", WebViewPage.class);
    }

    /** Starts a loaded module; false when no module of that class was loaded. */
    public boolean start(Class<?> moduleClass) {
        ModuleLoader.Module module = modules.get(moduleClass);
        if (module == null) {
            return false;
        }
        // onStarted gets the application as its context, not an activity.
        module.onStarted(AMapAppGlobal.getApplication());
        return true;
    }
}
