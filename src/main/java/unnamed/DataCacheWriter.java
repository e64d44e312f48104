/*
 * Holds the data, its encoder and the options until the disk cache hands over a file. write
 * returns whatever the encoder reports as success.
 */
package unnamed;

import java.io.File;

/**
 * Writes source data into the disk cache file with its encoder.
 */
public class DataCacheWriter<T> implements DiskCache.Writer {
    private final Encoder<T> encoder;
    private final T data;
    private final Options options;

    public DataCacheWriter(Encoder<T> encoder, T data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(File file) {
        return encoder.encode(data, file, options);
    }
}
