package unnamed;

import android.content.Context;

/** The storage module: the app's named local stores. */
public class StorageModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        Context app = context.getApplicationContext();
        ServiceLocator.register(ConfigCenter.class,
                name -> new LocalStore(app.getSharedPreferences(name, Context.MODE_PRIVATE)));
    }
}
