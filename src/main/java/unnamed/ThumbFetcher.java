package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the thumbnail stream of a MediaStore image: the provider is asked for an image of at most
 * mini-thumbnail size.
 */
public final class ThumbFetcher implements DataFetcher<InputStream> {
    private final Context context;
    private final Uri uri;
    private InputStream stream;

    private ThumbFetcher(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static DataFetcher<InputStream> buildFetcher(Context context, Uri uri) {
        return new ThumbFetcher(context, uri);
    }

    @Override
    public void loadData(@NonNull LoadPriority priority, @NonNull DataCallback<? super InputStream> callback) {
        Bundle opts = new Bundle();
        opts.putParcelable(ContentResolver.EXTRA_SIZE,
                new Point(MediaStoreUtil.MINI_THUMB_WIDTH, MediaStoreUtil.MINI_THUMB_HEIGHT));
        try {
            AssetFileDescriptor afd = context.getContentResolver().openTypedAssetFileDescriptor(uri, "image/*", opts);
            if (afd == null) {
                throw new FileNotFoundException("No thumbnail for " + uri);
            }
            stream = afd.createInputStream();
        } catch (IOException | RuntimeException e) {
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(stream);
    }

    @Override
    public void cleanup() {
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
        return DataSource.LOCAL;
    }
}
