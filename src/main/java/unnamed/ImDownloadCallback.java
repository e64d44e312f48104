/*
 * A download listener that gets repeated progress calls followed by one outcome call.
 */
package unnamed;

/**
 * Reports progress as current of total, then a success string or an ImError.
 */
public interface ImDownloadCallback {
    void onProgress(long current, long total);

    void onSuccess(String string);

    void onFailure(ImError failure);
}
