package unnamed;

/** Gives the holder of the app's action provider. */
public interface ActionProviderService {
    ActionProviderHolder getHolder();

    /** The app's identity and config. */
    default AppContext getAppContext() {
        return new AppContext(com.valdevia.global.AMapAppGlobal.getApplication());
    }
}
