/*
 * A UriFetcher whose open asks the ContentResolver for a typed image stream sized by EXTRA_SIZE,
 * instead of the full file. loadData, cleanup and the data source come unchanged from UriFetcher,
 * so failures reach the callback the same way.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the thumbnail stream of a MediaStore image: the provider is asked for an image of at most
 * mini-thumbnail size.
 */
public final class ThumbFetcher extends UriLoader.UriFetcher {
    private ThumbFetcher(Context context, Uri uri) {
        super(context, uri);
    }

    public static DataFetcher<InputStream> buildFetcher(Context context, Uri uri) {
        return new ThumbFetcher(context, uri);
    }

    @Override
    InputStream open() throws IOException {
        Bundle opts = new Bundle();
        opts.putParcelable(ContentResolver.EXTRA_SIZE,
                new Point(MediaStoreUtil.MINI_THUMB_WIDTH, MediaStoreUtil.MINI_THUMB_HEIGHT));
        AssetFileDescriptor afd = context.getContentResolver().openTypedAssetFileDescriptor(uri, "image/*", opts);
        // A null descriptor becomes a FileNotFoundException, which loadData passes to
        // onLoadFailed.
        if (afd == null) {
            throw new FileNotFoundException("No thumbnail for " + uri);
        }
        return afd.createInputStream();
    }
}
