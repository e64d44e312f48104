package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * The image registry: model loaders, decoders from data to resources, encoders that write source
 * data to the disk cache, and transcoders.
 */
public class Registry {
    private final ModelLoaderRegistry modelLoaderRegistry =
            new ModelLoaderRegistry(new Pools.SynchronizedPool<List<Throwable>>(20));
    private final List<Object[]> decoders = new ArrayList<>();
    private final List<Object[]> encoders = new ArrayList<>();

    public ModelLoaderRegistry getModelLoaderRegistry() {
        return modelLoaderRegistry;
    }

    public <M, D> Registry append(Class<M> modelClass, Class<D> dataClass,
            ModelLoaderFactory<? extends M, ? extends D> factory) {
        modelLoaderRegistry.append(modelClass, dataClass, factory);
        return this;
    }

    public <T, Z> Registry append(Class<T> dataClass, Class<Z> resourceClass, ResourceDecoder<T, Z> decoder) {
        decoders.add(new Object[] {dataClass, resourceClass, decoder});
        return this;
    }

    public <T> Registry append(Class<T> dataClass, Encoder<T> encoder) {
        encoders.add(new Object[] {dataClass, encoder});
        return this;
    }

    /** The decoders, in registration order, that take data of dataClass to a resourceClass. */
    @SuppressWarnings("unchecked")
    public <T, Z> List<ResourceDecoder<T, Z>> getDecoders(Class<?> dataClass, Class<Z> resourceClass) {
        List<ResourceDecoder<T, Z>> result = new ArrayList<>();
        for (Object[] entry : decoders) {
            if (((Class<?>) entry[0]).isAssignableFrom(dataClass) && resourceClass.isAssignableFrom((Class<?>) entry[1])) {
                result.add((ResourceDecoder<T, Z>) entry[2]);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <X> Encoder<X> getSourceEncoder(X data) {
        for (Object[] entry : encoders) {
            if (((Class<?>) entry[0]).isInstance(data)) {
                return (Encoder<X>) entry[1];
            }
        }
        throw new IllegalArgumentException("No source encoder for " + data.getClass());
    }

    /** Only the identity transcoder is known: a resource is handed on as a class it already is. */
    @SuppressWarnings("unchecked")
    public <Z, R> ResourceConverter<Z, R> getTranscoder(Class<Z> resourceClass, Class<R> transcodeClass) {
        if (!transcodeClass.isAssignableFrom(resourceClass)) {
            throw new IllegalArgumentException("No transcoder from " + resourceClass + " to " + transcodeClass);
        }
        return (ResourceConverter<Z, R>) (ResourceConverter<?, ?>) IdentityTransformation.<Z>get();
    }

    public static class NoModelLoaderAvailableException extends RuntimeException {
        public NoModelLoaderAvailableException(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            super("Failed to find any ModelLoaders for model: " + modelClass + " and data: " + dataClass);
        }
    }
}
