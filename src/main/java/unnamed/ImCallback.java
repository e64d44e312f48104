/*
 * Reports how an IM call ended: onSuccess, or onError with the ImError.
 */
package unnamed;

public interface ImCallback {
    void onSuccess();

    void onError(ImError error);
}
