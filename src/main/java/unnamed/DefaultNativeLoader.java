/*
 * Maps between short names and file names. mapLibraryName leaves a name already in lib…so form
 * alone and turns foo into libfoo.so through System.mapLibraryName. unmapLibraryName strips the
 * prefix and suffix where present, so libfoo.so gives foo and foo stays foo.
 */
package unnamed;

import android.os.Build;

/** Loads through the platform: System.loadLibrary, System.load and the device's ABIs. */
public class DefaultNativeLoader implements NativeLinker.NativeLoader {

    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }

    @Override
    public void loadPath(String absolutePath) {
        System.load(absolutePath);
    }

    @Override
    public String mapLibraryName(String libName) {
        if (libName.startsWith("lib") && libName.endsWith(".so")) {
            return libName;
        }
        return System.mapLibraryName(libName);
    }

    @Override
    public String unmapLibraryName(String mappedName) {
        String name = mappedName.startsWith("lib") ? mappedName.substring(3) : mappedName;
        return name.endsWith(".so") ? name.substring(0, name.length() - 3) : name;
    }

    @Override
    public String[] supportedAbis() {
        return Build.SUPPORTED_ABIS;
    }
}
