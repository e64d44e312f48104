/*
 * Supplies a config file stored as "config" in a "cro" folder under the storage base path. A
 * cached copy is used when the MD5 of its text matches the expected hash, and otherwise the file
 * is downloaded. loadConfig is synchronized, and a volatile downloading flag makes calls that
 * arrive during a download return with no callback. A downloaded file is checked against the hash
 * again before success is reported, and a failed or mismatched file is deleted so the next call
 * starts over. The shared instance lives in a holder class.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public class CroConfigLoader {
    public CroConfigLoader() {}

    public static CroConfigLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Set in loadConfig and cleared by the listener's onError and onFinish; volatile so a reset
     * made from the listener is seen by the next loadConfig.
     */
    public volatile boolean downloading = false;

    public interface ConfigCallback {
        void onSuccess(String config);

        void onFailure(String errorMsg);
    }

    public final void log(String msg) {
        ActivationSession.getInstance().log(msg);
    }

    public synchronized void loadConfig(String url, String md5, final ConfigCallback callback) {
        final File configFile = getConfigFile();
        log("CroFileUtils#getConfig filePath: " + configFile.getAbsolutePath());
        if (configFile.exists()) {
            String configStr = FileIoUtils.readFile(configFile.getAbsolutePath());
            String md5OfConfig = Md5Utils.md5OfString(configStr);
            // On a match the callback runs at once and the downloading flag is never touched.
            if (TextUtils.equals(md5OfConfig, md5)) {
                log("CroFileUtils#getConfig read from local file.");
                callback.onSuccess(configStr);
                return;
            }
        }
        // A caller arriving while a download runs gets no callback at all; only the callback
        // captured by the first call hears the outcome.
        if (downloading) {
            return;
        }
        // Reset to false by onError and onFinish.
        downloading = true;
        log("CroFileUtils#getConfig download url: " + url);

        FileDownloader.download(url, configFile, new DownloadListener() {

            @Override
            public void onProgress(long progress, long total) {
                log("CroFileUtils#getConfig onProgressUpdate position=" + progress + ", total=" + total);
            }

            @Override
            public void onStart(long totalLength, int httpStatus) {
                log("CroFileUtils#getConfig onStart total=" + totalLength + ", responseCode=" + httpStatus);
            }

            @Override
            public void onError(int status, int exceptionCode) {
                log("CroFileUtils#getConfig onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + status + ", statusCode=" + exceptionCode);
                // The partial file is removed so the next call cannot match it and instead starts
                // a fresh download; both are done before the caller hears, so a retry it makes is
                // answered.
                FileIoUtils.deleteFile(configFile.getAbsolutePath());
                downloading = false;
                notifyFailure("config download error! errorCode=" + status + ", statusCode=" + exceptionCode);
            }

            @Override
            public void onFinish() {
                downloading = false;
                log("CroFileUtils#getConfig onFinish currentThread: " + Thread.currentThread().getName());
                // The finish event can arrive without a file, so this is reported as a failure
                // rather than read.
                if (!configFile.exists()) {
                    log("CroFileUtils#getConfig onFinish config download failed!");
                    notifyFailure("config download failed!");
                    return;
                }
                String configStr = FileIoUtils.readFile(configFile.getAbsolutePath());
                String md5OfConfig = Md5Utils.md5OfString(configStr);
                // On a mismatch the failure is reported first and the file is deleted after, so
                // the next call downloads again instead of reusing bad data.
                if (!TextUtils.equals(md5OfConfig, md5)) {
                    log("CroFileUtils#getConfig onFinish md5 not matched!");
                    notifyFailure("md5 not matched!");
                    FileIoUtils.deleteFile(configFile.getAbsolutePath());
                    return;
                }
                notifySuccess(configStr);
            }

            public final void notifyFailure(String failure) {
                if (callback != null) {
                    callback.onFailure(failure);
                }
            }

            public final void notifySuccess(String configStr) {
                if (callback != null) {
                    callback.onSuccess(configStr);
                }
            }
        });

    }

    @NonNull
    public File getConfigFile() {
        return new File(getCacheDirectory(), "config");
    }

    /**
     * A base path B gives the folder B/cro, and the config file is then B/cro/config.
     */
    public final String getCacheDirectory() {
        String initParamsFileName = ActivationSession.getInstance().getStorage().getBasePath();
        return initParamsFileName + File.separator + "cro";
    }

    /**
     * Returns the MD5 hash of the stored file, not its contents, or null when no file exists yet.
     */
    @Nullable
    public String readConfig() {
        File file = getConfigFile();
        if (file.exists()) {
            return Md5Utils.md5OfFile(file);
        }
        return null;
    }

    public static final class InstanceHolder {
        public static final CroConfigLoader INSTANCE = new CroConfigLoader();

        public static CroConfigLoader getInstance() {
            return INSTANCE;
        }
    }
}
