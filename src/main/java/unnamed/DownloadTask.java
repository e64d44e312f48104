package unnamed;

/** A running download that can be cancelled. */
public interface DownloadTask {
    boolean isCancelled();

    void cancel();
}
