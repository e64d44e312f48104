/*
 * Keeps process-wide static state for Tinker hot patching: the application wrapper, the default
 * uncaught-exception handler and an installed flag. installTinker installs Tinker once with the
 * app's load reporter, patch reporter, patch listener and an upgrade patch, then records the
 * wrapper; later calls only log a warning and return.
 */
package unnamed;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

import tinker.ApplicationLike;
import tinker.service.SampleResultService;

public class TinkerManager {
    public static ApplicationLike applicationLike;
    public static AppUncaughtExceptionHandler uncaughtExceptionHandler;
    public static boolean installed = false;

    /**
     * 这里设置自定义的 UncaughtExceptionHandler
     */
    public static void initUncaughtExceptionHandler() {
        // The handler is created and registered only on the first call, so repeat calls keep the
        // same one.
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new AppUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void installTinker(ApplicationLike appLike) {

        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike,
                new AppLoadReporter(appLike.getApplication()),
                new AppPatchReporter(appLike.getApplication()),
                new AppPatchListener(appLike.getApplication()),
                SampleResultService.class,
                new UpgradePatch());
        // The wrapper and flag are set only after install returns, so if install throws, a later
        // call tries again.
        applicationLike = appLike;
        installed = true;
    }

    public static void setApplicationLike(ApplicationLike appLike) {
        // Records the wrapper without installing, which is enough for setRetryEnable.
        applicationLike = appLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /**
     * you can set retry whether or not
     */
    public static void setRetryEnable(boolean enable) {
        // setApplicationLike or installTinker must be called first, or applicationLike is null here.
        UpgradePatchRetry patchRetry = UpgradePatchRetry.getInstance(applicationLike.getApplication());
        patchRetry.setRetryEnable(enable);

    }

}
