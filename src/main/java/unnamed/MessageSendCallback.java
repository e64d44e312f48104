/*
 * Reports a message send's progress and then its outcome: the sent message or an error.
 */
package unnamed;

public interface MessageSendCallback {
    void onProgress(double progress);

    void onSuccess(ImMessageWrapper message);

    void onFailure(ImError error);
}
