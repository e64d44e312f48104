/*
 * Builds a singleton loader whose constructor fills a Registry with loaders, decoders and an
 * encoder for each data type. Each Request turns a string into a File or Uri model. into first
 * checks the memory cache under a key that includes the requested size, and on a miss hands a
 * LoadJob to a two-thread pool. The job asks a DataSourceGenerator for data and receives it
 * through FetcherReadyCallback. It then decodes the data, caches the bitmap under the same key and
 * posts it to the main thread, rescheduling itself after every failed attempt.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image loader: ImageLoader.with(context).asBitmap().load(url).into(callback). A url is
 * a file path, a file, content or android.resource Uri, or an http(s) url; remote data goes through
 * the disk cache. Loads run on the loader's own threads and the callback is called on the main
 * thread.
 */
public class ImageLoader {
    /** A target size that keeps the image's own size. */
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;
    /**
     * Every target callback is posted to the main looper, cache hits included.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that the double-checked creation in get publishes a fully built loader.
     */
    private static volatile ImageLoader instance;

    public final Registry registry = new Registry();
    /**
     * Sized at an eighth of the maximum heap; ImageLoaderStats is given this same cache.
     */
    public final MemoryCache memoryCache = new MemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
    public final ImageLoaderStats stats = new ImageLoaderStats(memoryCache);
    public final DiskCache diskCache;
    /**
     * Sized at a sixteenth of the maximum heap and shared with UriBitmapDecoder.
     */
    private final BitmapStore bitmapPool = new BitmapStore(Runtime.getRuntime().maxMemory() / 16);
    /**
     * Two daemon threads named image-loader, so pending loads never keep the process alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    ImageLoader(Context context) {
        // The disk cache sits under the app cache dir in image_cache with a 250 MiB limit
        // (262,144,000 bytes); the directory is passed as a supplier.
        diskCache = new DiskCacheFactory(() -> new File(context.getCacheDir(), "image_cache"), 250L * 1024 * 1024).build();
        // This one decoder instance serves both the ByteBuffer-to-Bitmap entry and the
        // ByteBuffer-to-BitmapDrawable entry.
        ByteBufferBitmapDecoder byteBufferBitmapDecoder = new ByteBufferBitmapDecoder();
        // File models load as ByteBuffer, and Uri models have two InputStream loaders,
        // UriStreamLoader and UriLoader.
        registry.append(File.class, ByteBuffer.class, new ByteBufferFileModelLoader.ByteBufferFileLoaderFactory())
                .append(Uri.class, InputStream.class, new UriStreamLoader.UriStreamLoaderFactory(context))
                .append(Uri.class, InputStream.class, multiFactory -> new UriLoader(context))
                .append(ByteBuffer.class, Bitmap.class, byteBufferBitmapDecoder)
                .append(InputStream.class, Bitmap.class, new InputStreamBitmapDecoder())
                .append(Uri.class, Bitmap.class, new UriBitmapDecoder(new DrawableUriDecoder(context), bitmapPool))
                .append(Bitmap.class, Bitmap.class, new BitmapPassThroughDecoder())
                .append(ByteBuffer.class, BitmapDrawable.class,
                        new BitmapDrawableDecoder<>(context.getResources(), byteBufferBitmapDecoder))
                .append(InputStream.class, BitmapDrawable.class,
                        new BitmapDrawableDecoder<>(context.getResources(), new InputStreamBitmapDecoder()))
                .append(InputStream.class, new StreamEncoder());
    }

    public static ImageLoader get(@NonNull Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    // Keeps the application context so that no activity is held; a context passed
                    // on any later call is ignored.
                    instance = new ImageLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static ImageLoader with(@NonNull Context context) {
        return get(context);
    }

    public BitmapStore getBitmapPool() {
        return bitmapPool;
    }

    public Request asBitmap() {
        // Each call starts a fresh request; requests share nothing but this loader.
        return new Request();
    }

    /** One load of a bitmap. */
    public final class Request {
        private String url;
        private Object model;
        /**
         * Both sizes stay SIZE_ORIGINAL until override is called.
         */
        private int width = SIZE_ORIGINAL;
        private int height = SIZE_ORIGINAL;

        /** Loads at most width x height instead of the image's own size. */
        public Request override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request load(String url) {
            Uri uri = Uri.parse(url);
            this.url = url;
            this.model = uri.getScheme() == null ? new File(url)
                    : "file".equals(uri.getScheme()) ? new File(uri.getPath()) : uri;
            return this;
        }

