/*
 * onStart reports the total size and the HTTP status, and onProgress counts bytes against that
 * total. Work on views must be moved to the main thread.
 */
package unnamed;

/** Hears how a {@link FileDownloader} download goes; it may be called on the downloader's thread. */
public interface DownloadListener {
    void onStart(long totalBytes, int httpStatusCode);

    void onProgress(long downloadedBytes, long totalBytes);

    /** The body is written to the destination file. */
    void onFinish();

    /** errorCode 1: the server did not answer 200; 2: the connection or the file failed. */
    void onError(int errorCode, int statusCode);
}
