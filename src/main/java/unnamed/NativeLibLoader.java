/*
 * Loads a native library by name, first through the normal loader. If that throws
 * UnsatisfiedLinkError, it installs a copy into the app's private "lib" directory and loads it by
 * path. loadedLibraries records the names already loaded, and repeat calls are skipped unless
 * forceReload is set. With loadDependencies on, the libraries the copy needs are read and loaded
 * first, recursively, through the same route. Without a listener the load runs on the calling
 * thread; with one it runs on a new thread that reports the result. logMessage is empty, so lines
 * built by logFormatted are dropped unless a subclass overrides it.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class NativeLibLoader {
    /**
     * Library names, not file names, that this instance has loaded.
     */
    public final Set loadedLibraries = new HashSet();
    public final NativeLinker.NativeLoader libraryLoader;
    public final NativeLinker.NativeInstaller libraryInstaller;
    /**
     * When true, recorded libraries load again, the copy is reinstalled, and every old copy with
     * the same prefix is deleted.
     */
    public boolean forceReload;
    public boolean loadDependencies;

    public void logMessage(String message) {
    }

    public NativeLibLoader() {
        this(new DefaultNativeLoader(), new DefaultNativeInstaller());
    }

    public NativeLibLoader(NativeLinker.NativeLoader libraryLoader, NativeLinker.NativeInstaller libraryInstaller) {
        if (libraryLoader == null) {
            throw new IllegalArgumentException("Cannot pass null library loader");
        } else if (libraryInstaller == null) {
            throw new IllegalArgumentException("Cannot pass null library installer");
        } else {
            this.libraryLoader = libraryLoader;
            this.libraryInstaller = libraryInstaller;
        }
    }

    public final void loadLibraryInternal(Context context, String libName, String abi) {
        if (this.loadedLibraries.contains(libName) && !this.forceReload) {
            this.logFormatted("%s already loaded previously!", libName);
        } else {
            try {
                this.libraryLoader.loadLibrary(libName);
                this.loadedLibraries.add(libName);
                this.logFormatted("%s (%s) was loaded normally!", libName, abi);
            } catch (UnsatisfiedLinkError e) {
                this.logFormatted("Loading the library normally failed: %s", Log.getStackTraceString(e));
                this.logFormatted("%s (%s) was not loaded normally, re-linking...", libName, abi);
                File systemLibFile = this.getLibraryFile(context, libName, abi);
                // Installs only when no copy exists for this name and ABI, or when a reload is
                // forced; otherwise the existing copy is reused.
                if (!systemLibFile.exists() || this.forceReload) {
                    if (this.forceReload) {
                        this.logFormatted("Forcing a re-link of %s (%s)...", libName, abi);
                    }

                    // Removes older copies that share the mapped name prefix, keeping the current
                    // target unless a reload is forced.
                    this.deleteOldLibraryFiles(context, libName, abi);
                    this.libraryInstaller.installLibrary(context, this.libraryLoader.supportedAbis(), this.libraryLoader.mapLibraryName(libName), systemLibFile, this);
                }

                try {
                    if (this.loadDependencies) {
                        SharedObjectReader soParser = null;

                        List needs;
                        try {
                            soParser = new SharedObjectReader(systemLibFile);
                            // Dependencies come back as mapped file names, and unmapLibraryName
                            // turns each one back into a library name for the recursive load.
                            needs = soParser.readDependencies();
                        } finally {
                            if (soParser != null) {
                                soParser.close();
                            }
                        }

                        for (String dependency : (List<String>) needs) {
                            this.loadLibrary(context, this.libraryLoader.unmapLibraryName(dependency));
                        }
                    }
                } catch (IOException ignored) {
                }

                // A failure here reaches the caller, and the name is recorded only after the load
                // succeeds.
                this.libraryLoader.loadPath(systemLibFile.getAbsolutePath());
                this.loadedLibraries.add(libName);
                this.logFormatted("%s (%s) was re-linked!", libName, abi);
            }

        }
    }

    public void loadLibrary(Context context, String libName) {
        // Synchronous load with no ABI suffix on the copied file.
        this.loadLibraryWithListener(context, libName, null, null);
    }

    public void deleteOldLibraryFiles(Context context, String libName, String libAbi) {
        File libDir = this.getLibraryDir(context);
        File libFile = this.getLibraryFile(context, libName, libAbi);
        final String prefix = this.libraryLoader.mapLibraryName(libName);
        File[] libs = libDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(prefix);
            }
        });
        if (libs != null) {
            for (File oldLib : libs) {
                // With files P.v1 and P.v2 sharing prefix P and P.v2 as the target, only P.v1 is
                // deleted unless a reload is forced.
                if (this.forceReload || !oldLib.getAbsolutePath().equals(libFile.getAbsolutePath())) {
                    try {
                        // A false return from delete is ignored.
                        oldLib.delete();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public void loadLibraryWithListener(Context context, String libName, String libAbi, NativeLinker.LoadListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Given context is null");
        } else if (TextHelper.isNullOrEmpty(libName)) {
            throw new IllegalArgumentException("Given library is either null or empty");
        } else {
            this.logFormatted("Beginning load of %s...", libName);
            if (listener == null) {
                this.loadLibraryInternal(context, libName, libAbi);
            } else {
                // The load runs on its own thread; its outcome, or a failure to start the thread,
                // reaches the listener.
                try {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Only UnsatisfiedLinkError and LinkerException from the load are
                                // passed to the listener.
                                NativeLibLoader.this.loadLibraryInternal(context, libName, libAbi);
                                listener.onSuccess();
                            } catch (UnsatisfiedLinkError e) {
                                listener.onFailure(e);
                            } catch (LinkerException e) {
                                listener.onFailure(e);
                            }
                        }
                    })).start();
                } catch (Exception e) {
                    listener.onFailure(e);
                } catch (Error e) {
                    listener.onFailure(e);
                }
            }

        }
    }

    /**
     * getDir creates the directory if needed.
     */
    public File getLibraryDir(Context context) {
        return context.getDir("lib", Context.MODE_PRIVATE);
    }

    public File getLibraryFile(Context context, String libName, String libAbi) {
        String libFileName = this.libraryLoader.mapLibraryName(libName);
        // With an ABI the file name gains a dot suffix: mapped name M and ABI a give M.a in the
        // lib directory.
        return TextHelper.isNullOrEmpty(libAbi) ? new File(this.getLibraryDir(context), libFileName) : new File(this.getLibraryDir(context), libFileName + '.' + libAbi);
    }

    public void logFormatted(String format, Object... objects) {
        this.logMessage(String.format(Locale.US, format, objects));
    }
}
