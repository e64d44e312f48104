/*
 * Groups the three contracts the native library loader works with. One loads a library by name or
 * by path and maps names to file names and back. One copies a library file into place for the
 * listed ABIs. One hears whether an asynchronous load worked or failed.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** The parts {@link NativeLibLoader} works with. */
public class NativeLinker {

    /** Loads libraries into the process. */
    public interface NativeLoader {
        void loadLibrary(String libName);

        void loadPath(String absolutePath);

        /** "foo" to the file name, e.g. "libfoo.so". */
        String mapLibraryName(String libName);

        /** A file name back to the name loadLibrary takes. */
        String unmapLibraryName(String mappedName);

        String[] supportedAbis();
    }

    /** Puts a copy of the named library file at destination. */
    public interface NativeInstaller {
        void installLibrary(Context context, String[] abis, String mappedName, File destination, NativeLibLoader logger);
    }

    /** Hears how an asynchronous load ended. */
    public interface LoadListener {
        void onSuccess();

        void onFailure(Throwable t);
    }
}
