package unnamed;

import java.io.File;

/** Downloads a URL to a file through the app's {@link HttpClient}, on the client's thread. */
public class FileDownloader {

    public static void download(String url, File dest, DownloadListener listener) {
        ServiceLocator.get(HttpClient.class).download(url, dest, listener);
    }
}
