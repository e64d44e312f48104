/*
 * The Builder collects modules in order, and build registers each one with ModuleManager by class
 * and takes a copy of the list. start and init each walk all modules in that order, so every
 * module's start runs before any module's init. onStarted is left to ModuleManager.start.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Runs a set of app modules: start registers each module's services, init sets them up. */
public class ModuleLoader {
    private final Context context;
    private final List<Module> modules;

    private ModuleLoader(Context context, List<Module> modules) {
        this.context = context;
        this.modules = modules;
    }

    public void start() {
        for (Module module : modules) {
            module.start(context);
        }
    }

    public void init() {
        for (Module module : modules) {
            module.init(context);
        }
    }

    /** An app module. */
    public interface Module {
        void start(Context context);

        default void init(Context context) {
        }

        /** Called when the module manager starts this module. */
        default void onStarted(Context context) {
        }
    }

    public static class Builder {
        private final List<Module> modules = new ArrayList<>();

        public Builder add(Module module) {
            modules.add(module);
            return this;
        }

        public ModuleLoader build(Context context) {
            for (Module module : modules) {
                // A second module of the same class replaces the first in the manager.
                ModuleManager.getInstance().add(module);
            }
            // A copy, so adding to the builder afterwards does not change this loader.
            return new ModuleLoader(context, new ArrayList<>(modules));
        }
    }
}
