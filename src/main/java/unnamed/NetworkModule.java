package unnamed;

import android.content.Context;

/** The network module: the app's HTTP client and network service. */
public class NetworkModule implements ModuleLoader.Module {

    @Override
    public void start(Context context) {
        HttpClient client = new HttpClient();
        ServiceLocator.register(HttpClient.class, client);
        ServiceLocator.register(NetworkService.class, client::shutdown);
    }
}
