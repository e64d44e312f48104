/*
 * A model loader for Uris: handles accepts the five listed schemes, and buildLoadData pairs an
 * ObjectKey of the Uri with a UriFetcher. The fetcher opens the stream synchronously in loadData
 * and passes it to the callback, then closes it in cleanup. http and https bodies are read fully
 * into memory through HttpClient; all other schemes open through the ContentResolver.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Loads a Uri as a stream: http and https through the app's HttpClient, content, file and
 * android.resource Uris through the ContentResolver.
 */
public class UriLoader implements ModelLoader<Uri, InputStream> {
    /**
     * Matched exactly against Uri.getScheme(); a Uri without a scheme gives null, which matches
     * none of them.
     */
    private static final List<String> SCHEMES = Arrays.asList("http", "https", ContentResolver.SCHEME_CONTENT,
            ContentResolver.SCHEME_FILE, ContentResolver.SCHEME_ANDROID_RESOURCE);

    public final Context context;

    public UriLoader(Context context) {
        // Keeps the application context, so the loader does not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(uri), new UriFetcher(context, uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return SCHEMES.contains(uri.getScheme());
    }

    /** Opens a Uri's stream; {@link ThumbFetcher} opens a MediaStore thumbnail instead. */
    static class UriFetcher implements DataFetcher<InputStream> {
        final Context context;
        final Uri uri;
        private InputStream stream;

        UriFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        private boolean isRemote() {
            return uri.getScheme().startsWith("http");
        }

        InputStream open() throws IOException, JSONException {
            if (isRemote()) {
                // The request is a JSON string {"url", "method": "get"} handed to
                // HttpClient.execute; the whole body is then held in memory.
                String request = new JSONObject().put("url", uri.toString()).put("method", "get").toString();
                HttpResponse response = ServiceLocator.get(HttpClient.class).execute(request);
                // Integer division keeps only 2xx codes: 204 / 100 is 2 and passes, while 304 /
                // 100 is 3 and throws.
                if (response.getStatusCode() / 100 != 2) {
                    throw new IOException("HTTP status " + response.getStatusCode() + " for " + uri);
                }
                return new ByteArrayInputStream(response.getData());
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("No stream for " + uri);
            }
            return in;
        }

        @Override
        public void loadData(@NonNull LoadPriority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                stream = open();
            } catch (IOException | JSONException | RuntimeException e) {
                callback.onLoadFailed(e);
                return;
            }
            callback.onDataReady(stream);
        }

        @Override
        public void cleanup() {
            // stream stays null when open failed, so cleanup after a failure does nothing.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Closing a read stream; nothing is lost.
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Every scheme other than http and https counts as local, including content Uris.
            return isRemote() ? DataSource.REMOTE : DataSource.LOCAL;
        }
    }
}
