/*
 * Wires up the network layer: start registers services with ServiceLocator, and onStarted then
 * schedules the domain lookups. One HttpClient backs two registrations and one DeviceIdServiceImpl
 * backs two more, so each pair shares its state. The AppContext is registered and handed to
 * DomainLookupManager in start, before onStarted schedules anything.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * The network module: the app's HTTP client and network service, its request config, the domain
 * lookups that answer for its requests and the https decision.
 */
public class NetworkModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        HttpClient client = new HttpClient();
        ServiceLocator.register(HttpClient.class, client);
        // The network service is a method reference to the client's shutdown, so releasing it
        // shuts down that same registered client.
        ServiceLocator.register(NetworkService.class, client::shutdown);
        DeviceIdServiceImpl deviceIds = new DeviceIdServiceImpl(context);
        ServiceLocator.register(DeviceIdService.class, deviceIds);
        ServiceLocator.register(IdentityProvider.class, deviceIds);
        // The lambda reads the version afresh on every call rather than once at start.
        ServiceLocator.register(BuildInfoService.class, () -> versionCode(context));
        AppContext app = new AppContext((Application) context.getApplicationContext(), new RequestInfo(context));
        ServiceLocator.register(AppContext.class, app);
        DomainLookupManager.getInstance().setHost(app);
        HttpsDecisionUtil.getInstance().load(context);
    }

    /** Started by the module manager once every module has started: the domain lookups are scheduled. */
    @Override
    public void onStarted(Context context) {
        DomainLookupManager.getInstance().updateSchedule();
    }

    /** The app's version code, the build code requests carry. */
    static String versionCode(Context context) {
        try {
            // getLongVersionCode needs API 28. An unknown package is reported and gives an empty
            // string instead of throwing.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode());
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
            return "";
        }
    }
}
