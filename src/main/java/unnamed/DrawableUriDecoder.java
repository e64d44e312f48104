package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Loads the drawable an android.resource Uri names: android.resource://package/type/name or
 * android.resource://package/id.
 */
public class DrawableUriDecoder {
    private final Context context;

    public DrawableUriDecoder(Context context) {
        this.context = context.getApplicationContext();
    }

    public Resource<Drawable> decode(@NonNull Uri source, int width, int height, @NonNull Options options) {
        String packageName = source.getAuthority();
        Context target;
        try {
            target = packageName.equals(context.getPackageName()) ? context : context.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Failed to obtain context for: " + source, e);
        }
        List<String> segments = source.getPathSegments();
        int id = segments.size() == 2
                ? target.getResources().getIdentifier(segments.get(1), segments.get(0), packageName)
                : segments.size() == 1 ? Integer.parseInt(segments.get(0)) : 0;
        if (id == 0) {
            throw new IllegalArgumentException("Failed to obtain resource id for: " + source);
        }
        Drawable drawable = target.getDrawable(id);
        return drawable == null ? null : new DrawableResource(drawable);
    }

    /** A drawable that belongs to the resources it came from; recycling leaves it alone. */
    static final class DrawableResource implements Resource<Drawable> {
        private final Drawable drawable;

        DrawableResource(Drawable drawable) {
            this.drawable = drawable;
        }

        @NonNull
        @Override
        public Class<Drawable> getResourceClass() {
            return Drawable.class;
        }

        @NonNull
        @Override
        public Drawable get() {
            return drawable;
        }

        @Override
        public int getSize() {
            return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
        }

        @Override
        public void recycle() {
        }
    }
}
