/*
 * Receives an exception together with the TaskInfo it was raised for.
 */
package unnamed;

public interface ErrorCallback {
    void onError(Exception exception, TaskInfo taskInfo);
}
