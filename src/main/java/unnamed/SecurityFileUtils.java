/*
 * Fetches two files, a config text and a mode archive, each named by a URL and an expected MD5,
 * and keeps verified copies under the storage base path. getConfig and getMode first reuse a local
 * file whose MD5 matches. Otherwise they download to a temp file, check its MD5, copy it over the
 * local file and report through ResultCallback. For mode, the archive is then unzipped into
 * securityDecoTemp and moved into securityDeco, and success means that directory holds files. The
 * configDownloading and modeDownloading flags allow one download of each kind at a time.
 */
package unnamed;

import android.text.TextUtils;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

import java.io.File;

public class SecurityFileUtils {
    /**
     * 获取config 成功/失败
     */
    public interface ResultCallback {
        /**
         * 成功, 返回content内容
         */
        void onSuccess(String content);

        /**
         * 失败, 返回错误描述
         */
        void onError(String errorDesp);
    }

    /**
     * Creates the directories eagerly, so ActivationSession's storage root must be set before the first
     * getInstance call.
     */
    public SecurityFileUtils() {
        createSecurityDir();
        createSecurityDecoDir();
    }

    /**
     * 单例模式
     */
    public static final class InstanceHolder {
        /**
         * The holder class is initialized lazily and only once by the JVM, so every getInstance
         * call returns this single instance.
         */
        public static final SecurityFileUtils INSTANCE = new SecurityFileUtils();

        public static SecurityFileUtils getInstance() {
            return INSTANCE;
        }
    }

    public static SecurityFileUtils getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * The path is rebuilt from the storage base path on each call, not cached.
     */
    public String getSecurityDirPath() {
        return ActivationSession.getInstance().getStorage().getBasePath() + File.separator + "security";
    }


    /**
     * Set when a config download starts and cleared in onFinish or onError; volatile so the
     * listener's write is seen by later getConfig calls on whatever thread they run.
     */
    public volatile boolean configDownloading;

