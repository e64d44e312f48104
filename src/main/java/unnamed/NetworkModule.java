package unnamed;

import android.content.Context;

/** The network module: the app's HTTP client and network service. */
public class NetworkModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        HttpClient client = new HttpClient();
        ServiceLocator.register(HttpClient.class, client);
        ServiceLocator.register(NetworkService.class, client::shutdown);
        DeviceIdServiceImpl deviceIds = new DeviceIdServiceImpl(context);
        ServiceLocator.register(DeviceIdService.class, deviceIds);
        ServiceLocator.register(IdentityProvider.class, deviceIds);
        ServiceLocator.register(BuildInfoService.class, () -> versionCode(context));
    }

    /** The app's version code, the build code requests carry. */
    static String versionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
            return "";
        }
    }
}
