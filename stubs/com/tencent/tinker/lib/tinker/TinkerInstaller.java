// Stand-in for Tencent Tinker's TinkerInstaller (hot patching, served only as an AAR; runtime
// patching needs a device): install keeps the parts it was given and never loads a patch.
package com.tencent.tinker.lib.tinker;

public class TinkerInstaller {
    public static Object applicationLike;
    public static Object loadReporter;
    public static Object patchReporter;
    public static Object patchListener;
    public static Class<?> resultServiceClass;
    public static Object upgradePatch;
    public static int installCount;

    public static void install(Object applicationLike, Object loadReporter, Object patchReporter,
                               Object patchListener, Class<?> resultServiceClass, Object upgradePatch) {
        TinkerInstaller.applicationLike = applicationLike;
        TinkerInstaller.loadReporter = loadReporter;
        TinkerInstaller.patchReporter = patchReporter;
        TinkerInstaller.patchListener = patchListener;
        TinkerInstaller.resultServiceClass = resultServiceClass;
        TinkerInstaller.upgradePatch = upgradePatch;
        installCount++;
    }
}