    /**
     * synchronized so two callers cannot both find the flag clear and start two downloads.
     */
    public synchronized void getConfig(String url, String md5, final ResultCallback callback) {
        // With no URL or MD5, any stored config is returned without an MD5 check, else onError;
        // callback must be non-null on this path.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            log("SecurityFileUtils#getConfig url or md5 empty");
            File file = getConfigFile();
            log("SecurityFileUtils#getConfig filePath: " + file.getAbsolutePath());
            if (file.exists()) {
                log("SecurityFileUtils#getConfig url or md5 empty read from local file.");
                callback.onSuccess(FileIoUtils.readFile(file.getAbsolutePath()));
                return;
            }
            callback.onError("url or md5 empty");
            return;
        }
        final File configFile = getConfigFile();
        log("SecurityFileUtils#getConfig filePath: " + configFile.getAbsolutePath());
        // 1.如果本地文件存在, 比对md5是否匹配
        if (configFile.exists() && TextUtils.equals(Md5Utils.md5OfFile(configFile), md5)) {
            log("SecurityFileUtils#getConfig read from local file.");
            // 2.如果本地文件存在, md5匹配, 用本地文件
            callback.onSuccess(FileIoUtils.readFile(configFile.getAbsolutePath()));
        } else {
            File fileTemp = getConfigTempFile();
            log("SecurityFileUtils#getConfig fileTempPath: " + fileTemp.getAbsolutePath());
            // 3.从网络下载, 先把文件下载到临时文件configTemp中
            if (fileTemp.exists() && !configDownloading) {
                // A leftover temp file is removed only when no download is active, so the file of
                // a running download is never deleted here.
                FileIoUtils.deleteFile(fileTemp);
            }
            // 4.下载完毕后, 判断临时文件的md5与合法的md5是否匹配
            //       匹配, 把临时文件拷贝到configFile, 下次直接从本地拿;
            //       不匹配, 删除临时文件, 下次还是从网络拿;
            //       下载过程中出错, 回调业务方请求失败, 下次还是从网络拿
            if (configDownloading) {
                // A call made during a download returns without invoking its callback; only the
                // caller that started the download is notified.
                return;
            }
            configDownloading = true;
            log("SecurityFileUtils#getConfig download url: " + url);
            // The listener captures this call's md5 and configFile, and each path through onFinish
            // and onError clears configDownloading.
            FileDownloader.download(url, fileTemp, new DownloadListener() {
                @Override
                public void onStart(long totalBytes, int httpStatusCode) {
                    log("SecurityFileUtils#getConfig onStart");
                }

                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    log("SecurityFileUtils#getConfig onProgressUpdate position=" + downloadedBytes + ", total=" + totalBytes);
                }

                @Override
                public void onFinish() {
                    log("SecurityFileUtils#getConfig onFinish currentThread: " + Thread.currentThread().getName());
                    // The downloader may finish without writing the file, which counts as failure.
                    // The flag stays set until the temp file is checked and copied, so a second
                    // call cannot delete it meanwhile.
                    if (!fileTemp.exists()) {
                        configDownloading = false;
                        log("SecurityFileUtils#getConfig onFinish config download failed!");
                        notifyError("config download failed!");
                        return;
                    }
                    // md5 is the value passed to this getConfig call; TextUtils.equals compares
                    // exact strings, so a digest differing only in letter case counts as a
                    // mismatch.
                    if (!TextUtils.equals(Md5Utils.md5OfFile(fileTemp), md5)) {
                        configDownloading = false;
                        log("SecurityFileUtils#getConfig onFinish md5 not matched!");
                        notifyError("md5 not matched!");
                        FileIoUtils.deleteFile(fileTemp.getAbsolutePath());
                        return;
                    }
                    // The temp file is copied, not moved, so it stays until a later call that
                    // takes the download branch, with no download running, deletes it.
                    FileIoUtils.copyFile(fileTemp, configFile);
                    configDownloading = false;
                    // Content is reread from configFile, so the callback receives the stored copy.
                    String content = FileIoUtils.readFile(configFile.getAbsolutePath());
                    log("SecurityFileUtils#getConfig onSuccess content: " + content);
                    notifySuccess(content);
                }

                @Override
                public void onError(int errorCode, int statusCode) {
                    configDownloading = false;
                    log("SecurityFileUtils#getConfig onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + errorCode + ", statusCode=" + statusCode);
                    notifyError("config download error! errorCode=" + errorCode + ", statusCode=" + statusCode);
                    FileIoUtils.deleteFile(fileTemp);
                }

                // These helpers let the download path tolerate a null callback.
                public final void notifySuccess(String content) {
                    if (callback != null) {
                        callback.onSuccess(content);
                    }
                }

                public final void notifyError(String errorDesp) {
                    if (callback != null) {
                        callback.onError(errorDesp);
                    }
                }
            });
        }
    }

    /**
     * Plays the same role as configDownloading, for the mode archive.
     */
    public volatile boolean modeDownloading;

    public synchronized void getMode(String url, String md5, final ResultCallback callback) {
        // Without URL or MD5 nothing is fetched; the result depends only on whether securityDeco
        // already holds files.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(md5)) {
            log("SecurityFileUtils#getMode url or md5 empty");
            notifyModeResult(callback);
            return;
        }

        // 1.如果本地文件存在, 比对md5是否匹配
        final File modeFile = getModeFile();
        log("SecurityFileUtils#getMode filePath: " + modeFile.getAbsolutePath());
        if (modeFile.exists() && TextUtils.equals(Md5Utils.md5OfFile(modeFile), md5)) {
            log("SecurityFileUtils#getMode read from local file.");
            // 2.如果本地文件存在, md5匹配, 用本地文件
            if (!isModeDecoPresent()) {
                // A verified local archive is extracted only when securityDeco is empty; otherwise
                // the existing extracted files are reused.
                unZipModeFile(modeFile);
            }
            // The outcome is read from securityDeco, so a failed extraction here ends in onError.
            notifyModeResult(callback);
        } else {
            File fileTemp = getModeTempFile();
            log("SecurityFileUtils#getMode fileTempPath: " + fileTemp.getAbsolutePath());
            // 3.从网络下载, 先把文件下载到临时文件modeTemp中
            if (fileTemp.exists() && !modeDownloading) {
                FileIoUtils.deleteFile(fileTemp);
            }
            // 4.下载完毕后, 判断临时文件的md5与合法的md5是否匹配
            //       匹配, 把临时文件拷贝到modeFile, 下次直接从本地拿;
            //       不匹配, 删除临时文件, 下次还是从网络拿;
            //       下载过程中出错, 回调业务方请求失败, 下次还是从网络拿
            if (modeDownloading) {
                return;
            }
            modeDownloading = true;
            log("SecurityFileUtils#getMode download url: " + url);
            final File finalFileTemp = fileTemp;
            FileDownloader.download(url, fileTemp, new DownloadListener() {
                @Override
                public void onStart(long totalBytes, int httpStatusCode) {
                    log("SecurityFileUtils#getMode onStart total=" + totalBytes + ", responseCode=" + httpStatusCode);
                }

                @Override
                public void onProgress(long downloadedBytes, long totalBytes) {
                    log("SecurityFileUtils#getMode onProgressUpdate position=" + downloadedBytes + ", total=" + totalBytes);
                }

                @Override
                public void onFinish() {
                    log("SecurityFileUtils#getMode onFinish currentThread: " + Thread.currentThread().getName());
                    // As in getConfig, the flag stays set until the temp file is checked and copied.
                    if (!finalFileTemp.exists()) {
                        modeDownloading = false;
                        log("SecurityFileUtils#getMode onFinish config download failed!");
                        notifyError("mode download failed!");
                        return;
                    }
                    if (!TextUtils.equals(Md5Utils.md5OfFile(finalFileTemp), md5)) {
                        modeDownloading = false;
                        log("SecurityFileUtils#getMode onFinish md5 not matched!");
                        notifyError("md5 not matched!");
                        FileIoUtils.deleteFile(finalFileTemp);
                        return;
                    }
                    FileIoUtils.copyFile(finalFileTemp, modeFile);
                    modeDownloading = false;
                    // A failed unzip calls updateState(4), but the callback result still comes
                    // from notifyModeResult, so older files left in securityDeco still give
                    // onSuccess.
                    boolean unzipSuccess = unZipModeFile(modeFile);
                    if (!unzipSuccess) {
                        ActivationSession.getInstance().updateState(4);
                    }
                    notifyModeResult(callback);
                }

                @Override
                public void onError(int errorCode, int statusCode) {
                    modeDownloading = false;
                    log("SecurityFileUtils#getMode onError currentThread: " + Thread.currentThread().getName() + ", errorCode=" + errorCode + ", statusCode=" + statusCode);
                    notifyError("mode download error! errorCode=" + errorCode + ", statusCode=" + statusCode);
                    FileIoUtils.deleteFile(finalFileTemp);
                }

                // Only errors need a helper here; success goes through notifyModeResult, which
                // checks the callback itself.
                public final void notifyError(String errorDesp) {
                    if (callback != null) {
                        callback.onError(errorDesp);
                    }
                }
            });
        }
    }

    /**
     * 回调模式结果
     */
    public final void notifyModeResult(ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // On success the callback gets the securityDeco directory path, not file content as in
        // getConfig.
        final boolean modeDecoPresent = isModeDecoPresent();
        String decoPath = getSecurityDecoPath();
        if (modeDecoPresent) {
            callback.onSuccess(decoPath);
        } else {
            callback.onError("no files in " + decoPath);
        }
    }

    /**
     * 判断安全解密文件夹路径下，是否有文件
     */
    public final boolean isModeDecoPresent() {
        String modeDecoPath = getSecurityDecoPath();
        File modeDecoFile = new File(modeDecoPath);
        log("SecurityFileUtils#getMode modeDecoPath: " + modeDecoPath);
        if (modeDecoFile.exists()) {
            String[] strings = modeDecoFile.list();
            // File.list returns null for a non-directory or an I/O error, which counts as absent;
            // an empty directory counts as absent too.
            boolean success = strings != null && strings.length > 0;
            log("SecurityFileUtils#getMode onSuccess modeDecoPath: " + modeDecoPath);
            return success;
        } else {
            return false;
        }
    }

    /**
     * 1. 清空 securityDecoTemp 文件目录
     * 2. 解压zip文件到 securityDecoTemp 目录
     * 3. 把zip文件解压后的目录移动到 securityDeco 中
     */
    public final boolean unZipModeFile(File modeFile) {
        if (modeFile == null) {
            return false;
        }
        // 1. 清空 securityDecoTemp 文件目录
        String decoTempPath = getSecurityDecoTempPath();
        log("SecurityFileUtils#unZipModeFile decoTemp: " + decoTempPath);
        File decoTempFile = new File(decoTempPath);
        // Clearing first keeps files from an earlier extraction out of the new result.
        if (decoTempFile.exists()) {
            FileIoUtils.deleteDir(decoTempPath);
        }
        // 2. 解压zip文件到 securityDecoTemp 目录
        createDecoTempDir();
        // An empty result from unzip counts as failure, and the temp directory is removed so
        // nothing partial reaches securityDeco.
        if (FileIoUtils.unzip(modeFile.getAbsolutePath(), decoTempPath).size() == 0) {
            FileIoUtils.deleteDir(decoTempPath);
            return false;
        }
        // 3. 把zip文件解压后的目录移动到 securityDeco 中
        String decoPath = getSecurityDecoPath();
        // securityDeco is only touched after extraction produced entries, because everything is
        // unpacked into the temp directory first.
        FileIoUtils.moveFile(new File(decoTempPath), new File(decoPath));
        return true;
    }


    public final void log(String log) {
        ActivationSession.getInstance().log(log);
    }

    public final void createSecurityDir() {
        String dirPath = getSecurityDirPath();
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * This directory sits beside the security directory, not inside it, and its path is rebuilt
     * per call like getSecurityDirPath.
     */
    public String getSecurityDecoPath() {
        return ActivationSession.getInstance().getStorage().getBasePath() + File.separator + "securityDeco";
    }

    @NonNull
    public File getConfigFile() {
        return new File(getSecurityDirPath(), "config");
    }

    @NonNull
    public File getModeFile() {
        return new File(getSecurityDirPath(), "mode");
    }

    @NonNull
    public File getConfigTempFile() {
        return new File(getSecurityDirPath(), "configTemp");
    }

    @NonNull
    public File getModeTempFile() {
        return new File(getSecurityDirPath(), "modeTemp");
    }

    public final void createSecurityDecoDir() {
        String decoDirPath = getSecurityDecoPath();
        File decoDirFile = new File(decoDirPath);
        if (!decoDirFile.exists()) {
            decoDirFile.mkdirs();
        }
    }

    /**
     * This path is a sibling of securityDeco, and unZipModeFile moves the extracted tree from here
     * into securityDeco.
     */
    public String getSecurityDecoTempPath() {
        return ActivationSession.getInstance().getStorage().getBasePath() + File.separator + "securityDecoTemp";
    }

    /**
     * 创建临时deco目录
     */
    public final void createDecoTempDir() {
        String decoPath = getSecurityDecoTempPath();
        File decoFile = new File(decoPath);
        if (!decoFile.exists()) {
            decoFile.mkdirs();
        }
    }

    /**
     * 获取config文件的md5
     *
     * @return md5, 文件不存在时为空字符串
     */
    @Nullable
    public String readConfigContent() {
        File configFile = getConfigFile();
        String md5 = "";
        if (configFile.exists()) {
            md5 = Md5Utils.md5OfFile(configFile);
        }
        return md5;
    }

    /**
     * 获取mode文件的md5
     *
     * @return md5, 文件不存在时为空字符串
     */
    @Nullable
    public String readModeContent() {
        File file = getModeFile();
        String md5 = "";
        if (file.exists()) {
            md5 = Md5Utils.md5OfFile(file);
        }
        return md5;
    }

}
