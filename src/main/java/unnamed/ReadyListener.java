package unnamed;

/** Told when the patch state changed (a publish id or the rollback config). */
public interface ReadyListener {
    void onReady(String publishIdOrRollbackConfig);
}
