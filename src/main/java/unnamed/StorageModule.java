/*
 * On start, registers the app's storage services with ServiceLocator, all bound to the application
 * context.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

/** The storage module: the app's named local stores. */
public class StorageModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        Context app = context.getApplicationContext();
        // One lambda serves as both ConfigCenter and LocalStoreFactory. Each call wraps the
        // private SharedPreferences of that name, so two stores with the same name share data.
        ConfigCenter stores = name -> new LocalStore(app.getSharedPreferences(name, Context.MODE_PRIVATE));
        ServiceLocator.register(ConfigCenter.class, stores);
        ServiceLocator.register(LocalStoreFactory.class, stores);
        ServiceLocator.register(StorageService.class, type -> Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState()) ? app.getExternalFilesDir(type) : null);
    }
}
