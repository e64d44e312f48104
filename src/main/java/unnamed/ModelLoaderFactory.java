/*
 * build receives the registry so that the loader it returns can pass work to other loaders it gets
 * there.
 */
package unnamed;

import androidx.annotation.NonNull;

/**
 * Builds a model loader; the registry passes itself so that a loader may be built on others.
 */
public interface ModelLoaderFactory<Model, Data> {
    @NonNull
    ModelLoader<Model, Data> build(@NonNull ModelLoaderRegistry registry);
}
