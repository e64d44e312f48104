/*
 * Searches the base APK and then each split APK as a zip file for lib/<abi>/<name>, trying the
 * given ABIs in order within each APK. The first entry found is copied to the destination and made
 * readable and executable by everyone. An unreadable APK is logged and skipped. When nothing is
 * found, a LinkerException lists the ABIs and the APKs.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Copies lib/&lt;abi&gt;/&lt;name&gt; out of the app's APK files, trying the ABIs in order. */
public class DefaultNativeInstaller implements NativeLinker.NativeInstaller {

    @Override
    public void installLibrary(Context context, String[] abis, String mappedName, File destination, NativeLibLoader logger) {
        ApplicationInfo info = context.getApplicationInfo();
        List<String> apks = new ArrayList<>();
        apks.add(info.sourceDir);
        if (info.splitSourceDirs != null) {
            apks.addAll(Arrays.asList(info.splitSourceDirs));
        }
        // The APK loop is the outer one. With ABIs [arm64-v8a, armeabi-v7a], a base APK holding
        // only armeabi-v7a is used before a split holding arm64-v8a.
        for (String apk : apks) {
            try (ZipFile zip = new ZipFile(apk)) {
                for (String abi : abis) {
                    ZipEntry entry = zip.getEntry("lib/" + abi + "/" + mappedName);
                    if (entry == null) {
                        continue;
                    }
                    logger.logFormatted("Found %s in %s, extracting...", entry.getName(), apk);
                    // Creates the destination's folders first, since FileOutputStream does not
                    // create them.
                    destination.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(destination)) {
                        FileIoUtils.copy(in, out);
                    }
                    destination.setReadable(true, false);
                    destination.setExecutable(true, false);
                    return;
                }
            } catch (IOException e) {
                logger.logFormatted("Cannot read %s: %s", apk, e);
            }
        }
        throw new LinkerException("Could not find " + mappedName + " for " + Arrays.toString(abis) + " in " + apks);
    }
}
