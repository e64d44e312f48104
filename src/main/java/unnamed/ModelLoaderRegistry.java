/*
 * Keeps an ordered list of entries, each pairing a model class and a data class with a factory,
 * and builds loaders from the entries that match a request. Factories receive this registry and
 * may ask it for further loaders. activeEntries marks the entries whose factory is currently
 * running, so such nested requests skip them instead of recursing forever. When several entries
 * match, their loaders are combined into one MultiModelLoader; a single match is returned as is.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModelLoaderRegistry {
    public static final MultiModelLoaderFactory defaultMultiModelLoaderFactory =
            new MultiModelLoaderFactory();
    public static final ModelLoader<Object, Object> emptyModelLoader =
            new EmptyModelLoader();

    /**
     * Handed to every MultiModelLoader that this registry creates.
     */
    public final Pools.Pool<List<Throwable>> listPool;
    public final MultiModelLoaderFactory multiModelLoaderFactory;
    /**
     * Order matters: entries are visited front to back, and inserting with append false puts an
     * entry first.
     */
    public final List<ModelLoaderEntry<?, ?>> entries = new ArrayList<>();
    /**
     * Holds only entries whose factory is running at the moment; each is added just before its
     * build and removed right after.
     */
    public final Set<ModelLoaderEntry<?, ?>> activeEntries = new HashSet<>();

    public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> throwableListPool) {
        this(throwableListPool, defaultMultiModelLoaderFactory);
    }

    @VisibleForTesting
    public ModelLoaderRegistry(
            @NonNull Pools.Pool<List<Throwable>> throwableListPool,
            @NonNull MultiModelLoaderFactory multiModelLoaderFactory) {
        listPool = throwableListPool;
        this.multiModelLoaderFactory = multiModelLoaderFactory;
    }

    @NonNull
    @SuppressWarnings({"unchecked", "UncheckedCast"})
    public static <Model, Data> ModelLoader<Model, Data> getEmptyModelLoader() {
        return (ModelLoader<Model, Data>) emptyModelLoader;
    }

    @NonNull
    public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        // Matching uses isAssignableFrom, so entries for a supertype of the model also count; the
        // contains check keeps each data class once.
        List<Class<?>> result = new ArrayList<>();
        for (ModelLoaderEntry<?, ?> entry : entries) {
            if (!result.contains(entry.dataClass) && entry.handlesModel(modelClass)) {
                result.add(entry.dataClass);
            }
        }
        return result;
    }

    public synchronized <Model, Data> void append(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        insert(modelClass, dataClass, factory, true /*append*/);
    }

    public final <Model, Data> void insert(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory,
            boolean append) {
        final ModelLoaderEntry<Model, Data> entry =
                new ModelLoaderEntry<>(modelClass, dataClass, factory);
        // Index size() appends at the end, and index 0 prepends, so a prepended entry is tried
        // before all earlier ones.
        entries.add(append ? entries.size() : 0, entry);
    }

    @NonNull
    @SuppressWarnings({"unchecked", "UncheckedCast"})
    public synchronized <Model, Data> ModelLoader<Model, Data> buildModelLoader(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        try {
            List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
            // Records whether a match may have been skipped only because it was under construction
            // higher up the call chain.
            boolean ignoredAnyEntries = false;
            for (ModelLoaderEntry<?, ?> entry : entries) {
                if (activeEntries.contains(entry)) {
                    ignoredAnyEntries = true;
                    continue;
                }
                if (entry.handlesModelAndData(modelClass, dataClass)) {
                    // Marking the entry before calling its factory makes a nested buildModelLoader
                    // from that factory skip it.
                    activeEntries.add(entry);
                    loaders.add(this.<Model, Data>buildEntryLoader(entry));
                    activeEntries.remove(entry);
                }
            }
            if (loaders.size() > 1) {
                return multiModelLoaderFactory.createMultiModelLoader(loaders, listPool);
            } else if (loaders.size() == 1) {
                return loaders.get(0);
            } else {
                // With no loaders, an empty loader is returned when entries were skipped as
                // active, so the outer build can still go on; otherwise nothing can handle the
                // pair, and an exception is thrown.
                if (ignoredAnyEntries) {
                    return getEmptyModelLoader();
                } else {
                    throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
                }
            }
        } catch (Throwable t) {

            // Clearing on failure keeps a failed build from leaving entries marked active, which
            // would hide them from every later request.
            activeEntries.clear();
            throw t;
        }
    }

    @NonNull
    @SuppressWarnings({"unchecked", "UncheckedCast"})
    public synchronized <Model> List<ModelLoader<Model, ?>> buildModelLoaders(
            @NonNull Class<Model> modelClass) {
        try {
            List<ModelLoader<Model, ?>> loaders = new ArrayList<>();
            for (ModelLoaderEntry<?, ?> entry : entries) {
                if (!activeEntries.contains(entry) && entry.handlesModel(modelClass)) {
                    activeEntries.add(entry);
                    loaders.add(this.<Model, Object>buildEntryLoader(entry));
                    activeEntries.remove(entry);
                }
            }


            return loaders;
        } catch (Throwable t) {

            activeEntries.clear();
            throw t;
        }
    }

    @NonNull
    @SuppressWarnings({"unchecked", "UncheckedCast"})
    public final <Model, Data> ModelLoader<Model, Data> buildEntryLoader(@NonNull ModelLoaderEntry<?, ?> entry) {
        // The factory gets this registry so it can build the loaders it depends on.
        ModelLoader<?, ?> loader = entry.factory.build(this);
        Preconditions.checkNotNull(loader);
        // The cast is unchecked because of erasure, so a loader with other types shows up only
        // when it is used.
        return (ModelLoader<Model, Data>) loader;
    }

    public static class MultiModelLoaderFactory {
        @NonNull
        public <Model, Data> MultiModelLoader<Model, Data> createMultiModelLoader(
                @NonNull List<ModelLoader<Model, Data>> loaders,
                @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
            return new MultiModelLoader<>(loaders, throwableListPool);
        }
    }

    public static class ModelLoaderEntry<Model, Data> {
        public final Class<Model> modelClass;

        public final Class<Data> dataClass;
        public final ModelLoaderFactory<? extends Model, ? extends Data> factory;

        public ModelLoaderEntry(
                @NonNull Class<Model> modelClass,
                @NonNull Class<Data> dataClass,
                @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        /**
         * An entry for Object to InputStream handles a request for String and InputStream, but not
         * one for String and Object, because InputStream is not assignable from Object.
         */
        public boolean handlesModelAndData(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            return handlesModel(modelClass) && this.dataClass.isAssignableFrom(dataClass);
        }

        public boolean handlesModel(@NonNull Class<?> modelClass) {
            return this.modelClass.isAssignableFrom(modelClass);
        }
    }

    /**
     * Handles no model and builds no load data; buildModelLoader returns it when every match was
     * skipped as active.
     */
    public static class EmptyModelLoader implements ModelLoader<Object, Object> {
        @Nullable
        @Override
        public LoadData<Object> buildLoadData(@NonNull Object o,
                                              int width, int height,
                                              @NonNull Options options) {
            return null;
        }

        @Override
        public boolean handles(@NonNull Object o) {
            return false;
        }
    }
}
