/*
 * Resolves the model's loaders and load data through the registry. It turns disk caching on only
 * when a disk cache was given, and decodes fetched data with the first decoder that accepts it.
 * One Options instance is shared by every loader and decoder of the load, so a change to it
 * reaches all of them. DataCacheGenerator uses it to find cached files and their loaders.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What one load of a model into a resource of class T needs: its loaders from the registry, the
 * disk cache, the target size, and the decoders for the fetched data.
 */
public class DecodeHelper<T> {
    /**
     * Every load uses this one signature, so data cache keys differ only by their source key.
     */
    private static final Key NO_SIGNATURE = new ObjectKey("");

    private final Registry registry;
    private final DiskCache diskCache;
    private final Object model;
    private final int width;
    private final int height;
    private final Class<T> resourceClass;
    private final Options options = new Options();
    private List<ModelLoader.LoadData<?>> loadData;

    public DecodeHelper(Registry registry, @Nullable DiskCache diskCache, Object model, int width, int height,
            Class<T> resourceClass) {
        this.registry = registry;
        this.diskCache = diskCache;
        this.model = model;
        this.width = width;
        this.height = height;
        this.resourceClass = resourceClass;
    }

    /** The load data of every loader that handles the model, built once. */
    public List<ModelLoader.LoadData<?>> getLoadData() {
        // Computed once and kept, so later option changes do not rebuild it. Loaders that return
        // null load data are left out.
        if (loadData == null) {
            loadData = new ArrayList<>();
            for (ModelLoader<Object, ?> loader : getModelLoaders(model)) {
                ModelLoader.LoadData<?> current = loader.buildLoadData(model, width, height, options);
                if (current != null) {
                    loadData.add(current);
                }
            }
        }
        return loadData;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ModelLoader<Object, ?>> getModelLoaders(Object model) {
        List<ModelLoader<Object, ?>> result = new ArrayList<>();
        // Asks the registry for loaders of the model's runtime class, then keeps only those whose
        // handles accepts this model instance.
        for (ModelLoader loader : registry.getModelLoaderRegistry().buildModelLoaders(model.getClass())) {
            if (loader.handles(model)) {
                result.add(loader);
            }
        }
        return result;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        // A null disk cache turns caching off for the whole load.
        return diskCache != null ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE;
    }

    public boolean hasLoadPath(Class<?> dataClass) {
        return !registry.getDecoders(dataClass, resourceClass).isEmpty();
    }

    /** The first resource a registered decoder makes of the data, or null. */
    @Nullable
    public <D> Resource<T> decode(D data) throws IOException {
        for (ResourceDecoder<D, T> decoder : registry.<D, T>getDecoders(data.getClass(), resourceClass)) {
            // A decoder that accepts the data but returns null lets the next decoder try.
            Resource<T> resource = decoder.handles(data, options) ? decoder.decode(data, width, height, options) : null;
            if (resource != null) {
                return resource;
            }
        }
        return null;
    }

    public LoadPriority getPriority() {
        return LoadPriority.NORMAL;
    }

    public <X> Encoder<X> getSourceEncoder(X data) {
        return registry.getSourceEncoder(data);
    }

    public Options getOptions() {
        return options;
    }

    public Key getSignature() {
        return NO_SIGNATURE;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