        public void into(IMapCallback<Bitmap> target) {
            stats.sendRequest();
            // Only width is compared with SIZE_ORIGINAL: override(200, 100) on url u gives the key
            // u@200x100, so each size is cached apart from the original.
            String key = width == SIZE_ORIGINAL ? url : url + "@" + width + "x" + height;
            Bitmap cached = memoryCache.get(key);
            if (cached != null) {
                // A cache hit skips the executor but still reaches the target asynchronously,
                // after into returns.
                mainHandler.post(() -> target.onBitmapReady(cached, null));
                return;
            }
            // load must have been called first, because model and url are set there.
            executor.execute(new LoadJob(key, new DecodeHelper<>(registry, diskCache, model,
                    width, height, Bitmap.class), target));
        }
    }

    /**
     * Runs the source step until a fetcher's data decodes: failed fetches and decodes move on to the
     * next load data, and the load fails when none is left.
     */
    final class LoadJob implements Runnable, DataFetcherGenerator.FetcherReadyCallback {
        /**
         * Holds the memory-cache key built in into rather than the bare url, so a sized bitmap is
         * stored under its own key.
         */
        private final String url;
        private final DecodeHelper<Bitmap> helper;
        private final DataSourceGenerator generator;
        private final IMapCallback<Bitmap> target;
        private final long startTime = LogTime.getLogTime();
        /**
         * The most recent fetch or decode failure, which is reported once no load data is left.
         */
        private Exception lastError;

        LoadJob(String url, DecodeHelper<Bitmap> helper, IMapCallback<Bitmap> target) {
            this.url = url;
            this.helper = helper;
            this.generator = new DataSourceGenerator(helper, this);
            this.target = target;
        }

        @Override
        public void run() {
            boolean started;
            try {
                // A RuntimeException from the generator counts as nothing left to try and fails
                // the load.
                started = generator.startNext();
            } catch (RuntimeException e) {
                lastError = e;
                started = false;
            }
            if (!started) {
                stats.sendFailure();
                // With no recorded error, a first startNext that returns false means no loader
                // matched the model.
                ErrorReporter.logError(lastError != null ? lastError : new IllegalArgumentException("No loader for " + url),
                        "ImageLoader", "Load failed: " + url);
                mainHandler.post(() -> target.onLoadFailed(null));
            }
        }

        @Override
        public void reschedule() {
            // Resubmits the whole job; the next run calls startNext again, which moves to the next
            // load data or returns false. For example, one failed fetch sets lastError, then the
            // rerun's false result reports that error.
            executor.execute(this);
        }

        @Override
        public void onDataFetcherReady(Key sourceKey, Object data, DataFetcher<?> fetcher, DataSource dataSource,
                Key attemptedKey) {
            // Stats: 3 the time to the data, 2 the decoded bytes, 4 the whole load's time.
            stats.statsHandler.obtainMessage(3, (int) LogTime.getElapsedMillis(startTime), 0).sendToTarget();
            Resource<Bitmap> resource = null;
            try {
                // Null data gives no resource, which leads to another attempt.
                resource = data == null ? null : helper.decode(data);
                if (resource == null && lastError == null) {
                    lastError = new IllegalStateException("No decoder for " + data);
                }
            } catch (Exception e) {
                lastError = e;
            } finally {
                // The fetcher is released whether decoding succeeded, returned null or threw.
                fetcher.cleanup();
            }
            if (resource == null) {
                reschedule();
                return;
            }
            // The Bitmap-to-Bitmap transcoder runs with the helper's options before the result is
            // cached.
            Resource<Bitmap> converted = registry.getTranscoder(Bitmap.class, Bitmap.class).convert(resource, helper.getOptions());
            Bitmap bitmap = converted.get();
            stats.statsHandler.obtainMessage(2, converted.getSize(), 0).sendToTarget();
            stats.statsHandler.obtainMessage(4, (long) LogTime.getElapsedMillis(startTime)).sendToTarget();
            memoryCache.put(url, bitmap);
            mainHandler.post(() -> target.onBitmapReady(bitmap, null));
        }

        @Override
        public void onDataFetcherFailed(Key attemptedKey, Exception e, DataFetcher<?> fetcher, DataSource dataSource) {
            // The fetcher is cleaned up before the job is resubmitted for the next attempt.
            fetcher.cleanup();
            lastError = e;
            reschedule();
        }
    }
}
