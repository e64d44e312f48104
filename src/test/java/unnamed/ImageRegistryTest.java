/*
 * Checks the image loader's registry against the application's shared loader: each test looks up
 * decoders, transcoders and transformations and checks what they produce. setUp takes the registry
 * from ImageLoader.get(app) before every test. The decoder helper always uses the first decoder
 * registered for a data/resource pair, so registration order decides which decoder gets tested.
 * Every decode and convert call receives the same empty Options.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageRegistryTest {
    /**
     * Never filled in, so every decoder and transcoder below runs with its default options.
     */
    private final Options options = new Options();
    private Application app;
    private Registry registry;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        registry = ImageLoader.get(app).registry;
    }

    /**
     * Takes entry 0 of the registry's list for the pair. If nothing is registered, get(0) throws
     * and the test fails at the lookup rather than at the assertion.
     */
    private <T, Z> ResourceDecoder<T, Z> decoder(Class<T> dataClass, Class<Z> resourceClass) {
        return registry.<T, Z>getDecoders(dataClass, resourceClass).get(0);
    }

    @Test
    public void decodersMakeDrawablesAndBitmapsFromStreamsResourceUrisAndBitmaps() throws Exception {
        BitmapDrawable drawable = decoder(InputStream.class, BitmapDrawable.class)
                .decode(new ByteArrayInputStream(ImageLoaderTest.png(40, 30)), 20, 20, options).get();
        // Aspect ratio is kept within the 20x20 box. A 40x30 PNG scaled by 40/20 = 2 comes out 20
        // wide and 30/2 = 15 high.
        assertEquals(20, drawable.getBitmap().getWidth());
        assertEquals(15, drawable.getBitmap().getHeight());

        ResourceDecoder<Uri, Bitmap> fromUri = decoder(Uri.class, Bitmap.class);
        // An android.resource URI naming a colour resource. It decodes to a bitmap of the
        // requested 4x4 size.
        Uri colour = Uri.parse("android.resource://" + app.getPackageName() + "/" + android.R.color.black);
        assertEquals(4, fromUri.decode(colour, 4, 4, options).get().getWidth());
        // This decoder accepts resource URIs only; a content URI is refused by handles before any
        // decode.
        assertFalse(fromUri.handles(Uri.parse("content://media/external/images/media/9"), options));

        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Resource<Bitmap> passed = decoder(Bitmap.class, Bitmap.class).decode(bitmap, 1, 1, options);
        // The bitmap-to-bitmap decoder passes the same instance through and ignores the 1x1 target
        // size.
        assertSame(bitmap, passed.get());
        // The identity transcoder hands back the very resource it was given, not a wrapper.
        assertSame(passed, registry.getTranscoder(Bitmap.class, Bitmap.class).convert(passed, options));
    }

    @Test
    public void gifTransformationTransformsTheFirstFrameInPlace() {
        // Scales the frame to exactly the requested size and wraps the result with the loader's
        // bitmap pool. Its digest is a single byte, so two instances hash alike.
        ResourceTransformation<Bitmap> halve = new ResourceTransformation<Bitmap>() {
            @Override
            public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
                Bitmap bitmap = Bitmap.createScaledBitmap(resource.get(), outWidth, outHeight, true);
                return new PooledBitmapResource(bitmap, ImageLoader.get(context).getBitmapPool());
            }

            @Override
            public void updateDigest(MessageDigest messageDigest) {
                messageDigest.update((byte) 2);
            }
        };
        GifDrawable gif = new GifDrawable(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888));
        // A bare resource around the GIF. It reports size 0 and does nothing on recycle, so the
        // test keeps full ownership of the drawable.
        Resource<GifDrawable> resource = new Resource<GifDrawable>() {
            @Override
            public Class<GifDrawable> getResourceClass() {
                return GifDrawable.class;
            }

            @Override
            public GifDrawable get() {
                return gif;
            }

            @Override
            public int getSize() {
                return 0;
            }

            @Override
            public void recycle() {
            }
        };
        // The same wrapper comes back, yet the GIF's first frame is replaced: 8x6 asked for 4x3
        // ends up 4 wide.
        assertSame(resource, new GifDrawableTransformation(halve).transform(app, resource, 4, 3));
        assertEquals(4, gif.getFirstFrame().getWidth());
        // Equality follows the wrapped transformation, so two wrappers of one instance compare
        // equal.
        assertEquals(new GifDrawableTransformation(halve), new GifDrawableTransformation(halve));
    }

    @Test
    public void checkedMistakesFailWhereTheCodeChecksThem() {
        // No model loader exists for Integer to InputStream, so building one throws the registry's
        // own exception.
        assertThrows(Registry.NoModelLoaderAvailableException.class,
                () -> registry.getModelLoaderRegistry().buildModelLoader(Integer.class, InputStream.class));
        // A directory supplier that yields null makes build return no cache instead of throwing.
        assertNull(new DiskCacheFactory(() -> null, 1024).build());
        assertThrows(NullPointerException.class, () -> new BitmapDrawableDecoder<InputStream>(app.getResources(), null));
        assertThrows(NullPointerException.class, () -> new GifDrawableTransformation(null));
    }
}
